/*
 * Role state reporting RoleState.move; RoleController.init creates it for drivers and moving crew
 * as type 4.
 */
package com.prirevio.m_servicer.role;

/**
 * 搬家
 */
public class MoveRole extends AbsRoleState {

    public MoveRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.move;
    }

    @Override
    public void getButtonList() {

    }

}
