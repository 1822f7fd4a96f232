/*
 * Shows a merchant's submitted certification record and, when the audit was rejected, lets the
 * user edit and resubmit it. onCreate builds the form and sets the loading state. onPageLoad
 * requests shopInfo and seeds userInfo, the region ids and the ID-card paths, then view() fills
 * the form and picks the layout for the audit state. The address and photo pickers return through
 * onActivityResult and overwrite those same fields. submitBusiness validates them before sending
 * addShopInfo, and leaving through back asks for confirmation unless the intent flag isSureFinish
 * is "1".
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
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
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
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商家认证结果和修改商家信息
 *
 */
public class UserShopAuthenticationResultActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Request code for the city chooser started by selectAddress, matched again in
     * onActivityResult.
     */
    private static final int SELECT_ADDRESS = 10;
    /**
     * 商家信息
     */
    private UserInfo userInfo;
    /**
     * Shop id from the intent extra "shopID", sent with both the shopInfo load and the addShopInfo
     * submit.
     */
    private String shopID;
    /**
     * Region ids are first taken from the loaded record and then replaced by the city chooser
     * result; submitBusiness refuses to send if any of the three is empty.
     */
    private String ProvinceID;
    private String cityID;
    private String districtID;
    /**
     * Front and back ID-card image paths start as the record's stored values and become local
     * compressed paths once the user picks a new image; submitBusiness compares them with the
     * record to tell whether an image changed.
     */
    private String facePath;
    private String backPath;
    private TextView waitTextView;
    private LinearLayout linearLayout;
    private TextView failTextView;
    private TextView reasonTextView;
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
    private TextView kwon;
    private LinearLayout knowLayout;
    private LinearLayout nextLL;
    /**
     * 1正面2反面
     */
    private int mark = 1;
    /**
     * Read from the intent in onCreate, which replaces this default; any value other than "1",
     * including a missing extra (null), makes back ask for confirmation before finishing.
     */
    private String isSureFinish = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        isSureFinish = getIntent().getStringExtra("isSureFinish");
        // The top-bar back button follows the same rule as onBackPressed.
        topViewManager().backTextView().setOnClickListener(v -> {
            if (!"1".equals(isSureFinish))
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        finish();
                    }
                });
            else finish();
        });
        shopID = getIntent().getStringExtra("shopID");
        topViewManager().titleTextView().setVisibility(View.GONE);

        // Views must be inflated and bound before initListener attaches listeners and before the
        // load callback calls view().
        containerView().addView(initView());
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // Response code 100 means success: userInfo and the editable fields are seeded from the
        // record before view() renders it. Any other code shows the no-data state, and a request
        // failure shows the failed state.
        addRequestCallToMap("businessInfo", UserInfoManager.shopInfo(shopID, (dialog, info) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == info.code) {
                userInfo = (UserInfo) info.object;
                districtID = userInfo.getDistrict_id();
                cityID = userInfo.getCity_id();
                ProvinceID = userInfo.getProvince_id();
                facePath = userInfo.getFront_card();
                backPath = userInfo.getBack_card();
                view();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (dialog, message) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_business_shop_success, null);
        waitTextView = (TextView) getViewByID(view, R.id.tv_business_wait);
        linearLayout = (LinearLayout) getViewByID(view, R.id.ll_business_success);
        failTextView = (TextView) getViewByID(view, R.id.tv_business_fail);
        reasonTextView = (TextView) getViewByID(view, R.id.tv_business_fail_reason);
        nameEditText = (EditText) getViewByID(view, R.id.et_business_name);
        phoneEditText = (EditText) getViewByID(view, R.id.et_business_phone);
        emailEditText = (EditText) getViewByID(view, R.id.et_business_email);
        cityTextView = (TextView) getViewByID(view, R.id.tv_business_city);
        addressEditText = (EditText) getViewByID(view, R.id.et_business_address);
        nextImageView = (ImageView) getViewByID(view, R.id.iv_business_next);
        faceImageView = (ImageView) getViewByID(view, R.id.iv_business_face);
        backImageView = (ImageView) getViewByID(view, R.id.iv_business_back);
        checkBox = (CheckBox) getViewByID(view, R.id.cb_business_check);
        submitTextView = (TextView) getViewByID(view, R.id.tv_business_submit);
        knowLayout = (LinearLayout) getViewByID(view, R.id.ll_business_kwon);
        kwon = (TextView) getViewByID(view, R.id.tv_business_kwon);
        nextLL = (LinearLayout) getViewByID(view, R.id.ll_business_next);
        // The two image slots share the screen width minus 75dp of margins, and the height is
        // three fifths of the width with integer division done first. For example, a 1080px screen
        // at density 3 gives (1080 - 225) / 2 = 427, and the height is 427 / 5 * 3 = 255.
        int width = (HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 75)) / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width / 5 * 3);
        faceImageView.setLayoutParams(layoutParams);
        backImageView.setLayoutParams(layoutParams);
        return view;
    }

    private void view() {
        nameEditText.setText(userInfo.getReal_name());
        phoneEditText.setText(userInfo.getTel());
        emailEditText.setText(userInfo.getEmail());
        cityTextView.setText(userInfo.getCity_name());
        addressEditText.setText(userInfo.getAddress_detail());

        // Moves each cursor to the end of the loaded text; each getter's result is dereferenced
        // here, so each value must be non-null.
        nameEditText.setSelection(userInfo.getReal_name().length());
        phoneEditText.setSelection(userInfo.getTel().length());
        emailEditText.setSelection(userInfo.getEmail().length());
        addressEditText.setSelection(userInfo.getAddress_detail().length());

        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_face_photo, userInfo.getFront_card(), faceImageView);
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_back_photo, userInfo.getBack_card(), backImageView);
        // Audit states "1" and "2" lock the form, while "3" shows the rejection reason and the
        // submit button and unlocks the form. Any other value matches no branch and leaves
        // visibility and enabled state as inflated.
        if (userInfo.getAudit_state().equals("1")) {
            //等待审核

            waitTextView.setVisibility(View.VISIBLE);
            failTextView.setVisibility(View.GONE);
            reasonTextView.setVisibility(View.GONE);
            nextImageView.setVisibility(View.GONE);

            isChecked(false);
        } else if (userInfo.getAudit_state().equals("3")) {
            //审核失败
            failTextView.setVisibility(View.VISIBLE);
            reasonTextView.setVisibility(View.VISIBLE);
            reasonTextView.setText(String.format(getPageContext().getString(R.string.business_reason), userInfo.getNo_pass_reason()));
            waitTextView.setVisibility(View.GONE);

            knowLayout.setVisibility(View.VISIBLE);
            submitTextView.setVisibility(View.VISIBLE);

            isChecked(true);
        } else if (userInfo.getAudit_state().equals("2")) {
            //审核通过
            waitTextView.setVisibility(View.GONE);
            failTextView.setVisibility(View.GONE);
            reasonTextView.setVisibility(View.GONE);
            nextImageView.setVisibility(View.GONE);

            isChecked(false);
            topViewManager().titleTextView().setVisibility(View.VISIBLE);
            topViewManager().titleTextView().setText(R.string.business_success);
            topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        }

        //商家入驻协议
        String sss = getString(R.string.business_shop_know);
        SpannableString spannableString = new SpannableString(sss);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#02BAFF"));
        // Colours the text from the first "《" through the first "》"; the end index adds 1 because
        // the setSpan end is exclusive. The string must contain both brackets, since indexOf
        // returns -1 otherwise.
        spannableString.setSpan(span, sss.indexOf("《"), sss.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Opens the agreement page in WebViewHelperActivity with a fixed explain id and title;
        // updateDrawState drops the default link underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("explainId", "18");
                intent.putExtra("title", getString(R.string.business_shop_agress));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Only the first bracketed pair is clickable.
        spannableString.setSpan(clickableSpan, sss.indexOf("《"), sss.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Applies the colour span to the last bracketed pair; no click span is attached to that
        // range.
        spannableString.setSpan(span, sss.lastIndexOf("《"), sss.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        kwon.setMovementMethod(LinkMovementMethod.getInstance());
        kwon.setText(spannableString);
    }


    // 判断邮箱格式
    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous address and images remain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ADDRESS:
                    //选择地址
                    StringBuffer sb = new StringBuffer();
                    // The names are joined with no separator and only shown; submitBusiness sends
                    // the ids set below.
                    sb.append(data.getStringExtra("Province")).append(data.getStringExtra("city")).append(data.getStringExtra("district"));
                    cityTextView.setText(sb);
                    ProvinceID = data.getStringExtra("ProvinceID");
                    cityID = data.getStringExtra("cityID");
                    districtID = data.getStringExtra("districtID");
                    break;
                // Only the first item's compressed path is kept, and the mark set in onClick
                // decides whether it becomes the front or the back image.
                case 188:
                    if (data == null) return;
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (result != null && result.size() > 0) {
                        if (mark == 1) {
                            facePath = result.get(0).getCompressPath();
                            HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identity_card_front, facePath, faceImageView);
                        } else if (mark == 2) {
                            backPath = result.get(0).getCompressPath();
                            HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, backPath, backImageView);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 提交业务
     */
    private void submitBusiness() {
        // Checks run in this order and stop at the first failure with its own toast, so the
        // agreement checkbox is only checked after every field and both images pass.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_true_name);
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        // Fails if the phone is empty after trimming or if the untrimmed text is under 11
        // characters; for example, "1380013800" (10 characters) is rejected.
        if (TextUtils.isEmpty(phone)||phoneEditText.getText().toString().length()<11){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_true_phone);
            return;
        }
        String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_true_email);
            return;
        }
        if (!isEmail(email)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.business_true_email_no);
            return;
        }
        if (TextUtils.isEmpty(ProvinceID)||TextUtils.isEmpty(cityID)||TextUtils.isEmpty(districtID)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_choose_address);
            return;
        }
        String address = addressEditText.getText().toString().trim();
        // The address has the same empty check with a 5-character minimum on the untrimmed text.
        if (TextUtils.isEmpty(address)||addressEditText.getText().toString().length()<5){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_add_address);
            return;
        }
        if (TextUtils.isEmpty(facePath)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_user_identity_front);
            return;
        }
        if (TextUtils.isEmpty(backPath)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_user_identity_after);
            return;
        }
        //未修改图片
        String uploadFacePath = facePath;
        if (facePath.equals(userInfo.getFront_card())) {
            uploadFacePath = "";
        }
        String uploadBackPath = backPath;
        if (backPath.equals(userInfo.getBack_card())) {
            uploadBackPath = "";
        }
        if (!checkBox.isChecked()){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_business_shop_know);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        final String userID = UserInfoUtils.getUserID(getPageContext());
        // The server message is shown for every response, but only code 100 returns RESULT_OK and
        // closes the page; other codes keep the form open for another attempt.
        addRequestCallToMap("addShopInfo", UserInfoManager.addShopInfo(address, districtID, cityID, ProvinceID, email, phone, name, userID, shopID, uploadFacePath, uploadBackPath, "1", (dialog, info) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), info.msg);
            if (100 == info.code) {
                setResult(RESULT_OK);
                finish();
            }
        }, (dialog, message) -> ResponseUtils.defaultFailureCallBack(getPageContext(), dialog)));
    }

    private void selectAddress() {
        Intent intent = new Intent(getPageContext(), UserChooseCityActivity.class);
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
            case R.id.iv_business_face:
                //正面
                mark = 1;
                // mark must be set before the picker opens so that onActivityResult assigns the
                // result to the right side.
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.iv_business_back:
                //反面
                mark = 2;
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                break;
            case R.id.ll_business_next:
                //所在地区
                selectAddress();
                break;
            case R.id.tv_business_submit:
                //提交
                submitBusiness();
                break;
        }
    }


    /**
     * Toggles editing of every input and both image pickers together. The submit button and the
     * agreement checkbox are not touched, and view() makes submit visible only in state "3".
     */
    private void isChecked(boolean flag) {
        nameEditText.setEnabled(flag);
        phoneEditText.setEnabled(flag);
        emailEditText.setEnabled(flag);
        addressEditText.setEnabled(flag);
        nextLL.setEnabled(flag);
        faceImageView.setEnabled(flag);
        backImageView.setEnabled(flag);
    }

    @Override
    public void onBackPressed() {
        if (!"1".equals(isSureFinish)) {
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
                dialog.dismiss();
                // A positive choice finishes the page; any other action only dismisses the dialog.
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    finish();
                }
            });
        } else finish();
    }
}
