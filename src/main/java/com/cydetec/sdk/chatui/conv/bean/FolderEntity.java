package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class FolderEntity {
    public String folderName;
    public List<ImageItem> imageEntities;

    public String getFolderName() {
        return folderName;
    }

    public List<ImageItem> getImageEntities() {
        return imageEntities;
    }

    public boolean checked;

    public void setImageEntities(List<ImageItem> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
