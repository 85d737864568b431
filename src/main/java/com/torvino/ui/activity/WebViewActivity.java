/*
 * Shows one post in an embedded web view: onCreate takes the Post passed under PARAM_POST, rejects
 * it unless it has a URL starting with "http", appends the saved font size to that URL and hands
 * it to a WebViewFragment. The title bar shows the post's category title, the back button closes
 * the activity, and the share button sends the post's URL through the system share chooser.
 */
package com.torvino.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.model.Post;
import com.torvino.ui.fragment.WebViewFragment;

import org.lorrerex.library.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    public static final String PARAM_POST = "param_post";
    private ImageButton prevButton;
    private ImageButton shareButton;
    private WebViewFragment webViewFragment;
    private Post selectedPost;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        prevButton = findViewById(R.id.web_view_prev_button);
        shareButton = findViewById(R.id.web_view_share_button);
        titleText = findViewById(R.id.web_view_title);

        selectedPost = (Post) getIntent().getSerializableExtra(PARAM_POST);
        // The prefix test accepts both http and https URLs; return is needed after finish() so the
        // rest of onCreate never runs with a null post.
        if (selectedPost == null || selectedPost.getUrl() == null || !selectedPost.getUrl().startsWith("http")) {
            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i("Post URL : ", selectedPost.getUrl());
        // Reads the font size from the preferences file named after the app, falling back to 14
        // when nothing is saved.
        float size = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getFloat(API.FONT_SIZE_SETTING, 14);
        Log.i("Font Size", String.valueOf(size));
        // The size is appended as a float string, so a URL with query id=5 becomes
        // id=5&fontsize=14.0 under the default.
        Uri uri = Uri.parse(selectedPost.getUrl()).buildUpon().appendQueryParameter("fontsize", String.valueOf(size)).build();
        Log.i(" with font size : ", uri.toString());
        webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("param_url", uri.toString());
        webViewFragment.setArguments(args);

        changeFragment(webViewFragment, R.id.web_view_container, false);

        titleText.setText(selectedPost.getCategoryTitle_zh_TW_t());
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                // Shares the post's URL as stored, not the one with the fontsize parameter added.
                i.putExtra(Intent.EXTRA_TEXT, selectedPost.getUrl());
                startActivity(Intent.createChooser(i, "Share URL"));
            }
        });
    }

}
