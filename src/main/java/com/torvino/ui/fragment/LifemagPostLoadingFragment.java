/*
 * Loads magazine posts page by page into a list with divider decoration. onLoadMore advances a
 * shared offset by the page size and runs a non-refresh LifemagPostLoaderTask; the task builds its
 * request from the selected menu's category and subcategory with that offset, or offset 0 on
 * refresh. When the task ends it resets or rolls back the offset and replaces the data in the
 * adapter it was created with.
 */
package com.torvino.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.torvino.app.API;
import com.torvino.app.App;
import com.torvino.model.Interest;
import com.torvino.util.InterestHelper;
import com.torvino.view.LifemagDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifemagPostLoadingFragment extends PostLoadingFragment {
    /**
     * Offset of the next page in posts, shared by onLoadMore and every loader task.
     */
    private int postCount = 0;

    public LifemagPostLoadingFragment() {
        // mHasMore starts true so the base class treats more pages as available from the first
        // load.
        mHasMore = true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView.addItemDecoration(new LifemagDividerItemDecoration(getBaseActivity()));
    }

    @Override
    protected boolean onLoadMore() {
        PostLoaderTask handle = getPostLoaderTask(false);
        // The offset grows by the page size before the task runs, so non-refresh loads ask for
        // offsets 30, 60, 90. A refresh always uses offset 0, and its result resets the count.
        postCount += 30;

        if (handle != null) {
            handle.execute();
        }
        return true;
    }

    protected PostLoaderTask getPostLoaderTask(boolean isRefresh) {
        return new LifemagPostLoaderTask(isRefresh, adapter);
    }

    public class LifemagPostLoaderTask extends PostLoaderTask {
        /**
         * The adapter is captured when the task is made, so results go to the adapter current at
         * that moment.
         */
        PostRecyclerViewAdapter postRecyclerViewAdapter;

        public LifemagPostLoaderTask(boolean isRefresh, PostRecyclerViewAdapter adapter) {
            super(isRefresh);
            postRecyclerViewAdapter = adapter;
        }

        protected void prepareUrl() {
            List<Interest> selectedInterest = InterestHelper.getInterestFromStorage(getBaseActivity());
            List<Integer> lifemag = new ArrayList<Integer>();
            List<Integer> news = new ArrayList<Integer>();
            for (Interest i : selectedInterest) {
                lifemag.addAll(i.getLifemagList());
                news.addAll(i.getNewsList());
            }
            // Asks for 30 posts per page; the subcategory, when present, is passed as a
            // one-element list, otherwise null.
            reqUrl = API.buildLifemagApiUrl(App.getAPILanguage(), 30, isRefresh ? 0 : postCount, selectedMenu.getCategory(), selectedMenu.getSubCategory() == null ? null : Arrays.asList(selectedMenu.getSubCategory()), null, 0L, 0L, null);
            Log.i("Post Loading Task : ", toString());
        }

        protected void initDisplayList(Boolean success) {
            Log.i("UserVisibleHint", String.valueOf(getUserVisibleHint()));
            Log.i("In Task Adapter", adapter.toString());
            // A refresh restarts paging; a failed load-more asks for the same page next time.
            if (isRefresh) {
                postCount = 0;
            } else if (!success) {
                postCount -= 30;
            }
            // Replaces the adapter's whole data set with postList and redraws, rather than
            // appending only the new page.
            postRecyclerViewAdapter.setPostData(postList);
            postRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
