/*
 * Robolectric tests for seed user 2's wallet: the balance and a day's statement, a withdrawal
 * behind the pay-password pad, and the withdrawal accounts listed, made default, deleted, added
 * and edited. Every test starts on a fresh server with media permissions granted and user 2 logged
 * in, and reaches the wallet as a user would, through the Me tab of MainActivity. Each screen that
 * another one starts is picked up with Screens.openStarted, and a finished screen's result is
 * handed back with Screens.returnResult so the caller reloads. Most assertions read the rows the
 * list adapters show, joined a line each by rows, or the server's records through Screens.result
 * and Screens.ask. Verification codes are read from StandInServer under PHONE, which is why the
 * login and the code lookup share it.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet of seed user 2 (balance 500.00, pay password 123456, a bank card by default and a
 * WeChat account): the balance and the statement of a date, a withdrawal, and the withdrawal
 * accounts listed, set as default, deleted, added (bank card; WeChat with its QR image) and edited.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Both the login of every test and the phone that issued codes are looked up under; the two
     * must stay equal.
     */
    private static final String PHONE = "13800000002";
    /**
     * User 2's seeded pay password; typePin taps it on the pad when a withdrawal needs it.
     */
    private static final String PIN = "123456";

    @Before
    public void logIn() {
        // Runs for every test, so a test needing another user, as
        // aUserWithoutAPayPasswordIsSentToSetOne does, logs in again on top of user 2.
        Screens.freshServer();
        Screens.grantMediaPermissions();
        Screens.login(PHONE);
    }

    // ---- one test a job

    @Test
    public void k1_theWalletShowsTheBalanceAndTheStatementOfAPickedDate() {
        UserMyWalletActivity wallet = openWallet();
        String shown = Screens.text(wallet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("500.00"));
        assertTrue(shown, shown.contains("冻结金额  0.00"));

        // The wallet's title doubles as the date picker; tapping it shows a DatePickerDialog.
        Screens.topBar(wallet).titleTextView().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is the sixth month, which the title later
        // shows as 06.
        picker.updateDate(2026, 5, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The statement reloads asynchronously for the picked day; a row of that day marks the
        // reload as done.
        Screens.waitFor("the statement of 2026-06-10", () -> rows(wallet).contains("邀请返利"));

        assertEquals("2026-06-10", Screens.topBar(wallet).titleTextView().getText().toString());
        String statement = rows(wallet);
        // The day's running balance ends at 550.00, which matches the income total of 550.00 and
        // zero outgo checked below.
        assertTrue(statement, statement.contains("商品收入 | +250.00 | 订单收入 | 2026-06-10 15:00:00 | 余额  | 550.00"));
        assertFalse(statement, statement.contains("购物支出"));
        assertEquals("收入 ¥ 550.00   支出 ¥ 0.00", Screens.textOf(wallet, R.id.tv_user_wallet_change));
    }

    @Test
    public void k2_aWithdrawalFreezesTheAmountAndAddsAStatementRow() {
        UserMyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_user_wallet_apply_withdrawal).performClick();
        UserWithdrawalActivity withdrawal = Screens.openStarted(UserWithdrawalActivity.class);
        Screens.waitFor("the balance", () -> Screens.textOf(withdrawal, R.id.tv_user_withdrawal_extra).contains("500.00"));

        ((EditText) withdrawal.findViewById(R.id.et_user_withdrawal_input)).setText("100");
        // The fee is 1% of the amount typed: 100 gives a fee of 1.00 and 99.00 paid out.
        assertTrue(Screens.textOf(withdrawal, R.id.tv_user_withdrawal_rate).contains("1.00"));
        assertTrue(Screens.textOf(withdrawal, R.id.tv_user_withdrawal_real).contains("99.00"));
        chooseAccount(withdrawal, "6222020000001234");
        withdrawal.findViewById(R.id.tv_user_withdrawal_sure).performClick();
        // Confirming opens the pay-password pad, and the withdrawal is sent once the sixth digit
        // is tapped.
        typePin(PIN);
        Screens.waitFor("the withdrawal", withdrawal::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(withdrawal).getResultCode());
        // Handing the withdrawal's result back to the wallet makes it reload its balance and
        // statement.
        Screens.returnResult(wallet, withdrawal);
        // The 100 withdrawn leaves 500 - 100 = 400.00 available and moves 100.00 to the frozen
        // amount, as the next line checks.
        Screens.waitFor("the new balance", () -> Screens.text(wallet.getWindow().getDecorView()).contains("400.00"));
        String shown = Screens.text(wallet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("冻结金额  100.00"));
        // The row names the bank card chosen, its last four digits and the fee of 1.00.
        assertTrue(rows(wallet), rows(wallet).contains("提现申请 | -100.00 | 提现至中国工商银行 尾号1234，手续费1.00"));
        assertTrue(rows(wallet), rows(wallet).contains("| 400.00"));
    }

    @Test
    public void k3_theAccountListShowsTheAccountsAndSetsTheDefault() throws Exception {
        UserAccountListActivity list = openAccounts();
        assertEquals(2, Screens.rows(list.getWindow().getDecorView()).size());
        String shown = rows(list);
        // The default account, the bank card, is listed first.
        assertTrue(shown, shown.indexOf("6222020000001234") < shown.indexOf("liming_wx"));

        ShadowToast.reset();
        // Row 1 is the WeChat account; making it default must reorder the list and flip is_default
        // on both records.
        row(list, 1).findViewById(R.id.tv_account_set_default).performClick();
        Screens.waitFor("the reload", () -> rows(list).indexOf("liming_wx") < rows(list).indexOf("6222020000001234"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", account("2").get("is_default").getAsString());
        assertEquals("0", account("1").get("is_default").getAsString());
    }

    @Test
    public void k4_aConfirmedDeleteRemovesTheAccount() throws Exception {
        UserAccountListActivity list = openAccounts();
        // Row 1 is the WeChat account, and deleting it first asks for confirmation.
        row(list, 1).findViewById(R.id.iv_user_account_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(confirm.getWindow().getDecorView())
                .contains(list.getString(R.string.are_you_sure_delete_account)));
        Screens.confirm();
        Screens.waitFor("the reload", () -> !rows(list).contains("liming_wx"));

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).contains("6222020000001234"));
        // The server now holds one account for user 2.
        assertEquals(1, accounts());
    }

    @Test
    public void k5_aBankCardIsAddedWithTheSentCode() throws Exception {
        UserAccountListActivity list = openAccounts();
        Screens.topBar(list).moreTextView().performClick();
        UserAccountAddActivity add = Screens.openStarted(UserAccountAddActivity.class);
        View bank = page(add, 0);
        ((EditText) bank.findViewById(R.id.et_user_account_bank_name)).setText("招商银行");
        ((EditText) bank.findViewById(R.id.et_user_account_bank_code)).setText("6225880000005678");
        ((EditText) bank.findViewById(R.id.et_user_account_open)).setText("上海浦东支行");
        ((EditText) bank.findViewById(R.id.et_user_account_bank_open_name)).setText("李明");
        // Ticking default on the new card must put it ahead of the former default after the
        // reload.
        bank.findViewById(R.id.cb_user_account_bink_default).performClick();
        sendWithTheCode(bank);
        Screens.waitFor("the new account", add::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Screens.returnResult(list, add);
        Screens.waitFor("the reload", () -> rows(list).contains("6225880000005678"));
        assertTrue(rows(list).indexOf("6225880000005678") < rows(list).indexOf("6222020000001234"));
        // The new account gets id 4; the bank-card page stores account_type "3".
        JsonObject added = account("4");
        assertEquals("3", added.get("account_type").getAsString());
        assertEquals("招商银行", added.get("bank_name").getAsString());
        assertEquals("上海浦东支行", added.get("open_bank").getAsString());
        assertEquals("1", added.get("is_default").getAsString());
    }

    @Test
    public void k6_aWechatAccountIsAddedWithItsQrImage() throws Exception {
        UserAccountListActivity list = openAccounts();
        UserAccountAddActivity add = openWechatAccount(list);
        View wechat = page(add, 1);
        // The QR image must be picked before asking for a code; the rules test below shows adding
        // without it is refused.
        byte[] qr = pickQr(add, wechat);
        wechat.findViewById(R.id.user_add_account_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null);
        ((EditText) wechat.findViewById(R.id.et_user_account_input_ver)).setText(StandInServer.issuedCode(PHONE, "21"));
        wechat.findViewById(R.id.user_account_sure_add).performClick();
        Screens.waitFor("the new account", add::isFinishing);

        Screens.returnResult(list, add);
        Screens.waitFor("the reload", () -> rows(list).contains("ming_pay"));
        JsonObject added = account("4");
        assertEquals("2", added.get("account_type").getAsString());
        // The stored code_url must serve exactly the bytes of the picked picture, showing the
        // upload was not altered.
        assertArrayEquals(qr, Screens.fetch(added.get("code_url").getAsString()));
    }

    @Test
    public void k7_anEditedBankCardKeepsItsTypeAndTakesTheNewBranch() throws Exception {
        UserAccountListActivity list = openAccounts();
        // List positions count header views, so adding the header count selects the first data
        // row, the default bank card, for editing.
        listView(list).performItemClick(null, listView(list).getHeaderViewsCount(), 0);
        UserAccountAddActivity edit = Screens.openStarted(UserAccountAddActivity.class);
        View bank = page(edit, 0);
        EditText branch = bank.findViewById(R.id.et_user_account_open);
        // The edit page fills its fields from the server asynchronously; changing the branch
        // before that would be overwritten.
        Screens.waitFor("the account", () -> "北京海淀支行".equals(branch.getText().toString()));
        assertEquals("6222020000001234", ((EditText) bank.findViewById(R.id.et_user_account_bank_code)).getText().toString());

        branch.setText("北京朝阳支行");
        sendWithTheCode(bank);
        Screens.waitFor("the change", edit::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject changed = account("1");
        assertEquals("3", changed.get("account_type").getAsString());
        assertEquals("北京朝阳支行", changed.get("open_bank").getAsString());
        // An edit keeps the account's type and default flag and changes only the branch.
        assertEquals("1", changed.get("is_default").getAsString());
    }

    // ---- the rules the jobs rest on

    @Test
    public void aWithdrawalIsCheckedOnTheScreenAndAWrongPinIsRefused() throws Exception {
        UserMyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_user_wallet_apply_withdrawal).performClick();
        UserWithdrawalActivity withdrawal = Screens.openStarted(UserWithdrawalActivity.class);
        Screens.waitFor("the balance", () -> Screens.textOf(withdrawal, R.id.tv_user_withdrawal_extra).contains("500.00"));
        View sure = withdrawal.findViewById(R.id.tv_user_withdrawal_sure);
        EditText amount = withdrawal.findViewById(R.id.et_user_withdrawal_input);

        // With no amount typed, sure only toasts; nothing is sent.
        sure.performClick();
        assertEquals(withdrawal.getString(R.string.please_input_money), ShadowToast.getTextOfLatestToast());
        // An amount over the balance is caught while typing: the screen toasts and rewrites it to
        // the full 500.00, which pays out 500 - 5 = 495.00 after the 1% fee.
        amount.setText("800");
        assertEquals(withdrawal.getString(R.string.input_more), ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", amount.getText().toString());
        assertTrue(Screens.textOf(withdrawal, R.id.tv_user_withdrawal_real).contains("495.00"));
        // Even a valid amount needs an account before the pad opens.
        sure.performClick();
        assertEquals(withdrawal.getString(R.string.please_choose_account), ShadowToast.getTextOfLatestToast());

        chooseAccount(withdrawal, "liming_wx");
        sure.performClick();
        ShadowToast.reset();
        // Toasts are cleared just before typing, so the toast waited for can only be the server's
        // reply to this PIN.
        typePin("654321");
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("提现密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(withdrawal.isFinishing());
        JsonObject info = Screens.result("withdrawalsapply", "user_id", "2");
        // A refused withdrawal leaves the user's balance on the server at 500.00.
        assertEquals("500.00", info.get("user_fees").getAsString());
    }

    @Test
    public void aUserWithoutAPayPasswordIsSentToSetOne() {
        // User 1 has a balance of 105.00 and no pay password, so sure asks to set one instead of
        // opening the pad.
        Screens.login("13800000001");
        UserMyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_user_wallet_apply_withdrawal).performClick();
        UserWithdrawalActivity withdrawal = Screens.openStarted(UserWithdrawalActivity.class);
        Screens.waitFor("the balance", () -> Screens.textOf(withdrawal, R.id.tv_user_withdrawal_extra).contains("105.00"));
        ((EditText) withdrawal.findViewById(R.id.et_user_withdrawal_input)).setText("10");
        chooseAccount(withdrawal, "6217000000009999");
        withdrawal.findViewById(R.id.tv_user_withdrawal_sure).performClick();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(ask.getWindow().getDecorView()).contains(withdrawal.getString(R.string.set_pay_pws)));
        // Confirming the dialog starts the pay-password screen from the withdrawal screen.
        Screens.confirm();
        assertEquals(UserModifyPayPwdActivity.class.getName(),
                shadowOf(withdrawal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountIsNotAddedWithoutItsQrImageNorWithAWrongCode() throws Exception {
        UserAccountListActivity list = openAccounts();
        UserAccountAddActivity add = openWechatAccount(list);
        View wechat = page(add, 1);
        ((EditText) wechat.findViewById(R.id.et_user_account_input_ver)).setText("000000");
        wechat.findViewById(R.id.user_account_sure_add).performClick();
        assertEquals(add.getString(R.string.user_account_choose_get_code), ShadowToast.getTextOfLatestToast());

        pickQr(add, wechat);
        wechat.findViewById(R.id.user_add_account_get_ver).performClick();
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null);
        String code = StandInServer.issuedCode(PHONE, "21");
        ((EditText) wechat.findViewById(R.id.et_user_account_input_ver)).setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        wechat.findViewById(R.id.user_account_sure_add).performClick();
        Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refusal created an account; user 2 still has its two.
        assertEquals(2, accounts());
    }

    // ---- helpers

    /** Me tab, then "my balance", as the user goes; the Me page also stores the login name the codes go to. */
    private UserMyWalletActivity openWallet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        // The Me page is ready only when the balance entry exists and the login name is stored,
        // because verification codes are later sent to that name.
        Screens.waitFor("the Me page", () -> main.findViewById(R.id.tv_user_center_my_extra) != null
                && !TextUtils.isEmpty(UserInfoUtils.getUserInfo1(main, SharedPreferencesConstant.LOGIN_NAME)));
        main.findViewById(R.id.tv_user_center_my_extra).performClick();
        UserMyWalletActivity wallet = Screens.openStarted(UserMyWalletActivity.class);
        // The wallet is usable once its balance view exists.
        Screens.waitFor("the wallet", () -> wallet.findViewById(R.id.tv_user_wallet_extra) != null);
        return wallet;
    }

    private UserAccountListActivity openAccounts() {
        UserMyWalletActivity wallet = openWallet();
        Screens.topBar(wallet).moreTextView().performClick();
        UserAccountListActivity list = Screens.openStarted(UserAccountListActivity.class);
        // The list counts as loaded when the seeded default card appears.
        Screens.waitFor("the accounts", () -> rows(list).contains("6222020000001234"));
        return list;
    }

    /**
     * Opens the account list from the withdrawal screen, taps the row showing this account and
     * hands the list's result back; the withdrawal screen then shows the account.
     */
    private static void chooseAccount(UserWithdrawalActivity withdrawal, String account) {
        withdrawal.findViewById(R.id.fl_user_withdrawal_click).performClick();
        UserAccountListActivity list = Screens.openStarted(UserAccountListActivity.class);
        Screens.waitFor("the accounts", () -> rows(list).contains(account));
        List<View> rows = Screens.rows(list.getWindow().getDecorView());
        int index = 0;
        // The waitFor above guarantees a matching row; without it, an absent account would run
        // past the end and throw from get.
        while (!Screens.text(rows.get(index)).contains(account)) {
            index++;
        }
        // performItemClick positions include header views, so the data index is offset by the
        // header count.
        listView(list).performItemClick(null, listView(list).getHeaderViewsCount() + index, 0);
        assertTrue(list.isFinishing());
        Screens.returnResult(withdrawal, list);
        assertEquals(account, Screens.textOf(withdrawal, R.id.tv_user_withdrawal_to));
    }

    /**
     * Taps each digit of the PIN on the latest popup, which must be the showing pay-password pad.
     */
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
        // Subtracting '0' maps a digit to its key: '3' is 51 - 48 = 3, giving R.id.tv_psw_3; a
        // non-digit throws ArrayIndexOutOfBoundsException.
        return keys[digit - '0'];
    }

    /** On the bank-card page: asks for the code, types the one sent and taps sure. */
    private static void sendWithTheCode(View bank) {
        ShadowToast.reset();
        bank.findViewById(R.id.user_add_account_bank_get_ver).performClick();
        // Waits for both the issued code and the screen's sent toast, so the code is typed only
        // after the screen has handled the reply.
        Screens.waitFor("the verify code", () -> StandInServer.issuedCode(PHONE, "21") != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bank.findViewById(R.id.et_user_account_bink_input_ver)).setText(StandInServer.issuedCode(PHONE, "21"));
        bank.findViewById(R.id.user_account_bink_sure_add).performClick();
    }

    /** The add screen of the account list, on its WeChat page, with the account and the name typed. */
    private static UserAccountAddActivity openWechatAccount(UserAccountListActivity list) {
        Screens.topBar(list).moreTextView().performClick();
        UserAccountAddActivity add = Screens.openStarted(UserAccountAddActivity.class);
        RadioGroup tabs = add.findViewById(R.id.rg_user_account);
        // Checking the second radio moves the add screen to its WeChat page.
        tabs.check(tabs.getChildAt(1).getId());
        View wechat = page(add, 1);
        ((EditText) wechat.findViewById(R.id.et_user_account_wechat)).setText("ming_pay");
        ((EditText) wechat.findViewById(R.id.et_user_account_real_name)).setText("李明");
        return add;
    }

    /** The WeChat QR tile opens the library's picker, which hands back a picture; returns its bytes. */
    private static byte[] pickQr(UserAccountAddActivity add, View wechat) throws IOException {
        // Creates a black picture for Screens.pickPicture to hand back to the add screen, and
        // returns its bytes so the upload can be compared.
        File qr = Screens.picture("qr", Color.BLACK);
        wechat.findViewById(R.id.iv_user_account_get_cord).performClick();
        Screens.pickPicture(add, qr);
        return Files.readAllBytes(qr.toPath());
    }

    private static ListView listView(Activity activity) {
        // Each screen here has a single ListView, found by type in its window.
        return Screens.find(activity.getWindow().getDecorView(), ListView.class);
    }

    /** The row the list's adapter shows at this data position. */
    private static View row(Activity activity, int position) {
        return Screens.rows(activity.getWindow().getDecorView()).get(position);
    }

    /** What each row of the list shows, a line each. */
    private static String rows(Activity activity) {
        StringBuilder shown = new StringBuilder();
        for (View row : Screens.rows(activity.getWindow().getDecorView())) {
            // Rows are separated by newlines, so indexOf on the joined text compares the order of
            // rows.
            shown.append(Screens.text(row)).append('\n');
        }
        return shown.toString();
    }

    /** The page of the add/edit screen's pager: 0 bank card, 1 WeChat. */
    private static View page(UserAccountAddActivity add, int index) {
        ViewPager pager = add.findViewById(R.id.vp_user_account);
        // The fragment at this index exists only once the pager has built that many pages, so page
        // 1 waits for two children.
        Screens.waitFor("the page", () -> pager.getChildCount() > index);
        return add.getSupportFragmentManager().getFragments().get(index).getView();
    }

    // ---- what the server now holds

    private static JsonObject account(String accountID) {
        // The server's stored record of one account, looked up by account id.
        return Screens.result("useraccountinfo", "user_account_id", accountID);
    }

    private static int accounts() {
        JsonObject reply = Screens.ask("useraccountlist", "user_id", "2", "page", "1", "page_size", "100");
        // Counts the result array only when the reply code is 100; any other reply counts as no
        // accounts.
        return reply.get("code").getAsInt() == 100 ? reply.getAsJsonArray("result").size() : 0;
    }
}
