package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A button of an official account's menu; with sub buttons it opens a popup of them.
 */
public class AccountMenuButtonInfo {
    public String name;
    public String url;
    public List<AccountMenuSubButtonInfo> sub_button;
}
