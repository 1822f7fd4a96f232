/*
 * Shows toasts and keeps at most one ProgressDialog in a lazily created singleton. Every show
 * replaces the previous dialog, and dismissProgressDialog clears the reference, so each show
 * starts with a new dialog. Calls must come from the main thread because they create and show
 * views.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and the one modal progress dialog of the app.
 */
public class HHSoftTipUtils {
    private static HHSoftTipUtils instance;

    /**
     * The dialog now showing, or null; it keeps the context it was built with until it is
     * dismissed.
     */
    private ProgressDialog progressDialog;

    private HHSoftTipUtils() {
    }

    public static synchronized HHSoftTipUtils getInstance() {
        if (null == instance) {
            instance = new HHSoftTipUtils();
        }
        return instance;
    }

    public void showToast(Context context, int resID) {
        // Looks up the text in the given context's resources before showing it.
        showToast(context, context.getString(resID));
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a cancelable progress dialog with the given text.
     */
    public void showProgressDialog(Context context, int msgResID) {
        showProgressDialog(context, context.getString(msgResID), true);
    }

    public void showProgressDialog(Context context, int msgResID, boolean cancelable) {
        showProgressDialog(context, context.getString(msgResID), cancelable);
    }

    /**
     * Replaces a dialog that is still showing.
     */
    public void showProgressDialog(Context context, String msg, boolean cancelable) {
        // Dismissing first keeps at most one dialog on screen and never drops the reference to one
        // that is still showing.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        // A touch outside never closes it; when cancelable is true, only the back key does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Closes the progress dialog; does nothing when none is showing.
     */
    public void dismissProgressDialog() {
        if (null != progressDialog) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window of its page is already gone
            }
            // Cleared even when dismiss failed, so the same dialog is never dismissed twice.
            progressDialog = null;
        }
    }
}
