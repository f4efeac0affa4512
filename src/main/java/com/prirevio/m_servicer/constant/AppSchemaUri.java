/*
 * Defines the deep-link addresses the app routes by. Each page or function address is built by
 * appending a path to one shared scheme prefix. FLUTTER_SCHEME_KEY is the only other constant
 * without that prefix.
 */
package com.prirevio.m_servicer.constant;

/**
 * @ClassName m_servicer-android
 * @Description app的Schema地址
 */
public interface AppSchemaUri {

    /**
     * Prefix shared by every address below; changing it changes each derived constant at once.
     */
    String SCHEME_FULL = "bjservicer://";

    String GALLERY_PAGE = SCHEME_FULL + "gallery";//相册
    String TAKE_PHOTO_PAGE =  SCHEME_FULL + "take/photo/page";//拍照界面
    String PHOTO_BROWSE_PAGE =  SCHEME_FULL + "photo/browse/page";//图片浏览界面
    String SELECT_FILE_PAGE =  SCHEME_FULL + "select/file/page";//文件选择界面
    String IM_AUTOREPLAY_PAGE = SCHEME_FULL + "im/auto_reply";//im自动回复界面
    String IM_CHAT_PAGE = SCHEME_FULL + "feedback";//im聊天界面
    String GET_LOCATION_INFO_FUNCTION = SCHEME_FULL + "get/location/info";//获取定位信息

    /**
     * Built like the page addresses, so it has the same form as a route even though it names
     * parameters.
     */
    String ORDER_PARAM =  SCHEME_FULL + "flutter/params";

    String IOT_SCAN_PAGE = SCHEME_FULL + "iot/scan/page";//扫描界面
    /**
     * The two OTA entries differ only in their path text, one with underscores and one with
     * slashes, so they are distinct addresses.
     */
    String IOT_OTA_PAGE = SCHEME_FULL + "iot_ota_page"; // ota更新界面
    String IOT_OTA_EMPTY_BRIDGE_PAGE = SCHEME_FULL + "iot/ota/page"; // ota更新空壳中转界面

    String MORE_FILTER_PAGE = SCHEME_FULL +"more/filter/page";

    /**
     * 跳转accpte_ok 页面
     */
    String ORDER_ACCPTE_OK =  SCHEME_FULL + "app/accpte_ok";

    String HOME_PAGE =  SCHEME_FULL + "homePage";//主界面
    String MAIN_PAGE =  SCHEME_FULL + "mainPage";
    String  MINE_PAGE=  SCHEME_FULL + "mine";//我的
    String SCAN_PAGE = SCHEME_FULL + "scanPage";
    String WEB_PAGE = SCHEME_FULL + "webPage";
    String GET_CURRENT_EVNTYPE = SCHEME_FULL + "app/getcurrent/evntype"; //取当前环境类型
    String ORDER_SUCCESS = SCHEME_FULL + "pear/order/success";
    /**
     * A bare key rather than an address: it carries no scheme prefix.
     */
    String FLUTTER_SCHEME_KEY = "flutter_url";
    String ROUTER_OPEN_CAMERA = SCHEME_FULL + "router/open/camera";
    String ROUTER_OPEN_IMAGE = SCHEME_FULL + "router/open/image";
    String APP_SETTING_PAGE = SCHEME_FULL + "app/setting/page";

    String DART_FRAGMENT =  SCHEME_FULL + "dartFragment";

    String FlUTTER_CONTAINER =  SCHEME_FULL + "flutter/container";//跳转flutter页面

    String APP_ORDER_SIGNIN_PAGE =  SCHEME_FULL + "order_signin";

    //切换环境
    String SWITCH_API_PAGET =  SCHEME_FULL + "m_servicer/activity/switch/api/page";

}
