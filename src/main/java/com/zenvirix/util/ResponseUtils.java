/*
 * Handles network failures in one place: it always dismisses the shared progress dialog, then
 * shows the network-error toast unless the call was cancelled, so a request cancelled on purpose
 * fails silently; a null call counts as not cancelled.
 */
package com.zenvirix.util;

import android.content.Context;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;

import retrofit2.Call;

/**
 * 统一处理回调信息工具类
 */
public class ResponseUtils {
    /**
     * 默认的网络出错回调方法
     * @param context 上下文
     * @param call 所在的call
     */
    public static void defaultFailureCallBack(Context context, Call<String> call) {
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        if (call == null) {
            HHSoftTipUtils.getInstance().showToast(context, context.getString(R.string.zenvirix_net_error));
        } else {
            if (!call.isCanceled()) {
                HHSoftTipUtils.getInstance().showToast(context, context.getString(R.string.zenvirix_net_error));
            }
        }
    }

}
