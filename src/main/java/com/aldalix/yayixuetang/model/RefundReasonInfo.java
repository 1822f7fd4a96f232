/*
 * Holds a refund reason as an ID and a text; getResult and setResult are the accessors for
 * set_reason.
 */
package com.aldalix.yayixuetang.model;

/**
 * 退款原因Model
 * 
 */
public class RefundReasonInfo {

	private String set_id;

	private String set_reason;
	
	public String getSet_id() {
		return set_id;
	}

	public void setSet_id(String set_id) {
		this.set_id = set_id;
	}

	public String getResult() {
		return set_reason;
	}

	public void setResult(String set_reason) {
		this.set_reason = set_reason;
	}

	

}
