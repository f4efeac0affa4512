/*
 * Defines ConvInfo, a protocol buffer message for the lite runtime, with twenty fields: ids,
 * counts, flags, text fields such as title, summary and creator, and two nested messages, peer and
 * peer_conv_status. Outside code reads a ConvInfo through the ConvInfoOrBuilder getters, and
 * changes one only through ConvInfo.Builder, whose setters copy the wrapped instance before
 * calling the message's private mutators. writeTo and getSerializedSize emit a field only when it
 * differs from its default. The parseFrom family and dynamicMethod's MERGE_FROM_STREAM case read
 * wire data back into fresh instances. DEFAULT_INSTANCE is shared by all of these paths.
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

public final class ConvInfoOuterClass {

    /**
     * The private constructor means this holder is never instantiated; it only groups the message
     * type and its read interface.
     */
    private ConvInfoOuterClass() {
    }

    /**
     * The body is empty, so this ConvInfo message has no extensions to add to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by ConvInfo and its Builder, so code that only reads fields can accept
     * either. Each getter returns the field's default (0, false, "" or a default message) when the
     * field has not been set.
     */
    public interface ConvInfoOrBuilder extends MessageLiteOrBuilder {

        long getConvId();

        int getConvType();

        String getConvTitle();

        /**
         * Each ...Bytes getter is the UTF-8 encoding of the matching String getter, for code that
         * wants raw bytes.
         */
        ByteString getConvTitleBytes();

        String getConvTitlePinyin();

        ByteString getConvTitlePinyinBytes();

        String getConvSubtitle();

        ByteString getConvSubtitleBytes();

        String getConvAvatar();

        ByteString getConvAvatarBytes();

        long getReadMsgId();

        long getLatestMsgId();

        long getCtime();

        long getMtime();

        String getSummary();

        ByteString getSummaryBytes();

        long getMembersNum();

        String getCreator();

        ByteString getCreatorBytes();

        /**
         * <code>string admin = 14;</code>
         */
        String getAdmin();

        /**
         * <code>string admin = 14;</code>
         */
        ByteString getAdminBytes();

        boolean getIsIn();

        /**
         * Tells an unset peer apart from one set to an empty message, which getPeer alone cannot
         * do because it never returns null.
         */
        boolean hasPeer();

        /**
         * Returns the UserInfo default instance instead of null when the field is unset.
         */
        UserInfoOuterClass.UserInfo getPeer();

        /**
         * Same distinction as hasPeer, for the peer_conv_status message.
         */
        boolean hasPeerConvStatus();

        ConvStatusOuterClass.ConvStatus getPeerConvStatus();

        String getCategories();

        ByteString getCategoriesBytes();

        long getUnreadMsgCount();

        /**
         * <code>string conv_attr = 21;</code>
         */
        String getConvAttr();

        /**
         * <code>string conv_attr = 21;</code>
         */
        ByteString getConvAttrBytes();
    }

    /**
     * Each instance a caller receives is meant to stay unchanged: every mutator is private and
     * reached only through Builder, which copies the instance first. Scalar fields use 0 or false
     * as "absent", strings use "", and the two message fields use null.
     */
    public static final class ConvInfo extends
            GeneratedMessageLite<ConvInfo,
                    ConvInfo.Builder> implements
            ConvInfoOrBuilder {
        /**
         * Every string field starts as "" rather than null, so the isEmpty checks in writeTo,
         * getSerializedSize and the VISIT case never dereference null.
         */
        private ConvInfo() {
            convTitle_ = "";
            convTitlePinyin_ = "";
            convSubtitle_ = "";
            convAvatar_ = "";
            summary_ = "";
            creator_ = "";
            admin_ = "";
            categories_ = "";
            convAttr_ = "";
        }

        /**
         * Field numbers are the numbers written into wire tags: the tag is (number << 3) | wire
         * type, so conv_id, a varint, gets tag 8.
         */
        public static final int CONV_ID_FIELD_NUMBER = 1;
        /**
         * 0 means unset; writeTo skips it, so a value of 0 and an absent field read back the same.
         */
        private long convId_;

        /**
         * <code>int64 conv_id = 1;</code>
         */
        @Override
        public long getConvId() {
            return convId_;
        }

        /**
         * <code>int64 conv_id = 1;</code>
         */
        private void setConvId(long value) {

            // Reachable only through Builder.setConvId, which calls copyOnWrite first, so an
            // already built message is never changed.
            convId_ = value;
        }

        /**
         * <code>int64 conv_id = 1;</code>
         */
        private void clearConvId() {

            // Resetting to 0 makes writeTo omit the field, exactly as if it had never been set.
            convId_ = 0L;
        }

        /**
         * conv_type is a varint field: tag (2 << 3) | 0 = 16, the value matched in
         * MERGE_FROM_STREAM.
         */
        public static final int CONV_TYPE_FIELD_NUMBER = 2;
        private int convType_;

        /**
         * <code>int32 conv_type = 2;</code>
         */
        @Override
        public int getConvType() {
            return convType_;
        }

        /**
         * <code>int32 conv_type = 2;</code>
         */
        private void setConvType(int value) {

            // Any int, negative included, is accepted. A negative value costs ten varint bytes on
            // the wire because int32 is sign-extended to 64 bits.
            convType_ = value;
        }

        /**
         * <code>int32 conv_type = 2;</code>
         */
        private void clearConvType() {

            convType_ = 0;
        }

        public static final int CONV_TITLE_FIELD_NUMBER = 3;
        /**
         * Never null: the constructor sets "", and every setter either rejects null or decodes
         * bytes into a String.
         */
        private String convTitle_;

        /**
         * <code>string conv_title = 3;</code>
         */
        @Override
        public String getConvTitle() {
            return convTitle_;
        }

        /**
         * <code>string conv_title = 3;</code>
         */
        @Override
        public ByteString
        getConvTitleBytes() {
            // Encodes the String on every call and keeps no cached result, so repeated calls
            // repeat the encoding work.
            return ByteString.copyFromUtf8(convTitle_);
        }

        /**
         * <code>string conv_title = 3;</code>
         */
        private void setConvTitle(
                String value) {
            // Rejecting null here keeps convTitle_ non-null; without it writeTo would throw when
            // it calls isEmpty.
            Objects.requireNonNull(value);

            convTitle_ = value;
        }

        /**
         * <code>string conv_title = 3;</code>
         */
        private void clearConvTitle() {

            // The default instance's title is "", so this equals assigning "" and makes writeTo
            // skip field 3.
            convTitle_ = getDefaultInstance().getConvTitle();
        }

        /**
         * <code>string conv_title = 3;</code>
         */
        private void setConvTitleBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Invalid UTF-8 throws before the assignment, so the field keeps its old value on
            // failure. The wire reader applies the same rule through readStringRequireUtf8.
            checkByteStringIsUtf8(value);

            // Decodes the validated bytes. Only the decoded String is stored; the ByteString is
            // not kept.
            convTitle_ = value.toStringUtf8();
        }

        /**
         * conv_title_pinyin is length-delimited: tag (4 << 3) | 2 = 34.
         */
        public static final int CONV_TITLE_PINYIN_FIELD_NUMBER = 4;
        private String convTitlePinyin_;

        /**
         * <code>string conv_title_pinyin = 4;</code>
         */
        @Override
        public String getConvTitlePinyin() {
            return convTitlePinyin_;
        }

        /**
         * <code>string conv_title_pinyin = 4;</code>
         */
        @Override
        public ByteString
        getConvTitlePinyinBytes() {
            return ByteString.copyFromUtf8(convTitlePinyin_);
        }

        /**
         * <code>string conv_title_pinyin = 4;</code>
         */
        private void setConvTitlePinyin(
                String value) {
            // Same null rule as setConvTitle: a null would break the isEmpty checks during
            // serialization.
            Objects.requireNonNull(value);

            convTitlePinyin_ = value;
        }

        /**
         * <code>string conv_title_pinyin = 4;</code>
         */
        private void clearConvTitlePinyin() {

            // Restores "", so the field drops out of the serialized form.
            convTitlePinyin_ = getDefaultInstance().getConvTitlePinyin();
        }

        /**
         * <code>string conv_title_pinyin = 4;</code>
         */
        private void setConvTitlePinyinBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Rejects bytes that are not valid UTF-8 before anything is stored.
            checkByteStringIsUtf8(value);

            convTitlePinyin_ = value.toStringUtf8();
        }

        /**
         * conv_subtitle uses tag (5 << 3) | 2 = 42.
         */
        public static final int CONV_SUBTITLE_FIELD_NUMBER = 5;
        private String convSubtitle_;

        /**
         * <code>string conv_subtitle = 5;</code>
         */
        @Override
        public String getConvSubtitle() {
            return convSubtitle_;
        }

        /**
         * <code>string conv_subtitle = 5;</code>
         */
        @Override
        public ByteString
        getConvSubtitleBytes() {
            return ByteString.copyFromUtf8(convSubtitle_);
        }

        /**
         * <code>string conv_subtitle = 5;</code>
         */
        private void setConvSubtitle(
                String value) {
            // Null is rejected so the field stays non-null for writeTo and getSerializedSize.
            Objects.requireNonNull(value);

            convSubtitle_ = value;
        }

        /**
         * <code>string conv_subtitle = 5;</code>
         */
        private void clearConvSubtitle() {

            // Resetting to the default "" removes field 5 from the output.
            convSubtitle_ = getDefaultInstance().getConvSubtitle();
        }

        /**
         * <code>string conv_subtitle = 5;</code>
         */
        private void setConvSubtitleBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // UTF-8 check comes first; on failure convSubtitle_ is left unchanged.
            checkByteStringIsUtf8(value);

            convSubtitle_ = value.toStringUtf8();
        }

        /**
         * conv_avatar uses tag (6 << 3) | 2 = 50.
         */
        public static final int CONV_AVATAR_FIELD_NUMBER = 6;
        private String convAvatar_;

        /**
         * <code>string conv_avatar = 6;</code>
         */
        @Override
        public String getConvAvatar() {
            return convAvatar_;
        }

        /**
         * <code>string conv_avatar = 6;</code>
         */
        @Override
        public ByteString
        getConvAvatarBytes() {
            return ByteString.copyFromUtf8(convAvatar_);
        }

        /**
         * <code>string conv_avatar = 6;</code>
         */
        private void setConvAvatar(
                String value) {
            // Null is rejected, keeping the non-null rule the serializers depend on.
            Objects.requireNonNull(value);

            convAvatar_ = value;
        }

        /**
         * <code>string conv_avatar = 6;</code>
         */
        private void clearConvAvatar() {

            // Back to "", so nothing is written for field 6.
            convAvatar_ = getDefaultInstance().getConvAvatar();
        }

        /**
         * <code>string conv_avatar = 6;</code>
         */
        private void setConvAvatarBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Invalid UTF-8 throws before assignment.
            checkByteStringIsUtf8(value);

            convAvatar_ = value.toStringUtf8();
        }

        /**
         * read_msg_id is a varint field: tag (7 << 3) | 0 = 56.
         */
        public static final int READ_MSG_ID_FIELD_NUMBER = 7;
        private long readMsgId_;

        /**
         * <code>int64 read_msg_id = 7;</code>
         */
        @Override
        public long getReadMsgId() {
            return readMsgId_;
        }

        /**
         * <code>int64 read_msg_id = 7;</code>
         */
        private void setReadMsgId(long value) {

            // No range check: negative ids are stored and serialized as ten-byte varints.
            readMsgId_ = value;
        }

        /**
         * <code>int64 read_msg_id = 7;</code>
         */
        private void clearReadMsgId() {

            // 0 is the unset value, so clearing removes field 7 from the output.
            readMsgId_ = 0L;
        }

        /**
         * latest_msg_id uses tag (8 << 3) | 0 = 64.
         */
        public static final int LATEST_MSG_ID_FIELD_NUMBER = 8;
        private long latestMsgId_;

        /**
         * <code>int64 latest_msg_id = 8;</code>
         */
        @Override
        public long getLatestMsgId() {
            return latestMsgId_;
        }

        /**
         * <code>int64 latest_msg_id = 8;</code>
         */
        private void setLatestMsgId(long value) {

            // No relation to read_msg_id is checked; the two ids are set independently.
            latestMsgId_ = value;
        }

        /**
         * <code>int64 latest_msg_id = 8;</code>
         */
        private void clearLatestMsgId() {

            // Clearing to 0 means writeTo skips field 8.
            latestMsgId_ = 0L;
        }

        /**
         * ctime uses tag (9 << 3) | 0 = 72.
         */
        public static final int CTIME_FIELD_NUMBER = 9;
        private long ctime_;

        /**
         * <code>int64 ctime = 9;</code>
         */
        @Override
        public long getCtime() {
            return ctime_;
        }

        /**
         * <code>int64 ctime = 9;</code>
         */
        private void setCtime(long value) {

            // Stored as given; a value of 0 cannot be told apart from "never set".
            ctime_ = value;
        }

        /**
         * <code>int64 ctime = 9;</code>
         */
        private void clearCtime() {

            ctime_ = 0L;
        }

        /**
         * mtime uses tag (10 << 3) | 0 = 80.
         */
        public static final int MTIME_FIELD_NUMBER = 10;
        private long mtime_;

        /**
         * <code>int64 mtime = 10;</code>
         */
        @Override
        public long getMtime() {
            return mtime_;
        }

        /**
         * <code>int64 mtime = 10;</code>
         */
        private void setMtime(long value) {

            // As with ctime, 0 is indistinguishable from unset once serialized.
            mtime_ = value;
        }

        /**
         * <code>int64 mtime = 10;</code>
         */
        private void clearMtime() {

            mtime_ = 0L;
        }

        /**
         * summary uses tag (11 << 3) | 2 = 90.
         */
        public static final int SUMMARY_FIELD_NUMBER = 11;
        private String summary_;

        /**
         * <code>string summary = 11;</code>
         */
        @Override
        public String getSummary() {
            return summary_;
        }

        /**
         * <code>string summary = 11;</code>
         */
        @Override
        public ByteString
        getSummaryBytes() {
            return ByteString.copyFromUtf8(summary_);
        }

        /**
         * <code>string summary = 11;</code>
         */
        private void setSummary(
                String value) {
            // Rejects null so summary_ stays a non-null String.
            Objects.requireNonNull(value);

            summary_ = value;
        }

        /**
         * <code>string summary = 11;</code>
         */
        private void clearSummary() {

            // Resets to "", which writeTo omits.
            summary_ = getDefaultInstance().getSummary();
        }

        /**
         * <code>string summary = 11;</code>
         */
        private void setSummaryBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Bytes must be valid UTF-8 or this throws without changing summary_.
            checkByteStringIsUtf8(value);

            summary_ = value.toStringUtf8();
        }

        /**
         * members_num uses tag (12 << 3) | 0 = 96.
         */
        public static final int MEMBERS_NUM_FIELD_NUMBER = 12;
        private long membersNum_;

        /**
         * <code>int64 members_num = 12;</code>
         */
        @Override
        public long getMembersNum() {
            return membersNum_;
        }

        /**
         * <code>int64 members_num = 12;</code>
         */
        private void setMembersNum(long value) {

            // The count is not checked against anything; any long, including negatives, is kept.
            membersNum_ = value;
        }

        /**
         * <code>int64 members_num = 12;</code>
         */
        private void clearMembersNum() {

            membersNum_ = 0L;
        }

        /**
         * creator uses tag (13 << 3) | 2 = 106.
         */
        public static final int CREATOR_FIELD_NUMBER = 13;
        private String creator_;

        /**
         * <code>string creator = 13;</code>
         */
        @Override
        public String getCreator() {
            return creator_;
        }

        /**
         * <code>string creator = 13;</code>
         */
        @Override
        public ByteString
        getCreatorBytes() {
            return ByteString.copyFromUtf8(creator_);
        }

        /**
         * <code>string creator = 13;</code>
         */
        private void setCreator(
                String value) {
            // Null is rejected, keeping creator_ non-null.
            Objects.requireNonNull(value);

            creator_ = value;
        }

        /**
         * <code>string creator = 13;</code>
         */
        private void clearCreator() {

            // Resetting to "" drops field 13 from the output.
            creator_ = getDefaultInstance().getCreator();
        }

        /**
         * <code>string creator = 13;</code>
         */
        private void setCreatorBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Validates UTF-8 before replacing the current value.
            checkByteStringIsUtf8(value);

            creator_ = value.toStringUtf8();
        }

        /**
         * admin uses tag (14 << 3) | 2 = 114.
         */
        public static final int ADMIN_FIELD_NUMBER = 14;
        private String admin_;

        /**
         * <code>string admin = 14;</code>
         */
        @Override
        public String getAdmin() {
            return admin_;
        }

        /**
         * <code>string admin = 14;</code>
         */
        @Override
        public ByteString
        getAdminBytes() {
            return ByteString.copyFromUtf8(admin_);
        }

        /**
         * <code>string admin = 14;</code>
         */
        private void setAdmin(
                String value) {
            // Null is rejected so serialization can call isEmpty on admin_.
            Objects.requireNonNull(value);

            admin_ = value;
        }

        /**
         * <code>string admin = 14;</code>
         */
        private void clearAdmin() {

            admin_ = getDefaultInstance().getAdmin();
        }

        /**
         * <code>string admin = 14;</code>
         */
        private void setAdminBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Invalid UTF-8 throws and leaves admin_ as it was.
            checkByteStringIsUtf8(value);

            admin_ = value.toStringUtf8();
        }

        /**
         * is_in is field 16, so its tag is (16 << 3) | 0 = 128. That no longer fits in one varint
         * byte and is written as two bytes.
         */
        public static final int IS_IN_FIELD_NUMBER = 16;
        private boolean isIn_;

        /**
         * <code>bool is_in = 16;</code>
         */
        @Override
        public boolean getIsIn() {
            return isIn_;
        }

        /**
         * <code>bool is_in = 16;</code>
         */
        private void setIsIn(boolean value) {

            // Setting false is the same as clearing: false is the default and is never written.
            isIn_ = value;
        }

        /**
         * <code>bool is_in = 16;</code>
         */
        private void clearIsIn() {

            isIn_ = false;
        }

        public static final int PEER_FIELD_NUMBER = 17;
        /**
         * null means unset. This is the only state in which hasPeer is false and writeTo skips
         * field 17.
         */
        private UserInfoOuterClass.UserInfo peer_;

        /**
         * <code>UserInfo peer = 17;</code>
         */
        @Override
        public boolean hasPeer() {
            return peer_ != null;
        }

        /**
         * <code>UserInfo peer = 17;</code>
         */
        @Override
        public UserInfoOuterClass.UserInfo getPeer() {
            // Substituting the default instance keeps callers free of null checks; use hasPeer to
            // tell whether a peer was actually set.
            return peer_ == null ? UserInfoOuterClass.UserInfo.getDefaultInstance() : peer_;
        }

        /**
         * <code>UserInfo peer = 17;</code>
         */
        private void setPeer(UserInfoOuterClass.UserInfo value) {
            // Rejecting null keeps setPeer from silently clearing the field; clearPeer is the way
            // to unset it.
            Objects.requireNonNull(value);
            peer_ = value;

        }

        /**
         * <code>UserInfo peer = 17;</code>
         */
        private void setPeer(
                UserInfoOuterClass.UserInfo.Builder builderForValue) {
            // Stores the message the builder produces at this moment. The parameter is not
            // null-checked, so a null builder fails when build is called.
            peer_ = builderForValue.build();

        }

        /**
         * <code>UserInfo peer = 17;</code>
         */
        private void mergePeer(UserInfoOuterClass.UserInfo value) {
            // Merges field by field only when a real, non-default peer is already present.
            // Otherwise the incoming value replaces it, because merging into an empty message
            // gives the same result.
            if (peer_ != null &&
                    peer_ != UserInfoOuterClass.UserInfo.getDefaultInstance()) {
                // For example, if peer_ has some field set and value sets a different one, the
                // result carries both. Where both set the same scalar field, value's non-default
                // setting wins. buildPartial produces the message without an initialization check.
                peer_ =
                        UserInfoOuterClass.UserInfo.newBuilder(peer_).mergeFrom(value).buildPartial();
            } else {
                peer_ = value;
            }

        }

        /**
         * <code>UserInfo peer = 17;</code>
         */
        private void clearPeer() {
            // Back to null, so hasPeer turns false and writeTo omits field 17 entirely.
            peer_ = null;

        }

        /**
         * peer_conv_status is length-delimited: tag (18 << 3) | 2 = 146, two varint bytes.
         */
        public static final int PEER_CONV_STATUS_FIELD_NUMBER = 18;
        /**
         * null means unset, matching hasPeerConvStatus and the null check in writeTo.
         */
        private ConvStatusOuterClass.ConvStatus peerConvStatus_;

        /**
         * <code>ConvStatus peer_conv_status = 18;</code>
         */
        @Override
        public boolean hasPeerConvStatus() {
            return peerConvStatus_ != null;
        }

        /**
         * <code>ConvStatus peer_conv_status = 18;</code>
         */
        @Override
        public ConvStatusOuterClass.ConvStatus getPeerConvStatus() {
            // Never returns null; the ConvStatus default instance stands in for an unset field.
            return peerConvStatus_ == null ? ConvStatusOuterClass.ConvStatus.getDefaultInstance() : peerConvStatus_;
        }

        /**
         * <code>ConvStatus peer_conv_status = 18;</code>
         */
        private void setPeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
            Objects.requireNonNull(value);
            // A non-null value, even an empty ConvStatus, makes hasPeerConvStatus true and causes
            // tag 146 to be written.
            peerConvStatus_ = value;

        }

        /**
         * <code>ConvStatus peer_conv_status = 18;</code>
         */
        private void setPeerConvStatus(
                ConvStatusOuterClass.ConvStatus.Builder builderForValue) {
            // Keeps the result of build at call time. A null builder throws from the build call.
            peerConvStatus_ = builderForValue.build();

        }

        /**
         * <code>ConvStatus peer_conv_status = 18;</code>
         */
        private void mergePeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
            // Same rule as mergePeer: real merge only when a non-default status is present,
            // otherwise plain replacement.
            if (peerConvStatus_ != null &&
                    peerConvStatus_ != ConvStatusOuterClass.ConvStatus.getDefaultInstance()) {
                peerConvStatus_ =
                        ConvStatusOuterClass.ConvStatus.newBuilder(peerConvStatus_).mergeFrom(value).buildPartial();
            } else {
                peerConvStatus_ = value;
            }

        }

        /**
         * <code>ConvStatus peer_conv_status = 18;</code>
         */
        private void clearPeerConvStatus() {
            // Unsets the field; getPeerConvStatus then returns the default instance again.
            peerConvStatus_ = null;

        }

        /**
         * categories uses tag (19 << 3) | 2 = 154.
         */
        public static final int CATEGORIES_FIELD_NUMBER = 19;
        private String categories_;

        /**
         * <code>string categories = 19;</code>
         */
        @Override
        public String getCategories() {
            return categories_;
        }

        /**
         * <code>string categories = 19;</code>
         */
        @Override
        public ByteString
        getCategoriesBytes() {
            return ByteString.copyFromUtf8(categories_);
        }

        /**
         * <code>string categories = 19;</code>
         */
        private void setCategories(
                String value) {
            // Null is rejected so categories_ stays non-null for serialization.
            Objects.requireNonNull(value);

            categories_ = value;
        }

        /**
         * <code>string categories = 19;</code>
         */
        private void clearCategories() {

            // Resets to "", so field 19 is not written.
            categories_ = getDefaultInstance().getCategories();
        }

        /**
         * <code>string categories = 19;</code>
         */
        private void setCategoriesBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // UTF-8 validation happens before the assignment.
            checkByteStringIsUtf8(value);

            categories_ = value.toStringUtf8();
        }

        /**
         * unread_msg_count uses tag (20 << 3) | 0 = 160.
         */
        public static final int UNREAD_MSG_COUNT_FIELD_NUMBER = 20;
        private long unreadMsgCount_;

        /**
         * <code>int64 unread_msg_count = 20;</code>
         */
        @Override
        public long getUnreadMsgCount() {
            return unreadMsgCount_;
        }

        /**
         * <code>int64 unread_msg_count = 20;</code>
         */
        private void setUnreadMsgCount(long value) {

            // Stored as given; a negative count is neither rejected nor clamped.
            unreadMsgCount_ = value;
        }

        /**
         * <code>int64 unread_msg_count = 20;</code>
         */
        private void clearUnreadMsgCount() {

            unreadMsgCount_ = 0L;
        }

        /**
         * conv_attr uses tag (21 << 3) | 2 = 170.
         */
        public static final int CONV_ATTR_FIELD_NUMBER = 21;
        private String convAttr_;

        /**
         * <code>string conv_attr = 21;</code>
         */
        @Override
        public String getConvAttr() {
            return convAttr_;
        }

        /**
         * <code>string conv_attr = 21;</code>
         */
        @Override
        public ByteString
        getConvAttrBytes() {
            return ByteString.copyFromUtf8(convAttr_);
        }

        /**
         * <code>string conv_attr = 21;</code>
         */
        private void setConvAttr(
                String value) {
            // Null is rejected, keeping convAttr_ non-null.
            Objects.requireNonNull(value);

            convAttr_ = value;
        }

        /**
         * <code>string conv_attr = 21;</code>
         */
        private void clearConvAttr() {

            // Resets to "", which writeTo skips.
            convAttr_ = getDefaultInstance().getConvAttr();
        }

        /**
         * <code>string conv_attr = 21;</code>
         */
        private void setConvAttrBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Throws on invalid UTF-8 without touching convAttr_.
            checkByteStringIsUtf8(value);

            convAttr_ = value.toStringUtf8();
        }

        /**
         * Writes fields in ascending field-number order and skips every field equal to its
         * default. The bytes therefore depend only on non-default values, and the total must match
         * getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {

            // The zero test matches the one in getSerializedSize. If the two disagreed, a length
            // prefix computed from the size would not match the bytes written.
            if (this.convId_ != 0L) {
                output.writeInt64(1, this.convId_);
            }
            if (this.convType_ != 0) {
                output.writeInt32(2, this.convType_);
            }
            if (!this.convTitle_.isEmpty()) {
                // The getter returns the same String as the field here, so writeString encodes
                // convTitle_ itself.
                output.writeString(3, getConvTitle());
            }
            if (!this.convTitlePinyin_.isEmpty()) {
                output.writeString(4, getConvTitlePinyin());
            }
            if (!this.convSubtitle_.isEmpty()) {
                output.writeString(5, getConvSubtitle());
            }
            if (!this.convAvatar_.isEmpty()) {
                output.writeString(6, getConvAvatar());
            }
            if (this.readMsgId_ != 0L) {
                output.writeInt64(7, this.readMsgId_);
            }
            if (this.latestMsgId_ != 0L) {
                output.writeInt64(8, this.latestMsgId_);
            }
            if (this.ctime_ != 0L) {
                output.writeInt64(9, this.ctime_);
            }
            if (this.mtime_ != 0L) {
                output.writeInt64(10, this.mtime_);
            }
            if (!this.summary_.isEmpty()) {
                output.writeString(11, getSummary());
            }
            if (this.membersNum_ != 0L) {
                output.writeInt64(12, this.membersNum_);
            }
            if (!this.creator_.isEmpty()) {
                output.writeString(13, getCreator());
            }
            if (!this.admin_.isEmpty()) {
                output.writeString(14, getAdmin());
            }
            // Only true is written. Its 128 tag takes two bytes plus one value byte, so a true
            // is_in costs three bytes.
            if (this.isIn_ != false) {
                output.writeBool(16, this.isIn_);
            }
            // Written whenever peer_ is non-null, even if the peer is empty. An empty peer still
            // costs two tag bytes for 138 plus a one-byte length of 0.
            if (this.peer_ != null) {
                output.writeMessage(17, getPeer());
            }
            if (this.peerConvStatus_ != null) {
                // Same presence rule as peer: a non-null status is written even when every field
                // in it is default.
                output.writeMessage(18, getPeerConvStatus());
            }
            if (!this.categories_.isEmpty()) {
                output.writeString(19, getCategories());
            }
            if (this.unreadMsgCount_ != 0L) {
                output.writeInt64(20, this.unreadMsgCount_);
            }
            if (!this.convAttr_.isEmpty()) {
                output.writeString(21, getConvAttr());
            }
        }

        /**
         * Caches the size in memoizedSerializedSize, where -1 means not yet computed. The cache
         * stays correct because a built instance is not changed: Builder copies before every
         * mutation.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Example: convId_ = 1 costs one tag byte plus one value byte, so 2. convId_ = -1
            // costs one tag byte plus ten varint bytes, so 11.
            if (this.convId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, this.convId_);
            }
            if (this.convType_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, this.convType_);
            }
            // computeStringSize counts tag, length prefix and UTF-8 bytes. A title of "ab" adds 1
            // + 1 + 2 = 4.
            if (!this.convTitle_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getConvTitle());
            }
            if (!this.convTitlePinyin_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getConvTitlePinyin());
            }
            if (!this.convSubtitle_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getConvSubtitle());
            }
            if (!this.convAvatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getConvAvatar());
            }
            if (this.readMsgId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(7, this.readMsgId_);
            }
            if (this.latestMsgId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(8, this.latestMsgId_);
            }
            if (this.ctime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(9, this.ctime_);
            }
            if (this.mtime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(10, this.mtime_);
            }
            if (!this.summary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, getSummary());
            }
            if (this.membersNum_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(12, this.membersNum_);
            }
            if (!this.creator_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, getCreator());
            }
            if (!this.admin_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(14, getAdmin());
            }
            // Fields numbered 16 and up need two tag bytes, so a true is_in adds 2 + 1 = 3.
            if (this.isIn_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(16, this.isIn_);
            }
            // Nested message size is the tag, a length varint and the nested message's own
            // serialized size.
            if (this.peer_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(17, getPeer());
            }
            if (this.peerConvStatus_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(18, getPeerConvStatus());
            }
            if (!this.categories_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(19, getCategories());
            }
            if (this.unreadMsgCount_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(20, this.unreadMsgCount_);
            }
            if (!this.convAttr_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(21, getConvAttr());
            }
            // Stored only after every field is counted, so a later call returns at the -1 check
            // above.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands DEFAULT_INSTANCE to the base class as the prototype for
         * new instances. Reading then runs through the MERGE_FROM_STREAM case of dynamicMethod,
         * and malformed input surfaces as InvalidProtocolBufferException.
         */
        public static ConvInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed through to nested parsing, but ConvInfo registers no extensions
         * of its own.
         */
        public static ConvInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses exactly the given array; any bytes after the message are not allowed for, so the
         * array must hold one whole message.
         */
        public static ConvInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ConvInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as a single message, so it cannot be used to read several
         * messages back to back.
         */
        public static ConvInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ConvInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then only that many bytes, so several ConvInfo records
         * written with matching length prefixes can be read in sequence from one stream.
         */
        public static ConvInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ConvInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * For callers already positioned inside a CodedInputStream; reading continues until a zero
         * tag.
         */
        public static ConvInfo parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ConvInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared all-default message. The Builder copies it before the first
         * change, so DEFAULT_INSTANCE itself is never altered.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ConvInfo prototype) {
            // Merges prototype into a fresh builder. Every non-default field of prototype is
            // carried over, and set message fields are merged into the empty defaults.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Wraps one ConvInfo instance inherited from the base builder. Getters read it directly,
         * and every mutator calls copyOnWrite first so a message already returned by build is not
         * changed by later builder calls.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ConvInfo, Builder> implements
                ConvInfoOrBuilder {
            // Construct using com.cydetec.sdk.im.proto.ConvInfoOuterClass.ConvInfo.newBuilder()
            private Builder() {
                // Begins from the default instance; the first copyOnWrite replaces it with a
                // private mutable copy.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int64 conv_id = 1;</code>
             */
            @Override
            public long getConvId() {
                // Reads need no copyOnWrite because they do not change the wrapped instance.
                return instance.getConvId();
            }

            /**
             * <code>int64 conv_id = 1;</code>
             */
            public Builder setConvId(long value) {
                // copyOnWrite must come before the mutation. Without it, the change would reach a
                // message already handed out by build, or DEFAULT_INSTANCE itself.
                copyOnWrite();
                instance.setConvId(value);
                return this;
            }

            /**
             * <code>int64 conv_id = 1;</code>
             */
            public Builder clearConvId() {
                copyOnWrite();
                // Clearing also copies first, because resetting a field is still a mutation of the
                // wrapped instance.
                instance.clearConvId();
                return this;
            }

            /**
             * <code>int32 conv_type = 2;</code>
             */
            @Override
            public int getConvType() {
                return instance.getConvType();
            }

            /**
             * <code>int32 conv_type = 2;</code>
             */
            public Builder setConvType(int value) {
                copyOnWrite();
                // Returns this so calls can be chained, for example
                // newBuilder().setConvId(1).setConvType(2).build().
                instance.setConvType(value);
                return this;
            }

            /**
             * <code>int32 conv_type = 2;</code>
             */
            public Builder clearConvType() {
                copyOnWrite();
                instance.clearConvType();
                return this;
            }

            /**
             * <code>string conv_title = 3;</code>
             */
            @Override
            public String getConvTitle() {
                return instance.getConvTitle();
            }

            /**
             * <code>string conv_title = 3;</code>
             */
            @Override
            public ByteString
            getConvTitleBytes() {
                return instance.getConvTitleBytes();
            }

            /**
             * <code>string conv_title = 3;</code>
             */
            public Builder setConvTitle(
                    String value) {
                copyOnWrite();
                // A null title throws from the message's setter after the copy has been made; the
                // copy itself still holds the old values.
                instance.setConvTitle(value);
                return this;
            }

            /**
             * <code>string conv_title = 3;</code>
             */
            public Builder clearConvTitle() {
                copyOnWrite();
                instance.clearConvTitle();
                return this;
            }

            /**
             * <code>string conv_title = 3;</code>
             */
            public Builder setConvTitleBytes(
                    ByteString value) {
                copyOnWrite();
                // The UTF-8 check runs inside the message setter, so invalid bytes throw without
                // changing the title.
                instance.setConvTitleBytes(value);
                return this;
            }

            /**
             * <code>string conv_title_pinyin = 4;</code>
             */
            @Override
            public String getConvTitlePinyin() {
                return instance.getConvTitlePinyin();
            }

            /**
             * <code>string conv_title_pinyin = 4;</code>
             */
            @Override
            public ByteString
            getConvTitlePinyinBytes() {
                return instance.getConvTitlePinyinBytes();
            }

            /**
             * <code>string conv_title_pinyin = 4;</code>
             */
            public Builder setConvTitlePinyin(
                    String value) {
                copyOnWrite();
                instance.setConvTitlePinyin(value);
                return this;
            }

            /**
             * <code>string conv_title_pinyin = 4;</code>
             */
            public Builder clearConvTitlePinyin() {
                copyOnWrite();
                instance.clearConvTitlePinyin();
                return this;
            }

            /**
             * <code>string conv_title_pinyin = 4;</code>
             */
            public Builder setConvTitlePinyinBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setConvTitlePinyinBytes(value);
                return this;
            }

            /**
             * <code>string conv_subtitle = 5;</code>
             */
            @Override
            public String getConvSubtitle() {
                return instance.getConvSubtitle();
            }

            /**
             * <code>string conv_subtitle = 5;</code>
             */
            @Override
            public ByteString
            getConvSubtitleBytes() {
                return instance.getConvSubtitleBytes();
            }

            /**
             * <code>string conv_subtitle = 5;</code>
             */
            public Builder setConvSubtitle(
                    String value) {
                copyOnWrite();
                instance.setConvSubtitle(value);
                return this;
            }

            /**
             * <code>string conv_subtitle = 5;</code>
             */
            public Builder clearConvSubtitle() {
                copyOnWrite();
                instance.clearConvSubtitle();
                return this;
            }

            /**
             * <code>string conv_subtitle = 5;</code>
             */
            public Builder setConvSubtitleBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setConvSubtitleBytes(value);
                return this;
            }

            /**
             * <code>string conv_avatar = 6;</code>
             */
            @Override
            public String getConvAvatar() {
                return instance.getConvAvatar();
            }

            /**
             * <code>string conv_avatar = 6;</code>
             */
            @Override
            public ByteString
            getConvAvatarBytes() {
                return instance.getConvAvatarBytes();
            }

            /**
             * <code>string conv_avatar = 6;</code>
             */
            public Builder setConvAvatar(
                    String value) {
                copyOnWrite();
                instance.setConvAvatar(value);
                return this;
            }

            /**
             * <code>string conv_avatar = 6;</code>
             */
            public Builder clearConvAvatar() {
                copyOnWrite();
                instance.clearConvAvatar();
                return this;
            }

            /**
             * <code>string conv_avatar = 6;</code>
             */
            public Builder setConvAvatarBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setConvAvatarBytes(value);
                return this;
            }

            /**
             * <code>int64 read_msg_id = 7;</code>
             */
            @Override
            public long getReadMsgId() {
                return instance.getReadMsgId();
            }

            /**
             * <code>int64 read_msg_id = 7;</code>
             */
            public Builder setReadMsgId(long value) {
                copyOnWrite();
                // Every setter below follows the same pattern: copy the instance, delegate to the
                // private mutator, return this.
                instance.setReadMsgId(value);
                return this;
            }

            /**
             * <code>int64 read_msg_id = 7;</code>
             */
            public Builder clearReadMsgId() {
                copyOnWrite();
                instance.clearReadMsgId();
                return this;
            }

            /**
             * <code>int64 latest_msg_id = 8;</code>
             */
            @Override
            public long getLatestMsgId() {
                return instance.getLatestMsgId();
            }

            /**
             * <code>int64 latest_msg_id = 8;</code>
             */
            public Builder setLatestMsgId(long value) {
                copyOnWrite();
                instance.setLatestMsgId(value);
                return this;
            }

            /**
             * <code>int64 latest_msg_id = 8;</code>
             */
            public Builder clearLatestMsgId() {
                copyOnWrite();
                instance.clearLatestMsgId();
                return this;
            }

            /**
             * <code>int64 ctime = 9;</code>
             */
            @Override
            public long getCtime() {
                return instance.getCtime();
            }

            /**
             * <code>int64 ctime = 9;</code>
             */
            public Builder setCtime(long value) {
                copyOnWrite();
                instance.setCtime(value);
                return this;
            }

            /**
             * <code>int64 ctime = 9;</code>
             */
            public Builder clearCtime() {
                copyOnWrite();
                instance.clearCtime();
                return this;
            }

            /**
             * <code>int64 mtime = 10;</code>
             */
            @Override
            public long getMtime() {
                return instance.getMtime();
            }

            /**
             * <code>int64 mtime = 10;</code>
             */
            public Builder setMtime(long value) {
                copyOnWrite();
                instance.setMtime(value);
                return this;
            }

            /**
             * <code>int64 mtime = 10;</code>
             */
            public Builder clearMtime() {
                copyOnWrite();
                instance.clearMtime();
                return this;
            }

            /**
             * <code>string summary = 11;</code>
             */
            @Override
            public String getSummary() {
                return instance.getSummary();
            }

            /**
             * <code>string summary = 11;</code>
             */
            @Override
            public ByteString
            getSummaryBytes() {
                return instance.getSummaryBytes();
            }

            /**
             * <code>string summary = 11;</code>
             */
            public Builder setSummary(
                    String value) {
                copyOnWrite();
                instance.setSummary(value);
                return this;
            }

            /**
             * <code>string summary = 11;</code>
             */
            public Builder clearSummary() {
                copyOnWrite();
                instance.clearSummary();
                return this;
            }

            /**
             * <code>string summary = 11;</code>
             */
            public Builder setSummaryBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSummaryBytes(value);
                return this;
            }

            /**
             * <code>int64 members_num = 12;</code>
             */
            @Override
            public long getMembersNum() {
                return instance.getMembersNum();
            }

            /**
             * <code>int64 members_num = 12;</code>
             */
            public Builder setMembersNum(long value) {
                copyOnWrite();
                instance.setMembersNum(value);
                return this;
            }

            /**
             * <code>int64 members_num = 12;</code>
             */
            public Builder clearMembersNum() {
                copyOnWrite();
                instance.clearMembersNum();
                return this;
            }

            /**
             * <code>string creator = 13;</code>
             */
            @Override
            public String getCreator() {
                return instance.getCreator();
            }

            /**
             * <code>string creator = 13;</code>
             */
            @Override
            public ByteString
            getCreatorBytes() {
                return instance.getCreatorBytes();
            }

            /**
             * <code>string creator = 13;</code>
             */
            public Builder setCreator(
                    String value) {
                copyOnWrite();
                instance.setCreator(value);
                return this;
            }

            /**
             * <code>string creator = 13;</code>
             */
            public Builder clearCreator() {
                copyOnWrite();
                instance.clearCreator();
                return this;
            }

            /**
             * <code>string creator = 13;</code>
             */
            public Builder setCreatorBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCreatorBytes(value);
                return this;
            }

            /**
             * <code>string admin = 14;</code>
             */
            @Override
            public String getAdmin() {
                return instance.getAdmin();
            }

            /**
             * <code>string admin = 14;</code>
             */
            @Override
            public ByteString
            getAdminBytes() {
                return instance.getAdminBytes();
            }

            /**
             * <code>string admin = 14;</code>
             */
            public Builder setAdmin(
                    String value) {
                copyOnWrite();
                instance.setAdmin(value);
                return this;
            }

            /**
             * <code>string admin = 14;</code>
             */
            public Builder clearAdmin() {
                copyOnWrite();
                instance.clearAdmin();
                return this;
            }

            /**
             * <code>string admin = 14;</code>
             */
            public Builder setAdminBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAdminBytes(value);
                return this;
            }

            /**
             * <code>bool is_in = 16;</code>
             */
            @Override
            public boolean getIsIn() {
                return instance.getIsIn();
            }

            /**
             * <code>bool is_in = 16;</code>
             */
            public Builder setIsIn(boolean value) {
                copyOnWrite();
                // Setting false is the same as clearIsIn, since false is never serialized.
                instance.setIsIn(value);
                return this;
            }

            /**
             * <code>bool is_in = 16;</code>
             */
            public Builder clearIsIn() {
                copyOnWrite();
                instance.clearIsIn();
                return this;
            }

            /**
             * <code>UserInfo peer = 17;</code>
             */
            @Override
            public boolean hasPeer() {
                return instance.hasPeer();
            }

            /**
             * <code>UserInfo peer = 17;</code>
             */
            @Override
            public UserInfoOuterClass.UserInfo getPeer() {
                return instance.getPeer();
            }

            /**
             * <code>UserInfo peer = 17;</code>
             */
            public Builder setPeer(UserInfoOuterClass.UserInfo value) {
                copyOnWrite();
                instance.setPeer(value);
                return this;
            }

            /**
             * <code>UserInfo peer = 17;</code>
             */
            public Builder setPeer(
                    UserInfoOuterClass.UserInfo.Builder builderForValue) {
                copyOnWrite();
                // The builder argument is built right away; changes made to that builder
                // afterwards do not reach this field.
                instance.setPeer(builderForValue);
                return this;
            }

            /**
             * <code>UserInfo peer = 17;</code>
             */
            public Builder mergePeer(UserInfoOuterClass.UserInfo value) {
                copyOnWrite();
                // Delegates to the message's mergePeer, which merges into an existing non-default
                // peer or replaces an unset one.
                instance.mergePeer(value);
                return this;
            }

            /**
             * <code>UserInfo peer = 17;</code>
             */
            public Builder clearPeer() {
                copyOnWrite();
                // After this, hasPeer on the builder returns false and getPeer returns the default
                // instance.
                instance.clearPeer();
                return this;
            }

            /**
             * <code>ConvStatus peer_conv_status = 18;</code>
             */
            @Override
            public boolean hasPeerConvStatus() {
                return instance.hasPeerConvStatus();
            }

            /**
             * <code>ConvStatus peer_conv_status = 18;</code>
             */
            @Override
            public ConvStatusOuterClass.ConvStatus getPeerConvStatus() {
                return instance.getPeerConvStatus();
            }

            /**
             * <code>ConvStatus peer_conv_status = 18;</code>
             */
            public Builder setPeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
                copyOnWrite();
                instance.setPeerConvStatus(value);
                return this;
            }

            /**
             * <code>ConvStatus peer_conv_status = 18;</code>
             */
            public Builder setPeerConvStatus(
                    ConvStatusOuterClass.ConvStatus.Builder builderForValue) {
                copyOnWrite();
                instance.setPeerConvStatus(builderForValue);
                return this;
            }

            /**
             * <code>ConvStatus peer_conv_status = 18;</code>
             */
            public Builder mergePeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
                copyOnWrite();
                // Same merge rule as mergePeer, applied to the peer_conv_status field.
                instance.mergePeerConvStatus(value);
                return this;
            }

            /**
             * <code>ConvStatus peer_conv_status = 18;</code>
             */
            public Builder clearPeerConvStatus() {
                copyOnWrite();
                instance.clearPeerConvStatus();
                return this;
            }

            /**
             * <code>string categories = 19;</code>
             */
            @Override
            public String getCategories() {
                return instance.getCategories();
            }

            /**
             * <code>string categories = 19;</code>
             */
            @Override
            public ByteString
            getCategoriesBytes() {
                return instance.getCategoriesBytes();
            }

            /**
             * <code>string categories = 19;</code>
             */
            public Builder setCategories(
                    String value) {
                copyOnWrite();
                instance.setCategories(value);
                return this;
            }

            /**
             * <code>string categories = 19;</code>
             */
            public Builder clearCategories() {
                copyOnWrite();
                instance.clearCategories();
                return this;
            }

            /**
             * <code>string categories = 19;</code>
             */
            public Builder setCategoriesBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCategoriesBytes(value);
                return this;
            }

            /**
             * <code>int64 unread_msg_count = 20;</code>
             */
            @Override
            public long getUnreadMsgCount() {
                return instance.getUnreadMsgCount();
            }

            /**
             * <code>int64 unread_msg_count = 20;</code>
             */
            public Builder setUnreadMsgCount(long value) {
                copyOnWrite();
                instance.setUnreadMsgCount(value);
                return this;
            }

            /**
             * <code>int64 unread_msg_count = 20;</code>
             */
            public Builder clearUnreadMsgCount() {
                copyOnWrite();
                instance.clearUnreadMsgCount();
                return this;
            }

            /**
             * <code>string conv_attr = 21;</code>
             */
            @Override
            public String getConvAttr() {
                return instance.getConvAttr();
            }

            /**
             * <code>string conv_attr = 21;</code>
             */
            @Override
            public ByteString
            getConvAttrBytes() {
                return instance.getConvAttrBytes();
            }

            /**
             * <code>string conv_attr = 21;</code>
             */
            public Builder setConvAttr(
                    String value) {
                copyOnWrite();
                instance.setConvAttr(value);
                return this;
            }

            /**
             * <code>string conv_attr = 21;</code>
             */
            public Builder clearConvAttr() {
                copyOnWrite();
                instance.clearConvAttr();
                return this;
            }

            /**
             * <code>string conv_attr = 21;</code>
             */
            public Builder setConvAttrBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setConvAttrBytes(value);
                return this;
            }
        }

        /**
         * The single hook through which the base class asks this type for instances, builders, the
         * parser, merging and wire parsing, selected by the MethodToInvoke value.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Fresh instance with all defaults, which the base class uses as a target for
                // copying and parsing.
                case NEW_MUTABLE_INSTANCE: {
                    return new ConvInfo();
                }
                // Answers with a non-null object without checking any field; the message declares
                // no required fields.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // The message holds no lists or maps that would need freezing, so there is nothing
                // to do here.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // One routine for every visitor. Each scalar is passed with flags telling whether
                // it is non-default on each side, and the visitor picks the result. When merging,
                // a field that is default in other keeps this instance's value: merging other with
                // convId_ = 0 leaves convId_ unchanged.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConvInfo other = (ConvInfo) arg1;
                    convId_ = visitor.visitLong(convId_ != 0L, convId_,
                            other.convId_ != 0L, other.convId_);
                    convType_ = visitor.visitInt(convType_ != 0, convType_,
                            other.convType_ != 0, other.convType_);
                    convTitle_ = visitor.visitString(
                            !convTitle_.isEmpty(), convTitle_,
                            !other.convTitle_.isEmpty(), other.convTitle_);
                    convTitlePinyin_ = visitor.visitString(
                            !convTitlePinyin_.isEmpty(), convTitlePinyin_,
                            !other.convTitlePinyin_.isEmpty(), other.convTitlePinyin_);
                    convSubtitle_ = visitor.visitString(
                            !convSubtitle_.isEmpty(), convSubtitle_,
                            !other.convSubtitle_.isEmpty(), other.convSubtitle_);
                    convAvatar_ = visitor.visitString(
                            !convAvatar_.isEmpty(), convAvatar_,
                            !other.convAvatar_.isEmpty(), other.convAvatar_);
                    readMsgId_ = visitor.visitLong(readMsgId_ != 0L, readMsgId_,
                            other.readMsgId_ != 0L, other.readMsgId_);
                    latestMsgId_ = visitor.visitLong(latestMsgId_ != 0L, latestMsgId_,
                            other.latestMsgId_ != 0L, other.latestMsgId_);
                    ctime_ = visitor.visitLong(ctime_ != 0L, ctime_,
                            other.ctime_ != 0L, other.ctime_);
                    mtime_ = visitor.visitLong(mtime_ != 0L, mtime_,
                            other.mtime_ != 0L, other.mtime_);
                    summary_ = visitor.visitString(
                            !summary_.isEmpty(), summary_,
                            !other.summary_.isEmpty(), other.summary_);
                    membersNum_ = visitor.visitLong(membersNum_ != 0L, membersNum_,
                            other.membersNum_ != 0L, other.membersNum_);
                    creator_ = visitor.visitString(
                            !creator_.isEmpty(), creator_,
                            !other.creator_.isEmpty(), other.creator_);
                    admin_ = visitor.visitString(
                            !admin_.isEmpty(), admin_,
                            !other.admin_.isEmpty(), other.admin_);
                    isIn_ = visitor.visitBoolean(isIn_ != false, isIn_,
                            other.isIn_ != false, other.isIn_);
                    // Message fields pass their references, where null means unset. The visitor
                    // decides whether to keep, take or combine the two.
                    peer_ = visitor.visitMessage(peer_, other.peer_);
                    peerConvStatus_ = visitor.visitMessage(peerConvStatus_, other.peerConvStatus_);
                    categories_ = visitor.visitString(
                            !categories_.isEmpty(), categories_,
                            !other.categories_.isEmpty(), other.categories_);
                    unreadMsgCount_ = visitor.visitLong(unreadMsgCount_ != 0L, unreadMsgCount_,
                            other.unreadMsgCount_ != 0L, other.unreadMsgCount_);
                    convAttr_ = visitor.visitString(
                            !convAttr_.isEmpty(), convAttr_,
                            !other.convAttr_.isEmpty(), other.convAttr_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                // Reads tag/value pairs until the input ends. A scalar appearing twice keeps the
                // last value read, while the two message fields merge repeated occurrences.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at end of input, which is the normal way out of
                            // the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // 8 = (1 << 3) | 0: conv_id as a varint.
                                case 8: {

                                    convId_ = input.readInt64();
                                    break;
                                }
                                // 16 = (2 << 3) | 0: conv_type as a varint.
                                case 16: {

                                    convType_ = input.readInt32();
                                    break;
                                }
                                case 26: {
                                    // 26 = (3 << 3) | 2. readStringRequireUtf8 throws on invalid
                                    // UTF-8, which the catch below converts.
                                    String s = input.readStringRequireUtf8();

                                    convTitle_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    convTitlePinyin_ = s;
                                    break;
                                }
                                case 42: {
                                    String s = input.readStringRequireUtf8();

                                    convSubtitle_ = s;
                                    break;
                                }
                                case 50: {
                                    String s = input.readStringRequireUtf8();

                                    convAvatar_ = s;
                                    break;
                                }
                                // 56 = (7 << 3) | 0: read_msg_id.
                                case 56: {

                                    readMsgId_ = input.readInt64();
                                    break;
                                }
                                case 64: {

                                    latestMsgId_ = input.readInt64();
                                    break;
                                }
                                case 72: {

                                    ctime_ = input.readInt64();
                                    break;
                                }
                                case 80: {

                                    mtime_ = input.readInt64();
                                    break;
                                }
                                case 90: {
                                    String s = input.readStringRequireUtf8();

                                    summary_ = s;
                                    break;
                                }
                                case 96: {

                                    membersNum_ = input.readInt64();
                                    break;
                                }
                                case 106: {
                                    String s = input.readStringRequireUtf8();

                                    creator_ = s;
                                    break;
                                }
                                case 114: {
                                    String s = input.readStringRequireUtf8();

                                    admin_ = s;
                                    break;
                                }
                                // 128 = (16 << 3) | 0: is_in. This is the first tag here that
                                // takes two bytes on the wire.
                                case 128: {

                                    isIn_ = input.readBool();
                                    break;
                                }
                                case 138: {
                                    // If the field was already filled earlier in the same input,
                                    // the old and new peers are merged rather than the new one
                                    // replacing the old.
                                    UserInfoOuterClass.UserInfo.Builder subBuilder = null;
                                    if (peer_ != null) {
                                        subBuilder = peer_.toBuilder();
                                    }
                                    // Parses the length-delimited nested message with UserInfo's
                                    // own parser and passes the same extension registry on.
                                    peer_ = input.readMessage(UserInfoOuterClass.UserInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(peer_);
                                        // The earlier peer's builder absorbs the newly read
                                        // fields; on conflicting scalars, the newly read
                                        // non-default values win.
                                        peer_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 146: {
                                    // Same merge-on-repeat handling as peer, for tag 146 = (18 <<
                                    // 3) | 2.
                                    ConvStatusOuterClass.ConvStatus.Builder subBuilder = null;
                                    if (peerConvStatus_ != null) {
                                        subBuilder = peerConvStatus_.toBuilder();
                                    }
                                    peerConvStatus_ = input.readMessage(ConvStatusOuterClass.ConvStatus.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(peerConvStatus_);
                                        peerConvStatus_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // 154 = (19 << 3) | 2: categories.
                                case 154: {
                                    String s = input.readStringRequireUtf8();

                                    categories_ = s;
                                    break;
                                }
                                // 160 = (20 << 3) | 0: unread_msg_count.
                                case 160: {

                                    unreadMsgCount_ = input.readInt64();
                                    break;
                                }
                                // 170 = (21 << 3) | 2: conv_attr, the highest field read here.
                                case 170: {
                                    String s = input.readStringRequireUtf8();

                                    convAttr_ = s;
                                    break;
                                }
                                default: {
                                    // Any other tag is skipped and its value discarded, so writeTo
                                    // will not write it back. skipField returns false on an
                                    // end-group tag, which also ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partly filled instance to the exception and rethrows it
                            // wrapped in a RuntimeException, so the parse fails instead of
                            // returning a half-read message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures are first turned into
                            // InvalidProtocolBufferException, so callers see one exception type
                            // either way.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // After the loop ends, MERGE_FROM_STREAM has no return of its own and falls
                // through to here. The parsed values live in this instance; the returned default
                // instance only marks completion.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy creation with a check under the lock, so at most one parser is created.
                    // PARSER is volatile, so the unlocked check sees a fully assigned value.
                    if (PARSER == null) {
                        synchronized (ConvInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any MethodToInvoke value not handled above.
            throw new UnsupportedOperationException();
        }

        /**
         * Shared all-default message. It serves as the prototype for parsing and building and as
         * the value returned by getDefaultInstance.
         */
        private static final ConvInfo DEFAULT_INSTANCE;

        static {
            // Built in the static initializer, before any caller can reach it, and then marked
            // immutable.
            DEFAULT_INSTANCE = new ConvInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * The same instance on every call. clearConvTitle and the other string clears read their
         * "" from it.
         */
        public static ConvInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created on first request by the GET_PARSER case; it stays null until then.
         */
        private static volatile Parser<ConvInfo> PARSER;

        public static Parser<ConvInfo> parser() {
            // Goes through getParserForType, which reaches the GET_PARSER case of dynamicMethod
            // and so shares the lazily created PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
