/*
 * Checks, in one test so saved state carries over, the three ways SplashActivity sends a launch
 * on. With no saved interests it shows SplashFragment and, after a delay, starts TutorialActivity
 * outside review mode. With interests saved it starts MainActivity at once and adds no fragment.
 * With no active network it shows a dialog whose button finishes splash without starting anything.
 */
package com.torvino;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.SplashActivity;
import com.torvino.ui.activity.TutorialActivity;
import com.torvino.ui.fragment.splash.SplashFragment;
import com.torvino.util.InterestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity, launched as the launcher does, routes the first run, a saved interest file and no network. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashRoutesFirstRunThenSavedInterestsThenNoNetwork() {
        SplashActivity first = launch();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof SplashFragment);
        assertEquals("托維諾新聞\n", Screens.texts(first));
        // At 1400 ms nothing has started; 100 ms later, 1500 in all, the tutorial intent is there,
        // so the delay falls between the two.
        Screens.idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(first).getNextStartedActivity());
        Screens.idleFor(Duration.ofMillis(100));
        Intent tutorial = shadowOf(first).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // review must be present and false, not merely absent, which the default true passed in
        // below would otherwise hide.
        assertTrue(tutorial.hasExtra("review"));
        assertFalse(tutorial.getBooleanExtra("review", true));
        assertTrue(first.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // Three saved interests are enough for splash to skip the tutorial on the next launch.
        InterestHelper.saveInterest(app, InterestHelper.getInterestList(app).subList(0, 3));
        SplashActivity returning = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(returning).getNextStartedActivity().getComponent().getClassName());
        assertTrue(returning.isFinishing());
        assertNull(returning.getSupportFragmentManager().findFragmentById(R.id.main_fragment));

        // Clearing the active network makes the next launch offline; interests are still saved,
        // yet splash starts neither main nor the tutorial.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity offline = launch();
        assertEquals("請連接網路後再試\n確定\n", Screens.dialogTexts());
        assertFalse(offline.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Only after the dialog's button does splash finish, still starting nothing and adding no
        // fragment.
        assertTrue(offline.isFinishing());
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertNull(offline.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
    }

    private static SplashActivity launch() {
        // Runs the activity through create, start and resume, as a launch from the launcher does.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }
}
