/*
 * Represents a user record received from the server; Gson maps it using SerializedName for the
 * snake_case keys. It converts both ways with the database User entity: the User constructor
 * copies every field in, and buildUser copies them back out. It is Parcelable, with reads and
 * writes in the same field order. Equality and hashCode rest on ucid alone, so two objects with
 * the same ucid but different names collapse into one entry in a set or map.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cydetec.sdk.im.db.table.User;

public class ShortUserInfo implements Parcelable {
    public String ucid;
    @SerializedName("uc_code")
    public String userCode;
    public String sign;
    public String remark;
    public String name;
    @SerializedName("name_pinyin")
    public String namePinyin;
    public String avatar;
    public int sex;
    public String mobile;
    public String org;
    @SerializedName("org_code")
    public String orgCode;
    public String position;
    @SerializedName("position_code")
    public String positionCode;
    @SerializedName("comp_phone")
    public String compPhone;
    @SerializedName("home_phone")
    public String homePhone;
    public String email;
    @SerializedName("comp_code")
    public String compCode;

    public String city;
    @SerializedName("city_code")
    public String cityCode;
    /**
     * 用户类型
     */
    public int type;

    public int bizId;

    @SerializedName("status")
    public int userStatus;

    @SerializedName("mark_icon")
    public String markIcon;

    @SerializedName("text_icon")
    public String textIcon;

    /**
     * Objects made through the no-argument constructor, including those Gson creates that way,
     * start with a non-null label and keep it when the JSON has no label key. The User and Parcel
     * constructors overwrite it, possibly with null.
     */
    public UserLabel label = new UserLabel();

    @SerializedName("nick_name")
    public String nickName;

    public ShortUserInfo() {
    }

    protected ShortUserInfo(Parcel in) {
        ucid = in.readString();
        userCode = in.readString();
        sign = in.readString();
        remark = in.readString();
        name = in.readString();
        namePinyin = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        mobile = in.readString();
        org = in.readString();
        orgCode = in.readString();
        position = in.readString();
        positionCode = in.readString();
        compPhone = in.readString();
        homePhone = in.readString();
        email = in.readString();
        compCode = in.readString();
        city = in.readString();
        cityCode = in.readString();
        type = in.readInt();
        bizId = in.readInt();
        userStatus = in.readInt();
        markIcon = in.readString();
        textIcon = in.readString();
        // readParcelable returns null if null was written, so after a round trip label can be null
        // even though the field initializer supplies one.
        label = in.readParcelable(UserLabel.class.getClassLoader());
        nickName = in.readString();
    }

    /**
     * Copies every field from the database entity; passing null throws NullPointerException at the
     * first getter call.
     */
    public ShortUserInfo(User response) {
        ucid = response.getUcId();
        userCode = response.getUserCode();
        sign = response.getSign();
        remark = response.getRemark();
        name = response.getName();
        namePinyin = response.getNamePinyin();
        avatar = response.getAvatar();
        sex = response.getSex();
        mobile = response.getMobile();
        org = response.getOrg();
        orgCode = response.getOrgCode();
        position = response.getPosition();
        positionCode = response.getPositionCode();
        compPhone = response.getCompPhone();
        homePhone = response.getHomePhone();
        email = response.getEmail();
        compCode = response.getCompCode();
        city = response.getCity();
        cityCode = response.getCityCode();
        type = response.getUserType();
        bizId = response.getBizId();
        userStatus = response.getUserStatus();
        markIcon = response.getMarkIcon();
        textIcon = response.getTextIcon();
        label = response.getLabel();
        nickName = response.getNickName();
    }

    /**
     * Argument order must follow the User constructor's parameter list exactly. Most neighbouring
     * parameters are Strings, so swapping two of them would still compile and silently store
     * values in the wrong columns.
     */
    public User buildUser() {
        User user = new User(ucid, userCode, sign, remark, name, namePinyin, avatar, sex, mobile, org,
                orgCode, position, positionCode, compPhone, homePhone, email, compCode, city,
                cityCode, type, bizId, userStatus, markIcon, textIcon, label, nickName);
        return user;
    }

    @Override
    public String toString() {
        // Prints only ucid, sex, mobile, compPhone and type, so logs of this object leave out
        // name, organisation and the other fields.
        return "ShortUserInfo{" +
                "ucid='" + ucid + '\'' +
                ", sex=" + sex +
                ", mobile='" + mobile + '\'' +
                ", compPhone='" + compPhone + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ucid);
        dest.writeString(userCode);
        dest.writeString(sign);
        dest.writeString(remark);
        dest.writeString(name);
        dest.writeString(namePinyin);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeString(mobile);
        dest.writeString(org);
        dest.writeString(orgCode);
        dest.writeString(position);
        dest.writeString(positionCode);
        dest.writeString(compPhone);
        dest.writeString(homePhone);
        dest.writeString(email);
        dest.writeString(compCode);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeInt(type);
        dest.writeInt(bizId);
        dest.writeInt(userStatus);
        dest.writeString(markIcon);
        dest.writeString(textIcon);
        dest.writeParcelable(label, flags);
        dest.writeString(nickName);
    }

    public static final Creator<ShortUserInfo> CREATOR = new Creator<ShortUserInfo>() {
        @Override
        public ShortUserInfo createFromParcel(Parcel in) {
            return new ShortUserInfo(in);
        }

        @Override
        public ShortUserInfo[] newArray(int size) {
            return new ShortUserInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Returns true for the same instance. It returns false for null and for non-ShortUserInfo
        // objects; otherwise TextUtils.equals compares ucid, which treats two null ucids as equal.
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        }
        if (obj instanceof ShortUserInfo) {
            return TextUtils.equals(this.ucid, ((ShortUserInfo) obj).ucid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in ucid with multiplier 31, so the hash depends only on ucid and
        // stays consistent with equals. A null ucid contributes 0, giving 31 * 17 = 527.
        int result = 17;

        result = 31 * result + (ucid == null ? 0 : ucid.hashCode());

        return result;
    }
}
