/*
 * Defines a protocol-buffers-lite message with two optional int32 fields and two repeated
 * sub-message lists, and converts it to and from the wire format. Readers, writers and parsers
 * work on an immutable instance, and all changes go through the nested Builder. Each Builder
 * mutator first calls copyOnWrite and then calls a private setter on the instance it owns.
 * Presence of the two scalar fields is tracked as bits in one int, which writeTo,
 * getSerializedSize, merging and stream parsing all read or set. A single shared default instance,
 * frozen in the static initializer, is the prototype for parsing, building and the lazily created
 * parser.
 */
package com.github.lordator.playstoreapi;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Implements the read-only accessor interface shared with Builder, so code can read either type
 * the same way.
 */
public final class ContentSyncRequest extends GeneratedMessageLite<ContentSyncRequest, ContentSyncRequest.Builder> implements ContentSyncRequestOrBuilder {
    /**
     * Field numbers on the wire; these match the tags decoded in MERGE_FROM_STREAM (tag = field
     * number shifted left by 3, OR the wire type).
     */
    public static final int INSTALLAPPSYNC_FIELD_NUMBER = 2;
    public static final int INSTALLAPP_FIELD_NUMBER = 1;
    public static final int INSTALLSYSTEMAPPSYNC_FIELD_NUMBER = 4;
    public static final int INSTALLSYSTEMAPP_FIELD_NUMBER = 3;
    /**
     * Shared empty prototype; the static block makes it immutable before any caller can reach it,
     * so its lists can never be changed through it.
     */
    private static final ContentSyncRequest DEFAULT_INSTANCE = new ContentSyncRequest();
    /**
     * Volatile so that the double-checked lazy creation in GET_PARSER publishes a fully built
     * parser to other threads.
     */
    private static volatile Parser<ContentSyncRequest> PARSER;
    /**
     * Presence bits: bit value 1 marks installApp_ as set and bit value 2 marks installSystemApp_
     * as set; the repeated lists need no bits because their size shows presence.
     */
    private int bitField0_;
    private int installApp_;
    /**
     * Starts as the immutable empty list; ensureInstallappSyncIsMutable swaps in a modifiable copy
     * before the first write.
     */
    private Internal.ProtobufList<InstallAppSync> installappSync_ = emptyProtobufList();
    private int installSystemApp_;
    private Internal.ProtobufList<InstallSystemAppSync> installSystemAppSync_ = emptyProtobufList();

    /**
     * Private so instances come only from DEFAULT_INSTANCE, the parser, or NEW_MUTABLE_INSTANCE
     * through the Builder.
     */
    private ContentSyncRequest() {}

    /**
     * Lets callers tell an explicit 0 apart from an unset field, since getInstallApp returns 0 in
     * both cases.
     */
    public boolean hasInstallApp() {
        return (this.bitField0_ & 1) == 1;
    }

    public int getInstallApp() {
        return this.installApp_;
    }

    /**
     * Private mutator, reached only through Builder after copyOnWrite, so a built message is not
     * changed in place.
     */
    private void setInstallApp(int value) {
        this.bitField0_ |= 1;
        this.installApp_ = value;
    }

    /**
     * -2 is every bit except the lowest, so only the installApp bit is cleared; for example
     * bitField0_ 3 becomes 2 and the installSystemApp flag stays set.
     */
    private void clearInstallApp() {
        this.bitField0_ &= -2;
        this.installApp_ = 0;
    }

    /**
     * Returns the backing list itself; once MAKE_IMMUTABLE has run it rejects changes, so callers
     * cannot alter a built message through it.
     */
    public List<InstallAppSync> getInstallappSyncList() {
        return this.installappSync_;
    }

    public List<? extends InstallAppSyncOrBuilder> getInstallappSyncOrBuilderList() {
        return this.installappSync_;
    }

    public int getInstallappSyncCount() {
        return this.installappSync_.size();
    }

    public InstallAppSync getInstallappSync(int index) {
        return this.installappSync_.get(index);
    }

    public InstallAppSyncOrBuilder getInstallappSyncOrBuilder(int index) {
        return this.installappSync_.get(index);
    }

    /**
     * Copies the list on the first write after construction, clearing or freezing, so the shared
     * empty list or a frozen list is never changed.
     */
    private void ensureInstallappSyncIsMutable() {
        if (!this.installappSync_.isModifiable()) {
            this.installappSync_ = GeneratedMessageLite.mutableCopy(this.installappSync_);
        }
    }

    /**
     * Rejects null before touching the list, so a failed call leaves the list as it was; the index
     * follows the usual List bounds rules.
     */
    private void setInstallappSync(int index, InstallAppSync value) {
        if (value != null) {
            ensureInstallappSyncIsMutable();
            this.installappSync_.set(index, value);
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Builds the sub-message now and stores that snapshot; later changes to builderForValue do not
     * reach this list.
     */
    private void setInstallappSync(int index, InstallAppSync.Builder builderForValue) {
        ensureInstallappSyncIsMutable();
        this.installappSync_.set(index, builderForValue.build());
    }

    private void addInstallappSync(InstallAppSync value) {
        if (value != null) {
            ensureInstallappSyncIsMutable();
            this.installappSync_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Inserts at index and shifts later elements right; an index equal to the size appends.
     */
    private void addInstallappSync(int index, InstallAppSync value) {
        if (value != null) {
            ensureInstallappSyncIsMutable();
            this.installappSync_.add(index, value);
            return;
        }
        throw new NullPointerException();
    }

    private void addInstallappSync(InstallAppSync.Builder builderForValue) {
        ensureInstallappSyncIsMutable();
        this.installappSync_.add(builderForValue.build());
    }

    private void addInstallappSync(int index, InstallAppSync.Builder builderForValue) {
        ensureInstallappSyncIsMutable();
        this.installappSync_.add(index, builderForValue.build());
    }

    /**
     * Makes the list mutable first because the library helper adds straight into the list it is
     * given.
     */
    private void addAllInstallappSync(Iterable<? extends InstallAppSync> values) {
        ensureInstallappSyncIsMutable();
        AbstractMessageLite.addAll(values, this.installappSync_);
    }

    /**
     * Swaps in the shared empty list instead of clearing in place; the next add copies it again
     * through ensureInstallappSyncIsMutable.
     */
    private void clearInstallappSync() {
        this.installappSync_ = emptyProtobufList();
    }

    /**
     * Makes the list mutable first, since removing from a frozen list would throw.
     */
    private void removeInstallappSync(int index) {
        ensureInstallappSyncIsMutable();
        this.installappSync_.remove(index);
    }

    /**
     * Same presence pattern as hasInstallApp, using the second bit.
     */
    public boolean hasInstallSystemApp() {
        return (this.bitField0_ & 2) == 2;
    }

    public int getInstallSystemApp() {
        return this.installSystemApp_;
    }

    private void setInstallSystemApp(int value) {
        this.bitField0_ |= 2;
        this.installSystemApp_ = value;
    }

    private void clearInstallSystemApp() {
        // -3 is every bit except the value-2 bit; for example bitField0_ 3 becomes 1, keeping the
        // installApp flag.
        this.bitField0_ &= -3;
        this.installSystemApp_ = 0;
    }

    public List<InstallSystemAppSync> getInstallSystemAppSyncList() {
        return this.installSystemAppSync_;
    }

    public List<? extends InstallSystemAppSyncOrBuilder> getInstallSystemAppSyncOrBuilderList() {
        return this.installSystemAppSync_;
    }

    public int getInstallSystemAppSyncCount() {
        return this.installSystemAppSync_.size();
    }

    public InstallSystemAppSync getInstallSystemAppSync(int index) {
        return this.installSystemAppSync_.get(index);
    }

    public InstallSystemAppSyncOrBuilder getInstallSystemAppSyncOrBuilder(int index) {
        return this.installSystemAppSync_.get(index);
    }

    /**
     * Same copy-on-first-write rule as the installappSync_ list, applied to the system-app list.
     */
    private void ensureInstallSystemAppSyncIsMutable() {
        if (!this.installSystemAppSync_.isModifiable()) {
            this.installSystemAppSync_ = GeneratedMessageLite.mutableCopy(this.installSystemAppSync_);
        }
    }

    private void setInstallSystemAppSync(int index, InstallSystemAppSync value) {
        if (value != null) {
            ensureInstallSystemAppSyncIsMutable();
            this.installSystemAppSync_.set(index, value);
            return;
        }
        throw new NullPointerException();
    }

    private void setInstallSystemAppSync(int index, InstallSystemAppSync.Builder builderForValue) {
        ensureInstallSystemAppSyncIsMutable();
        this.installSystemAppSync_.set(index, builderForValue.build());
    }

    private void addInstallSystemAppSync(InstallSystemAppSync value) {
        if (value != null) {
            ensureInstallSystemAppSyncIsMutable();
            this.installSystemAppSync_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private void addInstallSystemAppSync(int index, InstallSystemAppSync value) {
        if (value != null) {
            ensureInstallSystemAppSyncIsMutable();
            this.installSystemAppSync_.add(index, value);
            return;
        }
        throw new NullPointerException();
    }

    private void addInstallSystemAppSync(InstallSystemAppSync.Builder builderForValue) {
        ensureInstallSystemAppSyncIsMutable();
        this.installSystemAppSync_.add(builderForValue.build());
    }

    private void addInstallSystemAppSync(int index, InstallSystemAppSync.Builder builderForValue) {
        ensureInstallSystemAppSyncIsMutable();
        this.installSystemAppSync_.add(index, builderForValue.build());
    }

    private void addAllInstallSystemAppSync(Iterable<? extends InstallSystemAppSync> values) {
        ensureInstallSystemAppSyncIsMutable();
        AbstractMessageLite.addAll(values, this.installSystemAppSync_);
    }

    /**
     * Resets to the shared empty list; a later add copies it again before writing.
     */
    private void clearInstallSystemAppSync() {
        this.installSystemAppSync_ = emptyProtobufList();
    }

    private void removeInstallSystemAppSync(int index) {
        ensureInstallSystemAppSyncIsMutable();
        this.installSystemAppSync_.remove(index);
    }

    /**
     * Writes fields in ascending field-number order, then the unknown fields kept from parsing. A
     * scalar is written only when its presence bit is set, so an explicitly set 0 is written but
     * an unset field is not.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.installApp_);
        }
        for (int i = 0; i < this.installappSync_.size(); i++) {
            output.writeMessage(2, this.installappSync_.get(i));
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(3, this.installSystemApp_);
        }
        for (int i = 0; i < this.installSystemAppSync_.size(); i++) {
            output.writeMessage(4, this.installSystemAppSync_.get(i));
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Caches the result in memoizedSerializedSize, where -1 means not yet computed. The cache
     * holds because a built instance does not change.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Example: with only installApp_ = 5 set, computeInt32Size gives one byte for tag 8 plus
        // one varint byte for 5, so 2 bytes; each list element adds its tag, a length prefix and
        // its body.
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeInt32Size(1, this.installApp_);
        }
        for (int i = 0; i < this.installappSync_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, this.installappSync_.get(i));
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(3, this.installSystemApp_);
        }
        for (int i = 0; i < this.installSystemAppSync_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, this.installSystemAppSync_.get(i));
        }
        // Unknown fields count toward the size because writeTo emits them too; leaving them out
        // would make the size disagree with the bytes written.
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype, which calls
     * back into dynamicMethod to create and fill a new instance.
     */
    public static ContentSyncRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ContentSyncRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ContentSyncRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ContentSyncRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ContentSyncRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ContentSyncRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then that many bytes, so several messages can be read
     * one after another from one stream.
     */
    public static ContentSyncRequest parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ContentSyncRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ContentSyncRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ContentSyncRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the empty default; the builder copies before its first write, so the shared
     * default is not changed.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies every set field and list element of prototype into the new builder through the merge
     * path in VISIT.
     */
    public static Builder newBuilder(ContentSyncRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Single entry point the library uses for creation, freezing, merging, parsing and parser
     * lookup; cases that break instead of returning fall through to return DEFAULT_INSTANCE.
     */
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ContentSyncRequest();
            // A non-null result reports the message as initialized; no field here is required, so
            // the check always passes.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Freezes both lists so later writes must go through a copy; the scalar fields need no
            // freezing because their setters are private.
            case MAKE_IMMUTABLE:
                this.installappSync_.makeImmutable();
                this.installSystemAppSync_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            // arg0 is the visitor and arg1 the other message; each field is combined according to
            // the visitor, for example merging an int takes other's value when other has it set.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ContentSyncRequest other = (ContentSyncRequest) arg1;
                this.installApp_ = visitor.visitInt(hasInstallApp(), this.installApp_, other.hasInstallApp(), other.installApp_);
                this.installappSync_ = visitor.visitList(this.installappSync_, other.installappSync_);
                this.installSystemApp_ = visitor.visitInt(hasInstallSystemApp(), this.installSystemApp_, other.hasInstallSystemApp(), other.installSystemApp_);
                this.installSystemAppSync_ = visitor.visitList(this.installSystemAppSync_, other.installSystemAppSync_);
                // Presence bits are ORed only for a merge, so a field set in either message stays
                // marked as set; other visitors leave the bits alone.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            // Reads tags until end of input or an end-group tag, adding to this instance; scalars
            // repeated in the stream keep the last value read, and list entries are appended.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 8 is field 1 with wire type 0 (varint): 1 shifted left by 3 is
                            // 8, OR 0.
                            if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.installApp_ = input.readInt32();
                            } else if (tag == 18) {
                                if (!this.installappSync_.isModifiable()) {
                                    this.installappSync_ = GeneratedMessageLite.mutableCopy(this.installappSync_);
                                }
                                this.installappSync_.add(input.readMessage(InstallAppSync.parser(), extensionRegistry));
                            } else if (tag == 24) {
                                this.bitField0_ |= 2;
                                this.installSystemApp_ = input.readInt32();
                            } else if (tag != 34) {
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                            } else {
                                if (!this.installSystemAppSync_.isModifiable()) {
                                    this.installSystemAppSync_ = GeneratedMessageLite.mutableCopy(this.installSystemAppSync_);
                                }
                                this.installSystemAppSync_.add(input.readMessage(InstallSystemAppSync.parser(), extensionRegistry));
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            // Breaks to the final return, which gives back the shared default.
            case GET_DEFAULT_INSTANCE:
                break;
            // Double-checked locking: the second null check inside the lock stops two threads from
            // each creating a parser.
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ContentSyncRequest.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
    }

    public static ContentSyncRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through getParserForType, which leads to the GET_PARSER case, so every caller gets the
     * same lazily created parser.
     */
    public static Parser<ContentSyncRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Freezes the default's lists once at class load, before any builder or parser can use it
        // as a prototype.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Mutable wrapper around a private instance; every mutator calls copyOnWrite first, so a
     * message already returned by build is never changed afterwards.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ContentSyncRequest, Builder> implements ContentSyncRequestOrBuilder {
        /**
         * Starts from the frozen default; the first copyOnWrite replaces it with a private copy
         * before any change.
         */
        private Builder() {
            super(ContentSyncRequest.DEFAULT_INSTANCE);
        }

        public boolean hasInstallApp() {
            return this.instance.hasInstallApp();
        }

        public int getInstallApp() {
            return this.instance.getInstallApp();
        }

        /**
         * The copy must happen before the write, or the change would land in the shared default or
         * in a message already built.
         */
        public Builder setInstallApp(int value) {
            copyOnWrite();
            this.instance.setInstallApp(value);
            return this;
        }

        public Builder clearInstallApp() {
            copyOnWrite();
            this.instance.clearInstallApp();
            return this;
        }

        /**
         * Wrapped because the builder's instance may hold a modifiable list, and writes through
         * the returned view must not bypass copyOnWrite.
         */
        public List<InstallAppSync> getInstallappSyncList() {
            return Collections.unmodifiableList(this.instance.getInstallappSyncList());
        }

        public int getInstallappSyncCount() {
            return this.instance.getInstallappSyncCount();
        }

        public InstallAppSync getInstallappSync(int index) {
            return this.instance.getInstallappSync(index);
        }

        public Builder setInstallappSync(int index, InstallAppSync value) {
            copyOnWrite();
            this.instance.setInstallappSync(index, value);
            return this;
        }

        public Builder setInstallappSync(int index, InstallAppSync.Builder builderForValue) {
            copyOnWrite();
            this.instance.setInstallappSync(index, builderForValue);
            return this;
        }

        public Builder addInstallappSync(InstallAppSync value) {
            copyOnWrite();
            this.instance.addInstallappSync(value);
            return this;
        }

        public Builder addInstallappSync(int index, InstallAppSync value) {
            copyOnWrite();
            this.instance.addInstallappSync(index, value);
            return this;
        }

        public Builder addInstallappSync(InstallAppSync.Builder builderForValue) {
            copyOnWrite();
            this.instance.addInstallappSync(builderForValue);
            return this;
        }

        public Builder addInstallappSync(int index, InstallAppSync.Builder builderForValue) {
            copyOnWrite();
            this.instance.addInstallappSync(index, builderForValue);
            return this;
        }

        public Builder addAllInstallappSync(Iterable<? extends InstallAppSync> values) {
            copyOnWrite();
            this.instance.addAllInstallappSync(values);
            return this;
        }

        /**
         * Clears through the same copy-first order, so a message built earlier keeps its elements.
         */
        public Builder clearInstallappSync() {
            copyOnWrite();
            this.instance.clearInstallappSync();
            return this;
        }

        public Builder removeInstallappSync(int index) {
            copyOnWrite();
            this.instance.removeInstallappSync(index);
            return this;
        }

        public boolean hasInstallSystemApp() {
            return this.instance.hasInstallSystemApp();
        }

        public int getInstallSystemApp() {
            return this.instance.getInstallSystemApp();
        }

        /**
         * Sets the value and its presence bit together, so a set 0 is still written.
         */
        public Builder setInstallSystemApp(int value) {
            copyOnWrite();
            this.instance.setInstallSystemApp(value);
            return this;
        }

        public Builder clearInstallSystemApp() {
            copyOnWrite();
            this.instance.clearInstallSystemApp();
            return this;
        }

        /**
         * Read-only view for the same reason as getInstallappSyncList on this builder.
         */
        public List<InstallSystemAppSync> getInstallSystemAppSyncList() {
            return Collections.unmodifiableList(this.instance.getInstallSystemAppSyncList());
        }

        public int getInstallSystemAppSyncCount() {
            return this.instance.getInstallSystemAppSyncCount();
        }

        public InstallSystemAppSync getInstallSystemAppSync(int index) {
            return this.instance.getInstallSystemAppSync(index);
        }

        public Builder setInstallSystemAppSync(int index, InstallSystemAppSync value) {
            copyOnWrite();
            this.instance.setInstallSystemAppSync(index, value);
            return this;
        }

        public Builder setInstallSystemAppSync(int index, InstallSystemAppSync.Builder builderForValue) {
            copyOnWrite();
            this.instance.setInstallSystemAppSync(index, builderForValue);
            return this;
        }

        public Builder addInstallSystemAppSync(InstallSystemAppSync value) {
            copyOnWrite();
            this.instance.addInstallSystemAppSync(value);
            return this;
        }

        public Builder addInstallSystemAppSync(int index, InstallSystemAppSync value) {
            copyOnWrite();
            this.instance.addInstallSystemAppSync(index, value);
            return this;
        }

        public Builder addInstallSystemAppSync(InstallSystemAppSync.Builder builderForValue) {
            copyOnWrite();
            this.instance.addInstallSystemAppSync(builderForValue);
            return this;
        }

        public Builder addInstallSystemAppSync(int index, InstallSystemAppSync.Builder builderForValue) {
            copyOnWrite();
            this.instance.addInstallSystemAppSync(index, builderForValue);
            return this;
        }

        public Builder addAllInstallSystemAppSync(Iterable<? extends InstallSystemAppSync> values) {
            copyOnWrite();
            this.instance.addAllInstallSystemAppSync(values);
            return this;
        }

        public Builder clearInstallSystemAppSync() {
            copyOnWrite();
            this.instance.clearInstallSystemAppSync();
            return this;
        }

        /**
         * Index bounds follow the List rules of the copied list; an index out of range throws
         * after the copy has already been made.
         */
        public Builder removeInstallSystemAppSync(int index) {
            copyOnWrite();
            this.instance.removeInstallSystemAppSync(index);
            return this;
        }
    }
}
