/*
 * Carries a runtime snapshot (storage, memory and app-stats beans, start time, CPU arch,
 * jailbroken flag) across Android Parcels and into log text. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must handle the fields in the same order. Adding a field
 * therefore means inserting it at the same position in both methods.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQRuntimeInfoBean implements Parcelable {

  public long storage;
  public LJQMemoryInfoBean memory;
  public LJQAppStatsBean application_stats;
  public long app_start_time;
  public String cpu_arch;
  public boolean jailbroken;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.storage);
    dest.writeParcelable(this.memory, flags);
    dest.writeParcelable(this.application_stats, flags);
    dest.writeLong(this.app_start_time);
    dest.writeString(this.cpu_arch);
    // The boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as true.
    dest.writeByte(this.jailbroken ? (byte) 1 : (byte) 0);
  }

  public LJQRuntimeInfoBean() {
  }

  protected LJQRuntimeInfoBean(Parcel in) {
    this.storage = in.readLong();
    // Each nested bean is read with its own class's loader so the Parcel can instantiate it. A
    // bean written as null comes back as null.
    this.memory = in.readParcelable(LJQMemoryInfoBean.class.getClassLoader());
    this.application_stats = in.readParcelable(LJQAppStatsBean.class.getClassLoader());
    this.app_start_time = in.readLong();
    this.cpu_arch = in.readString();
    this.jailbroken = in.readByte() != 0;
  }

  public static final Parcelable.Creator<LJQRuntimeInfoBean> CREATOR =
      new Parcelable.Creator<LJQRuntimeInfoBean>() {
        @Override public LJQRuntimeInfoBean createFromParcel(Parcel source) {
          return new LJQRuntimeInfoBean(source);
        }

        @Override public LJQRuntimeInfoBean[] newArray(int size) {
          return new LJQRuntimeInfoBean[size];
        }
      };

  @Override public String toString() {
    // A null nested bean prints as an empty string, not as null.
    return "LJQRuntimeInfoBean{" +
        "storage=" + storage +
        ", memory=" + (memory == null ? "" : memory.toString()) +
        ", application_stats=" + (application_stats == null ? "" : application_stats.toString()) +
        ", app_start_time=" + app_start_time +
        ", cpu_arch='" + cpu_arch + '\'' +
        ", jailbroken=" + jailbroken +
        '}';
  }
}
