/*
 * Runs a countdown on a verification-code TextView, disabling the view while the timer runs and
 * re-enabling it with a resend label when it ends.
 */
package com.aldalix.yayixuetang.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;

public class ShowTimerUtils {
    private static ShowTimerUtils timerUtils;

    /**
     * The single instance is created on the first call and reused after that.
     */
    public static ShowTimerUtils getInstence() {
        if (timerUtils == null) {
            timerUtils = new ShowTimerUtils();
        }
        return timerUtils;
    }

    public void showTimer(final TextView messageCodeTV, int time, final Context context) {
        // time is in seconds and is multiplied into milliseconds as an int; each call starts its
        // own timer, so calling again on the same view leaves two timers updating it.
        new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                messageCodeTV.setEnabled(false);
                // Remaining milliseconds are truncated to whole seconds before formatting.
                String userPhoneHint = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
                messageCodeTV.setText(userPhoneHint);
            }

            @Override
            public void onFinish() {
                messageCodeTV.setText(R.string.send_verification_code_again);
                messageCodeTV.setEnabled(true);
            }
        }.start();
    }
}
