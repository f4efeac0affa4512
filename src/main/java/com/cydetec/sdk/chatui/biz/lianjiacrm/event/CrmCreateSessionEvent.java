package com.cydetec.sdk.chatui.biz.lianjiacrm.event;

import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmSkillGroupResponseBean;

/** The user chose a skill group: open a CRM session with it. */
public class CrmCreateSessionEvent {
    public CrmSkillGroupResponseBean.SkillGroup skillGroupInfo;

    public CrmCreateSessionEvent(CrmSkillGroupResponseBean.SkillGroup skillGroupInfo) {
        this.skillGroupInfo = skillGroupInfo;
    }
}
