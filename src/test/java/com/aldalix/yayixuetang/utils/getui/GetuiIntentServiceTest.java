/*
 * Hands pass-through payloads to GetuiIntentService the way the Getui SDK would and checks the
 * result: the one notification posted through the NotificationManager and the intent saved in its
 * PendingIntent, or an activity started at once. setUp logs in on a fresh server and drains the
 * started-activity queue, so later reads see only what a push caused. tapOf cancels all
 * notifications before each push, which lets onlyNotification insist on exactly one. The tap
 * intents are checked for their target class and extras, and one is used to build its target
 * activity.
 */
package com.aldalix.yayixuetang.utils.getui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.activity.user.UserSocialActivity;
import com.aldalix.yayixuetang.activity.user.UserVideoActivity;
import com.aldalix.yayixuetang.base.DiaLogActivity;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push: the Getui SDK hands a pass-through message to the app's GetuiIntentService, which
 * shows a notification whose tap opens the screen the message's type names.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {
    private Application app;

    @Before
    public void setUp() {
        Screens.freshServer();
        // A logged-in user receives these pushes; the login also starts the home page, drained
        // below.
        Screens.login("13800000001");
        app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes one entry per call, so the empty loop runs until the
        // queue is empty and later checks see only what a push started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the home page the login opened
        }
    }

    @Test
    public void aNewFanPushOpensTheFansList() {
        push("{\"type\":\"11\",\"title\":\"新的粉丝\",\"content\":\"李明关注了你\",\"logoid\":\"2\",\"info_url\":\"\"}");

        Notification notification = onlyNotification();
        // The title is always the app name, not the payload's title field; the text is the
        // payload's content.
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("李明关注了你", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap target is read from the PendingIntent's saved intent without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UserSocialActivity.class.getName(), tap.getComponent().getClassName());

        // The activity is built from the tap intent itself, so its extras decide which fans list
        // loads.
        UserSocialActivity social = Robolectric.buildActivity(UserSocialActivity.class, tap).setup().get();
        Screens.waitFor("the fans", () -> Screens.text(social.getWindow().getDecorView()).contains("李明 | 回关"));
    }

    @Test
    public void eachTypeLeadsToItsScreen() {
        // Types 1 and 2 both take logoid as the video; type 8 passes logoid as friendsID; type 3
        // opens the payload's info_url in the web view.
        assertEquals(VideoDetailActivity.class.getName(), tapOf("{\"type\":\"1\",\"content\":\"视频已通过\",\"logoid\":\"12\"}").getComponent().getClassName());
        assertEquals("12", tapOf("{\"type\":\"2\",\"content\":\"视频未通过\",\"logoid\":\"12\"}").getStringExtra("video_id"));

        Intent videos = tapOf("{\"type\":\"8\",\"content\":\"作品\",\"logoid\":\"1\"}");
        assertEquals(UserVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("1", videos.getStringExtra("friendsID"));

        Intent page = tapOf("{\"type\":\"3\",\"content\":\"平台公告\",\"info_url\":\"http://web.app.example/notice/1.html\"}");
        assertEquals(WebViewHelperActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://web.app.example/notice/1.html", page.getStringExtra("url"));
    }

    @Test
    public void aLoginElsewhereOpensTheNoticeAtOnce() {
        // Type -1 starts DiaLogActivity at once and posts no notification.
        push("{\"type\":\"-1\",\"title\":\"\",\"content\":\"\"}");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(notifications().isEmpty());
    }

    /** Delivers the message as the SDK does: to the registered service's onReceiveMessageData. */
    private void push(String payload) {
        // A new service per push, created through its lifecycle before the message is delivered.
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        // The payload goes in as UTF-8 bytes, so the service must decode them the same way for the
        // Chinese text to match.
        service.onReceiveMessageData(service, new GTTransmitMessage("appid", "task", "message",
                payload.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "client"));
    }

    private Intent tapOf(String payload) {
        // Cancelling first leaves only this push's notification, which onlyNotification requires.
        notificationManager().cancelAll();
        push(payload);
        return shadowOf(onlyNotification().contentIntent).getSavedIntent();
    }

    private Notification onlyNotification() {
        List<Notification> all = notifications();
        // Fails if the push posted none or more than one.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
