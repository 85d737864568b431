/*
 * Caches the views of one lifemag post row. They are found once in the constructor so an adapter
 * can fill them at each bind without searching the view tree again. The fields are public and set
 * only here, and any field whose id is missing from the inflated layout stays null.
 */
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
        publishTimeText = itemView.findViewById(R.id.publish_time_text);
        categoryNamePrefixText = itemView.findViewById(R.id.category_name_prefix_text);
        categoryNameRootText = itemView.findViewById(R.id.category_name_root_text);
        postTitleText = itemView.findViewById(R.id.post_title_text);
        postPreviewText = itemView.findViewById(R.id.post_preview_text);
        authorNameText = itemView.findViewById(R.id.author_name_text);
        postImageView = itemView.findViewById(R.id.post_image);
        authorPhotoView = itemView.findViewById(R.id.author_photo);
    }
}
