package com.torvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvino.R;
import com.torvino.ui.activity.ExternalWebViewActivity;

import org.lorrerex.library.base.BaseFragment;

/**
 * Loads the "param_url" argument. With "param_is_external" true, links stay in this WebView so its
 * history can be walked; otherwise each link opens in ExternalWebViewActivity.
 */
public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private boolean isExternal;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.fragment_web_view);

        String pageUrl = (String) optArgument("param_url");
        isExternal = Boolean.TRUE.equals(optArgument("param_is_external"));

        webView = getViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isExternal) {
                    return false;
                }
                Intent externalWebViewIntent = new Intent(getBaseActivity(), ExternalWebViewActivity.class);
                externalWebViewIntent.putExtra(ExternalWebViewActivity.PARAM_URL, url);
                startActivity(externalWebViewIntent);
                getBaseActivity().overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
                return true;
            }
        });

        // A web menu without an api passes a null URL; the page is then left blank.
        if (pageUrl != null) {
            webView.loadUrl(pageUrl);
        }
    }

    public WebView getWebView() {
        return webView;
    }
}
