/*
 * Holds the records of one visited page, newest first, along with the UI code of the page it was
 * reached from. Its activity hash, compared by PageClient.setReferParams, stays 0 until
 * setHashcode is called.
 */
package com.cydetec.common.dig.refer.page;

import com.cydetec.common.dig.DigPostItemData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * PageItem
 */
public class PageItem {
    public String uicode;
    public List<DigPostItemData> list;
    public String refUICode;
    private int hashcode;

    public int getHashcode() {
        return hashcode;
    }

    public void setHashcode(int hashcode) {
        this.hashcode = hashcode;
    }

    public PageItem(String uicode) {
        this.uicode = uicode;
        // Each add goes to index 0, so getFirst returns the newest record and getLast the oldest.
        list = Collections.synchronizedList(new LinkedList<>());
    }

    public void updateRefUICode(String refUiCode) {
        refUICode = refUiCode;
    }

    public void addFirst(DigPostItemData item) {
        if (item == null) {
            return;
        }
        list.add(0, item);
    }

    public DigPostItemData getFirst() {
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public DigPostItemData getLast() {
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }
}
