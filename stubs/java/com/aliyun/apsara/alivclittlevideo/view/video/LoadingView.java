// Stand-in for the Aliyun little-video demo's LoadingView: the platform's spinning progress bar.
package com.aliyun.apsara.alivclittlevideo.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Shows the spinner. */
    public void start() {
        setVisibility(VISIBLE);
    }
}
