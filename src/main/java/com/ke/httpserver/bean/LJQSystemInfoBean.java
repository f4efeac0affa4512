/*
 * Holds two version strings, release_version then rom_version, and round-trips them through an
 * Android Parcel. writeToParcel and the protected Parcel constructor use the same order, so
 * swapping either side would swap the two values on read.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQSystemInfoBean implements Parcelable {

  public String release_version;
  public String rom_version;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.release_version);
    dest.writeString(this.rom_version);
  }

  public LJQSystemInfoBean() {
  }

  protected LJQSystemInfoBean(Parcel in) {
    this.release_version = in.readString();
    this.rom_version = in.readString();
  }

  public static final Parcelable.Creator<LJQSystemInfoBean> CREATOR =
      new Parcelable.Creator<LJQSystemInfoBean>() {
        @Override public LJQSystemInfoBean createFromParcel(Parcel source) {
          return new LJQSystemInfoBean(source);
        }

        @Override public LJQSystemInfoBean[] newArray(int size) {
          return new LJQSystemInfoBean[size];
        }
      };

  /**
   * Gives log-friendly text in which each value is quoted and a null value shows as null.
   */
  @Override public String toString() {
    return "LJQSystemInfoBean{" +
        "release_version='" + release_version + '\'' +
        ", rom_version='" + rom_version + '\'' +
        '}';
  }
}
