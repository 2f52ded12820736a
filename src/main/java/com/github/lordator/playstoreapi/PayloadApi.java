/*
 * Holds a protobuf-lite message whose only field is an optional UserProfileResponse under field
 * number 5, with its presence tracked by one bit in bitField0_. Changes go through Builder, which
 * copies its wrapped instance before each change and then calls the private setters. The static
 * parseFrom overloads pass DEFAULT_INSTANCE to the runtime, which calls dynamicMethod to create a
 * mutable instance and fill it in MERGE_FROM_STREAM. Serialization writes the field only when its
 * bit is set, then writes any unknown fields kept from parsing.
 */
package com.github.lordator.playstoreapi;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class PayloadApi extends GeneratedMessageLite<PayloadApi, PayloadApi.Builder> implements PayloadApiOrBuilder {
  private PayloadApi() {
  }

  /**
   * Presence flags. Bit value 1 means userProfileResponse_ has been assigned, and writeTo and
   * getSerializedSize test this bit rather than checking for null.
   */
  private int bitField0_;
  public static final int USERPROFILERESPONSE_FIELD_NUMBER = 5;
  private UserProfileResponse userProfileResponse_;

  public boolean hasUserProfileResponse() {
    return ((bitField0_ & 1) == 1);
  }

  /**
   * Never returns null, because an unset field reads as the shared default instance. Callers must
   * use hasUserProfileResponse to tell an unset field from an empty one.
   */
  public UserProfileResponse getUserProfileResponse() {
    return userProfileResponse_ == null ? UserProfileResponse.getDefaultInstance() : userProfileResponse_;
  }

  private void setUserProfileResponse(UserProfileResponse value) {
    if (value == null) {
      throw new NullPointerException();
    }
    userProfileResponse_ = value;
    bitField0_ |= 1;
  }

  private void setUserProfileResponse(
      UserProfileResponse.Builder builderForValue) {
    userProfileResponse_ = builderForValue.build();
    bitField0_ |= 1;
  }

  private void mergeUserProfileResponse(UserProfileResponse value) {
    // Merging into the default instance would only copy value, so the builder path runs only when
    // a real earlier value exists. That path combines the two field by field under protobuf merge
    // rules.
    if (userProfileResponse_ != null &&
        userProfileResponse_ != UserProfileResponse.getDefaultInstance()) {
      userProfileResponse_ =
        UserProfileResponse.newBuilder(userProfileResponse_).mergeFrom(value).buildPartial();
    } else {
      userProfileResponse_ = value;
    }
    bitField0_ |= 1;
  }

  /**
   * Setting the field back to null makes the getter return the default again, and clearing bit 1
   * stops the field from being written.
   */
  private void clearUserProfileResponse() {  userProfileResponse_ = null;
    bitField0_ = (bitField0_ & ~1);
  }

  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 1) == 1)) {
      // Because of the bit check, an explicitly set empty message is still written, while an unset
      // one is skipped.
      output.writeMessage(5, getUserProfileResponse());
    }
    // Fields read during parsing that this class does not know are written back unchanged, so a
    // parse-and-write round trip keeps them.
    unknownFields.writeTo(output);
  }

  public int getSerializedSize() {
    // -1 marks a size that has not been computed yet. The cached value stays valid because a built
    // message is not changed afterwards.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += CodedOutputStream
        .computeMessageSize(5, getUserProfileResponse());
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PayloadApi parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static PayloadApi parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PayloadApi parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static PayloadApi parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PayloadApi parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PayloadApi parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PayloadApi parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PayloadApi parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PayloadApi parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PayloadApi parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static PayloadApi.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static PayloadApi.Builder newBuilder(PayloadApi prototype) {
    // Starts from a fresh copy of the default and merges prototype into it. The result is a
    // builder whose content equals prototype, and prototype itself is not modified.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        PayloadApi, PayloadApi.Builder> implements
      PayloadApiOrBuilder {
    // Construct using PayloadApi.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public boolean hasUserProfileResponse() {
      return instance.hasUserProfileResponse();
    }

    public UserProfileResponse getUserProfileResponse() {
      return instance.getUserProfileResponse();
    }

    public Builder setUserProfileResponse(UserProfileResponse value) {
      // copyOnWrite gives this builder its own instance before the change, so messages already
      // returned by build() keep their values.
      copyOnWrite();
      instance.setUserProfileResponse(value);
      return this;
    }

    public Builder setUserProfileResponse(
        UserProfileResponse.Builder builderForValue) {
      copyOnWrite();
      instance.setUserProfileResponse(builderForValue);
      return this;
    }

    public Builder mergeUserProfileResponse(UserProfileResponse value) {
      copyOnWrite();
      instance.mergeUserProfileResponse(value);
      return this;
    }

    public Builder clearUserProfileResponse() {
      copyOnWrite();
      instance.clearUserProfileResponse();
      return this;
    }
  }
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PayloadApi();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        PayloadApi other = (PayloadApi) arg1;
        // The visitor decides how the two values combine. Presence bits are ORed only for a merge,
        // so a field set in either message ends up set.
        userProfileResponse_ = visitor.visitMessage(userProfileResponse_, other.userProfileResponse_);
        if (visitor == MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag packs the field number and wire type as (number << 3) | type. A tag of 0 means
            // the input has ended.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // parseUnknownField keeps unrecognized fields for later writing. It returns false
                // on an end-group tag, which ends this message.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              // 42 is field 5 with wire type 2 (5 << 3 | 2 = 42), the length-delimited encoding of
              // a nested message.
              case 42: {
                UserProfileResponse.Builder subBuilder = null;
                // If the field already appeared earlier in the stream, the new occurrence is
                // merged into the old one instead of replacing it, as protobuf requires for
                // repeated occurrences of a singular message field.
                if (((bitField0_ & 1) == 1)) {
                  subBuilder = userProfileResponse_.toBuilder();
                }
                userProfileResponse_ = input.readMessage(UserProfileResponse.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(userProfileResponse_);
                  userProfileResponse_ = subBuilder.buildPartial();
                }
                bitField0_ |= 1;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped in a
            // RuntimeException, with the partly filled message attached to the cause.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // The merge case has no return, so when its loop ends, control falls into this case and the
      // call returns the default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. The volatile PARSER lets threads skip the lock once it is set,
        // and the second check inside the lock stops two threads from each creating a parser.
        if (PARSER == null) {
          synchronized (PayloadApi.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  private static final PayloadApi DEFAULT_INSTANCE = new PayloadApi();

  static {
    // Freezing the shared default lets getters, builders and parse calls hand it out without any
    // caller being able to change it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static PayloadApi getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<PayloadApi> PARSER;

  public static Parser<PayloadApi> parser() {
    // Goes through getParserForType, which reaches the GET_PARSER case above and so returns the
    // lazily created shared parser.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
