/*
 * Hosts the app's main screens in the main_fragment container. onCreate starts an AdvCheckingTask
 * that queries the ad-check address. A positive value in the response shows FullScreenAdFragment;
 * anything else, including a failed request, goes to launchMainFragment. launchMainFragment shows
 * the tutorial until it has been finished once, and shows MainFragment after that. Every screen
 * change goes through the changeFragment overloads, which replace the fragment in the container
 * with the given animations. Back asks for confirmation before finishing.
 */
package com.torvino.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.ui.fragment.FullScreenAdFragment;
import com.torvino.ui.fragment.FullScreenTutorialFragment;
import com.torvino.ui.fragment.MainFragment;

import org.lorrerex.library.base.BaseActivity;
import org.lorrerex.library.task.JSONTask;
import org.lorrerex.library.util.RequestMethod;
import org.lorrerex.library.util.RestClient;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public static final String PREF_FULLSCREEN_TUTORIAL_VIEWED = "fullscreen_tutorial_viewed";
    public static final String MAIN_FRAGMENT_KEY = "main_fragment";

    private MainFragment mainFragment;

    public MainActivity() {
        // Set in the constructor so the inherited container id is known before any changeFragment
        // call, including the one the ad check triggers.
        mFragmentContainerId = R.id.main_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new AdvCheckingTask().execute();
    }

    /**
     * The shorter overloads default to not adding to the back stack and to a targetLayoutId of 0.
     */
    public void changeFragment(Fragment targetFragment, @AnimRes int enter, @AnimRes int exit) {
        changeFragment(targetFragment, false, enter, exit);
    }

    public void changeFragment(Fragment targetFragment, boolean addToBackStack, @AnimRes int enter, @AnimRes int exit) {
        changeFragment(targetFragment, 0, addToBackStack, enter, exit);
    }

    public void changeFragment(Fragment targetFragment, int targetLayoutId, boolean addToBackStack, @AnimRes int enter, @AnimRes int exit) {
        hideKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // With addToBackStack, the replaced fragment comes back on back. Otherwise the loop queues
        // one pop for each current entry. Because popBackStack runs later, the count stays the
        // same during the loop: with 2 entries, 2 pops are queued, leaving the stack empty.
        if (addToBackStack)
            ft.addToBackStack(null);
        else {
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }
        ft.setCustomAnimations(enter, exit);
        // The fragment is tagged with its class name, so it can later be found by that tag.
        ft.replace(mFragmentContainerId, targetFragment, targetFragment.getClass().getName());
        // The ad check can answer after the activity's state was saved (the user left the app);
        // the screen it picks is still shown when the user comes back.
        ft.commitAllowingStateLoss();
    }

    public void launchMainFragment() {
        // The preferences file and the key share the same constant, and the flag reads false until
        // the tutorial has been finished.
        SharedPreferences preferences = getSharedPreferences(PREF_FULLSCREEN_TUTORIAL_VIEWED, MODE_PRIVATE);
        // MainFragment is created up front. The tutorial listener then shows this same instance,
        // and getMainFragment returns it even while the tutorial is on screen.
        mainFragment = new MainFragment();

        if (preferences.getBoolean(PREF_FULLSCREEN_TUTORIAL_VIEWED, false)) {
            changeFragment(mainFragment, R.anim.slide_in_bottom, android.R.anim.fade_out);
        } else {
            FullScreenTutorialFragment tutorialFragment = new FullScreenTutorialFragment();
            tutorialFragment.setOnTutorialFinishedListener(new FullScreenTutorialFragment.OnTutorialFinishedListener() {
                @Override
                public void onTutorialFinished() {
                    // The flag is written before switching screens, so the tutorial is skipped on
                    // later launches.
                    SharedPreferences.Editor editor = getSharedPreferences(PREF_FULLSCREEN_TUTORIAL_VIEWED, MODE_PRIVATE).edit();
                    editor.putBoolean(PREF_FULLSCREEN_TUTORIAL_VIEWED, true);
                    editor.commit();
                    changeFragment(mainFragment, R.anim.slide_in_top, R.anim.slide_out_bottom);
                }
            });

            changeFragment(tutorialFragment, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: Yes finishes the activity, and No just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_exit_app)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * doInBackground makes the request and records the outcome in isAdvShow. onPostExecute reads
     * only isAdvShow to choose the first screen.
     */
    public class AdvCheckingTask extends JSONTask {
        /**
         * Stays false unless the response parses and carries a value greater than 0.
         */
        private boolean isAdvShow = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            String reqUrl = API.AD_CHECK_ZONE_1_API;
            Log.i("Req Url", reqUrl);
            RestClient restClient = new RestClient(reqUrl);
            // result becomes false on any exception, such as a network error, bad JSON or a
            // missing key. onPostExecute ignores it, so a failure simply leads to the main
            // fragment: a value of 0 gives the main flow, and a value of 2 gives the ad.
            Boolean result = true;

            try {
                restClient.execute(RequestMethod.GET);
                String json = restClient.getResponse();
                JSONObject jsonObject = new JSONObject(json);
                // Throws if the field is missing or not a number, which is then caught below.
                int adZoneValue = jsonObject.getInt("E-AD1");
                isAdvShow = adZoneValue > 0;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Only the flag decides the screen. The success value passed in is not consulted.
            if (isAdvShow) {
                changeFragment(new FullScreenAdFragment(), R.anim.slide_in_bottom, android.R.anim.fade_out);
            } else {
                launchMainFragment();
            }
        }
    }
}
