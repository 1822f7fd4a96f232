/*
 * Collects a refund, return or exchange request for an order, with optional photos, and submits
 * it. Type and reason come back as display names from a selection screen, and the type name is
 * mapped to a numeric type ID. A back-money launch fixes the type to "1" and leaves the type field
 * without a listener. Chosen photos are kept in mallPhotoPath in the same order as the upload
 * view. On submit the form is validated. Any photos are uploaded first and the returned image data
 * is turned into a JSON string, then the request is sent with that string, and one progress dialog
 * spans both requests.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.upload.BaseUploadImageVideoModel;
import com.zenvirix.upload.BaseUploadImageVideoView;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.GalleryInfo;
import com.aldalix.yayixuetang.utils.CommonUtils;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderApplyRefundActivity extends HHSoftUIBaseActivity implements View.OnClickListener {


    /**
     * Request codes that tell the type, reason and photo-picker results apart in onActivityResult.
     */
    private static final int SELECT_TYPE = 11, SELECT_REASON = 12, SELECT_PIC = 13;
    private TextView typeTextView, reasoneTextView, sumintTextView;
    private EditText detailsEditView, phoneEditView;
    private BaseUploadImageVideoView uploadView;
    /**
     * Read from the launching intent before initView, which branches on it.
     */
    private boolean isBackMoney;
    /**
     * Type ID sent to the server. It stays empty until a type is picked or back-money mode sets
     * "1", and checkArgs rejects it while empty.
     */
    private String refundTypeID = "";

    /**
     * JSON text of the uploaded images, rebuilt by setJSon after each successful upload and sent
     * with the request; it starts empty.
     */
    private StringBuffer imgJson;
    //保存没有上传之前的本地的相册图片
    private List<GalleryInfo> mallPhotoPath;
    /**
     * Upload form fields keyed pic_0, pic_1 and so on, rebuilt from mallPhotoPath just before each
     * upload.
     */
    private Map<String, String> mallPhotoMap;
    /**
     * refundReason and refundType hold the picked display names; checkArgs captures phone and
     * submit reuses it.
     */
    private String refundReason, refundType, phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.apply_refund);
        isBackMoney = getIntent().getBooleanExtra("isBackMoney", false);
        initView();
        initListener();
        // Created after initView; the view callbacks that touch these lists only run on later user
        // actions.
        mallPhotoPath = new ArrayList<>();
        mallPhotoMap = new HashMap<>();
        imgJson = new StringBuffer();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_apply_refund, null);
        containerView().addView(view);
        typeTextView = (TextView) view.findViewById(R.id.tv_apply_refund_select_type);
        reasoneTextView = (TextView) view.findViewById(R.id.tv_apply_refund_select_reason);
        detailsEditView = (EditText) view.findViewById(R.id.iv_apply_refund_input_reason);
        uploadView = (BaseUploadImageVideoView) view.findViewById(R.id.bv_apply_refund_upload_pic);
        BaseUploadImageVideoView.Builder builder = new BaseUploadImageVideoView.Builder(getPageContext()).maxCount(9).
                isEdit(true).defaultImage(R.drawable.user_account_default_bg)
                .paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
                .uploadImageListener(new GalleryUploadImageListener());
        uploadView.init(builder);
        phoneEditView = (EditText) view.findViewById(R.id.iv_apply_refund_phone);
        sumintTextView = (TextView) view.findViewById(R.id.tv_apply_refund_submit);

        // Back-money mode fixes the type: it retitles the page, shows the fixed type name, sets ID
        // "1" and clears the field's compound drawables.
        if (isBackMoney) {
            topViewManager().titleTextView().setText(R.string.apply_back_money);
            typeTextView.setText(R.string.back_money);
            refundTypeID = "1";
            typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void initListener() {
        // Without a click listener the type cannot be changed in back-money mode.
        if (!isBackMoney) {
            typeTextView.setOnClickListener(this);
        }
        reasoneTextView.setOnClickListener(this);
        sumintTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_refund_select_type:
                Intent intent = new Intent(getPageContext(), SelectRefundReasonActivity.class);
                // Both lists use the same selection screen. The "type" extra is "1" under
                // SELECT_TYPE and "2" under SELECT_REASON, and the chosen name comes back under
                // "name".
                intent.putExtra("type", "1");
                startActivityForResult(intent, SELECT_TYPE);
                break;
            case R.id.tv_apply_refund_select_reason:
                Intent intent1 = new Intent(getPageContext(), SelectRefundReasonActivity.class);
                intent1.putExtra("type", "2");
                startActivityForResult(intent1, SELECT_REASON);
                break;
            case R.id.tv_apply_refund_submit:
                if (checkArgs()) {
                    uploadPic();
                }
                break;
        }
    }

    /**
     * 检查参数；
     */
    private boolean checkArgs() {
        // Read first so that submit sends the same value once the checks pass.
        phone = phoneEditView.getText().toString();
        if (TextUtils.isEmpty(refundTypeID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_refund_type);
            return false;
        }
        if (TextUtils.isEmpty(refundReason)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_refund_reason);
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return false;
        }
        // Only the length is checked: ten characters are rejected and eleven or more pass; the
        // content itself is not checked here.
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_correct_phone);
            return false;
        }
        return true;
    }

    /**
     * 上传图片接口；
     */
    private void uploadPic() {
        // With photos, the upload must succeed before the request is sent, because the request
        // carries the server's image data rather than local paths.
        if (mallPhotoPath.size() > 0) {
            mallPhotoMap.clear();
            for (int i = 0; i < mallPhotoPath.size(); i++) {
                // Each local source path is keyed by its position: three photos give pic_0, pic_1
                // and pic_2.
                mallPhotoMap.put("pic_" + i, mallPhotoPath.get(i).getSourceImg());
            }
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
            OrderDataManager.useruploadimg("8", mallPhotoMap, (call, response) -> {
                if (response.code == 100) {
                    // The progress dialog stays open here; submit's callbacks dismiss it.
                    setJSon((List<GalleryInfo>) response.object);
                    submit();
                } else {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }, (call, t) -> {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), t.getMessage());
            });
        } else {
            // Without photos the request goes out directly with the current imgJson.
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
            submit();
        }
    }

    private void submit() {
        String orderID = getIntent().getStringExtra("orderID");
        // Arguments in order: description text, image JSON, reason name, type ID, phone, user ID,
        // and the order ID from the launching intent.
        OrderDataManager.addorderApplyRefund(detailsEditView.getText().toString(), imgJson.toString(), refundReason, refundTypeID, phone, UserInfoUtils.getUserID(getPageContext()),
                orderID, (call, response) -> {
                    // Dismissed first so the dialog closes whatever the reply is.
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
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), t.getMessage());
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_TYPE) {
                refundType = data.getStringExtra("name");
                // The type is mapped by comparing its display name with string resources. The
                // refund-and-return name gives "3" and the exchange name gives "2". Any other name
                // leaves the previous ID unchanged but is still shown.
                if (refundType.equals(getString(R.string.refund_and_back))) {
                    refundTypeID = "3";
                } else if (refundType.equals(getString(R.string.change_goods))) {
                    refundTypeID = "2";
                }
                typeTextView.setText(refundType);
            } else if (requestCode == SELECT_REASON) {
                refundReason = data.getStringExtra("name");
                reasoneTextView.setText(refundReason);
            } else if (requestCode == SELECT_PIC) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    GalleryInfo galleryInfo = new GalleryInfo();
                    String path;
                    // A compressed copy is used when the picker made one, otherwise the original
                    // path. That one path then serves as the big, thumbnail and source image.
                    if (selectList.get(i).isCompressed()) {
                        path = selectList.get(i).getCompressPath();
                    } else {
                        path = selectList.get(i).getPath();
                    }
                    pathList.add(path);
                    galleryInfo.setBigImg(path);
                    galleryInfo.setThumbImg(path);
                    galleryInfo.setSourceImg(path);
                    // Appending here and to the upload view in the same order keeps both lists
                    // index-aligned, which onDeleteImage relies on.
                    mallPhotoPath.add(galleryInfo);
                }
                uploadView.addItemsForStringArray(pathList);
            }
        }
    }


    /**
     * Connects the upload view's callbacks to this page: choosing opens the picker, deleting keeps
     * mallPhotoPath in step with the view, and browsing opens an image viewer.
     */
    private class GalleryUploadImageListener implements BaseUploadImageVideoView.IGalleryUploadImageListener {

        @Override
        public void onChooseImage(int max) {
            // max comes from the upload view, and the picker's result arrives in onActivityResult
            // under SELECT_PIC.
            CommonUtils.getImagePictureSelector(getPageContext(), 1, max, true, SELECT_PIC);
        }


        /**
         * Left empty; this page handles images only.
         */
        @Override
        public void onChooseVideo() {

        }

        @Override
        public void onLoadImage(String imagePath, ImageView imageView) {
            HHSoftImageUtils.loadImage(getPageContext(), R.drawable.user_account_default_bg, imagePath, imageView);
        }


        @Override
        public void onVideoPlay(String videoPath) {

        }

        @Override
        public void onDeleteImage(int index, String path) {
            uploadView.deleteImage(index);
            // Removing the same index from both lists keeps the photos that will be uploaded
            // matching what is shown.
            mallPhotoPath.remove(index);
        }

        @Override
        public void onBrowerImage(int position, List<BaseUploadImageVideoModel> paths) {
            // Copies the view's models into GalleryInfo, the type the image browser takes, and
            // keeps the tapped position.
            List<GalleryInfo> dataList = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                GalleryInfo galleryInfo = new GalleryInfo();
                galleryInfo.setBigImg(paths.get(i).bigImage());
                galleryInfo.setThumbImg(paths.get(i).thumbImage());
                galleryInfo.setSourceImg(paths.get(i).sourceImage());
                dataList.add(galleryInfo);
            }
            ImageUtils.pictureBrowser(getPageContext(), position, dataList);
        }


    }

    /**
     * 把上传成功后的数据拼接起来
     *
     * @param galleryInfoList
     */
    private void setJSon(List<GalleryInfo> galleryInfoList) {
        // Cleared first so that a repeat upload replaces the previous text rather than extending
        // it.
        imgJson.setLength(0);
        imgJson.append("[");
        for (int i = 0; i < galleryInfoList.size(); i++) {
            imgJson.append("{");
            // Each image becomes {"BigImg":"…","ThumbImg":"…","SourceImg":"…"} from the upload
            // reply's big, thumb and source fields, followed by a comma.
            imgJson.append("\"").append("BigImg").append("\":\"");
            imgJson.append(galleryInfoList.get(i).getBig_img()).append("\",");

            imgJson.append("\"").append("ThumbImg").append("\":\"");
            imgJson.append(galleryInfoList.get(i).getThumb_img()).append("\",");

            imgJson.append("\"").append("SourceImg").append("\":\"");
            imgJson.append(galleryInfoList.get(i).getSource_img()).append("\"");
            imgJson.append("},");

        }
        // Drops the comma after the last object before closing the array, so two images give
        // [{…},{…}].
        imgJson.delete(imgJson.length() - 1, imgJson.length());
        imgJson.append("]");

    }
}
