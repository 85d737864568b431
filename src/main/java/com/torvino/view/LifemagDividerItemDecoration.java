package com.torvino.view;

import android.content.Context;
import android.graphics.Color;

/**
 * Leaves an 8dp gap under each row with a full-width light grey line through its middle.
 */
public class LifemagDividerItemDecoration extends DividerItemDecoration {

    public LifemagDividerItemDecoration(Context context) {
        super(context, 8, 0, Color.parseColor("#E5E5E5"));
    }
}
