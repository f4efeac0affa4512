package com.cydetec.imageselector.rxbus.event;

import com.cydetec.imageselector.bean.MediaBean;

/** A picture was edited on the preview page; its compressed path is now the edited file. */
public class MediaCropResultEvent {
    private final MediaBean mediaBean;
    private final int position;

    public MediaCropResultEvent(MediaBean mediaBean, int position) {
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
