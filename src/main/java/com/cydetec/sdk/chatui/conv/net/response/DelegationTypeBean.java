package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

public class DelegationTypeBean {
    public List<DelegationTypeScheme> schemes;

    public static class DelegationTypeScheme {
        public String scheme;
        public String title;
    }
    public String status;
    public String jump_scheme;
}
