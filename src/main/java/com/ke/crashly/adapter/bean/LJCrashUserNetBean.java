/*
 * Bundles the user side of a crash and moves it through a Parcel: an identifier block, the
 * exception category and type, an LJQDigQueryParams object, a string map of extra values and
 * runtime figures. Nested objects go through writeParcelable and readParcelable with their own
 * class loaders. The map sits between event_tracking_context and runtimeInfo, so both sides must
 * keep it at that position.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.bean.LJQDigQueryParams;

import java.util.HashMap;
import java.util.Map;

public class LJCrashUserNetBean implements Parcelable {
    public LJCrashBaseContextNetBean context;
    public LJCrashExceptionNetBean exception;
    public LJQDigQueryParams event_tracking_context;
    private Map<String, String> user_addition;
    public LJCrashRuntimeInfoNetBean runtimeInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.context, flags);
        dest.writeParcelable(this.exception, flags);
        dest.writeParcelable(this.event_tracking_context, flags);
        // Null and empty maps are both written as a count of 0 with no pairs after it.
        if (this.user_addition == null || this.user_addition.isEmpty()) {
            dest.writeInt(0);
        } else {
            int size = this.user_addition.size();
            dest.writeInt(size);
            // Writes each key and then its value, matching the reader's paired readString calls;
            // the count written above comes from the same map.
            for (Map.Entry<String, String> entry : getUser_addition().entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeParcelable(this.runtimeInfo, flags);
    }

    public LJCrashUserNetBean() {
    }

    protected LJCrashUserNetBean(Parcel in) {
        this.context = in.readParcelable(LJCrashBaseContextNetBean.class.getClassLoader());
        this.exception = in.readParcelable(LJCrashExceptionNetBean.class.getClassLoader());
        this.event_tracking_context =in.readParcelable(LJQDigQueryParams.class.getClassLoader());
        int size = in.readInt();
        // With a count of 0 the map stays null, so after a read an empty map and a missing map
        // look the same.
        if (size > 0) {
            user_addition = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String value = in.readString();
                user_addition.put(key, value);
            }
        }
        this.runtimeInfo = in.readParcelable(LJCrashRuntimeInfoNetBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LJCrashUserNetBean> CREATOR = new Parcelable.Creator<LJCrashUserNetBean>() {
        @Override
        public LJCrashUserNetBean createFromParcel(Parcel source) {
            return new LJCrashUserNetBean(source);
        }

        @Override
        public LJCrashUserNetBean[] newArray(int size) {
            return new LJCrashUserNetBean[size];
        }
    };

    public Map<String, String> getUser_addition() {
        return user_addition;
    }

    public void setUser_addition(Map<String, String> user_addition) {
        this.user_addition = user_addition;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
