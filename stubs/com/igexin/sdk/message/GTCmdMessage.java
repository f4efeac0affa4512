package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK (not served): the result of a command (none is sent on this host).
 */
public class GTCmdMessage {
}
