/*
 * Carries eight String values about a user's withdrawal setup: a user id, a password-set flag,
 * explanatory text, an account type, an account and its id, a ratio and a fee amount. Each value
 * has a plain getter and setter with no checks, and every field reads as null until set.
 */
package com.aldalix.yayixuetang.model;

public class UserWithDrawalInfo {
    private String user_id;
    /**
     * A flag kept as a string, not a boolean, so callers compare text to test it.
     */
    private String is_withdrawal_pwd;
    private String withdrawal_explain;
    private String account_type;
    private String user_account;
    private String user_account_id;
    /**
     * The ratio and user_fees are both text, so any arithmetic on them needs parsing first. new
     * BigDecimal throws NullPointerException on null and NumberFormatException on non-numeric
     * text.
     */
    private String withdrawal_ratio;
    private String user_fees;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_withdrawal_pwd() {
        return is_withdrawal_pwd;
    }

    public void setIs_withdrawal_pwd(String is_withdrawal_pwd) {
        this.is_withdrawal_pwd = is_withdrawal_pwd;
    }

    public String getWithdrawal_explain() {
        return withdrawal_explain;
    }

    public void setWithdrawal_explain(String withdrawal_explain) {
        this.withdrawal_explain = withdrawal_explain;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_account_id() {
        return user_account_id;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }

    public String getWithdrawal_ratio() {
        return withdrawal_ratio;
    }

    public void setWithdrawal_ratio(String withdrawal_ratio) {
        this.withdrawal_ratio = withdrawal_ratio;
    }

    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }
}
