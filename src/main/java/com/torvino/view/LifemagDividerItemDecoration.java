package com.torvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an 8dp gap under each row with a full-width light grey line through its middle.
 */
public class LifemagDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private final Paint paint = new Paint();

    public LifemagDividerItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        gap = Math.round(8 * density);
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStrokeWidth(Math.max(1, Math.round(density)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float y = child.getBottom() + params.bottomMargin + child.getTranslationY() + gap / 2f;
            c.drawLine(left, y, right, y, paint);
        }
    }
}
