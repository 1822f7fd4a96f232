/*
 * Asks for the price of one goods specification, filling in goodsPrice when one is given. A
 * non-empty trimmed entry goes back through GetGoodsPrice together with the caller's position, so
 * the caller can tell which item the price is for. On confirm the code reads and checks the entry,
 * calls back, closes the keyboard and dismisses the window; the cancel icon only dismisses.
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

public class UserAddGoodsPriceWindow extends PopupWindow {
    private Context pageContext;
    private String goodsPrice, price,priceGoods;
    private GetGoodsPrice getGoodsPrice;
    /**
     * Passed back unchanged to the callback; this class does not read it in any other way.
     */
    private int position;

    public UserAddGoodsPriceWindow(Context context, int position, String goodsPrice, GetGoodsPrice getGoodsPrice) {
        super(context);
        this.pageContext = context;
        this.goodsPrice = goodsPrice;
        this.getGoodsPrice = getGoodsPrice;
        this.position = position;

        View popView = View.inflate(context, R.layout.pop_goods_specification_price, null);
        ImageView iv_popup_cancel = (ImageView) popView.findViewById(R.id.iv_popup_cancel);
        EditText et_popup_price = (EditText) popView.findViewById(R.id.et_popup_price);
        TextView tv_popup_sure = (TextView) popView.findViewById(R.id.tv_popup_sure);

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        iv_popup_cancel.setOnClickListener(view -> dismiss());

        // Fills in the given price and puts the cursor at the end. For example, "12.5" sets the
        // selection to 4, so typing adds to the end.
        if (!TextUtils.isEmpty(goodsPrice)) {
            et_popup_price.setText(goodsPrice);
            et_popup_price.setSelection(goodsPrice.length());
        }

        tv_popup_sure.setOnClickListener(view -> {
            // Both branches read and check the field the same way, so a filled-in price that the
            // user clears is refused just like a missing one.
            if (TextUtils.isEmpty(goodsPrice)) {
                price = et_popup_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    HHSoftTipUtils.getInstance().showToast(context, R.string.please_goods_price);
                    return;
                }
            } else if (!TextUtils.isEmpty(goodsPrice)) {
                price = et_popup_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    HHSoftTipUtils.getInstance().showToast(context, R.string.please_goods_price);
                    return;
                }
            }
            // The callback runs while the window is still showing, before the keyboard is closed
            // and the window is dismissed.
            getGoodsPrice.getGoodsPrice(position, price);
            // toggleSoftInput with HIDE_NOT_ALWAYS closes the keyboard that was opened for the
            // price field.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            dismiss();
        });
    }

    public interface GetGoodsPrice {
        void getGoodsPrice(int position, String price);
    }

}
