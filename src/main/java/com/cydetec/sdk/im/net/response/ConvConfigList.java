package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Ids of the user's conversations that are set to do-not-disturb and that are pinned.
 */
public class ConvConfigList {
    public List<Long> nodisturb_list;
    public List<Long> stickytop_list;
}
