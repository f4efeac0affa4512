package com.prirevio.m_servicer.role;

import com.prirevio.m_servicer.bean.OrderCountDetail;

import java.util.List;

/**
 * 角色权限接口
 */

public interface RoleState {

    /**
     * 角色拥有的服务业务
     */
    int assistant = 10000;// 报价
    /**
     * These ids feed getBizType and the order tab setup, so each value must stay distinct.
     */
    int move = 10001; // 搬家
    int clean = 10002; // 家清
    int maintain = 10003; // 家护
    int washClothes = 10004; // 洗衣
    /**
     * This id covers both cleaning and maintenance, and is what init gives those roles.
     */
    int clean_maintain = 10005; // 家民
    int apartment = 10006; // 公寓配件


    /**
     * 角色标识符
     *
     * @return
     */
    String getRoleTypeStr();

    /**
     * 服务单列表业务Tab内容
     */
    List<OrderCountDetail> getTabLayout();

    /**
     * 列表标题
     *
     * @return
     */
    String getListTitle();

    /**
     * 配置服务单列表页面按钮
     */
    void getButtonList();

    /**
     * Returns one of the business ids above; AbsRoleState uses it to build the order tabs.
     */
    int getBizType();

}
