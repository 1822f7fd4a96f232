/*
 * Holds the WX app ID and secret and the QQ app ID as static string constants for third-party
 * login.
 */
package com.aldalix.yayixuetang.activity.user;

/**
 * <p>Description:[第三方登陆配置类]</p>
 */
public class ThirdLoginConstants {
    /**
     * 微信登录
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

}
