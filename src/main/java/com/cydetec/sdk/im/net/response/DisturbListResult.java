package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Ids of the conversations set to do-not-disturb.
 */
public class DisturbListResult {
    public List<Long> list;
}
