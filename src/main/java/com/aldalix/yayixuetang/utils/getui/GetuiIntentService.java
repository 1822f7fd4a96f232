/*
 * Receives push-SDK callbacks and turns them into app behaviour. A new client id is stored in
 * shared preferences and, for a logged-in user, passed to SettingDataManager.updateDeviceState
 * together with the stored user id. Each pass-through message is acknowledged to the SDK and its
 * payload parsed into a PushModel. Type "-1" opens a dialog activity; any other type posts a
 * system notification, whose tap target getIntent picks from the numeric type. Before Android O,
 * setAlarmParams also matches sound and vibration to the ringer mode, and the remaining SDK
 * callbacks do nothing.
 */
package com.aldalix.yayixuetang.utils.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.activity.order.OrderDetailsMerchantActivity;
import com.aldalix.yayixuetang.activity.order.OrderListUserActivity;
import com.aldalix.yayixuetang.activity.user.UserAuthActivity;
import com.aldalix.yayixuetang.activity.user.UserAuthenticationResultActivity;
import com.aldalix.yayixuetang.activity.user.UserMyWalletActivity;
import com.aldalix.yayixuetang.activity.user.UserShopAuthenticationResultActivity;
import com.aldalix.yayixuetang.activity.user.UserSocialActivity;
import com.aldalix.yayixuetang.activity.user.UserVideoActivity;
import com.aldalix.yayixuetang.base.DiaLogActivity;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.SettingDataManager;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import retrofit2.Call;

public class GetuiIntentService extends GTIntentService {
    private static final String tag = "GetuiIntentService";

    @Override
    public void onReceiveServicePid(Context context, int i) {
        HHSoftLogUtils.i(tag, "onReceiveServicePid==");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        HHSoftLogUtils.i(tag, "onReceiveClientId==" + clientid);
        // An empty id is ignored, so neither the stored value nor the server binding changes.
        if (!TextUtils.isEmpty(clientid)) {
            SharedPreferencesUtils.saveInfo(context, SharedPreferencesConstant.CLIENT_ID, clientid);
            // For a user who is not logged in, the id is only stored.
            if (UserInfoUtils.isLogin(context)) {
                updateToken(context, clientid);
            }
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        HHSoftLogUtils.i(tag, "onReceiveMessageData==");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.i(tag, "第三方回执接口调用==" + (result ? "成功" : "失败"));
        // A message with no payload is acknowledged and then ignored.
        if (payload != null) {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            try {
                Log.i(tag, "MessageData==" + data);
                // Any exception while parsing or acting on the model is caught and printed, so a
                // malformed payload ends handling here.
                PushModel model = new PushModel().obtainPushModel(data);
                Log.i(tag, "type==" + model.getType());
                // The type is compared as a string, so only exactly "-1" takes the dialog path;
                // every other value, even a non-numeric one, becomes a notification.
                if ("-1".equals(model.getType())) {
                    Intent dialogActivity = new Intent(context, DiaLogActivity.class);
                    //注意添加这一行代码
                    dialogActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogActivity);
                } else {
                    sendNotify(context, model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    /**
     * The PendingIntent request code is the type parsed as int, 0 if parsing fails.
     * FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same code and
     * target, so two type "2" pushes share one PendingIntent carrying the newer logoid.
     */
    private void sendNotify(Context context, PushModel model) {
        NotificationManager manager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, TurnsUtils.getInt(model.getType(), 0), getIntent(context, model), PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android O a notification must name a channel, so the channel is registered before
        // notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification channel
            String channelId = "com.aldalix.yayixuetang";
            // On this branch the title is the app name, while the older branch uses the model's
            // title.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                    .setContentTitle(getString(R.string.app_name)).setContentText(model.getContent())
                    .setAutoCancel(true).setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.hint_notice), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            // The id is the parsed type, so a new push of the same type replaces the shown one,
            // while different types stay side by side.
            manager.notify(TurnsUtils.getInt(model.getType(), 0), builder.build());
        } else {
            // Every notification on this branch uses id 1, so each new one replaces the previous
            // one.
            Notification.Builder nfBuilder = new Notification.Builder(context);
            nfBuilder.setAutoCancel(true).setContentTitle(model.getTitle()).setContentText(model.getContent())
                    .setContentIntent(pendingIntent).setTicker(getString(R.string.hint_new_msg))
                    .setSmallIcon(R.mipmap.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                    .setWhen(System.currentTimeMillis());
            manager.notify(1, setAlarmParams(context, nfBuilder.getNotification(), model));
        }
    }

    /**
     * Maps the parsed type to the screen opened on tap and passes logoid under the extra name that
     * screen reads. Types that do not match a case, including unparsable ones that become 0, open
     * the web view with info_url. Example: "16" opens merchant order details with order_id set to
     * logoid.
     */
    private Intent getIntent(Context context, PushModel model) {
        Intent intent;
        switch (TurnsUtils.getInt(model.getType(), 0)) {
            case 1:
            case 2:
                //小视频
                intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("video_id", model.getLogoid());
                intent.putExtra("user_id", UserInfoUtils.getUserID(context));
                break;
            case 4:
                // 商家认证
                intent = new Intent(context, UserAuthActivity.class);
                intent.putExtra("authState", "3");
                break;
            case 5:
            case 9:
                //  提现
                intent = new Intent(context, UserMyWalletActivity.class);
                break;
            case 6:
            case 14:
                intent = new Intent(context, UserShopAuthenticationResultActivity.class);
                intent.putExtra("shopID", model.getLogoid());
                intent.putExtra("isSureFinish", "1");
                break;
            case 7:
            case 13:
                intent = new Intent(context, UserAuthenticationResultActivity.class);
                intent.putExtra("businessID", model.getLogoid());
                intent.putExtra("isSureFinish", "1");
                break;
            case 8:
                intent = new Intent(context, UserVideoActivity.class);
                intent.putExtra("friendsID", model.getLogoid());
                break;
            case 10:
            case 12:
                intent = new Intent(context, OrderListUserActivity.class);
                intent.putExtra("pageIndex", 0);
                break;
            case 11:
                //  新的粉丝
                intent = new Intent(context, UserSocialActivity.class);
                intent.putExtra("pageIndex", 1);
                break;
            case 16:
                //  新订单
                intent = new Intent(context, OrderDetailsMerchantActivity.class);
                intent.putExtra("order_id", model.getLogoid());
                break;
            default:
                intent = new Intent(context, WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.system_message));
                intent.putExtra("url", model.getInfo_url());
                break;
        }
        //注意添加这一行代码
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;

    }

    /**
     * Changes the built notification in place and returns it: silent mode clears sound and
     * vibration, vibrate mode adds default vibration and clears sound, and any other mode leaves
     * it unchanged.
     */
    private Notification setAlarmParams(Context cxt, Notification nf, PushModel model) {
        AudioManager mAudioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        switch (mAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // 静音
                nf.sound = null;
                nf.vibrate = null;
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                // 振动
                nf.defaults |= Notification.DEFAULT_VIBRATE;
                nf.sound = null;
                break;

            default:
                break;
        }

        return nf;
    }

    /**
     * 修改别名为token
     *
     * @param clientID
     */
    private void updateToken(Context context, String clientID) {
        // Falls back to "0" when no user id is stored.
        String user_Id = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID, "0");
        // Both callbacks are empty, so nothing here depends on the reply.
        Call<String> call = SettingDataManager.updateDeviceState(user_Id, clientID, (call1, response) -> {
        }, (call1, e) -> {
        });
    }

}
