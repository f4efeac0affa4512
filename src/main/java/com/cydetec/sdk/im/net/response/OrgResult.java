package com.cydetec.sdk.im.net.response;

/**
 * Child organisations of an organisation.
 */
public class OrgResult {
}
