package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigResponse;

/**
 * The user config and the strong-reminder options, fetched together.
 */
public class UserConfigBean {
    public UserConfigResponse userConfigResponse;
    public BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse;

    public UserConfigBean(UserConfigResponse userConfigResponse,
                          BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse) {
        this.userConfigResponse = userConfigResponse;
        this.strongeRemindOptionBeanBaseResponse = strongeRemindOptionBeanBaseResponse;
    }
}
