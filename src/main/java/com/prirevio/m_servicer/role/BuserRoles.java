/*
 * Fixed table of B-side roles, where each constant pairs an HR code, a role code and a display
 * name. Lookups go only by role code or by name, never by HR code. RoleController.init resolves a
 * login role string through getByCode and then branches on the resolved code. Because the role
 * codes and names here are all distinct, each lookup can match at most one constant.
 */
package com.prirevio.m_servicer.role;

import java.util.Objects;

/**
 * Buser:维修、保洁、搬家角色
 * Saas:易佣云系统操作 B端角色
 * <p>
 * Enum of Buser Roles Code
 */
public enum BuserRoles {

    //维修 厂商
    MAINTENANCE_PROFESSIONAL("100180", "WEIXIUYUAN", "维修员"),
    MAINTENANCE_TEAM_LEADER("100180", "WEIXIUZUZHANG", "维修组长"),
    MAINTENANCE_REGIONAL_DIRECTOR("310138", "WEIXIUQUYUZHUGUAN", "维修区域主管"),
    MAINTENANCE_DEPARTMENT_DIRECTOR("310138", "WEIXIUDABUZHUGUAN", "维修大部主管"),

    //保洁 厂商
    CLEANING_PROFESSIONAL("100180", "BAOJIEYUAN", "保洁员"),
    CLEANING_TEAM_LEADER("100180", "BAOJIEZUZHANG", "保洁组长"),
    CLEANING_REGIONAL_DIRECTOR("310138", "BAOJIEQUYUZHUGUAN", "保洁区域主管"),
    CLEANING_DEPARTMENT_DIRECTOR("310138", "BAOJIEDABUZHUGUAN", "保洁大部主管"),

    BID_PROFESSIONAL("100180", "BAOJIAYUAN", "报价员"),
    DRIVER("100180", "SIJI", "司机"),

    MOVING_TEAM_LEADER("100180", "BANXIEZUZHANG", "搬卸组长"),
    MOVING_PROFESSIONAL("100180", "BANXIEZUYUAN", "搬卸组员"),
    MOVING_HELPER("310137", "BANJIAXIAOZHUSHOU", "搬家小助手"),

    //洗衣
    PROFESSIONAL("100180", "FUWUZHE", "服务者"),  // 角色冗余
    LAUNDRY_PROFESSIONAL("100180", "XIYIFUWUZHE", "洗衣服务者"),
    WASH_DIANYUAN("100181", "DIANYUAN", "洗衣店员"),
    WASH_QUSONGYUAN("100182", "QUSONGYUAN", "洗衣取送员"),
    WASH_DUDAO("100183", "DUDAO", "洗衣督导"),

    GONGYU_PEISONGYUAN("100180", "GONGYUPEISONGYUAN", "公寓配送员"),

    ADMINISTRATOR("310139", "GUANLIYUAN", "管理员"),
    SUPPLIER_FINANCE("310139", "CAIWUGUANLIYUAN", "财务管理员"),

    DISPATCH_DIRECTOR("310138", "DIAODUZHUGUAN", "调度主管"),
    DISPATCH_PROFESSIONAL("310137", "DIAODUYUAN", "调度员"),

    ;

    /**
     * Not unique to one role: for example, 100180 appears on eleven constants.
     */
    private final String saasHrCode;
    private final String code;
    private final String name;

    BuserRoles(String saasHrCode, String code, String name) {
        this.saasHrCode = saasHrCode;
        this.code = code;
        this.name = name;
    }

    /**
     * Scans the constants in declaration order. Objects.equals makes a null code match nothing, so
     * the method returns null instead of throwing; for example, getByCode("SIJI") gives DRIVER.
     */
    public static BuserRoles getByCode(String code) {
        for (BuserRoles item : values()) {
            if (Objects.equals(item.code, code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan, but by display name; returns null when nothing matches.
     */
    public static BuserRoles getByName(String name) {
        for (BuserRoles item : values()) {
            if (Objects.equals(item.name, name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Unknown and null codes both give an empty string, so callers can display the result without
     * a null check.
     */
    public static String getNameByCode(String code) {
        BuserRoles role = getByCode(code);
        return role == null ? "" : role.getName();
    }

    public String getCode() {
        return code;
    }

    public String getSaasHrCode() {
        return saasHrCode;
    }

    public String getName() {
        return name;
    }

}
