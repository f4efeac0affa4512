/*
 * Defines the lite protocol-buffer message MsgBody, with a 64-bit seq, three nested messages
 * (MsgContent, ConvInfo, ConvStatus) and a request-id string, along with its Builder and the
 * read-only MsgBodyOrBuilder view that both implement. Callers change values only through Builder,
 * whose public setters call copyOnWrite and then the message's private mutators on the builder's
 * internal instance. writeTo and getSerializedSize encode only fields that hold non-default
 * values. dynamicMethod answers the runtime's requests for new instances, builders, field
 * visiting, stream parsing and the parser. One immutable DEFAULT_INSTANCE, built in a static
 * block, backs empty reads, new builders and parsing.
 */
package com.cydetec.sdk.im.proto;

/**
 * Holder for the message types; its private constructor keeps it from being instantiated outside
 * the class.
 */
public final class MsgBodyOuterClass {
    private MsgBodyOuterClass() {
    }

    /**
     * Has an empty body because no extensions are declared here, so calling it leaves the registry
     * unchanged.
     */
    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Read-only accessors shared by MsgBody and its Builder, so code can read either one without
     * knowing which it holds.
     */
    public interface MsgBodyOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 消息的seq
         * </pre>
         *
         * <code>int64 seq = 1;</code>
         *
         * @return The seq.
         */
        long getSeq();

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         * <code>.MsgContent msg = 2;</code>
         *
         * @return Whether the msg field is set.
         */
        boolean hasMsg();

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         * <code>.MsgContent msg = 2;</code>
         *
         * @return The msg.
         */
        MsgContentOuterClass.MsgContent getMsg();

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         * <code>.ConvInfo conv = 3;</code>
         *
         * @return Whether the conv field is set.
         */
        boolean hasConv();

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         * <code>.ConvInfo conv = 3;</code>
         *
         * @return The conv.
         */
        ConvInfoOuterClass.ConvInfo getConv();

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         * <code>.ConvStatus peer_conv_status = 4;</code>
         *
         * @return Whether the peerConvStatus field is set.
         */
        boolean hasPeerConvStatus();

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         * <code>.ConvStatus peer_conv_status = 4;</code>
         *
         * @return The peerConvStatus.
         */
        ConvStatusOuterClass.ConvStatus getPeerConvStatus();

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         *
         * @return The xRequestId.
         */
        String getXRequestId();

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         *
         * @return The bytes for xRequestId.
         */
        com.google.protobuf.ByteString getXRequestIdBytes();
    }

    /**
     * <pre>
     * 消息顶层结构
     * </pre>
     * <p>
     * Protobuf type {@code MsgBody}
     */
    public static final class MsgBody extends
            com.google.protobuf.GeneratedMessageLite<
                    MsgBody, MsgBody.Builder> implements
            MsgBodyOrBuilder {
        /**
         * Starts xRequestId_ as the empty string so the isEmpty checks in writeTo,
         * getSerializedSize and VISIT never meet null; the three message fields stay null, which
         * marks them as absent.
         */
        private MsgBody() {
            xRequestId_ = "";
        }

        public static final int SEQ_FIELD_NUMBER = 1;
        /**
         * Plain long with no presence flag: zero counts as unset, so a seq of 0 is never written
         * and cannot be told apart from a missing field after parsing.
         */
        private long seq_;

        /**
         * <pre>
         * 消息的seq
         * </pre>
         *
         * <code>int64 seq = 1;</code>
         *
         * @return The seq.
         */
        @Override
        public long getSeq() {
            return seq_;
        }

        /**
         * <pre>
         * 消息的seq
         * </pre>
         *
         * <code>int64 seq = 1;</code>
         *
         * @param value The seq to set.
         */
        private void setSeq(long value) {

            // Builder.setSeq reaches this only after copyOnWrite, so the shared default instance
            // is never the object being changed.
            seq_ = value;
        }

        /**
         * <pre>
         * 消息的seq
         * </pre>
         *
         * <code>int64 seq = 1;</code>
         */
        private void clearSeq() {

            // Zero is exactly the value writeTo skips, so clearing removes field 1 from the
            // encoding entirely.
            seq_ = 0L;
        }

        public static final int MSG_FIELD_NUMBER = 2;
        /**
         * Null means absent; hasMsg and both encoders test this reference, not the content of the
         * nested message.
         */
        private MsgContentOuterClass.MsgContent msg_;

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         * <code>.MsgContent msg = 2;</code>
         */
        @Override
        public boolean hasMsg() {
            // An empty MsgContent that was explicitly set still counts as present here, unlike seq
            // where zero means absent.
            return msg_ != null;
        }

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         * <code>.MsgContent msg = 2;</code>
         *
         * @return The msg.
         */
        @Override
        public MsgContentOuterClass.MsgContent getMsg() {
            // Substitutes the shared empty MsgContent when unset, so callers never receive null;
            // use hasMsg to tell a set-but-empty message from an absent one.
            return msg_ == null ? MsgContentOuterClass.MsgContent.getDefaultInstance() : msg_;
        }

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         */
        private void setMsg(MsgContentOuterClass.MsgContent value) {
            // Rejects null with a NullPointerException; absence is restored through clearMsg
            // instead.
            java.util.Objects.requireNonNull(value);
            msg_ = value;

        }

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         */
        private void setMsg(
                MsgContentOuterClass.MsgContent.Builder builderForValue) {
            // Stores the message produced by build(), not the builder itself.
            msg_ = builderForValue.build();

        }

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         */
        private void mergeMsg(MsgContentOuterClass.MsgContent value) {
            // Merges only when an existing, non-default msg_ is present; when msg_ is null or the
            // shared default, value simply replaces it. For example, if msg_ already has some
            // fields set and value sets others, the result keeps both, and value wins for singular
            // fields set in both.
            if (msg_ != null &&
                    msg_ != MsgContentOuterClass.MsgContent.getDefaultInstance()) {
                // buildPartial returns the merged message without the initialization check that
                // build() performs.
                msg_ =
                        MsgContentOuterClass.MsgContent.newBuilder(msg_).mergeFrom(value).buildPartial();
            } else {
                msg_ = value;
            }

        }

        /**
         * <pre>
         * 消息体
         * </pre>
         *
         */
        private void clearMsg() {
            // Null restores the absent state; getMsg then returns the default instance and writeTo
            // skips field 2.
            msg_ = null;
        }

        public static final int CONV_FIELD_NUMBER = 3;
        /**
         * Same presence rule as msg_: null means absent and the field is left out of the encoding.
         */
        private ConvInfoOuterClass.ConvInfo conv_;

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         * <code>.ConvInfo conv = 3;</code>
         */
        @Override
        public boolean hasConv() {
            return conv_ != null;
        }

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         * <code>.ConvInfo conv = 3;</code>
         *
         * @return The conv.
         */
        @Override
        public ConvInfoOuterClass.ConvInfo getConv() {
            // Returns the shared empty ConvInfo when unset, never null; hasConv distinguishes the
            // two cases.
            return conv_ == null ? ConvInfoOuterClass.ConvInfo.getDefaultInstance() : conv_;
        }

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         */
        private void setConv(ConvInfoOuterClass.ConvInfo value) {
            // Null is rejected here; use clearConv to make the field absent.
            java.util.Objects.requireNonNull(value);
            conv_ = value;

        }

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         */
        private void setConv(
                ConvInfoOuterClass.ConvInfo.Builder builderForValue) {
            conv_ = builderForValue.build();

        }

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         */
        private void mergeConv(ConvInfoOuterClass.ConvInfo value) {
            // Merges field by field only into an existing non-default conv_; otherwise value
            // replaces it, as in mergeMsg.
            if (conv_ != null &&
                    conv_ != ConvInfoOuterClass.ConvInfo.getDefaultInstance()) {
                conv_ =
                        ConvInfoOuterClass.ConvInfo.newBuilder(conv_).mergeFrom(value).buildPartial();
            } else {
                conv_ = value;
            }

        }

        /**
         * <pre>
         * 会话信息
         * </pre>
         *
         */
        private void clearConv() {
            // Null makes hasConv false again and drops field 3 from writeTo and getSerializedSize.
            conv_ = null;
        }

        public static final int PEER_CONV_STATUS_FIELD_NUMBER = 4;
        /**
         * Same presence rule as the other message fields: null means absent.
         */
        private ConvStatusOuterClass.ConvStatus peerConvStatus_;

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         * <code>.ConvStatus peer_conv_status = 4;</code>
         */
        @Override
        public boolean hasPeerConvStatus() {
            return peerConvStatus_ != null;
        }

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         * <code>.ConvStatus peer_conv_status = 4;</code>
         *
         * @return The peerConvStatus.
         */
        @Override
        public ConvStatusOuterClass.ConvStatus getPeerConvStatus() {
            // Falls back to the shared empty ConvStatus when unset, so the result is never null.
            return peerConvStatus_ == null ? ConvStatusOuterClass.ConvStatus.getDefaultInstance() : peerConvStatus_;
        }

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         */
        private void setPeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
            // Null is rejected with NullPointerException before the field changes, leaving the old
            // value in place.
            java.util.Objects.requireNonNull(value);
            peerConvStatus_ = value;

        }

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         */
        private void setPeerConvStatus(
                ConvStatusOuterClass.ConvStatus.Builder builderForValue) {
            peerConvStatus_ = builderForValue.build();

        }

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         */
        private void mergePeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
            // Combines with an existing non-default value; a null or default current value is
            // simply replaced.
            if (peerConvStatus_ != null &&
                    peerConvStatus_ != ConvStatusOuterClass.ConvStatus.getDefaultInstance()) {
                peerConvStatus_ =
                        ConvStatusOuterClass.ConvStatus.newBuilder(peerConvStatus_).mergeFrom(value).buildPartial();
            } else {
                peerConvStatus_ = value;
            }

        }

        /**
         * <pre>
         * 对端会话状态
         * </pre>
         *
         */
        private void clearPeerConvStatus() {
            // Resetting to null removes field 4 from the encoded output.
            peerConvStatus_ = null;
        }

        public static final int X_REQUEST_ID_FIELD_NUMBER = 5;
        /**
         * Never null: the constructor sets it to empty and both setters reject null.
         */
        private String xRequestId_;

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         *
         * @return The xRequestId.
         */
        @Override
        public String getXRequestId() {
            return xRequestId_;
        }

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         *
         * @return The bytes for xRequestId.
         */
        @Override
        public com.google.protobuf.ByteString
        getXRequestIdBytes() {
            // Encodes the String as UTF-8 on each call; nothing is cached, so every call builds a
            // new ByteString.
            return com.google.protobuf.ByteString.copyFromUtf8(xRequestId_);
        }

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         *
         * @param value The xRequestId to set.
         */
        private void setXRequestId(
                String value) {
            // Null is rejected; an empty string is accepted and behaves like clearing, since
            // writeTo omits empty strings.
            java.util.Objects.requireNonNull(value);

            xRequestId_ = value;
        }

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         */
        private void clearXRequestId() {

            // Copies the default instance's value, which is the empty string set by the private
            // constructor.
            xRequestId_ = getDefaultInstance().getXRequestId();
        }

        /**
         * <pre>
         * 请求id
         * </pre>
         *
         * <code>string x_request_id = 5;</code>
         *
         * @param value The bytes for xRequestId to set.
         */
        private void setXRequestIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Throws IllegalArgumentException for bytes that are not valid UTF-8 before the field
            // changes, so a rejected call keeps the previous value and the stored String always
            // round-trips to the same bytes.
            checkByteStringIsUtf8(value);
            xRequestId_ = value.toStringUtf8();

        }

        /**
         * Emits fields in ascending field-number order and skips each one holding its default
         * (zero, null or empty), using the same tests as getSerializedSize; changing a test in one
         * method but not the other makes the computed size disagree with the bytes written. A
         * message with every field at default writes nothing.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            if (seq_ != 0L) {
                output.writeInt64(1, seq_);
            }
            if (msg_ != null) {
                // msg_ is known non-null here, so getMsg returns it directly; writeMessage writes
                // the tag, a length prefix and then the nested bytes.
                output.writeMessage(2, getMsg());
            }
            if (conv_ != null) {
                output.writeMessage(3, getConv());
            }
            if (peerConvStatus_ != null) {
                output.writeMessage(4, getPeerConvStatus());
            }
            if (!xRequestId_.isEmpty()) {
                // Only a non-empty id is written; the string is emitted as a length-prefixed UTF-8
                // field.
                output.writeString(5, getXRequestId());
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first call; after that the cached total is
            // returned, which is correct only because a built message does not change.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (seq_ != 0L) {
                // Each term counts tag plus payload: seq = 300 gives 1 tag byte plus 2 varint
                // bytes, 3 in total, while a negative seq such as -1 takes a 10-byte varint, 11
                // bytes in total.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(1, seq_);
            }
            if (msg_ != null) {
                // computeMessageSize adds the tag, the length prefix and the nested message's own
                // serialized size.
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(2, getMsg());
            }
            if (conv_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(3, getConv());
            }
            if (peerConvStatus_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(4, getPeerConvStatus());
            }
            if (!xRequestId_.isEmpty()) {
                // Counts UTF-8 bytes rather than chars: a 3-character ASCII id costs 1 tag byte +
                // 1 length byte + 3 data bytes = 5.
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(5, getXRequestId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes DEFAULT_INSTANCE to the lite runtime, which creates a new
         * message and fills it through the MERGE_FROM_STREAM branch of dynamicMethod; malformed
         * input surfaces as InvalidProtocolBufferException.
         */
        public static MsgBody parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed to the merge step, where it is also handed to each nested
         * readMessage call.
         */
        public static MsgBody parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgBody parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MsgBody parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as a single message; use parseDelimitedFrom to read several
         * messages from one stream.
         */
        public static MsgBody parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static MsgBody parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Expects a varint length prefix before the message bytes so messages can be read
         * back-to-back; returns null if the stream is already at end of input.
         */
        public static MsgBody parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgBody parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reading stops at tag 0 or at a field skipField cannot skip, as handled in
         * MERGE_FROM_STREAM.
         */
        public static MsgBody parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static MsgBody parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Returns a fresh Builder through the NEW_BUILDER branch; it starts on the default
         * instance and copies it on the first write.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into an empty builder, so fields set in prototype are copied and unset
         * message fields stay null.
         */
        public static Builder newBuilder(MsgBody prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         * 消息顶层结构
         * </pre>
         * <p>
         * Protobuf type {@code MsgBody}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        MsgBody, Builder> implements
                MsgBodyOrBuilder {
            /**
             * Seeds the builder with DEFAULT_INSTANCE; copyOnWrite swaps in a mutable copy before
             * the first change, which keeps the shared default unchanged.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 消息的seq
             * </pre>
             *
             * <code>int64 seq = 1;</code>
             *
             * @return The seq.
             */
            @Override
            public long getSeq() {
                // Getters read the current instance directly and never trigger a copy.
                return instance.getSeq();
            }

            /**
             * <pre>
             * 消息的seq
             * </pre>
             *
             * <code>int64 seq = 1;</code>
             *
             * @param value The seq to set.
             */
            public Builder setSeq(long value) {
                // copyOnWrite must come before the mutation; without it the first setter would
                // write into the shared default instance or into a message already returned by
                // build().
                copyOnWrite();
                instance.setSeq(value);
                return this;
            }

            /**
             * <pre>
             * 消息的seq
             * </pre>
             *
             * <code>int64 seq = 1;</code>
             */
            public Builder clearSeq() {
                copyOnWrite();
                instance.clearSeq();
                return this;
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             *
             * <code>.MsgContent msg = 2;</code>
             */
            @Override
            public boolean hasMsg() {
                return instance.hasMsg();
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             *
             * <code>.MsgContent msg = 2;</code>
             *
             * @return The msg.
             */
            @Override
            public MsgContentOuterClass.MsgContent getMsg() {
                return instance.getMsg();
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             *
             */
            public Builder setMsg(MsgContentOuterClass.MsgContent value) {
                copyOnWrite();
                // A null value throws NullPointerException from the message's setMsg, after
                // copyOnWrite has already run.
                instance.setMsg(value);
                return this;
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             *
             */
            public Builder setMsg(
                    MsgContentOuterClass.MsgContent.Builder builderForValue) {
                copyOnWrite();
                // Calls build() on the passed builder and stores that message.
                instance.setMsg(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             *
             */
            public Builder mergeMsg(MsgContentOuterClass.MsgContent value) {
                copyOnWrite();
                // Applies the rules of MsgBody.mergeMsg: combines with an existing non-default
                // msg, otherwise replaces it.
                instance.mergeMsg(value);
                return this;
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             *
             */
            public Builder clearMsg() {
                copyOnWrite();
                // Makes hasMsg false on this builder without touching messages already built from
                // it.
                instance.clearMsg();
                return this;
            }

            /**
             * <pre>
             * 会话信息
             * </pre>
             *
             * <code>.ConvInfo conv = 3;</code>
             */
            @Override
            public boolean hasConv() {
                return instance.hasConv();
            }

            /**
             * <pre>
             * 会话信息
             * </pre>
             *
             * <code>.ConvInfo conv = 3;</code>
             *
             * @return The conv.
             */
            @Override
            public ConvInfoOuterClass.ConvInfo getConv() {
                return instance.getConv();
            }

            /**
             * <pre>
             * 会话信息
             * </pre>
             *
             */
            public Builder setConv(ConvInfoOuterClass.ConvInfo value) {
                copyOnWrite();
                // Null is rejected inside the message's setConv.
                instance.setConv(value);
                return this;
            }

            /**
             * <pre>
             * 会话信息
             * </pre>
             *
             */
            public Builder setConv(
                    ConvInfoOuterClass.ConvInfo.Builder builderForValue) {
                copyOnWrite();
                instance.setConv(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 会话信息
             * </pre>
             *
             */
            public Builder mergeConv(ConvInfoOuterClass.ConvInfo value) {
                copyOnWrite();
                // Merges into an existing non-default conv or replaces it, as MsgBody.mergeConv
                // decides.
                instance.mergeConv(value);
                return this;
            }

            /**
             * <pre>
             * 会话信息
             * </pre>
             *
             */
            public Builder clearConv() {
                copyOnWrite();
                // Sets conv back to absent so getConv returns the default ConvInfo.
                instance.clearConv();
                return this;
            }

            /**
             * <pre>
             * 对端会话状态
             * </pre>
             *
             * <code>.ConvStatus peer_conv_status = 4;</code>
             */
            @Override
            public boolean hasPeerConvStatus() {
                return instance.hasPeerConvStatus();
            }

            /**
             * <pre>
             * 对端会话状态
             * </pre>
             *
             * <code>.ConvStatus peer_conv_status = 4;</code>
             *
             * @return The peerConvStatus.
             */
            @Override
            public ConvStatusOuterClass.ConvStatus getPeerConvStatus() {
                return instance.getPeerConvStatus();
            }

            /**
             * <pre>
             * 对端会话状态
             * </pre>
             *
             */
            public Builder setPeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
                copyOnWrite();
                // Replaces any current peer status outright; use mergePeerConvStatus to combine
                // with it instead.
                instance.setPeerConvStatus(value);
                return this;
            }

            /**
             * <pre>
             * 对端会话状态
             * </pre>
             *
             */
            public Builder setPeerConvStatus(
                    ConvStatusOuterClass.ConvStatus.Builder builderForValue) {
                copyOnWrite();
                instance.setPeerConvStatus(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 对端会话状态
             * </pre>
             *
             */
            public Builder mergePeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
                copyOnWrite();
                // Same combine-or-replace rule as the message's mergePeerConvStatus.
                instance.mergePeerConvStatus(value);
                return this;
            }

            /**
             * <pre>
             * 对端会话状态
             * </pre>
             *
             */
            public Builder clearPeerConvStatus() {
                copyOnWrite();
                // Makes field 4 absent so later serialization omits it.
                instance.clearPeerConvStatus();
                return this;
            }

            /**
             * <pre>
             * 请求id
             * </pre>
             *
             * <code>string x_request_id = 5;</code>
             *
             * @return The xRequestId.
             */
            @Override
            public String getXRequestId() {
                return instance.getXRequestId();
            }

            /**
             * <pre>
             * 请求id
             * </pre>
             *
             * <code>string x_request_id = 5;</code>
             *
             * @return The bytes for xRequestId.
             */
            @Override
            public com.google.protobuf.ByteString
            getXRequestIdBytes() {
                return instance.getXRequestIdBytes();
            }

            /**
             * <pre>
             * 请求id
             * </pre>
             *
             * <code>string x_request_id = 5;</code>
             *
             * @param value The xRequestId to set.
             */
            public Builder setXRequestId(
                    String value) {
                copyOnWrite();
                // Null throws NullPointerException; an empty string has the same effect as
                // clearXRequestId.
                instance.setXRequestId(value);
                return this;
            }

            /**
             * <pre>
             * 请求id
             * </pre>
             *
             * <code>string x_request_id = 5;</code>
             */
            public Builder clearXRequestId() {
                copyOnWrite();
                // Resets the id to the empty string held by the default instance.
                instance.clearXRequestId();
                return this;
            }

            /**
             * <pre>
             * 请求id
             * </pre>
             *
             * <code>string x_request_id = 5;</code>
             *
             * @param value The bytes for xRequestId to set.
             */
            public Builder setXRequestIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 raises IllegalArgumentException and leaves the id as it was.
                instance.setXRequestIdBytes(value);
                return this;
            }
        }

        /**
         * Single entry point through which the lite runtime creates instances and builders, visits
         * fields, merges from a stream and obtains the default instance or parser; any other
         * MethodToInvoke value reaches the final throw.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // An empty mutable message, used as a parse target or as a builder's private
                    // copy.
                    return new MsgBody();
                }
                case IS_INITIALIZED: {
                    // Returns a non-null object without checking any field, so every MsgBody
                    // counts as initialized.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing needs freezing because the message has no repeated or map fields.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor =
                            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    MsgBody other = (MsgBody) arg1;
                    // seq and xRequestId carry no presence flag, so each side's presence is judged
                    // by a non-default value: non-zero for seq and non-empty for the id.
                    seq_ = visitor.visitLong(seq_ != 0L, seq_,
                            other.seq_ != 0L, other.seq_);
                    // Message fields are handed to the visitor as references, and null stands for
                    // absent on either side.
                    msg_ = visitor.visitMessage(msg_, other.msg_);
                    conv_ = visitor.visitMessage(conv_, other.conv_);
                    peerConvStatus_ = visitor.visitMessage(peerConvStatus_, other.peerConvStatus_);
                    xRequestId_ = visitor.visitString(!xRequestId_.isEmpty(), xRequestId_,
                            !other.xRequestId_.isEmpty(), other.xRequestId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at end of input, which ends the loop through the
                            // case 0 branch.
                            int tag = input.readTag();
                            // Tags are (field number << 3) | wire type: 8 is field 1 as a varint
                            // (1 << 3 | 0), and 18, 26, 34 and 42 are fields 2 to 5 with wire type
                            // 2 (length-delimited), e.g. 2 << 3 | 2 = 18.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8: {
                                    // A repeated occurrence of field 1 overwrites the earlier
                                    // value, so the last one wins.
                                    seq_ = input.readInt64();
                                    break;
                                }
                                case 18: {
                                    MsgContentOuterClass.MsgContent.Builder subBuilder = null;
                                    // If field 2 already appeared, the new occurrence is merged
                                    // into the earlier one rather than replacing it, so a message
                                    // split across two occurrences keeps the fields of both.
                                    if (msg_ != null) {
                                        subBuilder = msg_.toBuilder();
                                    }
                                    msg_ = input.readMessage(MsgContentOuterClass.MsgContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(msg_);
                                        msg_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 26: {
                                    ConvInfoOuterClass.ConvInfo.Builder subBuilder = null;
                                    if (conv_ != null) {
                                        subBuilder = conv_.toBuilder();
                                    }
                                    // Same merge-on-repeat handling as field 2, applied to
                                    // ConvInfo.
                                    conv_ = input.readMessage(ConvInfoOuterClass.ConvInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(conv_);
                                        conv_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 34: {
                                    ConvStatusOuterClass.ConvStatus.Builder subBuilder = null;
                                    if (peerConvStatus_ != null) {
                                        subBuilder = peerConvStatus_.toBuilder();
                                    }
                                    // Same merge-on-repeat handling, applied to the peer
                                    // ConvStatus.
                                    peerConvStatus_ = input.readMessage(ConvStatusOuterClass.ConvStatus.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(peerConvStatus_);
                                        peerConvStatus_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 42: {
                                    // Rejects invalid UTF-8 with InvalidProtocolBufferException,
                                    // the same rule setXRequestIdBytes enforces.
                                    xRequestId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                default: {
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which also ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Errors leave as a RuntimeException because dynamicMethod declares no
                        // checked exceptions; the partly filled message is attached so the runtime
                        // can report what was read.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Other I/O errors are turned into an InvalidProtocolBufferException with
                        // the same message and wrapped the same way.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // After a successful merge the stream branch ends here too; the parsed data
                    // lives in this object, not in the returned default instance.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER is read once without a lock,
                    // then read again inside the synchronized block, so one parser is created even
                    // when threads race.
                    com.google.protobuf.Parser<MsgBody> parser = PARSER;
                    if (parser == null) {
                        synchronized (MsgBody.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<MsgBody>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached only for MethodToInvoke values with no case above.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared empty message returned by getDefaultInstance, used as the starting point for
         * builders and parsers and as the default that the merge methods compare against.
         */
        private static final MsgBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MsgBody();
            // makeImmutable runs before the instance is published, because builders and parsers
            // start from it and must never change it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MsgBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily by the GET_PARSER branch; volatile so other threads see a fully built
         * parser once it is published.
         */
        private static volatile com.google.protobuf.Parser<MsgBody> PARSER;

        public static com.google.protobuf.Parser<MsgBody> parser() {
            // Asks the default instance for its parser, which reaches the GET_PARSER branch of
            // dynamicMethod.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
