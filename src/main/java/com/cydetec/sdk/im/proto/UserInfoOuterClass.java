/*
 * Holds a protobuf-lite message with 27 profile fields (23 strings and 4 int32s), encodes it in
 * the protobuf wire format, and decodes it back. UserInfo stores the values and is read-only to
 * outside code. Its writeTo and getSerializedSize walk the fields in ascending field-number order.
 * The MERGE_FROM_STREAM branch of dynamicMethod fills a fresh instance when any parseFrom overload
 * runs, and all of these overloads start from the shared DEFAULT_INSTANCE. Builder changes its own
 * instance through copy-on-write and hands each set or clear to the message's private setters. A
 * field holding an empty string or 0 is left out of the encoding, so it cannot be told apart from
 * one that was never set.
 */
package com.cydetec.sdk.im.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Has only static members: the message type, its read interface and an extension hook. The private
 * constructor means no holder object is ever made.
 */
public final class UserInfoOuterClass {
   private UserInfoOuterClass() {}

   /**
    * Empty because no extensions are declared for these messages, so nothing is added to the
    * registry passed in.
    */
   public static void registerAllExtensions(ExtensionRegistryLite registry) {}

   /**
    * Read-only view that both UserInfo and its Builder implement, so code that only reads fields
    * can accept either. Each string field has a String getter and a Bytes getter that return the
    * same text, the second as UTF-8.
    */
   public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
      /**
       * In the implementations here this is never null; an unset, cleared or empty-sent value all
       * read back as the empty string.
       */
      String getUcid();

      /**
       * Returns the UTF-8 encoding of getUcid(); the implementations build a new ByteString on
       * each call instead of keeping one.
       */
      ByteString getUcidBytes();

      /**
       * Int fields carry no presence flag: 0 means both "set to zero" and "never set", because
       * zero is not encoded.
       */
      int getType();

      String getName();

      ByteString getNameBytes();

      String getNamePinyin();

      ByteString getNamePinyinBytes();

      String getAvatar();

      ByteString getAvatarBytes();

      int getSex();

      String getMobile();

      ByteString getMobileBytes();

      int getStatus();

      String getEmail();

      ByteString getEmailBytes();

      String getUcCode();

      ByteString getUcCodeBytes();

      String getOrg();

      ByteString getOrgBytes();

      String getOrgCode();

      ByteString getOrgCodeBytes();

      String getPosition();

      ByteString getPositionBytes();

      String getPositionCode();

      ByteString getPositionCodeBytes();

      String getCompCode();

      ByteString getCompCodeBytes();

      String getCity();

      ByteString getCityBytes();

      String getCityCode();

      ByteString getCityCodeBytes();

      String getBrandName();

      ByteString getBrandNameBytes();

      String getNickName();

      ByteString getNickNameBytes();

      String getRealUcid();

      ByteString getRealUcidBytes();

      String getSign();

      ByteString getSignBytes();

      String getCompPhone();

      ByteString getCompPhoneBytes();

      String getHomePhone();

      ByteString getHomePhoneBytes();

      int getBizId();

      String getRemark();

      ByteString getRemarkBytes();

      String getMarkIcon();

      ByteString getMarkIconBytes();

      String getTextIcon();

      ByteString getTextIconBytes();
   }

   /**
    * Fields can be changed only by the private setters and clearers, which are reached through
    * Builder acting on its own instance. Every field starts as an empty string or 0, the same
    * values writeTo skips, so a new or cleared field adds no bytes to the encoding.
    */
   public static final class UserInfo extends GeneratedMessageLite<UserInfoOuterClass.UserInfo, UserInfoOuterClass.UserInfo.Builder> implements UserInfoOuterClass.UserInfoOrBuilder {
      /**
       * Field numbers are the wire keys, not positions. The key on the wire is the number shifted
       * left by 3 and ORed with the wire type. For this length-delimited string that is (1 << 3) |
       * 2 = 10, the value the stream parser matches. Changing a number makes already-encoded data
       * read into the wrong field or be skipped.
       */
      public static final int UCID_FIELD_NUMBER = 1;
      /**
       * Kept non-null by the initializer, the null checks in the setters, and the parser's string
       * reads. writeTo and getSerializedSize rely on this when they call isEmpty on it.
       */
      private String ucid_ = "";
      public static final int TYPE_FIELD_NUMBER = 2;
      /**
       * Stored as a Java int and written as protobuf int32. Negative values are accepted but take
       * ten varint bytes on the wire, as traced in getSerializedSize.
       */
      private int type_;
      public static final int NAME_FIELD_NUMBER = 3;
      private String name_ = "";
      public static final int NAME_PINYIN_FIELD_NUMBER = 4;
      private String namePinyin_ = "";
      public static final int AVATAR_FIELD_NUMBER = 5;
      private String avatar_ = "";
      public static final int SEX_FIELD_NUMBER = 6;
      private int sex_;
      public static final int MOBILE_FIELD_NUMBER = 7;
      private String mobile_ = "";
      public static final int STATUS_FIELD_NUMBER = 8;
      private int status_;
      public static final int EMAIL_FIELD_NUMBER = 9;
      private String email_ = "";
      /**
       * Numbering jumps from 9 to 16 here. From 16 upward the key no longer fits in one varint
       * byte: (16 << 3) | 2 = 130, which is at least 128, so each of these fields costs one more
       * key byte than fields 1 to 9.
       */
      public static final int UC_CODE_FIELD_NUMBER = 16;
      private String ucCode_ = "";
      public static final int ORG_FIELD_NUMBER = 17;
      private String org_ = "";
      public static final int ORG_CODE_FIELD_NUMBER = 18;
      private String orgCode_ = "";
      public static final int POSITION_FIELD_NUMBER = 19;
      private String position_ = "";
      public static final int POSITION_CODE_FIELD_NUMBER = 20;
      private String positionCode_ = "";
      public static final int COMP_CODE_FIELD_NUMBER = 21;
      private String compCode_ = "";
      public static final int CITY_FIELD_NUMBER = 22;
      private String city_ = "";
      public static final int CITY_CODE_FIELD_NUMBER = 23;
      private String cityCode_ = "";
      public static final int BRAND_NAME_FIELD_NUMBER = 24;
      private String brandName_ = "";
      public static final int NICK_NAME_FIELD_NUMBER = 25;
      private String nickName_ = "";
      /**
       * Another jump, from 25 to 41. Keys stay two bytes for field numbers up to 2047, so these
       * fields cost the same per key as fields 16 to 25.
       */
      public static final int REAL_UCID_FIELD_NUMBER = 41;
      private String realUcid_ = "";
      public static final int SIGN_FIELD_NUMBER = 42;
      private String sign_ = "";
      public static final int COMP_PHONE_FIELD_NUMBER = 43;
      private String compPhone_ = "";
      public static final int HOME_PHONE_FIELD_NUMBER = 44;
      private String homePhone_ = "";
      public static final int BIZ_ID_FIELD_NUMBER = 45;
      /**
       * The explicit 0 is the Java default for int. It is also the value clearBizId writes and the
       * value the != 0 checks treat as absent.
       */
      private int bizId_ = 0;
      public static final int REMARK_FIELD_NUMBER = 46;
      private String remark_ = "";
      public static final int MARK_ICON_FIELD_NUMBER = 47;
      private String markIcon_ = "";
      public static final int TEXT_ICON_FIELD_NUMBER = 48;
      private String textIcon_ = "";
      /**
       * Shared empty prototype. parseFrom, newBuilder and parser() all start from it, and the
       * string clearers copy their empty values from it. Its fields keep their initial values
       * because the builder and the parser write into fresh instances made from it, not into it.
       * The static block below marks it immutable.
       */
      private static final UserInfoOuterClass.UserInfo DEFAULT_INSTANCE = new UserInfoOuterClass.UserInfo();
      /**
       * Created on first use in the GET_PARSER branch. It is volatile, so a thread that reads it
       * as non-null also sees a fully built parser.
       */
      private static volatile Parser<UserInfoOuterClass.UserInfo> PARSER;

      /**
       * Private, so instances come only from the DEFAULT_INSTANCE initializer and the
       * NEW_MUTABLE_INSTANCE branch, which the builder and the parser go through.
       */
      private UserInfo() {
      }

      /**
       * Returns the stored String itself, never null. An empty result covers unset, cleared and
       * sent-as-empty alike.
       */
      public String getUcid() {
         return this.ucid_;
      }

      /**
       * Encodes again on every call, so the cost grows with the string's length. The byte count
       * can be larger than the char count: "é" is one char but two UTF-8 bytes.
       */
      public ByteString getUcidBytes() {
         return ByteString.copyFromUtf8(this.ucid_);
      }

      /**
       * Reached only through Builder.setUcid after copyOnWrite, so the instance it changes is the
       * builder's working copy and not a message already returned by build().
       */
      private void setUcid(String value) {
         // A null is refused with NullPointerException before anything is assigned, which keeps
         // the non-null rule that writeTo and getSerializedSize depend on.
         Objects.requireNonNull(value);
         this.ucid_ = value;
      }

      /**
       * Resets to the default instance's empty string. writeTo then skips ucid, so after clearing,
       * field 1 is absent from the encoding.
       */
      private void clearUcid() {
         this.ucid_ = getDefaultInstance().getUcid();
      }

      /**
       * Byte form of setUcid: takes the text as UTF-8 bytes and stores it decoded as a String, so
       * the two getters stay in agreement.
       */
      private void setUcidBytes(ByteString value) {
         Objects.requireNonNull(value);
         // Throws on bytes that are not valid UTF-8, so bad input is refused instead of being
         // decoded with replacement characters. The field keeps its old value, because this check
         // runs before the assignment.
         checkByteStringIsUtf8(value);
         this.ucid_ = value.toStringUtf8();
      }

      public int getType() {
         return this.type_;
      }

      /**
       * Any int is accepted, negatives and 0 included. Setting 0 has the same effect on the
       * encoding as clearType, because 0 is not written.
       */
      private void setType(int value) {
         this.type_ = value;
      }

      /**
       * Writes 0 directly instead of reading the default instance; the result is the same, since
       * every int field defaults to 0.
       */
      private void clearType() {
         this.type_ = 0;
      }

      public String getName() {
         return this.name_;
      }

      public ByteString getNameBytes() {
         return ByteString.copyFromUtf8(this.name_);
      }

      private void setName(String value) {
         Objects.requireNonNull(value);
         this.name_ = value;
      }

      private void clearName() {
         this.name_ = getDefaultInstance().getName();
      }

      private void setNameBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.name_ = value.toStringUtf8();
      }

      public String getNamePinyin() {
         return this.namePinyin_;
      }

      /**
       * The ByteString is built from the String as it is now. Changing the field later does not
       * change a ByteString returned earlier, because ByteString is immutable.
       */
      public ByteString getNamePinyinBytes() {
         return ByteString.copyFromUtf8(this.namePinyin_);
      }

      private void setNamePinyin(String value) {
         Objects.requireNonNull(value);
         this.namePinyin_ = value;
      }

      private void clearNamePinyin() {
         this.namePinyin_ = getDefaultInstance().getNamePinyin();
      }

      private void setNamePinyinBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.namePinyin_ = value.toStringUtf8();
      }

      public String getAvatar() {
         return this.avatar_;
      }

      public ByteString getAvatarBytes() {
         return ByteString.copyFromUtf8(this.avatar_);
      }

      private void setAvatar(String value) {
         Objects.requireNonNull(value);
         this.avatar_ = value;
      }

      private void clearAvatar() {
         this.avatar_ = getDefaultInstance().getAvatar();
      }

      private void setAvatarBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.avatar_ = value.toStringUtf8();
      }

      public int getSex() {
         return this.sex_;
      }

      private void setSex(int value) {
         this.sex_ = value;
      }

      private void clearSex() {
         this.sex_ = 0;
      }

      public String getMobile() {
         return this.mobile_;
      }

      public ByteString getMobileBytes() {
         return ByteString.copyFromUtf8(this.mobile_);
      }

      private void setMobile(String value) {
         Objects.requireNonNull(value);
         this.mobile_ = value;
      }

      private void clearMobile() {
         this.mobile_ = getDefaultInstance().getMobile();
      }

      private void setMobileBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.mobile_ = value.toStringUtf8();
      }

      public int getStatus() {
         return this.status_;
      }

      private void setStatus(int value) {
         this.status_ = value;
      }

      private void clearStatus() {
         this.status_ = 0;
      }

      public String getEmail() {
         return this.email_;
      }

      public ByteString getEmailBytes() {
         return ByteString.copyFromUtf8(this.email_);
      }

      private void setEmail(String value) {
         Objects.requireNonNull(value);
         this.email_ = value;
      }

      private void clearEmail() {
         this.email_ = getDefaultInstance().getEmail();
      }

      private void setEmailBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.email_ = value.toStringUtf8();
      }

      public String getUcCode() {
         return this.ucCode_;
      }

      public ByteString getUcCodeBytes() {
         return ByteString.copyFromUtf8(this.ucCode_);
      }

      private void setUcCode(String value) {
         Objects.requireNonNull(value);
         this.ucCode_ = value;
      }

      private void clearUcCode() {
         this.ucCode_ = getDefaultInstance().getUcCode();
      }

      private void setUcCodeBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.ucCode_ = value.toStringUtf8();
      }

      public String getOrg() {
         return this.org_;
      }

      public ByteString getOrgBytes() {
         return ByteString.copyFromUtf8(this.org_);
      }

      private void setOrg(String value) {
         Objects.requireNonNull(value);
         this.org_ = value;
      }

      private void clearOrg() {
         this.org_ = getDefaultInstance().getOrg();
      }

      private void setOrgBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.org_ = value.toStringUtf8();
      }

      public String getOrgCode() {
         return this.orgCode_;
      }

      public ByteString getOrgCodeBytes() {
         return ByteString.copyFromUtf8(this.orgCode_);
      }

      private void setOrgCode(String value) {
         Objects.requireNonNull(value);
         this.orgCode_ = value;
      }

      private void clearOrgCode() {
         this.orgCode_ = getDefaultInstance().getOrgCode();
      }

      private void setOrgCodeBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.orgCode_ = value.toStringUtf8();
      }

      public String getPosition() {
         return this.position_;
      }

      public ByteString getPositionBytes() {
         return ByteString.copyFromUtf8(this.position_);
      }

      private void setPosition(String value) {
         Objects.requireNonNull(value);
         this.position_ = value;
      }

      private void clearPosition() {
         this.position_ = getDefaultInstance().getPosition();
      }

      private void setPositionBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.position_ = value.toStringUtf8();
      }

      public String getPositionCode() {
         return this.positionCode_;
      }

      public ByteString getPositionCodeBytes() {
         return ByteString.copyFromUtf8(this.positionCode_);
      }

      private void setPositionCode(String value) {
         Objects.requireNonNull(value);
         this.positionCode_ = value;
      }

      private void clearPositionCode() {
         this.positionCode_ = getDefaultInstance().getPositionCode();
      }

      private void setPositionCodeBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.positionCode_ = value.toStringUtf8();
      }

      public String getCompCode() {
         return this.compCode_;
      }

      public ByteString getCompCodeBytes() {
         return ByteString.copyFromUtf8(this.compCode_);
      }

      private void setCompCode(String value) {
         Objects.requireNonNull(value);
         this.compCode_ = value;
      }

      private void clearCompCode() {
         this.compCode_ = getDefaultInstance().getCompCode();
      }

      private void setCompCodeBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.compCode_ = value.toStringUtf8();
      }

      public String getCity() {
         return this.city_;
      }

      public ByteString getCityBytes() {
         return ByteString.copyFromUtf8(this.city_);
      }

      private void setCity(String value) {
         Objects.requireNonNull(value);
         this.city_ = value;
      }

      private void clearCity() {
         this.city_ = getDefaultInstance().getCity();
      }

      private void setCityBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.city_ = value.toStringUtf8();
      }

      public String getCityCode() {
         return this.cityCode_;
      }

      public ByteString getCityCodeBytes() {
         return ByteString.copyFromUtf8(this.cityCode_);
      }

      private void setCityCode(String value) {
         Objects.requireNonNull(value);
         this.cityCode_ = value;
      }

      private void clearCityCode() {
         this.cityCode_ = getDefaultInstance().getCityCode();
      }

      private void setCityCodeBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.cityCode_ = value.toStringUtf8();
      }

      public String getBrandName() {
         return this.brandName_;
      }

      public ByteString getBrandNameBytes() {
         return ByteString.copyFromUtf8(this.brandName_);
      }

      private void setBrandName(String value) {
         Objects.requireNonNull(value);
         this.brandName_ = value;
      }

      private void clearBrandName() {
         this.brandName_ = getDefaultInstance().getBrandName();
      }

      private void setBrandNameBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.brandName_ = value.toStringUtf8();
      }

      public String getNickName() {
         return this.nickName_;
      }

      public ByteString getNickNameBytes() {
         return ByteString.copyFromUtf8(this.nickName_);
      }

      private void setNickName(String value) {
         Objects.requireNonNull(value);
         this.nickName_ = value;
      }

      private void clearNickName() {
         this.nickName_ = getDefaultInstance().getNickName();
      }

      private void setNickNameBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.nickName_ = value.toStringUtf8();
      }

      public String getRealUcid() {
         return this.realUcid_;
      }

      public ByteString getRealUcidBytes() {
         return ByteString.copyFromUtf8(this.realUcid_);
      }

      private void setRealUcid(String value) {
         Objects.requireNonNull(value);
         this.realUcid_ = value;
      }

      private void clearRealUcid() {
         this.realUcid_ = getDefaultInstance().getRealUcid();
      }

      private void setRealUcidBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.realUcid_ = value.toStringUtf8();
      }

      public String getSign() {
         return this.sign_;
      }

      public ByteString getSignBytes() {
         return ByteString.copyFromUtf8(this.sign_);
      }

      private void setSign(String value) {
         Objects.requireNonNull(value);
         this.sign_ = value;
      }

      private void clearSign() {
         this.sign_ = getDefaultInstance().getSign();
      }

      private void setSignBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.sign_ = value.toStringUtf8();
      }

      public String getCompPhone() {
         return this.compPhone_;
      }

      public ByteString getCompPhoneBytes() {
         return ByteString.copyFromUtf8(this.compPhone_);
      }

      private void setCompPhone(String value) {
         Objects.requireNonNull(value);
         this.compPhone_ = value;
      }

      private void clearCompPhone() {
         this.compPhone_ = getDefaultInstance().getCompPhone();
      }

      private void setCompPhoneBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.compPhone_ = value.toStringUtf8();
      }

      public String getHomePhone() {
         return this.homePhone_;
      }

      public ByteString getHomePhoneBytes() {
         return ByteString.copyFromUtf8(this.homePhone_);
      }

      private void setHomePhone(String value) {
         Objects.requireNonNull(value);
         this.homePhone_ = value;
      }

      private void clearHomePhone() {
         this.homePhone_ = getDefaultInstance().getHomePhone();
      }

      private void setHomePhoneBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.homePhone_ = value.toStringUtf8();
      }

      public int getBizId() {
         return this.bizId_;
      }

      /**
       * Field 45 is the only int field numbered above 15, so any nonzero bizId is written with a
       * two-byte key.
       */
      private void setBizId(int value) {
         this.bizId_ = value;
      }

      private void clearBizId() {
         this.bizId_ = 0;
      }

      public String getRemark() {
         return this.remark_;
      }

      public ByteString getRemarkBytes() {
         return ByteString.copyFromUtf8(this.remark_);
      }

      private void setRemark(String value) {
         Objects.requireNonNull(value);
         this.remark_ = value;
      }

      private void clearRemark() {
         this.remark_ = getDefaultInstance().getRemark();
      }

      private void setRemarkBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.remark_ = value.toStringUtf8();
      }

      public String getMarkIcon() {
         return this.markIcon_;
      }

      public ByteString getMarkIconBytes() {
         return ByteString.copyFromUtf8(this.markIcon_);
      }

      private void setMarkIcon(String value) {
         Objects.requireNonNull(value);
         this.markIcon_ = value;
      }

      private void clearMarkIcon() {
         this.markIcon_ = getDefaultInstance().getMarkIcon();
      }

      private void setMarkIconBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.markIcon_ = value.toStringUtf8();
      }

      /**
       * Field 48 has the highest number in the message, so when textIcon is non-empty writeTo
       * emits it last.
       */
      public String getTextIcon() {
         return this.textIcon_;
      }

      public ByteString getTextIconBytes() {
         return ByteString.copyFromUtf8(this.textIcon_);
      }

      private void setTextIcon(String value) {
         Objects.requireNonNull(value);
         this.textIcon_ = value;
      }

      private void clearTextIcon() {
         this.textIcon_ = getDefaultInstance().getTextIcon();
      }

      private void setTextIconBytes(ByteString value) {
         Objects.requireNonNull(value);
         checkByteStringIsUtf8(value);
         this.textIcon_ = value.toStringUtf8();
      }

      /**
       * Writes the fields in ascending field-number order and skips each field that holds its
       * default, so an all-default message writes zero bytes. Its tests must match
       * getSerializedSize field by field. A buffer sized from that method and filled here would
       * otherwise be too short or too long.
       */
      public void writeTo(CodedOutputStream output) throws IOException {
         // Example: ucid "abc" is written as key 10, length 3, then the three bytes, 5 bytes in
         // all.
         if(!this.ucid_.isEmpty()) {
            output.writeString(1, this.getUcid());
         }

         // int32 values go out as varints. type 1 takes the one-byte key 16 plus one value byte.
         // type -1 is sign-extended to ten bytes, making eleven with the key.
         if(this.type_ != 0) {
            output.writeInt32(2, this.type_);
         }

         if(!this.name_.isEmpty()) {
            output.writeString(3, this.getName());
         }

         if(!this.namePinyin_.isEmpty()) {
            output.writeString(4, this.getNamePinyin());
         }

         if(!this.avatar_.isEmpty()) {
            output.writeString(5, this.getAvatar());
         }

         if(this.sex_ != 0) {
            output.writeInt32(6, this.sex_);
         }

         if(!this.mobile_.isEmpty()) {
            output.writeString(7, this.getMobile());
         }

         if(this.status_ != 0) {
            output.writeInt32(8, this.status_);
         }

         if(!this.email_.isEmpty()) {
            output.writeString(9, this.getEmail());
         }

         // From here on, keys take two bytes: ucCode "abc" is 2 + 1 + 3 = 6 bytes.
         if(!this.ucCode_.isEmpty()) {
            output.writeString(16, this.getUcCode());
         }

         if(!this.org_.isEmpty()) {
            output.writeString(17, this.getOrg());
         }

         if(!this.orgCode_.isEmpty()) {
            output.writeString(18, this.getOrgCode());
         }

         if(!this.position_.isEmpty()) {
            output.writeString(19, this.getPosition());
         }

         if(!this.positionCode_.isEmpty()) {
            output.writeString(20, this.getPositionCode());
         }

         if(!this.compCode_.isEmpty()) {
            output.writeString(21, this.getCompCode());
         }

         if(!this.city_.isEmpty()) {
            output.writeString(22, this.getCity());
         }

         if(!this.cityCode_.isEmpty()) {
            output.writeString(23, this.getCityCode());
         }

         if(!this.brandName_.isEmpty()) {
            output.writeString(24, this.getBrandName());
         }

         if(!this.nickName_.isEmpty()) {
            output.writeString(25, this.getNickName());
         }

         // realUcid "x" writes key 330 as two bytes, then length 1 and one byte, 4 bytes in all.
         if(!this.realUcid_.isEmpty()) {
            output.writeString(41, this.getRealUcid());
         }

         if(!this.sign_.isEmpty()) {
            output.writeString(42, this.getSign());
         }

         if(!this.compPhone_.isEmpty()) {
            output.writeString(43, this.getCompPhone());
         }

         if(!this.homePhone_.isEmpty()) {
            output.writeString(44, this.getHomePhone());
         }

         // The key for field 45 with the varint wire type is 45 × 8 = 360, which takes two bytes.
         if(this.bizId_ != 0) {
            output.writeInt32(45, this.bizId_);
         }

         if(!this.remark_.isEmpty()) {
            output.writeString(46, this.getRemark());
         }

         if(!this.markIcon_.isEmpty()) {
            output.writeString(47, this.getMarkIcon());
         }

         if(!this.textIcon_.isEmpty()) {
            output.writeString(48, this.getTextIcon());
         }

      }

      /**
       * Returns the exact byte count writeTo will produce by adding one term for each non-default
       * field, using the same tests. An all-default message gives 0. The result is cached in the
       * base class's memoizedSerializedSize, where -1 means not yet computed.
       */
      public int getSerializedSize() {
         int size = this.memoizedSerializedSize;
         // A cached value is returned as is. It stays correct only as long as the fields don't
         // change after the first call.
         if(size != -1) {
            return size;
         } else {
            size = 0;
            // computeStringSize counts the key, the length varint and the UTF-8 bytes. ucid
            // "héllo" gives 1 + 1 + 6 = 8, because é takes two bytes.
            if(!this.ucid_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(1, this.getUcid());
            }

            // type 300 adds 1 + 2 = 3, since a varint carries 7 bits per byte and 300 needs two
            // bytes. type -1 adds 1 + 10 = 11.
            if(this.type_ != 0) {
               size += CodedOutputStream.computeInt32Size(2, this.type_);
            }

            if(!this.name_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(3, this.getName());
            }

            if(!this.namePinyin_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(4, this.getNamePinyin());
            }

            if(!this.avatar_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(5, this.getAvatar());
            }

            if(this.sex_ != 0) {
               size += CodedOutputStream.computeInt32Size(6, this.sex_);
            }

            if(!this.mobile_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(7, this.getMobile());
            }

            if(this.status_ != 0) {
               size += CodedOutputStream.computeInt32Size(8, this.status_);
            }

            if(!this.email_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(9, this.getEmail());
            }

            // Field 16 and up use a two-byte key, so ucCode "ab" adds 2 + 1 + 2 = 5.
            if(!this.ucCode_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(16, this.getUcCode());
            }

            if(!this.org_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(17, this.getOrg());
            }

            if(!this.orgCode_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(18, this.getOrgCode());
            }

            if(!this.position_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(19, this.getPosition());
            }

            if(!this.positionCode_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(20, this.getPositionCode());
            }

            if(!this.compCode_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(21, this.getCompCode());
            }

            if(!this.city_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(22, this.getCity());
            }

            if(!this.cityCode_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(23, this.getCityCode());
            }

            if(!this.brandName_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(24, this.getBrandName());
            }

            if(!this.nickName_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(25, this.getNickName());
            }

            // A string of 128 bytes or more needs a two-byte length prefix, which
            // computeStringSize already includes. 200 ASCII chars in realUcid add 2 + 2 + 200 =
            // 204.
            if(!this.realUcid_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(41, this.getRealUcid());
            }

            if(!this.sign_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(42, this.getSign());
            }

            if(!this.compPhone_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(43, this.getCompPhone());
            }

            if(!this.homePhone_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(44, this.getHomePhone());
            }

            // bizId 7 adds 2 + 1 = 3 bytes.
            if(this.bizId_ != 0) {
               size += CodedOutputStream.computeInt32Size(45, this.bizId_);
            }

            if(!this.remark_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(46, this.getRemark());
            }

            if(!this.markIcon_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(47, this.getMarkIcon());
            }

            if(!this.textIcon_.isEmpty()) {
               size += CodedOutputStream.computeStringSize(48, this.getTextIcon());
            }

            // Stored so that later calls, such as those made while serializing to an array, return
            // without walking all 27 fields again.
            this.memoizedSerializedSize = size;
            return size;
         }
      }

      /**
       * Each parseFrom overload passes DEFAULT_INSTANCE to the base class. The base class makes a
       * fresh instance from it and fills that instance through the MERGE_FROM_STREAM branch.
       * Malformed input, such as a truncated length or invalid UTF-8 in a string field, fails with
       * InvalidProtocolBufferException.
       */
      public static UserInfoOuterClass.UserInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static UserInfoOuterClass.UserInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      /**
       * Parses the whole array as one message. An empty array yields a message with every field at
       * its default, because the first readTag returns 0.
       */
      public static UserInfoOuterClass.UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static UserInfoOuterClass.UserInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      /**
       * Reads the stream to its end as a single message, so it cannot pull several messages from
       * one stream in turn; parseDelimitedFrom does that.
       */
      public static UserInfoOuterClass.UserInfo parseFrom(InputStream input) throws IOException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static UserInfoOuterClass.UserInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      /**
       * Reads a varint byte length first and then exactly that many bytes, so messages can follow
       * one another on one stream. Returns null if the stream is already at its end before the
       * length.
       */
      public static UserInfoOuterClass.UserInfo parseDelimitedFrom(InputStream input) throws IOException {
         return (UserInfoOuterClass.UserInfo)parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static UserInfoOuterClass.UserInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (UserInfoOuterClass.UserInfo)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      /**
       * Reads from a CodedInputStream that the caller positions and owns. Decoding continues until
       * the stream reports no further tag.
       */
      public static UserInfoOuterClass.UserInfo parseFrom(CodedInputStream input) throws IOException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static UserInfoOuterClass.UserInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (UserInfoOuterClass.UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      /**
       * Starts from the empty default: toBuilder goes through the NEW_BUILDER branch and then
       * merges DEFAULT_INSTANCE, which adds nothing.
       */
      public static UserInfoOuterClass.UserInfo.Builder newBuilder() {
         return (UserInfoOuterClass.UserInfo.Builder)DEFAULT_INSTANCE.toBuilder();
      }

      /**
       * Copies the prototype into the new builder through the VISIT merge: non-empty strings and
       * non-zero ints are taken over. Empty or zero fields in the prototype leave the builder's
       * defaults, which are the same values, so the result matches the prototype.
       */
      public static UserInfoOuterClass.UserInfo.Builder newBuilder(UserInfoOuterClass.UserInfo prototype) {
         return (UserInfoOuterClass.UserInfo.Builder)((UserInfoOuterClass.UserInfo.Builder)DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
      }

      /**
       * Returns the same object on every call. It can serve as an empty UserInfo or a comparison
       * value, but it is not a builder and cannot be changed.
       */
      public static UserInfoOuterClass.UserInfo getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      /**
       * Returns the shared parser created on first use in the GET_PARSER branch. The raw cast
       * loses nothing, because that parser produces UserInfo.
       */
      public static Parser<UserInfoOuterClass.UserInfo> parser() {
         return (Parser)DEFAULT_INSTANCE.getParserForType();
      }

      /**
       * Single entry point the protobuf-lite base class calls for construction, merging, decoding
       * and parser lookup. Each MethodToInvoke value selects one branch, and arg0 and arg1 mean
       * different things in each. Any value without a branch throws UnsupportedOperationException.
       */
      protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
         switch(method) {
         // Fresh instance with every field empty or zero. The builder and the parser fill such an
         // instance, never DEFAULT_INSTANCE.
         case NEW_MUTABLE_INSTANCE:
            return new UserInfoOuterClass.UserInfo();
         // No field is required, so a non-null answer is returned every time and every UserInfo
         // counts as initialized.
         case IS_INITIALIZED:
            return DEFAULT_INSTANCE;
         // Nothing to freeze: all fields are Strings and ints, which cannot be changed in place.
         case MAKE_IMMUTABLE:
            return null;
         // Used by toBuilder, and so by both newBuilder overloads.
         case NEW_BUILDER:
            return new UserInfoOuterClass.UserInfo.Builder();
         // Walks this and other field by field. For each field the visitor receives whether each
         // side holds a non-default value, plus both values, and its result is stored back into
         // this. With the merge visitor, a non-empty or non-zero value in other replaces this one,
         // and a default in other keeps this one. name "Ann" merged with "" stays "Ann"; merged
         // with "Bo" it becomes "Bo".
         case VISIT:
            Visitor visitor = (Visitor)arg0;
            UserInfoOuterClass.UserInfo other = (UserInfoOuterClass.UserInfo)arg1;
            // Presence is judged from content, so a merge can never reset a field to empty or 0;
            // the clear methods do that.
            this.ucid_ = visitor.visitString(!this.ucid_.isEmpty(), this.ucid_, !other.ucid_.isEmpty(), other.ucid_);
            // Int fields follow the same rule: type 3 merged with an other whose type is 0 stays
            // 3.
            this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
            this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
            this.namePinyin_ = visitor.visitString(!this.namePinyin_.isEmpty(), this.namePinyin_, !other.namePinyin_.isEmpty(), other.namePinyin_);
            this.avatar_ = visitor.visitString(!this.avatar_.isEmpty(), this.avatar_, !other.avatar_.isEmpty(), other.avatar_);
            this.sex_ = visitor.visitInt(this.sex_ != 0, this.sex_, other.sex_ != 0, other.sex_);
            this.mobile_ = visitor.visitString(!this.mobile_.isEmpty(), this.mobile_, !other.mobile_.isEmpty(), other.mobile_);
            this.status_ = visitor.visitInt(this.status_ != 0, this.status_, other.status_ != 0, other.status_);
            this.email_ = visitor.visitString(!this.email_.isEmpty(), this.email_, !other.email_.isEmpty(), other.email_);
            this.ucCode_ = visitor.visitString(!this.ucCode_.isEmpty(), this.ucCode_, !other.ucCode_.isEmpty(), other.ucCode_);
            this.org_ = visitor.visitString(!this.org_.isEmpty(), this.org_, !other.org_.isEmpty(), other.org_);
            this.orgCode_ = visitor.visitString(!this.orgCode_.isEmpty(), this.orgCode_, !other.orgCode_.isEmpty(), other.orgCode_);
            this.position_ = visitor.visitString(!this.position_.isEmpty(), this.position_, !other.position_.isEmpty(), other.position_);
            this.positionCode_ = visitor.visitString(!this.positionCode_.isEmpty(), this.positionCode_, !other.positionCode_.isEmpty(), other.positionCode_);
            this.compCode_ = visitor.visitString(!this.compCode_.isEmpty(), this.compCode_, !other.compCode_.isEmpty(), other.compCode_);
            this.city_ = visitor.visitString(!this.city_.isEmpty(), this.city_, !other.city_.isEmpty(), other.city_);
            this.cityCode_ = visitor.visitString(!this.cityCode_.isEmpty(), this.cityCode_, !other.cityCode_.isEmpty(), other.cityCode_);
            this.brandName_ = visitor.visitString(!this.brandName_.isEmpty(), this.brandName_, !other.brandName_.isEmpty(), other.brandName_);
            this.nickName_ = visitor.visitString(!this.nickName_.isEmpty(), this.nickName_, !other.nickName_.isEmpty(), other.nickName_);
            this.realUcid_ = visitor.visitString(!this.realUcid_.isEmpty(), this.realUcid_, !other.realUcid_.isEmpty(), other.realUcid_);
            this.sign_ = visitor.visitString(!this.sign_.isEmpty(), this.sign_, !other.sign_.isEmpty(), other.sign_);
            this.compPhone_ = visitor.visitString(!this.compPhone_.isEmpty(), this.compPhone_, !other.compPhone_.isEmpty(), other.compPhone_);
            this.homePhone_ = visitor.visitString(!this.homePhone_.isEmpty(), this.homePhone_, !other.homePhone_.isEmpty(), other.homePhone_);
            this.bizId_ = visitor.visitInt(this.bizId_ != 0, this.bizId_, other.bizId_ != 0, other.bizId_);
            this.remark_ = visitor.visitString(!this.remark_.isEmpty(), this.remark_, !other.remark_.isEmpty(), other.remark_);
            this.markIcon_ = visitor.visitString(!this.markIcon_.isEmpty(), this.markIcon_, !other.markIcon_.isEmpty(), other.markIcon_);
            this.textIcon_ = visitor.visitString(!this.textIcon_.isEmpty(), this.textIcon_, !other.textIcon_.isEmpty(), other.textIcon_);
            MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
            // Returns this so the caller gets the merged instance back.
            return this;
         // Decodes a wire stream into this instance field by field; arg0 is the stream and arg1
         // the extension registry. A repeated key overwrites the earlier value, so the last one
         // wins: ucid sent as "a" and then "b" ends as "b".
         case MERGE_FROM_STREAM:
            CodedInputStream input = (CodedInputStream)arg0;
            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
            // Set only by tag 0 or by a failed skipField. Errors leave the loop by being rethrown
            // below.
            boolean done = false;

            while(!done) {
               try {
                  // Each tag is the field number shifted left by 3, ORed with the wire type. The
                  // switch matches the whole tag, so a known field sent with an unexpected wire
                  // type falls to the default branch and is skipped.
                  int tag = input.readTag();
                  switch(tag) {
                  // readTag returns 0 at the end of input, which ends decoding.
                  case 0:
                     done = true;
                     break;
                  // Field 1, wire type 2: (1 << 3) | 2 = 10. readStringRequireUtf8 rejects invalid
                  // UTF-8 with InvalidProtocolBufferException.
                  case 10:
                     this.ucid_ = input.readStringRequireUtf8();
                     break;
                  // Field 2, wire type 0 (varint): 2 << 3 = 16. A type value sent as a string
                  // would arrive with tag 18 and be skipped.
                  case 16:
                     this.type_ = input.readInt32();
                     break;
                  case 26:
                     this.name_ = input.readStringRequireUtf8();
                     break;
                  case 34:
                     this.namePinyin_ = input.readStringRequireUtf8();
                     break;
                  case 42:
                     this.avatar_ = input.readStringRequireUtf8();
                     break;
                  // Field 6 as a varint: 6 << 3 = 48. Any int32 that arrives is kept, negatives
                  // included.
                  case 48:
                     this.sex_ = input.readInt32();
                     break;
                  // Field 7: (7 << 3) | 2 = 58.
                  case 58:
                     this.mobile_ = input.readStringRequireUtf8();
                     break;
                  // Field 8 as a varint: 8 << 3 = 64.
                  case 64:
                     this.status_ = input.readInt32();
                     break;
                  case 74:
                     this.email_ = input.readStringRequireUtf8();
                     break;
                  // Field 16: (16 << 3) | 2 = 130, the first case whose tag takes two bytes on the
                  // wire.
                  case 130:
                     this.ucCode_ = input.readStringRequireUtf8();
                     break;
                  case 138:
                     this.org_ = input.readStringRequireUtf8();
                     break;
                  case 146:
                     this.orgCode_ = input.readStringRequireUtf8();
                     break;
                  case 154:
                     this.position_ = input.readStringRequireUtf8();
                     break;
                  case 162:
                     this.positionCode_ = input.readStringRequireUtf8();
                     break;
                  case 170:
                     this.compCode_ = input.readStringRequireUtf8();
                     break;
                  case 178:
                     this.city_ = input.readStringRequireUtf8();
                     break;
                  case 186:
                     this.cityCode_ = input.readStringRequireUtf8();
                     break;
                  case 194:
                     this.brandName_ = input.readStringRequireUtf8();
                     break;
                  // Field 25: (25 << 3) | 2 = 202, the last of the 16 to 25 block.
                  case 202:
                     this.nickName_ = input.readStringRequireUtf8();
                     break;
                  // Field 41: (41 << 3) | 2 = 330.
                  case 330:
                     this.realUcid_ = input.readStringRequireUtf8();
                     break;
                  case 338:
                     this.sign_ = input.readStringRequireUtf8();
                     break;
                  case 346:
                     this.compPhone_ = input.readStringRequireUtf8();
                     break;
                  case 354:
                     this.homePhone_ = input.readStringRequireUtf8();
                     break;
                  // Field 45 as a varint: 45 << 3 = 360, the only int case after field 8.
                  case 360:
                     this.bizId_ = input.readInt32();
                     break;
                  case 370:
                     this.remark_ = input.readStringRequireUtf8();
                     break;
                  case 378:
                     this.markIcon_ = input.readStringRequireUtf8();
                     break;
                  // Field 48, the highest number: (48 << 3) | 2 = 386.
                  case 386:
                     this.textIcon_ = input.readStringRequireUtf8();
                     break;
                  // Tags for fields this message does not declare are skipped and not kept, so
                  // re-encoding a parsed message drops them.
                  default:
                     // skipField returns false for an end-group key, which ends the loop as if the
                     // input had ended.
                     if(!input.skipField(tag)) {
                        done = true;
                     }
                  }
               } catch (InvalidProtocolBufferException e) {
                  // Wrapped in RuntimeException because dynamicMethod declares no checked
                  // exceptions. setUnfinishedMessage attaches the partly filled instance, so
                  // whoever unwraps the error can see what was read before it.
                  throw new RuntimeException(e.setUnfinishedMessage(this));
               } catch (IOException e) {
                  // A plain I/O failure is first turned into an InvalidProtocolBufferException
                  // with the same message, so both kinds of failure reach the caller in one form.
                  throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
               }
            }
         // Reached by a default-instance request, and also when the decoding loop above ends,
         // since that branch has no return of its own. In that case DEFAULT_INSTANCE is returned
         // while the decoded data stays in this.
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         // Double-checked lazy creation: the outer test avoids the lock once PARSER exists, and
         // the inner test keeps two racing threads from each installing a parser.
         case GET_PARSER:
            if(PARSER == null) {
               synchronized(UserInfoOuterClass.UserInfo.class) {
                  if(PARSER == null) {
                     // The parser makes a new instance from DEFAULT_INSTANCE for each parse and
                     // fills it through MERGE_FROM_STREAM.
                     PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  }
               }
            }

            return PARSER;
         default:
            throw new UnsupportedOperationException();
         }
      }

      static {
         // Runs after DEFAULT_INSTANCE is assigned, because static initializers run in textual
         // order. It marks the shared default immutable through the MAKE_IMMUTABLE branch before
         // any caller can reach it.
         DEFAULT_INSTANCE.makeImmutable();
      }

      /**
       * Mutable front for building a UserInfo. Getters read the working instance directly. Each
       * set and clear first calls copyOnWrite, then the message's private setter, and returns this
       * for chaining. Nulls and invalid UTF-8 are refused by those private setters, so the builder
       * follows the same rules as the message.
       */
      public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<UserInfoOuterClass.UserInfo, UserInfoOuterClass.UserInfo.Builder> implements UserInfoOuterClass.UserInfoOrBuilder {
         /**
          * The base class creates the builder's own working instance from DEFAULT_INSTANCE, so the
          * shared default is not touched.
          */
         private Builder() {
            super(UserInfoOuterClass.UserInfo.DEFAULT_INSTANCE);
         }

         /**
          * Reads without copying, so it sees every value set so far, including values not yet
          * built.
          */
         public String getUcid() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getUcid();
         }

         public ByteString getUcidBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getUcidBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setUcid(String value) {
            // copyOnWrite must run before the change: once build() has handed out the instance, it
            // copies the fields into a fresh one, so the built message keeps its values. Example:
            // b.setUcid("a"); m = b.build(); b.setUcid("b") leaves m.getUcid() as "a".
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setUcid(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearUcid() {
            // Clearing also copies first. Afterwards ucid is empty and will not appear in the
            // encoding.
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearUcid();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setUcidBytes(ByteString value) {
            // Null or non-UTF-8 bytes throw from the message setter after copyOnWrite has run. The
            // checks come before the assignment, so the builder's field keeps its previous value.
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setUcidBytes(value);
            return this;
         }

         public int getType() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getType();
         }

         public UserInfoOuterClass.UserInfo.Builder setType(int value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setType(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearType() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearType();
            return this;
         }

         public String getName() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getName();
         }

         public ByteString getNameBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getNameBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setName(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setName(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearName() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearName();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setNameBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setNameBytes(value);
            return this;
         }

         public String getNamePinyin() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getNamePinyin();
         }

         public ByteString getNamePinyinBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getNamePinyinBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setNamePinyin(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setNamePinyin(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearNamePinyin() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearNamePinyin();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setNamePinyinBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setNamePinyinBytes(value);
            return this;
         }

         public String getAvatar() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getAvatar();
         }

         public ByteString getAvatarBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getAvatarBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setAvatar(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setAvatar(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearAvatar() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearAvatar();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setAvatarBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setAvatarBytes(value);
            return this;
         }

         public int getSex() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getSex();
         }

         public UserInfoOuterClass.UserInfo.Builder setSex(int value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setSex(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearSex() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearSex();
            return this;
         }

         public String getMobile() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getMobile();
         }

         public ByteString getMobileBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getMobileBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setMobile(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setMobile(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearMobile() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearMobile();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setMobileBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setMobileBytes(value);
            return this;
         }

         public int getStatus() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getStatus();
         }

         public UserInfoOuterClass.UserInfo.Builder setStatus(int value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setStatus(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearStatus() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearStatus();
            return this;
         }

         public String getEmail() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getEmail();
         }

         public ByteString getEmailBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getEmailBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setEmail(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setEmail(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearEmail() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearEmail();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setEmailBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setEmailBytes(value);
            return this;
         }

         public String getUcCode() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getUcCode();
         }

         public ByteString getUcCodeBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getUcCodeBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setUcCode(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setUcCode(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearUcCode() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearUcCode();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setUcCodeBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setUcCodeBytes(value);
            return this;
         }

         public String getOrg() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getOrg();
         }

         public ByteString getOrgBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getOrgBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setOrg(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setOrg(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearOrg() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearOrg();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setOrgBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setOrgBytes(value);
            return this;
         }

         public String getOrgCode() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getOrgCode();
         }

         public ByteString getOrgCodeBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getOrgCodeBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setOrgCode(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setOrgCode(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearOrgCode() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearOrgCode();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setOrgCodeBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setOrgCodeBytes(value);
            return this;
         }

         public String getPosition() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getPosition();
         }

         public ByteString getPositionBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getPositionBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setPosition(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setPosition(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearPosition() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearPosition();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setPositionBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setPositionBytes(value);
            return this;
         }

         public String getPositionCode() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getPositionCode();
         }

         public ByteString getPositionCodeBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getPositionCodeBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setPositionCode(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setPositionCode(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearPositionCode() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearPositionCode();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setPositionCodeBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setPositionCodeBytes(value);
            return this;
         }

         public String getCompCode() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCompCode();
         }

         public ByteString getCompCodeBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCompCodeBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setCompCode(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCompCode(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearCompCode() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearCompCode();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setCompCodeBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCompCodeBytes(value);
            return this;
         }

         public String getCity() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCity();
         }

         public ByteString getCityBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCityBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setCity(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCity(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearCity() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearCity();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setCityBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCityBytes(value);
            return this;
         }

         public String getCityCode() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCityCode();
         }

         public ByteString getCityCodeBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCityCodeBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setCityCode(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCityCode(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearCityCode() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearCityCode();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setCityCodeBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCityCodeBytes(value);
            return this;
         }

         public String getBrandName() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getBrandName();
         }

         public ByteString getBrandNameBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getBrandNameBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setBrandName(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setBrandName(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearBrandName() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearBrandName();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setBrandNameBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setBrandNameBytes(value);
            return this;
         }

         public String getNickName() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getNickName();
         }

         public ByteString getNickNameBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getNickNameBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setNickName(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setNickName(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearNickName() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearNickName();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setNickNameBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setNickNameBytes(value);
            return this;
         }

         public String getRealUcid() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getRealUcid();
         }

         public ByteString getRealUcidBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getRealUcidBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setRealUcid(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setRealUcid(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearRealUcid() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearRealUcid();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setRealUcidBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setRealUcidBytes(value);
            return this;
         }

         public String getSign() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getSign();
         }

         public ByteString getSignBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getSignBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setSign(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setSign(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearSign() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearSign();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setSignBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setSignBytes(value);
            return this;
         }

         public String getCompPhone() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCompPhone();
         }

         public ByteString getCompPhoneBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getCompPhoneBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setCompPhone(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCompPhone(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearCompPhone() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearCompPhone();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setCompPhoneBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setCompPhoneBytes(value);
            return this;
         }

         public String getHomePhone() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getHomePhone();
         }

         public ByteString getHomePhoneBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getHomePhoneBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setHomePhone(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setHomePhone(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearHomePhone() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearHomePhone();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setHomePhoneBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setHomePhoneBytes(value);
            return this;
         }

         public int getBizId() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getBizId();
         }

         /**
          * Storing 0 is allowed, but like clearBizId it leaves field 45 out of the encoding.
          */
         public UserInfoOuterClass.UserInfo.Builder setBizId(int value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setBizId(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearBizId() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearBizId();
            return this;
         }

         public String getRemark() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getRemark();
         }

         public ByteString getRemarkBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getRemarkBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setRemark(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setRemark(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearRemark() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearRemark();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setRemarkBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setRemarkBytes(value);
            return this;
         }

         public String getMarkIcon() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getMarkIcon();
         }

         public ByteString getMarkIconBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getMarkIconBytes();
         }

         public UserInfoOuterClass.UserInfo.Builder setMarkIcon(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setMarkIcon(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearMarkIcon() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearMarkIcon();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setMarkIconBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setMarkIconBytes(value);
            return this;
         }

         public String getTextIcon() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getTextIcon();
         }

         public ByteString getTextIconBytes() {
            return ((UserInfoOuterClass.UserInfo)this.instance).getTextIconBytes();
         }

         /**
          * Like every setter here it returns this, so calls chain, e.g.
          * newBuilder().setUcid("u").setTextIcon("t").build().
          */
         public UserInfoOuterClass.UserInfo.Builder setTextIcon(String value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setTextIcon(value);
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder clearTextIcon() {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).clearTextIcon();
            return this;
         }

         public UserInfoOuterClass.UserInfo.Builder setTextIconBytes(ByteString value) {
            this.copyOnWrite();
            ((UserInfoOuterClass.UserInfo)this.instance).setTextIconBytes(value);
            return this;
         }
      }
   }
}
