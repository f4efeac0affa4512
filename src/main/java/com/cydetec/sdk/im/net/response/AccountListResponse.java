package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * The official accounts the user follows.
 */
public class AccountListResponse {
    public List<AccountDetailInfo> list;
}
