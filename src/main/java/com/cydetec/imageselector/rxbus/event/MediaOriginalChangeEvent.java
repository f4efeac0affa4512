package com.cydetec.imageselector.rxbus.event;

/** The "original picture" switch changed. */
public class MediaOriginalChangeEvent {
    private final boolean original;

    public MediaOriginalChangeEvent(boolean original) {
        this.original = original;
    }

    public boolean isOriginal() {
        return original;
    }
}
