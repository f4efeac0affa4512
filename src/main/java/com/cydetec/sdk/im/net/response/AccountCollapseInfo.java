package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A folder of collapsed official accounts and the accounts in it.
 */
public class AccountCollapseInfo {
    public String name;
    public List<String> list;
    /** Id of the folder. */
    public String key;
    public boolean is_top;
}
