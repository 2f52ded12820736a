/*
 * Holds one optional nested message, field 2 of type BadgeLinkContainer, for the protobuf lite
 * runtime, and reads and writes it in wire format. Bit 0x1 of bitField0_ tracks whether the field
 * is present. The private mutators set or clear that bit together with the field, and
 * serialization, size computation and stream parsing all consult the bit first. Callers change a
 * message only through the Builder, which copies its wrapped instance on write. Parsers are
 * derived from the frozen DEFAULT_INSTANCE.
 */
package com.github.lordator.playstoreapi;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class BadgeContainer2 extends
        GeneratedMessageLite<BadgeContainer2, BadgeContainer2.Builder> implements
        BadgeContainer2OrBuilder {
    /**
     * Private, so instances are produced only by the static default, the NEW_MUTABLE_INSTANCE
     * case, and the builders and parsers that use them.
     */
    private BadgeContainer2() {}
    /**
     * Only bit 0x1 is used; it means badgeLinkContainer_ was assigned by a setter, a merge or
     * parsing, and not cleared since.
     */
    private int bitField0_;
    public static final int BADGELINKCONTAINER_FIELD_NUMBER = 2;
    /**
     * Stays null while unset; getBadgeLinkContainer replaces null with the default instance, so
     * readers always get a message.
     */
    private BadgeLinkContainer badgeLinkContainer_;
    /**
     * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
     */
    public boolean hasBadgeLinkContainer() {
        // Answers from the presence bit, not from the field value, so an empty message that was
        // explicitly set still counts as present.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
     */
    public BadgeLinkContainer getBadgeLinkContainer() {
        return badgeLinkContainer_ == null ? BadgeLinkContainer.getDefaultInstance() : badgeLinkContainer_;
    }
    /**
     * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
     */
    private void setBadgeLinkContainer(BadgeLinkContainer value) { if (value == null) { throw new NullPointerException(); }
  // The null check above throws before the field or the bit change, so a failed call leaves the
  // message as it was.
  badgeLinkContainer_ = value;
  bitField0_ |= 0x00000001;
 }
    /**
     * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
     */
    private void setBadgeLinkContainer(BadgeLinkContainer.Builder builderForValue) {
            // build() freezes the builder's current contents, so edits made to that builder later
            // do not show up in this field.
            badgeLinkContainer_ = builderForValue.build();
        
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
     */
    private void mergeBadgeLinkContainer(BadgeLinkContainer value) {
 // When nothing meaningful is stored yet (null or the default instance), value is stored directly.
 // Otherwise a builder seeded with the current message merges value in, so fields present in value
 // win and the rest are kept.
 if (badgeLinkContainer_ != null &&
        badgeLinkContainer_ != BadgeLinkContainer.getDefaultInstance()) {
      // buildPartial produces the merged message without an initialization check.
      badgeLinkContainer_ =
        BadgeLinkContainer.newBuilder(badgeLinkContainer_).mergeFrom(value).buildPartial();
    } else {
      badgeLinkContainer_ = value;
    }

        bitField0_ |= 0x00000001;
 }
    /**
     * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
     */
    private void clearBadgeLinkContainer() {  badgeLinkContainer_ = null;
        // The complement mask drops bit 0x1 only; the field itself was set back to null just
        // before.
        bitField0_ = (bitField0_ & ~0x00000001);
  }

    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Field 2 is emitted only when present, so an unset field contributes nothing to the
        // output.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(2, getBadgeLinkContainer());
        }
        // Unknown fields collected while parsing are written after the known field, so they are
        // preserved on re-serialization.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A cached size other than -1 is returned at once; the cache is only valid because a built
        // message is not mutated afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // For example, if the nested message serializes to 12 bytes, this adds 14: one byte
            // for tag 18, one byte for the length 12, and the 12 payload bytes.
            size += CodedOutputStream
                    .computeMessageSize(2, getBadgeLinkContainer());
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * All parseFrom overloads pass DEFAULT_INSTANCE to the runtime as the template for a fresh
     * instance, which the MERGE_FROM_STREAM case of dynamicMethod fills in.
     */
    public static BadgeContainer2 parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static BadgeContainer2 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BadgeContainer2 parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static BadgeContainer2 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BadgeContainer2 parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static BadgeContainer2 parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length before the message and reads only that many bytes, which allows
     * several messages back to back in one stream.
     */
    public static BadgeContainer2 parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BadgeContainer2 parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BadgeContainer2 parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static BadgeContainer2 parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Begins from the empty default instance, so the new builder has no field present.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BadgeContainer2 prototype) {
        // The prototype's present fields are merged into a fresh builder; the prototype is left
        // unchanged.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * Editable wrapper around a private message instance. Getters read the instance directly,
     * while each mutator first calls copyOnWrite so that messages previously returned by build
     * stay unchanged.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    BadgeContainer2, Builder>
            implements
            BadgeContainer2OrBuilder {
        // Construct using com.github.lordator.playstoreapi.BadgeContainer2.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
         */
        @Override
        public boolean hasBadgeLinkContainer() {
            return instance.hasBadgeLinkContainer();
        }
        /**
         * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
         */
        @Override
        public BadgeLinkContainer getBadgeLinkContainer() {
            return instance.getBadgeLinkContainer();
        }
        /**
         * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
         */
        public Builder setBadgeLinkContainer(BadgeLinkContainer value) {
            // copyOnWrite must come before the change, or the edit could reach a message that was
            // already built.
            copyOnWrite();
            instance.setBadgeLinkContainer(value);
            return this;
        }
        /**
         * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
         */
        public Builder setBadgeLinkContainer(
                BadgeLinkContainer.Builder builderForValue) {
            copyOnWrite();
            instance.setBadgeLinkContainer(builderForValue);
            return this;
        }
        /**
         * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
         */
        public Builder mergeBadgeLinkContainer(BadgeLinkContainer value) {
            copyOnWrite();
            instance.mergeBadgeLinkContainer(value);
            return this;
        }
        /**
         * <code>optional BadgeLinkContainer badgeLinkContainer = 2;</code>
         */
        public Builder clearBadgeLinkContainer() {
            // After this, hasBadgeLinkContainer is false and the getter returns the default
            // instance again.
            copyOnWrite();
            instance.clearBadgeLinkContainer();
            return this;
        }
    }
    /**
     * The lite runtime routes object creation, initialization checks, freezing, merging, parsing
     * and parser lookup through this one method. Which operation runs depends on method, with arg0
     * and arg1 carrying its inputs.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BadgeContainer2();
            }
            case IS_INITIALIZED: {
                // Any non-null result counts as initialized; the only field is optional, so this
                // always passes.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There are no repeated or map fields to make read-only, so nothing is done.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                BadgeContainer2 other = (BadgeContainer2) arg1;
                // The visitor combines this message with arg1. Only for the merge visitor are the
                // other message's presence bits OR-ed in, so a field present in either message
                // remains present.
                badgeLinkContainer_ = visitor.visitMessage(badgeLinkContainer_, other.badgeLinkContainer_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag of 0 signals the end of input and stops the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags other than 18 are stored as unknown fields. A false return,
                                // which happens for an end-group tag, stops the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 18 is field 2 with wire type 2 (length-delimited), because 2 <<
                            // 3 | 2 = 18.
                            case 18: {
                                BadgeLinkContainer.Builder subBuilder = null;
                                // When the field is already present, the newly read message is
                                // merged into the existing one instead of replacing it, so
                                // repeated occurrences in the stream accumulate.
                                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                    subBuilder = badgeLinkContainer_.toBuilder();
                                }
                                badgeLinkContainer_ = input.readMessage(BadgeLinkContainer.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(badgeLinkContainer_);
                                    badgeLinkContainer_ = subBuilder.buildPartial();
                                }

                                bitField0_ |= 0x00000001;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message is attached to the exception before wrapping, so
                    // the data read up to the error is not lost.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Plain I/O failures are converted to InvalidProtocolBufferException first, so
                    // both error paths carry the unfinished message in the same way.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // The stream case above has no return, so a finished parse falls through and returns
            // here.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile PARSER field and the class lock make sure only one parser is
                // created, even if several threads reach this point together.
                if (PARSER == null) {
                    synchronized (BadgeContainer2.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Only a MethodToInvoke value that none of the cases handles ends up here.
        throw new UnsupportedOperationException();
    }


    /**
     * Created and frozen once in the static block, then shared as the empty message, the parse
     * template and the starting point of every builder.
     */
    private static final BadgeContainer2 DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new BadgeContainer2();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static BadgeContainer2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BadgeContainer2> PARSER;

    public static Parser<BadgeContainer2> parser() {
        // Delegates to the GET_PARSER case, so the shared parser is created lazily on the first
        // call.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
