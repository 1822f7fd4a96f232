/*
 * Stand-in for the backend's interfaces of the wallet: the balance with the statement of a date, the
 * withdrawal (checked against the pay password, it moves the amount from the balance to the frozen
 * amount and adds a statement row), the user's withdrawal accounts (bank cards and WeChat accounts
 * with a payment QR image, added and edited with a verify code of oper_type 21) and the bank names.
 * Part of the backend stand-in (StandInServer); replies are what the app's UserInfoManager reads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.AccountChange;
import server.Data.Bank;
import server.Data.User;
import server.Data.UserAccount;
import server.Data.Withdrawal;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.StandInServer.Upload;

final class Wallet {

    /** account_type of a withdrawal account. */
    private static final String WECHAT = "2";
    private static final String BANK_CARD = "3";

    private Wallet() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("accountchangerecordlist", Wallet::accountChangeRecordList);
        interfaces.put("withdrawalsapply", Wallet::withdrawalsApply);
        interfaces.put("addwithdrawalsinfo", Wallet::addWithdrawalsInfo);
        interfaces.put("useraccountlist", Wallet::userAccountList);
        interfaces.put("setdefaultaccount", Wallet::setDefaultAccount);
        interfaces.put("deluseraccountinfo", Wallet::delUserAccountInfo);
        interfaces.put("useraccountinfo", Wallet::userAccountInfo);
        interfaces.put("adduseraccountinfo", Wallet::addUserAccountInfo);
        interfaces.put("edituseraccountinfo", Wallet::editUserAccountInfo);
        interfaces.put("banklist", Wallet::bankList);
    }

    /**
     * The balance and frozen amount, the income and expense of the date time_str (yyyy-MM-dd, today if
     * empty) and that date's statement rows, newest first, page by page. A date without rows is still
     * 100: the app shows the balance over an empty list.
     */
    static Reply accountChangeRecordList(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.noData("用户不存在");
        }
        String date = request.get("time_str").isEmpty() ? LocalDate.now().toString() : request.get("time_str");
        List<AccountChange> rows = new ArrayList<>();
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal expense = BigDecimal.ZERO;
        for (AccountChange change : data.account_changes) {
            if (change.user_id.equals(user.user_id) && change.add_time.startsWith(date + " ")) {
                rows.add(change);
                BigDecimal amount = money(change.account_change_fees).abs();
                if ("1".equals(change.is_income)) {
                    income = income.add(amount);
                } else {
                    expense = expense.add(amount);
                }
            }
        }
        rows.sort((a, b) -> b.add_time.compareTo(a.add_time));
        JsonObject result = new JsonObject();
        result.addProperty("user_fess", user.user_fees);
        result.addProperty("freeze_fess", user.freeze_fees);
        result.addProperty("income_fess", text(income));
        result.addProperty("expenditure_fess", text(expense));
        JsonArray list = new JsonArray();
        for (AccountChange change : StartAndLogin.page(rows, request)) {
            JsonObject item = new JsonObject();
            item.addProperty("log_id", change.log_id);
            item.addProperty("log_title", change.log_title);
            item.addProperty("log_desc", change.log_desc);
            item.addProperty("is_income", change.is_income);
            item.addProperty("account_change_fees", change.account_change_fees);
            item.addProperty("account_balance", change.account_balance);
            item.addProperty("add_time", change.add_time);
            list.add(item);
        }
        result.add("accountchangerecord_list", list);
        return Reply.ok("获取成功", result);
    }

    /** What the withdrawal page shows: the balance, the fee ratio, the explanation, whether a pay password is set. */
    static Reply withdrawalsApply(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.noData("用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.user_id);
        result.addProperty("user_fees", user.user_fees);
        result.addProperty("withdrawal_ratio", data.withdrawal_settings.withdrawal_ratio);
        result.addProperty("withdrawal_explain", data.withdrawal_settings.withdrawal_explain);
        result.addProperty("is_withdrawal_pwd", user.withdrawal_pwd.isEmpty() ? "0" : "1");
        UserAccount account = defaultAccount(data, user.user_id);
        result.addProperty("user_account_id", account == null ? "" : account.user_account_id);
        result.addProperty("account_type", account == null ? "" : account.account_type);
        result.addProperty("user_account", account == null ? "" : account.user_account);
        return Reply.ok("获取成功", result);
    }

    /**
     * A withdrawal to one of the user's accounts, with the pay password as the app sends it
     * (MD5(MD5(pin)), as it was set): the amount leaves the balance for the frozen amount, waiting to
     * be paid out less the fee, and the statement gets a row.
     */
    static Reply addWithdrawalsInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.refused("用户不存在");
        }
        UserAccount account = account(data, request.get("user_account_id"));
        if (account == null || !account.user_id.equals(user.user_id)) {
            return Reply.refused("请选择提现账户");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.get("withdrawals_amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return Reply.refused("请输入正确的提现金额");
        }
        BigDecimal balance = money(user.user_fees);
        if (amount.compareTo(balance) > 0) {
            return Reply.refused("余额不足");
        }
        if (user.withdrawal_pwd.isEmpty()) {
            return Reply.refused("请先设置提现密码");
        }
        if (!user.withdrawal_pwd.equals(request.get("withdrawal_pwd"))) {
            return Reply.refused("提现密码错误");
        }
        BigDecimal fee = amount.multiply(money(data.withdrawal_settings.withdrawal_ratio))
                .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        user.user_fees = text(balance.subtract(amount));
        user.freeze_fees = text(money(user.freeze_fees).add(amount));

        Withdrawal withdrawal = new Withdrawal();
        withdrawal.withdrawals_id = String.valueOf(data.withdrawals.size() + 1);
        withdrawal.user_id = user.user_id;
        withdrawal.user_account_id = account.user_account_id;
        withdrawal.withdrawals_amount = text(amount);
        withdrawal.withdrawals_fees = text(fee);
        withdrawal.state = "1";
        withdrawal.add_time = Data.now();
        data.withdrawals.add(withdrawal);

        AccountChange change = new AccountChange();
        int id = 0;
        for (AccountChange each : data.account_changes) {
            id = Math.max(id, Integer.parseInt(each.log_id));
        }
        change.log_id = String.valueOf(id + 1);
        change.user_id = user.user_id;
        change.log_title = "提现申请";
        String to = WECHAT.equals(account.account_type) ? "微信 " + account.user_account
                : account.bank_name + " 尾号" + account.user_account.substring(Math.max(0, account.user_account.length() - 4));
        change.log_desc = "提现至" + to + "，手续费" + text(fee);
        change.is_income = "2";
        change.account_change_fees = "-" + text(amount);
        change.account_balance = user.user_fees;
        change.add_time = withdrawal.add_time;
        data.account_changes.add(change);
        return Reply.ok("提现申请已提交");
    }

    /** The user's withdrawal accounts, the default first, then the newest; 101 when there are none. */
    static Reply userAccountList(Data data, Request request) {
        String userID = request.get("user_id");
        List<UserAccount> accounts = new ArrayList<>();
        for (UserAccount account : data.user_accounts) {
            if (account.user_id.equals(userID)) {
                accounts.add(account);
            }
        }
        accounts.sort((a, b) -> {
            int byDefault = b.is_default.compareTo(a.is_default);
            return byDefault != 0 ? byDefault
                    : Integer.compare(Integer.parseInt(b.user_account_id), Integer.parseInt(a.user_account_id));
        });
        List<UserAccount> page = StartAndLogin.page(accounts, request);
        if (page.isEmpty()) {
            return Reply.noData("暂无提现账户");
        }
        JsonArray list = new JsonArray();
        for (UserAccount account : page) {
            list.add(accountItem(account));
        }
        return Reply.ok("获取成功", list);
    }

    static Reply setDefaultAccount(Data data, Request request) {
        UserAccount chosen = account(data, request.get("user_account_id"));
        if (chosen == null || !chosen.user_id.equals(request.get("user_id"))) {
            return Reply.refused("账户不存在");
        }
        makeDefault(data, chosen);
        return Reply.ok("设置成功");
    }

    static Reply delUserAccountInfo(Data data, Request request) {
        UserAccount account = account(data, request.get("user_account_id"));
        if (account == null || !account.user_id.equals(request.get("user_id"))) {
            return Reply.refused("账户不存在");
        }
        data.user_accounts.remove(account);
        return Reply.ok("删除成功");
    }

    static Reply userAccountInfo(Data data, Request request) {
        UserAccount account = account(data, request.get("user_account_id"));
        if (account == null) {
            return Reply.noData("账户不存在");
        }
        return Reply.ok("获取成功", accountItem(account));
    }

    /** A new account of the user, with a verify code of oper_type 21 sent to the user's phone. */
    static Reply addUserAccountInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.refused("用户不存在");
        }
        String type = request.get("account_type");
        Upload codeImage = request.files.get("code_img");
        Reply refused = checkAccount(type, request, WECHAT.equals(type) && codeImage == null);
        if (refused != null) {
            return refused;
        }
        if (!data.takeCode(user.login_name, "21", request.get("verify_code"))) {
            return Reply.refused("验证码错误");
        }
        UserAccount account = new UserAccount();
        int id = 0;
        for (UserAccount each : data.user_accounts) {
            id = Math.max(id, Integer.parseInt(each.user_account_id));
        }
        account.user_account_id = String.valueOf(id + 1);
        account.user_id = user.user_id;
        account.is_default = "0";
        account.add_time = Data.now();
        fill(data, account, type, request, codeImage);
        data.user_accounts.add(account);
        if ("1".equals(request.get("is_default"))) {
            makeDefault(data, account);
        }
        return Reply.ok("添加成功");
    }

    /**
     * Changes one of the user's accounts, with a verify code of oper_type 21. An empty account_type
     * keeps the account's type; without a new code_img the QR image stays.
     */
    static Reply editUserAccountInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        UserAccount account = account(data, request.get("user_account_id"));
        if (user == null || account == null || !account.user_id.equals(user.user_id)) {
            return Reply.refused("账户不存在");
        }
        String type = request.get("account_type").isEmpty() ? account.account_type : request.get("account_type");
        Upload codeImage = request.files.get("code_img");
        Reply refused = checkAccount(type, request, WECHAT.equals(type) && codeImage == null && account.code_url.isEmpty());
        if (refused != null) {
            return refused;
        }
        if (!data.takeCode(user.login_name, "21", request.get("verify_code"))) {
            return Reply.refused("验证码错误");
        }
        fill(data, account, type, request, codeImage);
        if ("1".equals(request.get("is_default"))) {
            makeDefault(data, account);
        } else {
            account.is_default = "0";
        }
        return Reply.ok("修改成功");
    }

    static Reply bankList(Data data, Request request) {
        if (data.banks.isEmpty()) {
            return Reply.noData("暂无数据");
        }
        JsonArray list = new JsonArray();
        for (Bank bank : data.banks) {
            JsonObject item = new JsonObject();
            item.addProperty("bank_name", bank.bank_name);
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    // ---- accounts

    private static Reply checkAccount(String type, Request request, boolean noCodeImage) {
        if (!WECHAT.equals(type) && !BANK_CARD.equals(type)) {
            return Reply.refused("账户类型错误");
        }
        if (BANK_CARD.equals(type) && request.get("bank_name").isEmpty()) {
            return Reply.refused("请输入开户银行");
        }
        if (request.get("user_account").isEmpty()) {
            return Reply.refused(BANK_CARD.equals(type) ? "请输入银行卡号" : "请输入微信号");
        }
        if (BANK_CARD.equals(type) && request.get("open_bank").isEmpty()) {
            return Reply.refused("请输入开户行");
        }
        if (request.get("card_master").isEmpty()) {
            return Reply.refused("请输入真实姓名");
        }
        if (noCodeImage) {
            return Reply.refused("请上传微信收款码");
        }
        return null;
    }

    private static void fill(Data data, UserAccount account, String type, Request request, Upload codeImage) {
        account.account_type = type;
        account.user_account = request.get("user_account");
        account.card_master = request.get("card_master");
        boolean bank = BANK_CARD.equals(type);
        account.bank_name = bank ? request.get("bank_name") : "";
        account.open_bank = bank ? request.get("open_bank") : "";
        if (bank) {
            account.code_url = "";
        } else if (codeImage != null) {
            account.code_url = data.storeUpload(codeImage);
        }
    }

    private static void makeDefault(Data data, UserAccount chosen) {
        for (UserAccount account : data.user_accounts) {
            if (account.user_id.equals(chosen.user_id)) {
                account.is_default = account == chosen ? "1" : "0";
            }
        }
    }

    private static UserAccount account(Data data, String accountID) {
        for (UserAccount account : data.user_accounts) {
            if (account.user_account_id.equals(accountID)) {
                return account;
            }
        }
        return null;
    }

    private static UserAccount defaultAccount(Data data, String userID) {
        for (UserAccount account : data.user_accounts) {
            if (account.user_id.equals(userID) && "1".equals(account.is_default)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject accountItem(UserAccount account) {
        JsonObject item = new JsonObject();
        item.addProperty("user_account_id", account.user_account_id);
        item.addProperty("user_id", account.user_id);
        item.addProperty("account_type", account.account_type);
        item.addProperty("user_account", account.user_account);
        item.addProperty("card_master", account.card_master);
        item.addProperty("bank_name", account.bank_name);
        item.addProperty("open_bank", account.open_bank);
        item.addProperty("code_url", account.code_url);
        item.addProperty("is_default", account.is_default);
        item.addProperty("add_time", account.add_time);
        return item;
    }

    // ---- money, kept as text with two decimals

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
