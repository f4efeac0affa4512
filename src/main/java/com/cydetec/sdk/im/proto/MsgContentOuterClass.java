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

public final class MsgContentOuterClass {

    private MsgContentOuterClass() {
    }

    /**
     * Proto3 message with thirteen scalar fields. A field at its default (0, "", false) is never
     * written, so a reader cannot tell an explicit default from an absent field.
     */
    public static final class MsgContent extends
            GeneratedMessageLite<MsgContent, MsgContent.Builder> implements
            MsgContentOrBuilder {
        /**
         * Strings start empty rather than null so writeTo, getSerializedSize and the merge visitor
         * can call isEmpty without null checks.
         */
        private MsgContent() {
            fromUcid_ = "";
            msgPayload_ = "";
            msgSummary_ = "";
            msgAttr_ = "";
            sound_ = "";
        }

        public static final int CONV_ID_FIELD_NUMBER = 1;
        private long convId_;

        /**
         * <code>int64 conv_id = 1;</code>
         *
         * @return The convId.
         */
        @Override
        public long getConvId() {
            return convId_;
        }

        /**
         * <code>int64 conv_id = 1;</code>
         *
         * @param value The convId to set.
         */
        private void setConvId(long value) {

            convId_ = value;
        }

        /**
         * <code>int64 conv_id = 1;</code>
         */
        private void clearConvId() {

            convId_ = 0L;
        }

        public static final int CONV_TYPE_FIELD_NUMBER = 2;
        private int convType_;

        /**
         * <code>int32 conv_type = 2;</code>
         *
         * @return The convType.
         */
        @Override
        public int getConvType() {
            return convType_;
        }

        /**
         * <code>int32 conv_type = 2;</code>
         *
         * @param value The convType to set.
         */
        private void setConvType(int value) {

            convType_ = value;
        }

        /**
         * <code>int32 conv_type = 2;</code>
         */
        private void clearConvType() {

            convType_ = 0;
        }

        public static final int FROM_UCID_FIELD_NUMBER = 3;
        private String fromUcid_;

        /**
         * <code>string from_ucid = 3;</code>
         *
         * @return The fromUcid.
         */
        @Override
        public String getFromUcid() {
            return fromUcid_;
        }

        /**
         * <code>string from_ucid = 3;</code>
         *
         * @return The bytes for fromUcid.
         */
        @Override
        public ByteString
        getFromUcidBytes() {
            // Encodes a new ByteString on each call; the field itself is kept only as a String.
            return ByteString.copyFromUtf8(fromUcid_);
        }

        /**
         * <code>string from_ucid = 3;</code>
         *
         * @param value The fromUcid to set.
         */
        private void setFromUcid(
                String value) {
            // Null is rejected here because writeTo and the merge visitor call isEmpty on the
            // field.
            Objects.requireNonNull(value);

            fromUcid_ = value;
        }

        /**
         * <code>string from_ucid = 3;</code>
         */
        private void clearFromUcid() {

            // Resets to the shared default instance's value, which is the empty string.
            fromUcid_ = getDefaultInstance().getFromUcid();
        }

        /**
         * <code>string from_ucid = 3;</code>
         *
         * @param value The bytes for fromUcid to set.
         */
        private void setFromUcidBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Rejects byte strings that are not valid UTF-8, so the stored String always
            // round-trips to the same bytes.
            checkByteStringIsUtf8(value);

            // The bytes are decoded once and stored as a String; the ByteString itself is not
            // kept.
            fromUcid_ = value.toStringUtf8();
        }

        public static final int MSG_LOCAL_ID_FIELD_NUMBER = 4;
        private long msgLocalId_;

        /**
         * <code>int64 msg_local_id = 4;</code>
         *
         * @return The msgLocalId.
         */
        @Override
        public long getMsgLocalId() {
            return msgLocalId_;
        }

        /**
         * <code>int64 msg_local_id = 4;</code>
         *
         * @param value The msgLocalId to set.
         */
        private void setMsgLocalId(long value) {

            msgLocalId_ = value;
        }

        /**
         * <code>int64 msg_local_id = 4;</code>
         */
        private void clearMsgLocalId() {

            msgLocalId_ = 0L;
        }

        public static final int MSG_TYPE_FIELD_NUMBER = 5;
        private int msgType_;

        /**
         * <code>int32 msg_type = 5;</code>
         *
         * @return The msgType.
         */
        @Override
        public int getMsgType() {
            return msgType_;
        }

        /**
         * <code>int32 msg_type = 5;</code>
         *
         * @param value The msgType to set.
         */
        private void setMsgType(int value) {

            msgType_ = value;
        }

        /**
         * <code>int32 msg_type = 5;</code>
         */
        private void clearMsgType() {

            msgType_ = 0;
        }

        public static final int MSG_PAYLOAD_FIELD_NUMBER = 6;
        private String msgPayload_;

        /**
         * <code>string msg_payload = 6;</code>
         *
         * @return The msgPayload.
         */
        @Override
        public String getMsgPayload() {
            return msgPayload_;
        }

        /**
         * <code>string msg_payload = 6;</code>
         *
         * @return The bytes for msgPayload.
         */
        @Override
        public ByteString
        getMsgPayloadBytes() {
            return ByteString.copyFromUtf8(msgPayload_);
        }

        /**
         * <code>string msg_payload = 6;</code>
         *
         * @param value The msgPayload to set.
         */
        private void setMsgPayload(
                String value) {
            Objects.requireNonNull(value);

            msgPayload_ = value;
        }

        /**
         * <code>string msg_payload = 6;</code>
         */
        private void clearMsgPayload() {

            msgPayload_ = getDefaultInstance().getMsgPayload();
        }

        /**
         * <code>string msg_payload = 6;</code>
         *
         * @param value The bytes for msgPayload to set.
         */
        private void setMsgPayloadBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);

            msgPayload_ = value.toStringUtf8();
        }

        public static final int MSG_SUMMARY_FIELD_NUMBER = 7;
        private String msgSummary_;

        /**
         * <code>string msg_summary = 7;</code>
         *
         * @return The msgSummary.
         */
        @Override
        public String getMsgSummary() {
            return msgSummary_;
        }

        /**
         * <code>string msg_summary = 7;</code>
         *
         * @return The bytes for msgSummary.
         */
        @Override
        public ByteString
        getMsgSummaryBytes() {
            return ByteString.copyFromUtf8(msgSummary_);
        }

        /**
         * <code>string msg_summary = 7;</code>
         *
         * @param value The msgSummary to set.
         */
        private void setMsgSummary(
                String value) {
            Objects.requireNonNull(value);

            msgSummary_ = value;
        }

        /**
         * <code>string msg_summary = 7;</code>
         */
        private void clearMsgSummary() {

            msgSummary_ = getDefaultInstance().getMsgSummary();
        }

        /**
         * <code>string msg_summary = 7;</code>
         *
         * @param value The bytes for msgSummary to set.
         */
        private void setMsgSummaryBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);

            msgSummary_ = value.toStringUtf8();
        }

        public static final int MSG_UNREAD_DELTA_FIELD_NUMBER = 8;
        private int msgUnreadDelta_;

        /**
         * <code>int32 msg_unread_delta = 8;</code>
         *
         * @return The msgUnreadDelta.
         */
        @Override
        public int getMsgUnreadDelta() {
            return msgUnreadDelta_;
        }

        /**
         * <code>int32 msg_unread_delta = 8;</code>
         *
         * @param value The msgUnreadDelta to set.
         */
        private void setMsgUnreadDelta(int value) {

            msgUnreadDelta_ = value;
        }

        /**
         * <code>int32 msg_unread_delta = 8;</code>
         */
        private void clearMsgUnreadDelta() {

            msgUnreadDelta_ = 0;
        }

        public static final int MSG_ATTR_FIELD_NUMBER = 9;
        private String msgAttr_;

        /**
         * <code>string msg_attr = 9;</code>
         *
         * @return The msgAttr.
         */
        @Override
        public String getMsgAttr() {
            return msgAttr_;
        }

        /**
         * <code>string msg_attr = 9;</code>
         *
         * @return The bytes for msgAttr.
         */
        @Override
        public ByteString
        getMsgAttrBytes() {
            return ByteString.copyFromUtf8(msgAttr_);
        }

        /**
         * <code>string msg_attr = 9;</code>
         *
         * @param value The msgAttr to set.
         */
        private void setMsgAttr(
                String value) {
            Objects.requireNonNull(value);

            msgAttr_ = value;
        }

        /**
         * <code>string msg_attr = 9;</code>
         */
        private void clearMsgAttr() {

            msgAttr_ = getDefaultInstance().getMsgAttr();
        }

        /**
         * <code>string msg_attr = 9;</code>
         *
         * @param value The bytes for msgAttr to set.
         */
        private void setMsgAttrBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);

            msgAttr_ = value.toStringUtf8();
        }

        public static final int MSG_ID_FIELD_NUMBER = 10;
        private long msgId_;

        @Override
        public long getMsgId() {
            return msgId_;
        }

        private void setMsgId(long value) {

            msgId_ = value;
        }

        /**
         * <code>int64 msg_id = 10;</code>
         */
        private void clearMsgId() {

            msgId_ = 0L;
        }

        public static final int SEND_TIME_FIELD_NUMBER = 11;
        private long sendTime_;

        /**
         * <code>int64 send_time = 11;</code>
         *
         * @return The sendTime.
         */
        @Override
        public long getSendTime() {
            return sendTime_;
        }

        /**
         * <code>int64 send_time = 11;</code>
         *
         * @param value The sendTime to set.
         */
        private void setSendTime(long value) {

            sendTime_ = value;
        }

        /**
         * <code>int64 send_time = 11;</code>
         */
        private void clearSendTime() {

            sendTime_ = 0L;
        }

        public static final int SOUND_FIELD_NUMBER = 12;
        private String sound_;

        /**
         * <code>string sound = 12;</code>
         *
         * @return The sound.
         */
        @Override
        public String getSound() {
            return sound_;
        }

        /**
         * <code>string sound = 12;</code>
         *
         * @return The bytes for sound.
         */
        @Override
        public ByteString
        getSoundBytes() {
            return ByteString.copyFromUtf8(sound_);
        }

        /**
         * <code>string sound = 12;</code>
         *
         * @param value The sound to set.
         */
        private void setSound(
                String value) {
            Objects.requireNonNull(value);

            sound_ = value;
        }

        /**
         * <code>string sound = 12;</code>
         */
        private void clearSound() {

            sound_ = getDefaultInstance().getSound();
        }

        /**
         * <code>string sound = 12;</code>
         *
         * @param value The bytes for sound to set.
         */
        private void setSoundBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);

            sound_ = value.toStringUtf8();
        }

        public static final int STRONG_REMINDER_FIELD_NUMBER = 13;
        private boolean strongReminder_;

        /**
         * <code>bool strong_reminder = 13;</code>
         *
         * @return The strongReminder.
         */
        @Override
        public boolean getStrongReminder() {
            return strongReminder_;
        }

        /**
         * <code>bool strong_reminder = 13;</code>
         *
         * @param value The strongReminder to set.
         */
        private void setStrongReminder(boolean value) {

            strongReminder_ = value;
        }

        /**
         * <code>bool strong_reminder = 13;</code>
         */
        private void clearStrongReminder() {

            strongReminder_ = false;
        }

        /**
         * Fields are written in field-number order and only when not default; the byte total must
         * match getSerializedSize, which uses the same conditions.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (convId_ != 0L) {
                output.writeInt64(1, convId_);
            }
            if (convType_ != 0) {
                output.writeInt32(2, convType_);
            }
            // An empty string is omitted, matching proto3 semantics for a default.
            if (!fromUcid_.isEmpty()) {
                output.writeString(3, getFromUcid());
            }
            if (msgLocalId_ != 0L) {
                output.writeInt64(4, msgLocalId_);
            }
            if (msgType_ != 0) {
                output.writeInt32(5, msgType_);
            }
            if (!msgPayload_.isEmpty()) {
                output.writeString(6, getMsgPayload());
            }
            if (!msgSummary_.isEmpty()) {
                output.writeString(7, getMsgSummary());
            }
            if (msgUnreadDelta_ != 0) {
                output.writeInt32(8, msgUnreadDelta_);
            }
            if (!msgAttr_.isEmpty()) {
                output.writeString(9, getMsgAttr());
            }

            if (msgId_ != 0L) {
                output.writeInt64(10, msgId_);
            }
            if (sendTime_ != 0L) {
                output.writeInt64(11, sendTime_);
            }
            if (!sound_.isEmpty()) {
                output.writeString(12, getSound());
            }
            // False is the default and is not written; true costs two bytes (tag 104 plus one
            // varint byte).
            if (strongReminder_) {
                output.writeBool(13, strongReminder_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means not yet computed; the cached size stays valid only because the mutators are
            // private and called through the builder's copyOnWrite, never on a shared built
            // instance.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Each term is tag bytes plus value bytes, e.g. convId_ = 300 adds 1 byte of tag 8
            // plus 2 varint bytes = 3. Negative int32 and int64 values take 10 bytes each.
            size = 0;
            if (convId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, convId_);
            }
            if (convType_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, convType_);
            }
            if (!fromUcid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getFromUcid());
            }
            if (msgLocalId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, msgLocalId_);
            }
            if (msgType_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, msgType_);
            }
            if (!msgPayload_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getMsgPayload());
            }
            if (!msgSummary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getMsgSummary());
            }
            if (msgUnreadDelta_ != 0) {
                size += CodedOutputStream.computeInt32Size(8, msgUnreadDelta_);
            }
            if (!msgAttr_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getMsgAttr());
            }

            if (msgId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(10, msgId_);
            }
            if (sendTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(11, sendTime_);
            }
            if (!sound_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, getSound());
            }
            if (strongReminder_) {
                size += CodedOutputStream.computeBoolSize(13, strongReminder_);
            }
            // Stored so repeated calls, such as from writeTo callers sizing buffers, skip the
            // recount.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * All parseFrom overloads delegate to the library, which parses into a new instance via
         * this class's MERGE_FROM_STREAM case and throws InvalidProtocolBufferException on
         * malformed input.
         */
        public static MsgContent parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MsgContent parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgContent parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MsgContent parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgContent parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static MsgContent parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then that many bytes, so several messages can share one
         * stream.
         */
        public static MsgContent parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgContent parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgContent parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static MsgContent parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts a builder from the immutable default instance; its first mutation copies that
            // instance before changing it.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgContent prototype) {
            // The prototype's set (non-default) fields are merged over the defaults.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front end for MsgContent. Every setter and clear calls copyOnWrite first, so a
         * message already returned by build() is never changed afterwards.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<
                MsgContent, Builder> implements
                MsgContentOrBuilder {
            // Construct using com.cydetec.sdk.im.proto.MsgContentOuterClass.MsgContent.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int64 conv_id = 1;</code>
             *
             * @return The convId.
             */
            @Override
            public long getConvId() {
                return instance.getConvId();
            }

            /**
             * <code>int64 conv_id = 1;</code>
             *
             * @param value The convId to set.
             * @return This builder for chaining.
             */
            public Builder setConvId(long value) {
                // Must come before the mutation: it replaces the shared instance with a private
                // copy when needed.
                copyOnWrite();
                instance.setConvId(value);
                return this;
            }

            /**
             * <code>int64 conv_id = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearConvId() {
                copyOnWrite();
                instance.clearConvId();
                return this;
            }

            /**
             * <code>int32 conv_type = 2;</code>
             *
             * @return The convType.
             */
            @Override
            public int getConvType() {
                return instance.getConvType();
            }

            /**
             * <code>int32 conv_type = 2;</code>
             *
             * @param value The convType to set.
             * @return This builder for chaining.
             */
            public Builder setConvType(int value) {
                copyOnWrite();
                instance.setConvType(value);
                return this;
            }

            /**
             * <code>int32 conv_type = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearConvType() {
                copyOnWrite();
                instance.clearConvType();
                return this;
            }

            /**
             * <code>string from_ucid = 3;</code>
             *
             * @return The fromUcid.
             */
            @Override
            public String getFromUcid() {
                return instance.getFromUcid();
            }

            /**
             * <code>string from_ucid = 3;</code>
             *
             * @return The bytes for fromUcid.
             */
            @Override
            public ByteString
            getFromUcidBytes() {
                return instance.getFromUcidBytes();
            }

            /**
             * <code>string from_ucid = 3;</code>
             *
             * @param value The fromUcid to set.
             * @return This builder for chaining.
             */
            public Builder setFromUcid(
                    String value) {
                copyOnWrite();
                instance.setFromUcid(value);
                return this;
            }

            /**
             * <code>string from_ucid = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearFromUcid() {
                copyOnWrite();
                instance.clearFromUcid();
                return this;
            }

            /**
             * <code>string from_ucid = 3;</code>
             *
             * @param value The bytes for fromUcid to set.
             * @return This builder for chaining.
             */
            public Builder setFromUcidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFromUcidBytes(value);
                return this;
            }

            /**
             * <code>int64 msg_local_id = 4;</code>
             *
             * @return The msgLocalId.
             */
            @Override
            public long getMsgLocalId() {
                return instance.getMsgLocalId();
            }

            /**
             * <code>int64 msg_local_id = 4;</code>
             *
             * @param value The msgLocalId to set.
             * @return This builder for chaining.
             */
            public Builder setMsgLocalId(long value) {
                copyOnWrite();
                instance.setMsgLocalId(value);
                return this;
            }

            /**
             * <code>int64 msg_local_id = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsgLocalId() {
                copyOnWrite();
                instance.clearMsgLocalId();
                return this;
            }

            /**
             * <code>int32 msg_type = 5;</code>
             *
             * @return The msgType.
             */
            @Override
            public int getMsgType() {
                return instance.getMsgType();
            }

            /**
             * <code>int32 msg_type = 5;</code>
             *
             * @param value The msgType to set.
             * @return This builder for chaining.
             */
            public Builder setMsgType(int value) {
                copyOnWrite();
                instance.setMsgType(value);
                return this;
            }

            /**
             * <code>int32 msg_type = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsgType() {
                copyOnWrite();
                instance.clearMsgType();
                return this;
            }

            /**
             * <code>string msg_payload = 6;</code>
             *
             * @return The msgPayload.
             */
            @Override
            public String getMsgPayload() {
                return instance.getMsgPayload();
            }

            /**
             * <code>string msg_payload = 6;</code>
             *
             * @return The bytes for msgPayload.
             */
            @Override
            public ByteString
            getMsgPayloadBytes() {
                return instance.getMsgPayloadBytes();
            }

            /**
             * <code>string msg_payload = 6;</code>
             *
             * @param value The msgPayload to set.
             * @return This builder for chaining.
             */
            public Builder setMsgPayload(
                    String value) {
                copyOnWrite();
                instance.setMsgPayload(value);
                return this;
            }

            /**
             * <code>string msg_payload = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsgPayload() {
                copyOnWrite();
                instance.clearMsgPayload();
                return this;
            }

            /**
             * <code>string msg_payload = 6;</code>
             *
             * @param value The bytes for msgPayload to set.
             * @return This builder for chaining.
             */
            public Builder setMsgPayloadBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMsgPayloadBytes(value);
                return this;
            }

            /**
             * <code>string msg_summary = 7;</code>
             *
             * @return The msgSummary.
             */
            @Override
            public String getMsgSummary() {
                return instance.getMsgSummary();
            }

            /**
             * <code>string msg_summary = 7;</code>
             *
             * @return The bytes for msgSummary.
             */
            @Override
            public ByteString
            getMsgSummaryBytes() {
                return instance.getMsgSummaryBytes();
            }

            /**
             * <code>string msg_summary = 7;</code>
             *
             * @param value The msgSummary to set.
             * @return This builder for chaining.
             */
            public Builder setMsgSummary(
                    String value) {
                copyOnWrite();
                instance.setMsgSummary(value);
                return this;
            }

            /**
             * <code>string msg_summary = 7;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsgSummary() {
                copyOnWrite();
                instance.clearMsgSummary();
                return this;
            }

            /**
             * <code>string msg_summary = 7;</code>
             *
             * @param value The bytes for msgSummary to set.
             * @return This builder for chaining.
             */
            public Builder setMsgSummaryBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMsgSummaryBytes(value);
                return this;
            }

            /**
             * <code>int32 msg_unread_delta = 8;</code>
             *
             * @return The msgUnreadDelta.
             */
            @Override
            public int getMsgUnreadDelta() {
                return instance.getMsgUnreadDelta();
            }

            /**
             * <code>int32 msg_unread_delta = 8;</code>
             *
             * @param value The msgUnreadDelta to set.
             * @return This builder for chaining.
             */
            public Builder setMsgUnreadDelta(int value) {
                copyOnWrite();
                instance.setMsgUnreadDelta(value);
                return this;
            }

            /**
             * <code>int32 msg_unread_delta = 8;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsgUnreadDelta() {
                copyOnWrite();
                instance.clearMsgUnreadDelta();
                return this;
            }

            /**
             * <code>string msg_attr = 9;</code>
             *
             * @return The msgAttr.
             */
            @Override
            public String getMsgAttr() {
                return instance.getMsgAttr();
            }

            /**
             * <code>string msg_attr = 9;</code>
             *
             * @return The bytes for msgAttr.
             */
            @Override
            public ByteString
            getMsgAttrBytes() {
                return instance.getMsgAttrBytes();
            }

            /**
             * <code>string msg_attr = 9;</code>
             *
             * @param value The msgAttr to set.
             * @return This builder for chaining.
             */
            public Builder setMsgAttr(
                    String value) {
                copyOnWrite();
                instance.setMsgAttr(value);
                return this;
            }

            /**
             * <code>string msg_attr = 9;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsgAttr() {
                copyOnWrite();
                instance.clearMsgAttr();
                return this;
            }

            /**
             * <code>string msg_attr = 9;</code>
             *
             * @param value The bytes for msgAttr to set.
             * @return This builder for chaining.
             */
            public Builder setMsgAttrBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMsgAttrBytes(value);
                return this;
            }

            @Override
            public long getMsgId() {
                return instance.getMsgId();
            }

            public Builder setMsgId(long value) {
                copyOnWrite();
                instance.setMsgId(value);
                return this;
            }

            public Builder clearMsgId() {
                copyOnWrite();
                instance.clearMsgId();
                return this;
            }

            /**
             * <code>int64 send_time = 11;</code>
             *
             * @return The sendTime.
             */
            @Override
            public long getSendTime() {
                return instance.getSendTime();
            }

            /**
             * <code>int64 send_time = 11;</code>
             *
             * @param value The sendTime to set.
             * @return This builder for chaining.
             */
            public Builder setSendTime(long value) {
                copyOnWrite();
                instance.setSendTime(value);
                return this;
            }

            /**
             * <code>int64 send_time = 11;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSendTime() {
                copyOnWrite();
                instance.clearSendTime();
                return this;
            }

            /**
             * <code>string sound = 12;</code>
             *
             * @return The sound.
             */
            @Override
            public String getSound() {
                return instance.getSound();
            }

            /**
             * <code>string sound = 12;</code>
             *
             * @return The bytes for sound.
             */
            @Override
            public ByteString
            getSoundBytes() {
                return instance.getSoundBytes();
            }

            /**
             * <code>string sound = 12;</code>
             *
             * @param value The sound to set.
             * @return This builder for chaining.
             */
            public Builder setSound(
                    String value) {
                copyOnWrite();
                instance.setSound(value);
                return this;
            }

            /**
             * <code>string sound = 12;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSound() {
                copyOnWrite();
                instance.clearSound();
                return this;
            }

            /**
             * <code>string sound = 12;</code>
             *
             * @param value The bytes for sound to set.
             * @return This builder for chaining.
             */
            public Builder setSoundBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSoundBytes(value);
                return this;
            }

            /**
             * <code>bool strong_reminder = 13;</code>
             *
             * @return The strongReminder.
             */
            @Override
            public boolean getStrongReminder() {
                return instance.getStrongReminder();
            }

            /**
             * <code>bool strong_reminder = 13;</code>
             *
             * @param value The strongReminder to set.
             * @return This builder for chaining.
             */
            public Builder setStrongReminder(boolean value) {
                copyOnWrite();
                instance.setStrongReminder(value);
                return this;
            }

            /**
             * <code>bool strong_reminder = 13;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStrongReminder() {
                copyOnWrite();
                instance.clearStrongReminder();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MsgContent();
                }
                // Returning a non-null value reports the message as initialized; proto3 has no
                // required fields, so every instance passes.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: all fields are primitives or immutable Strings.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Used for merge and equality; each visit call gets whether the field is set
                // (nonzero or non-empty) on both sides, so a default value in the other message
                // never overwrites a set value here during a merge.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    MsgContent other = (MsgContent) arg1;
                    convId_ = visitor.visitLong(convId_ != 0L, convId_,
                            other.convId_ != 0L, other.convId_);
                    convType_ = visitor.visitInt(convType_ != 0, convType_,
                            other.convType_ != 0, other.convType_);
                    fromUcid_ = visitor.visitString(!fromUcid_.isEmpty(), fromUcid_,
                            !other.fromUcid_.isEmpty(), other.fromUcid_);
                    msgLocalId_ = visitor.visitLong(msgLocalId_ != 0L, msgLocalId_,
                            other.msgLocalId_ != 0L, other.msgLocalId_);
                    msgType_ = visitor.visitInt(msgType_ != 0, msgType_,
                            other.msgType_ != 0, other.msgType_);
                    msgPayload_ = visitor.visitString(!msgPayload_.isEmpty(), msgPayload_,
                            !other.msgPayload_.isEmpty(), other.msgPayload_);
                    msgSummary_ = visitor.visitString(!msgSummary_.isEmpty(), msgSummary_,
                            !other.msgSummary_.isEmpty(), other.msgSummary_);
                    msgUnreadDelta_ = visitor.visitInt(msgUnreadDelta_ != 0, msgUnreadDelta_,
                            other.msgUnreadDelta_ != 0, other.msgUnreadDelta_);
                    msgAttr_ = visitor.visitString(!msgAttr_.isEmpty(), msgAttr_,
                            !other.msgAttr_.isEmpty(), other.msgAttr_);
                    msgId_ = visitor.visitLong(msgId_ != 0L, msgId_,
                            other.msgId_ != 0L, other.msgId_);
                    sendTime_ = visitor.visitLong(sendTime_ != 0L, sendTime_,
                            other.sendTime_ != 0L, other.sendTime_);
                    sound_ = visitor.visitString(!sound_.isEmpty(), sound_,
                            !other.sound_.isEmpty(), other.sound_);
                    // A boolean counts as set only when true, so merging cannot turn true back
                    // into false.
                    strongReminder_ = visitor.visitBoolean(strongReminder_, strongReminder_,
                            other.strongReminder_, other.strongReminder_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // no extra state to merge
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at end of input, so 0 ends the loop; each other
                            // tag is (field number << 3) | wire type, e.g. field 3 with wire type
                            // 2 gives 3*8+2 = 26.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1 as a varint (1 << 3 | 0); a repeated field 1 in
                                // the input overwrites the earlier value, so the last occurrence
                                // wins.
                                case 8:
                                    convId_ = input.readInt64();
                                    break;
                                case 16:
                                    convType_ = input.readInt32();
                                    break;
                                // Tag 26 is field 3 length-delimited; readStringRequireUtf8
                                // rejects invalid UTF-8 with an InvalidProtocolBufferException
                                // instead of substituting characters.
                                case 26:
                                    fromUcid_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    msgLocalId_ = input.readInt64();
                                    break;
                                case 40:
                                    msgType_ = input.readInt32();
                                    break;
                                case 50:
                                    msgPayload_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    msgSummary_ = input.readStringRequireUtf8();
                                    break;
                                case 64:
                                    msgUnreadDelta_ = input.readInt32();
                                    break;
                                case 74:
                                    msgAttr_ = input.readStringRequireUtf8();
                                    break;
                                case 80:
                                    msgId_ = input.readInt64();
                                    break;
                                case 88:
                                    sendTime_ = input.readInt64();
                                    break;
                                case 98:
                                    sound_ = input.readStringRequireUtf8();
                                    break;
                                // Tag 104 is field 13 as a varint (13*8+0); any nonzero varint
                                // reads as true.
                                case 104:
                                    strongReminder_ = input.readBool();
                                    break;
                                // Unknown tags are skipped and their data dropped, so fields added
                                // by a newer schema do not survive a parse and re-serialize
                                // through this class.
                                default:
                                    // skipField returns false on an end-group tag, which also ends
                                    // this message.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception carries this partly filled message, and the library's
                        // parse entry points are expected to unwrap the RuntimeException back into
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are rewrapped as InvalidProtocolBufferException so
                        // callers see one failure type with the partial message attached.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // MERGE_FROM_STREAM falls through to here after a successful parse, so both
                    // cases return DEFAULT_INSTANCE; the parsed data lives in this instance, not
                    // in the return value.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on a volatile field: the first read skips the lock
                    // once set, the second read inside the lock keeps two threads from each
                    // creating a parser.
                    com.google.protobuf.Parser<MsgContent> parser = PARSER;
                    if (parser == null) {
                        synchronized (MsgContent.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<MsgContent>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached for any MethodToInvoke value this switch does not handle.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared immutable instance with every field at its default (0, "", false); clear methods
         * for strings copy their defaults from it, and builders start from it.
         */
        private static final MsgContent DEFAULT_INSTANCE = new MsgContent();

        static {
            // Frozen once at class load, before any builder can copy from it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MsgContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<MsgContent> PARSER;

        public static com.google.protobuf.Parser<MsgContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface MsgContentOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>int64 conv_id = 1;</code>
         *
         * @return The convId.
         */
        public long getConvId();

        /**
         * <code>int32 conv_type = 2;</code>
         *
         * @return The convType.
         */
        public int getConvType();

        /**
         * <code>string from_ucid = 3;</code>
         *
         * @return The fromUcid.
         */
        public String getFromUcid();

        /**
         * <code>string from_ucid = 3;</code>
         *
         * @return The bytes for fromUcid.
         */
        public ByteString
        getFromUcidBytes();

        /**
         * <code>int64 msg_local_id = 4;</code>
         *
         * @return The msgLocalId.
         */
        public long getMsgLocalId();

        /**
         * <code>int32 msg_type = 5;</code>
         *
         * @return The msgType.
         */
        public int getMsgType();

        /**
         * <code>string msg_payload = 6;</code>
         *
         * @return The msgPayload.
         */
        public String getMsgPayload();

        /**
         * <code>string msg_payload = 6;</code>
         *
         * @return The bytes for msgPayload.
         */
        public ByteString
        getMsgPayloadBytes();

        /**
         * <code>string msg_summary = 7;</code>
         *
         * @return The msgSummary.
         */
        public String getMsgSummary();

        /**
         * <code>string msg_summary = 7;</code>
         *
         * @return The bytes for msgSummary.
         */
        public ByteString
        getMsgSummaryBytes();

        /**
         * <code>int32 msg_unread_delta = 8;</code>
         *
         * @return The msgUnreadDelta.
         */
        public int getMsgUnreadDelta();

        /**
         * <code>string msg_attr = 9;</code>
         *
         * @return The msgAttr.
         */
        public String getMsgAttr();

        /**
         * <code>string msg_attr = 9;</code>
         *
         * @return The bytes for msgAttr.
         */
        public ByteString
        getMsgAttrBytes();

        public long getMsgId();

        /**
         * <code>int64 send_time = 11;</code>
         *
         * @return The sendTime.
         */
        public long getSendTime();

        /**
         * <code>string sound = 12;</code>
         *
         * @return The sound.
         */
        public String getSound();

        /**
         * <code>string sound = 12;</code>
         *
         * @return The bytes for sound.
         */
        public ByteString
        getSoundBytes();

        /**
         * <code>bool strong_reminder = 13;</code>
         *
         * @return The strongReminder.
         */
        public boolean getStrongReminder();
    }

    /**
     * This file defines no extensions, so there is nothing to register.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
