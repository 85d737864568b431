/*
 * Drives MainActivity's side menu under Robolectric against the local content server, then checks
 * the module, title, pager tab and title colour each choice leaves, and the activity a shortcut,
 * social link or settings button starts. Each test begins with startMain, which runs the splash
 * start into MainActivity. Menu taps go through menuItem or listItem, which both end in tap.
 * assertStarted reads started activities one at a time from the activity's shadow, and menuShown
 * tells whether MainMenuFragment fills the main container.
 */
package com.torvino;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvino.app.API;
import com.torvino.ui.activity.ExternalWebViewActivity;
import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.SettingActivity;
import com.torvino.ui.fragment.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The activity under test, set by startMain at the start of each test and read by every helper
     * below.
     */
    private MainActivity main;

    /** From the start: saved interests, tutorial seen, splash, then the home tabs. */
    static MainActivity startMain() throws Exception {
        // Screens.server starts the content server only once and resets both ad zones to 0 on each
        // call, so each test begins from the same server state.
        Screens.server();
        return Screens.startMain();
    }

    /** The menu button opens and closes the menu; a child, the shortcuts, social and settings. */
    @Test
    public void sideMenuChangesModules() throws Exception {
        main = startMain();
        Screens.click(main, R.id.main_menu_btn);
        // The texts are read top-down from visible views, so the group order fixes the indexes
        // used below: 0 首頁, 1 今日新聞, 2 報紙, 3 生活誌.
        assertTrue(Screens.texts(main).startsWith("首頁\n今日新聞\n報紙\n生活誌\n"));
        Screens.click(main, R.id.main_menu_btn);
        assertFalse(menuShown());

        Screens.click(main, R.id.main_menu_btn);
        // The group is tapped first to expand it; only then does its child row exist in the flat
        // list for the child tap to find.
        menuItem(3, -1); // 生活誌
        menuItem(3, 2);  // 旅遊
        assertFalse(menuShown());
        assertEquals("生活誌", title().getText().toString());
        // Child 2 selects pager tab 2, so the child's position maps straight to the tab's; the
        // white title here and tuatara on the list page below tell the two title styles apart.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_tab_container)).getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.white), title().getCurrentTextColor());
        assertTrue(Screens.texts(main).contains("餐廳\n食譜\n")); // 美食's nested tabs

        Screens.click(main, R.id.main_menu_btn);
        // Shortcut 2 loads the list page into the in-app WebView instead of starting an activity,
        // so its URL is read from the WebView's shadow.
        listItem(R.id.shortcut_menu_gridview, 2); // 爆料
        WebView web = main.findViewById(R.id.web_view);
        assertEquals(API.EXPOSE_LIST_API, shadowOf(web).getLastLoadedUrl());
        assertEquals(main.getResources().getColor(R.color.tuatara), title().getCurrentTextColor());
        Screens.click(main, R.id.main_expose_btn);
        // assertStarted consumes the next started intent, so each check must follow the click that
        // caused it, in the same order.
        assertStarted(ExternalWebViewActivity.class, API.EXPOSE_NEW_API);
        // the list page hands its links to ExternalWebViewActivity
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/x"));
        assertStarted(ExternalWebViewActivity.class, "http://127.0.0.1/x");

        Screens.click(main, R.id.main_menu_btn);
        listItem(R.id.social_menu_listview, 1);
        assertStarted(ExternalWebViewActivity.class, "https://www.youtube.com/torvino");
        Screens.click(main, R.id.main_menu_btn);
        Screens.click(main, R.id.social_fb_button);
        assertStarted(ExternalWebViewActivity.class, "https://www.facebook.com/torvino");
        Screens.click(main, R.id.main_menu_btn);
        Screens.click(main, R.id.setting_button);
        // Settings are started without a URL, so the param_url extra is expected to be null.
        assertStarted(SettingActivity.class, null);
    }

    /** The module by slug and action: leaf groups, a news child, and the style each takes. */
    @Test
    public void moduleFollowsSlugAndAction() throws Exception {
        main = startMain();
        Screens.click(main, R.id.main_menu_btn);
        menuItem(3, -1);
        // Leaving the title in the lifemag style here makes the tuatara check below show that the
        // leaf group switched the style back.
        menuItem(3, 0); // 精選: lifemag style
        Screens.click(main, R.id.main_menu_btn);
        menuItem(4, -1); // 爆料, a leaf group: the list page, normal style, no expose button
        // A group with no children acts on the group tap alone: the menu closes without any child
        // tap.
        assertFalse(menuShown());
        assertEquals(API.EXPOSE_LIST_API, shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(main.getResources().getColor(R.color.tuatara), title().getCurrentTextColor());
        // Unlike the shortcut path in the other test, reaching the list page from the menu group
        // keeps the expose button hidden.
        assertEquals(View.GONE, main.findViewById(R.id.main_expose_btn).getVisibility());

        Screens.click(main, R.id.main_menu_btn);
        menuItem(1, -1);
        menuItem(1, 1); // 政治: news tabs, 政治 selected, no fav button
        assertEquals("今日新聞", title().getText().toString());
        // Child 1 of 今日新聞 selects pager tab 1, the same child-to-tab mapping as under 生活誌.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_tab_container)).getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.fav_button).getVisibility());

        Screens.click(main, R.id.main_menu_btn);
        menuItem(0, -1); // 首頁, a leaf group: the home tabs and their fav button
        assertEquals("首頁", title().getText().toString());
        // The title text comes first, then the tab labels starting with 首頁 again.
        assertTrue(Screens.texts(main).startsWith("首頁\n首頁\n政治\n美食\n"));
        assertTrue(main.findViewById(R.id.fav_button).isShown());
    }

    private TextView title() {
        return main.findViewById(R.id.main_title_text);
    }

    private boolean menuShown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMenuFragment;
    }

    /** Clicks a group (child -1) or a child row of the side menu, as a tap on its row. */
    private void menuItem(int group, int child) {
        ExpandableListView list = main.findViewById(R.id.main_menu_listview);
        // A packed position encodes group and child; getFlatListPosition turns it into a row index
        // among expanded groups, e.g. group 3 child 2 is 3 + 1 + 2 = 6 when no earlier group is
        // expanded.
        int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        tap(list, flat);
    }

    private void listItem(int id, int position) {
        tap(main.findViewById(id), position);
    }

    private static void tap(AbsListView list, int position) {
        // The list only has views for rows on screen, so setSelection scrolls the row into view
        // and the idle lets the layout pass place it.
        list.setSelection(position);
        Screens.idle();
        // Child views are counted from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition to find the row's view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick calls the list's item click listener as a tap would; the idle after it
        // runs the fragment changes the click posts.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.idle();
    }

    private void assertStarted(Class<?> activity, String url) {
        // getNextStartedActivity removes the intent it returns, so two calls see two different
        // starts; null here means nothing started and the next line throws.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("param_url"));
    }
}
