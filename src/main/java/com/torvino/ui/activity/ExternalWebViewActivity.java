/*
 * Shows a web page inside a WebViewFragment placed into web_view_container, taking the URL from
 * the PARAM_URL extra. A toolbar offers back, forward, reload, share and close. The navigation
 * handlers fetch the WebView from the fragment at click time, so they depend on the fragment
 * having created it by then. Share sends the URL string taken from the intent, not the address of
 * the page now shown.
 */
package com.torvino.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.torvino.R;
import com.torvino.ui.fragment.WebViewFragment;

import org.lorrerex.library.base.BaseActivity;

public class ExternalWebViewActivity extends BaseActivity {
    /**
     * The key is used twice: to read the intent extra, and again to pass the same URL to the
     * fragment in its arguments.
     */
    public static final String PARAM_URL = "param_url";
    private ImageButton closeButton, shareButton;
    private ImageButton prevButton, nextButton, refreshButton;
    private Drawable[] prevIcons = new Drawable[2],
            nextIcons = new Drawable[2];

    private WebViewFragment webViewFragment;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_web_view);

        // Read once in onCreate. Both the fragment arguments and the share button use this value.
        url = getIntent().getStringExtra(PARAM_URL);
        closeButton = findViewById(R.id.web_view_close_button);
        prevButton = findViewById(R.id.web_view_prev_button);
        nextButton = findViewById(R.id.web_view_next_button);
        refreshButton = findViewById(R.id.web_view_refresh_button);
        shareButton = findViewById(R.id.web_view_share_button);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView webview = webViewFragment.getWebView();
                // Navigates only when the WebView has history in that direction, so a press at
                // either end does nothing.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView webview = webViewFragment.getWebView();
                if (webview.canGoForward()) {
                    webview.goForward();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView webview = webViewFragment.getWebView();
                webview.reload();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                // createChooser makes the system show an app picker on every share, rather than a
                // remembered default.
                startActivity(Intent.createChooser(sendIntent, "Share URL"));
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that leaving this screen plays the slide-out-bottom
                // animation, with no animation for the screen being uncovered.
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        });

        webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);
        bundle.putBoolean("param_is_external", true);
        webViewFragment.setArguments(bundle);

        changeFragment(webViewFragment, R.id.web_view_container, false);
    }
}
