package com.torvino.ui.fragment.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torvino.R;
import com.torvino.ui.activity.TutorialActivity;

import org.lorrerex.library.base.BaseFragment;

/**
 * First-run splash: after a short pause it moves on to the tutorial and closes the host, so Back
 * does not return here.
 */
public class SplashFragment extends BaseFragment {
    private static final long SPLASH_DELAY_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable startTutorialRunnable = new Runnable() {
        @Override
        public void run() {
            Intent tutorialIntent = new Intent(getBaseActivity(), TutorialActivity.class);
            tutorialIntent.putExtra("review", false);
            startActivity(tutorialIntent);
            getBaseActivity().finish();
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.fragment_splash);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        handler.postDelayed(startTutorialRunnable, SPLASH_DELAY_MILLIS);
    }

    @Override
    public void onDestroyView() {
        // Leaving early (e.g. Back during the pause) must not start the tutorial later.
        handler.removeCallbacks(startTutorialRunnable);
        super.onDestroyView();
    }
}
