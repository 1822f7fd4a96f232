/*
 * Shows the signed-in user's QR-code poster and lets them save it to the gallery or share it. The
 * page starts in the loading state, and onPageLoad asks UserInfoManager.generatePoster for the
 * poster using the current user ID. On success it fills the avatar, QR image and nickname into
 * qrLayout. Taps on save or share first render qrLayout into a drawing-cache bitmap. Save writes
 * that bitmap to a JPEG and adds it to the album, while share hands it to a popup. The page
 * registers with EventBus only after a successful load, and share results come back as
 * ThirdShareEvent toasts.
 */
package com.aldalix.yayixuetang.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.base.HuahanApplication;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.SystemUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.window.ShowSharePopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人二维码
 */
public class UserShareActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    private Bitmap userBitmap;
    private int width;
    private TextView IDTextView;
    private TextView saveTextView;
    private TextView shareTextView;
    private ImageView finishImageView;
    private FrameLayout qrLayout;

    /**
     * Holds the poster data from the last response with code 100; it stays null until such a
     * response arrives, and the save branch reads the nickname from it.
     */
    private UserInfo userInfo;

    private ImageView headImageView, qrImageView;
    /**
     * Created on the first share tap and reused afterwards, so its thumbnail stays the bitmap
     * captured on that first tap.
     */
    private ShowSharePopupWindow sharePopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = HHSoftScreenUtils.screenWidth(getPageContext());
        // Clears the base class's top bar completely, so the layout's own finish image is the only
        // close control on this page.
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_show_qr, null);
        qrLayout = view.findViewById(R.id.fl_show_qr);
        qrImageView = view.findViewById(R.id.iv_share_qr_code);
        headImageView = view.findViewById(R.id.iv_show_qr_code_headImg);
        IDTextView = view.findViewById(R.id.tv_show_qr_code_ID);
        saveTextView = view.findViewById(R.id.tv_show_qr_code_save);
        shareTextView = view.findViewById(R.id.tv_show_qr_code_share);
        finishImageView = view.findViewById(R.id.iv_share_finish);
        containerView().addView(view);
    }

    private void initListener() {
        saveTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        finishImageView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // The call is stored under the key "getUserQrCode" in the base class's request map, and
        // the two lambdas handle the server response and a transport failure.
        addRequestCallToMap("getUserQrCode", UserInfoManager.generatePoster(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            // Only 100 fills the page and 101 shows the empty state. Any other code shows the
            // failed state.
            if (100 == response.code) {
                userInfo = (UserInfo) response.object;
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                setValuesByModel();
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));

    }

    private void setValuesByModel() {
        // The guard prevents a second registration if setValuesByModel runs again after a reload,
        // because greenrobot EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.main_def_head, userInfo.getHead_img(), headImageView);
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_round_1_1, userInfo.getCode_url(), qrImageView);
        IDTextView.setText(userInfo.getNick_name());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in setValuesByModel, which happens only after a load
        // returns code 100.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thirdShareEvent(Event.ThirdShareEvent event) {
        // A share result of 1 shows the success toast and 3 shows the cancel toast. Every other
        // value shows the failure toast.
        if (1 == event.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
        } else if (3 == event.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
        }
    }

    @Override
    public void onClick(View view) {
        // The cache is built before the switch, so both save and share use the current rendering
        // of qrLayout, including the loaded avatar and QR images.
        qrLayout.buildDrawingCache();
        Bitmap qrBitmap = qrLayout.getDrawingCache();
        switch (view.getId()) {
            case R.id.tv_show_qr_code_save:
                //保存二维码
                HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
                // The file name is built from the cache directory, nickname, an underscore, user
                // ID, the qr_code string and ".jpg". For example, nickname "Amy" and ID "42" give
                // IMAGE_SAVE_CACHE + "Amy_42" + qr_code text + ".jpg".
                String qrUrl = ConstantParam.IMAGE_SAVE_CACHE + userInfo.getNick_name() + "_" + UserInfoUtils.getUserID(getPageContext()) + getString(R.string.qr_code) + ".jpg";
                // The image is saved at quality 100. When saveBitmapToFile returns false, nothing
                // is added to the album and no toast appears.
                if (HHSoftFileUtils.saveBitmapToFile(qrBitmap, qrUrl, 100)) {
                    //将所保存的图片添加到系统相册
                    SystemUtils.updateImageForAlbum(HuahanApplication.getMyApplicationContext(), qrUrl);
                    // The have_save format string receives the full saved path as its argument.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.have_save), qrUrl));
                }
                break;
            case R.id.tv_show_qr_code_share:
                //分享二维码
                if (sharePopupWindow == null) {
                    HHSoftShareInfo shareInfo = new HHSoftShareInfo();
                    shareInfo.setActivity(UserShareActivity.this);
                    shareInfo.setThumpBitmap(qrBitmap);
                    sharePopupWindow = new ShowSharePopupWindow(getPageContext(), shareInfo, 1);
                }
                // This avoids calling showAtLocation on a popup that is already visible when share
                // is tapped again.
                if (!sharePopupWindow.isShowing()) {
                    sharePopupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.iv_share_finish:
                finish();
                break;
            default:
                break;
        }
    }


}
