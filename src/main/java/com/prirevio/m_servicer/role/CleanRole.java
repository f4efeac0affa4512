/*
 * Role state reporting RoleState.clean, keeping the inherited tabs, default title and empty button
 * hook.
 */
package com.prirevio.m_servicer.role;

/**
 * 家清
 */
public class CleanRole extends AbsRoleState {

    public CleanRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.clean;
    }

    @Override
    public void getButtonList() {

    }
}
