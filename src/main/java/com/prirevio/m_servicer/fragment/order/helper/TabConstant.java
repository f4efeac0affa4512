/*
 * Holds the numeric status codes that identify order tabs, and builds the ordered tab list for
 * each role. Each entry is an OrderCountDetail with a count of 0, a status code and a display
 * label. initTabLayout(int) picks one list by role value, and for role 10004 it also consults
 * WashManager's selected tab. findPosition rebuilds that list for RoleController's current
 * business type to turn a status code into a tab index. Every call returns a newly built list, so
 * a caller can change counts on it without touching anyone else's list.
 */
package com.prirevio.m_servicer.fragment.order.helper;

import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.role.RoleController;

import java.util.ArrayList;
import java.util.List;

public class TabConstant {
    /**
     * Codes for the general order tabs. Each value is stored as the status of an OrderCountDetail
     * and compared by findPosition, so a tab is identified by this number, not by its place in a
     * list.
     */
    public static final int TYPE_PENDING_DISPATCH = 10;//待分配
    public static final int TYPE_PENDING_RE_DISPATCH = 20;//待转单
    public static final int TYPE_PENDING_ACCEPT = 30;//待接单
    public static final int TYPE_PENDING_SERVICE = 40;//待服务
    public static final int TYPE_SERVICING = 50;//服务中
    public static final int TYPE_SERVE_PAUSE = 60;//服务挂起
    public static final int TYPE_COMPLETED = 70;//已完成
    public static final int TYPE_CANCELED = 80;//已取消
    public static final int TYPE_PENDING_CLAIM = 1020;//待认领
    public static final int TYPE_TODAY = 1001;//今日服务

    //公寓tab
    public static final int APARTMENT_PENDING_ACCEPT = 30;//待接单
    public static final int APARTMENT_SERVICEING = 50;//服务中
    public static final int APARTMENT_COMPLETED = 70;//已完成
    public static final int APARTMENT_CANCELED = 80;//已取消

    public static final int WAITING_PAY = 65;//待付款

    //取洗衣页tab
    public static final int WISH_BILL_GET = 10;//待接单
    public static final int WISH_BILL_STORAGE = 11;//待出入库
    public static final int WISH_BILL_QUALITY = 12;//待质检
    public static final int WISH_BILL_SEND = 13;//待配送

    /**
     * WISH_CLAIM holds the same value 10 as WISH_BILL_GET. The wash tab lists below start with
     * WISH_BILL_GET and then use WISH_SERVICE, WISH_COMPLATE and WISH_CANCEL.
     */
    public static final int WISH_CLAIM = 10;//待认领
    public static final int WISH_SERVICE = 20;//待服务
    public static final int WISH_COMPLATE = 30;//已完成
    public static final int WISH_CANCEL = 40;//已取消


    /**
     * Seven-tab default list, also returned by initTabLayout(int) for role values it does not
     * match. Each count starts at 0 until a caller sets it.
     */
    public static List<OrderCountDetail> initTabLayout(){
        List<OrderCountDetail> list = new ArrayList<>();
        list.add(new OrderCountDetail(0, TYPE_TODAY, "今日服务单"));//今日服务订单
        list.add(new OrderCountDetail(0, TYPE_PENDING_ACCEPT, "待接单"));
        list.add(new OrderCountDetail(0, TYPE_PENDING_SERVICE, "待服务"));
        list.add(new OrderCountDetail(0, TYPE_SERVICING, "服务中"));
        list.add(new OrderCountDetail(0, TYPE_SERVE_PAUSE, "服务挂起"));
        list.add(new OrderCountDetail(0, TYPE_COMPLETED, "已完成"));
        list.add(new OrderCountDetail(0, TYPE_CANCELED, "已取消"));
        return list;
    }

    //取洗衣tab名称
    public static List<OrderCountDetail> initGetWashTabLayout(){
        // The pickup and delivery lists use the same four status codes and differ only in their
        // labels, so a status code alone does not tell which wash list it belongs to.
        List<OrderCountDetail> list = new ArrayList<>();
        list.add(new OrderCountDetail(0, WISH_BILL_GET, "待接单"));
        list.add(new OrderCountDetail(0, WISH_SERVICE, "取衣中"));
        list.add(new OrderCountDetail(0, WISH_COMPLATE, "已取完"));
        list.add(new OrderCountDetail(0, WISH_CANCEL, "已取消"));
        return list;
    }
    //送洗衣tab名称
    public static List<OrderCountDetail> initSendWashTabLayout(){
        List<OrderCountDetail> list = new ArrayList<>();
        list.add(new OrderCountDetail(0, WISH_BILL_GET, "待接单"));
        list.add(new OrderCountDetail(0, WISH_SERVICE, "送衣中"));
        list.add(new OrderCountDetail(0, WISH_COMPLATE, "已送完"));
        list.add(new OrderCountDetail(0, WISH_CANCEL, "已取消"));
        return list;
    }

    public static List<OrderCountDetail> initApartmentLayout(){
        List<OrderCountDetail> list = new ArrayList<>();
        list.add(new OrderCountDetail(0, APARTMENT_PENDING_ACCEPT, "待接单"));
        list.add(new OrderCountDetail(0, APARTMENT_SERVICEING, "服务中"));
        list.add(new OrderCountDetail(0, APARTMENT_COMPLETED, "已完成"));
        list.add(new OrderCountDetail(0, APARTMENT_CANCELED, "已取消"));
        return list;
    }

    /**
     * Returns the index of the first tab whose status equals typeState, or 0 when no tab matches,
     * so an unknown status selects the first tab. Example: for business type 10000 the statuses
     * are 1001, 1020, 50, 70, 80, so typeState 50 gives 2; for type 10005 the status 1020 is
     * absent and the result is 0.
     */
    public static int findPosition(int typeState) {
        int position = 0;
        List<OrderCountDetail> tabLayout = TabConstant.initTabLayout(RoleController.getInstance().getRoleState().getBizType());
        if (tabLayout != null){
            for (int i = 0; i < tabLayout.size(); i++) {
                if (tabLayout.get(i).getStatus() == typeState){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Maps a role value to its tab list: 10004 gets a wash list; 10000 gets a five-tab list with
     * TYPE_PENDING_CLAIM in place of the accept, service and pause tabs; 10006 gets the apartment
     * list; 10005, 10001 and every other value get the default. The result is never null.
     */
    public static List<OrderCountDetail> initTabLayout(int roleState){
        List<OrderCountDetail> list = new ArrayList<>();
        if (10004 == roleState){//取洗
            // Only the selected value 10 gives the pickup list; any other value gives the delivery
            // list.
            if (WashManager.getInstance().getTabSelected() == 10){
                list = initGetWashTabLayout();
            }else {
                list = initSendWashTabLayout();
            }

        }else if(10005 == roleState){
            list = initTabLayout();
        }else if(10000 == roleState){
            list.add(new OrderCountDetail(0, TabConstant.TYPE_TODAY, "今日服务单"));//今日服务订单
            list.add(new OrderCountDetail(0, TabConstant.TYPE_PENDING_CLAIM, "待认领"));
            list.add(new OrderCountDetail(0, TabConstant.TYPE_SERVICING, "服务中"));
            list.add(new OrderCountDetail(0, TabConstant.TYPE_COMPLETED, "已完成"));
            list.add(new OrderCountDetail(0, TabConstant.TYPE_CANCELED, "已取消"));
        }else if(10001 == roleState){
            list = initTabLayout();
        }else if(10006 == roleState){
            list = initApartmentLayout();
        }else {
            list = initTabLayout();
        }
        return list;
    }
}
