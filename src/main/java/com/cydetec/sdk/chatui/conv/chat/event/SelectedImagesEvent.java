package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import java.util.List;

public class SelectedImagesEvent {
    public List<ImageItem> images;
    public boolean isOriginal;
    public boolean isSend;

    public SelectedImagesEvent(List<ImageItem> images, boolean isOriginal, boolean isSend) {
        this.images = images;
        this.isOriginal = isOriginal;
        this.isSend = isSend;
    }
}
