/*
 * Describes one non-fatal custom error: its id, language, domain, code, type and subtype, a
 * free-form JSON extras object, ownership fields, caller location, sort tag and timestamp. The
 * same object travels two ways: Gson reads the public fields (sort goes out as "deprecated_sort"),
 * and Android Parcel passes it between components. The EXTRA_KEY constants name keys that callers
 * can use inside extras. writeToParcel and the Parcel constructor must touch the fields in exactly
 * the same order, because a Parcel holds only values and no field names.
 */
package com.ke.non_fatal_error.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.ke.httpserver.LJQTools;

public class LJCustomErrorBean implements Parcelable {
    /**
     * Key names meant for entries inside extras; nothing in this class reads or writes them.
     */
    public static final String EXTRA_KEY_STACKTRACE = "stackTrace";
    public static final String EXTRA_KEY_MSG = "msg";
    public static final String EXTRA_KEY_TAG = "tag";
    public static final String EXTRA_KEY_INFO = "info";
    public static final String EXTRA_KEY_FEEDBACKMSG = "feedbackMsg";
    public static final String EXTRA_KEY_ADDITIONINFO = "additionInfo";
    public static final String EXTRA_KEY_CUSTOMJSON = "customJson";

    /**
     * 标识每个非fatal自定义错误实例
     */
    public String errorID;
    /**
     * 语言类型
     */
    public String language;
    /**
     * 模块/三级域名
     */
    public String domain;
    /**
     * 错误对应的code码
     */
    public int code;
    /**
     * 大类
     */
    public String type;
    /**
     * 小类
     */
    public String subtype;
    /**
     * 新增数据，小类的子类别信息
     */
    public JsonObject extras;
    /**
     * 标记错误归属谁(goat claim)
     */
    public String bypass_type;
    /**
     * bypass_type所对应的值(goat claim)
     */
    public String bypass_value;
    /**
     * 报错时调用方类名|方法名:行数
     */
    public String component;
    /**
     * 客户端暂时预留字段 用于标识打点分类
     */
    @SerializedName("deprecated_sort")
    public String sort;
    /**
     * 打点时间戳
     */
    public long timestamp;

    @Override
    public String toString() {
        // A null extras prints as an empty string rather than "null"; the other fields print as
        // they are, so a null string field shows as 'null'.
        return "LJCustomErrorBean{" +
                "errorID='" + errorID + '\'' +
                ", language='" + language + '\'' +
                ", domain='" + domain + '\'' +
                ", code=" + code +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", extras=" + (extras == null ? "" : extras.toString()) +
                ", bypass_type='" + bypass_type + '\'' +
                ", bypass_value='" + bypass_value + '\'' +
                ", component='" + component + '\'' +
                ", sort='" + sort + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorID);
        dest.writeString(language);
        dest.writeString(domain);
        dest.writeInt(code);
        dest.writeString(type);
        dest.writeString(subtype);
        // A Parcel cannot carry a Gson JsonObject directly, so extras is sent as JSON text, or as
        // null when it is absent, and the constructor parses it back.
        dest.writeString(extras == null ? null : extras.toString());
        dest.writeString(bypass_type);
        dest.writeString(bypass_value);
        dest.writeString(component);
        dest.writeString(sort);
        dest.writeLong(timestamp);
    }

    public LJCustomErrorBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or reordering a field means
     * changing both methods together.
     */
    protected LJCustomErrorBean(Parcel in) {
        this.errorID = in.readString();
        this.language = in.readString();
        this.domain = in.readString();
        this.code = in.readInt();
        this.type = in.readString();
        this.subtype = in.readString();
        String extraText = in.readString();
        // Null or empty text leaves extras null. If the text does not parse as a JSON object, only
        // extras stays null: the string has already been consumed from the Parcel, so the fields
        // after it still line up.
        if (!TextUtils.isEmpty(extraText)) {
            try {
                this.extras = new JsonParser().parse(extraText).getAsJsonObject();
            } catch (Throwable e) {
                LJQTools.w(" LJCustomErrorBean constructor e:" + e);
            }
        }
        this.bypass_type = in.readString();
        this.bypass_value = in.readString();
        this.component = in.readString();
        this.sort = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<LJCustomErrorBean> CREATOR = new Creator<LJCustomErrorBean>() {
        @Override
        public LJCustomErrorBean createFromParcel(Parcel source) {
            return new LJCustomErrorBean(source);
        }

        @Override
        public LJCustomErrorBean[] newArray(int size) {
            return new LJCustomErrorBean[size];
        }
    };
}
