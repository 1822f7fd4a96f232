/*
 * Lets the user set an avatar and a nickname, then enters the main screen. Tapping the avatar
 * checks permissions, opens the picture selector, crops the first picked image into a new file and
 * uploads it with mark "1". Tapping the go button needs a head image already on userInfo and a
 * non-blank name. It then sends the name with mark "2", saves the login info and restarts
 * MainActivity in a fresh task. The user record arrives in the "userinfo" intent extra and is
 * changed in place by each successful request.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.constant.PermissionsConstant;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.CommonUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;

/**
 * 完善个人信息
 */
public class UserPerfectInfoActivity extends HHSoftUIBaseActivity implements OnClickListener {

    /**
     * The two request codes tell the crop result (11) apart from the picture-selection result (13)
     * in onActivityResult.
     */
    private static final int CROP_IMAGE = 11;
    private static final int INFORMATION_REQUEST_CHOOSE_REQUEST = 13;
    private ImageView headImageView;
    private EditText nameEditText;
    private TextView goTextView;

    /**
     * Comes from the "userinfo" intent extra. It supplies the user id for requests and receives
     * the new head image and nickname.
     */
    private UserInfo userInfo;

    /**
     * 头像的路径
     */
    private String headPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the top bar, so this page has no title bar or back control of its own.
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        userInfo = (UserInfo) this.getIntent().getSerializableExtra("userinfo");

    }

    private void initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_perfect_info, null);
        containerView().addView(contentView);

        headImageView = contentView.findViewById(R.id.iv_user_modify_head);
        nameEditText = contentView.findViewById(R.id.et_user_modify_name);
        goTextView = contentView.findViewById(R.id.tv_user_set_go_platform);
    }

    private void initListener() {
        headImageView.setOnClickListener(this);
        goTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_modify_head:
                // 上传头像
                if (this.checkPermission(
                        PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    // Launches the selector so its result returns under
                    // INFORMATION_REQUEST_CHOOSE_REQUEST.
                    CommonUtils.getImagePictureSelector(getPageContext(), 1, 1, false, INFORMATION_REQUEST_CHOOSE_REQUEST);
                } else {
                    // Without the camera and storage permissions, it asks for them instead, with
                    // an explanatory message, and does not open the selector.
                    this.requestPermission(getString(R.string.please_open_read_external_storage),
                            PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.tv_user_set_go_platform:
                // The head image is set on userInfo only by a successful avatar upload or by the
                // data passed in, so the user cannot go on without one.
                if (TextUtils.isEmpty(userInfo.getHeadImg())) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.user_center_nick_head);
                    return;
                }
                // The name is trimmed, so a name of only spaces counts as empty.
                String userName = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.input_user_info_nick_name);
                    return;
                }
                modifyHeadOrNickName("2", userName);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CROP_IMAGE:
                    // The crop finished writing to headPath, so that file is uploaded as the
                    // avatar.
                    modifyHeadOrNickName("1", "");
                    break;
                case INFORMATION_REQUEST_CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first picked image is used. A fresh output path is made before
                    // cropping, and the crop result comes back under CROP_IMAGE.
                    if (selectList != null && selectList.size() > 0) {
                        headPath = CommonUtils.createImgPath();
                        CommonUtils.cropImage(this, selectList.get(0).getPath(),
                                headPath, 1, 1, 300, CROP_IMAGE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mark "1" sends the cropped file path at headPath; any other mark sends nickName. A progress
     * dialog stays up until the response arrives.
     */
    private void modifyHeadOrNickName(String mark, String nickName) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),
                R.string.waiting, false);
        String content = "1".equals(mark) ? headPath : nickName;
        // The request is stored under the key "edituserinfo".
        addRequestCallToMap("edituserinfo",
                UserInfoManager.modifyUserInfo(userInfo.getUserID(),
                        content, mark, (call, response) -> {
                            HHSoftTipUtils.getInstance()
                                    .dismissProgressDialog();
                            int code = response.code;
                            if (100 == code) {
                                // 说明成功
                                if ("1".equals(mark)) {
                                    // After an avatar upload, the server's returned string is
                                    // saved as the head image, the local cropped file is shown as
                                    // a circle, and the user stays on this page.
                                    userInfo.setHeadImg((String) response.object);
                                    HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_user_head, headPath, headImageView);
                                } else {
                                    // After a nickname upload, the updated user is saved as the
                                    // login info, and MainActivity starts with NEW_TASK and
                                    // CLEAR_TASK so earlier screens are dropped. This page then
                                    // finishes.
                                    userInfo.setNickName(nickName);
                                    UserInfoUtils.saveLoginInfo(getPageContext(), userInfo);
                                    Intent intent = new Intent(getPageContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Any code other than 100 shows the server's message.
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        }, (call, e) -> {
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }));
    }
}
