/*
 * Holds the current user's role for the whole process. init maps a role code to a RoleState and a
 * numeric role type, and the is… queries read that type afterwards. init must run before the
 * queries mean anything: until then mRoleType stays -1 and inited() returns false. An empty role
 * shows a dialog whose click logs the user out.
 */
package com.prirevio.m_servicer.role;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prirevio.m_servicer.fragment.order.helper.DialogHelper;
import com.prirevio.m_servicer.manager.LoginManager;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 角色权限控制器
 */
public class RoleController {
    /**
     * Null until an init succeeds; a failed init leaves the previous state in place.
     */
    RoleState mRoleState;
    // 角色：-1未初始化，1维修/管理/调度，2保洁，3报价，4搬家，5洗衣，6公寓
    int mRoleType = -1;

    private static RoleController instance;

    /**
     * 是否可操作洗衣业务
     */
    boolean isWashAllPermission = true;

    private RoleController() {

    }

    public RoleState getRoleState() {
        return mRoleState;
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RoleController getInstance() {
        if (instance == null) {
            instance = new RoleController();
        }
        return instance;
    }

    /**
     * 权限初始化
     *
     * @param role
     * @return 是否允许使用APP。如果角色不在权限列表，则不允许使用
     */
    public boolean init(Context context, String role) {
        BuserRoles buserRole = BuserRoles.getByCode(role);
        // Reset first, so that a failed init makes inited() false even after an earlier success.
        mRoleType = -1;
        if (buserRole == null) {
            // A null or empty role is refused. A dialog appears only when the context is a live
            // Activity, and the context must be an Activity because it is cast before isDestroyed
            // is checked.
            if (role == null || role.isEmpty()) {
                // role为空判断,非法访问,跳转至登录界面
                if (context != null && !((Activity) context).isDestroyed()) {
                    DialogHelper.showRoleDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the analytics bridge returns 1 the click is consumed, and
                            // logout is skipped.
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            LoginManager.getInstance().logOut(context);
                        }
                    });
                }
                return false;
            }
            // Unrecognised but non-empty codes are accepted as type 1; for example, init(ctx,
            // "XYZ") returns true with a CleanAndMaintainRole.
            mRoleState = new CleanAndMaintainRole(role);
            mRoleType = 1;
            return true;
        } else {
            // The normalised code equals role here, since getByCode matched on it.
            role = buserRole.getCode();
            if (BuserRoles.MAINTENANCE_PROFESSIONAL.getCode().equals(role)
                    || BuserRoles.MAINTENANCE_TEAM_LEADER.getCode().equals(role)
                    || BuserRoles.MAINTENANCE_REGIONAL_DIRECTOR.getCode().equals(role)
                    || BuserRoles.MAINTENANCE_DEPARTMENT_DIRECTOR.getCode().equals(role)
                    || BuserRoles.ADMINISTRATOR.getCode().equals(role)
                    || BuserRoles.SUPPLIER_FINANCE.getCode().equals(role)
                    || BuserRoles.DISPATCH_DIRECTOR.getCode().equals(role)
                    || BuserRoles.DISPATCH_PROFESSIONAL.getCode().equals(role)) {
                mRoleState = new CleanAndMaintainRole(role);
                mRoleType = 1;
                return true;
            } else if (BuserRoles.CLEANING_PROFESSIONAL.getCode().equals(role)
                    || BuserRoles.CLEANING_TEAM_LEADER.getCode().equals(role)
                    || BuserRoles.CLEANING_REGIONAL_DIRECTOR.getCode().equals(role)
                    || BuserRoles.CLEANING_DEPARTMENT_DIRECTOR.getCode().equals(role)) {
                // Cleaning roles share the CleanAndMaintainRole state with maintenance but are
                // given type 2.
                mRoleState = new CleanAndMaintainRole(role);
                mRoleType = 2;
                return true;
            } else if (BuserRoles.BID_PROFESSIONAL.getCode().equals(role)) {
                mRoleState = new AssistantRole(role);
                mRoleType = 3;
                return true;
            } else if (BuserRoles.DRIVER.getCode().equals(role)
                    || BuserRoles.MOVING_TEAM_LEADER.getCode().equals(role)
                    || BuserRoles.MOVING_PROFESSIONAL.getCode().equals(role)) {
                mRoleState = new MoveRole(role);
                mRoleType = 4;
                return true;
            } else if (BuserRoles.LAUNDRY_PROFESSIONAL.getCode().equals(role)
                    || BuserRoles.WASH_DIANYUAN.getCode().equals(role)
                    || BuserRoles.WASH_QUSONGYUAN.getCode().equals(role)
                    || BuserRoles.WASH_DUDAO.getCode().equals(role)) {
                mRoleState = new WashClothesRole(role);
                mRoleType = 5;
                // Only shop staff and supervisors get full laundry permission; pickup staff and
                // LAUNDRY_PROFESSIONAL do not.
                if (BuserRoles.WASH_DIANYUAN.getCode().equals(role)
                        || BuserRoles.WASH_DUDAO.getCode().equals(role)) {
                    isWashAllPermission = true;
                } else {
                    isWashAllPermission = false;
                }
                return true;
            } else if (BuserRoles.GONGYU_PEISONGYUAN.getCode().equals(role)) {
                mRoleState = new ApartmentRole(role);
                mRoleType = 6;
                return true;
            } else {
                // Known codes outside every branch, such as MOVING_HELPER or PROFESSIONAL, return
                // false with no dialog, and mRoleType stays -1.
                return false;
            }
        }

    }

    public boolean inited() {
        return mRoleType != -1;
    }

    public boolean isMove() {
        return mRoleType == 4;
    }

    public boolean isWash() {
        return mRoleType == 5;
    }

    public boolean isApartment() {
        return mRoleType == 6;
    }

    /**
     * The flag persists from an earlier wash init, so it is combined with isWash(); for example, a
     * mover never reports full laundry permission.
     */
    public boolean isWashAllPermission() {
        return isWash() && isWashAllPermission;
    }

}
