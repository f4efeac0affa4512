package com.cydetec.sdk.im.event;

/**
 * The device clock or time zone changed, so the server time offset is synced again.
 */
public class TimeChangedEvent {
}
