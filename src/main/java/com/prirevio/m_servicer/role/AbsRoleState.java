/*
 * Base for every role state: it stores the role code and builds the order tabs from the subclass's
 * getBizType() through TabConstant. It also supplies a default list title and an empty button
 * hook.
 */
package com.prirevio.m_servicer.role;

import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.fragment.order.helper.TabConstant;

import java.util.List;

/**
 * 角色
 */

public abstract class AbsRoleState implements RoleState {
    // 角色code
    public String code = "";
    // 业务id
    public int type;

    @Override
    public String getRoleTypeStr() {
        // Returns the code given to the subclass constructor, or an empty string if none was set.
        return code;
    }

    @Override
    public List<OrderCountDetail> getTabLayout() {
        // 获取对应业务线的订单tab
        return TabConstant.initTabLayout(getBizType());
    }

    @Override
    public void getButtonList() {

    }

    @Override
    public String getListTitle() {
        return "服务单列表";
    }
}
