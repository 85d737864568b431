package com.torvino.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvino.R;

public class LifemagPostViewHolder extends RecyclerView.ViewHolder {
    public TextView publishTimeText;
    public TextView categoryNamePrefixText;
    public TextView categoryNameRootText;
    public TextView postTitleText;
    public TextView postPreviewText;
    public TextView authorNameText;
    public ImageView postImageView;
    public ImageView authorPhotoView;

    public LifemagPostViewHolder(View itemView) {
        super(itemView);
        publishTimeText = (TextView) itemView.findViewById(R.id.publish_time_text);
        categoryNamePrefixText = (TextView) itemView.findViewById(R.id.category_name_prefix_text);
        categoryNameRootText = (TextView) itemView.findViewById(R.id.category_name_root_text);
        postTitleText = (TextView) itemView.findViewById(R.id.post_title_text);
        postPreviewText = (TextView) itemView.findViewById(R.id.post_preview_text);
        authorNameText = (TextView) itemView.findViewById(R.id.author_name_text);
        postImageView = (ImageView) itemView.findViewById(R.id.post_image);
        authorPhotoView = (ImageView) itemView.findViewById(R.id.author_photo);
    }
}
