/*
 * Holds app-wide values: SharedPreferences keys, request codes for startActivityForResult, and
 * WeChat, Weibo and customer-service SDK settings. It also has two mutable static fields for the
 * WeChat payment in progress.
 */
package com.shopping.inklego.config;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 常量
 */
public class Constants {

    // SharedPreferences 的 key
    public static final String FIRST_OPEN = "FIRST_OPEN";
    public static final String HAS_LOGIN = "HAS_LOGIN";
    public static final String LOGIN_USER_DATA = "LOGIN_USER_DATA";

    // startActivityForResult 的 requestCode
    public static final int LOGIN_SUCCESS = 1001;
    public static final int EXIT_SUCCESS = 1002;

    // 微信
    public static final String LOGIN_WECHAT = "YOUR_WECHAT_APP_ID";
    /**
     * Mutable and shared: it starts null and holds whichever IWXAPI was last assigned.
     */
    public static IWXAPI wx_api;
    // 支付时由服务器返回的 appid
    public static String WeChatAppID = LOGIN_WECHAT;
    // 当前支付的订单号
    public static String CurrPayOrderID = "";
    /**
     * Resolved once, when Constants is first loaded. UrlConfig reads url.properties at that
     * moment, so a BASE_URL System property set later does not change this value.
     */
    public static final String WX_NOTIFY_URL = UrlConfig.getTransPath("WX_NOTIFY_URL");

    // 新浪微博
    public static final String LOGIN_SINA = "YOUR_WEIBO_APP_KEY";
    public static final String WMRedirectURL = "YOUR_WEIBO_REDIRECT_URL";

    // 美洽客服
    public static final String MQAppKey = "YOUR_MEIQIA_APP_KEY";
}
