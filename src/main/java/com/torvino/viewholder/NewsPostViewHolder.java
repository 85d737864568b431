/*
 * Holds one news post row of a RecyclerView, finding its author, image, title, preview, publish
 * time and category views once when the holder is made, so binding code can set them directly each
 * time the row is reused.
 */
package com.torvino.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvino.R;

public class NewsPostViewHolder extends RecyclerView.ViewHolder {
    public TextView authorNameText;
    public ImageView postImageView;
    public TextView postTitleText;
    public TextView postPreviewText;
    public TextView publishTimeText;
    public TextView categoryNameText;

    /**
     * findViewById gives null for an id the inflated layout lacks, so the layout passed in must
     * carry all six ids.
     */
    public NewsPostViewHolder(View itemView) {
        super(itemView);
        authorNameText = itemView.findViewById(R.id.author_name_text);
        postImageView = itemView.findViewById(R.id.post_image);
        postTitleText = itemView.findViewById(R.id.post_title_text);
        postPreviewText = itemView.findViewById(R.id.post_preview_text);
        publishTimeText = itemView.findViewById(R.id.publish_time_text);
        categoryNameText = itemView.findViewById(R.id.category_name_text);
    }
}
