/*
 * Robolectric tests that drive the user settings screens by real clicks and check what the user
 * and the server end up with. Each test logs in through Screens, builds the page, taps a control,
 * confirms any dialog with Screens.confirm, then waits for a toast or a polled condition, because
 * server calls finish asynchronously. Results are checked in several places: shadow toasts and
 * dialogs, the next started activity, UserInfoUtils' saved login state, and server-side fields
 * read through Screens.result. The payment-password tests reach their page through MainActivity
 * with openPayPassword, and the feedback test attaches a photo with pick.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page and the pages it opens: log out, write off the account, check for an update,
 * clear the cache, send feedback with photos, and set the payment password.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The server queries in aUserLogsOut address this user as user_id 2. aUserWritesOffTheAccount
     * cancels this account, and other tests log in with it again, so they depend on setUp running
     * before each test.
     */
    private static final String PHONE = "13800000002";
    /** A user with no payment password yet. */
    private static final String PAY_PHONE = "13800000003";
    /**
     * Texts the app builds from its own resources are compared through app.getString. The literal
     * toast texts checked below are not looked up in resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts with the accounts and data that
     * Screens.freshServer sets up.
     */
    @Before
    public void setUp() {
        Screens.freshServer();
        Screens.grantMediaPermissions();
    }

    @Test
    public void aUserLogsOut() throws Exception {
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_out_login).performClick();
        // The check uses contains, not equals, because the text is gathered from the whole dialog
        // window, not only its message.
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.quit_login_out)));
        Screens.confirm();

        // The local login is cleared as soon as the dialog is confirmed, so this is checked
        // without waiting.
        assertFalse(UserInfoUtils.isLogin(settings));
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The client id is read after logout, so the test relies on it staying in the preferences.
        // The server's session check needs this device token.
        String device = UserInfoUtils.getUserOneInfo(settings, SharedPreferencesConstant.CLIENT_ID);
        // The server-side logout is asynchronous, so the test polls userislogin until is_login
        // turns "0".
        Screens.waitFor("the session to end", () -> "0".equals(Screens.result("userislogin", "user_id", "2", "device_token", device).get("is_login").getAsString()));
    }

    @Test
    public void aUserWritesOffTheAccount() throws Exception {
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_cancel).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.are_you_sure_cancel)));
        Screens.confirm();
        // The toast is waited for, not read at once, because it appears only after the server
        // answers the write-off.
        Screens.waitForToast("账号已注销");
        assertFalse(UserInfoUtils.isLogin(settings));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Logging in again with the same phone shows the write-off reached the server: the login
        // is refused, and the user stays logged out.
        LoginActivity login = Screens.tapLogin(PHONE);
        Screens.waitForToast("该账号已注销，请先找回账号");
        assertFalse(UserInfoUtils.isLogin(login));
    }

    @Test
    public void theInstalledVersionIsTheLatest() {
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The version label is the setting_now_version format filled with "v1.0.0". For example,
        // "%s" becomes "v1.0.0" inside that sentence.
        assertEquals(String.format(app.getString(R.string.setting_now_version), "v1.0.0"),
                ((TextView) settings.findViewById(R.id.tv_setting_ver)).getText().toString());
        settings.findViewById(R.id.ll_setting_version_update).performClick();
        // The expected toast text comes from the update library's resources, not the app's. It
        // means the server offered no newer version.
        Screens.waitForToast(app.getString(com.vector.update_app.R.string.new_last_version));
    }

    @Test
    public void theCacheIsCleared() throws Exception {
        File cached = new File(ConstantParam.IMAGE_SAVE_CACHE, "cached.jpg");
        cached.getParentFile().mkdirs();
        // A 5 * 1024 = 5120 byte file is written before the page opens. This way the size the page
        // measures on start cannot be "0.00KB".
        Files.write(cached.toPath(), new byte[5 * 1024]);
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_setting_cache);
        // The size is filled in asynchronously. The label counts as computed once it ends in a
        // unit such as "KB".
        Screens.waitFor("the cache size", () -> size.getText().toString().endsWith("B"));
        assertNotEquals("0.00KB", size.getText().toString());

        settings.findViewById(R.id.ll_setting_clear_cache).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.setting_clear_cache_tip)));
        Screens.confirm();
        // Clearing must reset the label to exactly "0.00KB" and delete the file written above.
        Screens.waitFor("the cleared cache", () -> size.getText().toString().equals("0.00KB"));
        assertFalse(cached.exists());

        // With the cache empty, a second tap shows the no_clear toast straight away, with no
        // dialog. That is why it is asserted without waiting.
        settings.findViewById(R.id.ll_setting_clear_cache).performClick();
        assertEquals(app.getString(R.string.no_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserSendsFeedbackWithAPhoto() throws Exception {
        Screens.login(PHONE);
        SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.rb_feed_back_type_3).performClick();
        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("视频加载太慢");
        ((EditText) feedback.findViewById(R.id.et_feed_back_phone)).setText(PHONE);
        // The add tile sits inside the guiv_feed_back gallery view, so it is looked up there.
        byte[] photo = pick(feedback, feedback.findViewById(R.id.guiv_feed_back).findViewById(R.id.iv_gallery_upload_image));
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        Screens.waitForToast("反馈成功，感谢您的意见");
        assertTrue(feedback.isFinishing());
        // On a fresh server the first upload is expected at upload/1.png. Its bytes must match the
        // picked file exactly.
        assertArrayEquals(photo, Screens.fetch("http://media.example/upload/1.png"));
    }

    @Test
    public void feedbackNeedsContentAndAWholePhoneNumber() {
        Screens.login(PHONE);
        SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("   ");
        // Content of spaces only counts as empty, so submitting is refused locally. The toast is
        // there at once.
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        assertEquals(app.getString(R.string.detailed_description_question), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("闪退");
        ((EditText) feedback.findViewById(R.id.et_feed_back_phone)).setText("1380000000");
        // A 10-digit number fails the page's own check. The page stays open and nothing is sent.
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        assertEquals(app.getString(R.string.phone_format_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // Long enough for the page, but the server refuses it: the page and the typed feedback stay.
        ((EditText) feedback.findViewById(R.id.et_feed_back_phone)).setText("138000000001");
        // The old toasts are cleared, so waitForToast can only match a toast shown after this
        // submit.
        ShadowToast.reset();
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        Screens.waitForToast("手机号格式不正确");
        assertFalse(feedback.isFinishing());
        // The refused submit keeps what the user typed, so they can correct the number and send
        // again.
        assertEquals("闪退", ((EditText) feedback.findViewById(R.id.et_feed_back_content)).getText().toString());
    }

    @Test
    public void aUserSetsThePaymentPassword() throws Exception {
        UserModifyPayPwdActivity pay = openPayPassword();
        pay.findViewById(R.id.user_modify_get_ver).performClick();
        // The code is issued asynchronously. It is polled from StandInServer with PAY_PHONE and
        // "6" until it exists.
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PAY_PHONE, "6") != null);
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_ver)).setText(StandInServer.issuedCode(PAY_PHONE, "6"));
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_pwd)).setText("123456");
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_sure)).setText("123456");
        pay.findViewById(R.id.tv_user_set_pwd_sure).performClick();
        Screens.waitForToast("支付密码设置成功");
        assertTrue(pay.isFinishing());
        // The page returns RESULT_OK to the activity that opened it as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The server now reports withdrawal_pwd "1" for user_id 3. The failing test below expects
        // "0" for the same user.
        assertEquals("1", Screens.result("usercentersecond", "user_id", "3").get("withdrawal_pwd").getAsString());
    }

    @Test
    public void thePaymentPasswordNeedsTwoEqualEntriesAndTheSentCode() throws Exception {
        UserModifyPayPwdActivity pay = openPayPassword();
        pay.findViewById(R.id.user_modify_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PAY_PHONE, "6") != null);
        String code = StandInServer.issuedCode(PAY_PHONE, "6");
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_ver)).setText(code);
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_pwd)).setText("123456");
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_sure)).setText("654321");
        pay.findViewById(R.id.tv_user_set_pwd_sure).performClick();
        // The mismatch is caught locally, so its toast is there at once.
        assertEquals(app.getString(R.string.two_times_iuput_not_equals), ShadowToast.getTextOfLatestToast());
        // The issued code is unchanged, which shows the mismatch sent no request that would
        // reissue the code.
        assertEquals(code, StandInServer.issuedCode(PAY_PHONE, "6"));

        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_ver)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_sure)).setText("123456");
        // The wrong code is picked so it always differs from the issued one. If the code is
        // "000000", "111111" is sent; otherwise "000000" is sent. The server answers with a code
        // error, and no password is stored.
        pay.findViewById(R.id.tv_user_set_pwd_sure).performClick();
        Screens.waitForToast("验证码错误");
        assertFalse(pay.isFinishing());
        assertEquals("0", Screens.result("usercentersecond", "user_id", "3").get("withdrawal_pwd").getAsString());
    }

    /** Me (which keeps the user's phone) → gear → set the payment password, as a logged-in user goes there. */
    private UserModifyPayPwdActivity openPayPassword() {
        Screens.login(PAY_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        // The test polls the saved LOGIN_NAME, so the gear is tapped only after the user centre
        // has loaded and stored PAY_PHONE.
        Screens.waitFor("the user centre", () -> PAY_PHONE.equals(UserInfoUtils.getUserOneInfo(main, SharedPreferencesConstant.LOGIN_NAME)));
        main.findViewById(R.id.iv_user_center_set).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        // The page is built from the intent MainActivity actually started, so its extras arrive as
        // they would in the app.
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.tv_user_setting_modify_pwd).performClick();
        Intent payIntent = shadowOf(settings).getNextStartedActivity();
        // A tap that starts no activity fails here, not inside buildActivity with a null intent.
        assertNotNull(payIntent);
        return Robolectric.buildActivity(UserModifyPayPwdActivity.class, payIntent).setup().get();
    }

    /** Taps the add tile and picks a small image in the picture picker (under its minimum size, so not compressed further); returns its bytes. */
    private byte[] pick(Activity activity, View addTile) throws IOException {
        File picked = Screens.picture("picked", 0xFFCC3366);
        // The tile is tapped first, because pickPicture answers the picker request this tap opens.
        addTile.performClick();
        Screens.pickPicture(activity, picked);
        // The bytes are read from the picked file itself, so the caller can compare them with the
        // uploaded bytes.
        return Files.readAllBytes(picked.toPath());
    }
}
