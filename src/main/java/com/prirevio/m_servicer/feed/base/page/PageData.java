/*
 * Keeps fetched pages keyed by page index so they can be flattened into one list, and lets an item
 * be removed or updated in place on whatever page holds it. Subclasses decide what makes two items
 * equal and how one is copied onto another. Loading page 1 discards every stored page, so a
 * refresh starts the set over.
 */
package com.prirevio.m_servicer.feed.base.page;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PageData<T> {

    private SparseArray<List<T>> mSparseArray = new SparseArray<>();

    public void addList(int currPageIndex, List<T> list) {
        // Page 1 means a fresh load, so earlier pages are dropped; SparseArray.append replaces a
        // page already stored under the same index.
        if (currPageIndex == 1) {
            mSparseArray.clear();
        }
        mSparseArray.append( currPageIndex, list);
    }

    /**
     * Concatenates pages in ascending index order and skips null pages; an empty store gives an
     * empty list.
     */
    public List<T> getAllPagesData() {
        List<T> allList = new ArrayList<>();
        for (int i = 0; i < mSparseArray.size(); i++) {
            if (mSparseArray.valueAt(i) != null) {
                allList.addAll(mSparseArray.valueAt(i));
            }
        }
        return allList;
    }

    /**
     * Stops at the first page where removeList found a match, but within that page every equal
     * item is removed.
     */
    public boolean remove(T eachBean) {
        boolean removed = false;
        for (int i = 0; i < mSparseArray.size(); i++) {
            removed = removeList(mSparseArray.valueAt(i), eachBean);
            if (removed) {
                break;
            }
        }
        return removed;
    }

    public boolean modify(T eachBean) {
        boolean modified = false;
        for (int i = 0; i < mSparseArray.size(); i++) {
            modified = modifyList(mSparseArray.valueAt(i), eachBean);
            if (modified) {
                break;
            }
        }
        return modified;
    }

    public boolean removeList(List<T> targetFeedBean, T eachBean) {
        boolean removed = false;
        // The iterator's own remove is used so items can be dropped while walking the list.
        for(Iterator<T> iterator = targetFeedBean.iterator(); iterator.hasNext();){
            if(equal(iterator.next(),eachBean)){
                removed = true;
                iterator.remove();
            }
        }
        return removed;
    }

    public boolean modifyList(List<T> targetFeedBean, T eachBean) {
        boolean modified = false;
        for (T feedBean : targetFeedBean) {
            if (equal(feedBean, eachBean)) {
                modified = true;
                copy(feedBean, eachBean);
            }
        }
        return modified;
    }

    abstract boolean equal(T eachBean, T targetBean);

    abstract void copy(T eachBean, T targetBean);
}
