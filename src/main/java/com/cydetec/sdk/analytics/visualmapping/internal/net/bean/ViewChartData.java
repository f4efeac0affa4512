package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

/**
 * Chart data of a view's events. Nothing in the app reads its fields yet.
 */
public class ViewChartData {
}
