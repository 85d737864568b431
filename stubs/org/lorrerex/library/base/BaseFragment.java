/*
 * Stand-in for the outside library org.lorrerex.library (not served by any registry): the base
 * fragment, with only the members this app calls.
 */
package org.lorrerex.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mContentView;

    /**
     * The first time, runs initView, where subclasses call setContentView and find their views,
     * then processLogic, and returns the view that setContentView made. When the same instance is
     * shown again, it hands back that view, out of its old parent, with its pages and lists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mInflater = inflater;
            mContainer = container;
            initView(savedInstanceState);
            processLogic(savedInstanceState);
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void processLogic(Bundle savedInstanceState) {
    }

    protected void setContentView(int layoutResId) {
        mContentView = mInflater.inflate(layoutResId, mContainer, false);
    }

    protected View getContentView() {
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    /**
     * The argument under key, or null when there are no arguments or no such key.
     */
    protected Object optArgument(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.get(key);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
