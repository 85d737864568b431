/*
 * Checks the post lists MainActivity shows under Robolectric: home suggestions with their slider
 * and view-more row, news, paper and lifemag tabs, paging on scroll, pull to refresh, failures
 * while the content server is down, ads mixed into rows, the age text and opening a post in
 * WebViewActivity. Tests start through home, which sets the E-AD2 zone and runs the splash start;
 * shown then waits until the visible fragment of a given class has rows and returns its
 * RecyclerView. Network work runs off the main thread, so every wait idles the main looper through
 * Screens.waitFor until a condition holds.
 */
package com.torvino;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvino.model.Post;
import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.WebViewActivity;
import com.torvino.ui.fragment.LifemagPostLoadingFragment;
import com.torvino.ui.fragment.MainMenuFragment;
import com.torvino.ui.fragment.NewsPostLoadingFragment;
import com.torvino.ui.fragment.PostLoadingFragment;
import com.torvino.ui.fragment.SuggestionPostLoadingFragment;
import com.torvino.ui.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostListTest {

    /**
     * The activity under test, set by home and read by the helpers.
     */
    private MainActivity main;

    /** Slider of 7, the rest as rows, the last "view more" row opens the side menu. */
    @Test
    public void homeShowsSuggestionsAndViewMoreOpensMenu() throws Exception {
        // Ad zone 0 keeps ad rows out of this list.
        RecyclerView list = home(0);
        ViewPager pager = list.findViewById(R.id.view_pager);
        // The slider is adapter position 0 and holds 7 pages, so post rows start at position 1.
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(list.findViewById(R.id.circle_page_indicator).isShown());
        // 30 suggested posts (政治, 財經, 社會, newest first) and "view more": 7 in the slider, 24 rows
        assertEquals(25, list.getAdapter().getItemCount());
        // Position 1 is the first post row; the drawable is matched by the resource it was created
        // from, here the default logo.
        ImageView image = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_image);
        assertEquals(R.drawable.post_logo_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Row 24 is the view-more row; row scrolls to it first so that a view holder exists to
        // click.
        row(list, 24).performClick();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMenuFragment);
    }

    /** A news tab pages 30 at a time and pull to refresh starts over; paper and lifemag tabs. */
    @Test
    public void newsPaperAndLifemagTabsListTheirPosts() throws Exception {
        home(0);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select(); // 政治
        RecyclerView news = shown(NewsPostLoadingFragment.class);
        // The slider row plus the first page's rows: 30 posts less the 7 in the slider leaves 23.
        assertEquals(1 + 23, news.getAdapter().getItemCount());
        // Scrolling far past the end sets off the load-more, which brings the count to 1 + 38; the
        // set of distinct titles shows no post is repeated.
        news.scrollBy(0, 100000);
        Screens.waitFor("the second page", () -> news.getAdapter().getItemCount() == 1 + 38);
        List<String> titles = titles(news);
        assertEquals(38, new java.util.HashSet<>(titles).size());
        assertTrue(titles.stream().allMatch(t -> t.startsWith("政治|")));
        // row scrolls back to position 0, since the pull only refreshes a list that sits at its
        // top.
        row(news, 0);
        pull((SwipeRefreshLayout) news.getParent());
        Screens.waitFor("the first page again", () -> news.getAdapter().getItemCount() == 1 + 23);
        // After the refresh only the first page is left, and its rows equal the first 23 titles
        // seen before.
        assertEquals(titles.subList(0, 23), titles(news));

        menu("報紙", "晨光日報");
        RecyclerView paper = shown(NewsPostLoadingFragment.class);
        List<String> papers = titles(paper);
        // texts joins each row's texts with '|', so a paper row carries the paper name between two
        // separators.
        assertTrue(papers.size() > 0 && papers.stream().allMatch(t -> t.contains("|晨光日報|")));

        menu("生活誌", "精選");
        RecyclerView lifemag = shown(LifemagPostLoadingFragment.class);
        // 16 lifemag posts: 7 in the slider, 9 rows in the lifemag layout (category split in two)
        assertEquals(1 + 9, lifemag.getAdapter().getItemCount());
        assertTrue(row(lifemag, 1).findViewById(R.id.category_name_prefix_text).isShown());
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab strip's background colour marks the lifemag style.
        assertEquals(main.getResources().getColor(R.color.lifemag_tuatara), ((ColorDrawable) tabs.getBackground()).getColor());
    }

    /** A failed load-more adds nothing, and the next one asks for the same page again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        home(0);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select(); // 政治
        RecyclerView news = shown(NewsPostLoadingFragment.class);
        // With the server stopped, the next load-more request fails.
        Screens.stopServer();
        try {
            news.scrollBy(0, 100000);
            // The condition only lets a second pass while the looper keeps running, so the failed
            // request can finish before the count is checked.
            long end = System.currentTimeMillis() + 1000;
            Screens.waitFor("the failed load-more", () -> System.currentTimeMillis() > end);
            assertEquals(1 + 23, news.getAdapter().getItemCount());
        } finally {
            // Restarting in finally keeps later steps and tests supplied with a server even when
            // an assertion fails.
            Screens.server();
        }
        // Scrolling up and down again sets off a new load-more; reaching 1 + 38 distinct titles
        // shows the retry filled the list as the first attempt would have.
        news.scrollBy(0, -500);
        news.scrollBy(0, 100000);
        Screens.waitFor("the second page", () -> news.getAdapter().getItemCount() == 1 + 38);
        assertEquals(38, new java.util.HashSet<>(titles(news)).size());
    }

    /** After a pull to refresh, a lifemag load-more asks for the second page again (40 posts here). */
    @Test
    public void lifemagLoadMoreAfterRefreshAsksForTheSecondPage() throws Exception {
        home(0);
        // The default server is stopped and a second one is started on the same port with a file
        // of 40 lifemag posts, so the page contents are known.
        Screens.stopServer();
        JsonArray posts = new JsonArray();
        for (int i = 0; i < 40; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("id", 1000 + i);
            post.addProperty("type", "lifemag");
            post.addProperty("categoryId", 202);
            post.addProperty("Title_zh_TW_t", "p" + i);
            // Each post gets its own id and a publish time one second apart, so every post is
            // distinct.
            post.addProperty("publishedAt_dt", String.valueOf(1700000000 - i));
            posts.add(post);
        }
        File data = File.createTempFile("posts", ".json");
        Files.write(data.toPath(), posts.toString().getBytes(StandardCharsets.UTF_8));
        // The port comes from the torvino.host property, the same one Screens.server uses.
        ContentServer server = new ContentServer(URI.create(System.getProperty("torvino.host")).getPort(), data);
        server.start();
        try {
            menu("生活誌", "旅遊");
            RecyclerView lifemag = shown(LifemagPostLoadingFragment.class);
            lifemag.scrollBy(0, 100000);
            // Loading the second page before the refresh makes the later load-more show whether
            // the refresh reset the paging: again 1 + 3 rows and a first row with p37 mean the
            // second page was asked for again.
            Screens.waitFor("the second page", () -> lifemag.getAdapter().getItemCount() == 1 + 3);
            // The pull needs the list at its top.
            lifemag.scrollToPosition(0);
            Screens.idle();
            pull((SwipeRefreshLayout) lifemag.getParent());
            Screens.waitFor("the first page", () -> lifemag.getAdapter().getItemCount() == 1 + 23);
            lifemag.scrollBy(0, 100000);
            Screens.waitFor("the second page again", () -> lifemag.getAdapter().getItemCount() == 1 + 3);
            assertTrue(titles(lifemag).get(0).contains("|p37|"));
        } finally {
            // Screens still holds null after stopServer, so the next Screens.server call creates
            // and starts a fresh server once this one is stopped.
            server.stop();
            data.delete();
        }
    }

    /** A failed refresh keeps the previous posts with one "view more" row, and every row binds. */
    @Test
    public void failedHomeRefreshKeepsOneViewMoreRow() throws Exception {
        RecyclerView list = home(0);
        // The rows before the refresh, to compare with the rows after it fails.
        List<String> rows = texts(list);
        Screens.stopServer();
        try {
            SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
            pull(layout);
            // The spinner stopping marks the end of the failed refresh; equal row lists mean the
            // old posts stayed and only one view-more row exists.
            Screens.waitFor("the failed refresh", () -> !layout.isRefreshing());
            assertEquals(rows, texts(list));
        } finally {
            Screens.server();
        }
    }

    /** Closing the menu or the search shows the same rows again, in the normal and the lifemag style. */
    @Test
    public void closingMenuOrSearchShowsTheSameModuleAgain() throws Exception {
        List<String> rows = texts(home(0));
        // Two clicks open and then close the menu; shown waits until the list has rows again
        // before they are compared.
        Screens.click(main, R.id.main_menu_btn);
        Screens.click(main, R.id.main_menu_btn);
        assertEquals(rows, texts(shown(SuggestionPostLoadingFragment.class)));
        Screens.click(main, R.id.main_search_btn);
        Screens.click(main, R.id.main_search_cancel_btn);
        assertEquals(rows, texts(shown(SuggestionPostLoadingFragment.class)));

        menu("生活誌", "精選");
        rows = texts(shown(LifemagPostLoadingFragment.class));
        Screens.click(main, R.id.main_menu_btn);
        Screens.click(main, R.id.main_menu_btn);
        assertEquals(rows, texts(shown(LifemagPostLoadingFragment.class)));
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(main.getResources().getColor(R.color.lifemag_tuatara), ((ColorDrawable) tabs.getBackground()).getColor());
    }

    /** A sub-category tab lists only its sub-category's posts (here two, both in the slider). */
    @Test
    public void subCategoryTabListsOnlyItsPosts() throws Exception {
        home(0);
        menu("生活誌", "精選");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select(); // 美食, then its 餐廳 tab
        // Tab 1 holds nested tabs; idling lets the nested tab's fragment settle before shown looks
        // for the visible list.
        Screens.idle();
        ViewPager slider = shown(LifemagPostLoadingFragment.class).findViewById(R.id.view_pager);
        // Only the two posts of that sub-category fill the slider.
        assertEquals(2, slider.getAdapter().getCount());
        String slides = Screens.texts(slider);
        assertTrue(slides, slides.contains("巷弄裡的手工麵館") && slides.contains("海港旁的早午餐新店"));
    }

    /** A row and a slider image open the post with the font size; share sends the post URL. */
    @Test
    public void tappingRowOrSliderOpensPost() throws Exception {
        RecyclerView list = home(0);
        // Position 1 is the first post row below the slider.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WebViewActivity page = Screens.next(main, WebViewActivity.class);
        // The post handed to WebViewActivity is read back from the intent to match it with the row
        // and the loaded URL.
        Post post = (Post) page.getIntent().getSerializableExtra(WebViewActivity.PARAM_POST);
        assertTrue(titles(list).get(0).contains("|" + post.getTitle_zh_TW_t() + "|"));
        // The page loads the post URL with the font size appended as a fontsize query.
        assertEquals(post.getUrl() + "?fontsize=14.0", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(post.getCategoryTitle_zh_TW_t(), ((TextView) page.findViewById(R.id.web_view_title)).getText().toString());
        page.findViewById(R.id.web_view_share_button).performClick();
        // Share starts a chooser whose wrapped intent carries the post URL as its text.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(post.getUrl(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        ViewPager pager = list.findViewById(R.id.view_pager);
        // The first slide's title is read before its image is clicked, to match the post that
        // opens.
        CharSequence slide = ((TextView) pager.findViewById(R.id.post_title)).getText();
        pager.findViewById(R.id.post_image).performClick();
        page = Screens.next(main, WebViewActivity.class);
        post = (Post) page.getIntent().getSerializableExtra(WebViewActivity.PARAM_POST);
        assertEquals(slide, post.getTitle_zh_TW_t());
        assertEquals(post.getUrl() + "?fontsize=14.0", shadowOf(webView(page)).getLastLoadedUrl());
    }

    /** A post without an http URL gives the error toast and closes. */
    @Test
    public void postWithoutHttpUrlClosesWithError() {
        // The activity is built straight from an intent, so only the URL scheme is tested, without
        // the app start.
        Post post = new Post();
        post.setUrl("ftp://x/1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.PARAM_POST, post);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // A URL without http makes the activity finish during setup.
        assertTrue(page.isFinishing());
        assertEquals("發生錯誤，請稍後再試", ShadowToast.getTextOfLatestToast());
    }

    /** Each list post once, in order, under the slider, with ads on and off; "view more" last. */
    @Test
    public void rowsMapToPostsWithAdsOnAndOff() throws Exception {
        List<String> withoutAds = texts(home(0));
        // Zone 1 turns ads on for this second start.
        List<String> withAds = texts(home(1));
        assertEquals(29, withAds.size());
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < withAds.size(); i++) {
            // Ads are expected at rows 7, 13, 19 and 25: past row 1, whenever i - 1 is a multiple
            // of 6; 29 rows less these 4 leaves the 25 ad-free rows.
            boolean ad = i > 1 && (i - 1) % 6 == 0;
            assertEquals("row " + i, ad, "AD".equals(withAds.get(i)));
            if (!ad) {
                posts.add(withAds.get(i));
            }
        }
        // Removing the ad rows must give back the ad-free list exactly, so ads shift posts without
        // dropping or repeating any.
        assertEquals(withoutAds, posts);
        // Rows 1 to 24 hold 24 distinct texts: 23 posts and the view-more row at position 24.
        assertEquals(24, new java.util.HashSet<>(withoutAds.subList(1, 25)).size());
        assertEquals("看更多|", withoutAds.get(24));
        assertEquals("看更多|", withAds.get(28));
    }

    /** The age text: lifemag rows in seconds, minutes, hours; news rows in hours; the date past a day. */
    @Test
    public void ageTextBranches() throws Exception {
        RecyclerView list = home(0);
        PostLoadingFragment.PostRecyclerViewAdapter adapter = (PostLoadingFragment.PostRecyclerViewAdapter) list.getAdapter();
        long now = java.util.Calendar.getInstance().getTimeInMillis() / 1000;
        // The first seven posts fill the slider, so ages 30 s, 150 s, 7300 s and two days land in
        // rows 1 to 4, the rows ages reads.
        long[] ages = {0, 0, 0, 0, 0, 0, 0, 30, 150, 7300, 2 * 86400, 0};
        List<Post> posts = new ArrayList<>();
        for (long age : ages) {
            Post post = new Post();
            post.setTitle_zh_TW_t("t");
            post.setCategoryTitle_zh_TW_t("政治");
            post.setPublishedAt_dt(String.valueOf(now - age));
            posts.add(post);
        }
        posts.get(8).setCategoryTitle_zh_TW_t(""); // shorter titles than the layouts cut
        posts.get(9).setCategoryTitle_zh_TW_t("政");
        adapter.setPostData(posts);
        String date = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(new java.util.Date((now - 2 * 86400) * 1000));
        // In the lifemag style 30 s gives 約3x秒前, with seconds added by the test's own run time,
        // 150 s gives 約2分鐘前 (150 / 60 = 2), 7300 s gives 約2小時前 (7300 / 3600 = 2) and two days
        // gives the short date.
        assertTrue(ages(list).matches("約3\\d秒前 約2分鐘前 約2小時前 " + date));
        adapter.setPostType(PostLoadingFragment.NEWS_VIEW_TYPE);
        // In the news style ages count in whole hours, so 30 s and 150 s both give 約0小時前.
        assertEquals("約0小時前 約0小時前 約2小時前 " + date, ages(list));
    }

    // ---- the program's start and its screens

    private RecyclerView home(int adZone) throws Exception {
        // Screens.server first resets both zones to 0, so adZone is the only setting that differs
        // between starts.
        Screens.server().setZone("E-AD2", adZone);
        main = Screens.startMain();
        return shown(SuggestionPostLoadingFragment.class);
    }

    /** The list of the visible fragment of that class, once it has rows. */
    private RecyclerView shown(Class<? extends PostLoadingFragment> type) {
        // A one-element array holds the result because the lambda can only assign through an
        // effectively final reference.
        RecyclerView[] list = new RecyclerView[1];
        Screens.waitFor(type.getSimpleName() + " rows", () -> {
            list[0] = find(main.getSupportFragmentManager(), type);
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    private static RecyclerView find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            // A match must be of the asked type, user-visible and showing its view, since a pager
            // keeps neighbouring tab fragments of the same class alive.
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) {
                return f.getView().findViewById(R.id.recycler_view);
            }
            // Otherwise the search goes depth-first into the child fragments of added fragments,
            // where nested tab fragments live.
            RecyclerView found = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the side menu and taps the group, then its child. */
    private void menu(String group, String child) {
        Screens.click(main, R.id.main_menu_btn);
        ExpandableListView menu = main.findViewById(R.id.main_menu_listview);
        // Tapping the group expands it, so the child's row is among the list's views for the
        // second tap.
        tap(menu, group);
        tap(menu, child);
    }

    private static void tap(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Matching the label plus a newline keeps a short label from matching a row whose text
            // only begins with it.
            if (Screens.texts(v).startsWith(text + "\n")) {
                // getPositionForView gives the flat position that the item click listener expects.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                Screens.idle();
                return;
            }
        }
        // Only rows currently laid out are searched; a label off screen fails here and lists the
        // menu's texts.
        throw new AssertionError(text + " not in the menu: " + Screens.texts(list));
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The moves run from 10 to 1000 pixels down, well past the distance that sets off a
        // refresh, and the finger lifts at the last y.
        float[] ys = {10, 40, 200, 600, 1000};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (float y : ys) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[4], 0));
        // One second of looper time lets the spinner's move animation run to its end.
        Screens.idleFor(Duration.ofSeconds(1));
        // The spinner's animation ends in a drawing pass, which Robolectric doesn't make: end it
        // as the device does, which tells the refresh listener.
        View spinner = layout.getChildAt(1);
        // onAnimationEnd is not public, so it is reached by reflection.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    /** The on-screen view of the row, scrolled to. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row's texts as the adapter binds them ("AD" for an ad row, "" for the slider). */
    private static List<String> texts(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Newlines become '|' so each row is one string, e.g. "看更多|" for the view-more row.
            rows.add(adapter.getItemViewType(i) == PostLoadingFragment.AD_VIEW_TYPE ? "AD"
                    : Screens.texts(holder.itemView).replace('\n', '|'));
        }
        return rows;
    }

    /** The post rows' texts without the slider. */
    private static List<String> titles(RecyclerView list) {
        List<String> rows = texts(list);
        // Dropping index 0 removes the slider, so index 0 of the result is adapter position 1.
        return rows.subList(1, rows.size());
    }

    /** The age texts of rows 1 to 4. */
    private static String ages(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder ages = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            ages.append(i > 1 ? " " : "").append(((TextView) holder.itemView.findViewById(R.id.publish_time_text)).getText());
        }
        return ages.toString();
    }

    private static android.webkit.WebView webView(WebViewActivity page) {
        // Idling first lets the activity attach its WebViewFragment before the container is looked
        // up.
        Screens.idle();
        return ((WebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.web_view_container)).getWebView();
    }
}
