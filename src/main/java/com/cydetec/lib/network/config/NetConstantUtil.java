/*
 * Holds shared constants: broadcast action names, intent extra keys, and numeric server error
 * codes grouped in a nested interface. There is no behavior, only compile-time values.
 */
package com.cydetec.lib.network.config;

public class NetConstantUtil {
    /**
     * 登录、登出广播
     */
    public static final String EVENT_RECEIVER = "com.cydetec.link.login.receiver.AppEventReceiver";
    /**
     * 预览版广播
     */
    public static final String RECEIVER_ACTION_PREVIEW_UPDATE = "com.cydetec.alliance.preview";
    /**
     * IM SDK 退登广播
     */
    public static final String RECEIVER_ACTION_IM_LOGOUT = "com.cydetec.alliance.logout";
    /**
     * 升级时将包名进行传递
     */
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    public static final String INFO = "info";
    public static final String DATA = "data";

    /**
     * Interface fields are implicitly public static final, so callers read these as
     * NetConstantUtil.IErrorCode.name without an instance. errorCodeSecurity and
     * errorCodeTokenExpire share one description but are distinct values.
     */
    public interface IErrorCode {
        /**
         * 强制升级错误码
         */
        int errorCodeNewVersion = 39002;
        /**
         * 密钥过期
         */
        int errorCodeSecurity = 501179;
        /**
         * 密钥过期
         */
        int errorCodeTokenExpire = 91004;
        /**
         * session 过期未等刷新token使用
         */
        int errorCodeTokenFail = 39001;
        /**
         * 用户未登录
         */
        int errorCodeUnLogin = 91001;
        /**
         * 生成接口的时间戳错误
         */
        int errorCodeApiExpire = 91000;
        /**
         *  密码即将过期 txt
         */
        int passwordAlreadyExpiredCode = 91008;
    }
}
