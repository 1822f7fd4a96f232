package com.aldalix.yayixuetang.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.fragment.UserFragment;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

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
    private Application app;

    @Before
    public void setUp() {
        Screens.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aLoggedInUserSwitchesToMe() {
        Screens.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the Me tab", () -> me(main) != null && me(main).isVisible());

        main.findViewById(R.id.ll_main_home_page).performClick();
        Screens.waitFor("the home tab", () -> !me(main).isVisible());
    }

    @Test
    public void aGuestTappingATabIsSentToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, me(main));
    }

    @Test
    public void aLoginTakenOverByAnotherDeviceEndsThisOne() {
        String phone = "13800000002";
        Screens.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        post("app.system/getverifycodebyusertel", "oper_type", "0", "user_tel", phone);
        post("verifycodeloginsecond", "login_name", phone, "verify_code", StandInServer.issuedCode(phone, "0"),
                "device_type", "1", "device_token", "another-phone");

        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.account_number_not_user)));
        assertEquals(null, me(main));
        confirm();

        assertFalse(UserInfoUtils.isLogin(main));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aTeacherSeesTheDashboard() throws Exception {
        MainActivity main = openMe("13800000001", "陈老师");
        JSONObject centre = post("usercentersecond", "user_id", "1");

        assertEquals(String.format(app.getString(R.string.friends_info_id), "100001"), text(main, R.id.tv_user_center_id));
        assertEquals(centre.getString("follow_count"), text(main, R.id.tv_user_center_follow));
        assertEquals(centre.getString("fans_count"), text(main, R.id.tv_user_center_fans));
        assertEquals(centre.getString("collect_count"), text(main, R.id.user_center_collection));
        assertEquals(centre.getString("video_count"), text(main, R.id.tv_user_center_video_num));
        assertEquals(app.getString(R.string.permanent), text(main, R.id.tv_user_center_member_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_center_teacher).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_center_my_shops).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_user_center_red).getVisibility());
    }

    @Test
    public void anOrdinaryUserSeesNoMembershipNorShop() {
        MainActivity main = openMe("13800000002", "李明");

        assertEquals("暂未开通", text(main, R.id.tv_user_center_member_time));
        assertEquals(app.getString(R.string.user_center_open_money), text(main, R.id.tv_user_center_continue_money));
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_teacher).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_my_shops).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_my_sold).getVisibility());
    }

    @Test
    public void customerServiceOpensTheDialer() {
        MainActivity main = openMe("13800000002", "李明");
        main.findViewById(R.id.tv_user_center_service).performClick();

        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** Logs the user in, opens the home page and taps Me; waits until the centre shows the server's data. */
    private MainActivity openMe(String phone, String nickName) {
        Screens.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the user centre", () -> me(main) != null && me(main).isVisible()
                && !text(main, R.id.tv_user_center_follow).isEmpty() && nickName.equals(text(main, R.id.tv_user_center_name)));
        return main;
    }

    private static Fragment me(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(R.id.ll_main_my + "");
        return fragment instanceof UserFragment ? fragment : null;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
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

    /** A backend interface's result as the server gives it now, with its values decoded (another device's request, or a look at the state). */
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
            JSONObject reply = new JSONObject(new String(read(connection), StandardCharsets.UTF_8));
            JSONObject decoded = new JSONObject();
            JSONObject result = reply.optJSONObject("result");
            if (result != null) {
                for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    decoded.put(key, new String(Base64.getDecoder().decode(result.getString(key)), StandardCharsets.UTF_8));
                }
            }
            return decoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
