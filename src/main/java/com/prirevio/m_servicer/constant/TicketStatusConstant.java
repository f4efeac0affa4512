package com.prirevio.m_servicer.constant;

/**
 * Values of a ticket's status (FeedBean.status).
 */
public interface TicketStatusConstant {
    /** Taken (接单中, closed to others): such tickets leave the cached list pages. */
    int TICKET_GRAB_ACCEPT = 1;
}
