/*
 * Shows a full-screen popup with one action label, whose text is set from isCancel. Tapping the
 * label passes the click to the caller's listener, and tapping anywhere else on the root view
 * dismisses the window.
 */
package com.aldalix.yayixuetang.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;

/**
 * 首页举报popupwindow
 */
public class ShowIndexReportPopupWindow extends PopupWindow {

	@SuppressLint("InflateParams")
	public ShowIndexReportPopupWindow(final boolean isCancel,
			Context context, View.OnClickListener onClickListener) {
		super();
		View reportView = View.inflate(context, R.layout.pop_index_report,
				null);
		TextView reportTextView = (TextView) reportView.findViewById(R.id.tv_report_video);
		// isCancel only picks the label text. In both cases the click goes to the same caller
		// listener.
		if (isCancel){
			reportTextView.setText(context.getString(R.string.comment_call_back_cancle));
		}else{
			reportTextView.setText(context.getString(R.string.report));
		}
		setContentView(reportView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		new ColorDrawable(ContextCompat.getColor(context,
				R.color.defaultBlackTranslucent));
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The label's own listener takes the click, so the root's dismiss listener does not fire.
		// The window stays open unless the caller's listener closes it.
		reportTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onClick(v);
			}
		});
		// A tap on any part of the content not covered by the label closes the window.
		reportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
