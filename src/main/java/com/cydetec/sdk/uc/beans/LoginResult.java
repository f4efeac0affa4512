package com.cydetec.sdk.uc.beans;

/**
 * Answer of a login (authenticate, register): the ticket-granting ticket the app exchanges for its
 * token and later logs out with.
 */
public class LoginResult {
    public TicketGrantingTicket ticketGrantingTicket;

    public static class TicketGrantingTicket {
        public String id;
        public long expireTime;
    }
}
