/*
 * Stack of PageItem entries, newest at index 0, held in a LimitSizeLinkedList built with a limit
 * of 100. Pushes and removals take the write lock, and lookups take the read lock. Lookups scan
 * from a start index toward the tail, so the first match is the most recent page with that UI
 * code. findRefPage combines two such scans to step from a page to the one named in its refUICode.
 */
package com.cydetec.common.dig.refer.page;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * activity层级结构
 * p1, e2
 * p3, f-p1, p4, f-p3, e4...
 */
public class PageList {
    /**
     * Public, and also iterated directly by PageClient.printPageList outside these locks.
     */
    public List<PageItem> list;
    private ReentrantReadWriteLock mReadWriteLock;
    private ReentrantReadWriteLock.ReadLock mReadLock;
    private ReentrantReadWriteLock.WriteLock mWriteLock;

    public PageList() {
        mReadWriteLock = new ReentrantReadWriteLock();
        mReadLock = mReadWriteLock.readLock();
        mWriteLock = mReadWriteLock.writeLock();
        list = Collections.synchronizedList(new LimitSizeLinkedList<PageItem>(100));
    }

    public boolean isEmpty() {
        try {
            mReadLock.lock();
            return list.size() == 0;
        } finally {
            mReadLock.unlock();
        }
    }

    public void addFirst(PageItem item) {
        if (item == null) {
            return;
        }
        try {
            mWriteLock.lock();
            list.add(0, item);
        } finally {
            mWriteLock.unlock();
        }
    }

    public PageItem getFirst() {
        try {
            mReadLock.lock();
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } finally {
            mReadLock.unlock();
        }
    }

    public PageItem getLast() {
        try {
            mReadLock.lock();
            if (list.size() > 0) {
                return list.get(list.size() - 1);
            } else {
                return null;
            }
        } finally {
            mReadLock.unlock();
        }
    }

    public void removeLast() {
        try {
            mWriteLock.lock();
            if (list.size() > 0) {
                list.remove(list.size() - 1);
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * While this thread holds the write lock it can still take the read lock inside
     * findRecentIndex, because ReentrantReadWriteLock lets a writer also acquire read. An
     * unmatched or empty code leaves the list unchanged.
     */
    public void removeRecent(String uiCode) {
        try {
            mWriteLock.lock();
            int index = findRecentIndex(uiCode);
            if (index < 0 || index >= list.size()) {
                return;
            }
            list.remove(index);
        } finally {
            mWriteLock.unlock();
        }
    }

    public PageItem findRecent(String uiCode) {
        try {
            mReadLock.lock();
            int index = findRecentIndex(uiCode);
            if (index < 0 || index >= list.size()) {
                return null;
            }
            return list.get(index);
        } finally {
            mReadLock.unlock();
        }

    }

    public PageItem findRecent(String uiCode, int startIndex) {
        try {
            mReadLock.lock();
            int index = findRecentIndex(uiCode, startIndex);
            if (index < 0 || index >= list.size()) {
                return null;
            }
            return list.get(index);
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Positional access; PageClient.setReferParams uses index 0 to read the head page.
     */
    public PageItem findRecent(int index) {
        try {
            mReadLock.lock();
            if (index < 0 || index >= list.size()) {
                return null;
            }
            return list.get(index);
        } finally {
            mReadLock.unlock();
        }
    }

    public int findRecentIndex(String uiCode) {
        return findRecentIndex(uiCode, 0);
    }

    /**
     * Empty codes give -1 at once. Matching calls equals on the given code, so a page with a null
     * uicode never matches. For the list [B, A, B], code B with startIndex 1 returns 2.
     */
    public int findRecentIndex(String uiCode, int startIndex) {
        if (TextUtils.isEmpty(uiCode)) {
            return -1;
        }
        try {
            mReadLock.lock();
            for (int i = startIndex; i < list.size(); i++) {
                if (uiCode.equals(list.get(i).uicode)) {
                    return i;
                }
            }
            return -1;
        } finally {
            mReadLock.unlock();
        }
    }


    /**
     * Finds the most recent page for uiCode at index i, then searches indices after i for its
     * refUICode, so only older pages can be the referrer. A null or empty refUICode yields null
     * through findRecentIndex.
     */
    public PageItem findRefPage(String uiCode) {
        if (TextUtils.isEmpty(uiCode)) {
            return null;
        }
        try {
            mReadLock.lock();
            int index = findRecentIndex(uiCode);
            if (index < 0 || index >= list.size()) {
                return null;
            }
            PageItem item = list.get(index);
            if (item == null) {
                return null;
            }
            findRecent(item.refUICode, index + 1);
            return findRecent(item.refUICode, index + 1);
        } finally {
            mReadLock.unlock();
        }
    }
}
