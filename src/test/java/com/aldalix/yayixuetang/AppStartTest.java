/*
 * Drives the real launch path under Robolectric with native graphics, against a freshly reset
 * StandInServer. The test builds the splash, taps agree in the latest dialog and lets four seconds
 * of main-looper time pass. It then builds MainActivity from the intent the splash started and
 * waits until the feed text loads. Each step's screen text is printed and its picture saved
 * through Screens.show.
 */
package com.aldalix.yayixuetang;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.base.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a user sees it: the launcher's splash asks for the privacy policy, the user agrees
 * and grants storage, and after the splash the home page shows the guest's video feed. Run alone
 * (README) it is the start command: it prints each screen and saves its picture under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesTheHomeFeed() {
        Screens.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash is built, so any permission check there finds them already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // setup does not give the window focus, so focus is delivered here before the screen is
        // read.
        splash.windowFocusChanged(true);
        String shown = Screens.show(splash.get(), "1-splash");
        assertTrue(shown, shown.contains(app.getString(R.string.privacy_protect_agree)));

        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dpp_agree);
        dialog.performClick();
        // idleFor moves the looper's clock ahead and runs the tasks posted with a delay, with no
        // real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the main screen is built here from that same
        // intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Screens.waitFor("the home feed", () -> Screens.text(main.get().getWindow().getDecorView()).contains("牙周探诊"));
        Screens.show(main.get(), "2-home");
    }
}
