/*
 * Hosts the search screen. Two mutually exclusive tab buttons choose between NEWS and LIFEMAG
 * results. A search starts either from a plain search(query) call or from the filters returned by
 * AdvanceSearchActivity, and it places a new SearchResultListLoadingFragment in the
 * R.id.search_result_area container. Each search first calls clearResult, which removes the
 * current result fragment, and then addFragmentWithAnimate, which records the new one on
 * fragmentStack; this order keeps at most one result from search or advanceSearch in the
 * container. Switching tabs only clears the current result and leaves the next search to the
 * caller.
 */
package com.torvino.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.model.Menu;
import com.torvino.ui.activity.AdvanceSearchActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Stack;

import org.lorrerex.library.base.BaseFragment;

public class SearchTabFragment extends BaseFragment {

    private Button todayNewsTab;
    private Button lifeMagTab;
    private ImageButton advanceSearchBtn;

    /**
     * Fragments added by addFragmentWithAnimate, newest on top; clearResult only looks at and pops
     * the top entry.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.fragment_search_tab);
        todayNewsTab = getViewById(R.id.search_tab_today_news);
        // Each tab click deselects both tabs before selecting itself, so exactly one tab stays
        // selected and getSelectedType can decide from todayNewsTab alone.
        todayNewsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearTabSelection();
                view.setSelected(true);
                clearResult(0, R.anim.slide_out_bottom);
            }
        });

        lifeMagTab = getViewById(R.id.search_tab_lifemag);
        lifeMagTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearTabSelection();
                view.setSelected(true);
                clearResult(0, R.anim.slide_out_bottom);
            }
        });

        // Today's news is the default when neither tab is selected yet.
        if (unselected()) {
            todayNewsTab.setSelected(true);
        }

        advanceSearchBtn = getViewById(R.id.advance_search_btn);
        advanceSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent advanceSearchIntent = new Intent(getBaseActivity(), AdvanceSearchActivity.class);
                // Support fragments only accept request codes that fit in the lower 16 bits, and
                // ADVANCE_SEARCH_REQ_CODE, 65535, is the largest allowed.
                startActivityForResult(advanceSearchIntent, AdvanceSearchActivity.ADVANCE_SEARCH_REQ_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the advance-search request starts a search; any other request or
        // result code is just logged below.
        switch (requestCode) {
            case AdvanceSearchActivity.ADVANCE_SEARCH_REQ_CODE:
                switch(resultCode) {
                    case Activity.RESULT_OK:
                        // For RESULT_OK this assumes the activity returned an Intent with extras.
                        // A missing PARAM_SORT reads as false.
                        Bundle b = data.getExtras();
                        Boolean isSort = b.getBoolean(AdvanceSearchActivity.PARAM_SORT);
                        API.SearchType searchType = (API.SearchType) b.getSerializable(AdvanceSearchActivity.PARAM_AREA);
                        Menu categoryMenu = (Menu) b.getSerializable(AdvanceSearchActivity.PARAM_CATEGORY);
                        Menu paperMenu = (Menu) b.getSerializable(AdvanceSearchActivity.PARAM_PAPER);
                        Calendar dateFrom = (Calendar) b.getSerializable(AdvanceSearchActivity.PARAM_DATE_FROM);
                        Calendar dateTo = (Calendar) b.getSerializable(AdvanceSearchActivity.PARAM_DATE_TO);
                        String keyword = b.getString(AdvanceSearchActivity.PARAM_KEYWORD);
                        advanceSearch(
                                searchType,
                                isSort,
                                categoryMenu,
                                paperMenu,
                                dateFrom,
                                dateTo,
                                keyword
                        );
                        break;
                }
                break;
        }
        Log.i("Result Code", String.valueOf(resultCode));
    }

    private void clearTabSelection() {
        todayNewsTab.setSelected(false);
        lifeMagTab.setSelected(false);
    }

    private boolean unselected() {
        return !(todayNewsTab.isSelected() || lifeMagTab.isSelected());
    }

    /**
     * Relies on one tab being selected: any state where todayNewsTab is not selected yields
     * LIFEMAG.
     */
    public API.SearchType getSelectedType() {
        return todayNewsTab.isSelected() ? API.SearchType.NEWS : API.SearchType.LIFEMAG;
    }

    public void search(String query) {

        // Removes the previous result before the new one is added, so the old result does not
        // remain under the new one.
        clearResult(0, R.anim.slide_out_bottom);


        SearchResultListLoadingFragment searchResultListLoadingFragment = new SearchResultListLoadingFragment();
        Bundle args = new Bundle();
        args.putBoolean(PostLoadingFragment.PARAM_NO_SLIDER, true);
        // The search type is read from the tabs at call time, and the raw query goes in as
        // PARAM_QUERY, which the result fragment URL-encodes itself.
        args.putSerializable(SearchResultListLoadingFragment.PARAM_SEARCH_TYPE, getSelectedType());
        args.putSerializable(SearchResultListLoadingFragment.PARAM_QUERY, query);
        searchResultListLoadingFragment.setArguments(args);
        addFragmentWithAnimate(searchResultListLoadingFragment, false, R.anim.slide_in_bottom, 0);
    }

    public void advanceSearch(API.SearchType searchType, boolean isSort, Menu category, Menu paper, Calendar dateFrom, Calendar dateTo, String keyword) {

        clearTabSelection();
        // Only LIFEMAG selects the lifemag tab; any other value, including null, selects today's
        // news.
        if (searchType == API.SearchType.LIFEMAG) {
            lifeMagTab.setSelected(true);
        } else {
            todayNewsTab.setSelected(true);
        }

        clearResult(0, R.anim.slide_out_bottom);


        SearchResultListLoadingFragment searchResultListLoadingFragment = new SearchResultListLoadingFragment();
        Bundle args = new Bundle();
        args.putBoolean(PostLoadingFragment.PARAM_NO_SLIDER, true);
        args.putSerializable(SearchResultListLoadingFragment.PARAM_SEARCH_TYPE, searchType);

        // category must be non-null here, and its getCategory value must be Serializable for the
        // cast; the company filter below is optional and is set only when paper has a company.
        args.putSerializable(SearchResultListLoadingFragment.PARAM_CATEGORY_IDS, (Serializable) category.getCategory());

        if (paper != null && paper.getCompany() != null) {
            Log.i("COMPANY", String.valueOf(paper));
            args.putSerializable(SearchResultListLoadingFragment.PARAM_COMPANY_IDS, (Serializable) Arrays.asList(paper.getCompany()));
        }

        // Times are sent in whole seconds: a getTimeInMillis of 1,500,000,000,999 divided by 1000
        // gives 1,500,000,000, and the fraction is dropped.
        args.putLong(SearchResultListLoadingFragment.PARAM_DATE_FROM_TIMESTAMP, dateFrom.getTimeInMillis() / 1000);
        args.putLong(SearchResultListLoadingFragment.PARAM_DATE_TO_TIMESTAMP, dateTo.getTimeInMillis() / 1000);

        // Without sorting, the PARAM_SORT argument is left out entirely rather than set to some
        // value.
        if (isSort) {
            args.putString(SearchResultListLoadingFragment.PARAM_SORT, "publishedAt_dt");
        }

        args.putSerializable(SearchResultListLoadingFragment.PARAM_QUERY, keyword);
        searchResultListLoadingFragment.setArguments(args);
        addFragmentWithAnimate(searchResultListLoadingFragment, false, R.anim.slide_in_bottom, 0);
    }

    public void addFragmentWithAnimate(Fragment targetFragment, boolean addToBackStack, @AnimRes int enter, @AnimRes int exit) {
        // Recorded before committing so that clearResult can later find and remove this fragment.
        fragmentStack.add(targetFragment);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackStack) {
            ft.addToBackStack(null);
        } else {
            // popBackStack is asynchronous, so the count stays the same during the loop and one
            // pop is queued per existing entry, which clears the back stack when the new fragment
            // is not meant to be stacked.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }
        // Adds rather than replaces, so anything already in search_result_area stays unless
        // clearResult removed it; an animation id of 0 means no animation for that direction.
        ft.setCustomAnimations(enter, exit)
                .add(R.id.search_result_area, targetFragment, "Search Result")
                .commit();
    }

    public void clearResult(@AnimRes int enter, @AnimRes int exit) {
        // Only a result fragment on top is removed and popped; an empty stack, or another fragment
        // type on top, leaves the container untouched.
        if (fragmentStack.size() > 0 && fragmentStack.peek() instanceof SearchResultListLoadingFragment) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(enter, exit)
                    .remove(fragmentStack.pop()).commit();
        }

    }
}
