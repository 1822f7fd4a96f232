/*
 * Opens a private RongIM conversation through an implicit ACTION_VIEW intent and pushes a user's
 * name and avatar into RongIM's user info cache; startChat first turns away missing targets and
 * the current user with a toast instead of opening the chat.
 */
package com.zenvirix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * 融云相关的操作
 */
public class RongYunUtils {
    /**
     * 跳转到聊天界面
     * @param context 当前的上下文
     * @param targetId 聊天的id
     * @param title 聊天界面标题
     */
    public static void startChat(Context context, String targetId,String title) {
        // These null-tolerant checks run first so the equals call against the current user's id
        // below never sees a null target; "0" is treated like an absent id.
        if ("0".equals(targetId)||TextUtils.isEmpty(targetId)){
            HHSoftTipUtils.getInstance().showToast(context, R.string.they_do_not_exist);
            return;
        }
        if (UserInfoUtils.getUserID(context).equals(targetId)){
            HHSoftTipUtils.getInstance().showToast(context, R.string.chat_with_myself);
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 更新融云中的用户信息
     * @param userId 用户id
     * @param name 用户昵称
     * @param url 用户头像
     */
    public static void updateUserInfo(String userId,String name,String url){
        UserInfo user = new UserInfo(userId, name,  Uri.parse(url));
        RongIM.getInstance().refreshUserInfoCache(user);
    }
}
