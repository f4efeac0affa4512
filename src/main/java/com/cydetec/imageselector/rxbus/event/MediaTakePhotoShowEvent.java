package com.cydetec.imageselector.rxbus.event;

/** The edit page closed: the saved file's path, or "" when it was cancelled or failed. */
public class MediaTakePhotoShowEvent {
    private final String path;

    public MediaTakePhotoShowEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
