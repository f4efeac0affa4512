/*
 * Holds three long values, free, size and usable, with plain accessors; each reads 0 until set,
 * and no relation between them is checked, so free may exceed size.
 */
package com.ke.non_fatal_error.error.bean;

public class MemoryInfo {
    private long free;
    private long size;
    private long usable;

    public void setFree(long free) {
        this.free = free;
    }

    public long getFree() {
        return this.free;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }

    public void setUsable(long usable) {
        this.usable = usable;
    }

    public long getUsable() {
        return this.usable;
    }
}
