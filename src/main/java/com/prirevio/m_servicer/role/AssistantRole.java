/*
 * Role state for quote staff with business type RoleState.assistant; it replaces the default
 * service-list title with a quote-list title.
 */
package com.prirevio.m_servicer.role;

/**
 * 助理角色
 */
public class AssistantRole extends AbsRoleState {
    public AssistantRole(String code) {
        this.code = code;
    }

    @Override
    public int getBizType() {
        return RoleState.assistant;
    }

    @Override
    public void getButtonList() {
    }

    @Override
    public String getListTitle() {
        return "报价单列表";
    }
}
