/*
 * Singleton that answers permission checks from the staff info's blackBtn list, loaded from
 * preferences when the class is first used; init can replace the list later. A code found in the
 * list means the action is refused.
 */
package com.prirevio.m_servicer.manager;

import com.prirevio.m_servicer.bean.BlackBtn;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;

import java.util.List;

/**
 * 权限管理
 */
public class PermissionManager {
    private static PermissionManager sInstance = new PermissionManager();
    private List<BlackBtn> data;
    boolean canCancel = true;
    boolean canChangeOrder = true;
    private static final String maintChange = "101";
    private static final String maintCancle = "102";

    private PermissionManager() {
        StaffInfoBean info = SpUserInfoUtil.getStaffInfo();
        if (info != null) {
            init(info.blackBtn);
        }
    }

    public static PermissionManager getInstance() {
        return sInstance;
    }

    public void init(List<BlackBtn> info) {
        data = info;
    }

    public boolean isCanCancel() {
        // Recomputes from the list on every call and overwrites canCancel, so a value from
        // setCanCancel lasts only until the next call; isCanChangeOrder does the same with code
        // "101".
        return canCancel = isBlack(maintCancle);
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isCanChangeOrder() {
        return canChangeOrder = isBlack(maintChange);
    }

    public void setCanChangeOrder(boolean canChangeOrder) {
        this.canChangeOrder = canChangeOrder;
    }

    /**
     * Returns false when any entry's code equals the given one, and true when the list is null or
     * has no match. Example: a list holding code "102" makes isCanCancel return false.
     */
    public boolean isBlack(String code) {
        if (data == null) {
            return true;
        }
        for (BlackBtn btn : data) {
            if (code.equals(btn.getCode())) {
                return false;
            }
        }
        return true;
    }

}
