/*
 * Holds the event ids, page ui codes and product id used for tracking, plus two helpers that
 * forward a click event to DigStatisticsManager.post with APP_MODULE_CLICK as the event name.
 * postWithEvent always sends PID_BEIJIA as the product id. postEvent sends the caller's pid, and
 * DigDataFactory swaps an empty one for its default.
 */
package com.prirevio.m_servicer.dig;

import java.util.HashMap;

public class DigConstant {

    /**
     * This field is not final, so assigning to it changes the event name of every later postEvent
     * and postWithEvent call.
     */
    public static String APP_MODULE_CLICK = "Module_Click";//模块点击

    public static final String EVENTID_41442 = "41442";
    public static final String EVENTID_41443 = "41443";
    public static final String EVENTID_41444 = "41444";
    public static final String EVENTID_41450 = "41450";
    public static final String EVENTID_41451 = "41451";
    public static final String EVENTID_41454 = "41454";
    public static final String EVENTID_42455 = "42455";
    public static final String EVENTID_45718 = "45718";
    public static final String EVENTID_47354 = "47354";
    public static final String EVENTID_81487 = "81487";


    /******************** 页面id *********************/

    public static final String UiCODE_JIAFU_PENDING_ORDERS_LIST_PAGE = "jiafu_pending_orders_list_page";
    public static final String UiCODE_JIAFU_ORDER_TODAY_LIST_PAGE = "jiafu_order_today_list_page";

    //订单列表
    public static final String UiCODE_BEIJIA_ORDERS_IN_SERVICE_LIST_PAGE = "beijia_orders_in_service_list_page";//进行中的订单列表
    public static final String UiCODE_JIAFU_ORDERS_TO_SERVE_LIST_PAGE = "jiafu_orders_to_serve_list_page";//待服务的订单列表
    public static final String UiCODE_JIAFU_ORDER_CANCELLED_LIST_PAGE = "jiafu_order_cancelled_list_page";//已取消的订单列表
    public static final String UiCODE_JIAFU_COMPLETED_ORDER_LIST_PAGE = "jiafu_completed_order_list_page";//已完成的订单列表


    /**
     * Equals DigDataFactory's DEFAULT_PRODUCT_ID, so postWithEvent and a postEvent with an empty
     * pid produce the same product id.
     */
    public static final String PID_BEIJIA = "beijia_app_jiafu";

    /**
     * A null or empty uiCode is replaced downstream by the page id of the top activity.
     */
    public static void postEvent(String eventId, String pid, String uiCode, HashMap<String, Object> map) {
        DigStatisticsManager.post(eventId, APP_MODULE_CLICK, pid, uiCode,map);
    }

    /**
     * Same as postEvent but with the pid fixed, so callers need only the event id, ui code and
     * parameters.
     */
    public static void  postWithEvent(String eventId, String uiCode, HashMap<String, Object> map){
        DigStatisticsManager.post(eventId, APP_MODULE_CLICK, PID_BEIJIA,uiCode,map);
    }

}
