/*
 * Lets a seller change the goods price and freight of one order. The launching intent supplies a
 * serialized OrderInfo, which fills a read-only summary of picture, name, spec, current price and
 * freight, and a separate order ID extra. The confirm button checks that both new values are
 * entered and sends them with the user ID and order ID. On success it returns RESULT_OK and
 * closes.
 */
package com.aldalix.yayixuetang.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderChangeGoodsPriceActivity extends HHSoftUIBaseActivity {
    private ImageView goodsPicImageView;
    private TextView goodsNameTextView, goodsSpeicTextView, goodsPriceTextView, goodsExpressTextView, sureTextView;
    private EditText goodsPriceEditText, goodsExpressEditText;
    private OrderInfo orderInfo;
    private String orderID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.change_goods_price);
        // Both extras are needed: orderInfo for the summary, which initValue reads once initView
        // has created the views, and orderID for the request.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        orderID = getIntent().getStringExtra("orderID");
        initView();
        initValue();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_change_goods_price, null);
        containerView().addView(view);
        goodsPicImageView = (ImageView) view.findViewById(R.id.iv_change_goods_price_goods_pic);
        goodsNameTextView = (TextView) view.findViewById(R.id.tv_change_goods_price_goods_name);
        goodsSpeicTextView = (TextView) view.findViewById(R.id.tv_change_goods_price_spec);
        goodsPriceTextView = (TextView) view.findViewById(R.id.tv_change_goods_price_single_price);
        goodsExpressTextView = (TextView) view.findViewById(R.id.tv_change_goods_price_goods_freight);
        goodsPriceEditText = (EditText) view.findViewById(R.id.iv_change_goods_price_goods_price);
        goodsExpressEditText = (EditText) view.findViewById(R.id.iv_change_goods_price_freight);
        sureTextView = (TextView) view.findViewById(R.id.tv_change_goods_price_submit);

        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request goes out only when both fields pass; otherwise a toast names the
                // missing field.
                if (checkArgs()) {
                    subimt();
                }
            }
        });
    }

    private void subimt() {
        // Values are sent exactly as typed; checkArgs only ensures they are not empty.
        String price = goodsPriceEditText.getText().toString();
        String logisticsFees = goodsExpressEditText.getText().toString();

        // The dialog is dismissed in both callbacks. The page closes only on code 100; otherwise
        // the server message is shown and the user can try again.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("editOrderPrice", OrderDataManager.editOrderPrice(UserInfoUtils.getUserID(getPageContext()), orderID, price,
                logisticsFees, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, t) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
        }));
    }

    /**
     * Price is checked before freight, so an empty price is reported first.
     */
    private boolean checkArgs() {
        if (TextUtils.isEmpty(goodsPriceEditText.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_goods_price);
            return false;
        }
        if (TextUtils.isEmpty(goodsExpressEditText.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_freight);
            return false;
        }
        return true;
    }

    private void initValue() {
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_round_1_1, orderInfo.getGoods_photo(),
                goodsPicImageView);
        goodsNameTextView.setText(orderInfo.getGoods_name());
        // Spec text is built from the JSON first so the colour can follow it.
        if (!TextUtils.isEmpty(orderInfo.getSpecification_json())) {
            goodsSpeicTextView.setText(getGoodsSpeic(orderInfo.getSpecification_json()));
        }
        if (!TextUtils.isEmpty(orderInfo.getColor_name())) {
            // Colour is joined with "/" only after existing spec text: spec "Size:L" plus colour
            // "Red" shows "Size:L/Red", and a colour alone shows "Red".
            if (goodsSpeicTextView.getText().toString().isEmpty()) {
                goodsSpeicTextView.append(orderInfo.getColor_name());
            } else {
                goodsSpeicTextView.append("/" + orderInfo.getColor_name());
            }
        }
        goodsPriceTextView.setText(getRmbPrice(orderInfo.getGoods_price()));
        // The current freight is inserted into the R.string.freight_is format string.
        goodsExpressTextView.setText(String.format(getString(R.string.freight_is), orderInfo.getLogistics_fees()));
    }

    private SpannableStringBuilder getRmbPrice(String totalPrice) {
        // Starts with the R.string.rmb text and appends the price string unchanged.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getPageContext().getString(R.string.rmb));
        spannableString.append(totalPrice);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 10));
        // The span covers index 0 to 1, so only the leading character is drawn at 10sp while the
        // price keeps the view's text size.
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private String getGoodsSpeic(String speic) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Expects an array of objects with SpecificationName and SpecificationValueName, each
            // written as name:value/. Size L and Colour Red give "Size:L/Colour:Red/" before the
            // last character is removed.
            JSONArray originalJsonArray = new JSONArray(speic);
            for (int i = 0; i < originalJsonArray.length(); i++) {
                stringBuffer.append(originalJsonArray.getJSONObject(i).getString("SpecificationName"));
                stringBuffer.append(":");
                stringBuffer.append(originalJsonArray.getJSONObject(i).getString("SpecificationValueName"));
                stringBuffer.append("/");

            }
        } catch (JSONException e) {
            // On bad JSON the stack trace is printed, and whatever was appended before the error
            // is still returned with its last character removed.
            e.printStackTrace();
        }
        // drop the trailing "/" separator, if anything was appended
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        return stringBuffer.toString();
    }
}
