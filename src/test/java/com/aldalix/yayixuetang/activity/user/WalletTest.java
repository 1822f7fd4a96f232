package com.aldalix.yayixuetang.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.Screens;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelectorActivity;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet of seed user 2 (balance 500.00, pay password 123456, a bank card by default and a
 * WeChat account): the balance and the statement of a date, a withdrawal, and the withdrawal
 * accounts listed, set as default, deleted, added (bank card; WeChat with its QR image) and edited.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private static final String PHONE = "13800000002";
    private static final String PIN = "123456";
    /** A 1x1 PNG: the QR image the gallery hands back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Before
    public void logIn() {
        Screens.freshServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.login(PHONE);
    }

    // ---- one test a job

    @Test
    public void k1_theWalletShowsTheBalanceAndTheStatementOfAPickedDate() {
        UserMyWalletActivity wallet = openWallet();
        String shown = Screens.text(wallet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("500.00"));
        assertTrue(shown, shown.contains("冻结金额  0.00"));

        topBar(wallet).titleTextView().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 5, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("the statement of 2026-06-10", () -> rows(wallet).contains("邀请返利"));

        assertEquals("2026-06-10", topBar(wallet).titleTextView().getText().toString());
        String statement = rows(wallet);
        assertTrue(statement, statement.contains("商品收入 | +250.00 | 订单收入 | 2026-06-10 15:00:00 | 余额  | 550.00"));
        assertFalse(statement, statement.contains("购物支出"));
        assertEquals("收入 ¥ 550.00   支出 ¥ 0.00", text(wallet, R.id.tv_user_wallet_change));
    }

    @Test
    public void k2_aWithdrawalFreezesTheAmountAndAddsAStatementRow() {
        UserMyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_user_wallet_apply_withdrawal).performClick();
        UserWithdrawalActivity withdrawal = start(wallet, UserWithdrawalActivity.class);
        Screens.waitFor("the balance", () -> text(withdrawal, R.id.tv_user_withdrawal_extra).contains("500.00"));

        ((EditText) withdrawal.findViewById(R.id.et_user_withdrawal_input)).setText("100");
        assertTrue(text(withdrawal, R.id.tv_user_withdrawal_rate).contains("1.00"));
        assertTrue(text(withdrawal, R.id.tv_user_withdrawal_real).contains("99.00"));
        chooseAccount(withdrawal, "6222020000001234");
        withdrawal.findViewById(R.id.tv_user_withdrawal_sure).performClick();
        typePin(PIN);
        Screens.waitFor("the withdrawal", withdrawal::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(withdrawal).getResultCode());
        returnResult(wallet, withdrawal);
        Screens.waitFor("the new balance", () -> Screens.text(wallet.getWindow().getDecorView()).contains("400.00"));
        String shown = Screens.text(wallet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("冻结金额  100.00"));
        assertTrue(rows(wallet), rows(wallet).contains("提现申请 | -100.00 | 提现至中国工商银行 尾号1234，手续费1.00"));
        assertTrue(rows(wallet), rows(wallet).contains("| 400.00"));
    }

    @Test
    public void k3_theAccountListShowsTheAccountsAndSetsTheDefault() throws Exception {
        UserAccountListActivity list = openAccounts();
        assertEquals(2, listView(list).getAdapter().getCount() - listView(list).getHeaderViewsCount()
                - listView(list).getFooterViewsCount());
        String shown = rows(list);
        assertTrue(shown, shown.indexOf("6222020000001234") < shown.indexOf("liming_wx"));

        ShadowToast.reset();
        row(list, 1).findViewById(R.id.tv_account_set_default).performClick();
        Screens.waitFor("the reload", () -> rows(list).indexOf("liming_wx") < rows(list).indexOf("6222020000001234"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", account("2").getString("is_default"));
        assertEquals("0", account("1").getString("is_default"));
    }

    @Test
    public void k4_aConfirmedDeleteRemovesTheAccount() throws Exception {
        UserAccountListActivity list = openAccounts();
        row(list, 1).findViewById(R.id.iv_user_account_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(confirm.getWindow().getDecorView())
                .contains(list.getString(R.string.are_you_sure_delete_account)));
        positive(confirm).performClick();
        Screens.waitFor("the reload", () -> !rows(list).contains("liming_wx"));

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).contains("6222020000001234"));
        assertEquals(1, accounts().length());
    }

    @Test
    public void k5_aBankCardIsAddedWithTheSentCode() throws Exception {
        UserAccountListActivity list = openAccounts();
        topBar(list).moreTextView().performClick();
        UserAccountAddActivity add = start(list, UserAccountAddActivity.class);
        View bank = page(add, 0);
        ((EditText) bank.findViewById(R.id.et_user_account_bank_name)).setText("招商银行");
        ((EditText) bank.findViewById(R.id.et_user_account_bank_code)).setText("6225880000005678");
        ((EditText) bank.findViewById(R.id.et_user_account_open)).setText("上海浦东支行");
        ((EditText) bank.findViewById(R.id.et_user_account_bank_open_name)).setText("李明");
        bank.findViewById(R.id.cb_user_account_bink_default).performClick();
        ShadowToast.reset();
        bank.findViewById(R.id.user_add_account_bank_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bank.findViewById(R.id.et_user_account_bink_input_ver)).setText(StandInServer.issuedCode(PHONE, "21"));
        bank.findViewById(R.id.user_account_bink_sure_add).performClick();
        Screens.waitFor("the new account", add::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, add);
        Screens.waitFor("the reload", () -> rows(list).contains("6225880000005678"));
        assertTrue(rows(list).indexOf("6225880000005678") < rows(list).indexOf("6222020000001234"));
        JSONObject added = account("4");
        assertEquals("3", added.getString("account_type"));
        assertEquals("招商银行", added.getString("bank_name"));
        assertEquals("上海浦东支行", added.getString("open_bank"));
        assertEquals("1", added.getString("is_default"));
    }

    @Test
    public void k6_aWechatAccountIsAddedWithItsQrImage() throws Exception {
        UserAccountListActivity list = openAccounts();
        topBar(list).moreTextView().performClick();
        UserAccountAddActivity add = start(list, UserAccountAddActivity.class);
        RadioGroup tabs = add.findViewById(R.id.rg_user_account);
        tabs.check(tabs.getChildAt(1).getId());
        View wechat = page(add, 1);
        ((EditText) wechat.findViewById(R.id.et_user_account_wechat)).setText("ming_pay");
        ((EditText) wechat.findViewById(R.id.et_user_account_real_name)).setText("李明");
        pickImage(add, wechat);
        wechat.findViewById(R.id.user_add_account_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null);
        ((EditText) wechat.findViewById(R.id.et_user_account_input_ver)).setText(StandInServer.issuedCode(PHONE, "21"));
        wechat.findViewById(R.id.user_account_sure_add).performClick();
        Screens.waitFor("the new account", add::isFinishing);

        returnResult(list, add);
        Screens.waitFor("the reload", () -> rows(list).contains("ming_pay"));
        JSONObject added = account("4");
        assertEquals("2", added.getString("account_type"));
        assertArrayEquals(PNG, get(added.getString("code_url")));
    }

    @Test
    public void k7_anEditedBankCardKeepsItsTypeAndTakesTheNewBranch() throws Exception {
        UserAccountListActivity list = openAccounts();
        listView(list).performItemClick(null, listView(list).getHeaderViewsCount(), 0);
        UserAccountAddActivity edit = start(list, UserAccountAddActivity.class);
        View bank = page(edit, 0);
        EditText branch = bank.findViewById(R.id.et_user_account_open);
        Screens.waitFor("the account", () -> "北京海淀支行".equals(branch.getText().toString()));
        assertEquals("6222020000001234", ((EditText) bank.findViewById(R.id.et_user_account_bank_code)).getText().toString());

        branch.setText("北京朝阳支行");
        ShadowToast.reset();
        bank.findViewById(R.id.user_add_account_bank_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bank.findViewById(R.id.et_user_account_bink_input_ver)).setText(StandInServer.issuedCode(PHONE, "21"));
        bank.findViewById(R.id.user_account_bink_sure_add).performClick();
        Screens.waitFor("the change", edit::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject changed = account("1");
        assertEquals("3", changed.getString("account_type"));
        assertEquals("北京朝阳支行", changed.getString("open_bank"));
        assertEquals("1", changed.getString("is_default"));
    }

    // ---- the rules the jobs rest on

    @Test
    public void aWithdrawalIsCheckedOnTheScreenAndAWrongPinIsRefused() throws Exception {
        UserMyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_user_wallet_apply_withdrawal).performClick();
        UserWithdrawalActivity withdrawal = start(wallet, UserWithdrawalActivity.class);
        Screens.waitFor("the balance", () -> text(withdrawal, R.id.tv_user_withdrawal_extra).contains("500.00"));
        View sure = withdrawal.findViewById(R.id.tv_user_withdrawal_sure);
        EditText amount = withdrawal.findViewById(R.id.et_user_withdrawal_input);

        sure.performClick();
        assertEquals(withdrawal.getString(R.string.please_input_money), ShadowToast.getTextOfLatestToast());
        amount.setText("800");
        assertEquals(withdrawal.getString(R.string.input_more), ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", amount.getText().toString());
        assertTrue(text(withdrawal, R.id.tv_user_withdrawal_real).contains("495.00"));
        sure.performClick();
        assertEquals(withdrawal.getString(R.string.please_choose_account), ShadowToast.getTextOfLatestToast());

        chooseAccount(withdrawal, "liming_wx");
        sure.performClick();
        ShadowToast.reset();
        typePin("654321");
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("提现密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(withdrawal.isFinishing());
        JSONObject info = result(call("withdrawalsapply", "user_id", "2"));
        assertEquals("500.00", info.getString("user_fees"));
    }

    @Test
    public void aUserWithoutAPayPasswordIsSentToSetOne() {
        Screens.login("13800000001");
        UserMyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_user_wallet_apply_withdrawal).performClick();
        UserWithdrawalActivity withdrawal = start(wallet, UserWithdrawalActivity.class);
        Screens.waitFor("the balance", () -> text(withdrawal, R.id.tv_user_withdrawal_extra).contains("105.00"));
        ((EditText) withdrawal.findViewById(R.id.et_user_withdrawal_input)).setText("10");
        chooseAccount(withdrawal, "6217000000009999");
        withdrawal.findViewById(R.id.tv_user_withdrawal_sure).performClick();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(ask.getWindow().getDecorView()).contains(withdrawal.getString(R.string.set_pay_pws)));
        positive(ask).performClick();
        assertEquals(UserModifyPayPwdActivity.class.getName(),
                shadowOf(withdrawal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountIsNotAddedWithoutItsQrImageNorWithAWrongCode() throws Exception {
        UserAccountListActivity list = openAccounts();
        topBar(list).moreTextView().performClick();
        UserAccountAddActivity add = start(list, UserAccountAddActivity.class);
        RadioGroup tabs = add.findViewById(R.id.rg_user_account);
        tabs.check(tabs.getChildAt(1).getId());
        View wechat = page(add, 1);
        ((EditText) wechat.findViewById(R.id.et_user_account_wechat)).setText("ming_pay");
        ((EditText) wechat.findViewById(R.id.et_user_account_real_name)).setText("李明");
        ((EditText) wechat.findViewById(R.id.et_user_account_input_ver)).setText("000000");
        wechat.findViewById(R.id.user_account_sure_add).performClick();
        assertEquals(add.getString(R.string.user_account_choose_get_code), ShadowToast.getTextOfLatestToast());

        pickImage(add, wechat);
        wechat.findViewById(R.id.user_add_account_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null);
        String code = StandInServer.issuedCode(PHONE, "21");
        ((EditText) wechat.findViewById(R.id.et_user_account_input_ver)).setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        wechat.findViewById(R.id.user_account_sure_add).performClick();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(2, accounts().length());
    }

    // ---- helpers

    /** Me tab, then "my balance", as the user goes; the Me page also stores the login name the codes go to. */
    private UserMyWalletActivity openWallet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        Screens.waitFor("the Me page", () -> main.findViewById(R.id.tv_user_center_my_extra) != null
                && !TextUtils.isEmpty(UserInfoUtils.getUserInfo1(main, SharedPreferencesConstant.LOGIN_NAME)));
        main.findViewById(R.id.tv_user_center_my_extra).performClick();
        UserMyWalletActivity wallet = start(main, UserMyWalletActivity.class);
        Screens.waitFor("the wallet", () -> wallet.findViewById(R.id.tv_user_wallet_extra) != null);
        return wallet;
    }

    private UserAccountListActivity openAccounts() {
        UserMyWalletActivity wallet = openWallet();
        topBar(wallet).moreTextView().performClick();
        UserAccountListActivity list = start(wallet, UserAccountListActivity.class);
        Screens.waitFor("the accounts", () -> rows(list).contains("6222020000001234"));
        return list;
    }

    /** Builds the activity of this class that `from` started last (as the system would). */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The finished activity's result goes back to the one that started it for result. */
    private static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(new Intent(to, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static void chooseAccount(UserWithdrawalActivity withdrawal, String account) {
        withdrawal.findViewById(R.id.fl_user_withdrawal_click).performClick();
        Intent pick = shadowOf(withdrawal).peekNextStartedActivity();
        UserAccountListActivity list = start(withdrawal, UserAccountListActivity.class);
        Screens.waitFor("the accounts", () -> rows(list).contains(account));
        String[] shown = rowTexts(list);
        int index = Arrays.asList(shown).indexOf(Arrays.stream(shown).filter(s -> s.contains(account)).findFirst().get());
        listView(list).performItemClick(null, listView(list).getHeaderViewsCount() + index, 0);
        assertTrue(list.isFinishing());
        shadowOf(withdrawal).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(account, text(withdrawal, R.id.tv_user_withdrawal_to));
    }

    private static void typePin(String pin) {
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        for (char digit : pin.toCharArray()) {
            TextView key = pad.getContentView().findViewById(pinKey(digit));
            key.performClick();
        }
    }

    private static int pinKey(char digit) {
        int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4,
                R.id.tv_psw_5, R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
        return keys[digit - '0'];
    }

    /** The WeChat QR tile opens the library's picker; the picked image comes back as the picker returns it. */
    private static void pickImage(UserAccountAddActivity add, View wechat) throws Exception {
        wechat.findViewById(R.id.iv_user_account_get_cord).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        Files.write(image.toPath(), PNG);
        LocalMedia media = new LocalMedia(image.getPath(), "image/png");
        media.setCompressPath(image.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    private static HHSoftDefaultTopViewManager topBar(Activity activity) {
        try {
            Method method = HHSoftUIBaseActivity.class.getDeclaredMethod("topViewManager");
            method.setAccessible(true);
            return (HHSoftDefaultTopViewManager) method.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView listView(Activity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row the list's adapter shows at this data position. */
    private static View row(Activity activity, int position) {
        ListView list = listView(activity);
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static String[] rowTexts(Activity activity) {
        ListView list = listView(activity);
        if (list == null || list.getAdapter() == null) {
            return new String[0];
        }
        int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        String[] texts = new String[Math.max(0, count)];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = Screens.text(row(activity, i));
        }
        return texts;
    }

    private static String rows(Activity activity) {
        return String.join("\n", rowTexts(activity));
    }

    /** The page of the add/edit screen's pager: 0 bank card, 1 WeChat. */
    private static View page(UserAccountAddActivity add, int index) {
        ViewPager pager = add.findViewById(R.id.vp_user_account);
        Screens.waitFor("the page", () -> pager.getChildCount() > index);
        return add.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The dialog's positive button, the last of its clickable texts. */
    private static View positive(Dialog dialog) {
        ArrayList<View> clickable = new ArrayList<>();
        collectClickable(dialog.getWindow().getDecorView(), clickable);
        return clickable.get(clickable.size() - 1);
    }

    private static void collectClickable(View view, ArrayList<View> into) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    // ---- what the server now holds, asked as the app asks

    private static JSONObject account(String accountID) throws Exception {
        return result(call("useraccountinfo", "user_account_id", accountID));
    }

    private static JSONArray accounts() throws Exception {
        JSONObject reply = call("useraccountlist", "user_id", "2", "page", "1", "page_size", "100");
        return reply.getInt("code") == 100 ? reply.getJSONArray("result") : new JSONArray();
    }

    private static JSONObject result(JSONObject reply) throws Exception {
        assertEquals(reply.toString(), 100, reply.getInt("code"));
        JSONObject encoded = reply.getJSONObject("result");
        JSONObject decoded = new JSONObject();
        for (java.util.Iterator<String> keys = encoded.keys(); keys.hasNext(); ) {
            String key = keys.next();
            decoded.put(key, new String(Base64.getDecoder().decode(encoded.getString(key)), StandardCharsets.UTF_8));
        }
        return decoded;
    }

    private static JSONObject call(String name, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.dentalschool.example/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(connection), StandardCharsets.UTF_8));
    }

    private static byte[] get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
