/*
 * Asks for a goods specification style and passes the trimmed, non-empty entry to GetGoodsStyle,
 * then closes the keyboard and the window. It uses the same layout as the first and second style
 * windows, but sets no goods-name header, so that text stays as the layout defines it.
 */
package com.aldalix.yayixuetang.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;

/**
 * 用户新增商品规格窗口
 *
 */

public class UserAddSpecificationWindow extends PopupWindow {
    private Context context;
    /**
     * Keeps the last confirmed style.
     */
    private String style;
    private GetGoodsStyle getGoodsStyle;

    private static final int INPUT_METHOD_SERVICE = 1;

    public UserAddSpecificationWindow(Context context, GetGoodsStyle getGoodsStyle) {
        super(context);
        this.context = context;
        this.getGoodsStyle = getGoodsStyle;

        // tv_goods_name in this layout is not looked up, so its text is not changed here.
        View popView = View.inflate(context, R.layout.pop_goods_specification_name, null);
        ImageView iv_popup_cancel = (ImageView) popView.findViewById(R.id.iv_popup_cancel);
        EditText et_popup_style = (EditText) popView.findViewById(R.id.et_popup_style);
        TextView tv_popup_sure = (TextView) popView.findViewById(R.id.tv_popup_sure);

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        iv_popup_cancel.setOnClickListener(v -> dismiss());
        // An empty or whitespace-only entry shows a toast with this window's own hint string and
        // keeps the window open.
        tv_popup_sure.setOnClickListener(v -> {
            style = et_popup_style.getText().toString().trim();

            if (TextUtils.isEmpty(style)) {
                HHSoftTipUtils.getInstance().showToast(UserAddSpecificationWindow.this.context, R.string.please_goods_add_specification_color_style);
                return;
            }
            // The callback runs before the keyboard is closed and the window dismissed.
            getGoodsStyle.getGoodsStyle(style);

            // Context.INPUT_METHOD_SERVICE is written out in full because an unqualified
            // INPUT_METHOD_SERVICE here would resolve to this class's own static constant.
            InputMethodManager inputMethodManager = (InputMethodManager) UserAddSpecificationWindow.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            dismiss();
        });

    }

    public interface GetGoodsStyle {
        void getGoodsStyle(String style);
    }
}
