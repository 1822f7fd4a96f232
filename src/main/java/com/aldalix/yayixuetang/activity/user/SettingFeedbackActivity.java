/*
 * Collects user feedback and submits it with the user ID through UserInfoManager.feedbackInfo. The
 * feedback is a type picked from four radio buttons, required text, an optional phone number and
 * up to nine images. onCreate styles the top bar, adds the layout from initView and then calls
 * initListeners. initListeners relies on the fields that initView fills in. Media arriving in
 * onActivityResult with request code 188 is added to the upload view, and its chosen-image list is
 * read when the form is submitted.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.upload.BaseUploadImageVideoModel;
import com.zenvirix.upload.BaseUploadImageVideoView;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.view.NestRadioGroup;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 意见反馈
 *
 * @Describe 用户反馈
 */

public class SettingFeedbackActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    //问题类型
    private String feed_back_type = "1";
    //手机号
    private String phone = "";

    /**
     * Its checked state is mirrored into feed_back_type by the listener set in initListeners.
     */
    private NestRadioGroup typeRadioGroup;
    private RadioButton oneRadioButton;
    private RadioButton twoRadioButton;
    private RadioButton threeRadioButton;
    private RadioButton fourRadioButton;
    /**
     * Holds the picked images until submit reads them through getChooseImageList.
     */
    private BaseUploadImageVideoView uploadView;
    private EditText phoneEditText;
    private EditText contentEditText;
    private TextView submitTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_feedback);
        topViewManager().lineViewVisibility(View.GONE);
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
        // initView must run before initListeners, because initListeners dereferences the views
        // that initView assigns.
        containerView().addView(initView());
        initListeners();
    }

    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_setting_feed_back, null);
        typeRadioGroup = getViewByID(view, R.id.rg_feed_back_type);
        oneRadioButton = getViewByID(view, R.id.rb_feed_back_type_1);
        twoRadioButton = getViewByID(view, R.id.rb_feed_back_type_2);
        threeRadioButton = getViewByID(view, R.id.rb_feed_back_type_3);
        fourRadioButton = getViewByID(view, R.id.rb_feed_back_type_4);
        uploadView = getViewByID(view, R.id.guiv_feed_back);
        phoneEditText = getViewByID(view, R.id.et_feed_back_phone);
        contentEditText = getViewByID(view, R.id.et_feed_back_content);
        submitTextView = getViewByID(view, R.id.tv_feed_back_submit);
        //上传图片视频控件初始化
        BaseUploadImageVideoView.Builder builder = new BaseUploadImageVideoView.Builder(getPageContext())
                .maxCount(9)
                .paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
                .totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 40))
                .uploadImageListener(new BaseUploadImageVideoView.IGalleryUploadImageListener() {
                    @Override
                    public void onLoadImage(String imgUrl, ImageView imageView) {
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.album_upload, imgUrl, imageView);
                    }

                    @Override
                    public void onDeleteImage(int count, String imgUrl) {

                    }

                    @Override
                    public void onBrowerImage(int postion, List<BaseUploadImageVideoModel> modelList) {
                        ImageUtils.pictureBrowser(getPageContext(), postion, modelList);
                    }

                    @Override
                    public void onChooseImage(int count) {
                        // The count supplied by the upload view is passed straight to the chooser.
                        ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), count, true);
                    }

                    @Override
                    public void onChooseVideo() {

                    }

                    @Override
                    public void onVideoPlay(String videoUrl) {

                    }
                });
        // Cells fit a width of the screen minus 40 dp, with 10 dp padding. For example, a 1080 px
        // screen at density 3 gives a total width of 1080 - 120 = 960 px and padding of 30 px.
        uploadView.init(builder);
        return view;
    }

    public void initListeners() {
        // feed_back_type starts as "1" and keeps its last value if the checked id matches none of
        // the four buttons.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (oneRadioButton.getId() == checkedId) {
                feed_back_type = "1";
            } else if (twoRadioButton.getId() == checkedId) {
                feed_back_type = "2";
            } else if (threeRadioButton.getId() == checkedId) {
                feed_back_type = "3";
            } else if (fourRadioButton.getId() == checkedId) {
                feed_back_type = "4";
            }
        });
        submitTextView.setOnClickListener(this);
    }

    /**
     * 提交
     */
    private void addFeedback() {

        // Text is trimmed first, so input that is only whitespace counts as empty and stops the
        // submit before the phone is checked.
        String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
            return;
        }
        phone = phoneEditText.getText().toString().trim();

        // The phone number is optional, so an empty value passes. A non-empty value shorter than
        // 11 characters, such as "13800", is rejected. Length is the only check here, so longer
        // values pass.
        if (!TextUtils.isEmpty(phone) && (phone.length() < 11)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        // The progress dialog opens before the request, and both the success and the failure
        // callbacks dismiss it.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        Call<String> call = UserInfoManager.feedbackInfo(UserInfoUtils.getUserID(getPageContext()),
                content, feed_back_type, phone, uploadView.getChooseImageList(),
                (call1, model) -> {
                    // The server's message is shown; the page closes only when the feedback is
                    // accepted, so refused feedback stays for another try.
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), model.msg);
                    if (model.code == 100) {
                        finish();
                    }
                }, (call12, t) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // After the dialog is closed, failures go to the shared default handler and
                    // the page stays open.
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call12);
                });
        // The request is kept in the page's request map under the key "feedbackInfo".
        addRequestCallToMap("feedbackInfo", call);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 188 are handled, and all other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // A null or empty selection leaves the upload view unchanged.
                if (selectList != null && selectList.size() > 0) {
                    List<BaseUploadImageVideoModel> modelList = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        // Each picked LocalMedia is wrapped in the model type that the upload view
                        // accepts.
                        modelList.add(new BaseUploadImageVideoModel(localMedia));
                    }
                    uploadView.addItemsForModelArray(modelList);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The submit view is the only one registered with this listener, so any other id does
        // nothing.
        if (v.getId() == R.id.tv_feed_back_submit) {
            addFeedback();
        }
    }
}
