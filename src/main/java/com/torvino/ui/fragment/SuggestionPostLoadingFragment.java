/*
 * Shows posts suggested from the user's stored interests and closes the list with a synthetic
 * "view more" entry. prepareUrl merges the lifemag and news id lists of every stored interest and
 * asks API.buildSuggestApiUrl for 30 posts. initDisplayList then makes sure postList ends in
 * exactly one view-more post and hands the whole list to the adapter captured when the task was
 * created.
 */
package com.torvino.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.app.App;
import com.torvino.model.Interest;
import com.torvino.model.Post;
import com.torvino.util.InterestHelper;
import com.torvino.view.LifemagDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SuggestionPostLoadingFragment extends PostLoadingFragment {

    public static final String EXT_POST_TYPE_SUGGESTION_VIEW_MORE = "suggestion_view_more";

    public SuggestionPostLoadingFragment() {
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView.addItemDecoration(new LifemagDividerItemDecoration(getBaseActivity()));
    }

    @Override
    protected PostLoaderTask getPostLoaderTask(boolean isRefresh) {
        // The current adapter is passed in, so each task writes to the adapter that existed when
        // its load started.
        return new SuggestionPostLoaderTask(isRefresh, adapter);
    }

    public class SuggestionPostLoaderTask extends PostLoaderTask {

        PostRecyclerViewAdapter postRecyclerViewAdapter;


        public SuggestionPostLoaderTask(boolean isRefresh, PostRecyclerViewAdapter adapter) {
            super(isRefresh);
            postRecyclerViewAdapter = adapter;
        }

        @Override
        protected void prepareUrl() {

            List<Interest> selectedInterest = InterestHelper.getInterestFromStorage(getBaseActivity());
            List<Integer> lifemag = new ArrayList<>();
            List<Integer> news = new ArrayList<>();
            // Ids are concatenated as they are, so an id shared by two interests appears twice;
            // with no stored interests both lists stay empty.
            for(Interest interest : selectedInterest) {
                lifemag.addAll(interest.getLifemagList());
                news.addAll(interest.getNewsList());
            }
            reqUrl = API.buildSuggestApiUrl(App.getAPILanguage(), 30, lifemag, news);

            Log.i("Post Loading Task : ", toString());
        }

        @Override
        protected void initDisplayList(Boolean success) {
            Log.i("UserVisibleHint", String.valueOf(getUserVisibleHint()));
            Log.i("In Task Adapter", adapter.toString());

            // A failed load keeps the previous posts with their "view more" entry: it goes first.
            if (!postList.isEmpty() && EXT_POST_TYPE_SUGGESTION_VIEW_MORE.equals(postList.get(postList.size() - 1).getExtendedPostType())) {
                postList.remove(postList.size() - 1);
            }
            // Append a "view more" entry at the end of the list
            Post post = new Post();
            post.setId(-1L);
            post.setTitle_zh_TW_t(getString(R.string.suggestion_view_more));
            post.setExtendedPostType(EXT_POST_TYPE_SUGGESTION_VIEW_MORE);
            postList.add(post);
            Log.i("Post List ", postList.toString());

            // setPostData replaces the whole list, so each load ends with exactly one "view more"
            // entry, whether it succeeded or failed.
            postRecyclerViewAdapter.setPostData(postList);
            postRecyclerViewAdapter.notifyDataSetChanged();
        }

    }
}
