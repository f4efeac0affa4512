/*
 * Role state with business type washClothes; the per-role laundry permission is kept in
 * RoleController instead.
 */
package com.prirevio.m_servicer.role;

/**
 * 洗衣
 */
public class WashClothesRole extends AbsRoleState {
    public WashClothesRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.washClothes;
    }

    @Override
    public void getButtonList() {
    }
}
