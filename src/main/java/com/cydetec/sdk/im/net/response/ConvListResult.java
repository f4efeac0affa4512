package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A page of the user's conversations.
 */
public class ConvListResult {
    public List<ConvResult> list;
}
