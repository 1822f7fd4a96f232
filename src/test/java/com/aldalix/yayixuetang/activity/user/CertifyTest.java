/*
 * Drives the real-name, business and shop review flows through Robolectric. Each test logs a phone
 * number in and opens a form or result activity with the state extra it needs. It fills the form
 * through fill, pick and chooseRegion, then submits through submit. Finally it reads the stored
 * records through Screens.result to check what the server kept. submit clears the toast record
 * before tapping, so the first toast afterwards is the reply to that tap. chooseRegion walks the
 * region picker down layer by layer and then hands each layer's result back up, so the form's
 * region text is only set once it returns.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.model.RegionInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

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
        // Runs before every test, so a record written by one test's submission does not reach the
        // next one; each test expects the starting records for the account it logs in with.
        Screens.freshServer();
    }

    // ---- real-name authentication

    @Test
    public void realNameSubmissionWaitsForReview() throws Exception {
        Screens.login("13800000002");
        // authState "0" opens the empty form of a first submission; the other real-name tests pass
        // "2" for a passed record and "3" for a refused one.
        UserAuthActivity auth = Screens.open(UserAuthActivity.class, new Intent().putExtra("authState", "0"));
        fill(auth, R.id.et_user_auth_name, "李明");
        fill(auth, R.id.et_user_auth_phone, "13800000002");
        fill(auth, R.id.et_user_auth_id, "110101199505050055");
        pick(auth, R.id.iv_user_auth_card_front);
        // Both card photos are needed: with only the front picked, the form stops at its
        // back-photo check, as realNameFormChecksItsFieldsBeforeSending shows.
        pick(auth, R.id.iv_user_auth_card_back);
        // Uses submit rather than a bare click because the form only finishes after the server
        // replies, which submit waits for.
        submit(auth, R.id.tv_user_auth_confirm);

        assertTrue(auth.isFinishing());
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject detail = Screens.result("userauthdetail", "user_id", "2");
        // "1" is the state a fresh submission is left in; the test checks both the detail record
        // and the user-centre summary, so the submission must update both.
        assertEquals("1", detail.get("audit_state").getAsString());
        assertEquals("李明", detail.get("real_name").getAsString());
        assertEquals("1", Screens.result("usercentersecond", "user_id", "2").get("audit_state").getAsString());
    }

    @Test
    public void passedRealNameIsShownReadOnly() {
        Screens.login("13800000001");
        UserAuthActivity auth = Screens.open(UserAuthActivity.class, new Intent().putExtra("authState", "2"));
        // The record arrives asynchronously, so the test polls for the loaded name before
        // asserting; reading the fields at once would see them empty.
        Screens.waitFor("the record", () -> "陈明".equals(Screens.textOf(auth, R.id.et_user_auth_name)));

        assertEquals("110101198001010011", Screens.textOf(auth, R.id.et_user_auth_id));
        assertFalse(auth.findViewById(R.id.et_user_auth_name).isEnabled());
        assertFalse(auth.findViewById(R.id.iv_user_auth_card_front).isEnabled());
        // With the confirm button gone, a passed record cannot be sent again from this screen.
        assertEquals(View.GONE, auth.findViewById(R.id.tv_user_auth_confirm).getVisibility());
    }

    @Test
    public void refusedRealNameIsSentAgainWithOnlyTheNewPhoto() throws Exception {
        Screens.login("13800000006");
        UserAuthActivity auth = Screens.open(UserAuthActivity.class, new Intent().putExtra("authState", "3"));
        Screens.waitFor("the record", () -> "周立".equals(Screens.textOf(auth, R.id.et_user_auth_name)));
        // Unlike a passed record, a refused one keeps its fields editable.
        assertTrue(auth.findViewById(R.id.et_user_auth_name).isEnabled());
        // Only the front photo is replaced, so the resubmission must carry the back photo's stored
        // address unchanged.
        pick(auth, R.id.iv_user_auth_card_front);
        submit(auth, R.id.tv_user_auth_confirm);

        assertTrue(auth.isFinishing());
        JsonObject detail = Screens.result("userauthdetail", "user_id", "6");
        assertEquals("1", detail.get("audit_state").getAsString());
        // The front address must differ from the stored one because a new upload replaced it,
        // while the back address below stays the old one.
        assertNotEquals("http://media.example/card/front.png", detail.get("id_card_front").getAsString());
        assertEquals("http://media.example/card/back.png", detail.get("id_card_back").getAsString());
    }

    @Test
    public void realNameFormChecksItsFieldsBeforeSending() throws Exception {
        Screens.login("13800000002");
        UserAuthActivity auth = Screens.open(UserAuthActivity.class, new Intent().putExtra("authState", "0"));
        // Tapped with every field empty; the name is the first check, so its toast comes first.
        auth.findViewById(R.id.tv_user_auth_confirm).performClick();
        assertEquals(auth.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        fill(auth, R.id.et_user_auth_name, "李明");
        // Seven digits is too short and fails the phone format check, which runs after the name
        // check.
        fill(auth, R.id.et_user_auth_phone, "1380000");
        auth.findViewById(R.id.tv_user_auth_confirm).performClick();
        assertEquals(auth.getString(R.string.phone_format_error_tip), ShadowToast.getTextOfLatestToast());
        fill(auth, R.id.et_user_auth_phone, "13800000002");
        fill(auth, R.id.et_user_auth_id, "110101199505050055");
        pick(auth, R.id.iv_user_auth_card_front);
        // A plain click, not submit, because a rejected form shows its toast without a request and
        // submit would wait for an answer.
        auth.findViewById(R.id.tv_user_auth_confirm).performClick();
        assertEquals(auth.getString(R.string.please_input_back), ShadowToast.getTextOfLatestToast());

        assertFalse(auth.isFinishing());
        // Uses ask instead of result because the lookup is expected not to succeed: none of the
        // three rejected taps reached the server, so user 2 still has no real-name record.
        assertEquals(101, Screens.ask("userauthdetail", "user_id", "2").get("code").getAsInt());
    }

    // ---- business certification

    @Test
    public void businessApplicationWaitsForReview() throws Exception {
        Screens.login("13800000002");
        UserAuthenticationActivity form = Screens.open(UserAuthenticationActivity.class, new Intent());
        fill(form, R.id.et_business_name, "李明");
        fill(form, R.id.et_business_phone, "13800000002");
        fill(form, R.id.et_business_email, "li@dental.test");
        // Three names for province, city and district; chooseRegion goes down one picker layer per
        // name.
        chooseRegion(form, "北京市", "北京市", "海淀区");
        // The city row shows the three picked names joined with no separator.
        assertEquals("北京市北京市海淀区", Screens.textOf(form, R.id.tv_business_city));
        fill(form, R.id.et_business_address, "中关村南大街5号");
        pick(form, R.id.iv_business_face);
        pick(form, R.id.iv_business_back);
        pick(form, R.id.iv_business_license);
        ((CheckBox) form.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(form, R.id.tv_business_submit);

        assertTrue(form.isFinishing());
        JsonObject center = Screens.result("usercentersecond", "user_id", "2");
        assertEquals("1", center.get("business_audit_state").getAsString());
        // The new business id is assigned by the server, so it is read from the user-centre record
        // rather than assumed.
        JsonObject info = Screens.result("businessinfo", "business_id", center.get("business_id").getAsString());
        assertEquals("1", info.get("audit_state").getAsString());
        assertEquals("9", info.get("district_id").getAsString());
        // The licence was uploaded during submission, so its stored address is a new upload
        // address rather than a fixture one.
        assertTrue(info.get("business_license").getAsString().startsWith("http://media.example/upload/"));
        // The medical licence was never picked, and it is stored as an empty string rather than
        // left out.
        assertEquals("", info.get("medical_business_license").getAsString());
    }

    @Test
    public void businessFormNeedsTheLicenceAndTheAgreement() {
        Screens.login("13800000002");
        UserAuthenticationActivity form = Screens.open(UserAuthenticationActivity.class, new Intent());
        fill(form, R.id.et_business_name, "李明");
        fill(form, R.id.et_business_phone, "13800000002");
        // An address without a dot in its domain fails the email check.
        fill(form, R.id.et_business_email, "li@dental");
        form.findViewById(R.id.tv_business_submit).performClick();
        assertEquals(form.getString(R.string.business_true_email_no), ShadowToast.getTextOfLatestToast());
        fill(form, R.id.et_business_email, "li@dental.test");
        form.findViewById(R.id.tv_business_submit).performClick();
        // The region is checked next, before the street address and any photo.
        assertEquals(form.getString(R.string.please_business_choose_address), ShadowToast.getTextOfLatestToast());
        chooseRegion(form, "广东省", "深圳市", "南山区");
        fill(form, R.id.et_business_address, "东城路8号");
        pick(form, R.id.iv_business_face);
        pick(form, R.id.iv_business_back);
        form.findViewById(R.id.tv_business_submit).performClick();
        // With both card photos picked, the licence is the next missing item.
        assertEquals(form.getString(R.string.please_business_license), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.iv_business_license);
        form.findViewById(R.id.tv_business_submit).performClick();
        // The agreement is checked last; until it passes, the form stays open.
        assertEquals(form.getString(R.string.please_business_shop_know), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void passedBusinessIsShownReadOnly() {
        Screens.login("13800000003");
        // The business result screen takes an int state and a string businessID, unlike the string
        // authState of the real-name screen.
        UserAuthenticationResultActivity result = Screens.open(UserAuthenticationResultActivity.class,
                new Intent().putExtra("businessID", "1").putExtra("state", 2));
        Screens.waitFor("the record", () -> "王强".equals(Screens.textOf(result, R.id.et_business_name)));

        assertEquals("北京市北京市朝阳区", Screens.textOf(result, R.id.tv_business_city));
        // The waiting-for-review note is hidden for a passed record.
        assertEquals(View.GONE, result.findViewById(R.id.tv_business_wait).getVisibility());
        assertFalse(result.findViewById(R.id.et_business_email).isEnabled());
        assertFalse(result.findViewById(R.id.iv_business_license).isEnabled());
    }

    @Test
    public void refusedBusinessShowsTheReasonAndIsSentAgain() throws Exception {
        Screens.login("13800000006");
        UserAuthenticationResultActivity result = Screens.open(UserAuthenticationResultActivity.class,
                new Intent().putExtra("businessID", "2").putExtra("state", 3));
        Screens.waitFor("the record", () -> "周立".equals(Screens.textOf(result, R.id.et_business_name)));
        // The refusal reason from the record is shown behind a fixed prefix.
        assertEquals("未通过原因：营业执照已过期", Screens.textOf(result, R.id.tv_business_fail_reason));
        // Only the licence is replaced; the other fields and photos are sent as loaded.
        pick(result, R.id.iv_business_license);
        ((CheckBox) result.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(result, R.id.tv_business_submit);

        assertTrue(result.isFinishing());
        JsonObject info = Screens.result("businessinfo", "business_id", "2");
        assertEquals("1", info.get("audit_state").getAsString());
        // A resubmission clears the stored refusal reason.
        assertEquals("", info.get("no_pass_reason").getAsString());
        // The unchanged front card keeps its stored address, while the licence below gets a new
        // upload address.
        assertEquals("http://media.example/card/front.png", info.get("front_card").getAsString());
        assertTrue(info.get("business_license").getAsString().startsWith("http://media.example/upload/"));
    }

    // ---- shop application

    @Test
    public void shopApplicationWaitsForReview() throws Exception {
        Screens.login("13800000002");
        UserShopAuthenticationActivity form = Screens.open(UserShopAuthenticationActivity.class, new Intent());
        fill(form, R.id.et_business_name, "李明");
        fill(form, R.id.et_business_phone, "13800000002");
        fill(form, R.id.et_business_email, "li@dental.test");
        // Picks a different region than the business test, so the stored city name below reflects
        // this pick.
        chooseRegion(form, "广东省", "广州市", "天河区");
        fill(form, R.id.et_business_address, "体育西路100号");
        pick(form, R.id.iv_business_face);
        pick(form, R.id.iv_business_back);
        ((CheckBox) form.findViewById(R.id.cb_business_check)).setChecked(true);
        // No licence photo is picked here, and the shop form still submits after the card photos
        // and the agreement.
        submit(form, R.id.tv_business_submit);

        assertTrue(form.isFinishing());
        JsonObject center = Screens.result("usercentersecond", "user_id", "2");
        // The shop has its own state and id fields in the user-centre record, separate from the
        // business ones.
        assertEquals("1", center.get("shop_audit_state").getAsString());
        JsonObject info = Screens.result("shopinfo", "shop_id", center.get("shop_id").getAsString());
        // The shop record stores the region as the joined name string, where the business record
        // is checked by district id.
        assertEquals("广东省广州市天河区", info.get("city_name").getAsString());
        assertEquals("1", info.get("audit_state").getAsString());
    }

    @Test
    public void passedShopIsShownReadOnly() {
        Screens.login("13800000001");
        UserShopAuthenticationResultActivity result = Screens.open(UserShopAuthenticationResultActivity.class,
                new Intent().putExtra("shopID", "1").putExtra("state", 2));
        // Waits for the asynchronously loaded record before checking the read-only fields.
        Screens.waitFor("the record", () -> "陈明".equals(Screens.textOf(result, R.id.et_business_name)));

        assertEquals("北京市北京市海淀区", Screens.textOf(result, R.id.tv_business_city));
        assertFalse(result.findViewById(R.id.et_business_name).isEnabled());
        assertFalse(result.findViewById(R.id.iv_business_face).isEnabled());
    }

    @Test
    public void refusedShopIsSentAgainWithANewRegion() throws Exception {
        Screens.login("13800000007");
        UserShopAuthenticationResultActivity result = Screens.open(UserShopAuthenticationResultActivity.class,
                new Intent().putExtra("shopID", "2").putExtra("state", 3));
        Screens.waitFor("the record", () -> "吴芳".equals(Screens.textOf(result, R.id.et_business_name)));
        // The refusal reason is shown behind the same prefix as on the business result screen.
        assertEquals("未通过原因：联系邮箱无法接收邮件", Screens.textOf(result, R.id.tv_business_fail_reason));
        fill(result, R.id.et_business_email, "wufang@dental.test");
        // Replaces the region the refused record was loaded with; the stored city name below must
        // follow the new pick.
        chooseRegion(result, "北京市", "北京市", "朝阳区");
        ((CheckBox) result.findViewById(R.id.cb_business_check)).setChecked(true);
        submit(result, R.id.tv_business_submit);

        assertTrue(result.isFinishing());
        JsonObject info = Screens.result("shopinfo", "shop_id", "2");
        assertEquals("1", info.get("audit_state").getAsString());
        assertEquals("wufang@dental.test", info.get("email").getAsString());
        assertEquals("北京市北京市朝阳区", info.get("city_name").getAsString());
        // The back card photo was not touched, so its stored address is kept.
        assertEquals("http://media.example/card/back.png", info.get("back_card").getAsString());
    }

    // ---- helpers

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the submit button and waits for the server's answer, shown as a toast. */
    static void submit(Activity activity, int id) {
        // Cleared first so a toast left from an earlier check is not mistaken for this tap's
        // answer.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Any toast counts as the answer, success or failure; the test's own assertions tell them
        // apart.
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
    }

    /** Taps an image slot; the picker hands back a small picture. */
    static void pick(Activity activity, int id) {
        // The tap opens the picker, and pickPicture then answers it for this activity.
        activity.findViewById(id).performClick();
        // nanoTime gives each pick its own name, so several picks in one test do not share a
        // picture.
        Screens.pickPicture(activity, Screens.picture("picked-" + System.nanoTime(), Color.GRAY));
    }

    /** Taps the region row and goes down the region picker's layers by name, handing each layer's result back up. */
    static void chooseRegion(Activity form, String... names) {
        // Tapping the region row starts the first picker layer for a result; that request is
        // captured below.
        form.findViewById(R.id.ll_business_next).performClick();
        ShadowActivity.IntentForResult first = shadowOf(form).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult request = first;
        java.util.List<Activity> layers = new ArrayList<>();
        java.util.List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        for (String name : names) {
            // Each layer is built from the intent its caller started, so it gets whatever extras
            // that caller put in for the next level.
            UserChooseCityActivity layer = Robolectric.buildActivity(UserChooseCityActivity.class, request.intent).setup().get();
            ListView list = Screens.find(layer.getWindow().getDecorView(), ListView.class);
            // The region list loads asynchronously, so the test waits until the adapter exists and
            // has rows.
            Screens.waitFor("the regions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            int position = -1;
            // Scans every row and keeps the last one whose region name matches; rows that are not
            // RegionInfo are skipped.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof RegionInfo && name.equals(((RegionInfo) item).getRegion_name())) {
                    position = i;
                }
            }
            // Fails with the missing name rather than clicking position -1.
            assertTrue("no region " + name, position >= 0);
            // A null view is passed because only the position matters to the item click here.
            list.performItemClick(null, position, 0);
            layers.add(layer);
            requests.add(request);
            // A layer that finishes on the click is the deepest one; it started no further picker,
            // so there is no request to follow.
            if (layer.isFinishing()) {
                break;
            }
            // Otherwise the click started the next layer, whose request becomes the input for the
            // next name.
            request = shadowOf(layer).getNextStartedActivityForResult();
            assertNotNull(request);
        }
        // Results are handed back from the deepest layer up, so each middle layer handles its
        // child's result, and may set its own result, before that result is read and passed to its
        // caller.
        for (int i = layers.size() - 1; i >= 0; i--) {
            ShadowActivity layer = shadowOf(layers.get(i));
            // The first layer's caller is the form itself; every other layer answers the layer
            // above it.
            Activity caller = i == 0 ? form : layers.get(i - 1);
            // By its request code: every layer's request has the same component, which receiveResult can't tell apart.
            ReflectionHelpers.callInstanceMethod(caller, "onActivityResult",
                    ClassParameter.from(int.class, requests.get(i).requestCode),
                    ClassParameter.from(int.class, layer.getResultCode()),
                    ClassParameter.from(Intent.class, layer.getResultIntent()));
            // Runs work posted from onActivityResult before the next iteration reads the caller's
            // result code and intent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
