/*
 * Stand-in for the outside library org.lorrerex.library (not served by any registry): a fragment
 * whose content is a SwipeRefreshLayout around a RecyclerView, with pull to refresh and load more.
 */
package org.lorrerex.library.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseLoadingFragment extends BaseFragment {

    /** Colour of the refresh indicator. */
    protected int mStickinessColor;
    /** Whether reaching the end of the list asks onLoadMore for the next page. */
    protected boolean mHasMore;

    private SwipeRefreshLayout mRefreshLayout;
    private boolean mLoadingMore;

    /**
     * Hooks the refresh layout and the list that the subclass's layout holds, then loads the list
     * for the first time.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        mRefreshLayout = (SwipeRefreshLayout) getContentView();
        mRefreshLayout.setColorSchemeColors(mStickinessColor);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseLoadingFragment.this.onRefresh();
            }
        });
        RecyclerView recyclerView = findRecyclerView(mRefreshLayout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (mHasMore && !mLoadingMore && !mRefreshLayout.isRefreshing()
                        && view.getAdapter() != null && view.getAdapter().getItemCount() > 0
                        && !view.canScrollVertically(1)) {
                    mLoadingMore = onLoadMore();
                }
            }
        });
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private static RecyclerView findRecyclerView(SwipeRefreshLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        throw new IllegalStateException("The refresh layout holds no RecyclerView");
    }

    protected void onRefresh() {
    }

    /**
     * Called when the list reaches its end while mHasMore is set. Returns whether a load started.
     */
    protected boolean onLoadMore() {
        return false;
    }

    /**
     * A load of the list: a refresh shows the refresh indicator, any other load is a load more.
     * Both states end when the task finishes.
     */
    public class BaseLoaderTask extends AsyncTask<Object, Void, Boolean> {

        protected boolean isRefresh;

        public BaseLoaderTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            if (isRefresh) {
                mRefreshLayout.setRefreshing(true);
            } else {
                mLoadingMore = true;
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mRefreshLayout.setRefreshing(false);
            mLoadingMore = false;
        }
    }
}
