/*
 * Shows paged search results. initView reads the query, search type, company, category and
 * subcategory id lists, date bounds and sort order from the fragment arguments. Every load then
 * runs a SearchPostLoaderTask, whose prepareUrl passes them all to API.buildSearchApiUrl with a
 * page size of 30. The field postCount is the shared offset: onLoadMore raises it by 30 before
 * running a task, a refresh requests offset 0 and resets it, and a failed load-more lowers it
 * again.
 */
package com.torvino.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.torvino.app.API;
import com.torvino.app.App;
import com.torvino.view.NewsDividerItemDecoration;

import java.net.URLEncoder;
import java.util.List;

public class SearchResultListLoadingFragment extends PostLoadingFragment {

    public static final String PARAM_SEARCH_TYPE = "param_search_type";
    public static final String PARAM_QUERY = "param_query";

    public static final String PARAM_COMPANY_IDS = "param_company_ids";
    public static final String PARAM_CATEGORY_IDS = "param_category_ids";
    public static final String PARAM_SUBCATEGORY_IDS = "param_subcategory_ids";

    public static final String PARAM_DATE_FROM_TIMESTAMP = "param_date_from_timestamp";
    public static final String PARAM_DATE_TO_TIMESTAMP = "param_date_to_timestamp";

    public static final String PARAM_SORT = "param_sort";

    private List<Integer> companyIds;
    private List<Integer> categoryIds;
    private List<Integer> subCategoryIds;

    private String query;
    private long dateFrom;
    private long dateTo;

    private String sort;

    private API.SearchType searchType;

    private int postCount = 0;


    public SearchResultListLoadingFragment() {
        // Starts true so the first load-more is attempted; onLoadMore returns this inherited flag
        // as it stands.
        mHasMore = true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        query = (String) optArgument(PARAM_QUERY);
        try {
            // The query is encoded here with UTF-8, so the stored query is ready for a URL (a
            // space becomes '+'); if encoding throws, the error is logged and query keeps its raw
            // value.
            query = URLEncoder.encode(query, "utf-8");
        }catch (Exception e) {
            Log.e("Query Exception", e.getMessage());
        }
        searchType = (API.SearchType) optArgument(PARAM_SEARCH_TYPE);

        companyIds = (List<Integer>) optArgument(PARAM_COMPANY_IDS);
        categoryIds = (List<Integer>) optArgument(PARAM_CATEGORY_IDS);
        subCategoryIds = (List<Integer>) optArgument(PARAM_SUBCATEGORY_IDS);

        // A date bound defaults to 0 when its argument is missing; a present value is unboxed from
        // the Long stored in the arguments.
        if (getArguments().containsKey(PARAM_DATE_FROM_TIMESTAMP)) {
            dateFrom = (long) optArgument(PARAM_DATE_FROM_TIMESTAMP);
        } else {
            dateFrom = 0;
        }

        if (getArguments().containsKey(PARAM_DATE_TO_TIMESTAMP)) {
            dateTo = (long) optArgument(PARAM_DATE_TO_TIMESTAMP);
        } else {
            dateTo = 0;
        }

        sort = (String) optArgument(PARAM_SORT);

        recyclerView.addItemDecoration(new NewsDividerItemDecoration(getBaseActivity()));
    }



    @Override
    protected boolean onLoadMore() {
        PostLoaderTask postLoaderTask = getPostLoaderTask(false);
        // Raised before the task runs, so a task that builds its URL afterwards asks for the next
        // page: from 0, the first load-more requests offset 30 and the second 60.
        postCount += 30;
        if (postLoaderTask != null) {
            postLoaderTask.execute();
        }
        return mHasMore;
    }

    @Override
    protected PostLoaderTask getPostLoaderTask(boolean isRefresh) {
        return new SearchPostLoaderTask(isRefresh);
    }


    public class SearchPostLoaderTask extends PostLoaderTask {

        public SearchPostLoaderTask(boolean isRefresh) {
            super(isRefresh);
        }

        @Override
        protected void prepareUrl() {
            // A refresh always starts at offset 0; otherwise the current postCount is the offset
            // and 30 is the page size.
            reqUrl = API.buildSearchApiUrl(searchType, App.getAPILanguage(), 30, isRefresh ? 0 : postCount, categoryIds, subCategoryIds, companyIds, sort, dateFrom, dateTo, query);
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
