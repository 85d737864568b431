/*
 * Holds a slider row of a RecyclerView: a ViewPager for the pages and a CirclePageIndicator beside
 * it, both found once in the item view when the holder is made.
 */
package com.torvino.viewholder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvino.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SliderViewHolder extends RecyclerView.ViewHolder {
    public ViewPager viewPager;
    public CirclePageIndicator circlePageIndicator;

    public SliderViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.view_pager);
        circlePageIndicator = itemView.findViewById(R.id.circle_page_indicator);
    }
}
