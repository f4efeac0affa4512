package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

import java.util.List;

public class CrmSkillGroupResponseBean {
    public boolean isClickable;
    public List<CrmSkillGroupResponseBean.SkillGroup> skillgroups;

    public static class SkillGroup {
        public String skillCode;
        public String skillName;
    }
}
