package com.cydetec.imageselector.rxbus.event;

import com.cydetec.imageselector.bean.MediaBean;

/** A picture was checked or unchecked (its checked flag tells which); position -1 from the grid. */
public class MediaCheckChangeEvent {
    private final MediaBean mediaBean;
    private final int position;

    public MediaCheckChangeEvent(MediaBean mediaBean, int position) {
        this.mediaBean = mediaBean;
        this.position = position;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public int getPosition() {
        return position;
    }
}
