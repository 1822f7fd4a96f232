/*
 * Asks for the first specification style of a goods item, with the goods name formatted into the
 * header. A trimmed, non-empty entry goes to the GetGoodsStyleFirst callback, then the keyboard is
 * closed and the window dismissed. It uses the same layout as the second-style window and
 * UserAddSpecificationWindow.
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

public class UserAddSpecificationFirstWindow extends PopupWindow {
    private Context context;
    /**
     * styleFirst keeps the last confirmed entry; goodsName is only used for the header text.
     */
    private String goodsName, styleFirst;
    private GetGoodsStyleFirst getGoodsStyleFirst;

    public UserAddSpecificationFirstWindow(Context context, String name, GetGoodsStyleFirst getGoodsStyle) {
        super(context);
        this.context = context;
        this.getGoodsStyleFirst = getGoodsStyle;
        this.goodsName = name;

        View popView = View.inflate(context, R.layout.pop_goods_specification_name, null);
        ImageView iv_popup_cancel = (ImageView) popView.findViewById(R.id.iv_popup_cancel);
        EditText et_popup_style = (EditText) popView.findViewById(R.id.et_popup_style);
        TextView tv_popup_sure = (TextView) popView.findViewById(R.id.tv_popup_sure);
        TextView tv_goods_name = (TextView) popView.findViewById(R.id.tv_goods_name);

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // goodsName is put into the goods_add_specification format string. A null name comes out
        // as the text "null", because that is how String.format prints null.
        tv_goods_name.setText(String.format(context.getString(R.string.goods_add_specification), this.goodsName));
        iv_popup_cancel.setOnClickListener(v -> dismiss());
        // An empty or whitespace-only entry shows a hint toast and keeps the window open.
        // Otherwise the callback, keyboard close and dismiss run in that order.
        tv_popup_sure.setOnClickListener(v -> {
            styleFirst = et_popup_style.getText().toString().trim();

            if (TextUtils.isEmpty(styleFirst)) {
                // The qualified name reads the field; inside the lambda a plain context would be
                // the constructor parameter, which holds the same object.
                HHSoftTipUtils.getInstance().showToast(UserAddSpecificationFirstWindow.this.context, R.string.goods_add_specification_style);
                return;
            }
            getGoodsStyleFirst.getGoodsStyleFirst(styleFirst);
            // Closes the keyboard opened for the style field before the window goes away.
            InputMethodManager inputMethodManager = (InputMethodManager) UserAddSpecificationFirstWindow.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            dismiss();
        });
    }

    public interface GetGoodsStyleFirst {
        void getGoodsStyleFirst(String style);
    }
}
