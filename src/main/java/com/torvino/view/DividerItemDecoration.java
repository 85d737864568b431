/*
 * Reserves space below each row through getItemOffsets, then in onDraw paints a thin bar inside
 * that space for each visible child, using pixel sizes computed once in the constructor.
 */
package com.torvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap under each row and draws a line of the given thickness through its middle, inset
 * from the list's left and right edges (sizes in dp).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private final int thickness;
    private final int inset;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int gapDp, int insetDp, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converted to pixels with a floor of 1px, e.g. 8dp at density 2.75 gives 22px, while 0dp
        // still gives 1px.
        gap = Math.max(1, Math.round(gapDp * density));
        // The line is 1dp thick: density 1.5 rounds to 2px and density 0.75 rounds to 1px.
        thickness = Math.max(1, Math.round(density));
        inset = Math.round(insetDp * density);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Centres the line in the gap and adds the row's translation so the line moves with
            // it, e.g. gap 22 and thickness 3 put it 9.5px below the row.
            float top = child.getBottom() + params.bottomMargin + child.getTranslationY() + (gap - thickness) / 2f;
            c.drawRect(left, top, right, top + thickness, paint);
        }
    }
}
