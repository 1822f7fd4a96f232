/*
 * Asks for a specification name and reports it through GetGoodsName, whose three slots show which
 * case the entry was for. The entry goes in name when neither existing specification name is
 * given, in nameFirst when only the first is given, and in nameSecond when only the second is
 * given. The field is filled in from whichever existing name is set. On confirm the code checks
 * the entry, calls back, closes the keyboard and dismisses the window.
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

public class UserAddSpecificationNameWindow extends PopupWindow {
    private Context context;
    /**
     * The three result slots are fields, so a slot not set by this confirm holds null on a fresh
     * instance, or a value from an earlier confirm on the same instance.
     */
    private String name,nameFirst,nameSecond,goodsSpecificationFirst,goodsSpecificationSecond;
    private GetGoodsName getGoodsName;


    public UserAddSpecificationNameWindow(Context context, String goodsSpecificationFirst,
                                          String goodsSpecificationSecond, GetGoodsName getGoodsName) {
        super(context);
        this.context = context;
        this.getGoodsName = getGoodsName;
        this.goodsSpecificationFirst = goodsSpecificationFirst;
        this.goodsSpecificationSecond = goodsSpecificationSecond;

        View popView = View.inflate(context, R.layout.pop_goods_specification, null);
        ImageView iv_popup_cancel = (ImageView) popView.findViewById(R.id.iv_popup_cancel);
        EditText et_popup_name = (EditText) popView.findViewById(R.id.et_popup_name);
        TextView tv_popup_sure = (TextView) popView.findViewById(R.id.tv_popup_sure);

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        iv_popup_cancel.setOnClickListener(v -> dismiss());


        // Fills in the existing first name and moves the cursor to its end.
        if (!TextUtils.isEmpty(goodsSpecificationFirst)) {
            et_popup_name.setText(goodsSpecificationFirst);
            et_popup_name.setSelection(goodsSpecificationFirst.length());
        }

        // Runs after the first fill, so when both names are set the field shows
        // goodsSpecificationSecond.
        if (!TextUtils.isEmpty(goodsSpecificationSecond)) {
            et_popup_name.setText(goodsSpecificationSecond);
            et_popup_name.setSelection(goodsSpecificationSecond.length());
        }

        // The case is chosen from the constructor arguments, not from what was typed. For example,
        // with first "Color" and no second, typing "Red" leads to getGoodsName(null, "Red", null)
        // on a fresh instance.
        tv_popup_sure.setOnClickListener(v -> {
            if (TextUtils.isEmpty(goodsSpecificationFirst) && TextUtils.isEmpty(goodsSpecificationSecond)) {
                name = et_popup_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    HHSoftTipUtils.getInstance().showToast(UserAddSpecificationNameWindow.this.context, R.string.goods_add_specification_name);
                    return;
                }
            } else if (!TextUtils.isEmpty(goodsSpecificationFirst) && TextUtils.isEmpty(goodsSpecificationSecond)) {
                nameFirst = et_popup_name.getText().toString().trim();
                if (TextUtils.isEmpty(nameFirst)) {
                    HHSoftTipUtils.getInstance().showToast(UserAddSpecificationNameWindow.this.context, R.string.goods_add_specification_name);
                    return;
                }
            } else if (TextUtils.isEmpty(goodsSpecificationFirst) && !TextUtils.isEmpty(goodsSpecificationSecond)) {
                nameSecond = et_popup_name.getText().toString().trim();
                if (TextUtils.isEmpty(nameSecond)) {
                    HHSoftTipUtils.getInstance().showToast(UserAddSpecificationNameWindow.this.context, R.string.goods_add_specification_name);
                    return;
                }
            }
            // All three slots are passed on every call; which ones are non-null depends on the
            // case above.
            getGoodsName.getGoodsName(name, nameFirst, nameSecond);
            // Closes the keyboard opened for the name field before dismissing.
            InputMethodManager inputMethodManager = (InputMethodManager) UserAddSpecificationNameWindow.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            dismiss();
        });
    }

    public interface GetGoodsName {
        void getGoodsName(String name, String nameFirst, String nameSecond);
    }

}
