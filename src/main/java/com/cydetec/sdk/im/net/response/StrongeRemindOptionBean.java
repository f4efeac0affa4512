package com.cydetec.sdk.im.net.response;

/**
 * The user's strong-reminder options.
 */
public class StrongeRemindOptionBean {
}
