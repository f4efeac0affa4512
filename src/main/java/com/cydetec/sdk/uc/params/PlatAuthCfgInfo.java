package com.cydetec.sdk.uc.params;

/**
 * The third-party login platforms the app enables (LoginParam.Builder.platAuthCfgInfo): a platform
 * whose config is null has no button. business names the app to the login backend.
 */
public class PlatAuthCfgInfo {
    private final String business;
    private final QqCfg qqCfg;
    private final WxCfg wxCfg;
    private final WeiBoCfg weiBoCfg;

    public PlatAuthCfgInfo(String business, QqCfg qqCfg, WxCfg wxCfg, WeiBoCfg weiBoCfg) {
        this.business = business;
        this.qqCfg = qqCfg;
        this.wxCfg = wxCfg;
        this.weiBoCfg = weiBoCfg;
    }

    public String getBusiness() {
        return business;
    }

    public QqCfg getQqCfg() {
        return qqCfg;
    }

    public WxCfg getWxCfg() {
        return wxCfg;
    }

    public WeiBoCfg getWeiBoCfg() {
        return weiBoCfg;
    }

    public static class QqCfg {
        public final String appId;

        public QqCfg(String appId) {
            this.appId = appId;
        }
    }

    public static class WxCfg {
        public final String appId;

        public WxCfg(String appId) {
            this.appId = appId;
        }
    }

    public static class WeiBoCfg {
        public final String appKey;
        public final String redirectUrl;
        public final String scope;

        public WeiBoCfg(String appKey, String redirectUrl, String scope) {
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
            this.scope = scope;
        }
    }
}
