package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A folder of conversations with users of one kind.
 */
public class ConvUserFoldGroupInfo {
    public String name;
    public List<String> ucid_list;
}
