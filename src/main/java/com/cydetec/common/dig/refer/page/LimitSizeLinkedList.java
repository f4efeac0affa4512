package com.cydetec.common.dig.refer.page;

/**
 * A linked list capped at a size, newest at index 0 (the page tracks' list of the same name).
 */
public class LimitSizeLinkedList<E> extends com.cydetec.pagetracks.utils.LimitSizeLinkedList<E> {

    public LimitSizeLinkedList(int limit) {
        super(limit);
    }
}
