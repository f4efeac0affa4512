/*
 * Role state with business type clean_maintain; RoleController uses it for maintenance, cleaning,
 * admin and dispatch roles and for unrecognised non-empty codes.
 */
package com.prirevio.m_servicer.role;

/**
 * 家护
 */
public class CleanAndMaintainRole extends AbsRoleState {

    public CleanAndMaintainRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.clean_maintain;
    }

    @Override
    public void getButtonList() {

    }
}
