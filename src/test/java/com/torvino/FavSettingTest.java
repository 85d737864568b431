/*
 * Drives three screens under Robolectric: the in-app browser for outside pages, the favourite-menu
 * editor, and the font size setting as it reaches a post page. Clicks go through real views and
 * touch events, and effects are read back from shadows, started intents and the menu storage
 * behind MenuHelper. Screens and MenuTest supply the server, activity hand-off and idling. The
 * saved font size is read only indirectly, through the query a fresh WebViewActivity adds to a
 * post URL.
 */
package com.torvino;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvino.model.Post;
import com.torvino.ui.activity.EditFavActivity;
import com.torvino.ui.activity.ExternalWebViewActivity;
import com.torvino.ui.activity.FontSettingActivity;
import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.SettingActivity;
import com.torvino.ui.activity.TutorialActivity;
import com.torvino.ui.activity.WebViewActivity;
import com.torvino.util.MenuHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavSettingTest {

    /** The page loads, links stay inside, back/forward walk the history, reload, share, close. */
    @Test
    public void externalPageWalksItsHistory() throws Exception {
        // host() reads torvino.host, so without that property the URL would start with the text
        // null.
        String url = host() + "zh_TW/news/fact/mobile/new";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalWebViewActivity.class).putExtra("param_url", url);
        ExternalWebViewActivity page = Robolectric.buildActivity(ExternalWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // With an empty history the back button must not call goBack at all, so the count stays
        // zero.
        page.findViewById(R.id.web_view_prev_button).performClick(); // no history yet
        assertEquals(0, shadow.getGoBackInvocations());

        // Returning false leaves the link to the WebView itself, and no activity is started for
        // it.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url + "?a=1"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // Two history entries, the page then the link, let back and forward each move one step,
        // checked through getUrl.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "?a=1");
        page.findViewById(R.id.web_view_prev_button).performClick();
        assertEquals(url, web.getUrl());
        page.findViewById(R.id.web_view_next_button).performClick();
        assertEquals(url + "?a=1", web.getUrl());
        // Reload is only counted on the shadow, once per click.
        page.findViewById(R.id.web_view_refresh_button).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        // Share starts a chooser: the ACTION_SEND intent sits inside the started intent as
        // EXTRA_INTENT and carries the page URL as its text.
        page.findViewById(R.id.web_view_share_button).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        page.findViewById(R.id.web_view_close_button).performClick();
        assertTrue(page.isFinishing());
    }

    /** Remove, add, swipe and drag; close saves both lists and the home tabs follow them. */
    @Test
    public void editedFavouritesBecomeTheHomeTabs() throws Exception {
        // The favourites button hands over to EditFavActivity and finishes main.
        MainActivity main = MenuTest.startMain();
        main.findViewById(R.id.fav_button).performClick();
        assertTrue(main.isFinishing());
        // The editor is taken from the intent main started; idling lets both lists lay out before
        // holders are looked up by position.
        EditFavActivity edit = Screens.next(main, EditFavActivity.class);
        Screens.idle();
        RecyclerView selected = edit.findViewById(R.id.fav_selected_recycled_view);
        RecyclerView deselected = edit.findViewById(R.id.fav_deselected_list_view);
        // 政治 美食 財經 旅遊 | 即時 社會 …
        button(selected, 1, R.id.fav_remove_btn).performClick(); // 美食 to the end of the other list
        // Each click is followed by idling so the moved item is in place before the next lookup by
        // adapter position.
        Screens.idle();
        button(deselected, 0, R.id.fav_remove_btn).performClick(); // 即時 appended
        Screens.idle();
        // Half the first row's height, the middle of row 0, used as the y of both gestures.
        float y = selected.findViewHolderForAdapterPosition(0).itemView.getHeight() / 2f;
        drag(selected, 20, y, 400, y); // 政治 swiped to the other list
        // After the steps above the selected list is 財經 旅遊 即時, so row 0 is 財經; the drag starts 10
        // pixels inside its reorder handle and moves 70 pixels down, past 旅遊.
        float x = button(selected, 0, R.id.fav_reorder_handle).getLeft() + 10;
        drag(selected, x, y, x, y + 70); // 財經 below 旅遊
        edit.findViewById(R.id.close_btn).performClick();
        assertTrue(edit.isFinishing());

        // Close starts MainActivity again; after the two home entries its tabs follow the saved
        // order 旅遊, 財經, 即時.
        MainActivity again = Screens.shownMain(Screens.next(edit, MainActivity.class));
        Screens.idle();
        assertTrue(Screens.texts(again).startsWith("首頁\n首頁\n旅遊\n財經\n即時\n"));
        // The deselected list keeps its order and gains items at its end, 美食 from the remove
        // button and then 政治 from the swipe, while 即時 has left it.
        assertEquals("[Menu{23, 社會}, Menu{24, 國際}, Menu{25, 體育}, Menu{26, 娛樂}, Menu{40, 精選}, Menu{43, 科技}, "
                + "Menu{44, 健康}, Menu{31, 晨光日報}, Menu{32, 海港晚報}, Menu{33, 山城新聞}, Menu{41, 美食}, Menu{21, 政治}]",
                MenuHelper.getFavDeselectedMenu(again).toString());
    }

    /** Back saves as close does; leaving the app without it keeps the saved favourites. */
    @Test
    public void backSavesTheFavourites() throws Exception {
        Screens.server();
        // Set up directly, so the editor is the only screen and starts from the stored default
        // favourites.
        EditFavActivity edit = Robolectric.setupActivity(EditFavActivity.class);
        Screens.idle();
        button((RecyclerView) edit.findViewById(R.id.fav_selected_recycled_view), 0, R.id.fav_remove_btn).performClick();
        Screens.idle();
        // Removing 政治 changes only the list on screen: storage still holds all four until the
        // editor is left.
        assertEquals("[Menu{21, 政治}, Menu{41, 美食}, Menu{22, 財經}, Menu{42, 旅遊}]", MenuHelper.getFavSelectedMenu(edit).toString());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // Back both finishes the editor and starts MainActivity, as close does.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // Now the stored selected list lacks 政治 and the deselected one ends with it.
        assertEquals("[Menu{41, 美食}, Menu{22, 財經}, Menu{42, 旅遊}]", MenuHelper.getFavSelectedMenu(edit).toString());
        assertTrue(MenuHelper.getFavDeselectedMenu(edit).toString().endsWith("Menu{21, 政治}]"));
    }

    /** The tutorial in review mode; the font size on the seek bar, saved by back and sent. */
    @Test
    public void fontSizeIsSavedAndSent() throws Exception {
        Screens.server();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // The tutorial item starts TutorialActivity with review set true, the flag under which the
        // tutorial closes at its end instead of going on.
        settings.findViewById(R.id.setting_tutorial_item).performClick();
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra("review", false));
        assertEquals("fontsize=14.0", sentFontSize()); // nothing saved yet

        settings.findViewById(R.id.setting_font_size_item).performClick();
        FontSettingActivity font = Screens.next(settings, FontSettingActivity.class);
        SeekBar bar = font.findViewById(R.id.seekBar);
        TextView preview = font.findViewById(R.id.preview_text);
        // The bar has four steps, 0 to 3; the preview size follows the step, reading back 14 at 0,
        // 20 at 3 and 18 at 2.
        assertEquals(3, bar.getMax());
        assertEquals(0, bar.getProgress());
        assertEquals(14f, preview.getTextSize(), 0.01);
        bar.setProgress(3);
        assertEquals(20f, preview.getTextSize(), 0.01);
        bar.setProgress(2);
        assertEquals(18f, preview.getTextSize(), 0.01);
        assertEquals("fontsize=14.0", sentFontSize()); // not saved before back
        font.findViewById(R.id.setting_font_back_button).performClick();
        assertTrue(font.isFinishing());
        // Back saves step 2, and a post page opened afterwards sends it as fontsize=18.0.
        assertEquals("fontsize=18.0", sentFontSize());
        // A new FontSettingActivity puts the saved step 2 back on its bar.
        assertEquals(2, ((SeekBar) Robolectric.setupActivity(FontSettingActivity.class).findViewById(R.id.seekBar)).getProgress());
    }

    private static String host() {
        return System.getProperty("torvino.host");
    }

    /** The query WebViewActivity adds to a post's page. */
    private static String sentFontSize() {
        // A Post with only a url is enough for WebViewActivity to load it; the query of the URL
        // the WebView last loaded is returned, such as fontsize=14.0 when nothing is saved.
        Post post = new Gson().fromJson("{\"url\":\"" + host() + "post/1\"}", Post.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.PARAM_POST, post);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return android.net.Uri.parse(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()).getQuery();
    }

    private static android.view.View button(RecyclerView list, int position, int id) {
        // Works only for a row that is laid out: findViewHolderForAdapterPosition gives null
        // otherwise and the itemView access throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A finger down, moved in steps and lifted, as ItemTouchHelper reads it. */
    private static void drag(RecyclerView list, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, 16 ms apart and each a tenth of the way, let ItemTouchHelper pass its touch
        // slop and follow the finger; from x 20 to 400 each step is 38 pixels.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The lift at 200 ms ends the gesture at the target, and a second of idling lets the swipe
        // or drop settle before the lists are read.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        Screens.idleFor(Duration.ofSeconds(1));
    }
}
