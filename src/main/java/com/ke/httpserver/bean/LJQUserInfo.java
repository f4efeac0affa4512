/*
 * Holds a user's name, phone and userid as strings and round-trips them through an Android Parcel
 * in that order. CREATOR builds instances through the protected Parcel constructor, which must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQUserInfo implements Parcelable {

  public String name;
  public String phone;
  public String userid;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.phone);
    dest.writeString(this.userid);
  }

  public LJQUserInfo() {
  }

  protected LJQUserInfo(Parcel in) {
    this.name = in.readString();
    this.phone = in.readString();
    this.userid = in.readString();
  }

  public static final Parcelable.Creator<LJQUserInfo> CREATOR =
      new Parcelable.Creator<LJQUserInfo>() {
        @Override public LJQUserInfo createFromParcel(Parcel source) {
          return new LJQUserInfo(source);
        }

        @Override public LJQUserInfo[] newArray(int size) {
          return new LJQUserInfo[size];
        }
      };

  /**
   * Each field is quoted, and a null field appears as null.
   */
  @Override public String toString() {
    return "LJQUserInfo{" +
        "name='" + name + '\'' +
        ", phone='" + phone + '\'' +
        ", userid='" + userid + '\'' +
        '}';
  }
}
