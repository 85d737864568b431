/*
 * Stand-in for the outside library org.lorrerex.library (not served by any registry): the base
 * activity, with only the members this app calls.
 */
package org.lorrerex.library.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * The container that changeFragment(Fragment) replaces into; subclasses set it in their
     * constructors.
     */
    protected int mFragmentContainerId;

    public void changeFragment(Fragment fragment) {
        changeFragment(fragment, mFragmentContainerId, false);
    }

    public void changeFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.replace(containerId, fragment, fragment.getClass().getName()).commit();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Analytics is not rebuilt here: the screen name only goes to the log.
     */
    public void sendScreenAnalytics(String screenName) {
        Log.i("ScreenAnalytics", String.valueOf(screenName));
    }
}
