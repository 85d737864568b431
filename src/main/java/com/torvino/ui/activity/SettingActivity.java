/*
 * Builds the settings screen from activity_setting and wires three controls: the back button
 * closes this activity, the font-size row opens FontSettingActivity, and the tutorial row opens
 * TutorialActivity flagged as a review. Nothing is kept between taps, and each tap on a row starts
 * a new activity on top of this one.
 */
package com.torvino.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvino.R;

import org.lorrerex.library.base.BaseActivity;

/**
 * Settings list: font size, and a replay of the tutorial.
 */
public class SettingActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView fontSizeItem, tutorialItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById finds nothing and
        // setting the listeners throws.
        setContentView(R.layout.activity_setting);

        backButton = findViewById(R.id.setting_back_button);
        fontSizeItem = findViewById(R.id.setting_font_size_item);
        tutorialItem = findViewById(R.id.setting_tutorial_item);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen under the settings.
                finish();
            }
        });
        fontSizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FontSettingActivity.class));
            }
        });
        tutorialItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review mode: the tutorial just closes at the end instead of going on to
                // InterestActivity.
                Intent tutorialIntent = new Intent(SettingActivity.this, TutorialActivity.class);
                tutorialIntent.putExtra("review", true);
                startActivity(tutorialIntent);
            }
        });
    }
}
