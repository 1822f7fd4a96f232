/*
 * Collects a shop-opening verification form: real name, phone, email, region, street address,
 * front and back ID-card photos, and agreement to the terms. The region comes back from
 * UserChooseCityActivity under SELECT_ADDRESS. Photos come back under
 * PictureConfig.CHOOSE_REQUEST, and mark records which card slot the pick is for. submitBusiness
 * checks the fields in a fixed order and stops at the first failure with a toast. It then uploads
 * everything through UserInfoManager.addShopInfo, and on code 100 it finishes with RESULT_OK. Both
 * the system back key and the top-bar back button ask for confirmation before leaving.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Controller：开网店认证
 */

public class UserShopAuthenticationActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    /**
     * Request code for the region picker. It must differ from PictureConfig.CHOOSE_REQUEST,
     * because onActivityResult tells the two results apart by request code alone.
     */
    private static final int SELECT_ADDRESS = 1;

    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private TextView cityTextView;
    private EditText addressEditText;
    private ImageView nextImageView;
    private ImageView faceImageView;
    private ImageView backImageView;
    private CheckBox checkBox;
    private TextView submitTextView;
    private LinearLayout nextLL;

    //身份证正面
    private String facePath;
    //身份证反面
    private String backPath;
    /**
     * A value of 1 sends the next picked photo to the front-card slot and 2 sends it to the back
     * slot. onClick sets it just before opening the picker, and it defaults to 1.
     */
    private int mark = 1;

    /**
     * The three region IDs are set only from the region picker's result, and submitBusiness
     * refuses to proceed unless all three are non-empty.
     */
    private String cityID;
    private String districtID;
    private String ProvinceID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.business_shop);
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        View view = initView();
        containerView().addView(view);
        initListener();
        // Uses the same confirmation as onBackPressed. The dialog is dismissed on any action, but
        // the page finishes only on POSITIVE.
        topViewManager().backTextView().setOnClickListener(v -> {
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    finish();
                }
            });
        });
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_business_shop, null);
        nameEditText = getViewByID(view, R.id.et_business_name);
        phoneEditText = getViewByID(view, R.id.et_business_phone);
        emailEditText = getViewByID(view, R.id.et_business_email);
        cityTextView = getViewByID(view, R.id.tv_business_city);
        addressEditText = getViewByID(view, R.id.et_business_address);
        nextImageView = getViewByID(view, R.id.iv_business_next);
        faceImageView = getViewByID(view, R.id.iv_business_face);
        backImageView = getViewByID(view, R.id.iv_business_back);
        checkBox = getViewByID(view, R.id.cb_business_check);
        TextView kwonTextView = getViewByID(view, R.id.tv_business_kwon);
        submitTextView = getViewByID(view, R.id.tv_business_submit);
        nextLL = getViewByID(view, R.id.ll_business_next);
        // Two card images sit side by side in the screen width minus 75dp, and the height is three
        // fifths of that width. For example, a 1080px screen at density 3 gives (1080 - 225) / 2 =
        // 427 wide, and 427 / 5 * 3 = 85 * 3 = 255 high because integer division truncates first.
        int width = (HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 75)) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 5 * 3);
        faceImageView.setLayoutParams(params);
        backImageView.setLayoutParams(params);
        String text = getString(R.string.business_shop_know);
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan colorspan = new ForegroundColorSpan(Color.parseColor("#02BAFF"));
        // The span runs from the first 《 through the first 》, and the +1 is needed because the end
        // index is exclusive. The string resource must contain both brackets, because indexOf
        // returns -1 otherwise and setSpan rejects that range.
        ss.setSpan(colorspan, text.indexOf("《"), text.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickspan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                // WebViewHelperActivity receives the explain ID "18" and the agreement title as
                // string extras.
                intent.putExtra("explainId", "18");
                intent.putExtra("title", getString(R.string.business_shop_agress));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Skipping the default drawing removes the underline and keeps the text color set
                // by the ForegroundColorSpan instead of the default link color.
                ds.setUnderlineText(false);
            }
        };
        // Only the first 《…》 pair in the text is clickable.
        ss.setSpan(clickspan, text.indexOf("《"), text.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorspan, text.lastIndexOf("《"), text.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        kwonTextView.setMovementMethod(LinkMovementMethod.getInstance());
        kwonTextView.setText(ss);
        return view;
    }

    /**
     * 利用正则表达式判断邮箱是否合法
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either picker are ignored, so earlier values stay in
        // place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selection is used, since the picker is opened with a limit of 1.
                // Its compressed path is what gets uploaded, and a new pick replaces the previous
                // path for that side.
                if (selectList != null && selectList.size() > 0) {
                    if (mark == 1) {
                        facePath = selectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identity_card_front, facePath, faceImageView);
                    } else if (mark == 2) {
                        backPath = selectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, backPath, backImageView);
                    }
                }
                break;
            //地址
            case SELECT_ADDRESS:
                StringBuffer buffer = new StringBuffer();
                // Names are joined with no separator, so "A", "B" and "C" are shown as "ABC".
                buffer.append(data.getStringExtra("Province")).append(data.getStringExtra("city")).append(data.getStringExtra("district"));
                cityTextView.setText(buffer);
                ProvinceID = data.getStringExtra("ProvinceID");
                cityID = data.getStringExtra("cityID");
                districtID = data.getStringExtra("districtID");
                break;
            default:
                break;
        }
    }


    /**
     * 提交认证信息
     */
    private void submitBusiness() {
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_true_name);
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        // Emptiness is tested on the trimmed text, but the minimum of 11 is tested on the
        // untrimmed length. There is no upper bound or digit check.
        if (TextUtils.isEmpty(phone) || phoneEditText.getText().toString().length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_true_phone);
            return;
        }
        String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_true_email);
            return;
        }
        if (!isEmail(email)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.business_true_email_no);
            return;
        }
        // Region is checked after email and before the street address, and this order decides
        // which toast the user sees first.
        if (TextUtils.isEmpty(ProvinceID) || TextUtils.isEmpty(cityID) || TextUtils.isEmpty(districtID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_choose_address);
            return;
        }
        String address = addressEditText.getText().toString().trim();
        // As with phone, the minimum of 5 characters is checked on the untrimmed text.
        if (TextUtils.isEmpty(address) || addressEditText.getText().toString().length() < 5) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_add_address);
            return;
        }
        if (TextUtils.isEmpty(facePath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_user_identity_front);
            return;
        }
        if (TextUtils.isEmpty(backPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_user_identity_after);
            return;
        }
        if (!checkBox.isChecked()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_shop_know);
            return;
        }
        // The progress dialog is dismissed in the response callback, while the transport-failure
        // path goes to ResponseUtils.defaultFailureCallBack.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String userID = UserInfoUtils.getUserID(getPageContext());
        addRequestCallToMap("addShopInfo", UserInfoManager.addShopInfo(address, districtID, cityID, ProvinceID, email, phone, name, userID, "0",
                facePath, backPath, "0", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server's message is shown for every response code, but only code 100
                    // returns RESULT_OK and closes the page.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, (call, e) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    private void selectAddress() {
        Intent intent = new Intent(getPageContext(), UserChooseCityActivity.class);
        // The region picker opens at its top level, with parent ID "0" and layer "1".
        intent.putExtra("pid", "0");
        intent.putExtra("layerId", "1");
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    private void initListener() {
        submitTextView.setOnClickListener(this);
        faceImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        nextLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_business_next:
                selectAddress();
                break;
            case R.id.tv_business_submit:
                submitBusiness();
                break;
            case R.id.iv_business_face:
                // mark is set before the picker launches, so the result arriving in
                // onActivityResult lands in the tapped card's slot.
                mark = 1;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.iv_business_back:
                mark = 2;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the page directly. Only the positive dialog action finishes
        // the activity.
        DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out),
                (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        finish();
                    }
                });
    }

}
