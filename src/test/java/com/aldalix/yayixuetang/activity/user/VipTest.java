/*
 * Robolectric tests for buying a membership, the invite poster and its share, the invited users
 * with their commission, and the pages reached from the rebate screen and the user centre. A
 * purchase runs through the screen's pay button; the helper pay then records the payment on
 * StandInServer and posts a success event through HHSoftThirdTools, in that order, and picks up
 * the success screen the app starts. Server state is checked afterwards through Screens.result on
 * the user-centre reply. Each test starts on a fresh server and logs in as the user it needs, and
 * the commission test logs in as two users one after the other.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.google.gson.JsonObject;
import com.zenvirix.view.X5WebView;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a membership (unpaid, and paid by the test's own pay result), the invite poster, the
 * invited users with the commission their paid memberships earn, and the teacher application page.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void fresh() {
        Screens.freshServer();
    }

    // ---- membership

    @Test
    public void anUnpaidMemberOrderLeavesTheUserANonMember() throws Exception {
        Screens.login("13800000002");
        VipOpenActivity vip = openVip();
        ShadowToast.reset();
        vip.findViewById(R.id.tv_vip_pay).performClick();
        // Paying is asynchronous, so the test waits for any toast before reading which one it was.
        Screens.waitFor("the pay result", () -> ShadowToast.getLatestToast() != null);

        assertEquals(vip.getString(R.string.recharge_failed_tip), ShadowToast.getTextOfLatestToast());
        // An unpaid order keeps the buy screen open and leaves both membership fields on the
        // server untouched, the expiry staying an empty string.
        assertFalse(vip.isFinishing());
        JsonObject center = Screens.result("usercentersecond", "user_id", "2");
        assertEquals("0", center.get("is_member").getAsString());
        assertEquals("", center.get("member_expiration_time").getAsString());
    }

    @Test
    public void aPaidMemberOrderMakesTheUserAMemberForTheGradesDays() throws Exception {
        Screens.login("13800000002");
        VipOpenActivity vip = openVip();
        GridView grades = vip.findViewById(R.id.gd_vip_pay_money);
        // Picks the second grade (view, position and id all 1); the pay button then shows that
        // grade's price through the share_pay string, here 80.00.
        grades.performItemClick(grades.getChildAt(1), 1, 1);
        assertEquals(vip.getString(R.string.share_pay, "80.00"), Screens.textOf(vip, R.id.tv_vip_pay));
        // Choosing this payment radio is what the success screen later reports as the pay type.
        vip.findViewById(R.id.rb_vip_pay_zhi).performClick();
        VipOpenSuccessActivity success = pay(vip);
        Screens.waitFor("the membership", () -> !Screens.textOf(success, R.id.tv_vip_open_end_time).isEmpty());

        // The membership ends 90 days from today by the JVM's default zone; the checks below match
        // only this prefix, so anything after the date is not compared.
        String end = LocalDate.now().plusDays(90).toString();
        assertTrue(Screens.textOf(success, R.id.tv_vip_open_end_time).startsWith(end));
        assertEquals("季度会员", Screens.textOf(success, R.id.tv_vip_open_style));
        assertEquals("80.00", Screens.textOf(success, R.id.tv_vip_open_money));
        assertEquals("支付宝", Screens.textOf(success, R.id.tv_vip_open_type));
        JsonObject center = Screens.result("usercentersecond", "user_id", "2");
        assertEquals("1", center.get("is_member").getAsString());
        assertTrue(center.get("member_expiration_time").getAsString().startsWith(end));
    }

    // ---- invite poster

    @Test
    public void thePosterIsSavedAndItsShareAnswersNotShared() {
        // Saving the poster writes a file, so media permissions are granted before the screen
        // opens.
        Screens.grantMediaPermissions();
        Screens.login("13800000002");
        UserShareActivity share = Screens.open(UserShareActivity.class, new Intent());
        // The poster is ready once its ID view shows the user's name; saving earlier would save an
        // empty poster.
        Screens.waitFor("the poster", () -> "李明".equals(Screens.textOf(share, R.id.tv_show_qr_code_ID)));

        ShadowToast.reset();
        share.findViewById(R.id.tv_show_qr_code_save).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        assertNotNull(saved);
        assertTrue(saved, saved.contains("李明_2"));
        // The save toast carries the file path after its text: cutting from the first '/' gives
        // the path, which must exist as a regular file; a toast without '/' would make substring
        // throw.
        assertTrue(new File(saved.substring(saved.indexOf('/'))).isFile());

        ShadowToast.reset();
        share.findViewById(R.id.tv_show_qr_code_share).performClick();
        // The share choices open in a popup window, found through the application's shadow, not in
        // a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_share_we_chat).performClick();
        Screens.waitFor("the share result", () -> ShadowToast.getLatestToast() != null);
        // The share finishes without being shared, which the screen reports with its share_fa
        // string.
        assertEquals(share.getString(R.string.share_fa), ShadowToast.getTextOfLatestToast());
    }

    // ---- invited users and commission

    @Test
    public void invitedUsersAreListedWithTheirCount() {
        Screens.login("13800000001");
        UserRebateActivity rebate = Screens.open(UserRebateActivity.class, new Intent());
        Screens.waitFor("the invited users", () -> Screens.text(rebate.getWindow().getDecorView()).contains("周医生"));

        String shown = Screens.text(rebate.getWindow().getDecorView());
        // Both tab titles carry their counts: two invited users, none of them a member yet.
        assertTrue(shown, shown.contains("我邀请的(2)"));
        assertTrue(shown, shown.contains("已开通会员的(0)"));
        assertTrue(shown, shown.contains("李明"));
        // The commission view stacks its label and amount on two lines, with nothing earned so
        // far.
        assertEquals("我的佣金(元)\n0.00", Screens.textOf(rebate, R.id.tv_user_commission));
    }

    @Test
    public void anInviteesPaidMembershipEarnsTheInviterCommission() throws Exception {
        Screens.login("13800000002");
        // The invited user pays for a membership first, so the inviter's commission exists before
        // the inviter logs in.
        pay(openVip());
        Screens.waitFor("the membership", () -> "1".equals(isMember("2")));

        Screens.login("13800000001");
        UserRebateActivity rebate = Screens.open(UserRebateActivity.class, new Intent());
        // The commission arrives with the rebate screen's reply, so the test waits until its
        // amount ends with 3.00.
        Screens.waitFor("the commission", () -> Screens.textOf(rebate, R.id.tv_user_commission).endsWith("3.00"));
        assertTrue(Screens.text(rebate.getWindow().getDecorView()).contains("已开通会员的(1)"));
        rebate.findViewById(R.id.rb_user_rebate_member).performClick();
        // The member tab lists the paying invitee with the commission that payment earned.
        Screens.waitFor("the member tab", () -> Screens.text(rebate.getWindow().getDecorView()).contains("+ 3.00"));
    }

    /** A page named by its explain id, here the commission's rules, comes from the address the server gives. */
    @Test
    public void theRulesPageComesFromItsExplainId() {
        Screens.login("13800000001");
        UserRebateActivity rebate = Screens.open(UserRebateActivity.class, new Intent());
        Screens.topBar(rebate).moreTextView().performClick();
        // The rules link starts the helper page with only an explain id; the address comes later
        // from the server.
        Intent next = Screens.started(WebViewHelperActivity.class);
        assertEquals("24", next.getStringExtra("explainId"));

        WebViewHelperActivity page = Screens.open(WebViewHelperActivity.class, next);
        X5WebView web = page.findViewById(R.id.wv_helper);
        // The web view loads only after the server's reply, so the test polls its URL.
        Screens.waitFor("the rules page", () -> "http://web.app.example/explainsetting/24.html".equals(web.getUrl()));
    }

    // ---- become a teacher

    @Test
    public void becomeTeacherOpensTheApplicationPage() {
        Screens.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        // The user centre's reply, kept before it is shown, brings the page's address.
        Screens.waitFor("the user centre", () -> !UserInfoUtils.getUserInfo(main).getTeacherUrl().isEmpty());
        main.findViewById(R.id.tv_user_center_become_teacher).performClick();

        Intent next = Screens.started(WebViewHelperActivity.class);
        assertNotNull(next);
        // The user centre hands the saved teacher address to the helper page as its "url" extra.
        assertEquals("http://web.app.example/teacher.html", next.getStringExtra("url"));
        WebViewHelperActivity page = Robolectric.buildActivity(WebViewHelperActivity.class, next).setup().get();
        assertTrue(Screens.text(page.getWindow().getDecorView()).contains(page.getString(R.string.become_teacher)));
    }

    // ---- helpers

    private static VipOpenActivity openVip() {
        VipOpenActivity vip = Screens.open(VipOpenActivity.class, new Intent());
        // A non-null adapter on the grade grid marks the grades as loaded; tapping pay earlier
        // would have no grade.
        Screens.waitFor("the grades", () -> ((GridView) vip.findViewById(R.id.gd_vip_pay_money)).getAdapter() != null);
        return vip;
    }

    /** Taps pay; once the pay SDK stand-in has answered unpaid, the test makes the payment, as Alipay or WeChat would report it. */
    private static VipOpenSuccessActivity pay(VipOpenActivity vip) {
        ShadowToast.reset();
        vip.findViewById(R.id.tv_vip_pay).performClick();
        // The toast that the app's pay call answers with marks that the pay SDK has returned
        // unpaid, so the payment is made only after it.
        Screens.waitFor("the pay SDK", () -> ShadowToast.getLatestToast() != null);
        // The server must record the payment before the success event is posted, because the app
        // queries the server as soon as it sees the success.
        StandInServer.thirdPartyPaymentMade();
        HHSoftThirdTools.postPayResultForTest(Event.RESULT_SUCCESS);
        VipOpenSuccessActivity success = Screens.openStarted(VipOpenSuccessActivity.class);
        // A successful payment closes the buy screen as it opens the success screen.
        assertTrue(vip.isFinishing());
        return success;
    }

    /**
     * Reads is_member of the given user from the server's user-centre reply, as a string.
     */
    private static String isMember(String userID) {
        return Screens.result("usercentersecond", "user_id", userID).get("is_member").getAsString();
    }
}
