package com.aldalix.yayixuetang.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.model.UserInfo;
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

import javax.imageio.ImageIO;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's profile: a new user completes it after the first login (avatar, then nickname), and a
 * user changes the avatar or the nickname later from the user-info page. The avatar is picked with
 * the library's picture picker, cropped by the system's crop screen, and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;

    @Before
    public void setUp() {
        Screens.freshServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The device's media index, where a picture picked from the gallery has its row. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aNewUserCompletesTheProfileAfterTheFirstLogin() throws Exception {
        String phone = "13900000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_login_send_verify).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(phone, "0") != null);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(StandInServer.issuedCode(phone, "0"));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.iv_login).performClick();
        Screens.waitFor("the profile page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserPerfectInfoActivity.class.getName(), next.getComponent().getClassName());

        UserPerfectInfoActivity perfect = Robolectric.buildActivity(UserPerfectInfoActivity.class, next).setup().get();
        ((EditText) perfect.findViewById(R.id.et_user_modify_name)).setText("新同学");
        perfect.findViewById(R.id.tv_user_set_go_platform).performClick();
        assertEquals(app.getString(R.string.user_center_nick_head), ShadowToast.getTextOfLatestToast());

        byte[] avatar = pickAndCrop(perfect, R.id.iv_user_modify_head);
        waitForReply();
        perfect.findViewById(R.id.tv_user_set_go_platform).performClick();
        waitForReply();

        Intent main = shadowOf(perfect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserInfoUtils.isLogin(perfect));
        String userID = UserInfoUtils.getUserID(perfect);
        assertEquals("新同学", UserInfoUtils.getUserOneInfo(perfect, SharedPreferencesConstant.NICK_NAME));
        JSONObject user = post("usersimpleinfo", "user_id", userID);
        assertEquals("新同学", user.getString("nick_name"));
        assertArrayEquals(avatar, fetch(user.getString("head_img")));
    }

    @Test
    public void theProfileNeedsANickname() throws Exception {
        Intent intent = new Intent(app, UserPerfectInfoActivity.class);
        UserInfo info = new UserInfo();
        info.setUserID("2");
        info.setHeadImg("http://media.example/head/2.png");
        intent.putExtra("userinfo", info);
        UserPerfectInfoActivity perfect = Robolectric.buildActivity(UserPerfectInfoActivity.class, intent).setup().get();
        ((EditText) perfect.findViewById(R.id.et_user_modify_name)).setText("  ");
        perfect.findViewById(R.id.tv_user_set_go_platform).performClick();

        assertEquals(app.getString(R.string.input_user_info_nick_name), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(perfect).getNextStartedActivity());
        assertEquals("李明", post("usersimpleinfo", "user_id", "2").getString("nick_name"));
    }

    @Test
    public void aUserChangesTheAvatar() throws Exception {
        Screens.login("13800000002");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        byte[] avatar = pickAndCrop(info, R.id.ll_user_center_modify_head);
        waitForReply();

        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        String headImg = UserInfoUtils.getUserOneInfo(info, SharedPreferencesConstant.HEAD_IMG);
        assertEquals(headImg, post("usersimpleinfo", "user_id", "2").getString("head_img"));
        assertArrayEquals(avatar, fetch(headImg));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    @Test
    public void aUserChangesTheNickname() throws Exception {
        Screens.login("13800000002");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("李明", ((TextView) info.findViewById(R.id.tv_info_name)).getText().toString());

        info.findViewById(R.id.ll_user_center_modify_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText("李明明");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        waitForReply();

        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李明明", ((TextView) info.findViewById(R.id.tv_info_name)).getText().toString());
        assertEquals("李明明", post("usersimpleinfo", "user_id", "2").getString("nick_name"));
    }

    @Test
    public void anEmptyNicknameIsNotSent() throws Exception {
        Screens.login("13800000002");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_user_center_modify_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText(" ");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();

        assertEquals(app.getString(R.string.input_user_info_nick_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("李明", post("usersimpleinfo", "user_id", "2").getString("nick_name"));
    }

    /**
     * Taps the avatar, picks a small image in the picture picker and lets the crop screen write its
     * output; returns the bytes of the cropped image.
     */
    private byte[] pickAndCrop(Activity activity, int avatarID) throws IOException {
        activity.findViewById(avatarID).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png(0xFF3366CC));
        ArrayList<LocalMedia> selection = new ArrayList<>();
        selection.add(new LocalMedia(picked.getAbsolutePath(), "image/png"));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = png(0xFF33CC66);
        File out = new File(output.getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        return cropped;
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

    /** Waits until the request behind the shown progress dialog has come back. */
    private static void waitForReply() {
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor("the reply", () -> !progress.isShowing());
    }

    /** A backend interface's result, as the server holds it now, with its values decoded. */
    private static JSONObject post(String name, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.dentalschool.example/" + name).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(read(connection), StandardCharsets.UTF_8));
        JSONObject result = reply.getJSONObject("result");
        JSONObject decoded = new JSONObject();
        for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
            String key = keys.next();
            decoded.put(key, new String(Base64.getDecoder().decode(result.getString(key)), StandardCharsets.UTF_8));
        }
        return decoded;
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
