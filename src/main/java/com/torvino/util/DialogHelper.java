package com.torvino.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    /**
     * Not cancelable: the button is the only way to dismiss it, so callers can rely on their
     * listener running. A null listener just dismisses.
     */
    public static void showMessageDialog(Context context, int messageResId, int buttonResId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(buttonResId, listener)
                .setCancelable(false)
                .show();
    }
}
