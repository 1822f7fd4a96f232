/*
 * Opens VideoDetailActivity under Robolectric with a video_id extra and checks its overlay against
 * the server. play waits until either the author's "@" line or the load-failed text is shown.
 * detail reads the server's videodetail reply as a given user sees it, so each click's effect is
 * checked on the server as well as on screen. Dialogs are answered through answer and popups are
 * read from the application's shadow. Shares arrive as EventBus events collected in shares, which
 * fills only while the test object is registered. The last section covers a guest sent to login, a
 * refused self-follow and a missing video.
 */
package com.aldalix.yayixuetang.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.model.IndexVideoInfo;
import com.google.gson.JsonObject;
import com.zenvirix.hhsoftlibrarykit.third.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-video player (VideoDetailActivity) and its overlay: watching, liking, following the
 * author, opening the author's page, sharing, reporting, and deleting one's own video from the
 * my-videos player (VideoDetailVideoListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * JUnit builds a new instance for every test, so these fields, and shares in particular, start
     * fresh each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Event.ThirdShareEvent> shares = new ArrayList<>();

    @Before
    public void fresh() {
        Screens.freshServer();
        // Toasts are cleared so getTextOfLatestToast reads only what this test caused.
        ShadowToast.reset();
    }

    @After
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the thread that posts the event.
     */
    @Subscribe
    public void onShare(Event.ThirdShareEvent event) {
        shares.add(event);
    }

    @Test
    public void watchingAVideoShowsItAndCountsThePlay() {
        Screens.login("13800000002");
        // Video 3 is watched as user 2: it shows 2 likes and 3 comments, and user 2 has already
        // liked it (is_collect 1).
        Activity player = play("3");

        String shown = Screens.text(player.getWindow().getDecorView());
        assertTrue(shown, shown.contains("种植体植入步骤"));
        assertTrue(shown, shown.contains("@陈老师"));
        assertEquals("2", ((TextView) player.findViewById(R.id.iv_main_video_like)).getText().toString());
        assertEquals("3", ((TextView) player.findViewById(R.id.iv_main_video_comment)).getText().toString());
        assertEquals("1", detail("3", "2").get("is_collect").getAsString());
        // The play count reaches 301 only after the player records the play, so this check waits.
        Screens.waitFor("the play record", () -> "301".equals(detail("3", "2").get("video_play_num").getAsString()));
    }

    @Test
    public void aLikeCountsAndCanBeTakenBack() {
        Screens.login("13800000002");
        Activity player = play("1");
        TextView like = player.findViewById(R.id.iv_main_video_like);
        // The like view's text is the count: 0 before, 1 after the first click and 0 again after
        // the second.
        assertEquals("0", like.getText().toString());

        like.performClick();
        Screens.waitFor("the like", () -> "1".equals(like.getText().toString()));
        assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", detail("1", "2").get("is_collect").getAsString());
        // Read as user 0, detail gives the video's overall count, while user 2 gives this viewer's
        // own flag.
        assertEquals("1", detail("1", "0").get("video_collect_num").getAsString());

        like.performClick();
        Screens.waitFor("the unlike", () -> "0".equals(like.getText().toString()));
        assertEquals("0", detail("1", "2").get("is_collect").getAsString());
        // Changing the like also leaves the player's result as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void followingTheAuthorHidesTheButton() {
        Screens.login("13800000002");
        Activity player = play("6");
        TextView follow = player.findViewById(R.id.tv_main_video_follow);
        assertEquals("0", detail("6", "2").get("is_follow").getAsString());

        follow.performClick();
        // The follow is confirmed on the server first. The main looper is then idled so that any
        // UI update posted after the reply has run.
        Screens.waitFor("the follow", () -> "1".equals(detail("6", "2").get("is_follow").getAsString()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Either outcome is accepted: the button may be hidden or show the followed text.
        assertTrue(follow.getVisibility() == View.GONE
                || app.getString(R.string.alivc_little_followed).contentEquals(follow.getText()));
    }

    @Test
    public void theAuthorsAvatarOpensTheirHomePage() {
        Screens.login("13800000002");
        Activity player = play("6");

        player.findViewById(R.id.iv_main_video_head).performClick();
        // The avatar opens FriendsInfoActivity with the author's id, 3, and nickname as extras.
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(FriendsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("friendsID"));
        assertEquals("王齿科器械", next.getStringExtra("nickName"));
    }

    @Test
    public void sharingToWeChatAnswersNotShared() {
        // Registered before the player is built so the share event cannot be missed; sharing needs
        // no login.
        EventBus.getDefault().register(this);
        Activity player = play("3");

        player.findViewById(R.id.iv_main_video_share).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The share button opens a popup, and picking WeChat dismisses it.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_share_we_chat).performClick();
        assertFalse(popup.isShowing());
        Screens.waitFor("the share's answer", () -> !shares.isEmpty());
        // The share's answer comes back as a ThirdShareEvent whose result is RESULT_FAILED.
        assertEquals(Event.RESULT_FAILED, shares.get(0).getShareResult());
    }

    @Test
    public void aReportWithAClassIsSent() {
        Screens.login("13800000002");
        Activity player = play("6");

        player.findViewById(R.id.iv_main_more_report).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        TextView report = menu.getContentView().findViewById(R.id.tv_report_video);
        // On someone else's video this menu item reads report; on one's own the same view deletes,
        // as the deletion test shows.
        assertEquals(app.getString(R.string.report), report.getText().toString());
        report.performClick();
        // The form is a new popup, so the wait is for the latest popup to differ from the menu.
        Screens.waitFor("the report form", () -> shadowOf(app).getLatestPopupWindow() != menu);
        PopupWindow form = shadowOf(app).getLatestPopupWindow();
        ViewGroup classes = form.getContentView().findViewById(R.id.ll_report_class);
        // Three report classes are offered, and the second one is chosen.
        assertEquals(3, classes.getChildCount());
        classes.getChildAt(1).findViewById(R.id.tv_report_class).performClick();
        ((EditText) form.getContentView().findViewById(R.id.et_report_reason)).setText("夸大宣传");
        form.getContentView().findViewById(R.id.tv_report_sure).performClick();

        // The form closes once the report's answer arrives, and the success text is then read from
        // the toast.
        Screens.waitFor("the report's answer", () -> !form.isShowing());
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorDeletesTheirVideoFromTheMyVideosPlayer() {
        Screens.login("13800000001");
        IndexVideoInfo mine = new IndexVideoInfo();
        mine.setVideoID("12");
        mine.setUserID("1");
        mine.setVideoTitle("牙周探诊");
        mine.setNickName("陈老师");
        ArrayList<IndexVideoInfo> list = new ArrayList<>();
        list.add(mine);
        // VideoDetailVideoListActivity takes a list of IndexVideoInfo rather than an id, with only
        // the fields set above, and detailType 0.
        Intent intent = new Intent(app, VideoDetailVideoListActivity.class)
                .putExtra("video_list", list).putExtra("detailType", "0");
        Activity player = Robolectric.buildActivity(VideoDetailVideoListActivity.class, intent).setup().get();
        Screens.waitFor("the player", () -> Screens.text(player.getWindow().getDecorView()).contains("牙周探诊"));

        player.findViewById(R.id.iv_main_more_report).performClick();
        TextView delete = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_report_video);
        // On one's own video the menu item shows comment_call_back_cancle, and tapping it deletes.
        assertEquals(app.getString(R.string.comment_call_back_cancle), delete.getText().toString());
        delete.performClick();
        // Deletion first asks for confirmation with the sure_delete_video dialog.
        answer(app.getString(R.string.sure_delete_video), true);

        Screens.waitFor("the deletion", () -> !Screens.text(player.getWindow().getDecorView()).contains("牙周探诊"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Once the video is deleted, videodetail no longer answers with code 100, so detail
        // returns null.
        assertNull(detail("12", "1"));
    }

    // ---- the rules the jobs rest on

    @Test
    public void aGuestIsAskedToLogInBeforeLikingFollowingOrReporting() {
        Activity player = play("3");
        // For a guest, each of these controls shows the please_login dialog, and accepting it
        // starts LoginActivity. getNextStartedActivity consumes the intent, so each pass checks
        // its own.
        for (int id : new int[]{R.id.iv_main_video_like, R.id.tv_main_video_follow, R.id.iv_main_more_report, R.id.iv_main_video_head}) {
            player.findViewById(id).performClick();
            answer(app.getString(R.string.please_login), true);
            assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        }
        // The collect count staying at 2 shows that the guest's like never reached the server.
        assertEquals("2", detail("3", "0").get("video_collect_num").getAsString());
    }

    @Test
    public void theAuthorCannotFollowThemself() {
        Screens.login("13800000001");
        Activity player = play("3");

        player.findViewById(R.id.tv_main_video_follow).performClick();
        // Following oneself is refused by a toast, read right after the click with no wait, and
        // user 1's fan count stays at 2.
        assertEquals(app.getString(R.string.user_can_not_follow_your_self), ShadowToast.getTextOfLatestToast());
        assertEquals(2, fansOf("1"));
    }

    @Test
    public void aVideoThatIsGoneShowsTheFailedState() {
        // There is no video 999 on the server, so the player shows the load-failed state and no
        // "@" author line.
        Activity player = play("999");
        String shown = Screens.text(player.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.hhsoft_load_failed)));
        assertFalse(shown, shown.contains("@"));
    }

    // ---- helpers

    private Activity play(String videoID) {
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("video_id", videoID);
        Activity player = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // The wait accepts either outcome, so play serves both the normal tests and the
        // missing-video test.
        Screens.waitFor("the video's detail", () -> {
            String shown = Screens.text(player.getWindow().getDecorView());
            return shown.contains("@") || shown.contains(app.getString(R.string.hhsoft_load_failed));
        });
        return player;
    }

    /** Clicks the positive (or negative) button of the shown dialog that says message. */
    private void answer(String message, boolean positive) {
        // Every shown dialog is searched, not just the latest, because an older one may still be
        // on screen; the button is found by its text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.text(dialog.getWindow().getDecorView()).contains(message)) {
                String button = app.getString(positive ? R.string.hhsoft_dialog_positive : R.string.hhsoft_dialog_negative);
                Screens.withText(dialog.getWindow().getDecorView(), button).performClick();
                return;
            }
        }
        // Reached only when no showing dialog contains the message.
        throw new AssertionError("no dialog says " + message);
    }

    /** The video as the server now shows it to the user; null if it gives none. */
    private static JsonObject detail(String videoID, String userID) {
        JsonObject reply = Screens.ask("videodetail", "video_id", videoID, "user_id", userID);
        // Code 100 marks a reply that carries a result; any other code gives null.
        return reply.get("code").getAsInt() == 100 ? reply.getAsJsonObject("result") : null;
    }

    private static int fansOf(String userID) {
        // Reads fans_count from the user-centre reply for the given user.
        return Screens.result("usercentersecond", "user_id", userID).get("fans_count").getAsInt();
    }
}
