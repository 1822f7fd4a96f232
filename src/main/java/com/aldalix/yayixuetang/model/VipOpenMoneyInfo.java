/*
 * Describes one membership option as String values (a pay type, title, price, day count, id and
 * two times) plus a boolean check flag. Prices and day counts are text, so sorting or totalling
 * options needs parsing first. Every String field reads as null until set.
 */
package com.aldalix.yayixuetang.model;

public class VipOpenMoneyInfo {
    private String payType;
    private String memberGradeTitle;
    private String memberGradePrice;
    private String memberGradeDays;
    private String memberGradeID;
    /**
     * A primitive boolean, so it starts false on every new instance and can never be null, unlike
     * the String fields; setCheck is the only way to change it.
     */
    private boolean check;
    private String memberTime;
    private String memberEndTime;

    public String getMemberGradeDays() {
        return memberGradeDays;
    }

    public void setMemberGradeDays(String memberGradeDays) {
        this.memberGradeDays = memberGradeDays;
    }

    public String getMemberGradePrice() {
        return memberGradePrice;
    }

    public void setMemberGradePrice(String memberGradePrice) {
        this.memberGradePrice = memberGradePrice;
    }

    public String getMemberGradeTitle() {
        return memberGradeTitle;
    }

    public void setMemberGradeTitle(String memberGradeTitle) {
        this.memberGradeTitle = memberGradeTitle;
    }

    public String getMemberGradeID() {
        return memberGradeID;
    }

    public void setMemberGradeID(String memberGradeID) {
        this.memberGradeID = memberGradeID;
    }

    /**
     * Uses the is prefix that JavaBeans applies to boolean getters, so bean-based tools see a
     * property named check.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getMemberTime() {
        return memberTime;
    }

    public void setMemberTime(String memberTime) {
        this.memberTime = memberTime;
    }

    public String getMemberEndTime() {
        return memberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
