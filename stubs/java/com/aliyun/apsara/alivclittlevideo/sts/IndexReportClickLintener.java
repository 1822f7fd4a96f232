// Stand-in for the Aliyun little-video demo's overlay-tap listener (sts.IndexReportClickLintener):
// the feed calls it with the tapped overlay view and the page's position in the list.
package com.aliyun.apsara.alivclittlevideo.sts;

import android.view.View;

public interface IndexReportClickLintener {
    void IndexReportClickListener(View view, int position);
}
