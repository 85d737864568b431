package com.torvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvino.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import standin.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric plays the device. It starts the stand-in
 * server on the port of the torvino.host setting, launches SplashActivity as the launcher does and
 * prints what the screen shows, again each time the app moves to another screen. The system
 * property start.taps (labels separated by commas) stands for the user's taps: each taps the view
 * that shows that label, and the screen is printed after it.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.taps=下一步,...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Deque<Activity> activities = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(java.net.URI.create(System.getProperty("torvino.host")).getPort());
        server.start();
        try {
            activities.push(Robolectric.buildActivity(SplashActivity.class).setup().get());
            print();
            settle();
            for (String label : System.getProperty("start.taps", "").split(",")) {
                if (!label.isEmpty()) {
                    System.out.println(">> tap " + label);
                    tap(label);
                    settle();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the app work for two seconds, follows the screens it opens and closes, and prints. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // A frame, as a device draws one: scrolls and page turns move on while drawing.
            activities.peek().getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
            Thread.sleep(50);
            Intent next = shadowOf(activities.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, next).setup().get());
            }
            while (activities.size() > 1 && activities.peek().isFinishing()) {
                activities.pop();
            }
        }
        print();
    }

    /** Prints the texts of the screen and of its dialog; "*" marks a picked or selected item. */
    private void print() {
        StringBuilder screen = new StringBuilder("== " + activities.peek().getClass().getSimpleName() + "\n");
        collectTexts(activities.peek().getWindow().getDecorView(), screen, false);
        if (dialog() != null) {
            screen.append("-- dialog\n");
            collectTexts(dialog().getWindow().getDecorView(), screen, false);
        }
        System.out.println(screen);
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the view showing label: a list item through its list, else its clickable ancestor. */
    private void tap(String label) {
        View view = find(dialog() != null ? dialog().getWindow().getDecorView() : activities.peek().getWindow().getDecorView(), label);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        System.out.println("   (nothing shows " + label + ")");
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((view instanceof TextView && label.contentEquals(((TextView) view).getText()))
                || label.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder screen, boolean marked) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        marked |= view.isActivated() || view.isSelected();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(marked ? "* " : "  ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            screen.append(marked ? "* [" : "  [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), screen, marked);
            }
        }
    }
}
