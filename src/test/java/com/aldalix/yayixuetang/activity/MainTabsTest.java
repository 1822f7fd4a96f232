/*
 * Drives MainActivity under Robolectric to check that the Me tab opens only for a live login. A
 * logged-in user switches tabs, a guest is sent to LoginActivity, and a login replaced from
 * another device ends in a dialog, a logout and a task-clearing restart of MainActivity. The other
 * tests open the Me tab through openMe, which waits until the UserFragment shows the server's
 * data. They then compare its counters, membership text and role-dependent views with the server's
 * usercentersecond reply or with resource strings. me() returns null whenever no UserFragment is
 * attached, which is how a test asserts that no switch happened.
 */
package com.aldalix.yayixuetang.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.fragment.UserFragment;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom tabs, which check with the server that the login is still live before they switch, and
 * the personal centre behind the Me tab: its dashboard and the customer-service call.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Taken in setUp for resource strings, so expected texts follow the app's resources rather
     * than being written out.
     */
    private Application app;

    @Before
    public void setUp() {
        // The server is reset first, so the logins and the follow, fan and video counts below are
        // the fresh server's and not ones left by an earlier test.
        Screens.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aLoggedInUserSwitchesToMe() {
        // Logging in before the activity is built means MainActivity starts with a stored user.
        Screens.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch waits on the server's login check, so the result is awaited with waitFor
        // rather than asserted right after the click; until then me() may be null.
        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the Me tab", () -> me(main) != null && me(main).isVisible());

        main.findViewById(R.id.ll_main_home_page).performClick();
        // This predicate dereferences me(main), so it expects the UserFragment to stay attached
        // and only be hidden when the home tab is chosen.
        Screens.waitFor("the home tab", () -> !me(main).isVisible());
    }

    @Test
    public void aGuestTappingATabIsSentToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login the tap starts LoginActivity at once, so the next started activity is read
        // without any wait.
        main.findViewById(R.id.ll_main_my).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No UserFragment was added under the Me tag.
        assertEquals(null, me(main));
    }

    @Test
    public void aLoginTakenOverByAnotherDeviceEndsThisOne() {
        String phone = "13800000002";
        Screens.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same phone asks for a code with oper_type 0 and then logs in again with a different
        // device_token, which is what takes the login over from this device.
        Screens.ask("app.system/getverifycodebyusertel", "oper_type", "0", "user_tel", phone);
        Screens.ask("verifycodeloginsecond", "login_name", phone, "verify_code", StandInServer.issuedCode(phone, "0"),
                "device_type", "1", "device_token", "another-phone");

        // Only this tap runs the login check, which now fails and shows the
        // account_number_not_user dialog instead of opening Me.
        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.account_number_not_user)));
        assertEquals(null, me(main));
        // The logout and the restart are checked only after the dialog is confirmed.
        Screens.confirm();

        assertFalse(UserInfoUtils.isLogin(main));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is tested by masking, because other flags may be set on the same intent.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aTeacherSeesTheDashboard() throws Exception {
        MainActivity main = openMe("13800000001", "陈老师");
        // The counters are compared with this live reply rather than fixed numbers; user_id 1 is
        // the account logged in by openMe.
        JsonObject centre = Screens.result("usercentersecond", "user_id", "1");

        // The id line is built through the friends_info_id format, so only the number inside comes
        // from the test.
        assertEquals(String.format(app.getString(R.string.friends_info_id), "100001"), Screens.textOf(main, R.id.tv_user_center_id));
        assertEquals(centre.get("follow_count").getAsString(), Screens.textOf(main, R.id.tv_user_center_follow));
        assertEquals(centre.get("fans_count").getAsString(), Screens.textOf(main, R.id.tv_user_center_fans));
        assertEquals(centre.get("collect_count").getAsString(), Screens.textOf(main, R.id.user_center_collection));
        assertEquals(centre.get("video_count").getAsString(), Screens.textOf(main, R.id.tv_user_center_video_num));
        // A teacher's membership shows the permanent string, and the teacher badge, shop entry and
        // red marker are all visible.
        assertEquals(app.getString(R.string.permanent), Screens.textOf(main, R.id.tv_user_center_member_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_center_teacher).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_center_my_shops).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_user_center_red).getVisibility());
    }

    @Test
    public void anOrdinaryUserSeesNoMembershipNorShop() {
        MainActivity main = openMe("13800000002", "李明");

        // Without membership, the expiry line shows a fixed text and the renewal button shows
        // user_center_open_money.
        assertEquals("暂未开通", Screens.textOf(main, R.id.tv_user_center_member_time));
        assertEquals(app.getString(R.string.user_center_open_money), Screens.textOf(main, R.id.tv_user_center_continue_money));
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_teacher).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_my_shops).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_my_sold).getVisibility());
    }

    @Test
    public void customerServiceOpensTheDialer() {
        MainActivity main = openMe("13800000002", "李明");
        main.findViewById(R.id.tv_user_center_service).performClick();

        // The service entry starts ACTION_DIAL, which only fills in the dialer, with a tel: URI
        // for the service number.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** Logs the user in, opens the home page and taps Me; waits until the centre shows the server's data. */
    private MainActivity openMe(String phone, String nickName) {
        Screens.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        // Visibility alone is not enough. The wait also needs a non-empty follow count and the
        // expected nickname, so the assertions never read the fragment's empty views before the
        // reply arrives.
        Screens.waitFor("the user centre", () -> me(main) != null && me(main).isVisible()
                && !Screens.textOf(main, R.id.tv_user_center_follow).isEmpty() && nickName.equals(Screens.textOf(main, R.id.tv_user_center_name)));
        return main;
    }

    /**
     * Finds the fragment by the tag MainActivity gives the Me tab, the ll_main_my id turned into a
     * string; no fragment, or one of another type, gives null.
     */
    private static Fragment me(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(R.id.ll_main_my + "");
        return fragment instanceof UserFragment ? fragment : null;
    }
}
