package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

/**
 * Event info of a page. Nothing in the app reads its fields yet.
 */
public class PageEventInfoBean {
}
