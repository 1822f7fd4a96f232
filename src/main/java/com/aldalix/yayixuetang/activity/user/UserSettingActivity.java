/*
 * Settings page that wires each row of its inflated layout to one action through a single onClick
 * switch. Rows open web pages in WebViewHelperActivity with a title and url, open pay-password or
 * feedback pages, check for a new version, or clear the cache after a confirmation dialog. Logout
 * and account cancellation end the same way: UserInfoUtils.outlog clears user info, RongIM logs
 * out, and MainActivity starts in a fresh task while this page finishes. Cancellation does this
 * only once the server replies with code 100.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenvirix.util.version.VersionUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.base.HuahanApplication;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.utils.ClearUtils;
import com.aldalix.yayixuetang.utils.GlideCacheUtil;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import io.rong.imkit.RongIM;

/**
 * 设置界面
 */
public class UserSettingActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private LinearLayout clearLinearLayout, verLinearLayout;
    private TextView clearTextView, outLoginTextView, aboutusTextView, privacyProtectTextView, privacyAppointmentTextView, modifyTextView, cancelTextView;
    private TextView feedTextView;
    private TextView verTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置标题
        topViewManager().titleTextView().setText(R.string.user_center_set);
        // The title bar is recoloured to the main base colour with white title text, and its
        // divider line is hidden.
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().lineView().setVisibility(View.GONE);
        // 初始化界面
        initView();
        // 初始化监听器
        initListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The layout is added to the container first and then searched for each row by id.
        View view = View.inflate(getPageContext(), R.layout.activity_user_set, null);
        containerView().addView(view);
        verTextView = (TextView) view.findViewById(R.id.tv_setting_ver);
        verLinearLayout = (LinearLayout) view.findViewById(R.id.ll_setting_version_update);
        outLoginTextView = (TextView) view.findViewById(R.id.tv_setting_out_login);
        clearTextView = (TextView) view.findViewById(R.id.tv_setting_cache);
        clearLinearLayout = (LinearLayout) view.findViewById(R.id.ll_setting_clear_cache);
        aboutusTextView = (TextView) view.findViewById(R.id.tv_setting_about_us);
        privacyProtectTextView = (TextView) view.findViewById(R.id.tv_user_setting_privacy_protect);
        privacyAppointmentTextView = (TextView) view.findViewById(R.id.tv_user_setting_privacy_appointment);
        modifyTextView = (TextView) view.findViewById(R.id.tv_user_setting_modify_pwd);
        feedTextView = (TextView) view.findViewById(R.id.tv_setting_feed_back);
        cancelTextView = (TextView) view.findViewById(R.id.tv_setting_cancel);
        // ClearUtils is given the size of BASE_CACHR_DIR to compute along with clearTextView, and
        // onClick later compares that label's text, so the label also serves as the cache state.
        ClearUtils.getInstance().getCacheSize(ConstantParam.BASE_CACHR_DIR, clearTextView, getPageContext());
        clearTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
        // The label fills the setting_now_version format with "v" followed by the installed
        // versionName.
        verTextView.setText(String.format(getString(R.string.setting_now_version), "v" + HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext())));
        verTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Every row shares this activity as its listener, and onClick tells them apart by view id.
        verLinearLayout.setOnClickListener(this);
        outLoginTextView.setOnClickListener(this);
        clearLinearLayout.setOnClickListener(this);
        aboutusTextView.setOnClickListener(this);
        privacyProtectTextView.setOnClickListener(this);
        privacyAppointmentTextView.setOnClickListener(this);
        modifyTextView.setOnClickListener(this);
        feedTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_setting_clear_cache:// 清除缓存
                // Only the exact text 0.00KB counts as an empty cache, and then a toast is shown
                // instead of the dialog.
                if (!"0.00KB".equals(clearTextView.getText().toString())) {
                    DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.setting_clear_cache_tip), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            // On confirm the cache directory is cleared with clearTextView passed
                            // in, and Glide's image caches are cleared as well.
                            ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR, clearTextView, getPageContext(), true);
                            GlideCacheUtil.getInstance().clearImageAllCache(getPageContext());
                        }
                    });
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.no_clear);
                }

                break;
            case R.id.ll_setting_version_update:// 更新版本
                // The version check gets this activity as well as the page context.
                VersionUtils.getInstance().updateNewVersion(getPageContext(), this, true);
                break;
            case R.id.tv_setting_out_login:// 退出登录
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_login_out), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        // Order on confirm: local user info is cleared, the RongIM session ends,
                        // then MainActivity starts with NEW_TASK and CLEAR_TASK so the back stack
                        // from before logout is dropped.
                        UserInfoUtils.outlog(getPageContext(), null, null);
                        //融云退出登录
                        RongIM.getInstance().logout();
                        Intent toIndex = new Intent(getPageContext(), MainActivity.class);
                        toIndex.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(toIndex);
                        finish();
                    }
                });
                break;
            case R.id.tv_setting_about_us://关于我们
                // Each web row sends a string title and a fixed url to WebViewHelperActivity.
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.setting_about_us));
                intent.putExtra("url", "http://web.app.example/explainsetting/5.html");
                startActivity(intent);
                break;
            case R.id.tv_user_setting_modify_pwd:// 设置支付密码
                intent = new Intent(getPageContext(), UserModifyPayPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_setting_privacy_appointment:// 隐私预约
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.privacy_appointment));
                intent.putExtra("url", "http://web.app.example/explainsetting/7.html");
                startActivity(intent);
                break;
            case R.id.tv_user_setting_privacy_protect: // 隐私保护
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.privacy_protect));
                intent.putExtra("url", "http://web.app.example/explainsetting/8.html");
                startActivity(intent);
                break;
            case R.id.tv_setting_feed_back:// 意见反馈
                startActivity(new Intent(getPageContext(), SettingFeedbackActivity.class));
                break;
            case R.id.tv_setting_cancel://注销账号
                // Cancellation needs this dialog's positive action first, then the server call
                // made in cancel.
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.are_you_sure_cancel), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        cancel();
                    }
                });
                break;
            default:
                break;
        }
    }

    //注销账号
    private void cancel() {
        // The progress dialog stays up until the success callback dismisses it, before the reply
        // is checked.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The request is registered under the key modifyUserInfo with the user id, an empty string
        // and "3"; the server's message is shown as a toast whatever the code.
        addRequestCallToMap("modifyUserInfo", UserInfoManager.modifyUserInfo(UserInfoUtils.getUserID(getPageContext()), "", "3",
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // Only code 100 signs the user out, by the same steps as logout; any other
                    // code leaves the user on this page.
                    if (response.code == 100) {
                        UserInfoUtils.outlog(getPageContext(), null, null);
                        //融云退出登录
                        RongIM.getInstance().logout();
                        Intent toIndex = new Intent(getPageContext(), MainActivity.class);
                        toIndex.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(toIndex);
                        finish();
                    }
                },
                (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

}
