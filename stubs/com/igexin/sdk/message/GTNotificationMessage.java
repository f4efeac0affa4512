package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK (not served): a notification Getui showed (none is shown on this
 * host).
 */
public class GTNotificationMessage {
}
