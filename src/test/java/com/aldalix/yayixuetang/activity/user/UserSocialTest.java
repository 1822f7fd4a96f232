/*
 * Drives UserSocialActivity's follows and fans tabs for seed users against a reset server. Each
 * tab is a fragment whose arguments carry "mark": "1" for follows and "2" for fans. list waits
 * until that fragment's view and ListView exist before returning the ListView, and open chooses
 * the first tab shown through the pageIndex extra. A row's text reads as a name, " | ", and the
 * relation, such as mutual follow or follow back. Tests log in as needed, since setUp only resets
 * the server.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Who I follow and who follows me, and following back from the fans list: user 1 follows user 3,
 * who follows back; user 2 is a fan user 1 doesn't follow yet.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSocialTest {

    @Before
    public void setUp() {
        Screens.freshServer();
    }

    @Test
    public void followsAndFansShowTheirRelation() {
        Screens.login("13800000001");
        // Page 0 opens on the follows tab; the fans fragment is still found through its mark.
        UserSocialActivity social = open(0);

        ListView follows = list(social, "1");
        Screens.waitFor("the follows", () -> Screens.rows(follows).size() == 1);
        // The one user followed follows back, so the row shows mutual.
        assertEquals("王齿科器械 | 互相关注", Screens.text(Screens.rows(follows).get(0)));

        ListView fans = list(social, "2");
        Screens.waitFor("the fans", () -> Screens.rows(fans).size() == 2);
        // The fans tab lists the mutual fan first, then user 2 with the follow-back label.
        assertEquals("王齿科器械 | 互相关注", Screens.text(Screens.rows(fans).get(0)));
        assertEquals("李明 | 回关", Screens.text(Screens.rows(fans).get(1)));

        // Tapping a fan's avatar opens their friend page with friendsID "2".
        Screens.rows(fans).get(1).findViewById(R.id.iv_social_img).performClick();
        Intent next = shadowOf(social).getNextStartedActivity();
        assertEquals(FriendsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("friendsID"));
    }

    @Test
    public void followingAFanBackMakesThemMutual() {
        Screens.login("13800000001");
        UserSocialActivity social = open(1);
        ListView fans = list(social, "2");
        Screens.waitFor("the fans", () -> Screens.rows(fans).size() == 2);

        // Taps the follow-back button on user 2's row.
        Screens.rows(fans).get(1).findViewById(R.id.ll_social_follow).performClick();
        // The fans list reloads and the same row turns mutual.
        Screens.waitFor("the reloaded fans", () -> Screens.text(Screens.rows(fans).get(1)).equals("李明 | 互相关注"));

        // The follows list, opened again, now holds user 2 too.
        ListView follows = list(open(0), "1");
        // The follows list grows from one row to two.
        Screens.waitFor("the follows", () -> Screens.rows(follows).size() == 2);
        assertEquals("李明 | 互相关注", Screens.text(Screens.rows(follows).get(0)));
    }

    @Test
    public void noFansShowsNoData() {
        Screens.login("13800000002");
        UserSocialActivity social = open(1);
        // User 2 has no fans, so the fans page shows the no-data text.
        View fansPage = fragment(social, "2").getView();
        Screens.waitFor("the empty fans page", () -> Screens.text(fansPage).contains(social.getString(R.string.hhsoft_load_no_data)));
    }

    @Test
    public void aStaleFollowBackShowsTheRefusal() {
        Screens.login("13800000001");
        UserSocialActivity social = open(1);
        ListView fans = list(social, "2");
        Screens.waitFor("the fans", () -> Screens.rows(fans).size() == 2);
        // User 1 follows user 2 from their page meanwhile.
        FriendsInfoActivity page = Robolectric.buildActivity(FriendsInfoActivity.class,
                new Intent().putExtra("friendsID", "2")).setup().get();
        Screens.waitFor("the page", () -> Screens.text(page.getWindow().getDecorView()).contains("李明")
                && Screens.text(page.findViewById(R.id.tv_friend_follow)).equals("关注"));
        page.findViewById(R.id.tv_friend_follow).performClick();
        Screens.waitFor("the follow", () -> Screens.text(page.findViewById(R.id.tv_friend_follow)).equals("已关注"));

        // Clears toasts so the wait below catches only the server's refusal.
        ShadowToast.reset();
        Screens.rows(fans).get(1).findViewById(R.id.ll_social_follow).performClick();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        // The stale follow back is refused, because user 2 is already followed.
        assertEquals("已关注该用户", ShadowToast.getTextOfLatestToast());
    }

    private static UserSocialActivity open(int pageIndex) {
        return Robolectric.buildActivity(UserSocialActivity.class, new Intent().putExtra("pageIndex", pageIndex)).setup().get();
    }

    private static Fragment fragment(UserSocialActivity social, String mark) {
        // Finds the tab by the mark argument, whatever order the fragment manager keeps.
        for (Fragment fragment : social.getSupportFragmentManager().getFragments()) {
            if (mark.equals(fragment.getArguments().getString("mark"))) {
                return fragment;
            }
        }
        // Fails the test and names the mark when no fragment carries it.
        throw new AssertionError("no tab " + mark);
    }

    private static ListView list(UserSocialActivity social, String mark) {
        // Fragments attach and inflate after setup, so this waits for both the view and its
        // ListView.
        Screens.waitFor("tab " + mark, () -> {
            Fragment fragment = fragment(social, mark);
            return fragment.getView() != null && Screens.find(fragment.getView(), ListView.class) != null;
        });
        // Looks the fragment up again now that its view exists.
        return Screens.find(fragment(social, mark).getView(), ListView.class);
    }
}
