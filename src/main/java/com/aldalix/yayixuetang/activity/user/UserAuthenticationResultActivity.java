/*
 * Shows a user's submitted business certification record, loaded by businessID, and lets the user
 * edit and resubmit it when the record's audit state allows. onPageLoad fetches the record. view()
 * fills the form, picks which notices show from the audit state and enables or locks the inputs.
 * The original address IDs and image values are kept in fields so submitBusiness can validate them
 * and send only the images the user replaced. Address and image picks come back through
 * onActivityResult, where the shared mark field tells which of the four image slots opened the
 * picker. Both back paths ask for confirmation unless the isSureFinish extra is "1".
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
import android.util.Log;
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

public class UserAuthenticationResultActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * 基本控件
     **/
    private LinearLayout linearLayout, ll, nextLL;
    /**
     * 审核中
     **/
    private TextView waitTextView;
    /**
     * 不通过
     **/
    private TextView failTextView, reasonTextView;
    /**
     * 认证信息
     **/
    private EditText nameEditText, phoneEditText, emailEditText,
            addressEditText;
    private TextView cityTextView;
    private ImageView nextImageView, faceImageView, backImageView,
            licenseImageView, careImageView;
    private CheckBox checkBox;
    private TextView submitTextView, kwon;
    /**
     * Record returned by the load request; submitBusiness compares the image fields against it, so
     * it must be set before a submit can run.
     */
    private UserInfo userInfo;
    /**
     * Taken from the launching intent and sent both to the load request and to the resubmission.
     */
    private String businessID;
    /**
     * 照片选择
     **/
    private int mark = 1;
    /**
     * Each starts as the server value copied from userInfo and becomes a local compressed path
     * once the user picks a new picture for that slot.
     */
    private String facePath, backPath, licensePath, carePath;
    /**
     * Request code for the address picker; image picks come back under 188 instead.
     */
    private static final int SELECT_ADDRESS = 1;
    /**
     * Seeded from the loaded record so an untouched address still passes the submit check, and
     * replaced whenever the address picker returns.
     */
    private String ProvinceID, cityID, districtID;
    /**
     * 为"1"时返回直接关闭页面，否则先弹出确认框
     **/
    private String isSureFinish = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        businessID = getIntent().getStringExtra("businessID");
        // A missing extra gives null, which is not "1", so the confirmation dialog is shown in
        // that case as well.
        isSureFinish = getIntent().getStringExtra("isSureFinish");
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        containerView().addView(initView());
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

        // The title bar's back text follows the same rule as onBackPressed, so both exits behave
        // alike.
        topViewManager().backTextView().setOnClickListener(v -> {
            if (!"1".equals(isSureFinish)) {
                // The page closes only on the positive action; any other action just dismisses the
                // dialog and leaves the form open.
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        });
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("businessInfo", UserInfoManager.businessInfo(businessID, (call, response) -> {
            // Dismisses any progress dialog still showing before the result is handled.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                userInfo = (UserInfo) response.object;
                // Fills the views first, then copies the IDs and image values that the later
                // submit check relies on.
                view();
                districtID = userInfo.getDistrict_id();
                cityID = userInfo.getCity_id();
                ProvinceID = userInfo.getProvince_id();
                //获取图片路径
                facePath = userInfo.getFront_card();
                backPath = userInfo.getBack_card();
                licensePath = userInfo.getBusiness_license();
                carePath = userInfo.getMedical_business_license();

                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                // Any response code other than 100 shows the no-data state; a transport error
                // shows the failed state instead.
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, e) ->
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)
        ));
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_business_authentication_success, null);
        waitTextView = getViewByID(view, R.id.tv_business_wait);
        linearLayout = getViewByID(view, R.id.ll_business_success);
        failTextView = getViewByID(view, R.id.tv_business_fail);
        reasonTextView = getViewByID(view, R.id.tv_business_fail_reason);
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
        submitTextView = getViewByID(view, R.id.tv_business_submit);
        ll = getViewByID(view, R.id.ll_business_kwon);
        kwon = getViewByID(view, R.id.tv_business_kwon);
        nextLL = getViewByID(view, R.id.ll_business_next);
        // Screen width minus 75dp of margins, split between the two images of a row.
        int wh = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 75);

        // Each image is half of wh wide and three fifths of that high, using integer division: a
        // 1080px screen at density 3 gives wh = 1080 - 225 = 855, width 427, and height 427 / 5 *
        // 3 = 85 * 3 = 255.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh / 2, wh / 2 / 5 * 3);

        faceImageView.setLayoutParams(layoutParams);
        backImageView.setLayoutParams(layoutParams);
        licenseImageView.setLayoutParams(layoutParams);
        careImageView.setLayoutParams(layoutParams);
        return view;
    }

    private void view() {
        nameEditText.setText(userInfo.getReal_name());
        phoneEditText.setText(userInfo.getTel());
        emailEditText.setText(userInfo.getEmail());
        cityTextView.setText(userInfo.getCity_name());
        addressEditText.setText(userInfo.getAddress_detail());

        // Puts the cursor after the loaded text in each field so editing continues at the end.
        nameEditText.setSelection(userInfo.getReal_name().length());
        phoneEditText.setSelection(userInfo.getTel().length());
        emailEditText.setSelection(userInfo.getEmail().length());
        addressEditText.setSelection(userInfo.getAddress_detail().length());

        // The round image loader is given a placeholder drawable and the server image for each of
        // the four slots.
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_face_photo, userInfo.getFront_card(), faceImageView);

        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_back_photo, userInfo.getBack_card(), backImageView);

        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_load, userInfo.getBusiness_license(), licenseImageView);

        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.business_load, userInfo.getMedical_business_license(), careImageView);
        Log.i("authResult", "view:" + userInfo.getMedical_business_license());

        // State "1" shows the waiting notice and locks every input. State "3" shows the failure
        // notice, fills in the rejection reason, and unlocks the form and submit button. State "2"
        // locks the form and changes the title. Any other value changes no visibility and no
        // enabled state.
        if (userInfo.getAudit_state().equals("1")) {
            waitTextView.setVisibility(View.VISIBLE);
            failTextView.setVisibility(View.GONE);
            reasonTextView.setVisibility(View.GONE);
            nextImageView.setVisibility(View.GONE);
            isChecked(false);
        } else if (userInfo.getAudit_state().equals("3")) {
            failTextView.setVisibility(View.VISIBLE);
            reasonTextView.setVisibility(View.VISIBLE);
            reasonTextView.setText(String.format(getPageContext().getString(R.string.business_reason), userInfo.getNo_pass_reason()));
            waitTextView.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            isChecked(true);
            submitTextView.setVisibility(View.VISIBLE);
        } else if (userInfo.getAudit_state().equals("2")) {
            waitTextView.setVisibility(View.GONE);
            failTextView.setVisibility(View.GONE);
            reasonTextView.setVisibility(View.GONE);
            nextImageView.setVisibility(View.GONE);
            isChecked(false);
            topViewManager().titleTextView().setText(R.string.business_success);
            topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        }
        // The business_know string needs a 《 before a 》; otherwise indexOf returns -1 and setSpan
        // gets an invalid range.
        String str = getString(R.string.business_know);
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#02BAFF"));
        // The span runs from the first 《 up to and including the first 》, so the brackets are
        // coloured too.
        spannableString.setSpan(foregroundColorSpan, str.indexOf("《"), str.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getPageContext(),
                        WebViewHelperActivity.class);
                // Opens the help web page with fixed extras; the page to show is chosen by the
                // explainId value.
                intent.putExtra("explainId", "19");
                intent.putExtra("title", getString(R.string.business_agress));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super keeps ClickableSpan from applying its own link colour and
                // underline, so the text keeps the colour from the foreground span.
                ds.setUnderlineText(false);
            }
        };
        // The click area covers the same range as the first coloured title.
        spannableString.setSpan(clickableSpan, str.indexOf("《"), str.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, str.lastIndexOf("《"), str.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on a ClickableSpan inside a TextView to reach
        // onClick.
        kwon.setMovementMethod(LinkMovementMethod.getInstance());
        kwon.setText(spannableString);
    }

    //邮箱判断
    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    private void selectAddress() {
        Intent intent = new Intent(getPageContext(),
                UserChooseCityActivity.class);
        // Opens the city chooser at its top level, with parent "0" and layer "1".
        intent.putExtra("pid", "0");
        intent.putExtra("layerId", "1");
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_ADDRESS) {// 选择地址
                StringBuffer buffer = new StringBuffer();
                // The three names are joined with no separator, so "A", "B" and "C" display as
                // "ABC".
                buffer.append(data.getStringExtra("Province"))
                        .append(data.getStringExtra("city"))
                        .append(data.getStringExtra("district"));
                cityTextView.setText(buffer);
                ProvinceID = data.getStringExtra("ProvinceID");
                cityID = data.getStringExtra("cityID");
                districtID = data.getStringExtra("districtID");

            } else if (requestCode == 188) {// 选择图片
                // A data check is made only on this branch; the address branch reads data
                // directly.
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item is used, and its compressed path is stored, not its
                // original path.
                if ((selectList != null) && (selectList.size() > 0)) {
                    // mark was set by onClick just before the picker opened, so it routes the
                    // picture to the slot that was tapped. Values other than 1, 2 and 3 fall
                    // through to the fourth slot.
                    if (mark == 1) {
                        facePath = selectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identity_card_front, facePath, faceImageView);
                    } else if (mark == 2) {
                        backPath = selectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, backPath, backImageView);
                    } else if (mark == 3) {
                        licensePath = selectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, licensePath, licenseImageView);
                    } else {
                        carePath = selectList.get(0).getCompressPath();
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, carePath, careImageView);
                    }
                }
            }
        }
    }

    //    提交用户更新后的认证信息
    private void submitBusiness() {
        // The checks run in form order, and the first failure shows its toast and stops the
        // submit, so only one message appears at a time.
        String username = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_true_name);
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        // Besides being non-empty, the phone text must be at least 11 characters long.
        if (TextUtils.isEmpty(phone) || phoneEditText.getText().toString().length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_true_phone);
            return;
        }
        String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_true_email);
            return;
        }
        if (!isEmail(email)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.business_true_email_no);
            return;
        }
        // The IDs come either from the loaded record or from the address picker, so this fails
        // only when one of those supplied an empty value.
        if (TextUtils.isEmpty(ProvinceID) || TextUtils.isEmpty(cityID) || TextUtils.isEmpty(districtID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_choose_address);
            return;
        }
        String address = addressEditText.getText().toString().trim();
        // The detailed address needs at least 5 characters.
        if (TextUtils.isEmpty(address) || addressEditText.getText().toString().length() < 5) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_add_address);
            return;
        }
        // 未更换的图片不再上传
        if (facePath.equals(userInfo.getFront_card())) {
            facePath = "";
        }
        if (backPath.equals(userInfo.getBack_card())) {
            backPath = "";
        }
        if (licensePath.equals(userInfo.getBusiness_license())) {
            licensePath = "";
        }
        if (carePath.equals(userInfo.getMedical_business_license())) {
            carePath = "";
        }
        // The agreement box is checked only after all field checks have passed.
        if (!checkBox.isChecked()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_business_shop_know);
            return;
        }
        //提交信息之前弹出加载框
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

        //获取用户id
        String userID = UserInfoUtils.getUserID(getPageContext());

        // Parameter order matters here: address, the three area IDs from district up to province,
        // the contact fields, the user and business IDs, the four image paths, then a fixed "1".
        addRequestCallToMap("userAuth", UserInfoManager.addBusinessInfo(address, districtID, cityID, ProvinceID,
                email, phone, username, userID, businessID, facePath, backPath, licensePath, carePath, "1",
                //成功的回调
                (call, response) -> {
                    //去除加载
                    HHSoftTipUtils.getInstance().dismissProgressDialog();

                    // 显示提示信息
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // The server message is shown whatever the code. Only code 100 reports
                    // RESULT_OK to the caller and closes the page; any other code keeps the form
                    // open for another try.
                    if (100 == response.code) {
                        //如果成功了，那么设置提交完成后前面的页面请求的返回值为成功
                        setResult(RESULT_OK);
                        //返回上级目录，当前页面从此终结
                        finish();
                    }
                },
                //失败的回调
                (call, e) -> {
                    //默认的请求失败处理
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    private void initListener() {
        submitTextView.setOnClickListener(this);
        faceImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        licenseImageView.setOnClickListener(this);
        careImageView.setOnClickListener(this);
        // Disabled views do not receive clicks, so in the locked audit states onClick never fires
        // for the address row or the image slots.
        nextLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_business_next:// 选择地址
                selectAddress();
                break;
            case R.id.tv_business_submit:// 提交
                submitBusiness();
                break;
            // Each image slot sets mark before opening the picker for one image; the value is read
            // back in onActivityResult.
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
        }
    }

    /**
     * One switch for all editable inputs and pickers; the submit button's visibility is handled
     * separately in view().
     */
    private void isChecked(boolean isChecked) {
        nameEditText.setEnabled(isChecked);
        phoneEditText.setEnabled(isChecked);
        emailEditText.setEnabled(isChecked);
        addressEditText.setEnabled(isChecked);
        nextLL.setEnabled(isChecked);
        faceImageView.setEnabled(isChecked);
        backImageView.setEnabled(isChecked);
        licenseImageView.setEnabled(isChecked);
        careImageView.setEnabled(isChecked);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's back text: close at once only when isSureFinish is "1",
        // otherwise ask first.
        if (!"1".equals(isSureFinish)) {
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out), (dialog, action) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
