/*
 * Hides the top bar and shows a single-button dialog with the account notice. Pressing the button
 * logs the user out, starts the login screen in a new cleared task and closes this activity.
 */
package com.aldalix.yayixuetang.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * 账号在其他设备登录的提示，确定后退出登录并重新登录
 */
public class DiaLogActivity extends HHSoftUIBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        DialogUtils.showOptionDialogSure(getPageContext(), getString(R.string.account_number_not_user), (dialog, action) -> {
            dialog.dismiss();
            UserInfoUtils.outlog(getPageContext(), null, null);
            Intent intent = new Intent(getPageContext(), LoginActivity.class);
            // NEW_TASK combined with CLEAR_TASK removes every activity already in the task, so
            // Back cannot return to screens of the old session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
