package com.aldalix.yayixuetang;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalix.yayixuetang.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the stand-in server, waiting for the app's requests,
 * the text a screen shows and a picture of it under target/screens.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the stand-in server once per JVM and puts its data back to the seed. */
    public static void freshServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    /**
     * Logs the seed user with this phone in through the login screen, with the code the server
     * sends, as a user does; the app then keeps the session in its preferences.
     */
    public static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_login_send_verify).performClick();
        waitFor("the verify code", () -> StandInServer.issuedCode(phone, "0") != null);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(StandInServer.issuedCode(phone, "0"));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.iv_login).performClick();
        waitFor("the login", login::isFinishing);
    }

    /** Runs the main looper until the condition holds, while the app's requests go out and come back. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app has shown a toast with this text, whatever it shows after it. */
    public static void waitForToast(String text) {
        waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static String text(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString().trim();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }

    /** Prints what the activity and its latest dialog show, and saves a picture of each as target/screens/name.png. */
    public static String show(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        String shown = text(decor);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + shown);
        save(decor, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            String dialogText = text(dialogView);
            System.out.println("[" + name + "] dialog: " + dialogText);
            save(dialogView, name + "-dialog");
            shown += " | " + dialogText;
        }
        return shown;
    }

    private static void save(View view, String name) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
