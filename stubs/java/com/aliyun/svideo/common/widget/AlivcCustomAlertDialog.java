// Stand-in for the Aliyun short-video demo's AlivcCustomAlertDialog (com.aliyun.svideo.common.widget):
// a confirm/cancel message dialog built on the platform AlertDialog.
package com.aliyun.svideo.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlivcCustomAlertDialog extends AlertDialog {

    protected AlivcCustomAlertDialog(Context context) {
        super(context);
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private boolean noIcon;
        private String message;
        private String confirm;
        private String cancel;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNoIcon(boolean noIcon) {
            this.noIcon = noIcon;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Empty button texts fall back to the platform's OK and Cancel. */
        public Builder setDialogClickListener(String confirm, String cancel, OnDialogClickListener listener) {
            this.confirm = confirm;
            this.cancel = cancel;
            this.listener = listener;
            return this;
        }

        public AlivcCustomAlertDialog create() {
            AlivcCustomAlertDialog dialog = new AlivcCustomAlertDialog(context);
            if (!noIcon) {
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
            }
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE,
                    TextUtils.isEmpty(confirm) ? context.getString(android.R.string.ok) : confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    });
            dialog.setButton(BUTTON_NEGATIVE,
                    TextUtils.isEmpty(cancel) ? context.getString(android.R.string.cancel) : cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    });
            return dialog;
        }
    }
}
