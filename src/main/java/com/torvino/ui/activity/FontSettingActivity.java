/*
 * Lets the user choose a text size from four fixed values with a seek bar and previews each choice
 * on a sample text. The choice is stored as a float in the SharedPreferences named after the app,
 * under API.FONT_SIZE_SETTING, only when the back button is pressed.
 */
package com.torvino.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvino.R;
import com.torvino.app.API;

import java.util.Arrays;

import org.lorrerex.library.base.BaseActivity;

public class FontSettingActivity extends BaseActivity {
    /**
     * Kept in ascending order because binarySearch below turns a saved size into a seek-bar index.
     * The progress value is used directly as an index into this array, so it must stay within
     * 0..3; for example, 18f maps to progress 2.
     */
    private static final float[] fontSizes = new float[] {14f, 16f, 18f, 20f};
    private ImageButton backButton;
    private SeekBar seekBar;
    private TextView previewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_font_size);

        seekBar = findViewById(R.id.seekBar);
        previewText = findViewById(R.id.preview_text);
        backButton = findViewById(R.id.setting_font_back_button);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // With nothing saved yet, this falls back to 14f, the first entry, which gives progress 0.
        float size = sharedPreferences.getFloat(API.FONT_SIZE_SETTING, fontSizes[0]);
        previewText.setTextSize(size);
        seekBar.setProgress(Arrays.binarySearch(fontSizes, size));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes only the preview; nothing is saved while the bar is moving.
                previewText.setTextSize(fontSizes[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();
                // The stored value is looked up from the current progress. commit writes it at
                // once, before the activity finishes.
                editor.putFloat(API.FONT_SIZE_SETTING, fontSizes[seekBar.getProgress()]);
                editor.commit();
                Toast.makeText(FontSettingActivity.this, "已更改字體大小", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
