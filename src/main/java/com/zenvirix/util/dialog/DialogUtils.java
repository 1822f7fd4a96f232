/*
 * Builds and shows common dialogs in one call, with no reference to a shown dialog kept. Confirm
 * boxes are HHSoftDialog builders whose button presses all go to one SingleButtonCallback through
 * onAny. The operation list goes through HHDialogUtils.BuilderOper, and comment entry uses a
 * CommentDialogFragment. The three confirm variants differ only in whether a negative button is
 * added and whether the back key can close the box.
 */
package com.zenvirix.util.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.zenvirix.view.CommentDialogFragment;

import java.util.List;

/**
 * 常用的对话框；按钮的回调里由调用者关闭对话框
 */
public class DialogUtils {
    /**
     * 取消、确定两个按钮，可以返回键关闭
     */
    public static void showOptionDialog(Context context, String msg, HHSoftDialog.SingleButtonCallback callback) {
        new HHSoftDialog.Builder(context).content(msg).withNegative().onAny(callback).show();
    }

    /**
     * 只有确定按钮，不能返回键关闭
     */
    public static void showOptionDialogSure(Context context, String msg, HHSoftDialog.SingleButtonCallback callback) {
        new HHSoftDialog.Builder(context).content(msg).cancelable(false).onAny(callback).show();
    }

    /**
     * 取消、确定两个按钮都有响应，不能返回键关闭
     */
    public static void showOptionDialogCnacelSure(Context context, String msg, HHSoftDialog.SingleButtonCallback callback) {
        new HHSoftDialog.Builder(context).content(msg).withNegative().cancelable(false).onAny(callback).show();
    }

    /**
     * 操作列表
     */
    public static void showOperDialog(Context context, List<String> list, HHDialogOperListener listener) {
        // Source type 2 is the String-list source of HHDialogOperParams, which is why the items go
        // in through setResList.
        HHDialogUtils.BuilderOper.getNewInstance(context).setSourcesType(2).setResList(list)
                .setItemClickListener(listener).createOperDialog().show();
    }

    /**
     * 评论输入框
     */
    public static void showMomentsCommentDialogFragment(FragmentManager fragmentManager,
                                                        CommentDialogFragment.ICommentDialogListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("hint", "");
        CommentDialogFragment.newInstance().setArgument(bundle).setOnCommentDialogListener(listener)
                .show(fragmentManager, "comment");
    }

    /**
     * 评论成功后关闭评论输入框
     */
    public static void closeMomentsCommentDialogFragment() {
        CommentDialogFragment.newInstance().dismiss();
    }
}
