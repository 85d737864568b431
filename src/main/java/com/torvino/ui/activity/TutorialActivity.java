/*
 * Hosts the tutorial: onCreate reads the boolean "review" extra from the launching intent,
 * defaulting to false, and passes it on in the arguments of a new TutorialFragment shown in the
 * main fragment container.
 */
package com.torvino.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvino.R;
import com.torvino.ui.fragment.splash.TutorialFragment;

import org.lorrerex.library.base.BaseActivity;

public class TutorialActivity extends BaseActivity {
    private boolean isReview;

    public TutorialActivity() {
        mFragmentContainerId = R.id.main_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // A caller that omits the extra gets false, which is then forwarded to the fragment under
        // the same "review" key.
        isReview = getIntent().getBooleanExtra("review", false);

        Fragment tutorialFragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putBoolean("review", isReview);
        tutorialFragment.setArguments(args);
        changeFragment(tutorialFragment);
    }
}
