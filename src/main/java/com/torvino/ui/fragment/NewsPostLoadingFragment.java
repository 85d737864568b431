/*
 * Loads news posts in pages of 30, using postCount as the offset of the next page. onLoadMore
 * first raises the offset and then runs a NewsPostLoaderTask, whose prepareUrl reads it; a refresh
 * always asks for offset 0. When a load finishes, a refresh resets the counter and replaces the
 * list, a successful load-more appends to it, and a failed one takes the offset back.
 */
package com.torvino.ui.fragment;

import android.os.Bundle;

import com.torvino.app.API;
import com.torvino.app.App;
import com.torvino.view.NewsDividerItemDecoration;

import java.util.Arrays;

public class NewsPostLoadingFragment extends PostLoadingFragment {

    private int postCount = 0;

    public NewsPostLoadingFragment() {
        mHasMore = true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // add item divider
        recyclerView.addItemDecoration(new NewsDividerItemDecoration(getBaseActivity()));
    }

    @Override
    protected boolean onLoadMore() {
        PostLoaderTask handle = getPostLoaderTask(false);
        // The offset is raised before the task runs because prepareUrl reads it. For example,
        // after a refresh postCount is 0, so the next load-more asks for offset 30.
        postCount += 30;
        if (handle != null) {
            handle.execute();
        }
        return true;
    }

    @Override
    protected PostLoaderTask getPostLoaderTask(boolean isRefresh) {
        return new NewsPostLoaderTask(isRefresh);
    }

    public class NewsPostLoaderTask extends PostLoaderTask {

        public NewsPostLoaderTask(boolean isRefresh) {
            super(isRefresh);
        }

        @Override
        protected void prepareUrl() {
            // The arguments are the API language, a page size of 30, the offset, the company
            // wrapped in a one-element list only when it is set, and the category. The remaining
            // arguments are passed as null or 0.
            reqUrl = API.buildNewsApiUrl(
                    App.getAPILanguage(),
                    30, (isRefresh ? 0 : postCount),
                    selectedMenu.getCompany() == null ? null : Arrays.asList(selectedMenu.getCompany()),
                    selectedMenu.getCategory(),
                    null, 0L, 0L, null);
        }

        @Override
        protected void initDisplayList(Boolean success) {
            adapter.setPostType(NEWS_VIEW_TYPE);
            if (isRefresh) {
                postCount = 0;
                adapter.setPostData(postList);
            }
            else if (success) {
                adapter.appendPostData(postList);
            } else {
                // A failed load-more keeps the list and asks for the same page next time.
                postCount -= 30;
            }
            adapter.notifyDataSetChanged();
        }

    }

}
