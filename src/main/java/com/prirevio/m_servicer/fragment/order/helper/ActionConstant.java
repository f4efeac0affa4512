/*
 * Holds the integer action codes and event-bus key strings used by the order screens, grouped by
 * service line, plus one static lookup that returns a tab-change bus key. The lookup reads the
 * current role from the RoleController singleton at call time, so the same subbiztype can map to
 * different keys depending on which role is active.
 */
package com.prirevio.m_servicer.fragment.order.helper;

import com.prirevio.m_servicer.role.RoleController;

public class ActionConstant {
    /**
     * base
     */
    public final static String BUS_CLICK = "bus_click";
    /**
     * Item-click codes use the 10001 to 10020 range, which no other int constant in this class
     * reaches, so a click code never equals a button action code.
     */
    public final static int ACTION_ITEMCLICK = 10002;
    public final static int ACTION_MOVE_ITEMCLICK = 10001;
    public final static int ACTION_APARTMENT_ITEMCLICK = 10005;
    public final static int ACTION_WASH_ITEMCLICK = 10004;
    public final static int ACTION_GOOD_FITMENT_ITEM = 10020;
    public final static int ACTION_ASSIST_ITEMCLICK = 10009;
    /**
     * 家电维修action
     */
    public final static int ACTION_ACCEPT = 1;
    public final static int ACTION_CHARGE_BACK = 2;
    public final static int ACTION_REMARK = 3;
    public final static int ACTION_SIGN_IN = 4;
    public final static int ACTION_HANG_UP = 5;
    public final static int ACTION_CANCEL_HANG_UP = 6;
    public final static int ACTION_PHONE = 7;
    public final static int ACTION_CHANGE_TIME = 8;
    public final static int ACTION_JUMP_OVERAHAUL = 9;
    public final static int ACTION_MAKE_SURE = 10;
    public final static int ACTION_OVERHUAL = 11;
    public final static int ACTION_APPLY = 12;
    public final static int ACTION_WAITING_PAY = 13;
    public final static int ACTION_SIGN_IN_HELPER = 14;
    public final static int ACTION_CONFIRM_SIGNOUT = 15;
    /**
     * 物流action
     */
    public final static int ACTION_I_WANT_CLAIM = 16;
    public final static int ACTION_CHOOSE_QUOTE_TYPE = 17;
    public final static int ACTION_QUOTE_SCENE = 18;
    public final static int ACTION_QUOTE_PHONE = 19;
    public final static int ACTION_BEGIN_QUOTE = 20;
    public final static int ACTION_CHARGE_BACK_QUOTE = 21;
    public final static int ACTION_SIGN_IN_QUOTE = 22;
    public final static int ACTION_BEGIN_MOVE = 23;
    public final static int ACTION_BEGIN_TRANSPORT = 24;
    public final static int ACTION_ALREADY_SIGN = 25;
    public final static int ACTION_MOVE_FINISH = 26;
    public final static int ACTION_BEGIN_DISCHARGE = 27;
    public final static int ACTION_DISCHARGE_FINISH = 28;
    public final static int ACTION_TRANSPORT_FINISH = 29;
    public final static int ACTION_ALL_FINISH_WORK = 30;
    public final static int ACTION_MOVEANDDISCHARGE_FINISH_WORK = 31;
    public final static int ACTION_TRANSPORT_FINISH_WORK = 32;
    /**
     * 家装安装维修
     */
    public final static int ACTION_GOOD_FITMENT_SUB_MEASURE_TYPE = 30;
    public final static int ACTION_GOOD_FITMENT_SUB_FITMENT_TYPE = 32;
    /**
     * Codes 33 to 37 continue the numbering after the logistics group's last value, 32.
     */
    public final static int ACTION_MOVE_ACCEPT = 33;
    public final static int ACTION_MAINT_CANCEL = 34;
    public final static int ACTION_GET_PWD = 35;
    public final static int ACTION_CALL_MANAGER_PHONE = 36;
    public final static int ACTION_APPLY_PWD = 37;
    /**
     * 公寓action
     */
    public final static int ACTION_APARTMENT_REMARK = 800;
    public final static int ACTION_APARTMENT_ACCEPT = 801;
    public final static int ACTION_APARTMENT_CHARGE_BACK = 802;
    public final static int ACTION_APARTMENT_COMPLATE = 803;
    public final static int ACTION_APARTMENT_COPY = 804;

    /**
     * 洗衣action
     */
    public final static int ACTION_WASH_REMARK = 900;
    public final static int ACTION_WASH_ACCEPT = 901;
    public final static int ACTION_WASH_CHARGEBACK = 902;
    public final static int ACTION_WASH_CONTACT_USER = 903;
    public final static int ACTION_WASH_CONFIRM_GET = 904;
    public final static int ACTION_WASH_NAV = 905;
    public final static int ACTION_WASH_SHOUYI = 906;
    public final static int ACTION_WASH_EXAMINE_DELETE = 907;
    public final static int ACTION_WASH_EXAMINE_DETAILS = 908;
    public final static int ACTION_WASH_EXAMINE_CREATE = 909;
    public final static int ACTION_WASH_CONFIRM_SEND = 910;

    /**
     *
     *切换tab
     */
    public final static int ACTION_CHANGE_TAB = 600;
    public final static int ACTION_CHANGE_TAB_INFO = 601;

    /**
     * This is the default key for every role; the next two keys are returned only for the laundry
     * role, through getBusAction.
     */
    public final static String BUS_ORDER_CHANGE_TAB = "bus_order_change_tab";
    public final static String BUS_ORDER_GET_TAB = "bus_wash_get_change_tab";
    public final static String BUS_ORDER_SEND_TAB = "bus_wash_send_change_tab";

    /**
     * The OPERATE_ values form their own code set and overlap ACTION_ values (for example,
     * OPERATE_APARTMENT_ACEPTE and ACTION_BEGIN_QUOTE are both 20), so a code is meaningful only
     * alongside its own group.
     */
    public final static int OPERATE_REN_LING = 100;//认领单
    public final static int OPERATE_QUWAN = 200;//确认取完件
    public final static int OPERATE_QUXIAO = 300;//操作取消订单
    public final static int OPERATE_TUIDAN = 400;//操作退单
    public final static int OPERATE_APARTMENT_ACEPTE = 20;//公寓接单
    public final static int OPERATE_APARTMENT_TUIDAN = 30;//公寓退单
    public final static int OPERATE_APARTMENT_QUXIAO = 50;//公寓取消订单
    public final static int OPERATE_APARTMENT_COMPLATE = 88;//公寓完成订单
    public final static int IOT_ORDER_TYPE = 1;
    /**
     * Chooses the bus key from the role first and the sub-business type second; subbiztype is
     * consulted only when RoleController reports the laundry role.
     */
    public final static String getBusAction(int subbiztype){
        if(RoleController.getInstance().isWash()){
            // Example for a laundry user: subbiztype 10 gives bus_wash_get_change_tab, 13 gives
            // bus_wash_send_change_tab, and any other value, such as 12, gets
            // bus_order_change_tab.
            if(subbiztype == 10){
                return BUS_ORDER_GET_TAB;
            }else if(subbiztype == 13){
                return BUS_ORDER_SEND_TAB;
            }else{
                return BUS_ORDER_CHANGE_TAB;
            }
        }else{
            // Roles other than laundry get the shared key for any subbiztype, including values 10
            // and 13.
            return BUS_ORDER_CHANGE_TAB;
        }
    }
}
