/*
 * Process-wide static state: the server address, the upload path and the current session's user
 * and factory settings.
 */
package com.velrizo.orderingsystem.data;

/**
 * 全局数据：服务器地址与当前登录用户的会话信息（由 ChitChatSQL 从本地保存的用户填入）
 */
public class Data {

    /**
     * 服务器地址，由系统属性 orderingsystem.url 设置，默认指向本机
     */
    public static String url = System.getProperty("orderingsystem.url", "http://localhost:8080");
    /**
     * 图片上传路径
     */
    public static String upload = "/ameal/upload/uploadPicture.json";

    /**
     * Set from stored user data or from the staffId chosen in SwitchFactoryAdapter; ChitChatSQL
     * treats null as a session not yet loaded.
     */
    public static String userId;
    /**
     * 认证状态，"3" 为已认证
     */
    public static String userStatus;
    public static String factoryId;
    public static String factoryName;
    /**
     * "0" 显示库存，"-1" 不显示
     */
    public static String showStock;
    public static boolean isAdmin;
    /**
     * "1" 显示活动
     */
    public static String beActivity;
    /**
     * 可用支付方式，如 "2,3,4"
     */
    public static String beShowPay;
    public static int beAutoBuy;
    public static int beShowAutoBuy;
}
