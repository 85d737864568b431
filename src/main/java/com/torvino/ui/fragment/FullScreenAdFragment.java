/*
 * Shows a full-screen web ad from API.AD_ZONE_1_API with a close button that returns the host
 * MainActivity to its main fragment. The close button is hidden while a page loads and shown when
 * it finishes, and every link the ad navigates to opens in ExternalWebViewActivity instead of this
 * web view.
 */
package com.torvino.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.ui.activity.ExternalWebViewActivity;
import com.torvino.ui.activity.MainActivity;

import org.lorrerex.library.base.BaseFragment;

public class FullScreenAdFragment extends BaseFragment {

    private WebView webView;
    private Button adCloseBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.fragment_full_screen_ad);

        adCloseBtn = getViewById(R.id.ad_close_btn);
        adCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getBaseActivity()).launchMainFragment();
            }
        });

        webView = getViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding on start and showing on finish means the close button appears only after
                // the ad page has finished loading.
                adCloseBtn.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                adCloseBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("External Link", url);
                Intent externalWebViewIntent = new Intent(getBaseActivity(), ExternalWebViewActivity.class);
                externalWebViewIntent.putExtra(ExternalWebViewActivity.PARAM_URL, url);
                startActivity(externalWebViewIntent);
                getBaseActivity().overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
                // Returning true stops the web view from loading the link itself, since it has
                // already been opened in ExternalWebViewActivity with a slide-in animation.
                return true;
            }
        });

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop, hence the version guard.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(API.AD_ZONE_1_API);
    }
}
