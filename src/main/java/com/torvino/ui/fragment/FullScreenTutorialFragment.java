/*
 * Steps through two full-screen tutorial images on one image button, showing the next image on
 * each tap and, after the last, notifying a listener set through setOnTutorialFinishedListener.
 */
package com.torvino.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torvino.R;

import org.lorrerex.library.base.BaseFragment;

public class FullScreenTutorialFragment extends BaseFragment {

    public interface OnTutorialFinishedListener {
        void onTutorialFinished();
    }

    private OnTutorialFinishedListener onTutorialFinishedListener;
    private ImageView tutorialButton;
    int[] tutorials = {R.drawable.full_screen_tutorial_1, R.drawable.full_screen_tutorial_2};
    /**
     * Index of the next image to show; initView shows tutorials[0] and moves it to 1.
     */
    int index = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.fragment_full_screen_tutorial);

        tutorialButton = getViewById(R.id.tutorial_image_btn);
        tutorialButton.setImageDrawable(getBaseActivity().getResources().getDrawable(tutorials[index++]));
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two images the first tap shows image 2 and sets index to 2; every later tap
                // fails this test and calls the listener again, and does nothing if no listener is
                // set.
                if (index < tutorials.length) {
                    tutorialButton.setImageDrawable(getBaseActivity().getResources().getDrawable(tutorials[index++]));
                } else {
                    if (onTutorialFinishedListener != null) {
                        onTutorialFinishedListener.onTutorialFinished();
                    }
                }
            }
        });
    }

    public void setOnTutorialFinishedListener(OnTutorialFinishedListener onTutorialFinishedListener) {
        this.onTutorialFinishedListener = onTutorialFinishedListener;
    }
}
