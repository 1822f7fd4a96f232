/*
 * Opens ShowCommentPopupWindow over a bare FragmentActivity for a video id and drives its comment
 * list as a user would: clicks on row views, text typed into CommentDialogFragment, and items
 * chosen in the menu dialog a row tap opens. Every read goes through settle, which forces a
 * measure and layout so the ListView has child rows to search. Server-side results are confirmed
 * by reopening the popup and by asking the server directly in countOnServer. closeInput dismisses
 * the input after each test so the next one doesn't find it still added.
 */
package com.aldalix.yayixuetang.window;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.google.gson.JsonObject;
import com.zenvirix.view.CommentDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The comments of a video, as the feed's comment icon shows them in ShowCommentPopupWindow: reading,
 * expanding replies, posting, replying, liking and deleting. Video 3 holds the seed's comments: 李明's
 * comment 1 (liked by 王齿科器械), 陈老师's reply 2 and 王齿科器械's reply 3 to that reply.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private FragmentActivity activity;
    private ShowCommentPopupWindow<Object> popup;
    /**
     * Holds -1 until the popup's close callback runs, then the count the popup reported on
     * closing.
     */
    private int closedWithCount = -1;

    @Before
    public void fresh() {
        // Resets the server, so the counts asserted below start from the seed's three comments.
        Screens.freshServer();
    }

    @After
    public void closeInput() {
        // newInstance is read the same way in send and the guest test, as the input the popup
        // shows; it is closed here only if added.
        CommentDialogFragment input = CommentDialogFragment.newInstance();
        if (input.isAdded()) {
            input.dismissAllowingStateLoss();
            // Waits until it's really gone so the next test's send doesn't pick up the old view.
            Screens.waitFor("the input to close", () -> !input.isAdded());
        }
    }

    @Test
    public void readsTheCommentsWithTheirNewestReply() {
        open("3");

        // The count takes in replies: one comment plus two replies gives 3.
        assertEquals("共3条评论", header());
        View row = row("讲得很清楚，谢谢老师");
        String shown = Screens.text(row);
        assertTrue(shown, shown.contains("李明"));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment_good_num)).getText().toString());
        // Collapsed, the row shows one reply only: the reply to the comment is there, the reply to
        // that reply isn't.
        assertTrue(shown, shown.contains("请问术后多久可以负重？"));
        assertFalse(shown, shown.contains("不客气"));
        assertEquals("展开更多回复", ((TextView) row.findViewById(R.id.tv_comment_more)).getText().toString());
    }

    @Test
    public void aVideoWithoutCommentsShowsNone() {
        open("5");

        assertEquals("共0条评论", header());
        assertEquals(0, popup.list.size());
    }

    @Test
    public void expandsAndCollapsesTheReplies() {
        open("3");
        // Expanding loads the remaining reply, so the test polls until it shows.
        row("讲得很清楚").findViewById(R.id.tv_comment_more).performClick();
        Screens.waitFor("the replies", () -> Screens.text(row("讲得很清楚")).contains("不客气"));

        View row = row("讲得很清楚");
        assertEquals("收起", ((TextView) row.findViewById(R.id.tv_comment_more)).getText().toString());
        assertTrue(Screens.text(row).contains("请问术后多久可以负重？"));

        row.findViewById(R.id.tv_comment_more).performClick();
        // Collapsing needs no server call, so settle alone is enough before reading again.
        settle();
        // The row is looked up again after each layout, since the ListView may hand out new child
        // views.
        row = row("讲得很清楚");
        assertFalse(Screens.text(row).contains("不客气"));
        assertTrue(Screens.text(row).contains("请问术后多久可以负重？"));
        assertEquals("展开更多回复", ((TextView) row.findViewById(R.id.tv_comment_more)).getText().toString());
    }

    @Test
    public void postsACommentThatTheVideoThenHolds() {
        Screens.login("13800000002");
        open("3");
        // ll_comment_all opens the input for a new top-level comment.
        popup.getContentView().findViewById(R.id.ll_comment_all).performClick();
        send("第一次种植需要注意什么？");
        // The header goes from 3 to 4 only after the server accepts the comment.
        Screens.waitFor("the new comment", () -> "共4条评论".equals(header()));

        assertEquals("第一次种植需要注意什么？", ((TextView) row("第一次种植").findViewById(R.id.comment_content)).getText().toString());
        // The new comment sits at index 0, the top of the list.
        assertEquals("第一次种植需要注意什么？", popup.list.get(0).getCommentContent());
        popup.dismiss();
        // The close callback gets the popup's count, 4 after the post.
        assertEquals(4, closedWithCount);

        // Reopening loads from the server, so the comment was stored and not only drawn.
        open("3");
        assertEquals("共4条评论", header());
        assertEquals("第一次种植需要注意什么？", popup.list.get(0).getCommentContent());
    }

    @Test
    public void aGuestIsAskedToLogInAndPostsNothing() {
        open("3");
        popup.getContentView().findViewById(R.id.ll_comment_all).performClick();
        // settle gives the login dialog time to show; the input must stay closed.
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains("请先登录"));
        assertFalse(CommentDialogFragment.newInstance().isAdded());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        Screens.login("13800000002");
        open("3");
        popup.getContentView().findViewById(R.id.ll_comment_all).performClick();
        ShadowToast.reset();
        // Empty text is refused on the device with a toast; header and server both stay at 3.
        send("");

        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals("共3条评论", header());
        assertEquals(3, countOnServer("3"));
    }

    @Test
    public void repliesToAReplyUnderItsComment() {
        Screens.login("13800000002");
        open("3");
        // Tapping the reply found by its text opens the input aimed at that reply.
        View reply = find(row("讲得很清楚"), R.id.ll_comment_second, "请问术后多久可以负重？");
        reply.performClick();
        send("一般三个月");
        // A reply counts in the header too: 3 becomes 4.
        Screens.waitFor("the reply", () -> "共4条评论".equals(header()));

        View row = row("讲得很清楚");
        assertTrue(Screens.text(row).contains("一般三个月"));
        popup.dismiss();
        open("3");
        row("讲得很清楚").findViewById(R.id.tv_comment_more).performClick();
        Screens.waitFor("the replies", () -> Screens.text(row("讲得很清楚")).contains("不客气"));
        String replies = Screens.text(row("讲得很清楚"));
        // Expanded, the new reply is listed before the older one, and the reply to a reply still
        // shows.
        assertTrue(replies, replies.indexOf("一般三个月") < replies.indexOf("请问术后多久可以负重？"));
        assertTrue(replies, replies.contains("王齿科器械"));
    }

    @Test
    public void likesAndUnlikesAComment() {
        Screens.login("13800000002");
        open("3");
        row("讲得很清楚").findViewById(R.id.ll_comment_give_priase).performClick();
        // The seed's 1 like becomes 2, and the second tap takes it back to 1.
        Screens.waitFor("the like", () -> "2".equals(likes()));

        row("讲得很清楚").findViewById(R.id.ll_comment_give_priase).performClick();
        Screens.waitFor("the like taken back", () -> "1".equals(likes()));

        popup.dismiss();
        open("3");
        // After reopening the count is still 1, so the unlike reached the server.
        assertEquals("1", likes());
    }

    @Test
    public void deletesMyOwnCommentWithItsReplies() {
        Screens.login("13800000002");
        open("3");
        // Tapping one's own comment opens the menu that holds the delete item.
        row("讲得很清楚").findViewById(R.id.ll_comment_first).performClick();
        chooseFromMenu("删除");
        // Deleting a comment takes its two replies with it: the list empties and the server count
        // falls from 3 to 0.
        Screens.waitFor("the comment gone", () -> popup.list.isEmpty());

        assertEquals(0, countOnServer("3"));
        popup.dismiss();
        open("3");
        assertEquals("共0条评论", header());
    }

    @Test
    public void deletingMyReplyLowersTheCountByOne() {
        Screens.login("13800000003");
        open("3");
        find(row("讲得很清楚"), R.id.ll_comment_second, "请问术后多久可以负重？").performClick();
        chooseFromMenu("删除");
        // Only this one reply goes: 3 becomes 2, not 0.
        Screens.waitFor("the reply gone", () -> !Screens.text(row("讲得很清楚")).contains("请问术后"));

        assertEquals("共2条评论", header());
        assertEquals(2, countOnServer("3"));
    }

    // ---- helpers

    private void open(String videoID) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback runs when the popup is dismissed, by which point popup is assigned, and
        // copies its comment count.
        popup = new ShowCommentPopupWindow<>(activity, videoID, () -> closedWithCount = popup.getCommentNum());
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Waits for the adapter to be set before settle lays the rows out.
        Screens.waitFor("the comments", () -> popup.adapter != null);
        settle();
    }

    /** Lets the popup lay its rows out again after a change. */
    private void settle() {
        // The always-true condition just gives waitFor a turn to run pending work; a fixed 1080 by
        // 1920 layout then makes the ListView create its child rows.
        Screens.waitFor("the layout", () -> true);
        View content = popup.getContentView().getRootView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
    }

    private String header() {
        settle();
        return ((TextView) popup.getContentView().findViewById(R.id.tv_comment_num)).getText().toString();
    }

    private String likes() {
        return ((TextView) row("讲得很清楚").findViewById(R.id.tv_comment_good_num)).getText().toString();
    }

    /** The shown comment row whose text holds these words. */
    private View row(String words) {
        settle();
        ListView list = popup.getContentView().findViewById(R.id.lv_comment_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Children without ll_comment_first are skipped, so only comment rows match.
            if (child.findViewById(R.id.ll_comment_first) != null && Screens.text(child).contains(words)) {
                return child;
            }
        }
        // The message carries the whole list's text to show what was there instead.
        throw new AssertionError("no comment row shows " + words + ": " + Screens.text(list));
    }

    private static View find(View root, int id, String words) {
        // Depth-first: a match at the parent wins over its children, and null means nothing in the
        // tree matched.
        if (root.getId() == id && Screens.text(root).contains(words)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the comment input that the tap opened and sends it. */
    private void send(String text) {
        CommentDialogFragment input = CommentDialogFragment.newInstance();
        // The input shows only after the tap's work runs, so it is polled for.
        Screens.waitFor("the comment input", () -> input.getView() != null && input.isAdded());
        ((EditText) input.getView().findViewById(R.id.et_comment_bottem_content)).setText(text);
        input.getView().findViewById(R.id.tv_comment_bottem_send).performClick();
        // One more turn lets the send's work start before the caller waits on its result.
        Screens.waitFor("the send", () -> true);
    }

    private void chooseFromMenu(String item) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        ListView items = menu.findViewById(R.id.listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are compared by their whole text, drawn through the adapter, so rows need not
            // be on screen.
            if (item.equals(Screens.text(items.getAdapter().getView(i, null, items)))) {
                // performItemClick with a null view still calls the list's item listener for that
                // position.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("the menu has no " + item);
    }

    /** How many comments of the video the server holds, as a guest reading the list sees comment_num. */
    private static int countOnServer(String videoID) {
        JsonObject reply = Screens.ask("videocommentlist", "user_id", "0", "page", "1", "page_size", "10", "video_id", videoID);
        // Only code 100 is read for comment_num; any other code counts as 0.
        return reply.get("code").getAsInt() == 100 ? reply.getAsJsonObject("result").get("comment_num").getAsInt() : 0;
    }
}
