/*
 * Logs in through LoginActivity with a verify code. The setup types the phone, asks for a code,
 * waits until StandInServer.issuedCode(PHONE, "0") returns one and ticks the agreement box, which
 * every test then relies on. The tests enter either the issued code or a different one and press
 * login. Success starts MainActivity and stores user ID 2; a wrong code starts nothing and leaves
 * no one logged in.
 */
package com.aldalix.yayixuetang.activity.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login with a verify code: the code the server sends to the phone logs the user in; a wrong one
 * leaves the user a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The seeded phone of user 2.
     */
    private static final String PHONE = "13800000002";
    private LoginActivity login;

    @Before
    public void openLogin() {
        Screens.freshServer();
        // setup runs the activity through creation to resumed before the fields are filled in.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        login.findViewById(R.id.tv_login_send_verify).performClick();
        // The code is issued asynchronously; the tests read it back from the server rather than
        // from the screen.
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "0") != null);
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
    }

    @Test
    public void theSentCodeLogsTheUserIn() {
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(StandInServer.issuedCode(PHONE, "0"));
        login.findViewById(R.id.iv_login).performClick();
        // peek leaves the intent queued so the lines below can take and check it.
        Screens.waitFor("the home page", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", UserInfoUtils.getUserID(login));
    }

    @Test
    public void aWrongCodeLeavesTheUserAGuest() {
        // If the issued code is 000000, 111111 is typed; otherwise 000000, so the typed code
        // always differs from the issued one.
        String code = StandInServer.issuedCode(PHONE, "0");
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(code.equals("000000") ? "111111" : "000000");
        // Clears earlier toasts so the wait sees only the answer to this login.
        ShadowToast.reset();
        login.findViewById(R.id.iv_login).performClick();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfoUtils.isLogin(login));
        // A wrong try leaves the issued code in place.
        assertNotNull(StandInServer.issuedCode(PHONE, "0"));
    }
}
