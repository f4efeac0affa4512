package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import rx.functions.Func1;

/**
 * Applies and stores a fetched official-account config; a failed answer gives null and keeps the
 * config in use.
 */
public class AccountConfigInfoResponseFunc implements Func1<BaseResponse<AccountConfigInfo>, AccountConfigInfo> {

    @Override
    public AccountConfigInfo call(BaseResponse<AccountConfigInfo> response) {
        if (response == null || response.errno != 0 || response.data == null) {
            return null;
        }
        OfficialAccountConfigManager.getInstance().updateAccountConfig(response.data);
        return response.data;
    }
}
