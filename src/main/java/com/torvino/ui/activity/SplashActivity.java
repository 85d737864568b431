/*
 * Runs the launch screen: with no network it shows a message dialog whose confirm button closes
 * the activity; otherwise it opens MainActivity when an interest file is already saved and shows
 * SplashFragment when none is. GetLatestVersionTask asks the server for the latest Android version
 * in the background and compares it with the installed one, then on the UI thread either prepares
 * update-prompt options or falls back to SplashFragment. finishAndStartMainActivity is the public
 * exit that replaces this screen with MainActivity.
 */
package com.torvino.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.app.App;
import com.torvino.ui.fragment.splash.SplashFragment;
import com.torvino.util.AppUtil;
import com.torvino.util.DialogHelper;
import com.torvino.util.picasso.NetworkHelper;

import java.io.File;

import org.lorrerex.library.base.BaseActivity;
import org.lorrerex.library.task.JSONTask;
import org.lorrerex.library.util.RequestMethod;
import org.lorrerex.library.util.RestClient;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    public JSONObject bannerJson;

    private int fragmentIndex = 0;

    public SplashActivity() {
        // Set in the constructor so the container is in place before onCreate calls
        // changeFragment.
        mFragmentContainerId = R.id.main_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The network check comes first, so without a connection neither the interest check nor
        // any fragment change runs.
        if (!NetworkHelper.isNetworkConnected(this)) {
            DialogHelper.showMessageDialog(this, R.string.please_connect_network, R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            if (checkInterest()) {
                // finish() after startActivity removes the splash screen from the back stack, so
                // Back from MainActivity does not return here.
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            } else {
                // No interest saved yet, show the splash fragment
                changeFragment(new SplashFragment());
            }
        }
    }

    /**
     * Only the file's presence counts, not its contents; getFileStreamPath resolves the name
     * inside the app's private files directory.
     */
    public boolean checkInterest() {
        File interestFile = getFileStreamPath("interest_file.json");
        return interestFile.exists();
    }

    /**
     * Same hand-off as in onCreate, but with FLAG_ACTIVITY_NO_ANIMATION so MainActivity appears
     * without a transition.
     */
    public void finishAndStartMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mainIntent);
        finish();
    }

    public class GetLatestVersionTask extends JSONTask {
        @Override
        protected Boolean doInBackground(Object... params) {
            // Starts false so that any network, parse or missing-field failure below reports "no
            // update needed".
            Boolean result = false;
            RestClient rest = new RestClient(API.buildNormalUrl("version", "platform=android"));
            try {
                rest.execute(RequestMethod.GET);
                jsonObjectResponse = new JSONObject(rest.getResponse());

                // compareVersion(current, server) below 0 means the installed version is older;
                // for example current "1.2" and server "1.3" sets result to true, equal versions
                // leave it false.
                String currentVersionName = AppUtil.getAppVersionName(getApplicationContext());
                try {
                    String newVersionName = jsonObjectResponse.getString("version");
                    Log.d("UpdateFunction", newVersionName);

                    if (AppUtil.compareVersion(currentVersionName, newVersionName) < 0) {
                        // Needs update
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // When an update is needed, the app language is switched for the three listed Android
            // locales and a bundle of dialog options is filled; any other outcome shows
            // SplashFragment instead.
            if (result) {
                Boolean normalLang = true;
                if (App.getAndroidLang().equals("zh_rTW")) {
                    App.changeLanguage("zh_rTW");
                } else if (App.getAndroidLang().equals("zh_rCN")) {
                    App.changeLanguage("zh_rCN");
                } else if (App.getAndroidLang().equals("pt")) {
                    App.changeLanguage("pt");
                } else {
                    normalLang = false;
                }

                Bundle b = new Bundle();
                b.putBoolean("top", true);
                b.putBoolean("closeButton", false);
                b.putBoolean("titleShow", false);
                b.putBoolean("closeOutside", false);
                b.putString("content", (normalLang) ? getString(R.string.need_update) : getString(R.string.need_update));

                String confirmButtonString;

                if (normalLang) {
                    confirmButtonString = getString(R.string.confirm);
                } else {
                    confirmButtonString = getString(R.string.confirm);
                }
                b.putString("confirmButtonString", confirmButtonString);
            } else {
                changeFragment(new SplashFragment());
            }
        }
    }

    private void checkUpdate() {
        new GetLatestVersionTask().execute();
    }

    public void nextFragment() {
        fragmentIndex++;
    }
}
