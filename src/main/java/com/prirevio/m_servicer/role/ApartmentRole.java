/*
 * Role state whose business type is RoleState.apartment; RoleController.init creates it as role
 * type 6.
 */
package com.prirevio.m_servicer.role;

/**
 * 公寓配件员角色
 */
public class ApartmentRole extends AbsRoleState {
    public ApartmentRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.apartment;
    }

}
