/*
 * Walks the first run as a new user meets it: TutorialActivity pages on to InterestActivity, the
 * interest picks are saved and rank the favourite menus, and MainActivity shows an ad or its
 * full-screen tutorial before MainFragment. Later tests pin the rules these screens rest on: how
 * MenuRankHelper orders menus, how InterestHelper stores interests, and the three-pick minimum.
 * Robolectric gives each test fresh app storage, and the server from Screens is started before
 * each one.
 */
package com.torvino;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvino.app.API;
import com.torvino.model.Interest;
import com.torvino.model.Menu;
import com.torvino.ui.activity.InterestActivity;
import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.SettingActivity;
import com.torvino.ui.activity.SplashActivity;
import com.torvino.ui.activity.TutorialActivity;
import com.torvino.ui.fragment.FullScreenAdFragment;
import com.torvino.ui.fragment.FullScreenTutorialFragment;
import com.torvino.ui.fragment.MainFragment;
import com.torvino.util.InterestHelper;
import com.torvino.util.MenuHelper;
import com.torvino.util.MenuRankHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run chain (tutorial, interests, main start), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The test application, whose storage InterestHelper and MenuHelper read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void inactiveZones() throws Exception {
        // The server starts with no ad zone turned on; the ad test turns one on itself.
        Screens.server();
    }

    // ---- the first run, through its screens

    @Test
    public void tutorialStepsThroughItsPagesThenGoesOnToInterestsOrInReviewJustCloses() {
        TutorialActivity firstRun = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ImageView image = firstRun.findViewById(R.id.tutorial_image);
        // Each page shows its drawable until next is clicked; the click on the third page finishes
        // the tutorial and starts InterestActivity.
        for (int page : new int[]{R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3}) {
            assertEquals(page, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertFalse(firstRun.isFinishing());
            Screens.click(firstRun, R.id.tutorial_next_btn);
        }
        assertTrue(firstRun.isFinishing());
        Screens.next(firstRun, InterestActivity.class);

        // Opened from settings the tutorial is in review mode, so the same three clicks finish it
        // without starting anything.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(settings, R.id.setting_tutorial_item);
        TutorialActivity review = Screens.next(settings, TutorialActivity.class);
        for (int i = 0; i < 3; i++) {
            Screens.click(review, R.id.tutorial_next_btn);
        }
        assertTrue(review.isFinishing());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void interestPicksAreSavedAndRankTheFavouritesThenMainOpensNowAndOnNextLaunch() {
        // Going back from the picker only finishes it; no other screen is started.
        InterestActivity left = Robolectric.buildActivity(InterestActivity.class).setup().get();
        Screens.click(left, R.id.interest_prev_btn);
        assertTrue(left.isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());

        InterestActivity picker = Robolectric.buildActivity(InterestActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // The grid holds ten interests, the first three shown as 政治, 財經, 社會, each with an icon.
        assertEquals(10, grid.getCount());
        assertTrue(Screens.texts(picker).contains("政治\n財經\n社會\n"));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.icon_interest)).getDrawable());
        // Positions 0, 1, 7 and 9 hold interests 1, 2, 8 and 10: an interest's id is its position
        // plus one.
        pick(grid, 0, 1, 7, 9);
        Screens.click(picker, R.id.interest_next_btn);
        assertEquals(MainActivity.class.getName(), started(picker));
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(1, 2, 8, 10), interestIds(InterestHelper.getInterestFromStorage(app)));
        // The favourite menus are saved as 21, 22, 42, 41, ranked from the picks rather than in
        // pick order.
        assertEquals(Arrays.asList(21, 22, 42, 41), menuIds(MenuHelper.getFavSelectedMenu(app)));
        // With interests now stored, a new SplashActivity goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), started(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void mainShowsTheActiveAdWhoseCloseGoesOnAndBackAsksBeforeClosing() throws Exception {
        // With zone E-AD1 on, main loads AD_ZONE_1_API into its WebView inside
        // FullScreenAdFragment, and closing the ad moves on to the tutorial fragment.
        Screens.server().setZone("E-AD1", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor("the ad", () -> shown(main) instanceof FullScreenAdFragment);
        assertEquals(API.AD_ZONE_1_API, shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        Screens.click(main, R.id.ad_close_btn);
        assertTrue(shown(main) instanceof FullScreenTutorialFragment);

        // Back asks before leaving: the negative button keeps main and its tutorial, the positive
        // one finishes main.
        main.onBackPressed();
        assertTrue(Screens.dialogTexts().startsWith("確定要離開嗎？\n"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(shown(main) instanceof FullScreenTutorialFragment);
        main.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /** Left while the ad check runs: its answer is kept and shows once the user is back. */
    @Test
    public void mainLeftWhileTheAdCheckRunsShowsItsFirstScreenOnReturn() {
        List<Runnable> checks = new ArrayList<>();
        // The AsyncTask executor only collects tasks, so the ad check runs when the test runs it,
        // after main has been paused, stopped and its state saved.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().saveInstanceState(new Bundle());
        checks.forEach(Runnable::run); // the check answers while the user is away
        Screens.idle();
        controller.start().resume();
        // On return the tutorial fragment is both shown and resumed, so the answer that came while
        // main was stopped is not lost.
        assertTrue(shown(controller.get()) instanceof FullScreenTutorialFragment);
        assertTrue(shown(controller.get()).isResumed());
    }

    // ---- the rules they rest on

    @Test
    public void rankingPutsMenusMatchingMoreInterestsFirstAndKeepsTiesInOrder() {
        List<Interest> all = InterestHelper.getInterestList(app);
        List<Menu> news = MenuHelper.getTodayNewsMenu(app), lifemag = MenuHelper.getLifeMagMenu(app);
        // politics and society are news interests, food a lifemag one: lifemag menus match on it alone
        List<Menu> ranked = MenuRankHelper.rankingMenu(Arrays.asList(all.get(0), all.get(2), all.get(6)),
                Arrays.asList(news.get(6), news.get(1), lifemag.get(1), news.get(0), news.get(3), lifemag.get(2)));
        // The input is news 6, news 1, lifemag 1, news 0, news 3, lifemag 2; in the expected ids
        // the number of matched interests sets the order and input order breaks ties.
        assertEquals(Arrays.asList(20, 21, 41, 23, 26, 42), menuIds(ranked));
    }

    @Test
    public void savedInterestsReadBackWithTheirCategoriesAndIcons() {
        // A fresh test has nothing stored, and the read gives an empty list rather than null.
        assertTrue(InterestHelper.getInterestFromStorage(app).isEmpty());
        List<Interest> all = InterestHelper.getInterestList(app);
        InterestHelper.saveInterest(app, Arrays.asList(all.get(3), all.get(8)));
        List<Interest> read = InterestHelper.getInterestFromStorage(app);
        // Reading back gives whole interests, not just ids: interest 4 comes with its name 國際 and
        // news list [4], interest 9 with lifemag list [203] and the tech icon.
        assertEquals(Arrays.asList(4, 9), interestIds(read));
        assertEquals("國際", read.get(0).getDispName());
        assertEquals(Arrays.asList(4), read.get(0).getNewsList());
        assertEquals(Arrays.asList(203), read.get(1).getLifemagList());
        assertEquals(R.drawable.ic_interest_tech, read.get(1).getIconResId());
    }

    @Test
    public void fewerThanThreeCheckedInterestsOnlyWarn() {
        InterestActivity picker = Robolectric.buildActivity(InterestActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // Clicking position 5 twice unchecks it, leaving 4 and 6: two picks, one short of three.
        pick(grid, 4, 5, 6, 5);
        Screens.click(picker, R.id.interest_next_btn);
        // The warning's only button is 確定; confirming it leaves the picker open, starts nothing
        // and writes no interest file.
        assertEquals("請至少選擇三個感興趣的主題\n確定\n", Screens.dialogTexts());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.getFileStreamPath(InterestHelper.INTEREST_FILE).exists());
        // Adding position 3 makes three picks; they come back as 4, 5, 7, in grid order though 4
        // was picked last.
        pick(grid, 3);
        Screens.click(picker, R.id.interest_next_btn);
        assertEquals(Arrays.asList(4, 5, 7), interestIds(InterestHelper.getInterestFromStorage(app)));
    }

    @Test
    public void theFullScreenTutorialIsShownUntilItsTwoImagesAreClickedThrough() {
        // A first MainActivity shows FullScreenTutorialFragment with image 1, image 2 after one
        // click, then MainFragment after the second.
        MainActivity firstRun = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor("the first fragment", () -> shown(firstRun) != null);
        ImageView image = firstRun.findViewById(R.id.tutorial_image_btn);
        assertEquals(R.drawable.full_screen_tutorial_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        Screens.click(firstRun, R.id.tutorial_image_btn);
        assertEquals(R.drawable.full_screen_tutorial_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(shown(firstRun) instanceof FullScreenTutorialFragment);
        Screens.click(firstRun, R.id.tutorial_image_btn);
        assertTrue(shown(firstRun) instanceof MainFragment);

        // The tutorial counts as seen, so a second MainActivity goes straight to MainFragment.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor("the first fragment", () -> shown(later) != null);
        assertTrue(shown(later) instanceof MainFragment);
    }

    private static void pick(GridView grid, int... positions) {
        // Each click uses the laid-out child at that position, so the positions must be on screen;
        // a repeated position toggles the item back.
        for (int i : positions) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
    }

    /**
     * Presses a button of the latest dialog, then idles so its listener's effects, such as
     * finishing, can be checked.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
    }

    private static Fragment shown(FragmentActivity activity) {
        // The fragment in the main_fragment container, or null while none has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static String started(Activity from) {
        // getNextStartedActivity also takes the intent off the shadow's queue, so a second call
        // sees the next one; with nothing started this throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<Integer> interestIds(List<Interest> interests) {
        // Ids in list order, for comparing with expected lists.
        List<Integer> ids = new ArrayList<>();
        for (Interest interest : interests) {
            ids.add(interest.getId());
        }
        return ids;
    }

    private static List<Integer> menuIds(List<Menu> menus) {
        List<Integer> ids = new ArrayList<>();
        for (Menu menu : menus) {
            ids.add(menu.getId());
        }
        return ids;
    }
}
