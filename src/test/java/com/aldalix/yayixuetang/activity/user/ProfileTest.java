/*
 * Drives profile completion after the first login, and later avatar and nickname changes, through
 * Robolectric. Tests log in or build the activity with a UserInfo extra. They run the avatar flow
 * through pickAndCrop, which plays both the picture picker and the crop screen. Then they wait on
 * the progress dialog or a toast before reading the stored user through Screens.result. setUp
 * registers a stub media provider so gallery lookups during picking return a row. The
 * Screens.fetch comparisons check that the uploaded avatar holds exactly the bytes written as the
 * crop output.
 */
package com.aldalix.yayixuetang.activity.user;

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
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
    /**
     * Used for string resources and for intents built outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.freshServer();
        // Granted before any test so the picker can read media without stopping at a permission
        // request.
        Screens.grantMediaPermissions();
        // Registered under the MediaStore authority, so media lookups through the content resolver
        // reach Gallery.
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
            // Answers every query with one row whose _ID is 1, whatever the uri, projection or
            // selection, so a gallery lookup always finds a picture row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns no uri, and delete and update report zero rows.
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
        // A phone number with no account yet, so login treats it as a new user.
        LoginActivity login = Screens.tapLogin(phone);
        // The login reply arrives asynchronously, so the test polls until an activity has been
        // started.
        Screens.waitFor("the profile page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A new user is sent to the profile page, not straight to the main screen.
        assertEquals(UserPerfectInfoActivity.class.getName(), next.getComponent().getClassName());

        UserPerfectInfoActivity perfect = Robolectric.buildActivity(UserPerfectInfoActivity.class, next).setup().get();
        ((EditText) perfect.findViewById(R.id.et_user_modify_name)).setText("新同学");
        perfect.findViewById(R.id.tv_user_set_go_platform).performClick();
        // A nickname alone is not enough: with no avatar yet, the button shows the
        // nickname-and-avatar toast and sends nothing.
        assertEquals(app.getString(R.string.user_center_nick_head), ShadowToast.getTextOfLatestToast());

        byte[] avatar = pickAndCrop(perfect, R.id.iv_user_modify_head);
        // The avatar is uploaded right after cropping; its progress dialog must close before the
        // nickname is sent.
        waitForReply();
        perfect.findViewById(R.id.tv_user_set_go_platform).performClick();
        waitForReply();

        // On success the profile page starts the main screen.
        Intent main = shadowOf(perfect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The user counts as logged in only once the profile is complete, and the nickname is
        // saved locally too.
        assertTrue(UserInfoUtils.isLogin(perfect));
        String userID = UserInfoUtils.getUserID(perfect);
        assertEquals("新同学", UserInfoUtils.getUserOneInfo(perfect, SharedPreferencesConstant.NICK_NAME));
        JsonObject user = Screens.result("usersimpleinfo", "user_id", userID);
        assertEquals("新同学", user.get("nick_name").getAsString());
        // The stored avatar holds the cropped bytes, not the picked picture's.
        assertArrayEquals(avatar, Screens.fetch(user.get("head_img").getAsString()));
    }

    @Test
    public void theProfileNeedsANickname() throws Exception {
        Intent intent = new Intent(app, UserPerfectInfoActivity.class);
        UserInfo info = new UserInfo();
        info.setUserID("2");
        // A head image already set means the avatar check passes, so only the nickname check is
        // tested.
        info.setHeadImg("http://media.example/head/2.png");
        intent.putExtra("userinfo", info);
        UserPerfectInfoActivity perfect = Robolectric.buildActivity(UserPerfectInfoActivity.class, intent).setup().get();
        ((EditText) perfect.findViewById(R.id.et_user_modify_name)).setText("  ");
        perfect.findViewById(R.id.tv_user_set_go_platform).performClick();

        assertEquals(app.getString(R.string.input_user_info_nick_name), ShadowToast.getTextOfLatestToast());
        // No activity is started, and the server keeps the fixture nickname.
        assertEquals(null, shadowOf(perfect).getNextStartedActivity());
        assertEquals("李明", Screens.result("usersimpleinfo", "user_id", "2").get("nick_name").getAsString());
    }

    @Test
    public void aUserChangesTheAvatar() throws Exception {
        Screens.login("13800000002");
        // Built without an intent; the page shows the logged-in user's stored details.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        byte[] avatar = pickAndCrop(info, R.id.ll_user_center_modify_head);
        // The avatar upload ends with this toast; only then are the stored values checked.
        Screens.waitForToast("头像修改成功");
        String headImg = UserInfoUtils.getUserOneInfo(info, SharedPreferencesConstant.HEAD_IMG);
        // The locally saved head image and the server's one must agree.
        assertEquals(headImg, Screens.result("usersimpleinfo", "user_id", "2").get("head_img").getAsString());
        assertArrayEquals(avatar, Screens.fetch(headImg));
        // The page sets RESULT_OK after a change, which its caller can read.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    @Test
    public void aUserChangesTheNickname() throws Exception {
        Screens.login("13800000002");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("李明", ((TextView) info.findViewById(R.id.tv_info_name)).getText().toString());

        // Opens an edit dialog whose message field is an EditText for the new name.
        info.findViewById(R.id.ll_user_center_modify_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText("李明明");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        Screens.waitForToast("昵称修改成功");
        // The page's name label updates once the server accepts the change.
        assertEquals("李明明", ((TextView) info.findViewById(R.id.tv_info_name)).getText().toString());
        assertEquals("李明明", Screens.result("usersimpleinfo", "user_id", "2").get("nick_name").getAsString());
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
        // The dialog stays open after the rejection, so the user can type again.
        assertTrue(dialog.isShowing());
        assertEquals("李明", Screens.result("usersimpleinfo", "user_id", "2").get("nick_name").getAsString());
    }

    /**
     * Taps the avatar, picks a small image in the picture picker and lets the crop screen write its
     * output; returns the bytes of the cropped image.
     */
    private byte[] pickAndCrop(Activity activity, int avatarID) throws IOException {
        activity.findViewById(avatarID).performClick();
        // Answers the picker with a small picture in one colour; the crop output below uses
        // another, so the two files differ.
        Screens.pickPicture(activity, Screens.picture("picked", 0xFF3366CC));
        ShadowActivity shadow = shadowOf(activity);

        // After picking, the activity starts the system crop screen for a result.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen would write to this uri; the test writes the cropped picture there
        // itself.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = Files.readAllBytes(Screens.picture("cropped", 0xFF33CC66).toPath());
        File out = new File(output.getPath());
        // The output folder may not exist yet, so it is created before writing.
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), cropped);
        // Delivers the crop result to the activity, which then uploads the file written at the
        // output path.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        return cropped;
    }

    /** Waits until the request behind the shown progress dialog has come back. */
    private static void waitForReply() {
        // Read right after the request starts, so it is the progress dialog of that request; the
        // test waits until it is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor("the reply", () -> !progress.isShowing());
    }
}
