/*
 * Robolectric tests of the search bar and advanced search of MainActivity. Each test starts with
 * the search bar already open. It then types keywords, switches tabs, fills and submits
 * AdvanceSearchActivity, or calls SearchTabFragment.advanceSearch directly. Finally it checks the
 * row count and visible texts of the list in the "Search Result" fragment. results(count) checks
 * for an exact row count, pick drives the form's DatePickerDialog, and day builds midnight-UTC
 * dates in 2026.
 */
package com.torvino;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvino.app.API;
import com.torvino.model.Menu;
import com.torvino.model.Post;
import com.torvino.ui.activity.AdvanceSearchActivity;
import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.WebViewActivity;
import com.torvino.ui.fragment.SearchTabFragment;
import com.torvino.util.MenuHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and advanced search, from the search button of MainFragment. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;

    /**
     * Runs before every test, so each one begins with the search box and its tabs showing.
     */
    @Before
    public void openSearch() throws Exception {
        Screens.server();
        main = Screens.startMain();
        Screens.click(main, R.id.main_search_btn);
    }

    @Test
    public void searchListsMatchesOfTheTabThirtyAPageAndCancelCloses() {
        EditText box = main.findViewById(R.id.main_search_text);
        box.setText("與");
        // IME_ACTION_SEARCH starts the search the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page is expected to hold exactly 30 matches.
        RecyclerView list = results(30);
        assertTrue(Screens.texts(main).contains("青嵐市議會通過公園綠地維護預算"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the first result opens too
        // The row click must start WebViewActivity carrying the clicked Post under PARAM_POST, so
        // its title has to equal the first row's.
        Post first = (Post) Screens.next(main, WebViewActivity.class).getIntent().getSerializableExtra(WebViewActivity.PARAM_POST);
        assertEquals("青嵐市議會通過公園綠地維護預算", first.getTitle_zh_TW_t());
        // Row 29 is the last row of the first page, so reaching it is expected to load the next
        // page, which brings the list to 33 rows.
        list.scrollToPosition(29);
        results(33);

        Screens.click(main, R.id.search_tab_lifemag);
        // Switching tabs removes the old result fragment, and none exists until a new search runs.
        assertNull(result());
        box.setText("散步");
        // Enter sent as a key down and up pair covers the hardware key path rather than the editor
        // action.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        results(2);
        assertTrue(Screens.texts(main).contains("山城老街一日散步路線"));

        Screens.click(main, R.id.main_search_cancel_btn);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_btn).getVisibility());
        // After cancel the tab row is gone, so the tab label 生活誌 is no longer among the texts.
        assertFalse(Screens.texts(main).contains("生活誌"));
    }

    @Test
    public void advancedSearchBringsItsChoicesBackToTheList() {
        Screens.click(main, R.id.advance_search_btn);
        // The form is started for a result, so the test builds it from that same intent.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AdvanceSearchActivity form = Robolectric.buildActivity(AdvanceSearchActivity.class, started.intent).setup().get();
        ((Spinner) form.findViewById(R.id.advance_search_category_spinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.advance_search_paper_spinner)).setSelection(1);
        // Months are Calendar's zero-based constants, while the form shows them one-based
        // (11/24/2026, as checked below).
        pick(form, R.id.advance_search_date_from_image_btn, 2026, Calendar.NOVEMBER, 24);
        pick(form, R.id.advance_search_date_to_image_btn, 2026, Calendar.DECEMBER, 10);
        ((EditText) form.findViewById(R.id.advance_search_keyword_text)).setText("與");
        // Spinner position 1 shows 政治 and 晨光日報. The sort row already reads 最新 without being
        // touched.
        assertTrue(Screens.texts(form).contains("政治\n報紙\n晨光日報\n排序\n最新\n日期\n11/24/2026\n至\n12/10/2026\n"));
        form.findViewById(R.id.advance_search_btn).performClick();
        assertTrue(form.isFinishing());
        // Hands the form's result code and intent back to main, as onActivityResult would receive
        // them.
        shadowOf(main).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // 政治 of 晨光日報 with 與 between the dates, newest first.
        results(5);
        assertTrue(main.findViewById(R.id.search_tab_today_news).isSelected());
        // Each row reads title, then summary, then paper name.
        assertTrue(Screens.texts(main).contains("白沙鎮成立跨局處觀光推動小組\n白沙鎮小組將整合節慶活動與地方特色產業資源。\n晨光日報\n"));
        assertTrue(Screens.texts(main).contains("松澗縣公告明年度社區營造補助"));
    }

    @Test
    public void theFormChecksKeywordAndDatesSwitchesThePaperRowAndCloseReturnsNothing() {
        // Built without an intent, as if opened on its own.
        AdvanceSearchActivity form = Robolectric.buildActivity(AdvanceSearchActivity.class).setup().get();
        form.findViewById(R.id.advance_search_btn).performClick();
        // An empty keyword shows a dialog with the message and an OK button, and the form stays
        // open.
        assertEquals("請輸入關鍵字\n確定\n", Screens.dialogTexts());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.advance_search_keyword_text)).setText("散步");
        pick(form, R.id.advance_search_date_from_image_btn, 2026, Calendar.DECEMBER, 11);
        // A start date of 12/11 after an end date of 12/10 fails the date-order check even though
        // a keyword is set.
        pick(form, R.id.advance_search_date_to_image_btn, 2026, Calendar.DECEMBER, 10);
        form.findViewById(R.id.advance_search_btn).performClick();
        assertEquals("開始日期不可晚於結束日期\n確定\n", Screens.dialogTexts());
        assertFalse(form.isFinishing());

        Spinner area = form.findViewById(R.id.advance_search_area_spinner);
        area.setSelection(1);
        // Lets the spinner's selection listener run before the texts are read.
        Screens.idle();
        // The lifemag area shows 精選 and drops the paper row, and position 0 brings 今日新聞, 即時 and
        // 全部報紙 back.
        assertTrue(Screens.texts(form).contains("區域\n生活誌\n分類\n精選\n排序\n"));
        area.setSelection(0);
        Screens.idle();
        assertTrue(Screens.texts(form).contains("區域\n今日新聞\n分類\n即時\n報紙\n全部報紙\n排序\n"));

        form.findViewById(R.id.advance_search_close_btn).performClick();
        assertTrue(form.isFinishing());
        // Closing gives RESULT_CANCELED and no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        assertNull(shadowOf(form).getResultIntent());
    }

    @Test
    public void advanceSearchSelectsTheAreaTabAndFiltersOnlyByWhatWasChosen() {
        SearchTabFragment tab = (SearchTabFragment) main.getSupportFragmentManager().findFragmentByTag("fragment");
        Menu lifemagAll = MenuHelper.getLifeMagMenu(main).get(0);
        // Sorting is on and no paper menu is passed (null), with dates from Nov 1 to Dec 31.
        tab.advanceSearch(API.SearchType.LIFEMAG, true, lifemagAll, null, day(11, 1), day(12, 31), "散步");
        results(2);
        assertTrue(main.findViewById(R.id.search_tab_lifemag).isSelected());
        assertFalse(main.findViewById(R.id.search_tab_today_news).isSelected());
        // Newest first puts 每天散步三十分鐘的好處 ahead of 山城老街一日散步路線 in the joined texts.
        assertTrue(Screens.texts(main).indexOf("每天散步三十分鐘的好處") < Screens.texts(main).indexOf("山城老街一日散步路線"));

        // 全部報紙 has no company: every paper; sort off: the server's order; dates go as seconds.
        Menu politics = MenuHelper.getTodayNewsMenu(main).get(1);
        Menu allPapers = MenuHelper.getNewsPaperMenu(main).get(0);
        tab.advanceSearch(API.SearchType.NEWS, false, politics, allPapers, day(12, 1), day(12, 6), "與");
        results(7);
        assertTrue(main.findViewById(R.id.search_tab_today_news).isSelected());
        assertTrue(Screens.texts(main).contains("松澗縣公布年度施政滿意度調查\n松澗縣調查顯示民眾最重視環境整潔與圖書館服務。\n海港晚報\n"));
        // Rows from two different papers show that no paper filter was applied.
        assertTrue(Screens.texts(main).contains("白沙鎮公布年度施政滿意度調查\n白沙鎮調查顯示民眾最重視環境整潔與圖書館服務。\n山城新聞\n"));
    }

    private Fragment result() {
        return main.getSupportFragmentManager().findFragmentByTag("Search Result");
    }

    /** The result list once it holds count rows. */
    private RecyclerView results(int count) {
        // The condition holds only once the fragment, its view and an adapter with exactly count
        // rows all exist, so a list that overshoots never matches.
        Screens.waitFor(count + " results", () -> result() != null && result().getView() != null
                && ((RecyclerView) result().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == count);
        Screens.idle();
        return result().getView().findViewById(R.id.recycler_view);
    }

    /** Opens the date picker of the button, taps the day and OK. */
    private static void pick(Activity form, int button, int year, int month, int day) {
        form.findViewById(button).performClick();
        Screens.idle();
        // The picker lives in the platform fragment manager, not the support one, under the tag
        // from R.string.select_date.
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag(form.getString(R.string.select_date));
        picker.onDayOfMonthSelected(year, month, day);
        // Selecting the day alone leaves the form unchanged; the OK click is what delivers the
        // date.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Screens.idle();
    }

    private static Calendar day(int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields, so the result is midnight UTC.
        c.clear();
        // The month is one-based here, so day(12, 1) gives 2026-12-01 00:00 UTC.
        c.set(2026, month - 1, day);
        return c;
    }
}
