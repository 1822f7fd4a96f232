package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.model.RegionInfo;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name authentication, the business certification and the shop application: a first
 * submission waits for review, a passed one is read-only, a refused one can be sent again; and the
 * checks the forms and the server make on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

    @Before
    public void fresh() {
        Screens.freshServer();
    }

    // ---- F4 real-name authentication

    @Test
    public void realNameSubmissionWaitsForReview() throws Exception {
        Screens.login("13800000002");
        UserAuthActivity auth = open(UserAuthActivity.class, new Intent().putExtra("authState", "0"));
        fill(auth, R.id.et_user_auth_name, "李明");
        fill(auth, R.id.et_user_auth_phone, "13800000002");
        fill(auth, R.id.et_user_auth_id, "110101199505050055");
        pick(auth, R.id.iv_user_auth_card_front);
        pick(auth, R.id.iv_user_auth_card_back);
        submit(auth, R.id.tv_user_auth_confirm);

        assertTrue(auth.isFinishing());
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject detail = server("userauthdetail", "user_id", "2");
        assertEquals("1", detail.getString("audit_state"));
        assertEquals("李明", detail.getString("real_name"));
        assertEquals("1", server("usercentersecond", "user_id", "2").getString("audit_state"));
    }

    @Test
    public void passedRealNameIsShownReadOnly() {
        Screens.login("13800000001");
        UserAuthActivity auth = open(UserAuthActivity.class, new Intent().putExtra("authState", "2"));
        Screens.waitFor("the record", () -> "陈明".equals(textOf(auth, R.id.et_user_auth_name)));

        assertEquals("110101198001010011", textOf(auth, R.id.et_user_auth_id));
        assertFalse(auth.findViewById(R.id.et_user_auth_name).isEnabled());
        assertFalse(auth.findViewById(R.id.iv_user_auth_card_front).isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.tv_user_auth_confirm).getVisibility());
    }

    @Test
    public void refusedRealNameIsSentAgainWithOnlyTheNewPhoto() throws Exception {
        Screens.login("13800000006");
        UserAuthActivity auth = open(UserAuthActivity.class, new Intent().putExtra("authState", "3"));
        Screens.waitFor("the record", () -> "周立".equals(textOf(auth, R.id.et_user_auth_name)));
        assertTrue(auth.findViewById(R.id.et_user_auth_name).isEnabled());
        pick(auth, R.id.iv_user_auth_card_front);
        submit(auth, R.id.tv_user_auth_confirm);

        assertTrue(auth.isFinishing());
        JSONObject detail = server("userauthdetail", "user_id", "6");
        assertEquals("1", detail.getString("audit_state"));
        assertNotEquals("http://media.example/card/front.png", detail.getString("id_card_front"));
        assertEquals("http://media.example/card/back.png", detail.getString("id_card_back"));
    }

    @Test
    public void realNameFormChecksItsFieldsBeforeSending() throws Exception {
        Screens.login("13800000002");
        UserAuthActivity auth = open(UserAuthActivity.class, new Intent().putExtra("authState", "0"));
        auth.findViewById(R.id.tv_user_auth_confirm).performClick();
        assertEquals(auth.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        fill(auth, R.id.et_user_auth_name, "李明");
        fill(auth, R.id.et_user_auth_phone, "1380000");
        auth.findViewById(R.id.tv_user_auth_confirm).performClick();
        assertEquals(auth.getString(R.string.phone_format_error_tip), ShadowToast.getTextOfLatestToast());
        fill(auth, R.id.et_user_auth_phone, "13800000002");
        fill(auth, R.id.et_user_auth_id, "110101199505050055");
        pick(auth, R.id.iv_user_auth_card_front);
        auth.findViewById(R.id.tv_user_auth_confirm).performClick();
        assertEquals(auth.getString(R.string.please_input_back), ShadowToast.getTextOfLatestToast());

        assertFalse(auth.isFinishing());
        assertEquals(101, reply("userauthdetail", "user_id", "2").getInt("code"));
    }

    @Test
    public void aWaitingRealNameCanNotBeSentAgain() throws Exception {
        JSONObject reply = reply("edituserauthinfo", "user_id", "7", "real_name", "吴芳",
                "phone_number", "13800000007", "card_no", "110101199204040044");
        assertEquals(102, reply.getInt("code"));
        assertEquals("1", server("userauthdetail", "user_id", "7").getString("audit_state"));
    }

    // ---- F5 F6 business certification

    @Test
    public void businessApplicationWaitsForReview() throws Exception {
        Screens.login("13800000002");
        UserAuthenticationActivity form = open(UserAuthenticationActivity.class, new Intent());
        fill(form, R.id.et_business_name, "李明");
        fill(form, R.id.et_business_phone, "13800000002");
        fill(form, R.id.et_business_email, "li@dental.test");
        chooseRegion(form, "北京市", "北京市", "海淀区");
        assertEquals("北京市北京市海淀区", textOf(form, R.id.tv_business_city));
        fill(form, R.id.et_business_address, "中关村南大街5号");
        pick(form, R.id.iv_business_face);
        pick(form, R.id.iv_business_back);
        pick(form, R.id.iv_business_license);
        ((CheckBox) form.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(form, R.id.tv_business_submit);

        assertTrue(form.isFinishing());
        JSONObject center = server("usercentersecond", "user_id", "2");
        assertEquals("1", center.getString("business_audit_state"));
        JSONObject info = server("businessinfo", "business_id", center.getString("business_id"));
        assertEquals("1", info.getString("audit_state"));
        assertEquals("9", info.getString("district_id"));
        assertTrue(info.getString("business_license").startsWith("http://media.example/upload/"));
        assertEquals("", info.getString("medical_business_license"));
    }

    @Test
    public void businessFormNeedsTheLicenceAndTheAgreement() {
        Screens.login("13800000002");
        UserAuthenticationActivity form = open(UserAuthenticationActivity.class, new Intent());
        fill(form, R.id.et_business_name, "李明");
        fill(form, R.id.et_business_phone, "13800000002");
        fill(form, R.id.et_business_email, "li@dental");
        form.findViewById(R.id.tv_business_submit).performClick();
        assertEquals(form.getString(R.string.business_true_email_no), ShadowToast.getTextOfLatestToast());
        fill(form, R.id.et_business_email, "li@dental.test");
        form.findViewById(R.id.tv_business_submit).performClick();
        assertEquals(form.getString(R.string.please_business_choose_address), ShadowToast.getTextOfLatestToast());
        chooseRegion(form, "广东省", "深圳市", "南山区");
        fill(form, R.id.et_business_address, "东城路8号");
        pick(form, R.id.iv_business_face);
        pick(form, R.id.iv_business_back);
        form.findViewById(R.id.tv_business_submit).performClick();
        assertEquals(form.getString(R.string.please_business_license), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.iv_business_license);
        form.findViewById(R.id.tv_business_submit).performClick();
        assertEquals(form.getString(R.string.please_business_shop_know), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void passedBusinessIsShownReadOnly() {
        Screens.login("13800000003");
        UserAuthenticationResultActivity result = open(UserAuthenticationResultActivity.class,
                new Intent().putExtra("businessID", "1").putExtra("state", 2));
        Screens.waitFor("the record", () -> "王强".equals(textOf(result, R.id.et_business_name)));

        assertEquals("北京市北京市朝阳区", textOf(result, R.id.tv_business_city));
        assertEquals(View.GONE, result.findViewById(R.id.tv_business_wait).getVisibility());
        assertFalse(result.findViewById(R.id.et_business_email).isEnabled());
        assertFalse(result.findViewById(R.id.iv_business_license).isEnabled());
    }

    @Test
    public void refusedBusinessShowsTheReasonAndIsSentAgain() throws Exception {
        Screens.login("13800000006");
        UserAuthenticationResultActivity result = open(UserAuthenticationResultActivity.class,
                new Intent().putExtra("businessID", "2").putExtra("state", 3));
        Screens.waitFor("the record", () -> "周立".equals(textOf(result, R.id.et_business_name)));
        assertEquals("未通过原因：营业执照已过期", textOf(result, R.id.tv_business_fail_reason));
        pick(result, R.id.iv_business_license);
        ((CheckBox) result.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(result, R.id.tv_business_submit);

        assertTrue(result.isFinishing());
        JSONObject info = server("businessinfo", "business_id", "2");
        assertEquals("1", info.getString("audit_state"));
        assertEquals("", info.getString("no_pass_reason"));
        assertEquals("http://media.example/card/front.png", info.getString("front_card"));
        assertTrue(info.getString("business_license").startsWith("http://media.example/upload/"));
    }

    // ---- F7 F8 shop application

    @Test
    public void shopApplicationWaitsForReview() throws Exception {
        Screens.login("13800000002");
        UserShopAuthenticationActivity form = open(UserShopAuthenticationActivity.class, new Intent());
        fill(form, R.id.et_business_name, "李明");
        fill(form, R.id.et_business_phone, "13800000002");
        fill(form, R.id.et_business_email, "li@dental.test");
        chooseRegion(form, "广东省", "广州市", "天河区");
        fill(form, R.id.et_business_address, "体育西路100号");
        pick(form, R.id.iv_business_face);
        pick(form, R.id.iv_business_back);
        ((CheckBox) form.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(form, R.id.tv_business_submit);

        assertTrue(form.isFinishing());
        JSONObject center = server("usercentersecond", "user_id", "2");
        assertEquals("1", center.getString("shop_audit_state"));
        JSONObject info = server("shopinfo", "shop_id", center.getString("shop_id"));
        assertEquals("广东省广州市天河区", info.getString("city_name"));
        assertEquals("1", info.getString("audit_state"));
    }

    @Test
    public void passedShopIsShownReadOnly() {
        Screens.login("13800000001");
        UserShopAuthenticationResultActivity result = open(UserShopAuthenticationResultActivity.class,
                new Intent().putExtra("shopID", "1").putExtra("state", 2));
        Screens.waitFor("the record", () -> "陈明".equals(textOf(result, R.id.et_business_name)));

        assertEquals("北京市北京市海淀区", textOf(result, R.id.tv_business_city));
        assertFalse(result.findViewById(R.id.et_business_name).isEnabled());
        assertFalse(result.findViewById(R.id.iv_business_face).isEnabled());
    }

    @Test
    public void refusedShopIsSentAgainWithANewRegion() throws Exception {
        Screens.login("13800000007");
        UserShopAuthenticationResultActivity result = open(UserShopAuthenticationResultActivity.class,
                new Intent().putExtra("shopID", "2").putExtra("state", 3));
        Screens.waitFor("the record", () -> "吴芳".equals(textOf(result, R.id.et_business_name)));
        assertEquals("未通过原因：联系邮箱无法接收邮件", textOf(result, R.id.tv_business_fail_reason));
        fill(result, R.id.et_business_email, "wufang@dental.test");
        chooseRegion(result, "北京市", "北京市", "朝阳区");
        ((CheckBox) result.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(result, R.id.tv_business_submit);

        assertTrue(result.isFinishing());
        JSONObject info = server("shopinfo", "shop_id", "2");
        assertEquals("1", info.getString("audit_state"));
        assertEquals("wufang@dental.test", info.getString("email"));
        assertEquals("北京市北京市朝阳区", info.getString("city_name"));
        assertEquals("http://media.example/card/back.png", info.getString("back_card"));
    }

    @Test
    public void aSecondFirstApplicationAndAnotherUsersApplicationAreRefused() throws Exception {
        String[] form = {"real_name", "陈明", "tel", "13800000001", "email", "chen@dental.test",
                "province_id", "2", "city_id", "8", "district_id", "9", "address_detail", "中关村大街1号"};
        assertEquals(102, reply("addshopinfo", join(form, "user_id", "1", "shop_id", "0")).getInt("code"));
        assertEquals(102, reply("addshopinfo", join(form, "user_id", "1", "shop_id", "2")).getInt("code"));
        assertEquals("3", server("shopinfo", "shop_id", "2").getString("audit_state"));
    }

    // ---- helpers

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the submit button and waits for the server's answer, shown as a toast. */
    static void submit(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
    }

    /** Taps an image slot and returns a small picture the way the picker does: compressed LocalMedia under its result key. */
    static void pick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LocalMedia media = new LocalMedia(file.getAbsolutePath(), "image/jpeg");
        media.setCompressed(true);
        media.setCompressPath(file.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the region row and goes down the region picker's layers by name, handing each layer's result back up. */
    static void chooseRegion(Activity form, String... names) {
        form.findViewById(R.id.ll_business_next).performClick();
        ShadowActivity.IntentForResult first = shadowOf(form).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult request = first;
        java.util.List<Activity> layers = new ArrayList<>();
        java.util.List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        for (String name : names) {
            UserChooseCityActivity layer = Robolectric.buildActivity(UserChooseCityActivity.class, request.intent).setup().get();
            ListView list = listView(layer.getWindow().getDecorView());
            Screens.waitFor("the regions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof RegionInfo && name.equals(((RegionInfo) item).getRegion_name())) {
                    position = i;
                }
            }
            assertTrue("no region " + name, position >= 0);
            list.performItemClick(null, position, 0);
            layers.add(layer);
            requests.add(request);
            if (layer.isFinishing()) {
                break;
            }
            request = shadowOf(layer).getNextStartedActivityForResult();
            assertNotNull(request);
        }
        for (int i = layers.size() - 1; i >= 0; i--) {
            ShadowActivity layer = shadowOf(layers.get(i));
            Activity caller = i == 0 ? form : layers.get(i - 1);
            // By its request code: every layer's request has the same component, which receiveResult can't tell apart.
            ReflectionHelpers.callInstanceMethod(caller, "onActivityResult",
                    ClassParameter.from(int.class, requests.get(i).requestCode),
                    ClassParameter.from(int.class, layer.getResultCode()),
                    ClassParameter.from(Intent.class, layer.getResultIntent()));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String[] join(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** What the server now holds: the result of one of its interfaces, every value decoded from Base64. */
    static JSONObject server(String name, String... fields) throws Exception {
        JSONObject reply = reply(name, fields);
        assertEquals(reply.toString(), 100, reply.getInt("code"));
        JSONObject result = reply.getJSONObject("result");
        JSONObject decoded = new JSONObject();
        for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = result.get(key);
            decoded.put(key, value instanceof String
                    ? new String(Base64.getDecoder().decode((String) value), StandardCharsets.UTF_8) : value);
        }
        return decoded;
    }

    /** The server's whole reply to a form POST, as the app would send it. */
    static JSONObject reply(String name, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.dentalschool.example/" + name).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
