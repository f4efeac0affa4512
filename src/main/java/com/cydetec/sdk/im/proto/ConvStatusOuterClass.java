/*
 * Holds a protocol-buffers lite message with a single boolean field, number 1, and handles its
 * wire encoding and decoding. ConvStatus stores the value, and its static parse methods hand input
 * to GeneratedMessageLite, which calls back into dynamicMethod to create, read and merge
 * instances. Builder edits a working copy through the message's private setters, and
 * ConvStatusOrBuilder is the read view both share. DEFAULT_INSTANCE is created and frozen once in
 * a static block and serves as the template for parsers and builders.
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

public final class ConvStatusOuterClass {
    private ConvStatusOuterClass() {
    }

    /**
     * Does nothing, because this message declares no extensions.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * <pre>
     * 会话状态
     * </pre>
     */
    public static final class ConvStatus extends
            GeneratedMessageLite<ConvStatus, ConvStatus.Builder> implements
            ConvStatusOrBuilder {
        private ConvStatus() {
        }

        /**
         * Field number 1 is combined with the wire type to form the tag that the stream parser
         * matches on.
         */
        public static final int READ_STATUS_FIELD_NUMBER = 1;
        private boolean readStatus_;

        /**
         * <pre>
         * 会话查看状态:1 已读; 0 未读
         * </pre>
         */
        public boolean getReadStatus() {
            return readStatus_;
        }

        /**
         * <pre>
         * 会话查看状态:1 已读; 0 未读
         * </pre>
         */
        private void setReadStatus(boolean value) {

            readStatus_ = value;
        }

        /**
         * <pre>
         * 会话查看状态:1 已读; 0 未读
         * </pre>
         */
        private void clearReadStatus() {

            readStatus_ = false;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // The field is written only when true, so a false value produces zero bytes and a
            // decoder reads it back as the default false.
            if (readStatus_ != false) {
                output.writeBool(1, readStatus_);
            }
        }

        public int getSerializedSize() {
            // -1 marks a size not yet computed; later calls reuse the cached result.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (readStatus_ != false) {
                // For true this adds 2 bytes: 1 byte for tag 8 and 1 byte for the value 1.
                size += CodedOutputStream
                        .computeBoolSize(1, readStatus_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ConvStatus parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ConvStatus parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ConvStatus parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ConvStatus parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ConvStatus parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ConvStatus parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes as the message, so
         * several messages can share one stream.
         */
        public static ConvStatus parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ConvStatus parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ConvStatus parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ConvStatus parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * toBuilder reaches the NEW_BUILDER case below, which creates a fresh Builder.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * The merge goes through the VISIT case, which copies the prototype's readStatus into the
         * builder only when it is true.
         */
        public static Builder newBuilder(ConvStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // Single dispatch point that GeneratedMessageLite calls for creation, merging, parsing
            // and freezing, instead of separate overridden methods.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ConvStatus();
                }
                // A non-null result tells the runtime the message is initialized. With no required
                // fields this always holds.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing needs freezing, since the only state is a primitive boolean.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merges other into this. visitBoolean receives whether each side holds a
                // non-default value and returns the value to keep.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConvStatus other = (ConvStatus) arg1;
                    readStatus_ = visitor.visitBoolean(readStatus_ != false,
                            readStatus_, other.readStatus_ != false,
                            other.readStatus_);
                    MergeFromVisitor mergeVisitor = (MergeFromVisitor) GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                // Reads tag/value pairs until the input ends or an end-group tag is reached,
                // filling this instance in place.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // Tag 0 means the input has ended.
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped so newer senders stay readable.
                                    // skipField returns false on an end-group tag, which ends the
                                    // loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 is field 1 shifted left by three bits with wire type 0
                                // (varint): (1 << 3) | 0 = 8.
                                case 8: {

                                    readStatus_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are wrapped unchecked, with the partly filled message
                            // attached, because dynamicMethod declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // After the read loop ends, control falls through from MERGE_FROM_STREAM into this
                // case and returns the default instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER field makes a parser published
                    // by one thread visible to the others, and the lock ensures only one parser is
                    // created.
                    if (PARSER == null) {
                        synchronized (ConvStatus.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final ConvStatus DEFAULT_INSTANCE;

        static {
            // Built once at class load. Parsers and builders start from this template.
            DEFAULT_INSTANCE = new ConvStatus();
            // Freezing the shared default protects it from changes made through builders;
            // copyOnWrite depends on this.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ConvStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ConvStatus> PARSER;

        /**
         * getParserForType resolves through the GET_PARSER case, so this returns the lazily
         * created shared parser.
         */
        public static Parser<ConvStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * <pre>
         * 会话状态
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<ConvStatus, Builder> implements
                ConvStatusOrBuilder {
            // Construct using com.cydetec.sdk.im.proto.ConvStatusOuterClass.ConvStatus.newBuilder()
            private Builder() {
                // The superclass obtains the builder's working instance from the default through
                // the NEW_MUTABLE_INSTANCE case.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 会话查看状态:1 已读; 0 未读
             * </pre>
             */
            public boolean getReadStatus() {
                return instance.getReadStatus();
            }

            /**
             * <pre>
             * 会话查看状态:1 已读; 0 未读
             * </pre>
             */
            public Builder setReadStatus(boolean value) {
                // copyOnWrite swaps in a private copy if the current instance has already been
                // handed out by build, so earlier built messages never change.
                copyOnWrite();
                instance.setReadStatus(value);
                return this;
            }

            /**
             * <pre>
             * 会话查看状态:1 已读; 0 未读
             * </pre>
             */
            public Builder clearReadStatus() {
                copyOnWrite();
                instance.clearReadStatus();
                return this;
            }
        }
    }

    public interface ConvStatusOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 会话查看状态:1 已读; 0 未读
         * </pre>
         */
        boolean getReadStatus();
    }
}
