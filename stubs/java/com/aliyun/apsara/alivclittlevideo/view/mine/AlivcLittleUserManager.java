// Stand-in for the Aliyun little-video demo's AlivcLittleUserManager. The demo's server would hand
// out its user; here the user is made on the device (a random id kept in the stand-in's own
// preferences, no token).
package com.aliyun.apsara.alivclittlevideo.view.mine;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.apsara.alivclittlevideo.net.data.LittleUserInfo;

import java.util.UUID;

public class AlivcLittleUserManager {
    private static final String PREFS = "alivc_little_user";
    private static final String KEY_USER_ID = "user_id";
    private static final AlivcLittleUserManager INSTANCE = new AlivcLittleUserManager();

    private LittleUserInfo userInfo;
    private boolean allowChangeUser = true;

    public static AlivcLittleUserManager getInstance() {
        return INSTANCE;
    }

    public LittleUserInfo getUserInfo(Context context) {
        if (userInfo == null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String userId = preferences.getString(KEY_USER_ID, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_USER_ID, userId).apply();
            }
            userInfo = new LittleUserInfo(userId, "");
        }
        return userInfo;
    }

    /** The user loaded by getUserInfo(Context); before that, one that lasts until the process ends. */
    public LittleUserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new LittleUserInfo(UUID.randomUUID().toString(), "");
        }
        return userInfo;
    }

    public void setAllowChangeUser(boolean allowChangeUser) {
        this.allowChangeUser = allowChangeUser;
    }
}
