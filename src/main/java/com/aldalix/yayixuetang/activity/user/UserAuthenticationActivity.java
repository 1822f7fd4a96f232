/*
 * Collects a merchant verification form and submits it through UserInfoManager.addBusinessInfo.
 * onCreate builds the layout and wires clicks. onClick either sets mark and opens the image
 * picker, or opens UserChooseCityActivity. onActivityResult writes each result back into the view
 * and the matching ID or path field, using the request code and mark to decide where it goes.
 * submitBusiness checks the fields in a fixed order, stops at the first failure with a toast, and
 * finishes the activity only when the server answers code 100.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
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

public class UserAuthenticationActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    private EditText nameEditText, phoneEditText, emailEditText, addressEditText;
    private TextView cityTextView, submitTextView;
    private CheckBox checkBox;
    private ImageView nextImageView, faceImageView, backImageView,
            licenseImageView,careImageView;
    private LinearLayout nextLL;
    /**
     * The three region IDs stay null until a region result arrives, and submitBusiness refuses to
     * send without all three. Each image path stays null until the picker returns an image for its
     * slot; carePath is never checked, so it can be sent as null.
     */
    private String ProvinceID, cityID, districtID, facePath, backPath, licensePath,carePath;
    /**
     * Tells onActivityResult which slot the next picked image fills: 1 face, 2 back, 3 license,
     * and any other value care. onClick sets it before opening the picker, because the result
     * arrives later and carries no other hint.
     */
    private int mark = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(
                R.string.business_authentication);
        topViewManager().topView().setBackgroundColor(
                getResources().getColor(R.color.main_base_color));
        topViewManager().titleTextView().setTextColor(
                getResources().getColor(R.color.white));
        containerView().addView(initView());
        initListener();

        // The title bar's back button asks for the same confirmation as onBackPressed, so neither
        // exit loses the form without asking.
        topViewManager().backTextView().setOnClickListener(v -> {
            DialogUtils.showOptionDialog(
                    getPageContext(),
                    getResources()
                            .getString(R.string.quit_edit_out),
                    (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            finish();
                        }
                    });
        });
    }

    private View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.activity_business_authentication, null);
        nameEditText = getViewByID(view, R.id.et_business_name);
        phoneEditText = getViewByID(view, R.id.et_business_phone);
        emailEditText = getViewByID(view, R.id.et_business_email);
        cityTextView = getViewByID(view, R.id.tv_business_city);
        addressEditText = getViewByID(view, R.id.et_business_address);
        nextImageView = getViewByID(view, R.id.iv_business_next);
        faceImageView = getViewByID(view, R.id.iv_business_face);
        backImageView = getViewByID(view, R.id.iv_business_back);
        licenseImageView = getViewByID(view, R.id.iv_business_license);
        careImageView = getViewByID(view, R.id.iv_business_care);
        checkBox = getViewByID(view, R.id.cb_business_check);
        TextView kwonTextView = getViewByID(view,R.id.tv_business_kwon);
        submitTextView = getViewByID(view, R.id.tv_business_submit);
        nextLL = getViewByID(view, R.id.ll_business_next);
        //控制四张图片的大小
        int width = (HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 75)) / 2;
        // Width is half of the screen minus 75dp; height is three fifths of that, with integer
        // division first. For a 1080px screen at density 3, 75dp is 225px, so width is (1080 -
        // 225) / 2 = 427 and height is 427 / 5 * 3 = 85 * 3 = 255.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width, width / 5 * 3);
        // All four image views share this single LayoutParams instance.
        faceImageView.setLayoutParams(lp);
        backImageView.setLayoutParams(lp);
        licenseImageView.setLayoutParams(lp);
        careImageView.setLayoutParams(lp);

        String description  =getString(R.string.business_know);
        SpannableString spannableString =new SpannableString(description);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#02BAFF"));
        // The text must contain 《 and 》. If either is missing, indexOf returns -1 and setSpan
        // throws. The end index is the position of 》 plus 1, so the bracket itself is included in
        // the span.
        spannableString.setSpan(foregroundColorSpan,description.indexOf("《"),description.indexOf("》")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tapping the bracketed text opens WebViewHelperActivity with a fixed explainId and the
        // agreement title. Overriding updateDrawState keeps the link colored only by the color
        // span, with no underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("explainId", "19");
                intent.putExtra("title", getString(R.string.business_agress));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The click span covers only the first 《…》 pair. The next line handles the last pair,
        // which is the same pair when the text holds only one.
        spannableString.setSpan(clickableSpan,description.indexOf("《"),description.indexOf("》")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan,description.lastIndexOf("《"),description.lastIndexOf("》")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan gets no taps unless the TextView uses LinkMovementMethod.
        kwonTextView.setMovementMethod(LinkMovementMethod.getInstance());
        kwonTextView.setText(spannableString);
        return view;
    }


    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the form keeps its earlier values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_ADDRESS) {
                // The displayed region joins the province, city and district names with no
                // separator. Only the IDs below are sent on submit.
                StringBuffer buffer = new StringBuffer();
                buffer.append(data.getStringExtra("Province"));
                buffer.append(data.getStringExtra("city"));
                buffer.append(data.getStringExtra("district"));
                cityTextView.setText(buffer);
                ProvinceID = data.getStringExtra("ProvinceID");
                cityID = data.getStringExtra("cityID");
                districtID = data.getStringExtra("districtID");
            } else if (requestCode == 188) {
                if (data == null) {
                    return;
                }
                List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item is used, and its compressed path is kept. The face
                // slot uses the front placeholder while loading; the other three slots use the
                // back placeholder.
                if (mSelectList != null && mSelectList.size() > 0) {
                    if (mark == 1) {
                        facePath = mSelectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identity_card_front, facePath, faceImageView);
                    } else if (mark == 2) {
                        backPath = mSelectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, backPath, backImageView);
                    } else if (mark==3){
                        licensePath = mSelectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, licensePath, licenseImageView);
                    } else {
                        carePath = mSelectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, carePath, careImageView);
                    }
                }
            }
        }
    }

    /**
     * 提交商家认证
     */
    private void submitBusiness() {
        // Checks run in the order the form lists them, and the first failing one shows its toast
        // and returns. No request starts until every check passes.
        String true_name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(true_name)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_true_name);
            return;
        }
        String true_phone = phoneEditText.getText().toString().trim();
        // The trimmed value is tested for emptiness, but the minimum of 11 is measured on the
        // untrimmed text, so leading or trailing spaces count toward the length.
        if (TextUtils.isEmpty(true_phone) || (phoneEditText.getText().toString().length() < 11)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_true_phone);
            return;
        }
        String true_email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(true_email)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_true_email);
            return;
        }
        if (!isEmail(true_email)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.business_true_email_no);
            return;
        }
        // Every region ID must be set. They are all written together by the SELECT_ADDRESS result,
        // so a cancelled region pick leaves them as they were.
        if (TextUtils.isEmpty(ProvinceID) || TextUtils.isEmpty(cityID) || TextUtils.isEmpty(districtID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_choose_address);
            return;
        }
        String address = addressEditText.getText().toString().trim();
        // As with the phone, the 5-character minimum counts the untrimmed text.
        if (TextUtils.isEmpty(address) || (addressEditText.getText().toString().length() < 5)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_add_address);
            return;
        }
        // Front ID, back ID and license images are required; the care image is not.
        if (TextUtils.isEmpty(facePath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_user_identity_front);
            return;
        }
        if (TextUtils.isEmpty(backPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_user_identity_after);
            return;
        }
        if (TextUtils.isEmpty(licensePath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_license);
            return;
        }
        if (!checkBox.isChecked()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_shop_know);
            return;
        }
        // The progress dialog is closed in the success callback before the server message is
        // shown.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),
                R.string.waiting);
        String user_id = UserInfoUtils.getUserID(getPageContext());
        // type and shop_type are always sent as "0".
        String type = "0";
        String shop_type = "0";
        // The call is registered with the base activity under the key "addBusinessInfo".
        addRequestCallToMap(
                "addBusinessInfo",
                UserInfoManager.addBusinessInfo(address, districtID, cityID,
                        ProvinceID, true_email, true_phone, true_name, user_id,
                        type, facePath, backPath, licensePath, carePath,
                        shop_type, (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(
                                    getPageContext(), response.msg);
                            // Only code 100 finishes the activity and returns RESULT_OK with an
                            // "addresult" extra to the caller. Any other code leaves the form open
                            // with the server's message shown.
                            if (100 == response.code) {
                                Intent intent = new Intent();
                                intent.putExtra("addresult", "认证中");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }, (call, t) -> {
                            // Network failures are passed to ResponseUtils.defaultFailureCallBack
                            // with the call.
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }));
    }

    private void initListener() {
        submitTextView.setOnClickListener(this);
        faceImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        licenseImageView.setOnClickListener(this);
        careImageView.setOnClickListener(this);
        nextLL.setOnClickListener(this);
    }


    /**
     * Request code for the region chooser. It keeps that result apart from picker results, which
     * arrive with code 188.
     */
    private final static int SELECT_ADDRESS = 1;

    @Override
    public void onClick(View v) {
        // Each image case sets mark before starting the picker with the same arguments, so only
        // mark separates the four slots when the result comes back.
        switch (v.getId()) {
            case R.id.iv_business_face:
                mark = 1;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.iv_business_back:
                mark = 2;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.iv_business_license:
                mark = 3;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.iv_business_care:
                mark = 4;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.ll_business_next:
                selectAddress();
                break;
            case R.id.tv_business_submit:
                submitBusiness();
                break;
        }
    }

    /**
     * Starts the region chooser with fixed "pid" and "layerId" extras. Its result comes back
     * through onActivityResult under SELECT_ADDRESS and fills the region fields.
     */
    private void selectAddress() {
        Intent intent = new Intent(getPageContext(),
                UserChooseCityActivity.class);
        intent.putExtra("pid", "0");
        intent.putExtra("layerId", "1");
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only when the user confirms
        // with the positive action.
        DialogUtils.showOptionDialog(
                getPageContext(),
                getResources().getString(R.string.quit_edit_out),
                (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        finish();
                    }
                });
    }

}
