/*
 * Carries the action code and text together with the staff user code and business line for one
 * scene.
 */
package com.prirevio.m_servicer.restoreScene;

import com.prirevio.m_servicer.bean.StaffInfoBean;

public class SceneActionBean {

    public int action;

    public String actionStr;

    public long userCode;

    public String bizLine;

    public SceneActionBean(int action, String actionStr, long userCode, String bizLine) {
        this.action = action;
        this.actionStr = actionStr;
        this.userCode = userCode;
        this.bizLine = bizLine;
    }

    public SceneActionBean(int action, String actionStr, StaffInfoBean staffInfo) {
        this.action = action;
        this.actionStr = actionStr;
        // With no staff info, userCode stays 0 and bizLine null.
        if (staffInfo != null) {
            this.userCode = staffInfo.userCode;
            this.bizLine = staffInfo.bizLine;
        }
    }
}
