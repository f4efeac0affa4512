package com.cydetec.pagetracks.utils;

import java.util.LinkedList;

/**
 * A linked list capped at a fixed size. Callers insert the newest element at index 0, so once the
 * cap is passed the elements at the end, the oldest, are dropped.
 */
public class LimitSizeLinkedList<E> extends LinkedList<E> {

    private final int mLimit;

    public LimitSizeLinkedList(int limit) {
        mLimit = limit;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        while (size() > mLimit) {
            removeLast();
        }
    }
}
