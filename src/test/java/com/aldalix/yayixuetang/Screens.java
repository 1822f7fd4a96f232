/*
 * Test helpers built on Robolectric and Gson. Everything that waits does so through waitFor, which
 * pumps the main looper until a condition holds, so requests running on other threads can post
 * their replies. freshServer runs first so the server holds its seed data. ask, result and fetch
 * reach the server directly over HttpURLConnection, with every value under result Base64-decoded.
 * The view helpers search a tree depth-first by type or exact text, tap a match or its tappable
 * parent, join visible texts with " | " and draw decor views to PNG files.
 */
package com.aldalix.yayixuetang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelectorActivity;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the stand-in server and what it now holds, waiting for
 * the app's requests, finding and tapping what a screen shows, the screens it starts, the text a
 * screen shows and a picture of it under target/screens.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the stand-in server once per JVM and puts its data back to the seed. */
    public static void freshServer() {
        // Called at the start of each test, so data changed by earlier tests does not carry over.
        StandInServer.start();
        StandInServer.reset();
    }

    /** The user has granted the camera, the microphone and the storage, which taking and picking pictures and videos ask for. */
    public static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Logs the seed user with this phone in through the login screen, with the code the server
     * sends, as a user does; the app then keeps the session in its preferences.
     */
    public static void login(String phone) {
        LoginActivity login = tapLogin(phone);
        // isFinishing turns true once the login screen has called finish; if that never happens,
        // waitFor fails after its timeout.
        waitFor("the login", login::isFinishing);
    }

    /** On the login screen the user enters the phone and the code the server sends to it, agrees and taps login. */
    public static LoginActivity tapLogin(String phone) {
        // setup runs create, start and resume, so the screen's views exist before they are filled
        // in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_login_send_verify).performClick();
        // The send request runs asynchronously, so this loops until the server reports a code for
        // the phone; the same lookup fills the code field below.
        waitFor("the verify code", () -> StandInServer.issuedCode(phone, "0") != null);
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(StandInServer.issuedCode(phone, "0"));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        // Returns without waiting for the reply, so the caller watches for the outcome itself, as
        // login does with isFinishing.
        login.findViewById(R.id.iv_login).performClick();
        return login;
    }

    /** Runs the main looper until the condition holds, while the app's requests go out and come back. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round idles the looper, tests the condition and
        // sleeps 20 ms so other threads can post, so at most about 750 rounds fit into 15000 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is kept, which makes every later sleep throw at once, so the
                // loop goes on idling without pauses until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // fail throws AssertionError, so the test stops here with the awaited thing named.
        fail("timed out waiting for " + what);
    }

    /** Waits until the app has shown a toast with this text, whatever it shows after it. */
    public static void waitForToast(String text) {
        waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    // ---- the stand-in server, asked directly: another device's request, or a look at what it holds

    /** A form POST to one of the backend's interfaces: its reply, with every value inside result decoded from Base64. */
    public static JsonObject ask(String name, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values alternate, so the array needs an even length or the i + 1 read
            // throws. Only values are encoded: ask(n, "a", "1", "b", "x y") posts a=1&b=x+y.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.dentalschool.example/" + name).openConnection();
            // Writing a body with doOutput set makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an HTTP error status, which surfaces as
            // IllegalStateException; otherwise the body must parse as a JSON object.
            JsonObject reply = JsonParser.parseString(new String(read(connection), StandardCharsets.UTF_8)).getAsJsonObject();
            // decode changes arrays and objects in place, so the returned reply already holds
            // decoded text.
            reply.add("result", decode(reply.get("result")));
            return reply;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result object of an interface's reply, as the server holds it now. */
    public static JsonObject result(String name, String... keysAndValues) {
        // result must be a JSON object; otherwise getAsJsonObject throws ClassCastException.
        return ask(name, keysAndValues).getAsJsonObject("result");
    }

    /** What a GET of the address brings, e.g. a file uploaded to the media host. */
    public static byte[] fetch(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Recurses into arrays and objects and rewrites each leaf as the UTF-8 text its Base64 decodes
     * to. Numbers and booleans are read through getAsString and decoded the same way. A JSON null
     * makes getAsString throw, and text that is not Base64 makes the decoder throw
     * IllegalArgumentException.
     */
    private static JsonElement decode(JsonElement element) {
        if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                element.getAsJsonArray().set(i, decode(element.getAsJsonArray().get(i)));
            }
            return element;
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(decode(entry.getValue()));
            }
            return element;
        }
        return new JsonPrimitive(new String(Base64.getDecoder().decode(element.getAsString()), StandardCharsets.UTF_8));
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the whole body is
            // buffered in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    // ---- the screens the app starts

    /** Builds the screen as the system does when the intent starts it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass replaces any component the intent had but keeps its extras, so an intent built
        // for another screen can be passed.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent that started the screen, among the starts so far (screens started before, such as login's home page, are passed over); waits for it. */
    public static Intent started(Class<?> screen) {
        // A one-element array lets the lambda hand the match out, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns, so starts passed over here
            // are gone for later calls; popping stops at the first match, which leaves later
            // starts queued.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Implicit intents carry no component and are skipped.
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds the screen of the type that the app has started, as the system would. */
    public static <T extends Activity> T openStarted(Class<T> type) {
        return open(type, started(type));
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity to, Activity finished) {
        // receiveResult matches this intent to the pending start for a result, so a bare intent
        // naming the finished class is enough; the result code and data come from the finished
        // screen's shadow.
        shadowOf(to).receiveResult(new Intent(to, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The picture picker that the activity has just opened hands back the picture, as it returns a picked (compressed) image. */
    public static void pickPicture(Activity activity, File picture) {
        // Takes the next start for a result off the activity's queue and asserts it went to the
        // picker, so this belongs right after the tap that opens it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        LocalMedia media = new LocalMedia(picture.getAbsolutePath(), "image/png");
        media.setCompressPath(picture.getAbsolutePath());
        media.setCompressed(true);
        ArrayList<LocalMedia> selection = new ArrayList<>();
        selection.add(media);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
        // Idling runs anything the result handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture of one colour on the phone (a PNG under the app's cache). */
    public static File picture(String name, int argb) {
        // 8×8 pixels of one colour; quality 100 makes no difference for lossless PNG, and a file
        // with the same name is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(argb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    // ---- what a screen shows, and tapping it

    /** The bar at the top of one of the library's screens (its title and its top-right button). */
    public static HHSoftDefaultTopViewManager topBar(Activity activity) {
        try {
            // topViewManager is looked up on HHSoftUIBaseActivity itself and made accessible,
            // whatever its visibility. An activity that is not an HHSoftUIBaseActivity makes
            // invoke throw IllegalArgumentException, which this catch does not take.
            Method method = HHSoftUIBaseActivity.class.getDeclaredMethod("topViewManager");
            method.setAccessible(true);
            return (HHSoftDefaultTopViewManager) method.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the activity's TextView with this id. */
    public static String textOf(Activity activity, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the type under the view (the view itself included), or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        // Pre-order depth-first: the view is tested before its children, and the children in index
        // order, so the match found first is the first in that order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The TextView under the view that shows exactly the text, or null. */
    public static TextView withText(View view, String text) {
        // contentEquals compares the characters exactly, so case, spaces and length must all
        // match; styled text counts by its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps; false if nothing shows it. */
    public static boolean clickText(View view, String text) {
        View target = withText(view, text);
        if (target == null) {
            return false;
        }
        // Climbs until a view has a click listener or the parent is no longer a View, at the top
        // of the window; performClick on a view without a listener returns false.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target.performClick();
    }

    /** Taps the positive button, the last that takes taps, of the latest dialog, and lets its action run. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", dialog != null && dialog.isShowing());
        List<View> buttons = new ArrayList<>();
        clickable(dialog.getWindow().getDecorView(), buttons);
        // Buttons are gathered depth-first, so the last one found is taken as the positive button;
        // a dialog with no tappable TextView makes get throw IndexOutOfBoundsException.
        buttons.get(buttons.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickable(View view, List<View> found) {
        // Only TextViews count, which includes Buttons but not image-only buttons; children of a
        // match are searched too.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The page of the activity's tabs whose fragment has this "mark" argument; null while it has no view. */
    public static View tab(FragmentActivity activity, String mark) {
        // getFragments lists only the fragments held by the activity's support manager; fragments
        // nested inside other fragments are not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && mark.equals(fragment.getArguments().getString("mark"))) {
                // getView is null before the fragment has made its view and after that view is
                // destroyed.
                return fragment.getView();
            }
        }
        return null;
    }

    /** The data rows of the first list under the view, as its adapter draws them (its header and footer views left out). */
    public static List<View> rows(View view) {
        // A null view, or a list with no adapter, gives an empty list rather than null.
        ListView list = view == null ? null : find(view, ListView.class);
        List<View> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        // With header or footer views, the list's adapter counts them too, so the loop skips both
        // ends: one header, five items and one footer give a count of 7 and rows 1 to 5.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a new row each time, not the one on
            // screen, so tapping it runs the listeners the adapter set on that new row.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The first data row of the list under the view that shows the text. */
    public static View row(View view, String text) {
        for (View row : rows(view)) {
            // Goes through text(), so only visible, non-empty TextViews in the row take part,
            // matched by substring.
            if (text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the shown TextViews under the view, in order, joined by " | ". */
    public static String text(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        // The last separator is cut: texts A and B collect as "A | B | " and come back as "A | B".
        return builder.toString().replaceFirst(" \\| $", "").trim();
    }

    private static void collect(View view, StringBuilder builder) {
        // A view that is not VISIBLE hides its whole subtree, even children that are themselves
        // visible.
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
        // The latest dialog is tracked across the whole app, not per activity, and is included
        // only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            String dialogText = text(dialogView);
            System.out.println("[" + name + "] dialog: " + dialogText);
            save(dialogView, name + "-dialog");
            // The dialog text is joined to the screen text with the same separator, so a check on
            // the returned string covers both.
            shown += " | " + dialogText;
        }
        return shown;
    }

    private static void save(View view, String name) {
        // A view not yet laid out has no size and is skipped without a picture.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, so it resolves under the test JVM's working directory; the mkdirs
        // result is not checked, and an older picture with the same name is overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
