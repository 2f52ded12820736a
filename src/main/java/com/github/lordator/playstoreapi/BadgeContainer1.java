/*
 * Holds one optional nested message, field 1 of type BadgeContainer2, for the protobuf lite
 * runtime, and converts it to and from the wire format. A presence bit in bitField0_ records
 * whether the field was set. The private setters, merge and clear keep that bit in step with the
 * field, and writeTo, getSerializedSize and the stream parser in dynamicMethod read the bit to
 * decide whether to emit or merge the field. The public Builder wraps a private instance and calls
 * copyOnWrite before each change. Parsing goes through a lazily created PARSER built from the
 * immutable DEFAULT_INSTANCE.
 */
package com.github.lordator.playstoreapi;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class BadgeContainer1 extends
        GeneratedMessageLite<BadgeContainer1, BadgeContainer1.Builder> implements
        BadgeContainer1OrBuilder {
    /**
     * Private, so instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE case of
     * dynamicMethod, or the parsers and builders built on them.
     */
    private BadgeContainer1() {}
    /**
     * Presence flags: bit 0x1 is set whenever badgeContainer2_ is assigned through a setter, a
     * merge or parsing, and it is cleared by clearBadgeContainer2.
     */
    private int bitField0_;
    public static final int BADGECONTAINER2_FIELD_NUMBER = 1;
    /**
     * Null until set; readers go through getBadgeContainer2, which substitutes the default
     * instance, so callers of the getter never receive null.
     */
    private BadgeContainer2 badgeContainer2_;
    /**
     * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
     */
    public boolean hasBadgeContainer2() {
        // Tests the presence bit rather than the field, so a field explicitly set to an empty
        // message still reports true.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
     */
    public BadgeContainer2 getBadgeContainer2() {
        return badgeContainer2_ == null ? BadgeContainer2.getDefaultInstance() : badgeContainer2_;
    }
    /**
     * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
     */
    private void setBadgeContainer2(BadgeContainer2 value) { if (value == null) { throw new NullPointerException(); }
  // Null is rejected above before anything changes, so the presence bit is never set without a
  // value.
  badgeContainer2_ = value;
  bitField0_ |= 0x00000001;
 }
    /**
     * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
     */
    private void setBadgeContainer2(BadgeContainer2.Builder builderForValue) {
            // Builds the sub-builder's current state into a message, so later changes to that
            // builder do not reach this field.
            badgeContainer2_ = builderForValue.build();
        
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
     */
    private void mergeBadgeContainer2(BadgeContainer2 value) {
 // With no prior value, or only the default instance, the incoming message is taken as it is.
 // Otherwise the two are combined through a builder, so fields present in value take precedence
 // while the others from the current message survive.
 if (badgeContainer2_ != null &&
        badgeContainer2_ != BadgeContainer2.getDefaultInstance()) {
      // buildPartial returns the merged result without running an initialization check.
      badgeContainer2_ =
        BadgeContainer2.newBuilder(badgeContainer2_).mergeFrom(value).buildPartial();
    } else {
      badgeContainer2_ = value;
    }

        bitField0_ |= 0x00000001;
 }
    /**
     * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
     */
    private void clearBadgeContainer2() {  badgeContainer2_ = null;
        // Clears only bit 0x1 by masking with its complement, leaving any other bits untouched.
        bitField0_ = (bitField0_ & ~0x00000001);
  }

    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Field 1 is written only when its presence bit is set, so an unset field adds no bytes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, getBadgeContainer2());
        }
        // Unknown fields kept from parsing are written back after the known field, so they survive
        // a parse and write round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until it is first computed, and the cached value is
        // returned after that; this relies on the message not changing once built.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // For example, if the nested message serializes to 5 bytes, this adds 7: one byte for
            // tag 10, one byte for the length 5, and the 5 payload bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, getBadgeContainer2());
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the runtime as the template for a new
     * mutable instance, which the MERGE_FROM_STREAM case of dynamicMethod then fills.
     */
    public static BadgeContainer1 parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static BadgeContainer1 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BadgeContainer1 parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static BadgeContainer1 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BadgeContainer1 parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static BadgeContainer1 parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then only that many bytes as one message, so several
     * messages can follow each other in one stream.
     */
    public static BadgeContainer1 parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BadgeContainer1 parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BadgeContainer1 parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static BadgeContainer1 parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the empty default instance, so a new builder has no field set.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BadgeContainer1 prototype) {
        // Copies the prototype's set fields into a fresh builder; the prototype itself stays
        // unchanged.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * Mutable front for building a message. Reads pass straight to the wrapped instance, and each
     * mutator calls copyOnWrite first so that a message already returned from build is not changed
     * afterwards.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    BadgeContainer1, Builder>
            implements
            BadgeContainer1OrBuilder {
        // Construct using com.github.lordator.playstoreapi.BadgeContainer1.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
         */
        @Override
        public boolean hasBadgeContainer2() {
            return instance.hasBadgeContainer2();
        }
        /**
         * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
         */
        @Override
        public BadgeContainer2 getBadgeContainer2() {
            return instance.getBadgeContainer2();
        }
        /**
         * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
         */
        public Builder setBadgeContainer2(BadgeContainer2 value) {
            copyOnWrite();
            instance.setBadgeContainer2(value);
            return this;
        }
        /**
         * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
         */
        public Builder setBadgeContainer2(
                BadgeContainer2.Builder builderForValue) {
            copyOnWrite();
            instance.setBadgeContainer2(builderForValue);
            return this;
        }
        /**
         * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
         */
        public Builder mergeBadgeContainer2(BadgeContainer2 value) {
            copyOnWrite();
            instance.mergeBadgeContainer2(value);
            return this;
        }
        /**
         * <code>optional BadgeContainer2 badgeContainer2 = 1;</code>
         */
        public Builder clearBadgeContainer2() {
            // Resets both the value and its presence bit, so hasBadgeContainer2 returns false
            // afterwards.
            copyOnWrite();
            instance.clearBadgeContainer2();
            return this;
        }
    }
    /**
     * The single entry point the lite runtime calls for instance creation, initialization checks,
     * freezing, merging, parsing and parser lookup. The method argument selects the case, and arg0
     * and arg1 carry that case's inputs.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BadgeContainer1();
            }
            case IS_INITIALIZED: {
                // A non-null answer means initialized. The only field is optional, so every
                // instance passes.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // With no repeated or map fields there is nothing to freeze.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                BadgeContainer1 other = (BadgeContainer1) arg1;
                // arg1 is the other message. With the merge visitor, the presence bits are OR-ed,
                // so a field set in either message stays set afterwards.
                badgeContainer2_ = visitor.visitMessage(badgeContainer2_, other.badgeContainer2_);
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
                        // readTag returns 0 at the end of input, which ends the loop below.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognised tags are kept as unknown fields; a false result, as
                                // for an end-group tag, stops the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (length-delimited), because 1 <<
                            // 3 | 2 = 10.
                            case 10: {
                                BadgeContainer2.Builder subBuilder = null;
                                // If the field already holds a value, a repeated occurrence in the
                                // stream is merged into it rather than replacing it.
                                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                    subBuilder = badgeContainer2_.toBuilder();
                                }
                                badgeContainer2_ = input.readMessage(BadgeContainer2.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(badgeContainer2_);
                                    badgeContainer2_ = subBuilder.buildPartial();
                                }

                                bitField0_ |= 0x00000001;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are wrapped in RuntimeException with this partly filled message
                    // attached, so what was read before the failure can be recovered.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Other I/O errors are first turned into InvalidProtocolBufferException, so
                    // both error paths carry the unfinished message the same way.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // Also reached when MERGE_FROM_STREAM finishes, since that case has no return and
            // falls through to here.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class, together with the volatile PARSER field,
                // creates the parser once even when several threads make the first call at the
                // same time.
                if (PARSER == null) {
                    synchronized (BadgeContainer1.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Reached only for a MethodToInvoke value not handled above.
        throw new UnsupportedOperationException();
    }


    /**
     * Built once in the static block and then made immutable. It serves as the empty message, the
     * parse template and the base for new builders.
     */
    private static final BadgeContainer1 DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new BadgeContainer1();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static BadgeContainer1 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BadgeContainer1> PARSER;

    public static Parser<BadgeContainer1> parser() {
        // Goes through the GET_PARSER case of dynamicMethod, so the shared PARSER is created on
        // first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
