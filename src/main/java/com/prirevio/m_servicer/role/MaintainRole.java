/*
 * Role state reporting RoleState.maintain, keeping the inherited tabs, default title and empty
 * button hook.
 */
package com.prirevio.m_servicer.role;

/**
 * 家护
 */
public class MaintainRole extends AbsRoleState {

    public MaintainRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.maintain;
    }

    @Override
    public void getButtonList() {

    }
}
