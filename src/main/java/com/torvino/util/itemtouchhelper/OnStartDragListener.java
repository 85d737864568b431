/*
 * Lets a list row ask for a manual drag of its view holder.
 */
package com.torvino.util.itemtouchhelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
