/*
 * Checks FriendsInfoActivity, a user's home page, against the seeded data: header counts, the
 * works list and the follow button. Every test starts from a fresh server and logs in first,
 * because what the page shows depends on who is viewing it. open builds the page for a friendsID
 * and waits until the name shows, since the header loads asynchronously. The follow tests read the
 * fan count from a newly opened page, so the number comes from the server rather than the screen
 * that was tapped.
 */
package com.aldalix.yayixuetang.activity.friends;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's home page with its works, following and unfollowing from it. User 1 (陈老师) has
 * ten works, one still in review, and two fans: user 2 and user 3.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsInfoTest {

    @Before
    public void setUp() {
        Screens.freshServer();
    }

    @Test
    public void homePageShowsTheUserAndTheirWorks() {
        Screens.login("13800000002");
        FriendsInfoActivity page = open("1");

        assertEquals("陈老师", Screens.textOf(page, R.id.friends_name));
        // The ID line shows the label and number as one string, not user 1's numeric id.
        assertEquals("ID：100001", Screens.textOf(page, R.id.friends_id));
        assertEquals("1", Screens.textOf(page, R.id.friends_follow));
        // The two fans are user 2, the viewer, and user 3.
        assertEquals("2", Screens.textOf(page, R.id.friends_fans));
        assertEquals("1161", Screens.textOf(page, R.id.friends_play));
        assertEquals("3", Screens.textOf(page, R.id.friends_collection));
        // The count includes the work still in review.
        assertEquals("作品(10)", Screens.textOf(page, R.id.rb_friend_play_count));
        // Two goods on the shelf; the third is off it.
        assertEquals("商品(2)", Screens.textOf(page, R.id.rb_friend_goods_count));
        // User 2 already follows user 1, so the button starts as followed.
        assertEquals("已关注", Screens.textOf(page, R.id.tv_friend_follow));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_friends_info_teacher_logo).getVisibility());

        // The works list sits inside the vp_friends pager.
        ListView works = Screens.find(page.findViewById(R.id.vp_friends), ListView.class);
        // The adapter count includes header views, so it must exceed the header count before any
        // work row exists.
        Screens.waitFor("the works", () -> works.getAdapter() != null && works.getAdapter().getCount() > works.getHeaderViewsCount());
        // Two works a row, newest first: the one in review, then 牙周探诊.
        View firstRow = works.getAdapter().getView(works.getHeaderViewsCount(), null, works);
        // The first row after the headers is the first row of works; the row text is the failure
        // message.
        assertTrue(Screens.text(firstRow), Screens.text(firstRow).contains("牙周探诊"));
        ((ViewGroup) firstRow).getChildAt(1).performClick();
        // Child 1 is the row's second work, 牙周探诊, which opens VideoDetailActivity with video_id
        // 12.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("video_id"));
    }

    @Test
    public void unfollowAndFollowAgain() {
        Screens.login("13800000002");
        FriendsInfoActivity page = open("1");

        // The first tap unfollows: fans go from 2 to 1.
        page.findViewById(R.id.tv_friend_follow).performClick();
        Screens.waitFor("the unfollow", () -> "关注".equals(Screens.textOf(page, R.id.tv_friend_follow)));
        assertEquals("1", Screens.textOf(open("1"), R.id.friends_fans));

        // Tapping again follows back: fans return to 2.
        page.findViewById(R.id.tv_friend_follow).performClick();
        Screens.waitFor("the follow", () -> "已关注".equals(Screens.textOf(page, R.id.tv_friend_follow)));
        assertEquals("2", Screens.textOf(open("1"), R.id.friends_fans));
    }

    @Test
    public void myOwnPageHasNoFollowNorChat() {
        // User 1 viewing their own page.
        Screens.login("13800000001");
        FriendsInfoActivity page = open("1");

        assertEquals(View.GONE, page.findViewById(R.id.tv_friend_follow).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_friends_info_to_chat).getVisibility());
    }

    @Test
    public void aWrittenOffUserHasNoPage() {
        Screens.login("13800000002");
        // User 5 is written off, so their page shows only the no-data text.
        FriendsInfoActivity page = Robolectric.buildActivity(FriendsInfoActivity.class,
                new Intent().putExtra("friendsID", "5")).setup().get();
        Screens.waitFor("the no-data page", () -> Screens.text(page.getWindow().getDecorView())
                .contains(page.getString(R.string.hhsoft_load_no_data)));
    }

    /** The user's page, once its header has loaded. */
    private static FriendsInfoActivity open(String friendsID) {
        FriendsInfoActivity page = Robolectric.buildActivity(FriendsInfoActivity.class,
                new Intent().putExtra("friendsID", friendsID)).setup().get();
        // The name is empty until the header has loaded.
        Screens.waitFor("the page of user " + friendsID, () -> !Screens.textOf(page, R.id.friends_name).isEmpty());
        return page;
    }
}
