/*
 * Shared constants for the Platform101XP adapter. SDKEfunEuropeAmerica.onHandlerMessage accepts
 * either a numeric CMD code or its ACTION string as the same request. Several ACTION strings are
 * also written back as the "action" of replies. SALT_FOR_VALIDATE names the custom purchase
 * parameter.
 */
package com.cyletec.sdk;

public class SDKEfunEuropeAmericaConfig {
    private SDKEfunEuropeAmericaConfig(){}

    // Salt：购买时自定义参数的 key
    public static final String SALT_FOR_VALIDATE = "MrC-ProductId";

    /*---- CMD CODES ----*/
    public static final int CMD_LOGIN = 1001;
    /**
     * Codes run consecutively from 1001 and match the ACTION strings below by name. For example,
     * 1005 and "googlePay" both route to doGooglePay.
     */
    public static final int CMD_LOGOUT = 1002;
    public static final int CMD_TRACK_EVENT = 1003;
    public static final int CMD_GET_PRICE_LOCAL = 1004;
    public static final int CMD_PAY_GOOGLE = 1005;
    public static final int CMD_BIND_PHONE = 1006;
    public static final int CMD_CHECK_BIND_PHONE = 1007;
    public static final int CMD_SHARE_FACEBOOK_LOCAL = 1008;
    public static final int CMD_SHARE_FACEBOOK_LINK = 1009;
    public static final int CMD_CREATE_FAB = 1010;
    public static final int CMD_DESTROY_FAB = 1011;
    public static final int CMD_SHOW_CUSTOMER_SERVICE = 1012;
    public static final int CMD_THIRD_PLATFORM_FTECH_FRIENDS = 1013;
    public static final int CMD_ROLE_LOGIN = 1014;
    public static final int CMD_ROLE_LOGOUT = 1015;
    public static final int CMD_SHOW_NOTICE = 1016;
    public static final int CMD_SHOW_AD_WALL = 1017;
    public static final int CMD_SHARE_WECHAT_LOCAL = 1018;
    public static final int CMD_SHARE_TWITTER_LOCAL = 1019;
    public static final int CMD_SHARE_LINE_LOCAL = 1020;

    /**
     * 打开 应用内评分
     */
    public static final int CMD_APPLICATION_REVIEW = 1021;

    /**
     * 打开 管理界面
     */
    public static final int CMD_MANAGE_AUTHORIZE = 1022;

    /*---- ACTIONS ----*/
    public static final String ACTION_LOGIN = "login";
    /**
     * Reply-only actions from onAuthorizeResult: login_cancel for any error other than a user
     * cancel, and logined_cancel for ERROR_CANCELED.
     */
    public static final String ACTION_LOGIN_SUB_CANCEL = "login_cancel";
    public static final String ACTION_LOGINED_SUB_CANCEL = "logined_cancel";
    /**
     * Used both as the incoming logout request and as the delayed reply sent after a guest logout.
     */
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_MANAGE_AUTHORIZE = "manageAuthorize";
    public static final String ACTION_TRACK_EVENT = "trackEvent";
    public static final String ACTION_GET_PRICE_LOCAL = "getPriceLocal";
    public static final String ACTION_APPLICATION_REVIEW = "applicationReview";
    public static final String ACTION_BIND_PHONE = "bindPhone";
    public static final String ACTION_CHECK_BIND_PHONE = "checkBindPhone";
    public static final String ACTION_CREATE_FAB = "createFAB";
    public static final String ACTION_DESTROY_FAB = "destroyFAB";
    public static final String ACTION_ROLE_LOGIN = "roleLogin";
    public static final String ACTION_ROLE_LOGOUT = "roleLogout";
    public static final String ACTION_SHARE_FACEBOOK_LINK = "facebookShareLink";
    public static final String ACTION_SHARE_FACEBOOK_LOCAL = "facebookShareLocal";
    public static final String ACTION_SHARE_LINE_LOCAL = "lineShareLocal";
    public static final String ACTION_SHARE_TWITTER_LOCAL = "twitterShareLocal";
    public static final String ACTION_SHARE_WECHAT_LOCAL = "wechatShareLocal";
    public static final String ACTION_SHOW_AD_WALL = "showAdWall";
    public static final String ACTION_SHOW_CUSTOMER_SERVICE = "showCustomerService";
    public static final String ACTION_SHOW_NOTICE = "showNotice";
    public static final String ACTION_THIRD_PLATFORM_FTECH_FRIENDS = "thirdPlatformFetchFriends";

    /**
     * Also the action of every purchase reply. isSuccess is "0" after a successful finish and
     * "1000" otherwise.
     */
    public static final String ACTION_PAY_GOOGLE = "googlePay";    
}
