package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture of the device's gallery, passed between the gallery screens. */
public class ImageItem implements Parcelable {
    public String imagePath;
    public String uri;
    public String imageName;
    public int type;
    public String thumbPath;
    public long imageId;
    public boolean selected;

    public String getImagePath() {
        return imagePath;
    }

    public String getUri() {
        return uri;
    }

    public String getImageName() {
        return imageName;
    }

    public int getType() {
        return type;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public long getImageId() {
        return imageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        imagePath = in.readString();
        uri = in.readString();
        imageName = in.readString();
        type = in.readInt();
        thumbPath = in.readString();
        imageId = in.readLong();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(uri);
        dest.writeString(imageName);
        dest.writeInt(type);
        dest.writeString(thumbPath);
        dest.writeLong(imageId);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public long size;

    public void setSize(long size) {
        this.size = size;
    }

    /** The same picture of the gallery: its id and path, also across parcelled copies. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return imageId == other.imageId && android.text.TextUtils.equals(imagePath, other.imagePath);
    }

    @Override
    public int hashCode() {
        return (int) (imageId ^ (imageId >>> 32)) * 31 + (imagePath == null ? 0 : imagePath.hashCode());
    }
}
