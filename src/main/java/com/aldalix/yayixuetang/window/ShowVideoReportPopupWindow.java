/*
 * Lets a user report a video. It lists the given report categories as a single-choice list with
 * the first one preselected, takes a free-text reason, and on confirm sends the report through
 * VideoDataManager while a progress dialog shows. The chosen index is kept in position, which the
 * category click handlers write and the confirm handler reads. The window closes on cancel, or
 * when the server answers with code 100, and every dismissal enables the view that opened it
 * again.
 */
package com.aldalix.yayixuetang.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.VideoDataManager;
import com.aldalix.yayixuetang.model.VideoClassInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频举报popupwindow
 */
public class ShowVideoReportPopupWindow extends PopupWindow {

    /**
     * Created when the first category row is built, so it stays null when the list is null or
     * empty. The click handlers that read it only exist in the non-empty case.
     */
    private List<TextView> classTextViews;
    /**
     * Index in videoClassInfoList of the chosen category. It starts at 0, which matches the first
     * row being drawn as checked.
     */
    private int position;

    @SuppressLint("InflateParams")
    public ShowVideoReportPopupWindow(final Context context,
                                      final String videoId, final List<VideoClassInfo> videoClassInfoList,
                                      final View clickView) {
        super();
        View reportView = View.inflate(context, R.layout.pop_report_video,
                null);
        LinearLayout linearLayout = (LinearLayout) reportView
                .findViewById(R.id.ll_report_class);
        final EditText reportEditText = (EditText) reportView
                .findViewById(R.id.et_report_reason);
        TextView cancelTextView = (TextView) reportView
                .findViewById(R.id.tv_report_cancel);
        TextView sureTextView = (TextView) reportView
                .findViewById(R.id.tv_report_sure);
        // A null or empty list skips the whole category block, and the report is then sent without
        // a chosen category.
        if (null != videoClassInfoList && videoClassInfoList.size() > 0) {
            for (int i = 0; i < videoClassInfoList.size(); i++) {
                View view = View.inflate(context, R.layout.item_repory_video,
                        null);
                TextView textView = (TextView) view
                        .findViewById(R.id.tv_report_class);
                textView.setText(videoClassInfoList.get(i).getVideoClassName());
                linearLayout.addView(view);
                if (null == classTextViews) {
                    classTextViews = new ArrayList<>();
                }
                classTextViews.add(textView);
                // Only row 0 starts with the checked icon, in line with position's default of 0.
                if (0 == i) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(
                                    R.drawable.report_class_check), null, null,
                            null);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(
                                    R.drawable.vip_pay_uncheck), null, null,
                            null);
                }
                // Copied into a final local so that each listener captures its own row's index.
                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The handler unchecks every row and then checks the tapped one. For
                        // example, with three rows and a tap on row 2, rows 0 and 1 get the
                        // unchecked icon, row 2 the checked one, and position becomes 2.
                        position = index;
                        for (int i = 0; i < classTextViews.size(); i++) {
                            classTextViews
                                    .get(i)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            context.getResources()
                                                    .getDrawable(
                                                            R.drawable.vip_pay_uncheck),
                                            null, null, null);
                        }
                        classTextViews
                                .get(index)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        context.getResources()
                                                .getDrawable(
                                                        R.drawable.report_class_check),
                                        null, null, null);
                    }
                });
            }
        }
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String reason = reportEditText.getText().toString()
                        .trim();

                // A reason is required only when there are no categories. With at least one
                // category, an empty reason is accepted and sent as "".
                if ((null == videoClassInfoList || videoClassInfoList.size() == 0)
                        && TextUtils.isEmpty(reason)) {
                    HHSoftTipUtils.getInstance().showToast(context,
                            R.string.please_input_reason);
                    return;
                }
                // With categories, the chosen category's id is sent; with none, the fixed id "0"
                // is sent.
                final String classId = (null != videoClassInfoList && videoClassInfoList.size() > 0) ? videoClassInfoList
                        .get(position).getVideoClassID() : "0";
                // The progress dialog is hidden again in both the response callback and the
                // failure callback.
                HHSoftTipUtils.getInstance().showProgressDialog(context,
                        R.string.waiting);
                VideoDataManager.reportVideo(
                        UserInfoUtils.getUserID(context), videoId, classId,
                        reason, (call, response) -> {
                            HHSoftTipUtils.getInstance().showToast(
                                    context, response.msg);
                            HHSoftTipUtils.getInstance()
                                    .dismissProgressDialog();
                            // Only code 100 closes the window. Any other code shows the server's
                            // message and leaves the window open for another try. On failure the
                            // dialog is hidden and no toast is shown.
                            if (100 == response.code) {
                                dismiss();
                            }
                        }, (call, t) -> HHSoftTipUtils.getInstance().dismissProgressDialog());
            }
        });
        setContentView(reportView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.defaultBlackTranslucent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismissal (cancel, success, outside touch or back), so clickView is
        // enabled again however the window closes.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                clickView.setEnabled(true);
            }
        });
    }
}
