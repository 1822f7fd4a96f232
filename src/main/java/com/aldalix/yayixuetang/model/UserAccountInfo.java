/*
 * Carries account data as plain strings: one money-change record, the details of a payout account,
 * and income, expenditure and frozen totals. Every amount, flag and time is kept as text exactly
 * as set, so callers must parse or compare it themselves, and null means the value was never set.
 * The class is also the element type of its own list field, so one instance can wrap many records
 * while each element fills only the fields it was given.
 */
package com.aldalix.yayixuetang.model;

import java.util.ArrayList;

public class UserAccountInfo {
	private String code_url;// 图标地址
	/**
	 * Amounts are strings, so "10" and "10.00" are unequal under equals. Convert them to a number
	 * before any arithmetic or comparison.
	 */
	private String user_fess;//交易金额
	private String change_type;// 提现类型
	private String memo;// 备注
	private String is_income;// 1 收入 2 支出
	private String account_balance;// 账户余额
	private String account_change_fees;// 账户 提现金额
	private String log_desc; // 提现描述或者积分描述
	private String log_title;// 提现标题
	private String log_id;// 提现订单编号

	/**
	 * Holds nested records of the same type. The setter keeps the caller's list reference and the
	 * getter returns that same list, so a change made through either side is seen by both. The
	 * list is null until set.
	 */
	private ArrayList<UserAccountInfo> accountchangerecord_list;// 列表

	public String getCode_url() {
		return code_url;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}

	public String getUser_fess() {
		return user_fess;
	}

	public void setUser_fess(String user_fess) {
		this.user_fess = user_fess;
	}

	public String getChange_type() {
		return change_type;
	}

	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getIs_income() {
		return is_income;
	}

	public void setIs_income(String is_income) {
		this.is_income = is_income;
	}

	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}

	public String getAccount_change_fees() {
		return account_change_fees;
	}

	public void setAccount_change_fees(String account_change_fees) {
		this.account_change_fees = account_change_fees;
	}

	public String getLog_desc() {
		return log_desc;
	}

	public void setLog_desc(String log_desc) {
		this.log_desc = log_desc;
	}

	public String getLog_title() {
		return log_title;
	}

	public void setLog_title(String log_title) {
		this.log_title = log_title;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public ArrayList<UserAccountInfo> getAccountchangerecord_list() {
		return accountchangerecord_list;
	}

	public void setAccountchangerecord_list(
			ArrayList<UserAccountInfo> accountchangerecord_list) {
		this.accountchangerecord_list = accountchangerecord_list;
	}

	/**
	 * The fields from here on describe a payout account and account totals. Nothing links them to
	 * the record fields above, so one instance may carry either group or both.
	 */
	private String user_id;
	private String card_master;// 持卡人
	private String add_time;// 时间
	private String account_type;// 账号类型
	private String user_account;// 支付宝账号 | 银行卡账号
	private String user_account_id;// 账号流水号
	private String open_bank;// 开户行省份
	private String bank_name;// 开户行名字
	/**
	 * is_default has no fixed encoding in this class. It is stored and returned exactly as given,
	 * so its marker values come from whatever code fills it.
	 */
	private String is_default;
	private String expenditure_fess; // 账户支出
	private String income_fess; // 账户收入
	/**
	 * The three totals are independent strings. Balance is never derived from income, expenditure
	 * or frozen amounts here, so the four values can disagree if they are set separately.
	 */
	private String freeze_fess; // 账户冻结

	public String getExpenditure_fess() {
		return expenditure_fess;
	}

	public void setExpenditure_fess(String expenditure_fess) {
		this.expenditure_fess = expenditure_fess;
	}

	public String getIncome_fess() {
		return income_fess;
	}

	public void setIncome_fess(String income_fess) {
		this.income_fess = income_fess;
	}

	public String getFreeze_fess() {
		return freeze_fess;
	}

	public void setFreeze_fess(String freeze_fess) {
		this.freeze_fess = freeze_fess;
	}

	public String getOpen_bank() {
		return open_bank;
	}

	public void setOpen_bank(String open_bank) {
		this.open_bank = open_bank;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCard_master() {
		return card_master;
	}

	public void setCard_master(String card_master) {
		this.card_master = card_master;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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

}
