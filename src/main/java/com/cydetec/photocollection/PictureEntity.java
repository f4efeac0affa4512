/*
 * Holds one picture's id, display path, scaled path, large-picture path, description and insert
 * position, and can be passed between Android components as a Parcelable. The parcel constructor
 * reads fields back in the same order writeToParcel writes them.
 */
package com.cydetec.photocollection;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/***
 * 图片数据 Entity
 */

public class PictureEntity implements Parcelable {
    private String mId;
    private String mPath;
    private String mScalePath;
    /*
    大图Path
     */
    private String mOriginalPath;
    private String mDescText;
    private int mAddPosition;

    public PictureEntity() {
    }

    public PictureEntity(String id, String path) {
        mId = id;
        mPath = path;
    }

    public PictureEntity(String id, String path, String scalePath) {
        this.mId = id;
        this.mPath = path;
        this.mScalePath = scalePath;
    }

    public PictureEntity(String id, String path, String scalePath, String desc) {
        this.mId = id;
        this.mPath = path;
        this.mScalePath = scalePath;
        this.mDescText = desc;
    }

    public String getScalePath() {
        return mScalePath;
    }

    public void setScalePath(String scalePath) {
        mScalePath = scalePath;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    /*
    大图Path
     */
    public void setOriginalPath(String originalPath) {
        mOriginalPath = originalPath;
    }


    public String getDescText() {
        return mDescText;
    }

    public void setDescText(String descText) {
        mDescText = descText;
    }

    public int getAddPosition() {
        return mAddPosition;
    }

    public void setAddPosition(int addPosition) {
        mAddPosition = addPosition;
    }

    /***
     * 判断图片地址是否为空
     *
     * @return 为空返回 true 否则 返回false
     */
    public boolean isEmptyBitmap() {
        // True only when both paths are null or empty; e.g. a null path with a non-empty scaled
        // path gives false.
        return TextUtils.isEmpty(mPath) && TextUtils.isEmpty(mScalePath);
    }


    /**
     * Reads id, path, scaled path, description and position in writeToParcel's order; the
     * large-picture path is not in the parcel, so it is null here.
     */
    protected PictureEntity(Parcel in) {
        mId = in.readString();
        mPath = in.readString();
        mScalePath = in.readString();
        mDescText = in.readString();
        mAddPosition = in.readInt();
    }

    /**
     * Adding a field needs a matching write here and a read in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mPath);
        dest.writeString(mScalePath);
        dest.writeString(mDescText);
        dest.writeInt(mAddPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            return new PictureEntity(in);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
