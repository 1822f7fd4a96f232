/*
 * Holds invite data as three strings: an image, an invite count and an already-invited count, all
 * read and written as is. It does not implement Serializable, unlike GoodsInfo and OrderInfo.
 */
package com.aldalix.yayixuetang.model;

/**
 * 邀请信息Model
 * 
 */
public class InviteInformationInfo {

	private String inviteImg;
	
	private String inviteNum;
	
	private String alreadyInviteNum;

	public String getAlreadyInviteNum() {
		return alreadyInviteNum;
	}

	public void setAlreadyInviteNum(String alreadyInviteNum) {
		this.alreadyInviteNum = alreadyInviteNum;
	}

	public String getInviteImg() {
		return inviteImg;
	}

	public void setInviteImg(String inviteImg) {
		this.inviteImg = inviteImg;
	}

	public String getInviteNum() {
		return inviteNum;
	}

	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
	}
	
	
}
