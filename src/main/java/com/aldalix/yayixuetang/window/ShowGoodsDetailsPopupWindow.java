/*
 * Shows a full-screen popup with a transparent background over the current page, using the
 * goods-details layout as its content. The constructor also looks up a fragment by id in the given
 * FragmentManager, and a tap anywhere on the root view closes the window.
 */
package com.aldalix.yayixuetang.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.order.GoodsDetailsFragment;

/**
 * 商品详情图文混排popupWindow
 */
public class ShowGoodsDetailsPopupWindow extends PopupWindow {
	private Context context;
	private GoodsDetailsFragment fragment;

	@SuppressLint("InflateParams")
	public ShowGoodsDetailsPopupWindow(Context context,
			FragmentManager fragmentManager) {
		super();
		this.context = context;
		// The layout is inflated with a null parent because a PopupWindow has no parent view, and
		// that is what the InflateParams suppression covers.
		View headView = View.inflate(context,
				R.layout.popupwindow_goods_details, null);
		// findFragmentById returns null when no fragment has that id, and the cast then keeps
		// null.
		fragment = (GoodsDetailsFragment) fragmentManager
				.findFragmentById(R.id.fragment_goods_room);
		setContentView(headView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(
				ContextCompat.getColor(context, R.color.transparent)));
		// Focusable lets the popup take key events such as back to dismiss. Since a background is
		// set just above, touches outside the window also close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
