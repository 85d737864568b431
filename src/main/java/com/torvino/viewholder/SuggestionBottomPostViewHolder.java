/*
 * Holds a RecyclerView row that shows a single text view, found by its id once when the holder is
 * made.
 */
package com.torvino.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvino.R;

public class SuggestionBottomPostViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public SuggestionBottomPostViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.suggestion_bottom_text);
    }
}
