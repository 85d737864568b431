/*
 * Builds a tab strip over a ViewPager from the list of Menu objects in the PARAM_TAB_MENU
 * argument. Each page comes from TabMenuItemPagerAdapter: a menu with children becomes another
 * TabMenuFragment flagged "inner", which carries the children, the lifemag style and a hidden
 * favourite button, while a leaf menu gets its fragment from MainFragment. tabIndexMap maps each
 * menu slug to its page position, so a PARAM_SELECTED_TAB menu can choose the first page shown.
 * The favourite button opens EditFavActivity and finishes the host activity.
 */
package com.torvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvino.R;
import com.torvino.model.Menu;
import com.torvino.model.Post;
import com.torvino.ui.activity.EditFavActivity;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorrerex.library.base.BaseFragment;

public class TabMenuFragment extends BaseFragment {

    public final static String PARAM_TAB_MENU = "param_tab_menu";
    public final static String PARAM_SELECTED_TAB = "param_selected_tab";
    public final static String PARAM_LIFEMAG_STYLE = "param_lifemag_style";
    public final static String PARAM_SHOW_FAV_BUTTON = "param_show_fav";

    private Menu selectedTab;

    private List<Menu> tabMenuList;

    private ViewPager viewPager;
    private ImageButton favButton;

    /**
     * Maps slug to page position, filled in list order; a duplicate slug keeps the last position,
     * e.g. slugs a, b, a give a → 2.
     */
    private Map<String, Integer> tabIndexMap = new HashMap<>();

    private boolean isLifeMagStyle;



    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.fragment_tab_menu);
        viewPager = getViewById(R.id.main_tab_container);

        // The argument list must be present because it is iterated at once; its order is the page
        // order.
        tabMenuList = (List<Menu>) optArgument(PARAM_TAB_MENU);
        int position = 0;
        for (Menu menu: tabMenuList) {
            Log.i("Tab Index", menu.getSlug() + " -> " + position);
            tabIndexMap.put(menu.getSlug(), position++);
        }

        Boolean isInner = (Boolean) optArgument("inner");
        // Nested tab menus live inside another fragment's page, so their pager needs the child
        // fragment manager, while the top level uses the fragment's own manager; only an explicit
        // true counts as inner.
        if (Boolean.TRUE.equals(isInner)) {
            viewPager.setAdapter(new TabMenuItemPagerAdapter(getChildFragmentManager()));
        } else {
            viewPager.setAdapter(new TabMenuItemPagerAdapter(getFragmentManager()));
        }

        TabLayout tabLayout = getViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        int index = 0;
        if (getArguments().containsKey(PARAM_SELECTED_TAB)) {
            selectedTab = (Menu) optArgument(PARAM_SELECTED_TAB);
            // The selected menu's slug has to be one of the listed slugs, because the Integer
            // found in the map is unboxed into index.
            index = tabIndexMap.get(selectedTab.getSlug());
        }

        // True only when the flag is present and set; nested menus receive the same style through
        // getItem.
        isLifeMagStyle = getArguments().containsKey(PARAM_LIFEMAG_STYLE)
                && getArguments().getBoolean(PARAM_LIFEMAG_STYLE);

        if (isLifeMagStyle) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.lifemag_tuatara));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.bright_sun));
            tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.bright_sun));
        }

        if (index < 0) {
            index = 0;
        }
        // Passing false jumps straight to the selected page without a scroll animation.
        viewPager.setCurrentItem(index, false);

        favButton = getViewById(R.id.fav_button);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the host activity means that leaving EditFavActivity does not return
                // to this screen.
                Intent favIntent = new Intent(getBaseActivity(), EditFavActivity.class);
                startActivity(favIntent);
                getBaseActivity().finish();
            }
        });

        // The button is hidden only for an explicit false; a missing key or true keeps it visible,
        // and nested menus always pass false.
        if (getArguments().containsKey(PARAM_SHOW_FAV_BUTTON)) {
            Boolean isShowFav = (Boolean) optArgument(PARAM_SHOW_FAV_BUTTON);
            if (Boolean.FALSE.equals(isShowFav)) {
                hideFavButton();
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);


    }

    private void hideFavButton() {
        favButton.setVisibility(View.GONE);
    }

    private void showFavButton() {
            favButton.setVisibility(View.VISIBLE);
    }

    public void applyLifemagStyle() {
    }

    public void applyNormalStyle() {

    }


    /**
     * Variant of SliderPostFragment without placeholder, resizing or click handling: it only loads
     * the post image and the title from POST_PARAM.
     */
    public static class SlidePostFragment extends BaseFragment {

        public static final String POST_PARAM = "POST_PARAM";
        private Post post;


        @Override
        protected void initView(Bundle savedInstanceState) {
            super.initView(savedInstanceState);

            setContentView(R.layout.slide_post_lifemag);
            ImageView photoView = getViewById(R.id.post_image);
            TextView postText = getViewById(R.id.post_title);
            post = (Post) optArgument(POST_PARAM);
            Picasso.with(getContext())
                    .load(post.getLogo_s())
                    .into(photoView);

            postText.setText(post.getTitle_zh_TW_t());
        }

        public Post getPost() {
            return post;
        }
    }


    public static class TestFragment extends BaseFragment {

        @Override
        protected void initView(Bundle savedInstanceState) {
            super.initView(savedInstanceState);
            setContentView(R.layout.dummy);
            // Shows the page position passed as the "index" argument, which
            // InnerTabFragmentPagerAdapter sets for pages 1 and 2.
            int index = (int) optArgument("index");
            TextView textView = getViewById(R.id.textView);
            textView.setText("Fragment on Position : " + index);
        }
    }


    /**
     * Fixed three-page adapter: page 0 is a SuggestionPostLoadingFragment given a home Menu as
     * PARAM_SELECTED_MENU, and pages 1 and 2 are TestFragments labelled with their position.
     */
    public static class InnerTabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        Fragment suggestionFragment;

        public InnerTabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment targetFragment;

            if (position == 0) {
                // suggestionFragment is replaced each time the pager asks for page 0 again, so it
                // refers to the latest one created.
                suggestionFragment = new SuggestionPostLoadingFragment();
                Bundle args = new Bundle();
                args.putSerializable(PostLoadingFragment.PARAM_SELECTED_MENU, new Menu() {
                    {
                        setName("首頁");
                        setAction("home");
                    }
                });
                suggestionFragment.setArguments(args);
                targetFragment = suggestionFragment;
            } else {
                targetFragment = new TestFragment();
                Bundle args = new Bundle();
                args.putInt("index", position);
                targetFragment.setArguments(args);
            }
            return targetFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Inner Tab " + position;
        }
    }

    /**
     * Non-static, so it reads tabMenuList and isLifeMagStyle from the enclosing fragment when each
     * page is created, not when the adapter is built.
     */
    public class TabMenuItemPagerAdapter extends FragmentStatePagerAdapter {

        public TabMenuItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabMenuList.size();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment targetFragment;
            // A fresh Bundle per page, since every created fragment keeps its own arguments.
            Bundle args = new Bundle();

            Menu menu = tabMenuList.get(position);
            if (menu.hasChildren()) {
                targetFragment = new TabMenuFragment();
                // Children become a nested tab menu that uses child fragment management, hides its
                // own favourite button and inherits the lifemag style.
                args.putBoolean("inner", true);
                args.putSerializable(PARAM_TAB_MENU, (Serializable)menu.getChildren());
                args.putBoolean(PARAM_SHOW_FAV_BUTTON, false);
                args.putBoolean(PARAM_LIFEMAG_STYLE, isLifeMagStyle);
            } else {
                // Leaf menus get their fragment from MainFragment and receive the menu as
                // PARAM_SELECTED_MENU.
                targetFragment = MainFragment.getFragmentForMenu(menu);
                args.putSerializable(PostLoadingFragment.PARAM_SELECTED_MENU, menu);
            }
            targetFragment.setArguments(args);
            return targetFragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            Menu menu = tabMenuList.get(position);
            // Tab labels are the menu names, in the same order as the pages.
            return menu.getName();
        }
    }


}
