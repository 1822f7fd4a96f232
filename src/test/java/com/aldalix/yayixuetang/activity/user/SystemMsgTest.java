/*
 * Drives the system message list for seed user 1 against a reset server: opening messages,
 * deleting one by long press, and clearing all. The server keeps three messages, newest first: a
 * new fan (unread), a notice (unread) and a passed video review (read). After login, setUp drains
 * the started-activity queue, so later getNextStartedActivity calls see only screens the messages
 * screen opened. open waits for a given row count; content, click and confirm read, tap and answer
 * on the window's ListView, shifting row indices by the list's header count.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading system messages, deleting one, clearing all. User 1's seed messages, newest
 * first: a new fan (unread), a platform notice (unread), a passed review of video 12 (read).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgTest {

    @Before
    public void setUp() {
        Screens.freshServer();
        Screens.login("13800000001");
        // Drains every started intent left by the login, not just the first.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home page the login opened
        }
    }

    @Test
    public void anUnreadMessageIsMarkedReadThenOpensItsScreen() {
        // Waits until all three seed messages show before anything is checked.
        SystemMsgActivity msgs = open(3);
        ListView list = Screens.find(msgs.getWindow().getDecorView(), ListView.class);
        assertEquals("李明关注了你", content(list, 0));
        // An unread message shows its red dot.
        assertEquals(View.VISIBLE, Screens.rows(list).get(0).findViewById(R.id.iv_system_msg_red).getVisibility());

        click(list, 0);
        // An unread message is marked read on the server before its screen opens, so the start is
        // awaited.
        Screens.waitFor("the fans list", () -> shadowOf(msgs).peekNextStartedActivity() != null);
        Intent next = shadowOf(msgs).getNextStartedActivity();
        assertEquals(UserSocialActivity.class.getName(), next.getComponent().getClassName());
        // The fans message opens the social screen on page 1.
        assertEquals(1, next.getIntExtra("pageIndex", 0));

        ListView again = Screens.find(open(3).getWindow().getDecorView(), ListView.class);
        // Reopened, the first message is now read: its dot is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, Screens.rows(again).get(0).findViewById(R.id.iv_system_msg_red).getVisibility());
    }

    @Test
    public void aReadMessageOpensAtOnceAndANoticeOpensItsPage() {
        SystemMsgActivity msgs = open(3);
        ListView list = Screens.find(msgs.getWindow().getDecorView(), ListView.class);

        // A message already read opens at once, with no wait, here for video 12.
        click(list, 2);
        Intent video = shadowOf(msgs).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("12", video.getStringExtra("video_id"));

        click(list, 1);
        // The unread notice is awaited because it is marked read first, and then opens its page in
        // the web view screen.
        Screens.waitFor("the notice", () -> shadowOf(msgs).peekNextStartedActivity() != null);
        Intent notice = shadowOf(msgs).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("http://web.app.example/notice/1.html", notice.getStringExtra("url"));
    }

    @Test
    public void deleteOneMessage() {
        SystemMsgActivity msgs = open(3);
        ListView list = Screens.find(msgs.getWindow().getDecorView(), ListView.class);

        // A long press reports the list position, the header counted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 1);
        // A long press asks quit_delete before deleting.
        confirm(msgs.getString(R.string.quit_delete));
        // The shown list drops from three rows to two, keeping the other two in order.
        Screens.waitFor("the removed row", () -> Screens.rows(list).size() == 2);
        assertEquals("李明关注了你", content(list, 0));
        assertEquals("您的视频《牙周探诊》已通过审核", content(list, 1));

        // A new screen shows two rows, so the deletion was kept by the server.
        ListView again = Screens.find(open(2).getWindow().getDecorView(), ListView.class);
        assertEquals("您的视频《牙周探诊》已通过审核", content(again, 1));
    }

    @Test
    public void clearAllMessages() {
        SystemMsgActivity msgs = open(3);
        // The clear-all control is found by its text.
        Screens.withText(msgs.getWindow().getDecorView(), msgs.getString(R.string.clear_all)).performClick();
        confirm(msgs.getString(R.string.quit_clear));
        String noData = msgs.getString(R.string.hhsoft_load_no_data);
        // After clearing, the list shows the no-data text instead of rows.
        Screens.waitFor("the empty list", () -> Screens.text(msgs.getWindow().getDecorView()).contains(noData));

        SystemMsgActivity again = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        Screens.waitFor("the empty list", () -> Screens.text(again.getWindow().getDecorView()).contains(noData));
        // With no messages left, the clear-all control is not visible.
        assertTrue(Screens.withText(again.getWindow().getDecorView(), again.getString(R.string.clear_all)).getVisibility() != View.VISIBLE);
    }

    /** The messages screen once its first page shows this many rows. */
    private static SystemMsgActivity open(int rows) {
        SystemMsgActivity msgs = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        // The ListView may not exist before the first layout, so a missing list counts as not yet
        // loaded.
        Screens.waitFor("the messages", () -> {
            ListView list = Screens.find(msgs.getWindow().getDecorView(), ListView.class);
            return list != null && Screens.rows(list).size() == rows;
        });
        return msgs;
    }

    private static String content(ListView list, int index) {
        // Reads a row's message text by row index, header rows not counted.
        return ((TextView) Screens.rows(list).get(index).findViewById(R.id.tv_system_msg_content)).getText().toString();
    }

    private static void click(ListView list, int index) {
        // Adds the header count: with h header views, row 0 sits at list position h, which is also
        // passed as the id.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(Screens.rows(list).get(index), position, position);
    }

    /** Taps OK in the dialog that asks the question. */
    private static void confirm(String question) {
        // Checks the latest dialog asks the expected question before answering it.
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(question));
        Screens.confirm();
    }
}
