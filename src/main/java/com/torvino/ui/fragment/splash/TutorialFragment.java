/*
 * Steps through a fixed sequence of tutorial images in one ImageView, moving on at each tap of the
 * next button and closing the host activity after the last one. The review argument, read once in
 * initView, decides whether finishing also starts InterestActivity. pageIndex is the only state
 * shared by the click listener and the image, and it lasts only as long as this fragment instance.
 */
package com.torvino.ui.fragment.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torvino.R;
import com.torvino.ui.activity.InterestActivity;

import org.lorrerex.library.base.BaseFragment;

/**
 * Shows the tutorial pages one at a time. After the last page a review just closes, while the
 * first run goes on to InterestActivity.
 */
public class TutorialFragment extends BaseFragment {
    private final int[] pages = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};
    private int pageIndex = 0;
    private boolean isReview;
    private ImageView tutorialImage;
    private Button nextButton;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.fragment_tutorial);

        isReview = Boolean.TRUE.equals(optArgument("review"));

        tutorialImage = getViewById(R.id.tutorial_image);
        nextButton = getViewById(R.id.tutorial_next_btn);

        tutorialImage.setImageResource(pages[pageIndex]);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, taps at index 0 and 1 move to 1 and 2, and the tap at index 2
                // ends the tutorial, so pageIndex never passes pages.length - 1.
                if (pageIndex < pages.length - 1) {
                    pageIndex++;
                    tutorialImage.setImageResource(pages[pageIndex]);
                } else {
                    finishTutorial();
                }
            }
        });
    }

    private void finishTutorial() {
        if (!isReview) {
            startActivity(new Intent(getBaseActivity(), InterestActivity.class));
        }
        getBaseActivity().finish();
    }
}
