/*
 * Keys under which user and session values are saved in shared preferences. Each field holds only
 * the key text, so changing a value leaves anything already saved under the old key unreadable
 * through that field.
 */
package com.aldalix.yayixuetang.constant;

public class SharedPreferencesConstant {
    /**
     * id
     */
    public static String CLIENT_ID = "client_id";

    /**
     * Key for whether the user has accepted the privacy terms.
     */
    public static String IS_AGREE_PRIVACY_PROTECT = "is_agree_privacy_protect";
    /**
     * 用户id
     */
    public static String USER_ID = "user_id";


    /**
     * The stored key text is "id_use", so lookups must go through this field rather than a typed
     * "is_use" literal.
     */
    public static String IS_USE = "id_use";


    public static String IS_BUSINESS = "is_business";

    /**
     * 是否是店铺
     */
    public static String IS_SHOP = "is_shop";

    /**
     * 是否是老师
     */
    public static String IS_TEACHER = "is_teacher";

    /**
     * 是否是会员
     */
    public static String IS_MEMBER = "is_member";

    /**
     * 搜索关键词
     */
    public static String SEARCH_KEYWORDS = "search_keywords";

    public static String VIDEO_NUM = "video_num";
    /**
     * 头像
     */
    public static String HEAD_IMG = "head_img";

    /**
     * 昵称
     */
    public static String NICK_NAME = "nick_name";


    public static String MEMBER_EXPIRATION_TIME = "member_expiration_time";

    public static String AUDIT_STATE = "audit_state";

    /**
     * 登录账号
     */
    public static String LOGIN_NAME = "login_name";

    /**
     * 登录账号id
     */
    public static String ACCOUNT_NUM_ID = "account_num_id";

    public static String TEACHER_URL = "teacher_url";

    public static String RONG_YUN_TOKEN = "rong_yun_token";

    public static String SERVICE_PHONE = "service_phone";

}
