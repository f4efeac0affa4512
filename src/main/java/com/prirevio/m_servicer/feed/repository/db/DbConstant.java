/*
 * Holds the schema version number that FeedDatabase passes to Room's @Database annotation.
 */
package com.prirevio.m_servicer.feed.repository.db;

public class DbConstant {
    public static final int db_version = 25;
}
