/*
 * Starts MainActivity against a freshly set up test server and drives the three child pages of its
 * IndexFragment through real views: swipes on the video pager, clicks on shown text, shown dialogs
 * and started intents. Before every test fresh resets the server; then openHome builds the
 * activity and idles the main looper, and page pulls the wanted fragment out of IndexFragment's
 * child manager. Screens.login must run before openHome, because the login state at start decides
 * which gate the feed shows. Timed gates are tested by advancing the paused main looper's clock
 * rather than by waiting.
 */
package com.aldalix.yayixuetang.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.VideoDetailVideoListActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.AlivcVideoListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's three video pages: the recommended feed with its guest trial and membership gate,
 * the feed of the users one follows, and discovering videos by class.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    /**
     * Used to read string resources, so the asserts follow the app's own texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openHome; page and the started-intent checks read it, so openHome must come
     * first.
     */
    private MainActivity main;

    @Before
    public void fresh() {
        // Runs before every test, so likes, follows and logins from one test don't carry into the
        // next.
        Screens.freshServer();
    }

    @Test
    public void aGuestBrowsesTheRecommendedFeedPageByPage() {
        openHome();
        View feed = page(IndexRecommendFragment.class).getView();
        // The feed fills after the activity is up, so waitFor polls until the first title shows
        // before anything is asserted.
        Screens.waitFor("the feed", () -> Screens.text(feed).contains("牙周探诊"));
        assertTrue(Screens.text(feed).contains("@陈老师"));

        // Swiping up past the newest ten asks for the second page.
        for (int i = 0; i < 9; i++) {
            swipeUp(feed);
        }
        // Starting on the first video, nine swipes reach the tenth, the last of the first page;
        // the second page's title must not be there yet.
        assertFalse(Screens.text(feed).contains("牙线的使用"));
        // Each poll swipes once more, so the loop both asks for the next page and moves onto its
        // first video once it arrives.
        Screens.waitFor("the second page", () -> {
            swipeUp(feed);
            return Screens.text(feed).contains("牙线的使用");
        });
        // One more swipe moves onto the following video of the second page.
        swipeUp(feed);
        Screens.waitFor("the last video", () -> Screens.text(feed).contains("刷牙的正确方法"));
    }

    @Test
    public void theFollowFeedShowsOnlyTheFollowedAuthors() {
        // Logged in as an account that follows authors; the follow page shows only those.
        Screens.login("13800000003");
        openHome();
        View feed = page(IndexMyFollowFragment.class).getView();
        Screens.waitFor("the follow feed", () -> Screens.text(feed).contains("@陈老师"));
        String shown = Screens.text(feed);
        assertTrue(shown, shown.contains("牙周探诊"));
        for (int i = 0; i < 9; i++) {
            swipeUp(feed);
            // Checked after every swipe, so no video of this other author may appear among the
            // first ten.
            assertFalse(Screens.text(feed).contains("@王齿科器械"));
        }
    }

    @Test
    public void videosAreFoundByClass() {
        openHome();
        IndexFindFragment find = page(IndexFindFragment.class);
        Screens.waitFor("the classes", () -> Screens.text(find.getView()).contains("器械耗材"));
        // The class tabs begin with the app's own "all" entry.
        assertTrue(Screens.text(find.getView()).startsWith(app.getString(R.string.all)));

        Fragment instruments = null;
        // Class pages are child fragments told apart only by their class_id argument; if none has
        // "4", instruments stays null and the next line throws.
        for (Fragment each : find.getChildFragmentManager().getFragments()) {
            if ("4".equals(each.getArguments().getString("class_id"))) {
                instruments = each;
            }
        }
        View grid = instruments.getView();
        Screens.waitFor("the class's videos", () -> Screens.text(grid).contains("光固化灯的保养"));
        String shown = Screens.text(grid);
        assertTrue(shown, shown.contains("印模材料对比") && shown.contains("根管锉的选择"));
        // A video outside this class must be absent, which shows the grid is filtered by class_id.
        assertFalse(shown, shown.contains("牙周探诊"));

        Screens.clickText(grid, "光固化灯的保养");
        // The click starts the player by intent, so the intent is read from the shadow and the
        // player activity is built from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailVideoListActivity.class.getName(), next.getComponent().getClassName());
        // The grid opens the player with detailType "1".
        assertEquals("1", next.getStringExtra("detailType"));
        VideoDetailVideoListActivity player = Robolectric.buildActivity(VideoDetailVideoListActivity.class, next).setup().get();
        Screens.waitFor("the player", () -> Screens.text(player.getWindow().getDecorView()).contains("光固化灯的保养"));
    }

    @Test
    public void aMemberOpensTheGoodsOfAVideo() {
        // A business is a member for good: no membership prompt stands in the way.
        Screens.login("13800000003");
        openHome();
        IndexRecommendFragment recommend = page(IndexRecommendFragment.class);
        Screens.waitFor("the feed", () -> Screens.text(recommend.getView()).contains("牙周探诊"));
        // After the load no membership prompt shows, unlike for the non-member account below.
        assertNull(prompt(app.getString(R.string.please_pass_vip)));

        Screens.clickText(recommend.getView(), "一次性口镜");
        // The goods sheet is added to the recommend page's child manager under the tag "dialog",
        // so polling that tag waits for it.
        Screens.waitFor("the goods sheet", () -> recommend.getChildFragmentManager().findFragmentByTag("dialog") != null);
        BaseFullBottomSheetFragment sheet = (BaseFullBottomSheetFragment) recommend.getChildFragmentManager().findFragmentByTag("dialog");
        // The sheet draws in its own dialog window, so its text is read from that window's decor
        // view, not the feed's.
        String shown = Screens.text(sheet.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("一次性口镜") && shown.contains("35.00"));
    }

    // ---- the gates of the feed

    @Test
    public void theGuestTrialEndsInALoginPrompt() {
        openHome();
        View feed = page(IndexRecommendFragment.class).getView();
        Screens.waitFor("the feed", () -> Screens.text(feed).contains("牙周探诊"));
        assertNull(prompt(app.getString(R.string.please_login)));

        // With the looper paused, idleFor moves the clock: no prompt at 4:00, a prompt by 5:01, so
        // the guest trial ends within that minute and a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(prompt(app.getString(R.string.please_login)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        Dialog dialog = prompt(app.getString(R.string.please_login));
        assertTrue(dialog != null);
        // The prompt can't be cancelled, so a guest can't dismiss it with back.
        assertFalse(shadowOf(dialog).isCancelable());

        // Confirming the login prompt starts LoginActivity.
        Screens.clickText(dialog.getWindow().getDecorView(), app.getString(R.string.hhsoft_dialog_positive));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWhoIsNoMemberIsAskedToJoinAndLoggedOutOnCancel() {
        Screens.login("13800000002");
        openHome();
        // This account is logged in but not a member, so the membership prompt shows with no user
        // action.
        Screens.waitFor("the membership prompt", () -> prompt(app.getString(R.string.please_pass_vip)) != null);
        Dialog dialog = prompt(app.getString(R.string.please_pass_vip));

        // Cancelling both clears the login and starts LoginActivity; the two asserts check both.
        Screens.clickText(dialog.getWindow().getDecorView(), app.getString(R.string.hhsoft_dialog_negative));
        assertFalse(UserInfoUtils.isLogin(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFollowButtonOfTheFollowFeedStopsFollowingTheAuthor() {
        Screens.login("13800000003");
        openHome();
        View feed = page(IndexMyFollowFragment.class).getView();
        Screens.waitFor("the follow feed", () -> Screens.text(feed).contains("@陈老师"));
        TextView follow = feed.findViewById(R.id.tv_main_video_follow);
        // Cleared so a toast from the feed's load can't pass for the response to the click.
        ShadowToast.reset();

        follow.performClick();
        // The button turns back to the follow label once the unfollow succeeds, and no toast is
        // shown for it.
        Screens.waitFor("the unfollow", () -> app.getString(R.string.user_follow).contentEquals(follow.getText()));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aGuestSeesTheLoginBarOnTheFollowPage() {
        openHome();
        View feed = page(IndexMyFollowFragment.class).getView();
        // A guest sees the not-logged-in bar straight after openHome, with no waiting.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_index_not_login).getVisibility());
    }

    // ---- helpers

    private void openHome() {
        // setup takes the activity through create, start and resume; the idle then runs posted
        // work so the pages and their fragments exist.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        // The last IndexFragment found wins; with none, index stays null and the next loop throws
        // a NullPointerException.
        IndexFragment index = null;
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            if (each instanceof IndexFragment) {
                index = (IndexFragment) each;
            }
        }
        for (Fragment each : index.getChildFragmentManager().getFragments()) {
            // Returns the first child that isInstance accepts, which also matches subclasses of
            // type.
            if (type.isInstance(each)) {
                return (T) each;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void swipeUp(View feed) {
        // The touches go to the AlivcVideoListView inside the video_play view, not to the page
        // itself.
        View pager = Screens.find(feed.findViewById(R.id.video_play), AlivcVideoListView.class);
        // The height is never less than 800, so a pager that reports less still gets a full drag:
        // with 800 the finger goes down at y 600, moves to 400 and lifts at 100.
        int height = Math.max(800, pager.getHeight());
        long time = android.os.SystemClock.uptimeMillis();
        // Down, move and up within 100 ms with y falling make an upward drag.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, height * 3 / 4f, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_MOVE, 100, height / 2f, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 100, android.view.MotionEvent.ACTION_UP, 100, height / 8f, 0));
        // Idling runs the page change and whatever it posts before the caller reads the text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog that says message, or null. */
    private static Dialog prompt(String message) {
        // The shown list can still hold dialogs that have since been dismissed, so isShowing is
        // checked as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.text(dialog.getWindow().getDecorView()).contains(message)) {
                return dialog;
            }
        }
        return null;
    }
}
