/*
 * Builds spinner-style progress dialogs and dismisses them with a guard. Building does not show
 * the dialog, so callers must call show() themselves.
 */
package com.lanvevik.mobile.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Tools for {@link ProgressDialog}
 * 
 */
public class DialogUtil {

    public static ProgressDialog buildProgressDialog(Context context) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return mProgressDialog;
    }

    public static void dismisProgressDialog(ProgressDialog mProgressDialog) {
        // Null dialogs and dialogs that are not showing are skipped.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
