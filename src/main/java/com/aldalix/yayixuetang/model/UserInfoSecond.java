/*
 * Holds a flat set of user-profile values as mutable String fields, each with a plain getter and
 * setter and no other logic. Nothing is validated, parsed or defaulted. Counts, flags, times and
 * identifiers are all kept as text, so callers must convert them themselves, and any field never
 * set reads back as null. The class has only the implicit no-argument constructor, so an instance
 * is filled field by field through the setters. The order of those calls does not matter, because
 * no setter reads or changes another field.
 */
package com.aldalix.yayixuetang.model;

/**
 * There is no equals, hashCode or toString override, so two instances holding the same values are
 * still unequal under equals and print with the default object identity.
 */
public class UserInfoSecond {
    private String user_id;

    private String nick_name;

    private String head_img;

    private String account_num_id;


    /**
     * This count and the others, from fans_count to wait_receiving_count, are strings, so
     * comparing or summing them needs parsing first. Integer.parseInt throws NumberFormatException
     * on empty or non-numeric text.
     */
    private String video_count;
    /**
     * Kept exactly as the text it was given; no date parsing or time-zone handling happens in this
     * class.
     */
    private String member_expiration_time;
    /**
     * is_member, is_teacher, is_business and is_shop are strings rather than booleans, so a test
     * must compare text. Calling equals on a constant with the field as argument returns false
     * instead of throwing when the field is null.
     */
    private String is_member;
    private String audit_state;
    private String customer_service_tel;

    private String un_read_num;
    private String is_teacher;
    private String withdrawal_pwd;
    //钱包冻结金额
    private String freeze_fees;

    private String rong_yun_token;
    private String store_type;
    private String business_id;
    private String shop_id;

    private String fans_count;

    private String follow_count;
    private String collect_count;
    /**
     * The three wait_ counts are separate strings; any total over them must be computed by the
     * caller after parsing each one.
     */
    private String wait_payment_count;
    private String wait_deliver_count;
    private String wait_receiving_count;
    private String is_business;
    private String is_shop;

    private String teacher_url;

    /**
     * Each accessor below only reads or replaces its own field, and a setter accepts null and
     * overwrites any earlier value.
     */
    public String getTeacher_url() {
        return teacher_url;
    }

    public void setTeacher_url(String teacher_url) {
        this.teacher_url = teacher_url;
    }

    public String getIs_shop() {
        return is_shop;
    }

    public void setIs_shop(String is_shop) {
        this.is_shop = is_shop;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    public String getWait_receiving_count() {
        return wait_receiving_count;
    }

    public void setWait_receiving_count(String wait_receiving_count) {
        this.wait_receiving_count = wait_receiving_count;
    }

    public String getWait_deliver_count() {
        return wait_deliver_count;
    }

    public void setWait_deliver_count(String wait_deliver_count) {
        this.wait_deliver_count = wait_deliver_count;
    }

    public String getWait_payment_count() {
        return wait_payment_count;
    }

    public void setWait_payment_count(String wait_payment_count) {
        this.wait_payment_count = wait_payment_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public String getRong_yun_token() {
        return rong_yun_token;
    }

    public void setRong_yun_token(String rong_yun_token) {
        this.rong_yun_token = rong_yun_token;
    }

    public String getFreeze_fees() {
        return freeze_fees;
    }

    public void setFreeze_fees(String freeze_fees) {
        this.freeze_fees = freeze_fees;
    }

    public String getWithdrawal_pwd() {
        return withdrawal_pwd;
    }

    public void setWithdrawal_pwd(String withdrawal_pwd) {
        this.withdrawal_pwd = withdrawal_pwd;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public String getUn_read_num() {
        return un_read_num;
    }

    public void setUn_read_num(String un_read_num) {
        this.un_read_num = un_read_num;
    }

    public String getCustomer_service_tel() {
        return customer_service_tel;
    }

    public void setCustomer_service_tel(String customer_service_tel) {
        this.customer_service_tel = customer_service_tel;
    }

    public String getMember_expiration_time() {
        return member_expiration_time;
    }

    public void setMember_expiration_time(String member_expiration_time) {
        this.member_expiration_time = member_expiration_time;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(String audit_state) {
        this.audit_state = audit_state;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public String getAccount_num_id() {
        return account_num_id;
    }

    public void setAccount_num_id(String account_num_id) {
        this.account_num_id = account_num_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
