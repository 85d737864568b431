package com.torvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.SplashActivity;
import com.torvino.util.InterestHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server on the port of the torvino.host setting, waiting for
 * the app's background work, and reading what a screen shows.
 */
public final class Screens {
    private static ContentServer server;

    private Screens() {
    }

    /**
     * The stand-in server, started once; every ad zone is set inactive.
     */
    public static ContentServer server() throws IOException {
        if (server == null) {
            server = new ContentServer(URI.create(System.getProperty("torvino.host")).getPort());
            server.start();
        }
        server.setZone("E-AD1", 0);
        server.setZone("E-AD2", 0);
        return server;
    }

    /** Stops the stand-in server, as when the network is down; server() starts it again. */
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Clicks the activity's view with that id and runs what the click set off. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, as time passes on a device. */
    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The program's start for a returning user: three interests saved and the full-screen tutorial
     * seen, so SplashActivity goes straight to MainActivity; returns it once MainFragment shows.
     */
    public static MainActivity startMain() {
        Context app = RuntimeEnvironment.getApplication();
        InterestHelper.saveInterest(app, InterestHelper.getInterestList(app).subList(0, 3));
        app.getSharedPreferences(MainActivity.PREF_FULLSCREEN_TUTORIAL_VIEWED, 0).edit()
                .putBoolean(MainActivity.PREF_FULLSCREEN_TUTORIAL_VIEWED, true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shownMain(next(splash, MainActivity.class));
    }

    /** The MainActivity once its MainFragment has a view. */
    public static MainActivity shownMain(MainActivity main) {
        waitFor("MainFragment", () -> main.getMainFragment() != null && main.getMainFragment().getView() != null);
        return main;
    }

    /** Creates, starts and resumes the activity that from last started, with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("Expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of the visible views under view, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog last shown, or null when none is showing. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
