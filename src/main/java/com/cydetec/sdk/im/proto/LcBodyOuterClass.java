/*
 * Defines the protobuf-lite message LcBody, whose only field is an ordered list of MsgBody entries
 * under field number 1, together with its Builder and its parsing entry points. The parseFrom
 * overloads pass DEFAULT_INSTANCE to GeneratedMessageLite, which calls dynamicMethod with
 * MERGE_FROM_STREAM to read tags into msgItems_. The Builder's public mutators call copyOnWrite
 * first and then the message's private mutators on the builder's instance. Serialization walks
 * msgItems_ in order in both writeTo and getSerializedSize. One immutable DEFAULT_INSTANCE backs
 * parsing, building and getDefaultInstance.
 */
package com.cydetec.sdk.im.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Holds only nested types and static members; the private constructor prevents instances of the
 * outer class.
 */
public final class LcBodyOuterClass {

    private LcBodyOuterClass() {
    }

    /**
     * Has no effect on the registry because no extensions are declared here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {

    }

    /**
     * Read-only view of field 1 that both LcBody and its Builder implement, so reading code can
     * accept either one.
     */
    public interface LcBodyOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        List<MsgBodyOuterClass.MsgBody> getMsgItemsList();

        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        MsgBodyOuterClass.MsgBody getMsgItems(int index);

        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        int getMsgItemsCount();
    }

    /**
     * Message type whose list is made unmodifiable by MAKE_IMMUTABLE; from then on, changes happen
     * only through a Builder working on its own copy.
     */
    public static final class LcBody extends
            GeneratedMessageLite<
                    LcBody, LcBody.Builder> implements
            LcBodyOrBuilder {

        private LcBody() {
            // A new instance shares the empty protobuf list; the first mutation replaces it with a
            // modifiable copy in ensureMsgItemsIsMutable.
            msgItems_ = emptyProtobufList();
        }

        /**
         * The same number 1 is used by writeTo and getSerializedSize and is encoded in the parse
         * tag 10.
         */
        public static final int MSG_ITEMS_FIELD_NUMBER = 1;
        /**
         * Keeps items in insertion or parse order, and writeTo emits them in that same order.
         */
        private Internal.ProtobufList<MsgBodyOuterClass.MsgBody> msgItems_;

        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        @Override
        public List<MsgBodyOuterClass.MsgBody> getMsgItemsList() {
            // Returns the backing list itself rather than a copy; once MAKE_IMMUTABLE has run,
            // that list rejects changes.
            return msgItems_;
        }

        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        public List<? extends MsgBodyOuterClass.MsgBodyOrBuilder>
        getMsgItemsOrBuilderList() {
            return msgItems_;
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        @Override
        public int getMsgItemsCount() {
            return msgItems_.size();
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        @Override
        public MsgBodyOuterClass.MsgBody getMsgItems(int index) {
            // An index outside 0 to count minus one throws from the list's get.
            return msgItems_.get(index);
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        public MsgBodyOuterClass.MsgBodyOrBuilder getMsgItemsOrBuilder(
                int index) {
            return msgItems_.get(index);
        }
        /**
         * Lists frozen by MAKE_IMMUTABLE, and the shared empty list, are replaced by a modifiable
         * copy before any write, so the shared or frozen list itself is never altered.
         */
        private void ensureMsgItemsIsMutable() {
            if (!msgItems_.isModifiable()) {
                msgItems_ =
                        GeneratedMessageLite.mutableCopy(msgItems_);
            }
        }

        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void setMsgItems(
                int index, MsgBodyOuterClass.MsgBody value) {
            // Null is rejected before the list is touched, so a failed call leaves msgItems_
            // unchanged.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMsgItemsIsMutable();
            msgItems_.set(index, value);
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void setMsgItems(
                int index, MsgBodyOuterClass.MsgBody.Builder builderForValue) {
            ensureMsgItemsIsMutable();
            // The builder is built at this moment, so later edits to builderForValue do not reach
            // the stored item.
            msgItems_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void addMsgItems(MsgBodyOuterClass.MsgBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMsgItemsIsMutable();
            // Appends at the end; for example, with two items the new one gets index 2.
            msgItems_.add(value);
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void addMsgItems(
                int index, MsgBodyOuterClass.MsgBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMsgItemsIsMutable();
            // Inserts at index and shifts later items up by one; index may equal the count, which
            // appends.
            msgItems_.add(index, value);
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void addMsgItems(
                MsgBodyOuterClass.MsgBody.Builder builderForValue) {
            ensureMsgItemsIsMutable();
            msgItems_.add(builderForValue.build());
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void addMsgItems(
                int index, MsgBodyOuterClass.MsgBody.Builder builderForValue) {
            ensureMsgItemsIsMutable();
            msgItems_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void addAllMsgItems(
                Iterable<? extends MsgBodyOuterClass.MsgBody> values) {
            ensureMsgItemsIsMutable();
            // Appends every element of values in iteration order after the existing items.
            AbstractMessageLite.addAll(
                    values, msgItems_);
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void clearMsgItems() {
            // Assigns the shared empty list instead of clearing in place, so no copy is made; a
            // later add copies it again.
            msgItems_ = emptyProtobufList();
        }
        /**
         * <code>repeated MsgBody msgItems = 1;</code>
         */
        private void removeMsgItems(int index) {
            ensureMsgItemsIsMutable();
            // Removes one item and shifts later items down; an out-of-range index throws from the
            // list.
            msgItems_.remove(index);
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Each item becomes its own length-delimited record under field 1; an empty list
            // writes nothing.
            for (int i = 0; i < msgItems_.size(); i++) {
                output.writeMessage(1, msgItems_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // A value of -1 means the size has not been computed yet; any other value is returned
            // from the cache.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < msgItems_.size(); i++) {
                // Each record costs one tag byte, a varint length and the body; for example, two
                // items with 5-byte bodies give (1+1+5)*2 = 14.
                size += CodedOutputStream
                        .computeMessageSize(1, msgItems_.get(i));
            }
            // Caches the total so later calls, such as those made while writing, skip the loop.
            memoizedSerializedSize = size;
            return size;
        }

        public static LcBody parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Every parseFrom overload delegates to GeneratedMessageLite with DEFAULT_INSTANCE as
            // the prototype; bad input raises InvalidProtocolBufferException.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static LcBody parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LcBody parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static LcBody parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LcBody parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static LcBody parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static LcBody parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Unlike parseFrom, this reads a varint length prefix first and parses only that many
            // bytes, which lets several messages share one stream.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static LcBody parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static LcBody parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static LcBody parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // The cast is needed because toBuilder is declared with a more general return type.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(LcBody prototype) {
            // Merging into the empty default appends the prototype's items, so the new builder
            // starts with the same entries in the same order.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LcBody, Builder> implements
                LcBodyOrBuilder {
            private Builder() {
                // The builder starts from the default message; copyOnWrite gives it a private
                // instance before its first change.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            @Override
            public List<MsgBodyOuterClass.MsgBody> getMsgItemsList() {
                // Wrapped so callers cannot change the builder's instance without going through
                // copyOnWrite.
                return Collections.unmodifiableList(
                        instance.getMsgItemsList());
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            @Override
            public int getMsgItemsCount() {
                // Reads go straight to instance and need no copyOnWrite because they change
                // nothing.
                return instance.getMsgItemsCount();
            }/**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            @Override
            public MsgBodyOuterClass.MsgBody getMsgItems(int index) {
                return instance.getMsgItems(index);
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder setMsgItems(
                    int index, MsgBodyOuterClass.MsgBody value) {
                // copyOnWrite must run before the change so that a message returned by an earlier
                // build() keeps its own contents.
                copyOnWrite();
                instance.setMsgItems(index, value);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder setMsgItems(
                    int index, MsgBodyOuterClass.MsgBody.Builder builderForValue) {
                copyOnWrite();
                instance.setMsgItems(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder addMsgItems(MsgBodyOuterClass.MsgBody value) {
                copyOnWrite();
                instance.addMsgItems(value);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder addMsgItems(
                    int index, MsgBodyOuterClass.MsgBody value) {
                copyOnWrite();
                instance.addMsgItems(index, value);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder addMsgItems(
                    MsgBodyOuterClass.MsgBody.Builder builderForValue) {
                copyOnWrite();
                instance.addMsgItems(builderForValue);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder addMsgItems(
                    int index, MsgBodyOuterClass.MsgBody.Builder builderForValue) {
                copyOnWrite();
                instance.addMsgItems(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder addAllMsgItems(
                    Iterable<? extends MsgBodyOuterClass.MsgBody> values) {
                copyOnWrite();
                instance.addAllMsgItems(values);
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder clearMsgItems() {
                // Like every mutator here, it returns this so calls can be chained.
                copyOnWrite();
                instance.clearMsgItems();
                return this;
            }
            /**
             * <code>repeated MsgBody msgItems = 1;</code>
             */
            public Builder removeMsgItems(int index) {
                copyOnWrite();
                instance.removeMsgItems(index);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // Single dispatch point through which GeneratedMessageLite asks for instances,
            // builders, parsing, merging and immutability.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LcBody();
                }
                case IS_INITIALIZED: {
                    // Returns a non-null value without inspecting msgItems_.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the list so later writes must first go through
                    // ensureMsgItemsIsMutable.
                    msgItems_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    LcBody other = (LcBody) arg1;
                    // The visitor decides how this list and other's list combine, and the result
                    // replaces msgItems_.
                    msgItems_ = visitor.visitList(msgItems_, other.msgItems_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of the input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // The tag is the field number shifted left by three, ORed with
                                // wire type 2 for length-delimited: (1 << 3) | 2 = 10.
                                case 10: {
                                    // field 1 (msgItems), length-delimited
                                    if (!msgItems_.isModifiable()) {
                                        // Same copy-before-write rule as ensureMsgItemsIsMutable,
                                        // so parsing into a message whose list is frozen still
                                        // works.
                                        msgItems_ =
                                                GeneratedMessageLite.mutableCopy(msgItems_);
                                    }
                                    msgItems_.add(
                                            input.readMessage(MsgBodyOuterClass.MsgBody.parser(), extensionRegistry));
                                    break;
                                }
                                default: {
                                    // Fields with any other tag are skipped and not kept;
                                    // skipField returns false on an end-group tag, which also
                                    // stops parsing.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partly filled message to the exception and wraps it
                        // unchecked, because dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O errors are turned into InvalidProtocolBufferException with the
                        // partial message attached, then wrapped the same way.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // A finished merge falls through to here; the parsed items are in this, and
                    // the value returned is only DEFAULT_INSTANCE.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on the volatile PARSER creates at most one parser,
                    // even when several threads ask at once.
                    com.google.protobuf.Parser<LcBody> parser = PARSER;
                    if (parser == null) {
                        synchronized (LcBody.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LcBody>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached only for MethodToInvoke values not handled by any case above.
            throw new UnsupportedOperationException();
        }


        private static final LcBody DEFAULT_INSTANCE;
        static {
            // Built in the static initializer so that it exists before any parse or builder call
            // uses it.
            DEFAULT_INSTANCE = new LcBody();
            // Frozen so that the one shared default can never gain items.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static LcBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily under the class lock in GET_PARSER; volatile makes the assigned parser
         * visible to other threads.
         */
        private static volatile com.google.protobuf.Parser<LcBody> PARSER;

        public static com.google.protobuf.Parser<LcBody> parser() {
            // getParserForType goes through dynamicMethod with GET_PARSER, so every caller gets
            // the same cached parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
