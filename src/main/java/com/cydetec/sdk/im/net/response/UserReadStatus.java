package com.cydetec.sdk.im.net.response;

/**
 * Read state of one member for a receipt message: rank is the order in which the member read it
 * (from 1), and not above 0 while unread.
 */
public class UserReadStatus implements Comparable<UserReadStatus> {
    public String ucid;
    public int rank;

    /**
     * By rank, so members who read it are listed in the order they read it.
     */
    @Override
    public int compareTo(UserReadStatus other) {
        return Integer.compare(rank, other.rank);
    }
}
