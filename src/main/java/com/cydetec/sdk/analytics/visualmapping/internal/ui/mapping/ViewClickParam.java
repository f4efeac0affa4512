/*
 * Carries a clicked view's data into ViewClickMappingActivity through an intent: the path of the
 * full screenshot, a Rect for the small picture's bounds within it, and the click event serialized
 * as JSON. The fields are final and set once, either by the public constructor or when Android
 * rebuilds the object from a Parcel through CREATOR.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ViewClickParam implements Parcelable {
    public final String mFullPicPath;
    public final Rect mSmallPicBoundsInFullPic;
    public final String mViewBasicEventJson;

    public ViewClickParam(String fullPicPath,
                          Rect smallPicBoundsInFullPic,
                          String basicEventJson) {
        mFullPicPath = fullPicPath;
        mSmallPicBoundsInFullPic = smallPicBoundsInFullPic;
        mViewBasicEventJson = basicEventJson;
    }

    protected ViewClickParam(Parcel in) {
        mFullPicPath = in.readString();
        // Fields are read in exactly the order writeToParcel writes them; changing one order
        // without the other corrupts every field after the change.
        mSmallPicBoundsInFullPic = in.readParcelable(Rect.class.getClassLoader());
        mViewBasicEventJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFullPicPath);
        dest.writeParcelable(mSmallPicBoundsInFullPic, flags);
        dest.writeString(mViewBasicEventJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewClickParam> CREATOR = new Creator<ViewClickParam>() {
        @Override
        public ViewClickParam createFromParcel(Parcel in) {
            return new ViewClickParam(in);
        }

        @Override
        public ViewClickParam[] newArray(int size) {
            return new ViewClickParam[size];
        }
    };
}
