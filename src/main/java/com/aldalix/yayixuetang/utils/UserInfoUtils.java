/*
 * Stores and reads the logged-in user's fields as string key/value pairs through
 * SharedPreferencesUtils, using key constants from SharedPreferencesConstant. saveLoginInfo and
 * saveUserCenterInfo write overlapping key sets, getUserInfo rebuilds a UserInfo from them, and
 * resetUserInfo together with outlog marks the user as logged out. Login status is derived only
 * from the stored USER_ID.
 */
package com.aldalix.yayixuetang.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.aldalix.yayixuetang.datamanager.SettingDataManager;
import com.aldalix.yayixuetang.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import static com.aldalix.yayixuetang.constant.SharedPreferencesConstant.*;

public class UserInfoUtils {
    /**
     * Name of the preferences file that saveUserInfo writes to through getEditor.
     */
    private static final String CONFIG_NAME = "yayixuetang";

    /**
     * 判断是否登录的方法
     *
     * @param context 上下文
     */
    public static boolean isLogin(Context context) {
        // Logged in only when USER_ID converts to a number above 0; the "0" that resetUserInfo
        // writes therefore reads as logged out.
        return TurnsUtils.getInt(SharedPreferencesUtils.getInfo(context, USER_ID), 0) > 0;
    }

    /**
     * 获取UserID的方法(解决传递UserID为""问题)
     *
     * @param context 上下文
     */
    public static String getUserID(Context context) {
        String userID = SharedPreferencesUtils.getInfo(context, USER_ID);
        if (TextUtils.isEmpty(userID)) {
            // Callers always get a usable id string: "0" takes the place of a missing or empty
            // value.
            userID = "0";
        }
        return userID;
    }

    /**
     * Clears only the id, nickname, avatar and token; membership, audit and other stored keys keep
     * their previous values.
     */
    public static void resetUserInfo(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(USER_ID, "0");
        hashMap.put(NICK_NAME, "");
        hashMap.put(HEAD_IMG, "");
        hashMap.put(RONG_YUN_TOKEN, "");
        SharedPreferencesUtils.saveInfo(context, hashMap);
    }

    /**
     * 退出登录的方法
     *
     * @param context 上下文
     */
    public static void outlog(Context context, final HHSoftCallBack callBack, final Handler handler) {
        // Without a callback, all of the app's notifications are also cancelled; the callback
        // branch does not cancel them.
        if (null == callBack) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            resetUserInfo(context);
            updateDeviceState(context, "0");
        } else {
            resetUserInfo(context);
            updateDeviceState(context, "0");
            // The callback runs, with a null argument, only when a handler is given; with a null
            // handler the state is still reset but the callback is never called.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(null);
                    }

                });
            }
        }
    }

    /**
     * 修改设备状态
     *
     * @param context 上下文
     */
    public static void updateDeviceState(Context context, String isOnline) {
        // Sends the online flag with the stored CLIENT_ID; both response listeners are empty, so
        // success and failure are ignored and callers get no result.
        SettingDataManager.updateDeviceState(isOnline, SharedPreferencesUtils.getInfo(context, CLIENT_ID), (call, response) -> {

        }, (call, t) -> {

        });
    }

    /**
     * 获取用户的某个信息
     *
     * @param context
     * @param key     键名
     */
    public static String getUserOneInfo(Context context, String key) {
        return SharedPreferencesUtils.getInfo(context, key);
    }

    /**
     * 保存登录的个人信息
     *
     * @param context
     * @param userInfo
     */
    public static void saveLoginInfo(Context context, UserInfo userInfo) {
        // Unlike saveUserCenterInfo, this writes USER_ID, IS_USE and RONG_YUN_TOKEN, which makes
        // isLogin true when the id is positive.
        Map<String, String> map = new HashMap<>();
        map.put(USER_ID, userInfo.getUserID());
        map.put(AUDIT_STATE, userInfo.getAuditState());
        map.put(IS_MEMBER, userInfo.getIsMember());
        map.put(IS_SHOP, userInfo.getIsShop());
        map.put(IS_BUSINESS, userInfo.getIsBusiness());
        map.put(MEMBER_EXPIRATION_TIME, userInfo.getMemberExpirationTime());
        map.put(ACCOUNT_NUM_ID, userInfo.getAccountNumID());
        map.put(IS_USE, userInfo.getIsUse());
        map.put(NICK_NAME, userInfo.getNickName());
        map.put(HEAD_IMG, userInfo.getHeadImg());
        map.put(IS_TEACHER, userInfo.getIsTeacher());
        map.put(RONG_YUN_TOKEN, userInfo.getRongYunToken());
        SharedPreferencesUtils.saveInfo(context, map);
    }

    /**
     * 获取用户的某个信息
     *
     * @param context
     */
    public static String getUserInfo1(Context context, String key) {
        return SharedPreferencesUtils.getInfo(context, key);
    }

    /**
     * 保存个人中心的个人信息
     *
     * @param context
     * @param userInfo
     */
    public static void saveUserCenterInfo(Context context, UserInfo userInfo) {
        // USER_ID is not written here, so saving profile data never changes login state; this adds
        // SERVICE_PHONE, VIDEO_NUM, TEACHER_URL and LOGIN_NAME.
        Map<String, String> map = new HashMap<>();
        map.put(AUDIT_STATE, userInfo.getAuditState());
        map.put(IS_MEMBER, userInfo.getIsMember());
        map.put(MEMBER_EXPIRATION_TIME, userInfo.getMemberExpirationTime());
        map.put(ACCOUNT_NUM_ID, userInfo.getAccountNumID());
        map.put(NICK_NAME, userInfo.getNickName());
        map.put(HEAD_IMG, userInfo.getHeadImg());
        map.put(SERVICE_PHONE, userInfo.getCustomerPhone());
        map.put(VIDEO_NUM, userInfo.getVideoCount());
        map.put(TEACHER_URL, userInfo.getTeacherUrl());
        map.put(IS_TEACHER, userInfo.getIsTeacher());
        map.put(LOGIN_NAME, userInfo.getLoginName());
        map.put(IS_SHOP, userInfo.getIsShop());
        map.put(IS_BUSINESS, userInfo.getIsBusiness());
        SharedPreferencesUtils.saveInfo(context, map);
    }

    //获取用户所有信息
    public static UserInfo getUserInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        // Each key is seeded with a fallback ("0" for video count, account id and teacher flag, ""
        // elsewhere) before the map goes to getInfo, whose returned values fill the UserInfo;
        // RONG_YUN_TOKEN and IS_USE are not read.
        map.put(AUDIT_STATE, "");
        map.put(IS_MEMBER, "");
        map.put(MEMBER_EXPIRATION_TIME, "");
        map.put(VIDEO_NUM, "0");
        map.put(NICK_NAME, "");
        map.put(SERVICE_PHONE, "");
        map.put(ACCOUNT_NUM_ID, "0");
        map.put(HEAD_IMG, "");
        map.put(USER_ID, "");
        map.put(TEACHER_URL, "");
        map.put(IS_TEACHER, "0");
        map.put(IS_SHOP, "");
        map.put(IS_BUSINESS, "");
        map.put(LOGIN_NAME, "");
        map = SharedPreferencesUtils.getInfo(context, map);
        UserInfo userInfo = new UserInfo();
        userInfo.setAuditState(map.get(AUDIT_STATE));
        userInfo.setIsMember(map.get(IS_MEMBER));
        userInfo.setMemberExpirationTime(map.get(MEMBER_EXPIRATION_TIME));
        userInfo.setVideoCount(map.get(VIDEO_NUM));
        userInfo.setNickName(map.get(NICK_NAME));
        userInfo.setCustomerPhone(map.get(SERVICE_PHONE));
        userInfo.setAccountNumID(map.get(ACCOUNT_NUM_ID));
        userInfo.setHeadImg(map.get(HEAD_IMG));
        userInfo.setUserID(map.get(USER_ID));
        userInfo.setTeacherUrl(map.get(TEACHER_URL));
        userInfo.setIsTeacher(map.get(IS_TEACHER));
        // LOGIN_NAME defaults to an empty string in the map above.
        userInfo.setLoginName(map.get(LOGIN_NAME));
        userInfo.setIsShop(map.get(IS_SHOP));
        userInfo.setIsBusiness(map.get(IS_BUSINESS));
        return userInfo;
    }

    /**
     * 保存搜索的关键词
     *
     * @param context
     * @param searchKeyWords
     */
    public static void saveSearchKeyWords(Context context, String searchKeyWords) {
        Map<String, String> map = new HashMap<>();
        // One key holds the keywords, so each save replaces the previous value.
        map.put(SEARCH_KEYWORDS, searchKeyWords);
        SharedPreferencesUtils.saveInfo(context, map);
    }


    public static void saveUserInfo(Context context, String key, String userInfo) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString(key, userInfo);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        edit.commit();
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
