/*
 * Holds a user's verification data as strings: name, card number, phone, both idCard sides, audit
 * state and the reason a check did not pass. Nothing validates or links these values, so
 * noPassReason can be set whatever auditState holds.
 */
package com.aldalix.yayixuetang.model;

public class UserAuthInfo {
	
	private String userAuthID;
	
	private String realName;
	
	private String cardNO;
	
	private String phoneNumber;
	
	private String idCardFront;
	
	private String idCardBack;
	
	private String noPassReason;

	public String getIdCardBack() {
		return idCardBack;
	}

	public void setIdCardBack(String idCardBack) {
		this.idCardBack = idCardBack;
	}

	public String getIdCardFront() {
		return idCardFront;
	}

	public void setIdCardFront(String idCardFront) {
		this.idCardFront = idCardFront;
	}

	/**
	 * auditState is declared among the accessors but is an ordinary field like the others. Its
	 * allowed values are not constrained anywhere in this class.
	 */
	private String auditState;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getNoPassReason() {
		return noPassReason;
	}

	public void setNoPassReason(String noPassReason) {
		this.noPassReason = noPassReason;
	}

	public String getUserAuthID() {
		return userAuthID;
	}

	public void setUserAuthID(String userAuthID) {
		this.userAuthID = userAuthID;
	}
}
