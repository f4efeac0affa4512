package com.cydetec.sdk.chatui.biz.msg;

public class AmplifyCardBean {

    public static class ConsultAnswerInfo {
        public String name;
        public String avatar;
        public String answer;
        public String ucid;
    }
}
