/*
 * Displays one post as a slide: the post from the POST_PARAM argument supplies the image and the
 * title, and tapping the image opens WebViewActivity with that same post.
 */
package com.torvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvino.R;
import com.torvino.model.Post;
import com.torvino.ui.activity.WebViewActivity;
import com.squareup.picasso.Picasso;

import org.lorrerex.library.base.BaseFragment;

public class SliderPostFragment extends BaseFragment {

    public static final String POST_PARAM = "POST_PARAM";
    /**
     * Kept after initView so the click listener and getPost refer to the post being shown.
     */
    private Post post;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.slide_post_lifemag);
        ImageView photoView = getViewById(R.id.post_image);
        TextView postText = getViewById(R.id.post_title);
        post = (Post) optArgument(POST_PARAM);
        // The image is scaled to fit inside 750 by 750, keeping its aspect ratio, and is never
        // enlarged: a 1500 by 1000 image becomes 750 by 500, while a 400 by 300 image stays as is;
        // the default logo shows while loading and on error.
        Picasso.with(getContext())
                .load(post.getLogo_s())
                .placeholder(R.drawable.post_logo_default)
                .error(R.drawable.post_logo_default)
                .resize(750,750)
                .centerInside()
                .onlyScaleDown()
                .into(photoView);

        postText.setText(post.getTitle_zh_TW_t());

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(getBaseActivity(), WebViewActivity.class);
                webViewIntent.putExtra(WebViewActivity.PARAM_POST, post);
                startActivity(webViewIntent);
            }
        });
    }
    public Post getPost() {
        return post;
    }
}
