/*
 * Carries user data as a flat set of string fields: profile, membership, counts of videos, goods,
 * fans and follows, addresses, store and business audit details, account values and a messaging
 * token. Many facts appear under both a camelCase and a snake_case name, such as userID and
 * user_id or freezeFees and freeze_fees. Each such pair is two separate fields, so a value set
 * through one accessor is never seen through the other, and a reader must use the accessor the
 * writer used. Every field starts null and every setter stores its argument without checks.
 * user_list lets one instance hold a list of further UserInfo objects.
 */
package com.aldalix.yayixuetang.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping any field changes that value, and instances serialized before the change then fail
 * to deserialize.
 */
public class UserInfo implements Serializable {

	/**
	 * userID and user_id are independent fields, and the code never copies one into the other.
	 */
	private String userID;

	/**
	 * The membership flag and its expiry are kept as text and never compared in this class. Any
	 * expiry check must parse memberExpirationTime in the format its caller uses.
	 */
	private String isMember;

	private String memberExpirationTime;

	private String loginName;

	private String headImg;

	private String nickName;

	private String accountNumID;

	private String isUse;

	/**
	 * videoCount and video_count are distinct counters, as are fansCount/fans_count and
	 * followCount/follow_count further down.
	 */
	private String videoCount;

	private String customerPhone;

	/**
	 * unRead and unReadNum are two separate fields with separate accessors.
	 */
	private String unRead;

	private String isHaveSys;

	private String teacherUrl;

	private String isTeacher;

	/**
	 * Counts are strings, so "9" sorts after "10" in text order. Parse them to numbers before
	 * comparing or adding.
	 */
	private String goods_count;// 商品数量

	private String video_count;// 视频数量

	private String video_collect_num;// 视频被搜藏

	private String video_play_num;// 视频被播放

	private String fans_count;// 被关联

	private String follow_count;// 关联

	private String is_follow;// 是否关注

	/**
	 * user_id, nick_name, head_img and is_teacher match userID, nickName, headImg and isTeacher
	 * only by name; each field keeps its own value.
	 */
	private String user_id;

	private String telphone;

	private String city_id;

	private String district_id;

	private String user_address_id;

	/**
	 * puser_id and relation_id are stored exactly as given, and nothing in this class resolves
	 * them to other UserInfo objects.
	 */
	private String puser_id;

	private String regist_time;

	private String relation_id;

	private String is_written_off;

	/**
	 * store_type is separate from storeType, so setting store_type leaves getStoreType unchanged.
	 */
	private String user_type;

	private String store_type;

	private String nick_name;

	private String head_img;

	private String is_teacher;

	/**
	 * business_id and businessID are different fields, and so are shop_id and shopID.
	 */
	private String business_id;

	private String real_name;

	private String province_id;

	/**
	 * Money values such as contribution_fees and commission_amount are strings. Parsed into double
	 * they lose exactness: 0.1 + 0.2 gives 0.30000000000000004. BigDecimal keeps cents exact.
	 */
	private String contribution_fees;

	private String open_count;

	private String invite_count;

	private String commission_amount;

	/**
	 * The setter keeps the given list reference and the getter returns it, so both sides see later
	 * changes. The list may be null, and when present it is serialized along with every element.
	 */
	private ArrayList<UserInfo> user_list;

	/**
	 * audit_state, business_audit_state, businessAuditState, auditState and shopAuditState are all
	 * separate fields. No accessor falls back from one to another.
	 */
	private String audit_state;
	private String no_pass_reason;
	private String audit_time;
	private String business_audit_state;

	private String is_can_add;

	/**
	 * withdrawal_pwd and withdrawalPwd are two plain string fields with their own accessors. Like
	 * every other field, both are part of the serialized form.
	 */
	private String withdrawal_pwd;

	/**
	 * account_num_id is separate from accountNumID.
	 */
	private String account_num_id;

	/**
	 * rong_yun_token/rongYunToken and freeze_fees/freezeFees are further independent pairs. Which
	 * field of a pair is filled depends only on the code that populates the object.
	 */
	private String rong_yun_token;

	private String freeze_fees;

	public String getRegist_time() {
		return regist_time;
	}

	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}

	public String getIs_can_add() {
		return is_can_add;
	}

	public void setIs_can_add(String is_can_add) {
		this.is_can_add = is_can_add;
	}

	public String getAccount_num_id() {
		return account_num_id;
	}

	public void setAccount_num_id(String account_num_id) {
		this.account_num_id = account_num_id;
	}

	public String getWithdrawal_pwd() {
		return withdrawal_pwd;
	}

	public void setWithdrawal_pwd(String withdrawal_pwd) {
		this.withdrawal_pwd = withdrawal_pwd;
	}

	public String getShopAuditState() {
		return shopAuditState;
	}

	public void setShopAuditState(String shopAuditState) {
		this.shopAuditState = shopAuditState;
	}

	/**
	 * This field is declared after its accessors; declaration order has no effect on behavior.
	 */
	private String shopAuditState;

	private String code_url;// 推广二维码地址

	public String getCode_url() {
		return code_url;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}

	public String getContribution_fees() {
		return contribution_fees;
	}

	public void setContribution_fees(String contribution_fees) {
		this.contribution_fees = contribution_fees;
	}

	public String getOpen_count() {
		return open_count;
	}

	public void setOpen_count(String open_count) {
		this.open_count = open_count;
	}

	public String getInvite_count() {
		return invite_count;
	}

	public void setInvite_count(String invite_count) {
		this.invite_count = invite_count;
	}

	public String getCommission_amount() {
		return commission_amount;
	}

	public void setCommission_amount(String commission_amount) {
		this.commission_amount = commission_amount;
	}

	public ArrayList<UserInfo> getUser_list() {
		return user_list;
	}

	public void setUser_list(ArrayList<UserInfo> user_list) {
		this.user_list = user_list;
	}

	public String getBusiness_audit_state() {
		return business_audit_state;
	}

	public void setBusiness_audit_state(String business_audit_state) {
		this.business_audit_state = business_audit_state;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getMedical_business_license() {
		return medical_business_license;
	}

	public void setMedical_business_license(String medical_business_license) {
		this.medical_business_license = medical_business_license;
	}

	public String getBusiness_license() {
		return business_license;
	}

	public void setBusiness_license(String business_license) {
		this.business_license = business_license;
	}

	public String getBack_card() {
		return back_card;
	}

	public void setBack_card(String back_card) {
		this.back_card = back_card;
	}

	public String getFront_card() {
		return front_card;
	}

	public void setFront_card(String front_card) {
		this.front_card = front_card;
	}

	public String getAudit_state() {
		return audit_state;
	}

	public void setAudit_state(String audit_state) {
		this.audit_state = audit_state;
	}

	public String getNo_pass_reason() {
		return no_pass_reason;
	}

	public void setNo_pass_reason(String no_pass_reason) {
		this.no_pass_reason = no_pass_reason;
	}

	public String getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(String audit_time) {
		this.audit_time = audit_time;
	}

	/**
	 * The license and card fields hold whatever string the caller sets. Nothing in this class
	 * checks their format or presence.
	 */
	private String shop_id;
	private String medical_business_license;// 医疗营业执照
	private String business_license; // 营业执照
	private String back_card;// 银行卡背面
	private String front_card;// 银行卡正面

	/**
	 * tel, telphone and customerPhone are three separate phone fields and may hold different
	 * values.
	 */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	/**
	 * The province, city and district ids are independent strings. Nothing enforces that the
	 * district lies in the city or the city in the province.
	 */
	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getUser_address_id() {
		return user_address_id;
	}

	public void setUser_address_id(String user_address_id) {
		this.user_address_id = user_address_id;
	}

	public String getBusinessAuditState() {
		return businessAuditState;
	}

	public void setBusinessAuditState(String businessAuditState) {
		this.businessAuditState = businessAuditState;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getIsShop() {
		return isShop;
	}

	public void setIsShop(String isShop) {
		this.isShop = isShop;
	}

	public String getIsBusiness() {
		return isBusiness;
	}

	public void setIsBusiness(String isBusiness) {
		this.isBusiness = isBusiness;
	}

	public String getWaitReceivingCount() {
		return waitReceivingCount;
	}

	public void setWaitReceivingCount(String waitReceivingCount) {
		this.waitReceivingCount = waitReceivingCount;
	}

	public String getWaitDeliverCount() {
		return waitDeliverCount;
	}

	public void setWaitDeliverCount(String waitDeliverCount) {
		this.waitDeliverCount = waitDeliverCount;
	}

	public String getWaitPaymentCount() {
		return waitPaymentCount;
	}

	public void setWaitPaymentCount(String waitPaymentCount) {
		this.waitPaymentCount = waitPaymentCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getRongYunToken() {
		return rongYunToken;
	}

	public void setRongYunToken(String rongYunToken) {
		this.rongYunToken = rongYunToken;
	}

	public String getFreezeFees() {
		return freezeFees;
	}

	public void setFreezeFees(String freezeFees) {
		this.freezeFees = freezeFees;
	}

	public String getWithdrawalPwd() {
		return withdrawalPwd;
	}

	public void setWithdrawalPwd(String withdrawalPwd) {
		this.withdrawalPwd = withdrawalPwd;
	}

	private String businessAuditState;

	/**
	 * city_name is kept apart from city_id, so the two can disagree if only one is updated.
	 * Address fields share this object with the profile fields.
	 */
	private String city_name;
	private String consignee;
	private String address_detail;
	private String is_default;
	private String isShop;
	/**
	 * isBusiness is compared as a string, so callers must match its value exactly; for example,
	 * "02" or " 2" would not equal "2".
	 */
	private String isBusiness;// 1：不是商家 2 是商家 3 已经申请商家

	// 待收货数
	private String waitReceivingCount;
	// 待发货数
	private String waitDeliverCount;
	// 待付款
	private String waitPaymentCount;
	// 搜藏
	private String collectCount;
	// 粉丝数
	private String fansCount;
	// 关注数
	private String followCount;
	// 店铺id
	private String shopID;
	// 商家id
	private String businessID;
	// 商家类型
	private String storeType;
	// 未读消息数
	private String unReadNum;
	// 融云token
	private String rongYunToken;
	// 冻结资金
	private String freezeFees;

	private String withdrawalPwd;

	// 搜索转换方法的类型
	private String change_type;

	/**
	 * auser_id is stored as given and is separate from user_id and puser_id.
	 */
	private String auser_id;

	public String getChange_type() {
		return change_type;
	}

	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}

	public String getAuser_id() {
		return auser_id;
	}

	public void setAuser_id(String auser_id) {
		this.auser_id = auser_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getStore_type() {
		return store_type;
	}

	public void setStore_type(String store_type) {
		this.store_type = store_type;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getPuser_id() {
		return puser_id;
	}

	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	public String getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	private String auditState;

	public String getIsMember() {
		return isMember;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public String getMemberExpirationTime() {
		return memberExpirationTime;
	}

	public void setMemberExpirationTime(String memberExpirationTime) {
		this.memberExpirationTime = memberExpirationTime;
	}

	public String getAccountNumID() {
		return accountNumID;
	}

	public void setAccountNumID(String accountNumID) {
		this.accountNumID = accountNumID;
	}

	/**
	 * isUse, isHaveSys, isTeacher and the other is-flags are text with no encoding defined in this
	 * class. Null, empty or any other value is accepted.
	 */
	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getUnRead() {
		return unRead;
	}

	public void setUnRead(String unRead) {
		this.unRead = unRead;
	}

	public String getIsHaveSys() {
		return isHaveSys;
	}

	public void setIsHaveSys(String isHaveSys) {
		this.isHaveSys = isHaveSys;
	}

	public String getTeacherUrl() {
		return teacherUrl;
	}

	public void setTeacherUrl(String teacherUrl) {
		this.teacherUrl = teacherUrl;
	}

	public String getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(String isTeacher) {
		this.isTeacher = isTeacher;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getVideo_count() {
		return video_count;
	}

	public void setVideo_count(String video_count) {
		this.video_count = video_count;
	}

	public String getVideo_collect_num() {
		return video_collect_num;
	}

	public void setVideo_collect_num(String video_collect_num) {
		this.video_collect_num = video_collect_num;
	}

	public String getVideo_play_num() {
		return video_play_num;
	}

	public void setVideo_play_num(String video_play_num) {
		this.video_play_num = video_play_num;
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

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getIs_written_off() {
		return is_written_off;
	}

	public void setIs_written_off(String is_written_off) {
		this.is_written_off = is_written_off;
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

	/**
	 * tel and email are declared last, but like every other field they start null and are reached
	 * only through their accessors.
	 */
	private String tel;
	private String email;
}
