/*
 * Keeps an ad row's WebView, found once at creation so each bind can reuse it.
 */
package com.torvino.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.torvino.R;

public class AdPostViewHolder extends RecyclerView.ViewHolder {
    public WebView webView;

    public AdPostViewHolder(View itemView) {
        super(itemView);
        webView = itemView.findViewById(R.id.ad_web_view);
    }
}
