package com.cydetec.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The local files of a video message before upload; kept as JSON in the message's file path.
 */
public class VideoLocalCacheBean implements Parcelable {
    public String local_video_path;
    public String local_thumbnail_path;

    public VideoLocalCacheBean() {
    }

    protected VideoLocalCacheBean(Parcel in) {
        local_video_path = in.readString();
        local_thumbnail_path = in.readString();
    }

    public static final Creator<VideoLocalCacheBean> CREATOR = new Creator<VideoLocalCacheBean>() {
        @Override
        public VideoLocalCacheBean createFromParcel(Parcel in) {
            return new VideoLocalCacheBean(in);
        }

        @Override
        public VideoLocalCacheBean[] newArray(int size) {
            return new VideoLocalCacheBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(local_video_path);
        dest.writeString(local_thumbnail_path);
    }
}
