package com.torvino.view;

import android.content.Context;
import android.graphics.Color;

/**
 * Leaves a 1dp gap under each row, filled by a line inset 16dp from the left and right.
 */
public class NewsDividerItemDecoration extends DividerItemDecoration {

    public NewsDividerItemDecoration(Context context) {
        super(context, 1, 16, Color.parseColor("#DDDDDD"));
    }
}
