/*
 * Recovers the written-off user 5 through UseFindAccountActivity, reached from the login screen's
 * find-account link. The setup stores the phone under LOGIN_NAME, opens the find screen, requests
 * a code and waits until StandInServer.issuedCode(PHONE, "5") returns one, then types the phone.
 * Each test then supplies the issued code, no code or a wrong one. Success must start MainActivity
 * with user 5 logged in, and a later ordinary login with the same phone must reach user 5 again.
 */
package com.aldalix.yayixuetang.activity.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.zenvirix.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a written-off account again: the code goes to the phone this device remembers (the user
 * centre keeps it), and with it the account is usable and logged in again.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAccountTest {
    /** Seed user 5, written off. */
    private static final String PHONE = "13800000005";
    /**
     * The application context, used for preferences, strings and the login check.
     */
    private Application app;
    /**
     * The find-account screen, opened fresh for each test with a code already requested.
     */
    private UseFindAccountActivity find;

    @Before
    public void openFindAccount() {
        Screens.freshServer();
        app = RuntimeEnvironment.getApplication();
        // The user used the app on this device before writing the account off.
        SharedPreferencesUtils.saveInfo(app, SharedPreferencesConstant.LOGIN_NAME, PHONE);
        // The code goes to the phone this device remembers, so the phone is saved before any
        // screen is built.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_find_account).performClick();
        // The intent recorded by the find-account link; the test builds the screen from it.
        Intent next = shadowOf(login).getNextStartedActivity();
        find = Robolectric.buildActivity(UseFindAccountActivity.class, next).setup().get();
        find.findViewById(R.id.user_find_account_get_ver).performClick();
        // Requesting the code is asynchronous; the test waits until the server has recorded it.
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "5") != null);
        ((EditText) find.findViewById(R.id.et_user_input_real_phone)).setText(PHONE);
    }

    @Test
    public void theSentCodeBringsTheAccountBack() {
        ((EditText) find.findViewById(R.id.et_user_find_account_input_ver)).setText(StandInServer.issuedCode(PHONE, "5"));
        // Success starts MainActivity asynchronously, so the test peeks until an intent is queued
        // and only then takes it.
        find.findViewById(R.id.tv_user_find_account_sure).performClick();
        Screens.waitFor("the home page", () -> shadowOf(find).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5", UserInfoUtils.getUserID(find));
        // Clears the stored user and logs in normally with the same phone; reaching user 5 again
        // shows the account is no longer written off.
        UserInfoUtils.resetUserInfo(app);
        Screens.login(PHONE);
        assertEquals("5", UserInfoUtils.getUserID(app));
    }

    @Test
    public void aWrongOrMissingCodeKeepsTheAccountWrittenOff() {
        find.findViewById(R.id.tv_user_find_account_sure).performClick();
        // The empty-code toast is checked right after the click, without waiting.
        assertEquals(app.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());

        // 000000 is typed unless it is the issued code, in which case 111111 is typed, so the
        // typed code always differs from the issued one.
        String code = StandInServer.issuedCode(PHONE, "5");
        ((EditText) find.findViewById(R.id.et_user_find_account_input_ver)).setText(code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.tv_user_find_account_sure).performClick();
        // The progress dialog shown for the request; its closing marks the server's answer.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor("the refusal", () -> !progress.isShowing());

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
        assertFalse(UserInfoUtils.isLogin(find));
        // A refused try leaves the issued code in place.
        assertTrue(StandInServer.issuedCode(PHONE, "5") != null);
    }
}
