package com.torvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvino.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric plays the device. It starts the stand-in server on
 * the port of the torvino.host setting, launches SplashActivity as the launcher would, and prints
 * what the screen shows; when the splash moves on, the screen it opens is printed too.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(java.net.URI.create(System.getProperty("torvino.host")).getPort());
        server.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(Duration.ofMillis(100));
            print(splash);
            idle(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle(Duration.ofSeconds(2));
                print(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static void idle(Duration duration) throws InterruptedException {
        for (long waited = 0; waited < duration.toMillis(); waited += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        collectTexts(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("-- dialog\n");
            collectTexts(dialog.getWindow().getDecorView(), screen);
        }
        System.out.println(screen);
    }

    private static void collectTexts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            screen.append("  [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
