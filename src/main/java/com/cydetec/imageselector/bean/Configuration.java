package com.cydetec.imageselector.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.imageselector.activity.MediaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What MediaBuilder asked the picker for. The context and the result callback stay out of the
 * Parcel: MediaBuilder hands the callback to MediaActivity through a static.
 */
public class Configuration implements Parcelable {

    private transient Context context;
    private transient MediaActivity.OnDataBack dataBack;
    private boolean image;
    private boolean camera;
    private boolean video;
    private boolean playGif;
    private boolean hidePreview;
    private boolean videoPreview;
    public boolean waterMark;
    private boolean radio;
    private boolean crop;
    private int maxSize = 9;
    private String copyWriting;
    private String confirmText;
    private int imageConfig = 3;
    private List<MediaBean> selectedList = new ArrayList<>();

    public Configuration() {
    }

    protected Configuration(Parcel in) {
        image = in.readByte() != 0;
        camera = in.readByte() != 0;
        video = in.readByte() != 0;
        playGif = in.readByte() != 0;
        hidePreview = in.readByte() != 0;
        videoPreview = in.readByte() != 0;
        waterMark = in.readByte() != 0;
        radio = in.readByte() != 0;
        crop = in.readByte() != 0;
        maxSize = in.readInt();
        copyWriting = in.readString();
        confirmText = in.readString();
        imageConfig = in.readInt();
        selectedList = in.createTypedArrayList(MediaBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (boolean b : new boolean[]{image, camera, video, playGif, hidePreview, videoPreview, waterMark, radio, crop}) {
            dest.writeByte((byte) (b ? 1 : 0));
        }
        dest.writeInt(maxSize);
        dest.writeString(copyWriting);
        dest.writeString(confirmText);
        dest.writeInt(imageConfig);
        dest.writeTypedList(selectedList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MediaActivity.OnDataBack getDataBack() {
        return dataBack;
    }

    public void setDataBack(MediaActivity.OnDataBack dataBack) {
        this.dataBack = dataBack;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setPlayGif(boolean playGif) {
        this.playGif = playGif;
    }

    public void setHidePreview(boolean hidePreview) {
        this.hidePreview = hidePreview;
    }

    public void setVideoPreview(boolean videoPreview) {
        this.videoPreview = videoPreview;
    }

    public void setWaterMark(boolean waterMark) {
        this.waterMark = waterMark;
    }

    public boolean isRadio() {
        return radio;
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getCopyWriting() {
        return copyWriting;
    }

    public void setCopyWriting(String copyWriting) {
        this.copyWriting = copyWriting;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setImageConfig(int imageConfig) {
        this.imageConfig = imageConfig;
    }

    public List<MediaBean> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<MediaBean> selectedList) {
        this.selectedList = selectedList;
    }
}
