/*
 * Holds the lowercase string names for platform SDK events: update check, login success, failure,
 * cancel, error and finish, logout, account switch, phone-binding result and payment completion.
 */
package org.egret.launcher.king4399;

/**
 * Each name is a public static field that is not final, so other code can reassign it and readers
 * see the value current at use time.
 */
public class JSEvent {
    /**
     * 检查更新
     */
    public static String PT_CHECK_UPDATE = "pt_check_update";
    /**
     * 登录成功
     */
    public static String PT_LOGIN_SUCCESS = "pt_login_success";
    /**
     * 登录失败
     */
    public static String PT_LOGIN_FAIL = "pt_login_fail";
    /**
     * 取消登录
     */
    public static String PT_LOGIN_CANCEL = "pt_login_cancel";
    /**
     * 注销
     */
    public static String PT_LOGOUT = "pt_logout";
    /**
     * 登录出错
     */
    public static String PT_LOGIN_ERROR = "pt_login_error";
    /**
     * 切换登录
     */
    public static String PT_SWITCH_USER = "pt_switch_user";
    /**
     * 登录完成
     */
    public static String PT_LOGIN_FINISHED = "pt_login_finished";
    /**
     * 绑定手机回调
     */
    public static String PT_PHONE_BIND_RESULT = "pt_phone_bind_result";
    /**
     * 支付结束回调
     */
    public static String PT_PAY_FINISHED = "pt_pay_finished";
}
