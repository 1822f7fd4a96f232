/*
 * Builds a message dialog in code, without a layout file. The Builder collects the title, content,
 * button texts, one callback and the cancelable flag, with the title and positive text defaulting
 * to library strings. build then creates a vertical LinearLayout holding an optional title, the
 * content, a hairline and a row of one or two weighted buttons. Each button passes its
 * HHSoftDialogActionEnum to the shared callback, or dismisses the dialog when there is no
 * callback. show builds and shows in one step.
 */
package com.zenvirix.hhsoftlibrarykit.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.R;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;

/**
 * A message dialog with a title, a text and up to two buttons. A tapped button reports itself to
 * its SingleButtonCallback; the dialog stays open until the callback dismisses it.
 * Built through {@link Builder}.
 */
public class HHSoftDialog extends Dialog {

    /**
     * Receives the dialog so the handler can dismiss it after acting on which.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull HHSoftDialog dialog, @NonNull HHSoftDialogActionEnum which);
    }

    /**
     * Private, so dialogs only come from Builder.
     */
    private HHSoftDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback callback;
        /**
         * Covers both the back key and touches outside the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            // The title and positive text start as resource strings, while content and negative
            // text start as null; setting the title to null or "" later removes the title view.
            this.title = context.getString(R.string.hhsoft_dialog_title);
            this.positiveText = context.getString(R.string.hhsoft_dialog_positive);
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Without a negative text the dialog has the positive button only.
         */
        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Adds the default cancel button.
         */
        public Builder withNegative() {
            return negativeText(context.getString(R.string.hhsoft_dialog_negative));
        }

        /**
         * The callback of both buttons; it tells them apart by its second argument. Without one, a
         * button only dismisses the dialog.
         */
        public Builder onAny(SingleButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public HHSoftDialog build() {
            // The texts are read here, once, so changing the builder afterwards does not change
            // this dialog's texts.
            final HHSoftDialog dialog = new HHSoftDialog(context);
            // Must come before setContentView, as the platform requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp at density 2 gives 32 px, used as padding for the title and content.
            int padding = HHSoftDensityUtils.dip2px(context, 16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(HHSoftDensityUtils.dip2px(context, 6));
            root.setBackground(background);
            // Multiplying before dividing keeps integer precision: a screen 1080 px wide gives a
            // minimum of 864 px.
            root.setMinimumWidth(HHSoftScreenUtils.screenWidth(context) * 4 / 5);

            if (!TextUtils.isEmpty(title)) {
                TextView titleTextView = new TextView(context);
                titleTextView.setText(title);
                titleTextView.setTextSize(17);
                titleTextView.setTextColor(Color.parseColor("#222222"));
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setPadding(padding, padding, padding, 0);
                root.addView(titleTextView);
            }
            TextView contentTextView = new TextView(context);
            // The content view is added even when content is null, which shows an empty padded
            // block.
            contentTextView.setText(content);
            contentTextView.setTextSize(15);
            contentTextView.setTextColor(Color.parseColor("#555555"));
            contentTextView.setGravity(Gravity.CENTER);
            contentTextView.setPadding(padding, padding, padding, padding);
            root.addView(contentTextView);

            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E0E0E0"));
            // A height of 1 is in pixels, not dp, so the line stays a hairline on every screen.
            root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button goes first so it sits on the left, followed by a 1-pixel
            // divider.
            if (!TextUtils.isEmpty(negativeText)) {
                buttons.addView(button(dialog, negativeText, Color.parseColor("#777777"),
                        HHSoftDialogActionEnum.NEGATIVE));
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
                buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // The positive button is always added.
            buttons.addView(button(dialog, positiveText, Color.parseColor("#2A7FE0"),
                    HHSoftDialogActionEnum.POSITIVE));
            // The button row has a fixed height of 48 dp.
            root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    HHSoftDensityUtils.dip2px(context, 48)));

            dialog.setContentView(root);
            if (null != dialog.getWindow()) {
                // A transparent window background lets the rounded white background of root show
                // instead of the default frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            // One flag drives both back-key and outside-touch cancelling.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        public HHSoftDialog show() {
            HHSoftDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private TextView button(final HHSoftDialog dialog, CharSequence text, int color,
                                final HHSoftDialogActionEnum which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            // A width of 0 with weight 1 splits the row equally; a lone positive button fills it.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // callback is read from the builder when the click happens, not when the button is
            // made, so a later onAny on the same builder also changes dialogs it built earlier.
            button.setOnClickListener(v -> {
                if (null != callback) {
                    callback.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
