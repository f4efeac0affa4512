/*
 * Keeps the chosen backend domain in shared preferences and derives URLs from it. setBeiJiaDomain
 * stores a domain, and getBeijiaUriBase reads it back, falling back to DOMAIN_ONLINE.
 * getTtsUrlBase maps the stored domain to a matching speech dispatch host by exact string match,
 * so the stored value has to equal one of the domain constants to select its environment.
 */
package com.prirevio.m_servicer.net;

import android.text.TextUtils;

import com.prirevio.m_servicer.sharepreference.SPManager;

public class UriEnv {

    public static final String DOMAIN_ADVANCE = "http://preview-home.example";//online test
    public static final String DOMAIN_ONLINE = "https://home.example/";

    public static final String DOMAIN_DEBUG = "http://test-home.example/";

    //测试环境2
    public static final String DOMAIN_DEBUG_SECOND = "http://test2-home.example/";

    public static final String DOMAIN_DEVELOP = "http://dev-home.example";

    private static final String HTTP_HEAD = "http://";
    private static final String HTTPS_HEAD = "https://";

    private static final int ENV_RELEASE = 0;
    private static final int ENV_DEBUG = 300;
    /**
     * Preference key for the saved domain; getBeijiaUriBase and getTtsUrlBase both read it.
     */
    private static final String DOMAIN_SP_KEY = "BEIJIA_DOMAIN";

    public static final String DOMAIN_LEASE_RELEASE = "https://lease.example/";
    public static final String DOMAIN_LEASE_DEBUG = "http://test1-lease.example/";

    /**
     * The setting that points the development environment's speech server at another one (e.g. one on
     * this machine), as scheme://host:port; unset, it is the development dispatch host.
     */
    public static final String TTS_DEV_SERVER_SETTING = "tts.dev.server";

    /**
     * An empty or null argument stores the current base instead, which keeps the saved domain or,
     * when nothing has been saved, writes DOMAIN_ONLINE.
     */
    public static void setBeiJiaDomain(String beiJiaDomain){
         String domain = TextUtils.isEmpty(beiJiaDomain) ? getBeijiaUriBase() : beiJiaDomain;
        SPManager.getInstance().save(DOMAIN_SP_KEY,domain);
    }

    public static String getBeijiaUriBase() {
        String domain = getBeiJiaDomain();
        if (!TextUtils.isEmpty(domain)){
            return domain;
        }
        return DOMAIN_ONLINE;
    }

    private static String getBeiJiaDomain(){
        return SPManager.getInstance().getString(DOMAIN_SP_KEY,"");
    }

    public static String getTtsUrlBase() {
        //根据当前保存的域名判断环境，返回对应的域名
        String domain = getBeiJiaDomain();
        if (TextUtils.isEmpty(domain)){
            return "http://dispatch.example";
        }

        // The comparison is exact, so a stored value that differs from DOMAIN_ONLINE only by its
        // trailing slash falls through to the development branch.
        if (DOMAIN_ONLINE.equals(domain)) {
            return "http://dispatch.example";
        } else if (DOMAIN_DEBUG.equals(domain)) {
            return "http://test.dispatch.example";
        } else if (DOMAIN_DEBUG_SECOND.equals(domain)) {
            return "http://test2.dispatch.example";
        } else if (DOMAIN_ADVANCE.equals(domain)) {
            return "http://preview.dispatch.example";
        } else {
            // Reached for DOMAIN_DEVELOP and for any domain not matched above; the tts.dev.server
            // system property, when set, replaces the development dispatch host.
            return System.getProperty(TTS_DEV_SERVER_SETTING, "http://dev.dispatch.example");
        }
    }
}
