package com.aldalix.yayixuetang.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelectorActivity;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page and the pages it opens: log out, write off the account, check for an update,
 * clear the cache, send feedback with photos, and set the payment password.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "13800000002";
    /** A user with no payment password yet. */
    private static final String PAY_PHONE = "13800000003";
    private Application app;

    @Before
    public void setUp() {
        Screens.freshServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aUserLogsOut() throws Exception {
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_out_login).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.quit_login_out)));
        confirm();

        assertFalse(UserInfoUtils.isLogin(settings));
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String device = UserInfoUtils.getUserOneInfo(settings, SharedPreferencesConstant.CLIENT_ID);
        Screens.waitFor("the session to end", () -> "0".equals(post("userislogin", "user_id", "2", "device_token", device).optString("is_login")));
    }

    @Test
    public void aUserWritesOffTheAccount() throws Exception {
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_cancel).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.are_you_sure_cancel)));
        confirm();
        Screens.waitForToast("账号已注销");
        assertFalse(UserInfoUtils.isLogin(settings));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        login.findViewById(R.id.tv_login_send_verify).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "0") != null);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(StandInServer.issuedCode(PHONE, "0"));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.iv_login).performClick();
        Screens.waitForToast("该账号已注销，请先找回账号");
        assertFalse(UserInfoUtils.isLogin(login));
    }

    @Test
    public void theInstalledVersionIsTheLatest() {
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals(String.format(app.getString(R.string.setting_now_version), "v1.0.0"),
                ((TextView) settings.findViewById(R.id.tv_setting_ver)).getText().toString());
        settings.findViewById(R.id.ll_setting_version_update).performClick();
        Screens.waitForToast(app.getString(com.vector.update_app.R.string.new_last_version));
    }

    @Test
    public void theCacheIsCleared() throws Exception {
        File cached = new File(ConstantParam.IMAGE_SAVE_CACHE, "cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[5 * 1024]);
        Screens.login(PHONE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_setting_cache);
        Screens.waitFor("the cache size", () -> size.getText().toString().endsWith("B"));
        assertNotEquals("0.00KB", size.getText().toString());

        settings.findViewById(R.id.ll_setting_clear_cache).performClick();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.setting_clear_cache_tip)));
        confirm();
        Screens.waitFor("the cleared cache", () -> size.getText().toString().equals("0.00KB"));
        assertFalse(cached.exists());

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
        byte[] photo = pick(feedback, feedback.findViewById(R.id.guiv_feed_back).findViewById(R.id.iv_gallery_upload_image));
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        Screens.waitForToast("反馈成功，感谢您的意见");
        assertTrue(feedback.isFinishing());
        assertArrayEquals(photo, fetch("http://media.example/upload/1.png"));
    }

    @Test
    public void feedbackNeedsContentAndAWholePhoneNumber() {
        Screens.login(PHONE);
        SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("   ");
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        assertEquals(app.getString(R.string.detailed_description_question), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("闪退");
        ((EditText) feedback.findViewById(R.id.et_feed_back_phone)).setText("1380000000");
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        assertEquals(app.getString(R.string.phone_format_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aUserSetsThePaymentPassword() throws Exception {
        UserModifyPayPwdActivity pay = openPayPassword();
        pay.findViewById(R.id.user_modify_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PAY_PHONE, "6") != null);
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_ver)).setText(StandInServer.issuedCode(PAY_PHONE, "6"));
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_pwd)).setText("123456");
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_sure)).setText("123456");
        pay.findViewById(R.id.tv_user_set_pwd_sure).performClick();
        Screens.waitForToast("支付密码设置成功");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", post("usercentersecond", "user_id", "3").getString("withdrawal_pwd"));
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
        assertEquals(app.getString(R.string.two_times_iuput_not_equals), ShadowToast.getTextOfLatestToast());
        assertEquals(code, StandInServer.issuedCode(PAY_PHONE, "6"));

        ((EditText) pay.findViewById(R.id.et_user_set_pwd_input_ver)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) pay.findViewById(R.id.et_user_set_pwd_sure)).setText("123456");
        pay.findViewById(R.id.tv_user_set_pwd_sure).performClick();
        Screens.waitForToast("验证码错误");
        assertFalse(pay.isFinishing());
        assertEquals("0", post("usercentersecond", "user_id", "3").getString("withdrawal_pwd"));
    }

    /** Me (which keeps the user's phone) → gear → set the payment password, as a logged-in user goes there. */
    private UserModifyPayPwdActivity openPayPassword() {
        Screens.login(PAY_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the user centre", () -> PAY_PHONE.equals(UserInfoUtils.getUserOneInfo(main, SharedPreferencesConstant.LOGIN_NAME)));
        main.findViewById(R.id.iv_user_center_set).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.tv_user_setting_modify_pwd).performClick();
        Intent payIntent = shadowOf(settings).getNextStartedActivity();
        assertNotNull(payIntent);
        return Robolectric.buildActivity(UserModifyPayPwdActivity.class, payIntent).setup().get();
    }

    /** Taps the add tile, picks a small image in the picture picker (which compresses); returns its bytes. */
    private byte[] pick(Activity activity, View addTile) throws IOException {
        addTile.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(188, picker.requestCode);
        File picked = new File(app.getCacheDir(), "picked.png");
        byte[] photo = png(0xFFCC3366);
        Files.write(picked.toPath(), photo);
        LocalMedia media = new LocalMedia(picked.getAbsolutePath(), "image/png");
        // Under the picker's minimum size, so the compressed image is the picked file itself.
        media.setCompressPath(picked.getAbsolutePath());
        media.setCompressed(true);
        ArrayList<LocalMedia> selection = new ArrayList<>();
        selection.add(media);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
        return photo;
    }

    private static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** Taps the positive (last) button of the shown option dialog. */
    private static void confirm() {
        List<TextView> buttons = new ArrayList<>();
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick();
    }

    private static void clickable(View view, List<TextView> buttons) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            buttons.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /** A backend interface's result, as the server holds it now, with its values decoded. */
    private static JSONObject post(String name, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.dentalschool.example/" + name).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject result = new JSONObject(new String(read(connection), StandardCharsets.UTF_8)).optJSONObject("result");
            if (result == null) {
                return new JSONObject();
            }
            JSONObject decoded = new JSONObject();
            for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                String key = keys.next();
                decoded.put(key, new String(Base64.getDecoder().decode(result.getString(key)), StandardCharsets.UTF_8));
            }
            return decoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
