package com.cydetec.sdk.uc.beans;

/**
 * Answer of authentication/initialize: a fresh login ticket.
 */
public class InitialResult {
    public String loginTicketId;
}
