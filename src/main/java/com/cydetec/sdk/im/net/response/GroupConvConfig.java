/*
 * Carries a group conversation's configuration: identifiers, a permission bit mask, roles, labels,
 * banned users, homepage, recall time and notice. Gson fills it by field name or SerializedName,
 * and the Parcelable methods let it cross component boundaries. Each can* method tests one bit of
 * privilege, so permissions are decoded from the server's integer on demand rather than stored as
 * separate flags. The protected Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupConvConfig implements Parcelable {
    @SerializedName("conv_id")
    public long convId;

    @SerializedName("conv_type")
    public int convType;

    /**
     * Bit mask of permissions in which bits 0 to 9 are each read by one can* method. For example,
     * privilege 5 (binary 101) makes canForbiddenPeople and canSpeak true and canKickOffPeople
     * false.
     */
    @SerializedName("privilege")
    public int privilege;
    public GroupConvRoles roles;

    @SerializedName("user_labels")
    public List<GroupConvLabel> userLabels;

    @SerializedName("banned_users")
    public ArrayList<String> bannedUsers;
    public GroupConvConfigHomePage homepage;
    public long recall_time;
    public GroupNoticeBean group_notice;

    public GroupConvConfig() {
    }

    protected GroupConvConfig(Parcel in) {
        convId = in.readLong();
        convType = in.readInt();
        privilege = in.readInt();
        // Uses the nested type's own class loader so the parcel can locate its CREATOR; if null
        // was written, null comes back.
        roles = in.readParcelable(GroupConvRoles.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // userLabels survives the round trip as null.
        userLabels = in.createTypedArrayList(GroupConvLabel.CREATOR);
        bannedUsers = in.createStringArrayList();
        homepage = in.readParcelable(GroupConvConfigHomePage.class.getClassLoader());
        recall_time = in.readLong();
        group_notice = in.readParcelable(GroupNoticeBean.class.getClassLoader());
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public GroupConvRoles getRoles() {
        return roles;
    }

    public void setRoles(GroupConvRoles roles) {
        this.roles = roles;
    }

    public List<GroupConvLabel> getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(List<GroupConvLabel> userLabels) {
        this.userLabels = userLabels;
    }

    /**
     * The byte cast keeps only the low eight bits and leaves bit 0 unchanged, so this tests bit 0
     * just as the other methods test their bits after shifting.
     */
    public boolean canForbiddenPeople() {
        return 1 == ((byte) privilege & 0x01);
    }

    public boolean canKickOffPeople() {
        return 1 == ((privilege >> 1) & 0x01);
    }

    public boolean canSpeak() {
        return 1 == ((privilege >> 2) & 0x01);
    }

    public boolean canAtSinglePeople() {
        return 1 == ((privilege >> 3) & 0x01);
    }

    public boolean canAtAllPeople() {
        return 1 == ((privilege >> 4) & 0x01);
    }

    public boolean canSpeakToSinglePerson() {
        return 1 == ((privilege >> 5) & 0x01);
    }

    public boolean canInvitePeople() {
        return 1 == ((privilege >> 6) & 0x01);
    }

    public boolean canSpeakToCUser() {
        return 1 == ((privilege >> 7) & 0x01);
    }

    public boolean canSpeakToBUser() {
        return 1 == ((privilege >> 8) & 0x01);
    }

    /**
     * Bit 9 is the highest bit checked; a privilege of 512 (1 << 9) grants only this permission
     * and none of the others.
     */
    public boolean canStickMsgTop() {
        return 1 == ((privilege >> 9) & 0x01);
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's change alters this object's
     * state.
     */
    public List<String> getBannedUsers() {
        return bannedUsers;
    }

    public void setBannedUsers(ArrayList<String> bannedUsers) {
        this.bannedUsers = bannedUsers;
    }

    public GroupConvConfigHomePage getHomepage() {
        return homepage;
    }

    public void setHomepage(GroupConvConfigHomePage homepage) {
        this.homepage = homepage;
    }

    public static final Creator<GroupConvConfig> CREATOR = new Creator<GroupConvConfig>() {
        @Override
        public GroupConvConfig createFromParcel(Parcel in) {
            return new GroupConvConfig(in);
        }

        @Override
        public GroupConvConfig[] newArray(int size) {
            return new GroupConvConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(convId);
        dest.writeInt(convType);
        dest.writeInt(privilege);
        dest.writeParcelable(roles, flags);
        dest.writeTypedList(userLabels);
        dest.writeStringList(bannedUsers);
        dest.writeParcelable(homepage, flags);
        dest.writeLong(recall_time);
        dest.writeParcelable(group_notice, flags);
    }
}
