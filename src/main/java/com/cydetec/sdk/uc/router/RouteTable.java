/*
 * Static lookup tables from IPageId strings to fully qualified class names. They are built once
 * when the class is initialised. Activity ids live in their own map, read by getPageClass.
 * Fragment ids are first split into customer, employee, independent and public group maps, and
 * then copied into one combined map that getFragmentClass reads.
 */
package com.cydetec.sdk.uc.router;

import java.util.HashMap;

public final class RouteTable {
    /**
     * sRouteMap holds only the ACTIVITY_ ids. sFragmentMap is the union of the four group maps
     * below.
     */
    private static final HashMap<String,String> sRouteMap=new HashMap<>();
    private static final HashMap<String,String> sFragmentMap=new HashMap<>();

    private static final HashMap<String,String> sCustomerFragmentMap=new HashMap<>();

    private static final HashMap<String,String> sEmployeeFragmentMap=new HashMap<>();


    private static final HashMap<String,String> sIndependentFragmentMap=new HashMap<>();

    private static final HashMap<String,String> sPublicFragmentMap=new HashMap<>();



    static {


        // These are the only entries getPageClass can return, so LoginRouterImp can open only
        // these four classes.
        sRouteMap.put(IPageId.ACTIVITY_WEBVIEW, "com.cydetec.sdk.uc.business.WebViewActivity");
        sRouteMap.put(IPageId.ACTIVITY_GLOABEL_LOGIN, "com.cydetec.sdk.uc.business.LoginActivity");
        sRouteMap.put(IPageId.ACTIVITY_ONELOGIN, "com.cydetec.sdk.uc.business.UcOneLoginActivity");
        sRouteMap.put(IPageId.ACTIVITY_CFG_INIT, "com.cydetec.sdk.uc.business.LogInCfgInitActivity");




        //--------------""Fragment路由Map""--------------

        initCustomerMap();

        // Each group map is filled before the putAll calls below copy it into sFragmentMap. The
        // copy is a snapshot, so an entry added to a group map later through its getter never
        // reaches getFragmentClass. If two groups shared a key, the group copied last would win,
        // but the keys shown are all distinct.
        intEmployeeMap();

        initIndependentMap();

        initPublicPageMap();


        //客户
        sFragmentMap.putAll(sCustomerFragmentMap);
        //内部员工
        sFragmentMap.putAll(sEmployeeFragmentMap);
        //独立域名
        sFragmentMap.putAll(sIndependentFragmentMap);
        //公共页面
        sFragmentMap.putAll(sPublicFragmentMap);



    }

    /**
     * Holds the login-type selection page and the config-init page, which do not belong to any
     * single group.
     */
    private static void initPublicPageMap() {
        sPublicFragmentMap.put(IPageId.FRAGMENT_LOGIN_TYPE_SELECTE_FRAGMENT,
                "com.cydetec.sdk.uc.business.index.LoginTypeSelectFragment");

        sPublicFragmentMap.put(IPageId.FRAGMENT_CFG_INIT,
                "com.cydetec.sdk.uc.business.index.LoginCfgInitFragment");
    }

    /**
     * Registers the independent ids, including the FRAGMENT_INDEPENDETN_LOGIN key as it is
     * spelled.
     */
    private static void initIndependentMap() {
        sIndependentFragmentMap.put(IPageId.FRAGMENT_INDEPENDETN_LOGIN,
                "com.cydetec.sdk.uc.business.login.IndependentLoginFragment");

        sIndependentFragmentMap.put(IPageId.FRAGMENT_INDEPENDENT_ACCOUNT_LOGIN,
                "com.cydetec.sdk.uc.business.login.IndependentAccountLoginFragment");

        sIndependentFragmentMap.put(IPageId.FRAGMENT_INDEPENDENT_PHONE_LOGIN,
                "com.cydetec.sdk.uc.business.login.IndependentPhoneLoginFragment");

        sIndependentFragmentMap.put(IPageId.FRAGMENT_INDEPENDENT_FIND_PWD,
                "com.cydetec.sdk.uc.business.findpwd.IndependentFindPwdFragment");

        sIndependentFragmentMap.put(IPageId.FRAGMENT_INDEPENDENT_ONE_KEY_LOGIN,
                "com.cydetec.sdk.uc.business.onelogin.IndependentOneKeyLoginFragment");


    }

    /**
     * Registers the FRAGMENT_AGENT_ ids, including the two step pages of the find-password flow.
     */
    private static void intEmployeeMap() {
        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_LOGIN,
                "com.cydetec.sdk.uc.business.login.AgentLoginFragment");

        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_ACCOUNT_LOGIN,
                "com.cydetec.sdk.uc.business.login.AgentAccountLoginFragment");

        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_PHONE_LOGIN,
                "com.cydetec.sdk.uc.business.login.AgentPhoneLoginFragment");

        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_FIND_PWD,
                "com.cydetec.sdk.uc.business.findpwd.AgentFindPwdFragment");

        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_FIND_PWD_STEP_ONE,
                "com.cydetec.sdk.uc.business.findpwd.AgentFindPwdSteponeFragment");

        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_FIND_PWD_STEP_TWO,
                "com.cydetec.sdk.uc.business.findpwd.AgentFindPwdSteptwoFragment");

        sEmployeeFragmentMap.put(IPageId.FRAGMENT_AGENT_ONE_KEY_LOGIN,
                "com.cydetec.sdk.uc.business.onelogin.AgentOneKeyLoginFragment");


    }

    /**
     * Registers the FRAGMENT_USER_ ids. Register, find-password, modify-password and bind-phone
     * pages come from packages other than login.
     */
    private static void initCustomerMap() {

        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_LOGIN,
                        "com.cydetec.sdk.uc.business.login.UserLoginFragment");
        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_PHONE_LOGIN,
                "com.cydetec.sdk.uc.business.login.UserPhoneLoginFragment");
        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_ACCOUNT_LOGIN,
                "com.cydetec.sdk.uc.business.login.UserAccountLoginFragment");


        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_REGISTER,
                "com.cydetec.sdk.uc.business.register.UserRegisterFragement");

        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_FIND_PWD,
                "com.cydetec.sdk.uc.business.findpwd.UserFindPwdFragment");

        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_MODIFY_PWD,
                "com.cydetec.sdk.uc.business.findpwd.UserModifyPwdFragment");

        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_ONE_KEY_LOGIN,
                "com.cydetec.sdk.uc.business.onelogin.UserOneKeyLoginFragment");


        sCustomerFragmentMap.put(IPageId.FRAGMENT_USER_BIND_PHONE,
                "com.cydetec.sdk.uc.business.bindphone.BindPhoneFragment");
    }

    /**
     * Returns the live static map, not a copy. Changes made through it affect later callers of
     * this getter but not sFragmentMap.
     */
    public static HashMap<String,String> getCustomerFragmentMap(){
        return sCustomerFragmentMap;
    }

    public static HashMap<String,String> getEmployeeFragmentMap(){
        return sEmployeeFragmentMap;
    }

    public static HashMap<String, String> getPublicFragmentMap() {
        return sPublicFragmentMap;
    }

    public static HashMap<String, String> getsIndependentFragmentMap() {
        return sIndependentFragmentMap;
    }

    /**
     * Returns null for an unknown id and for every fragment id, because only activity ids are
     * stored here.
     */
    public static String getPageClass(String pageId){
        return sRouteMap.get(pageId);
    }

    /**
     * Returns null for activity ids and for ids that no group registers, for example
     * FRAGMENT_ERROR.
     */
    public static String getFragmentClass(String fragmentId){
        return sFragmentMap.get(fragmentId);
    }
}
