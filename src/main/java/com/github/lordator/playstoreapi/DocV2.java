/*
 * Holds one document record as an immutable protocol buffer message built on the lite runtime. It
 * has twenty-four optional fields, whose presence is tracked in one int bit mask, and three
 * repeated lists: offers, images and nested child documents of this same type. Callers read
 * instances through public getters. All mutation goes through the nested Builder, which copies its
 * working instance on write and then calls the private setters here. The parseFrom entry points
 * drive the tag loop in dynamicMethod to turn bytes into an instance, and writeTo and
 * getSerializedSize turn an instance back into bytes in ascending field-number order. One frozen
 * default instance is the prototype for parsing, for new builders and for unset message fields.
 */
package com.github.lordator.playstoreapi;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Final message class. It is parameterized with itself and its Builder so that the library's parse
 * and builder helpers return DocV2 types. It shares the read-only DocV2OrBuilder interface with
 * Builder, so code that only reads can accept either a built message or a builder in progress.
 */
public final class DocV2 extends
        GeneratedMessageLite<
                DocV2, DocV2.Builder> implements
        // @@protoc_insertion_point(message_implements:DocV2)
        DocV2OrBuilder {
    /**
     * Private so that instances come only from the static default, from NEW_MUTABLE_INSTANCE in
     * dynamicMethod, or from parsing. Every string field starts as the empty string and every list
     * starts as the shared empty list, so string and list getters never return null. Message-typed
     * fields are left null on purpose: their getters substitute the type's default instance, and
     * the presence bit, not nullness, answers the has-methods.
     */
    private DocV2() {
        docid_ = "";
        backendDocid_ = "";
        title_ = "";
        creator_ = "";
        descriptionHtml_ = "";
        offer_ = emptyProtobufList();
        image_ = emptyProtobufList();
        child_ = emptyProtobufList();
        detailsUrl_ = "";
        shareUrl_ = "";
        reviewsUrl_ = "";
        backendUrl_ = "";
        purchaseDetailsUrl_ = "";
        subtitle_ = "";
        descriptionShort_ = "";
        reviewSnippetsUrl_ = "";
        reviewQuestionsUrl_ = "";
    }
    /**
     * Presence mask for the twenty-four non-repeated fields. Bits follow declaration order, not
     * field numbers. For example, availability is field 9 but uses 0x80, the eighth bit, because
     * the repeated offer field 8 takes no bit, and reviewQuestionsUrl is field 34 but uses
     * 0x800000, the twenty-fourth bit. The upper eight bits are unused. Repeated fields report
     * presence only through their list size.
     */
    private int bitField0_;
    /**
     * Field numbers are what appear on the wire. A tag is the field number shifted left three
     * bits, ORed with the wire type. So docid, a length-delimited string (wire type 2), arrives as
     * tag (1<<3)|2 = 10, which is the case the parser loop matches.
     */
    public static final int DOCID_FIELD_NUMBER = 1;
    /**
     * Never null: it starts as the empty string, and both setters reject null before assigning.
     * The value alone cannot tell unset from explicitly empty; only bit 0x1 can.
     */
    private java.lang.String docid_;
    /**
     * <code>optional string docid = 1;</code>
     */
    @java.lang.Override
    public boolean hasDocid() {
        // Tests bit 0x1. It is true after any set call, even one that sets the empty string, and
        // false again after clearDocid. writeTo uses the same test, so an explicitly set empty
        // docid is still serialized.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional string docid = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getDocid() {
        // Returns the stored string directly. An unset field and a field set to the empty string
        // give the same result here, so callers that care must ask hasDocid first.
        return docid_;
    }
    /**
     * <code>optional string docid = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getDocidBytes() {
        // Encodes the stored String into a new UTF-8 ByteString on every call. The cost grows with
        // the string length and is paid again on each call, because the bytes are not cached.
        return com.google.protobuf.ByteString.copyFromUtf8(docid_);
    }
    /**
     * <code>optional string docid = 1;</code>
     */
    private void setDocid(
            java.lang.String value) {
        // The null check comes before the bit is touched, so a rejected call leaves both the value
        // and the presence bit as they were.
        if (value == null) {
            throw new NullPointerException();
        }
        // Marks the field present. Every setter for an optional field sets its bit in the same
        // call as the value, so has-methods and writeTo never see a value without its bit.
        bitField0_ |= 0x00000001;
        docid_ = value;
    }
    /**
     * <code>optional string docid = 1;</code>
     */
    private void clearDocid() {
        // Drops bit 0x1 and copies the value back from the frozen default instance. The cleared
        // field then equals the default exactly, and getDocid returns the same result as on a
        // fresh message.
        bitField0_ = (bitField0_ & ~0x00000001);
        docid_ = getDefaultInstance().getDocid();
    }
    /**
     * <code>optional string docid = 1;</code>
     */
    private void setDocidBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        // Stores the decoded text, not the bytes. No check is made here that the input is
        // well-formed UTF-8; the conversion is left entirely to ByteString.toStringUtf8.
        docid_ = value.toStringUtf8();
    }

    /**
     * Field 2 as a string uses wire type 2, so it arrives as tag (2<<3)|2 = 18. Its presence bit
     * is 0x2.
     */
    public static final int BACKENDDOCID_FIELD_NUMBER = 2;
    private java.lang.String backendDocid_;
    /**
     * <code>optional string backendDocid = 2;</code>
     */
    @java.lang.Override
    public boolean hasBackendDocid() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string backendDocid = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getBackendDocid() {
        return backendDocid_;
    }
    /**
     * <code>optional string backendDocid = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getBackendDocidBytes() {
        // Like the other byte getters, this re-encodes backendDocid_ on each call rather than
        // keeping a byte form.
        return com.google.protobuf.ByteString.copyFromUtf8(backendDocid_);
    }
    /**
     * <code>optional string backendDocid = 2;</code>
     */
    private void setBackendDocid(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Sets bit 0x2, the second bit, matching backendDocid's second place among the
        // non-repeated fields.
        bitField0_ |= 0x00000002;
        backendDocid_ = value;
    }
    /**
     * <code>optional string backendDocid = 2;</code>
     */
    private void clearBackendDocid() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Restores the default's value, so a cleared message compares and serializes like one that
        // never had backendDocid set.
        backendDocid_ = getDefaultInstance().getBackendDocid();
    }
    /**
     * <code>optional string backendDocid = 2;</code>
     */
    private void setBackendDocidBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        backendDocid_ = value.toStringUtf8();
    }

    /**
     * Field 3 is an int32 sent as a varint (wire type 0), so its tag is (3<<3)|0 = 24. Its
     * presence bit is 0x4.
     */
    public static final int DOCTYPE_FIELD_NUMBER = 3;
    /**
     * Primitive field with no null state. Zero is both the initial value and the value after
     * clear, so hasDocType is the only way to tell a stored zero from an absent one.
     */
    private int docType_;
    /**
     * <code>optional int32 docType = 3;</code>
     */
    @java.lang.Override
    public boolean hasDocType() {
        // Bit 0x4 answers presence. A docType explicitly set to 0 reports true here and is written
        // by writeTo, while an unset one is skipped.
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional int32 docType = 3;</code>
     */
    @java.lang.Override
    public int getDocType() {
        // Returns 0 when unset. The raw field is read directly because ints need no
        // default-instance fallback.
        return docType_;
    }
    /**
     * <code>optional int32 docType = 3;</code>
     */
    private void setDocType(int value) {
        // Any int is accepted, including negatives. With int32 varint encoding, a negative value
        // takes ten bytes on the wire, against one byte for values 0 through 127.
        bitField0_ |= 0x00000004;
        docType_ = value;
    }
    /**
     * <code>optional int32 docType = 3;</code>
     */
    private void clearDocType() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Resets to the literal 0 rather than reading the default instance, since the primitive
        // default is fixed.
        docType_ = 0;
    }

    /**
     * Field 4, an int32 varint, gives tag (4<<3)|0 = 32 and presence bit 0x8.
     */
    public static final int BACKENDID_FIELD_NUMBER = 4;
    private int backendId_;
    /**
     * <code>optional int32 backendId = 4;</code>
     */
    @java.lang.Override
    public boolean hasBackendId() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional int32 backendId = 4;</code>
     */
    @java.lang.Override
    public int getBackendId() {
        return backendId_;
    }
    /**
     * <code>optional int32 backendId = 4;</code>
     */
    private void setBackendId(int value) {
        bitField0_ |= 0x00000008;
        // Sets bit 0x8 together with the value. The order of the two steps within this call does
        // not matter because nothing can observe the message in between.
        backendId_ = value;
    }
    /**
     * <code>optional int32 backendId = 4;</code>
     */
    private void clearBackendId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Clears bit 0x8 and zeroes the value, so getSerializedSize and writeTo both skip
        // backendId afterwards.
        backendId_ = 0;
    }

    /**
     * Field 5 as a string arrives as tag (5<<3)|2 = 42. Its presence bit is 0x10.
     */
    public static final int TITLE_FIELD_NUMBER = 5;
    private java.lang.String title_;
    /**
     * <code>optional string title = 5;</code>
     */
    @java.lang.Override
    public boolean hasTitle() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional string title = 5;</code>
     */
    @java.lang.Override
    public java.lang.String getTitle() {
        return title_;
    }
    /**
     * <code>optional string title = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getTitleBytes() {
        // Builds a fresh UTF-8 ByteString from title_ on each call. For a three-character ASCII
        // title that is three bytes.
        return com.google.protobuf.ByteString.copyFromUtf8(title_);
    }
    /**
     * <code>optional string title = 5;</code>
     */
    private void setTitle(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Sets bit 0x10 only after the null check has passed.
        bitField0_ |= 0x00000010;
        title_ = value;
    }
    /**
     * <code>optional string title = 5;</code>
     */
    private void clearTitle() {
        bitField0_ = (bitField0_ & ~0x00000010);
        // Falls back to the default instance's title, which is the empty string set by the private
        // constructor.
        title_ = getDefaultInstance().getTitle();
    }
    /**
     * <code>optional string title = 5;</code>
     */
    private void setTitleBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        title_ = value.toStringUtf8();
    }

    /**
     * Field 6 as a string is tag (6<<3)|2 = 50, with presence bit 0x20.
     */
    public static final int CREATOR_FIELD_NUMBER = 6;
    private java.lang.String creator_;
    /**
     * <code>optional string creator = 6;</code>
     */
    @java.lang.Override
    public boolean hasCreator() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string creator = 6;</code>
     */
    @java.lang.Override
    public java.lang.String getCreator() {
        return creator_;
    }
    /**
     * <code>optional string creator = 6;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getCreatorBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(creator_);
    }
    /**
     * <code>optional string creator = 6;</code>
     */
    private void setCreator(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        // Stores the caller's String as given. Strings are immutable in Java, so later use of the
        // caller's reference cannot alter this field.
        creator_ = value;
    }
    /**
     * <code>optional string creator = 6;</code>
     */
    private void clearCreator() {
        bitField0_ = (bitField0_ & ~0x00000020);
        creator_ = getDefaultInstance().getCreator();
    }
    /**
     * <code>optional string creator = 6;</code>
     */
    private void setCreatorBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        // Converts the byte form to a String once at set time. Later getCreatorBytes calls then
        // encode it back.
        creator_ = value.toStringUtf8();
    }

    /**
     * Field 7 as a string is tag (7<<3)|2 = 58, with presence bit 0x40. This is the last bit
     * before the first message-typed field.
     */
    public static final int DESCRIPTIONHTML_FIELD_NUMBER = 7;
    private java.lang.String descriptionHtml_;
    /**
     * <code>optional string descriptionHtml = 7;</code>
     */
    @java.lang.Override
    public boolean hasDescriptionHtml() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional string descriptionHtml = 7;</code>
     */
    @java.lang.Override
    public java.lang.String getDescriptionHtml() {
        return descriptionHtml_;
    }
    /**
     * <code>optional string descriptionHtml = 7;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getDescriptionHtmlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(descriptionHtml_);
    }
    /**
     * <code>optional string descriptionHtml = 7;</code>
     */
    private void setDescriptionHtml(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        // Assigns the HTML text verbatim. Nothing here parses, trims or escapes it.
        descriptionHtml_ = value;
    }
    /**
     * <code>optional string descriptionHtml = 7;</code>
     */
    private void clearDescriptionHtml() {
        bitField0_ = (bitField0_ & ~0x00000040);
        descriptionHtml_ = getDefaultInstance().getDescriptionHtml();
    }
    /**
     * <code>optional string descriptionHtml = 7;</code>
     */
    private void setDescriptionHtmlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        descriptionHtml_ = value.toStringUtf8();
    }

    /**
     * Repeated message field 8. Each element travels as its own length-delimited record with tag
     * (8<<3)|2 = 66, and repeated fields take no bit in bitField0_.
     */
    public static final int OFFER_FIELD_NUMBER = 8;
    /**
     * Starts as the shared empty list and is replaced by a private mutable copy on the first
     * write. MAKE_IMMUTABLE freezes it when a message is built, so a built message exposes an
     * unchangeable list.
     */
    private com.google.protobuf.Internal.ProtobufList<Offer> offer_;
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    @java.lang.Override
    public java.util.List<Offer> getOfferList() {
        // Hands out the internal list itself, not a copy. On a built message that list has been
        // frozen, so callers cannot alter the message through it.
        return offer_;
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    public java.util.List<? extends OfferOrBuilder>
            getOfferOrBuilderList() {
        // Returns the same list object as getOfferList, seen through a wildcard type so that it
        // fits the read interface.
        return offer_;
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    @java.lang.Override
    public int getOfferCount() {
        // Offers have no presence bit; a count of zero is how absence shows for this field.
        return offer_.size();
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    @java.lang.Override
    public Offer getOffer(int index) {
        // Plain list access. An index outside 0 to size minus 1 throws IndexOutOfBoundsException
        // under the List contract.
        return offer_.get(index);
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    public OfferOrBuilder getOfferOrBuilder(
            int index) {
        return offer_.get(index);
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void ensureOfferIsMutable() {
        // A list is not modifiable when it is the shared empty list or when a build has frozen it.
        // In either case a new mutable list with the same elements takes its place, so any other
        // holder of the old list never sees the change.
        if (!offer_.isModifiable()) {
            offer_ = GeneratedMessageLite.mutableCopy(offer_);
        }
    }

    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void setOffer(
            int index, Offer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The mutable copy is made only after the null check, so a rejected null never causes a
        // needless copy.
        ensureOfferIsMutable();
        offer_.set(index, value);
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void setOffer(
            int index, Offer.Builder builderForValue) {
        ensureOfferIsMutable();
        // The builder is turned into a finished Offer at call time. What is stored is the result
        // of build(), not the builder.
        offer_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void addOffer(Offer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureOfferIsMutable();
        // Appends at the end. After three adds the offers sit at indexes 0, 1 and 2 in call order,
        // and writeTo emits them in that order.
        offer_.add(value);
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void addOffer(
            int index, Offer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureOfferIsMutable();
        // Inserts before the element now at index and shifts later ones right. An index equal to
        // the current size appends, and anything larger throws.
        offer_.add(index, value);
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void addOffer(
            Offer.Builder builderForValue) {
        ensureOfferIsMutable();
        offer_.add(builderForValue.build());
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void addOffer(
            int index, Offer.Builder builderForValue) {
        ensureOfferIsMutable();
        offer_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void addAllOffer(
            java.lang.Iterable<? extends Offer> values) {
        ensureOfferIsMutable();
        // Appends every element of values in iteration order after the current offers. It uses the
        // library helper instead of a loop of addOffer calls.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, offer_);
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void clearOffer() {
        // Reassigns the shared empty list instead of clearing in place, so a list handed out
        // before the clear keeps its elements.
        offer_ = emptyProtobufList();
    }
    /**
     * <code>repeated .Offer offer = 8;</code>
     */
    private void removeOffer(
            int index) {
        ensureOfferIsMutable();
        // Removes the element at index and shifts later ones left by one, so the offer formerly at
        // index+1 now sits at index.
        offer_.remove(index);
    }

    /**
     * Field 9, a nested message, is tag (9<<3)|2 = 74 and uses presence bit 0x80. The offer field
     * before it takes no bit, which is why this is the eighth bit rather than the ninth.
     */
    public static final int AVAILABILITY_FIELD_NUMBER = 9;
    /**
     * Null while unset. The getter never exposes that null, and the presence bit, not nullness,
     * drives hasAvailability.
     */
    private Availability availability_;
    /**
     * <code>optional .Availability availability = 9;</code>
     */
    @java.lang.Override
    public boolean hasAvailability() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional .Availability availability = 9;</code>
     */
    @java.lang.Override
    public Availability getAvailability() {
        // Substitutes the type's shared default instance for null, so callers can chain getters
        // without null checks even when the field is absent.
        return availability_ == null ? Availability.getDefaultInstance() : availability_;
    }
    /**
     * <code>optional .Availability availability = 9;</code>
     */
    private void setAvailability(Availability value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Stores the reference itself. The bit is set right after, inside the same call.
        availability_ = value;
        bitField0_ |= 0x00000080;
    }
    /**
     * <code>optional .Availability availability = 9;</code>
     */
    private void setAvailability(
            Availability.Builder builderForValue) {
        // Builds the given builder immediately, so later changes to that builder do not reach this
        // field.
        availability_ = builderForValue.build();
        bitField0_ |= 0x00000080;
    }
    /**
     * <code>optional .Availability availability = 9;</code>
     */
    private void mergeAvailability(Availability value) {
        // Two cases. If a real value is already stored, the incoming message is merged into it
        // field by field. If nothing, or only the shared default, is stored, the incoming message
        // is taken as is. Testing for the default as well as null skips a needless builder
        // round-trip when the existing value is empty anyway.
        if (availability_ != null &&
                availability_ != Availability.getDefaultInstance()) {
            // Copies the current value into a builder, overlays value's set fields, and finishes
            // with buildPartial, which skips the required-field check. For example, if the stored
            // value has field a set and value has field b set, the result has both; a scalar set
            // in both ends with value's.
            availability_ =
                    Availability.newBuilder(availability_).mergeFrom(value).buildPartial();
        } else {
            availability_ = value;
        }
        // Runs after both branches, so after any merge the field counts as present even if value
        // was itself empty.
        bitField0_ |= 0x00000080;
    }
    /**
     * <code>optional .Availability availability = 9;</code>
     */
    private void clearAvailability() {
        // Dropping the reference returns getAvailability to the shared default. The bit is cleared
        // right after so that hasAvailability and writeTo agree.
        availability_ = null;
        bitField0_ = (bitField0_ & ~0x00000080);
    }

    /**
     * Repeated message field 10, tag (10<<3)|2 = 82. Like offers, it has no presence bit, and
     * every element is written as a separate record.
     */
    public static final int IMAGE_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.ProtobufList<Image> image_;
    /**
     * <code>repeated .Image image = 10;</code>
     */
    @java.lang.Override
    public java.util.List<Image> getImageList() {
        // Returns the backing list directly. It is frozen on built messages, so outside code
        // cannot change it.
        return image_;
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    public java.util.List<? extends ImageOrBuilder>
            getImageOrBuilderList() {
        return image_;
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    @java.lang.Override
    public int getImageCount() {
        // An empty image list means the field is absent. Nothing else records its presence.
        return image_.size();
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    @java.lang.Override
    public Image getImage(int index) {
        return image_.get(index);
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    public ImageOrBuilder getImageOrBuilder(
            int index) {
        return image_.get(index);
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void ensureImageIsMutable() {
        if (!image_.isModifiable()) {
            // Replaces a frozen or shared list with a private copy before the first change,
            // leaving the old list intact for anyone still holding it.
            image_ = GeneratedMessageLite.mutableCopy(image_);
        }
    }

    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void setImage(
            int index, Image value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureImageIsMutable();
        image_.set(index, value);
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void setImage(
            int index, Image.Builder builderForValue) {
        ensureImageIsMutable();
        // Turns the builder into an Image at call time and overwrites the element at index. A bad
        // index throws as in List.set.
        image_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void addImage(Image value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureImageIsMutable();
        image_.add(value);
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void addImage(
            int index, Image value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureImageIsMutable();
        // Inserts at index, shifting the images after it right by one. The index may equal the
        // size, which appends.
        image_.add(index, value);
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void addImage(
            Image.Builder builderForValue) {
        ensureImageIsMutable();
        image_.add(builderForValue.build());
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void addImage(
            int index, Image.Builder builderForValue) {
        ensureImageIsMutable();
        image_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void addAllImage(
            java.lang.Iterable<? extends Image> values) {
        ensureImageIsMutable();
        // Appends the given images in iteration order to whatever images are already present.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, image_);
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void clearImage() {
        // Points back at the shared empty list; the previous list object is not emptied.
        image_ = emptyProtobufList();
    }
    /**
     * <code>repeated .Image image = 10;</code>
     */
    private void removeImage(
            int index) {
        ensureImageIsMutable();
        // Removes one image. Indexes after it drop by one.
        image_.remove(index);
    }

    /**
     * Repeated field 11 whose elements are DocV2 messages themselves, so documents nest into a
     * tree. Each child arrives under tag (11<<3)|2 = 90 and is parsed with this class's own
     * parser.
     */
    public static final int CHILD_FIELD_NUMBER = 11;
    private com.google.protobuf.Internal.ProtobufList<DocV2> child_;
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    @java.lang.Override
    public java.util.List<DocV2> getChildList() {
        // The child list of a built message is frozen by MAKE_IMMUTABLE, so the tree of a built
        // message cannot be rearranged through this getter.
        return child_;
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    public java.util.List<? extends DocV2OrBuilder>
            getChildOrBuilderList() {
        return child_;
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    @java.lang.Override
    public int getChildCount() {
        // Counts only direct children. Grandchildren stay inside each child's own list.
        return child_.size();
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    @java.lang.Override
    public DocV2 getChild(int index) {
        return child_.get(index);
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    public DocV2OrBuilder getChildOrBuilder(
            int index) {
        return child_.get(index);
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void ensureChildIsMutable() {
        if (!child_.isModifiable()) {
            // Copies the list when it is frozen or shared, so that adding a child here never
            // affects another document that shares the old list.
            child_ = GeneratedMessageLite.mutableCopy(child_);
        }
    }

    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void setChild(
            int index, DocV2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureChildIsMutable();
        child_.set(index, value);
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void setChild(
            int index, DocV2.Builder builderForValue) {
        ensureChildIsMutable();
        // Builds the child builder before storing it, so the child stored is a finished message,
        // fixed at this moment.
        child_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void addChild(DocV2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureChildIsMutable();
        // Appends one child document after the existing ones. Nothing here checks whether the same
        // instance is already in the list, so duplicates are kept.
        child_.add(value);
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void addChild(
            int index, DocV2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureChildIsMutable();
        // Inserts a child at index, moving later children one place right.
        child_.add(index, value);
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void addChild(
            DocV2.Builder builderForValue) {
        ensureChildIsMutable();
        child_.add(builderForValue.build());
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void addChild(
            int index, DocV2.Builder builderForValue) {
        ensureChildIsMutable();
        child_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void addAllChild(
            java.lang.Iterable<? extends DocV2> values) {
        ensureChildIsMutable();
        // Appends the given documents in order. Each keeps its own nested children.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, child_);
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void clearChild() {
        // Resets to the shared empty list; previously exposed child lists are left unchanged.
        child_ = emptyProtobufList();
    }
    /**
     * <code>repeated .DocV2 child = 11;</code>
     */
    private void removeChild(
            int index) {
        ensureChildIsMutable();
        // Removes the child at index together with its whole subtree.
        child_.remove(index);
    }

    /**
     * Field 12, a nested message, is tag (12<<3)|2 = 98 with presence bit 0x100.
     */
    public static final int CONTAINERMETADATA_FIELD_NUMBER = 12;
    private ContainerMetadata containerMetadata_;
    /**
     * <code>optional .ContainerMetadata containerMetadata = 12;</code>
     */
    @java.lang.Override
    public boolean hasContainerMetadata() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional .ContainerMetadata containerMetadata = 12;</code>
     */
    @java.lang.Override
    public ContainerMetadata getContainerMetadata() {
        // Never null: it falls back to the type's default instance while the field is unset or
        // cleared.
        return containerMetadata_ == null ? ContainerMetadata.getDefaultInstance() : containerMetadata_;
    }
    /**
     * <code>optional .ContainerMetadata containerMetadata = 12;</code>
     */
    private void setContainerMetadata(ContainerMetadata value) {
        if (value == null) {
            throw new NullPointerException();
        }
        containerMetadata_ = value;
        // Marks bit 0x100 after storing the value; the null check above keeps the bit and the
        // reference in step.
        bitField0_ |= 0x00000100;
    }
    /**
     * <code>optional .ContainerMetadata containerMetadata = 12;</code>
     */
    private void setContainerMetadata(
            ContainerMetadata.Builder builderForValue) {
        containerMetadata_ = builderForValue.build();
        bitField0_ |= 0x00000100;
    }
    /**
     * <code>optional .ContainerMetadata containerMetadata = 12;</code>
     */
    private void mergeContainerMetadata(ContainerMetadata value) {
        // Merges into a real existing value, or adopts the incoming value when the field is empty
        // or holds only the shared default.
        if (containerMetadata_ != null &&
                containerMetadata_ != ContainerMetadata.getDefaultInstance()) {
            containerMetadata_ =
                    ContainerMetadata.newBuilder(containerMetadata_).mergeFrom(value).buildPartial();
        } else {
            containerMetadata_ = value;
        }
        // The field is present after any merge, whichever branch ran.
        bitField0_ |= 0x00000100;
    }
    /**
     * <code>optional .ContainerMetadata containerMetadata = 12;</code>
     */
    private void clearContainerMetadata() {
        containerMetadata_ = null;
        // Returns the field to its unset state: null reference and bit 0x100 off.
        bitField0_ = (bitField0_ & ~0x00000100);
    }

    /**
     * Field 13, a nested message, is tag (13<<3)|2 = 106 with presence bit 0x200.
     */
    public static final int DETAILS_FIELD_NUMBER = 13;
    private DocumentDetails details_;
    /**
     * <code>optional .DocumentDetails details = 13;</code>
     */
    @java.lang.Override
    public boolean hasDetails() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional .DocumentDetails details = 13;</code>
     */
    @java.lang.Override
    public DocumentDetails getDetails() {
        // Hands back the shared default when unset, so reading details of a bare document gives an
        // empty message rather than null.
        return details_ == null ? DocumentDetails.getDefaultInstance() : details_;
    }
    /**
     * <code>optional .DocumentDetails details = 13;</code>
     */
    private void setDetails(DocumentDetails value) {
        if (value == null) {
            throw new NullPointerException();
        }
        details_ = value;
        // Bit 0x200 is set with the value. writeTo emits the details record only when this bit is
        // on.
        bitField0_ |= 0x00000200;
    }
    /**
     * <code>optional .DocumentDetails details = 13;</code>
     */
    private void setDetails(
            DocumentDetails.Builder builderForValue) {
        details_ = builderForValue.build();
        bitField0_ |= 0x00000200;
    }
    /**
     * <code>optional .DocumentDetails details = 13;</code>
     */
    private void mergeDetails(DocumentDetails value) {
        // The stored value is combined with the incoming one only when there is something real to
        // keep; otherwise the incoming one replaces it.
        if (details_ != null &&
                details_ != DocumentDetails.getDefaultInstance()) {
            // buildPartial finishes the merge without checking for missing required fields, so a
            // partly filled value is still accepted.
            details_ =
                    DocumentDetails.newBuilder(details_).mergeFrom(value).buildPartial();
        } else {
            details_ = value;
        }
        bitField0_ |= 0x00000200;
    }
    /**
     * <code>optional .DocumentDetails details = 13;</code>
     */
    private void clearDetails() {
        details_ = null;
        // After clearing, hasDetails is false and getDetails returns the default instance.
        bitField0_ = (bitField0_ & ~0x00000200);
    }

    /**
     * Field 14, a nested message, is tag (14<<3)|2 = 114 with presence bit 0x400.
     */
    public static final int AGGREGATERATING_FIELD_NUMBER = 14;
    private AggregateRating aggregateRating_;
    /**
     * <code>optional .AggregateRating aggregateRating = 14;</code>
     */
    @java.lang.Override
    public boolean hasAggregateRating() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional .AggregateRating aggregateRating = 14;</code>
     */
    @java.lang.Override
    public AggregateRating getAggregateRating() {
        // Returns the stored rating, or the rating type's default when none was set.
        return aggregateRating_ == null ? AggregateRating.getDefaultInstance() : aggregateRating_;
    }
    /**
     * <code>optional .AggregateRating aggregateRating = 14;</code>
     */
    private void setAggregateRating(AggregateRating value) {
        if (value == null) {
            throw new NullPointerException();
        }
        aggregateRating_ = value;
        bitField0_ |= 0x00000400;
    }
    /**
     * <code>optional .AggregateRating aggregateRating = 14;</code>
     */
    private void setAggregateRating(
            AggregateRating.Builder builderForValue) {
        aggregateRating_ = builderForValue.build();
        // The builder is built at call time; later edits to it leave this field alone.
        bitField0_ |= 0x00000400;
    }
    /**
     * <code>optional .AggregateRating aggregateRating = 14;</code>
     */
    private void mergeAggregateRating(AggregateRating value) {
        // If a rating is already stored and is not the bare default, the new one is merged into
        // it; otherwise the new one is taken whole.
        if (aggregateRating_ != null &&
                aggregateRating_ != AggregateRating.getDefaultInstance()) {
            aggregateRating_ =
                    AggregateRating.newBuilder(aggregateRating_).mergeFrom(value).buildPartial();
        } else {
            aggregateRating_ = value;
        }
        bitField0_ |= 0x00000400;
    }
    /**
     * <code>optional .AggregateRating aggregateRating = 14;</code>
     */
    private void clearAggregateRating() {
        aggregateRating_ = null;
        // Null plus a cleared bit is the canonical unset state shared by every message-typed field
        // of this class.
        bitField0_ = (bitField0_ & ~0x00000400);
    }

    /**
     * Field 15, a nested message, is tag (15<<3)|2 = 122 with presence bit 0x800. This is the last
     * field whose tag fits in a single varint byte.
     */
    public static final int RELATEDLINKS_FIELD_NUMBER = 15;
    private RelatedLinks relatedLinks_;
    /**
     * <code>optional .RelatedLinks relatedLinks = 15;</code>
     */
    @java.lang.Override
    public boolean hasRelatedLinks() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional .RelatedLinks relatedLinks = 15;</code>
     */
    @java.lang.Override
    public RelatedLinks getRelatedLinks() {
        // Default fallback again, so callers always get a RelatedLinks object.
        return relatedLinks_ == null ? RelatedLinks.getDefaultInstance() : relatedLinks_;
    }
    /**
     * <code>optional .RelatedLinks relatedLinks = 15;</code>
     */
    private void setRelatedLinks(RelatedLinks value) {
        if (value == null) {
            throw new NullPointerException();
        }
        relatedLinks_ = value;
        bitField0_ |= 0x00000800;
    }
    /**
     * <code>optional .RelatedLinks relatedLinks = 15;</code>
     */
    private void setRelatedLinks(
            RelatedLinks.Builder builderForValue) {
        relatedLinks_ = builderForValue.build();
        bitField0_ |= 0x00000800;
    }
    /**
     * <code>optional .RelatedLinks relatedLinks = 15;</code>
     */
    private void mergeRelatedLinks(RelatedLinks value) {
        // Same merge rule as the other message fields: combine with a real existing value, or else
        // adopt the incoming one.
        if (relatedLinks_ != null &&
                relatedLinks_ != RelatedLinks.getDefaultInstance()) {
            relatedLinks_ =
                    RelatedLinks.newBuilder(relatedLinks_).mergeFrom(value).buildPartial();
        } else {
            relatedLinks_ = value;
        }
        bitField0_ |= 0x00000800;
    }
    /**
     * <code>optional .RelatedLinks relatedLinks = 15;</code>
     */
    private void clearRelatedLinks() {
        relatedLinks_ = null;
        // Unsets relatedLinks; serialization then omits field 15 entirely.
        bitField0_ = (bitField0_ & ~0x00000800);
    }

    /**
     * Field 16 as a string gives tag (16<<3)|2 = 130. A tag of 128 or more takes two varint bytes,
     * so this and every later field costs one extra byte of header. Its presence bit is 0x1000.
     */
    public static final int DETAILSURL_FIELD_NUMBER = 16;
    private java.lang.String detailsUrl_;
    /**
     * <code>optional string detailsUrl = 16;</code>
     */
    @java.lang.Override
    public boolean hasDetailsUrl() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional string detailsUrl = 16;</code>
     */
    @java.lang.Override
    public java.lang.String getDetailsUrl() {
        return detailsUrl_;
    }
    /**
     * <code>optional string detailsUrl = 16;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getDetailsUrlBytes() {
        // Re-encodes detailsUrl_ into new bytes per call; nothing is cached.
        return com.google.protobuf.ByteString.copyFromUtf8(detailsUrl_);
    }
    /**
     * <code>optional string detailsUrl = 16;</code>
     */
    private void setDetailsUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Sets bit 0x1000. The text is not checked for URL syntax anywhere here.
        bitField0_ |= 0x00001000;
        detailsUrl_ = value;
    }
    /**
     * <code>optional string detailsUrl = 16;</code>
     */
    private void clearDetailsUrl() {
        bitField0_ = (bitField0_ & ~0x00001000);
        // Copies the default instance's empty value back and drops the bit.
        detailsUrl_ = getDefaultInstance().getDetailsUrl();
    }
    /**
     * <code>optional string detailsUrl = 16;</code>
     */
    private void setDetailsUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        detailsUrl_ = value.toStringUtf8();
    }

    /**
     * Field 17 as a string is tag (17<<3)|2 = 138 with presence bit 0x2000.
     */
    public static final int SHAREURL_FIELD_NUMBER = 17;
    private java.lang.String shareUrl_;
    /**
     * <code>optional string shareUrl = 17;</code>
     */
    @java.lang.Override
    public boolean hasShareUrl() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional string shareUrl = 17;</code>
     */
    @java.lang.Override
    public java.lang.String getShareUrl() {
        return shareUrl_;
    }
    /**
     * <code>optional string shareUrl = 17;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getShareUrlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(shareUrl_);
    }
    /**
     * <code>optional string shareUrl = 17;</code>
     */
    private void setShareUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        // Stored as given; no URL checking is done.
        shareUrl_ = value;
    }
    /**
     * <code>optional string shareUrl = 17;</code>
     */
    private void clearShareUrl() {
        bitField0_ = (bitField0_ & ~0x00002000);
        // Clearing restores the default value, so the field counts as absent for writeTo and
        // getSerializedSize.
        shareUrl_ = getDefaultInstance().getShareUrl();
    }
    /**
     * <code>optional string shareUrl = 17;</code>
     */
    private void setShareUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        shareUrl_ = value.toStringUtf8();
    }

    /**
     * Field 18 as a string is tag (18<<3)|2 = 146 with presence bit 0x4000.
     */
    public static final int REVIEWSURL_FIELD_NUMBER = 18;
    private java.lang.String reviewsUrl_;
    /**
     * <code>optional string reviewsUrl = 18;</code>
     */
    @java.lang.Override
    public boolean hasReviewsUrl() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <code>optional string reviewsUrl = 18;</code>
     */
    @java.lang.Override
    public java.lang.String getReviewsUrl() {
        return reviewsUrl_;
    }
    /**
     * <code>optional string reviewsUrl = 18;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getReviewsUrlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(reviewsUrl_);
    }
    /**
     * <code>optional string reviewsUrl = 18;</code>
     */
    private void setReviewsUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        // Sets the value after the null guard and presence bit, the same order every string setter
        // in this class uses.
        reviewsUrl_ = value;
    }
    /**
     * <code>optional string reviewsUrl = 18;</code>
     */
    private void clearReviewsUrl() {
        bitField0_ = (bitField0_ & ~0x00004000);
        reviewsUrl_ = getDefaultInstance().getReviewsUrl();
    }
    /**
     * <code>optional string reviewsUrl = 18;</code>
     */
    private void setReviewsUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        reviewsUrl_ = value.toStringUtf8();
    }

    /**
     * Field 19 as a string is tag (19<<3)|2 = 154 with presence bit 0x8000, the sixteenth bit.
     */
    public static final int BACKENDURL_FIELD_NUMBER = 19;
    private java.lang.String backendUrl_;
    /**
     * <code>optional string backendUrl = 19;</code>
     */
    @java.lang.Override
    public boolean hasBackendUrl() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * <code>optional string backendUrl = 19;</code>
     */
    @java.lang.Override
    public java.lang.String getBackendUrl() {
        return backendUrl_;
    }
    /**
     * <code>optional string backendUrl = 19;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getBackendUrlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(backendUrl_);
    }
    /**
     * <code>optional string backendUrl = 19;</code>
     */
    private void setBackendUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00008000;
        backendUrl_ = value;
    }
    /**
     * <code>optional string backendUrl = 19;</code>
     */
    private void clearBackendUrl() {
        bitField0_ = (bitField0_ & ~0x00008000);
        backendUrl_ = getDefaultInstance().getBackendUrl();
    }
    /**
     * <code>optional string backendUrl = 19;</code>
     */
    private void setBackendUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00008000;
        // Decodes the UTF-8 bytes into the stored String; getBackendUrlBytes encodes it back on
        // request.
        backendUrl_ = value.toStringUtf8();
    }

    /**
     * Field 20 as a string is tag (20<<3)|2 = 162 with presence bit 0x10000.
     */
    public static final int PURCHASEDETAILSURL_FIELD_NUMBER = 20;
    private java.lang.String purchaseDetailsUrl_;
    /**
     * <code>optional string purchaseDetailsUrl = 20;</code>
     */
    @java.lang.Override
    public boolean hasPurchaseDetailsUrl() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
    }
    /**
     * <code>optional string purchaseDetailsUrl = 20;</code>
     */
    @java.lang.Override
    public java.lang.String getPurchaseDetailsUrl() {
        return purchaseDetailsUrl_;
    }
    /**
     * <code>optional string purchaseDetailsUrl = 20;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getPurchaseDetailsUrlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(purchaseDetailsUrl_);
    }
    /**
     * <code>optional string purchaseDetailsUrl = 20;</code>
     */
    private void setPurchaseDetailsUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00010000;
        purchaseDetailsUrl_ = value;
    }
    /**
     * <code>optional string purchaseDetailsUrl = 20;</code>
     */
    private void clearPurchaseDetailsUrl() {
        bitField0_ = (bitField0_ & ~0x00010000);
        // Resets to the default's value and drops bit 0x10000.
        purchaseDetailsUrl_ = getDefaultInstance().getPurchaseDetailsUrl();
    }
    /**
     * <code>optional string purchaseDetailsUrl = 20;</code>
     */
    private void setPurchaseDetailsUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00010000;
        purchaseDetailsUrl_ = value.toStringUtf8();
    }

    /**
     * Field 21 is a bool sent as a varint, so its tag is (21<<3)|0 = 168 and it uses presence bit
     * 0x20000. On the wire, true is one byte 1 and false is one byte 0.
     */
    public static final int DETAILSREUSABLE_FIELD_NUMBER = 21;
    /**
     * Primitive flag defaulting to false. A stored false and an absent field look the same here;
     * hasDetailsReusable tells them apart.
     */
    private boolean detailsReusable_;
    /**
     * <code>optional bool detailsReusable = 21;</code>
     */
    @java.lang.Override
    public boolean hasDetailsReusable() {
        return ((bitField0_ & 0x00020000) == 0x00020000);
    }
    /**
     * <code>optional bool detailsReusable = 21;</code>
     */
    @java.lang.Override
    public boolean getDetailsReusable() {
        // Returns false when unset. Check hasDetailsReusable to tell whether false was actually
        // sent.
        return detailsReusable_;
    }
    /**
     * <code>optional bool detailsReusable = 21;</code>
     */
    private void setDetailsReusable(boolean value) {
        // Any boolean is accepted. Setting false still marks the field present, so false is then
        // serialized.
        bitField0_ |= 0x00020000;
        detailsReusable_ = value;
    }
    /**
     * <code>optional bool detailsReusable = 21;</code>
     */
    private void clearDetailsReusable() {
        bitField0_ = (bitField0_ & ~0x00020000);
        // Clears the bit and puts back the primitive default false.
        detailsReusable_ = false;
    }

    /**
     * Field 22 as a string is tag (22<<3)|2 = 178 with presence bit 0x40000.
     */
    public static final int SUBTITLE_FIELD_NUMBER = 22;
    private java.lang.String subtitle_;
    /**
     * <code>optional string subtitle = 22;</code>
     */
    @java.lang.Override
    public boolean hasSubtitle() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
    }
    /**
     * <code>optional string subtitle = 22;</code>
     */
    @java.lang.Override
    public java.lang.String getSubtitle() {
        return subtitle_;
    }
    /**
     * <code>optional string subtitle = 22;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getSubtitleBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(subtitle_);
    }
    /**
     * <code>optional string subtitle = 22;</code>
     */
    private void setSubtitle(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00040000;
        // Stores the given text with bit 0x40000 already set.
        subtitle_ = value;
    }
    /**
     * <code>optional string subtitle = 22;</code>
     */
    private void clearSubtitle() {
        bitField0_ = (bitField0_ & ~0x00040000);
        subtitle_ = getDefaultInstance().getSubtitle();
    }
    /**
     * <code>optional string subtitle = 22;</code>
     */
    private void setSubtitleBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00040000;
        subtitle_ = value.toStringUtf8();
    }

    /**
     * Field 24, a nested message, is tag (24<<3)|2 = 194 with presence bit 0x80000. No field 23 is
     * declared, so a record numbered 23 in the input goes to the unknown-field store rather than
     * to any member.
     */
    public static final int UNKNOWNCATEGORYCONTAINER_FIELD_NUMBER = 24;
    private UnknownCategoryContainer unknownCategoryContainer_;
    /**
     * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
     */
    @java.lang.Override
    public boolean hasUnknownCategoryContainer() {
        return ((bitField0_ & 0x00080000) == 0x00080000);
    }
    /**
     * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
     */
    @java.lang.Override
    public UnknownCategoryContainer getUnknownCategoryContainer() {
        // Falls back to the default instance of its type when unset, like every other
        // message-typed getter here.
        return unknownCategoryContainer_ == null ? UnknownCategoryContainer.getDefaultInstance() : unknownCategoryContainer_;
    }
    /**
     * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
     */
    private void setUnknownCategoryContainer(UnknownCategoryContainer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        unknownCategoryContainer_ = value;
        // Sets presence with the value in one call.
        bitField0_ |= 0x00080000;
    }
    /**
     * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
     */
    private void setUnknownCategoryContainer(
            UnknownCategoryContainer.Builder builderForValue) {
        unknownCategoryContainer_ = builderForValue.build();
        bitField0_ |= 0x00080000;
    }
    /**
     * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
     */
    private void mergeUnknownCategoryContainer(UnknownCategoryContainer value) {
        // Merges into an existing real value, or takes the new value when the field is empty or
        // holds the bare default.
        if (unknownCategoryContainer_ != null &&
                unknownCategoryContainer_ != UnknownCategoryContainer.getDefaultInstance()) {
            unknownCategoryContainer_ =
                    UnknownCategoryContainer.newBuilder(unknownCategoryContainer_).mergeFrom(value).buildPartial();
        } else {
            unknownCategoryContainer_ = value;
        }
        bitField0_ |= 0x00080000;
    }
    /**
     * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
     */
    private void clearUnknownCategoryContainer() {
        unknownCategoryContainer_ = null;
        // Back to the unset state of null and a cleared bit.
        bitField0_ = (bitField0_ & ~0x00080000);
    }

    /**
     * Field 25, a nested message, is tag (25<<3)|2 = 202 with presence bit 0x100000.
     */
    public static final int UNKNOWN25_FIELD_NUMBER = 25;
    private Unknown25 unknown25_;
    /**
     * <code>optional .Unknown25 unknown25 = 25;</code>
     */
    @java.lang.Override
    public boolean hasUnknown25() {
        return ((bitField0_ & 0x00100000) == 0x00100000);
    }
    /**
     * <code>optional .Unknown25 unknown25 = 25;</code>
     */
    @java.lang.Override
    public Unknown25 getUnknown25() {
        // Returns the stored value or the type's default instance, never null.
        return unknown25_ == null ? Unknown25.getDefaultInstance() : unknown25_;
    }
    /**
     * <code>optional .Unknown25 unknown25 = 25;</code>
     */
    private void setUnknown25(Unknown25 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        unknown25_ = value;
        bitField0_ |= 0x00100000;
    }
    /**
     * <code>optional .Unknown25 unknown25 = 25;</code>
     */
    private void setUnknown25(
            Unknown25.Builder builderForValue) {
        // The builder is built immediately, fixing the stored value at this call.
        unknown25_ = builderForValue.build();
        bitField0_ |= 0x00100000;
    }
    /**
     * <code>optional .Unknown25 unknown25 = 25;</code>
     */
    private void mergeUnknown25(Unknown25 value) {
        // Same combine-or-adopt rule as the other nested fields.
        if (unknown25_ != null &&
                unknown25_ != Unknown25.getDefaultInstance()) {
            unknown25_ =
                    Unknown25.newBuilder(unknown25_).mergeFrom(value).buildPartial();
        } else {
            unknown25_ = value;
        }
        bitField0_ |= 0x00100000;
    }
    /**
     * <code>optional .Unknown25 unknown25 = 25;</code>
     */
    private void clearUnknown25() {
        unknown25_ = null;
        // Clears both the reference and bit 0x100000.
        bitField0_ = (bitField0_ & ~0x00100000);
    }

    /**
     * Field 27 as a string is tag (27<<3)|2 = 218 with presence bit 0x200000. Field 26 is not
     * declared, so data numbered 26 is kept only as an unknown field.
     */
    public static final int DESCRIPTIONSHORT_FIELD_NUMBER = 27;
    private java.lang.String descriptionShort_;
    /**
     * <code>optional string descriptionShort = 27;</code>
     */
    @java.lang.Override
    public boolean hasDescriptionShort() {
        return ((bitField0_ & 0x00200000) == 0x00200000);
    }
    /**
     * <code>optional string descriptionShort = 27;</code>
     */
    @java.lang.Override
    public java.lang.String getDescriptionShort() {
        return descriptionShort_;
    }
    /**
     * <code>optional string descriptionShort = 27;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getDescriptionShortBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(descriptionShort_);
    }
    /**
     * <code>optional string descriptionShort = 27;</code>
     */
    private void setDescriptionShort(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00200000;
        // The null guard above means the stored value and the presence bit change together or not
        // at all.
        descriptionShort_ = value;
    }
    /**
     * <code>optional string descriptionShort = 27;</code>
     */
    private void clearDescriptionShort() {
        bitField0_ = (bitField0_ & ~0x00200000);
        // Restores the default's value and unmarks presence.
        descriptionShort_ = getDefaultInstance().getDescriptionShort();
    }
    /**
     * <code>optional string descriptionShort = 27;</code>
     */
    private void setDescriptionShortBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00200000;
        descriptionShort_ = value.toStringUtf8();
    }

    /**
     * Field 31 as a string is tag (31<<3)|2 = 250 with presence bit 0x400000. Fields 28 to 30 have
     * no members, so data with those numbers ends up among the unknown fields.
     */
    public static final int REVIEWSNIPPETSURL_FIELD_NUMBER = 31;
    private java.lang.String reviewSnippetsUrl_;
    /**
     * <code>optional string reviewSnippetsUrl = 31;</code>
     */
    @java.lang.Override
    public boolean hasReviewSnippetsUrl() {
        return ((bitField0_ & 0x00400000) == 0x00400000);
    }
    /**
     * <code>optional string reviewSnippetsUrl = 31;</code>
     */
    @java.lang.Override
    public java.lang.String getReviewSnippetsUrl() {
        return reviewSnippetsUrl_;
    }
    /**
     * <code>optional string reviewSnippetsUrl = 31;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getReviewSnippetsUrlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(reviewSnippetsUrl_);
    }
    /**
     * <code>optional string reviewSnippetsUrl = 31;</code>
     */
    private void setReviewSnippetsUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00400000;
        // Bit 0x400000 is set before the value, the usual order for string setters here.
        reviewSnippetsUrl_ = value;
    }
    /**
     * <code>optional string reviewSnippetsUrl = 31;</code>
     */
    private void clearReviewSnippetsUrl() {
        bitField0_ = (bitField0_ & ~0x00400000);
        reviewSnippetsUrl_ = getDefaultInstance().getReviewSnippetsUrl();
    }
    /**
     * <code>optional string reviewSnippetsUrl = 31;</code>
     */
    private void setReviewSnippetsUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00400000;
        reviewSnippetsUrl_ = value.toStringUtf8();
    }

    /**
     * Field 34 as a string is tag (34<<3)|2 = 274 with presence bit 0x800000, the highest bit in
     * use. Fields 32 and 33 are not declared and go to the unknown-field store.
     */
    public static final int REVIEWQUESTIONSURL_FIELD_NUMBER = 34;
    private java.lang.String reviewQuestionsUrl_;
    /**
     * <code>optional string reviewQuestionsUrl = 34;</code>
     */
    @java.lang.Override
    public boolean hasReviewQuestionsUrl() {
        return ((bitField0_ & 0x00800000) == 0x00800000);
    }
    /**
     * <code>optional string reviewQuestionsUrl = 34;</code>
     */
    @java.lang.Override
    public java.lang.String getReviewQuestionsUrl() {
        return reviewQuestionsUrl_;
    }
    /**
     * <code>optional string reviewQuestionsUrl = 34;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getReviewQuestionsUrlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(reviewQuestionsUrl_);
    }
    /**
     * <code>optional string reviewQuestionsUrl = 34;</code>
     */
    private void setReviewQuestionsUrl(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00800000;
        // Stores the value after marking it present; both happen only once value has passed the
        // null check.
        reviewQuestionsUrl_ = value;
    }
    /**
     * <code>optional string reviewQuestionsUrl = 34;</code>
     */
    private void clearReviewQuestionsUrl() {
        bitField0_ = (bitField0_ & ~0x00800000);
        // Returns the field to the default empty value with its bit cleared.
        reviewQuestionsUrl_ = getDefaultInstance().getReviewQuestionsUrl();
    }
    /**
     * <code>optional string reviewQuestionsUrl = 34;</code>
     */
    private void setReviewQuestionsUrlBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00800000;
        reviewQuestionsUrl_ = value.toStringUtf8();
    }

    /**
     * Emits fields in ascending field-number order. Each optional field is written only if its bit
     * is set, so explicitly set zero, false or empty values are still written. Each list element
     * is written under its own tag, and unknown fields go last. getSerializedSize must count
     * exactly what this method writes, so a field added here has to be added there in the same
     * position.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Writes tag 10, then the UTF-8 length as a varint, then the bytes. For the docid "abc"
        // that is the bytes 10, 3 and the three letters.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeString(1, getDocid());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeString(2, getBackendDocid());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Writes the raw primitive field rather than calling a getter; for an int there is no
            // difference.
            output.writeInt32(3, docType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeInt32(4, backendId_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeString(5, getTitle());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeString(6, getCreator());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeString(7, getDescriptionHtml());
        }
        // Offers come right after field 7 and before field 9, which keeps the whole output in
        // ascending field-number order. An empty list writes nothing.
        for (int i = 0; i < offer_.size(); i++) {
            output.writeMessage(8, offer_.get(i));
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            // Goes through getAvailability, which cannot be null. A set bit with a stored value is
            // written as a length-prefixed nested message.
            output.writeMessage(9, getAvailability());
        }
        for (int i = 0; i < image_.size(); i++) {
            output.writeMessage(10, image_.get(i));
        }
        // Each child document is written as a nested message, which makes this method recurse
        // through the child's own writeTo.
        for (int i = 0; i < child_.size(); i++) {
            output.writeMessage(11, child_.get(i));
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeMessage(12, getContainerMetadata());
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            output.writeMessage(13, getDetails());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            output.writeMessage(14, getAggregateRating());
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            output.writeMessage(15, getRelatedLinks());
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            output.writeString(16, getDetailsUrl());
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
            output.writeString(17, getShareUrl());
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
            output.writeString(18, getReviewsUrl());
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
            output.writeString(19, getBackendUrl());
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
            output.writeString(20, getPurchaseDetailsUrl());
        }
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
            // Writes the raw boolean field, with the same tag-plus-one-byte layout used for every
            // bool.
            output.writeBool(21, detailsReusable_);
        }
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
            output.writeString(22, getSubtitle());
        }
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
            // Field 23 is skipped because no such field exists, so 24 follows 22 directly.
            output.writeMessage(24, getUnknownCategoryContainer());
        }
        if (((bitField0_ & 0x00100000) == 0x00100000)) {
            output.writeMessage(25, getUnknown25());
        }
        if (((bitField0_ & 0x00200000) == 0x00200000)) {
            output.writeString(27, getDescriptionShort());
        }
        if (((bitField0_ & 0x00400000) == 0x00400000)) {
            output.writeString(31, getReviewSnippetsUrl());
        }
        if (((bitField0_ & 0x00800000) == 0x00800000)) {
            // Field 34 is the last declared field, so nothing known follows it.
            output.writeString(34, getReviewQuestionsUrl());
        }
        // Unknown fields kept from parsing are written back unchanged after the known ones, so
        // parsing and re-serializing keeps data this class does not model.
        unknownFields.writeTo(output);
    }

    /**
     * Returns the exact byte count writeTo will produce and caches it. For example, with only
     * docid "abc" set, computeStringSize gives 1 tag byte, 1 length byte and 3 data bytes, so the
     * result is 5. Nested messages and child documents are sized recursively, including their own
     * length prefixes.
     */
    @java.lang.Override
    public int getSerializedSize() {
        // The cache uses -1 to mean not yet computed. Any other value is returned at once, which
        // is correct only while the instance is not changed after the first call.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Starts from zero and adds each present field in the same order and under the same
        // conditions as writeTo.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getDocid());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(2, getBackendDocid());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // An int32 varint costs one byte for 0 to 127 and more for larger values, with ten
            // bytes for any negative value. This call adds that plus one tag byte.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(3, docType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(4, backendId_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(5, getTitle());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(6, getCreator());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(7, getDescriptionHtml());
        }
        // Each offer adds its own tag, its length prefix and its encoded size. With none present
        // the loop adds nothing.
        for (int i = 0; i < offer_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(8, offer_.get(i));
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(9, getAvailability());
        }
        for (int i = 0; i < image_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(10, image_.get(i));
        }
        // Sizing children recurses into each child's getSerializedSize, which caches its own
        // result.
        for (int i = 0; i < child_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(11, child_.get(i));
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(12, getContainerMetadata());
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(13, getDetails());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(14, getAggregateRating());
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(15, getRelatedLinks());
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            // From field 16 on, the tag costs two bytes instead of one, and computeStringSize
            // accounts for that.
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(16, getDetailsUrl());
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(17, getShareUrl());
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(18, getReviewsUrl());
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(19, getBackendUrl());
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(20, getPurchaseDetailsUrl());
        }
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
            // A present bool always adds three bytes: two for tag 168 and one for the value.
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(21, detailsReusable_);
        }
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(22, getSubtitle());
        }
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(24, getUnknownCategoryContainer());
        }
        if (((bitField0_ & 0x00100000) == 0x00100000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(25, getUnknown25());
        }
        if (((bitField0_ & 0x00200000) == 0x00200000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(27, getDescriptionShort());
        }
        if (((bitField0_ & 0x00400000) == 0x00400000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(31, getReviewSnippetsUrl());
        }
        if (((bitField0_ & 0x00800000) == 0x00800000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(34, getReviewQuestionsUrl());
        }
        // Adds the unknown fields that writeTo appends, so the cached size matches the actual
        // output.
        size += unknownFields.getSerializedSize();
        // Caches the result on the message for later calls.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Parses a whole ByteString as one DocV2, using the frozen default instance as the prototype.
     * Malformed input raises InvalidProtocolBufferException.
     */
    public static DocV2 parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    /**
     * Same as the plain ByteString variant, but with an extension registry passed on to the parse
     * of nested messages.
     */
    public static DocV2 parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Parses an entire byte array as exactly one message. Trailing data of another message would
     * be read as more fields of this one.
     */
    public static DocV2 parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DocV2 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end and treats all of it as one message, so it suits a stream that
     * carries just one document.
     */
    public static DocV2 parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static DocV2 parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then only that many bytes, so several documents can
     * follow one another in one stream. Returns null if the stream is already at its end before
     * the prefix.
     */
    public static DocV2 parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    /**
     * The delimited variant with a registry applied to nested messages.
     */
    public static DocV2 parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a CodedInputStream the caller already owns, so the caller keeps control of its
     * size and recursion limits.
     */
    public static DocV2 parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static DocV2 parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts a builder from the empty default instance, so every field begins unset.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(DocV2 prototype) {
        // Creates an empty builder and merges the prototype into it. Every set field of prototype
        // is copied, and its lists are appended to the empty ones, so the builder starts as an
        // equal copy.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code DocV2}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DocV2, Builder> implements
            // @@protoc_insertion_point(builder_implements:DocV2)
            DocV2OrBuilder {
        // Construct using DocV2.newBuilder()
        private Builder() {
            // Hands the frozen default to the library builder as the starting point. The first
            // mutation copies it before changing anything.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>optional string docid = 1;</code>
         */
        @java.lang.Override
        public boolean hasDocid() {
            // Builder reads go straight to the working instance without copying, so they show
            // every change made so far through this builder.
            return instance.hasDocid();
        }
        /**
         * <code>optional string docid = 1;</code>
         */
        @java.lang.Override
        public java.lang.String getDocid() {
            return instance.getDocid();
        }
        /**
         * <code>optional string docid = 1;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getDocidBytes() {
            return instance.getDocidBytes();
        }
        /**
         * <code>optional string docid = 1;</code>
         */
        public Builder setDocid(
                java.lang.String value) {
            // copyOnWrite must run before every mutation. It gives this builder a private
            // instance, so a message already returned by build() and sharing the previous instance
            // does not change under its holder.
            copyOnWrite();
            instance.setDocid(value);
            // Returns the builder itself so calls can be chained.
            return this;
        }
        /**
         * <code>optional string docid = 1;</code>
         */
        public Builder clearDocid() {
            copyOnWrite();
            // Clearing counts as a mutation, so it copies first just as setting does.
            instance.clearDocid();
            return this;
        }
        /**
         * <code>optional string docid = 1;</code>
         */
        public Builder setDocidBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            // The byte form goes through the same copy-then-delegate path, ending in the
            // instance's UTF-8 decode.
            instance.setDocidBytes(value);
            return this;
        }

        /**
         * <code>optional string backendDocid = 2;</code>
         */
        @java.lang.Override
        public boolean hasBackendDocid() {
            return instance.hasBackendDocid();
        }
        /**
         * <code>optional string backendDocid = 2;</code>
         */
        @java.lang.Override
        public java.lang.String getBackendDocid() {
            return instance.getBackendDocid();
        }
        /**
         * <code>optional string backendDocid = 2;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getBackendDocidBytes() {
            return instance.getBackendDocidBytes();
        }
        /**
         * <code>optional string backendDocid = 2;</code>
         */
        public Builder setBackendDocid(
                java.lang.String value) {
            copyOnWrite();
            instance.setBackendDocid(value);
            return this;
        }
        /**
         * <code>optional string backendDocid = 2;</code>
         */
        public Builder clearBackendDocid() {
            copyOnWrite();
            instance.clearBackendDocid();
            return this;
        }
        /**
         * <code>optional string backendDocid = 2;</code>
         */
        public Builder setBackendDocidBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setBackendDocidBytes(value);
            return this;
        }

        /**
         * <code>optional int32 docType = 3;</code>
         */
        @java.lang.Override
        public boolean hasDocType() {
            return instance.hasDocType();
        }
        /**
         * <code>optional int32 docType = 3;</code>
         */
        @java.lang.Override
        public int getDocType() {
            return instance.getDocType();
        }
        /**
         * <code>optional int32 docType = 3;</code>
         */
        public Builder setDocType(int value) {
            copyOnWrite();
            // The instance's private setter does the work. The builder only adds the copy step and
            // the chaining return.
            instance.setDocType(value);
            return this;
        }
        /**
         * <code>optional int32 docType = 3;</code>
         */
        public Builder clearDocType() {
            copyOnWrite();
            instance.clearDocType();
            return this;
        }

        /**
         * <code>optional int32 backendId = 4;</code>
         */
        @java.lang.Override
        public boolean hasBackendId() {
            return instance.hasBackendId();
        }
        /**
         * <code>optional int32 backendId = 4;</code>
         */
        @java.lang.Override
        public int getBackendId() {
            return instance.getBackendId();
        }
        /**
         * <code>optional int32 backendId = 4;</code>
         */
        public Builder setBackendId(int value) {
            copyOnWrite();
            instance.setBackendId(value);
            return this;
        }
        /**
         * <code>optional int32 backendId = 4;</code>
         */
        public Builder clearBackendId() {
            copyOnWrite();
            instance.clearBackendId();
            return this;
        }

        /**
         * <code>optional string title = 5;</code>
         */
        @java.lang.Override
        public boolean hasTitle() {
            return instance.hasTitle();
        }
        /**
         * <code>optional string title = 5;</code>
         */
        @java.lang.Override
        public java.lang.String getTitle() {
            return instance.getTitle();
        }
        /**
         * <code>optional string title = 5;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getTitleBytes() {
            return instance.getTitleBytes();
        }
        /**
         * <code>optional string title = 5;</code>
         */
        public Builder setTitle(
                java.lang.String value) {
            copyOnWrite();
            // The null check happens inside the instance setter, after the copy. A null title
            // therefore still triggers the copy before the NullPointerException.
            instance.setTitle(value);
            return this;
        }
        /**
         * <code>optional string title = 5;</code>
         */
        public Builder clearTitle() {
            copyOnWrite();
            instance.clearTitle();
            return this;
        }
        /**
         * <code>optional string title = 5;</code>
         */
        public Builder setTitleBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTitleBytes(value);
            return this;
        }

        /**
         * <code>optional string creator = 6;</code>
         */
        @java.lang.Override
        public boolean hasCreator() {
            return instance.hasCreator();
        }
        /**
         * <code>optional string creator = 6;</code>
         */
        @java.lang.Override
        public java.lang.String getCreator() {
            return instance.getCreator();
        }
        /**
         * <code>optional string creator = 6;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getCreatorBytes() {
            return instance.getCreatorBytes();
        }
        /**
         * <code>optional string creator = 6;</code>
         */
        public Builder setCreator(
                java.lang.String value) {
            copyOnWrite();
            instance.setCreator(value);
            return this;
        }
        /**
         * <code>optional string creator = 6;</code>
         */
        public Builder clearCreator() {
            copyOnWrite();
            instance.clearCreator();
            return this;
        }
        /**
         * <code>optional string creator = 6;</code>
         */
        public Builder setCreatorBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCreatorBytes(value);
            return this;
        }

        /**
         * <code>optional string descriptionHtml = 7;</code>
         */
        @java.lang.Override
        public boolean hasDescriptionHtml() {
            return instance.hasDescriptionHtml();
        }
        /**
         * <code>optional string descriptionHtml = 7;</code>
         */
        @java.lang.Override
        public java.lang.String getDescriptionHtml() {
            return instance.getDescriptionHtml();
        }
        /**
         * <code>optional string descriptionHtml = 7;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getDescriptionHtmlBytes() {
            return instance.getDescriptionHtmlBytes();
        }
        /**
         * <code>optional string descriptionHtml = 7;</code>
         */
        public Builder setDescriptionHtml(
                java.lang.String value) {
            copyOnWrite();
            instance.setDescriptionHtml(value);
            return this;
        }
        /**
         * <code>optional string descriptionHtml = 7;</code>
         */
        public Builder clearDescriptionHtml() {
            copyOnWrite();
            instance.clearDescriptionHtml();
            return this;
        }
        /**
         * <code>optional string descriptionHtml = 7;</code>
         */
        public Builder setDescriptionHtmlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDescriptionHtmlBytes(value);
            return this;
        }

        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        @java.lang.Override
        public java.util.List<Offer> getOfferList() {
            // Wraps the working list in a read-only view, because the builder's list can be
            // modifiable while building and callers must not change it behind the builder's back.
            return java.util.Collections.unmodifiableList(
                    instance.getOfferList());
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        @java.lang.Override
        public int getOfferCount() {
            // Reports the current size of the working list, including elements added through this
            // builder.
            return instance.getOfferCount();
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        @java.lang.Override
        public Offer getOffer(int index) {
            return instance.getOffer(index);
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder setOffer(
                int index, Offer value) {
            copyOnWrite();
            // Replaces one offer. The index must already exist, since set cannot grow the list.
            instance.setOffer(index, value);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder setOffer(
                int index, Offer.Builder builderForValue) {
            copyOnWrite();
            instance.setOffer(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder addOffer(Offer value) {
            copyOnWrite();
            // Appends one offer to the builder's copy; a null value is rejected by the instance
            // method.
            instance.addOffer(value);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder addOffer(
                int index, Offer value) {
            copyOnWrite();
            instance.addOffer(index, value);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder addOffer(
                Offer.Builder builderForValue) {
            copyOnWrite();
            instance.addOffer(builderForValue);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder addOffer(
                int index, Offer.Builder builderForValue) {
            copyOnWrite();
            instance.addOffer(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder addAllOffer(
                java.lang.Iterable<? extends Offer> values) {
            copyOnWrite();
            // Bulk append through the instance, after one copy for the whole batch rather than one
            // per element.
            instance.addAllOffer(values);
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder clearOffer() {
            copyOnWrite();
            // Gives the working instance the shared empty list; lists returned by earlier
            // getOfferList calls keep their elements.
            instance.clearOffer();
            return this;
        }
        /**
         * <code>repeated .Offer offer = 8;</code>
         */
        public Builder removeOffer(
                int index) {
            copyOnWrite();
            instance.removeOffer(index);
            return this;
        }

        /**
         * <code>optional .Availability availability = 9;</code>
         */
        @java.lang.Override
        public boolean hasAvailability() {
            return instance.hasAvailability();
        }
        /**
         * <code>optional .Availability availability = 9;</code>
         */
        @java.lang.Override
        public Availability getAvailability() {
            // Read-through getter: returns the default instance when no availability has been set
            // on this builder.
            return instance.getAvailability();
        }
        /**
         * <code>optional .Availability availability = 9;</code>
         */
        public Builder setAvailability(Availability value) {
            copyOnWrite();
            instance.setAvailability(value);
            return this;
        }
        /**
         * <code>optional .Availability availability = 9;</code>
         */
        public Builder setAvailability(
                Availability.Builder builderForValue) {
            copyOnWrite();
            instance.setAvailability(builderForValue);
            return this;
        }
        /**
         * <code>optional .Availability availability = 9;</code>
         */
        public Builder mergeAvailability(Availability value) {
            copyOnWrite();
            // Merges into whatever availability the working copy already holds, following the
            // instance's combine-or-adopt rule.
            instance.mergeAvailability(value);
            return this;
        }
        /**
         * <code>optional .Availability availability = 9;</code>
         */
        public Builder clearAvailability() {
            copyOnWrite();
            instance.clearAvailability();
            return this;
        }

        /**
         * <code>repeated .Image image = 10;</code>
         */
        @java.lang.Override
        public java.util.List<Image> getImageList() {
            // Read-only view over the builder's current image list.
            return java.util.Collections.unmodifiableList(
                    instance.getImageList());
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        @java.lang.Override
        public int getImageCount() {
            return instance.getImageCount();
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        @java.lang.Override
        public Image getImage(int index) {
            return instance.getImage(index);
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder setImage(
                int index, Image value) {
            copyOnWrite();
            instance.setImage(index, value);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder setImage(
                int index, Image.Builder builderForValue) {
            copyOnWrite();
            instance.setImage(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder addImage(Image value) {
            copyOnWrite();
            instance.addImage(value);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder addImage(
                int index, Image value) {
            copyOnWrite();
            instance.addImage(index, value);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder addImage(
                Image.Builder builderForValue) {
            copyOnWrite();
            // Builds the image builder now and appends the result to the working copy.
            instance.addImage(builderForValue);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder addImage(
                int index, Image.Builder builderForValue) {
            copyOnWrite();
            instance.addImage(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder addAllImage(
                java.lang.Iterable<? extends Image> values) {
            copyOnWrite();
            instance.addAllImage(values);
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder clearImage() {
            copyOnWrite();
            instance.clearImage();
            return this;
        }
        /**
         * <code>repeated .Image image = 10;</code>
         */
        public Builder removeImage(
                int index) {
            copyOnWrite();
            instance.removeImage(index);
            return this;
        }

        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        @java.lang.Override
        public java.util.List<DocV2> getChildList() {
            // Read-only view of the direct children only. Each child is itself a finished DocV2
            // with its own frozen lists.
            return java.util.Collections.unmodifiableList(
                    instance.getChildList());
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        @java.lang.Override
        public int getChildCount() {
            return instance.getChildCount();
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        @java.lang.Override
        public DocV2 getChild(int index) {
            return instance.getChild(index);
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder setChild(
                int index, DocV2 value) {
            copyOnWrite();
            instance.setChild(index, value);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder setChild(
                int index, DocV2.Builder builderForValue) {
            copyOnWrite();
            instance.setChild(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder addChild(DocV2 value) {
            copyOnWrite();
            // Appends a finished child document. Building a child tree means building the children
            // first and then adding them here.
            instance.addChild(value);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder addChild(
                int index, DocV2 value) {
            copyOnWrite();
            instance.addChild(index, value);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder addChild(
                DocV2.Builder builderForValue) {
            copyOnWrite();
            instance.addChild(builderForValue);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder addChild(
                int index, DocV2.Builder builderForValue) {
            copyOnWrite();
            // Builds the child builder and inserts the result at index in the working copy.
            instance.addChild(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder addAllChild(
                java.lang.Iterable<? extends DocV2> values) {
            copyOnWrite();
            instance.addAllChild(values);
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder clearChild() {
            copyOnWrite();
            instance.clearChild();
            return this;
        }
        /**
         * <code>repeated .DocV2 child = 11;</code>
         */
        public Builder removeChild(
                int index) {
            copyOnWrite();
            // Removes one child and its subtree from the working copy.
            instance.removeChild(index);
            return this;
        }

        /**
         * <code>optional .ContainerMetadata containerMetadata = 12;</code>
         */
        @java.lang.Override
        public boolean hasContainerMetadata() {
            return instance.hasContainerMetadata();
        }
        /**
         * <code>optional .ContainerMetadata containerMetadata = 12;</code>
         */
        @java.lang.Override
        public ContainerMetadata getContainerMetadata() {
            return instance.getContainerMetadata();
        }
        /**
         * <code>optional .ContainerMetadata containerMetadata = 12;</code>
         */
        public Builder setContainerMetadata(ContainerMetadata value) {
            copyOnWrite();
            instance.setContainerMetadata(value);
            return this;
        }
        /**
         * <code>optional .ContainerMetadata containerMetadata = 12;</code>
         */
        public Builder setContainerMetadata(
                ContainerMetadata.Builder builderForValue) {
            copyOnWrite();
            instance.setContainerMetadata(builderForValue);
            return this;
        }
        /**
         * <code>optional .ContainerMetadata containerMetadata = 12;</code>
         */
        public Builder mergeContainerMetadata(ContainerMetadata value) {
            copyOnWrite();
            // Delegates to the instance merge after copying, so the stored metadata either absorbs
            // value or becomes it.
            instance.mergeContainerMetadata(value);
            return this;
        }
        /**
         * <code>optional .ContainerMetadata containerMetadata = 12;</code>
         */
        public Builder clearContainerMetadata() {
            copyOnWrite();
            instance.clearContainerMetadata();
            return this;
        }

        /**
         * <code>optional .DocumentDetails details = 13;</code>
         */
        @java.lang.Override
        public boolean hasDetails() {
            return instance.hasDetails();
        }
        /**
         * <code>optional .DocumentDetails details = 13;</code>
         */
        @java.lang.Override
        public DocumentDetails getDetails() {
            return instance.getDetails();
        }
        /**
         * <code>optional .DocumentDetails details = 13;</code>
         */
        public Builder setDetails(DocumentDetails value) {
            copyOnWrite();
            instance.setDetails(value);
            return this;
        }
        /**
         * <code>optional .DocumentDetails details = 13;</code>
         */
        public Builder setDetails(
                DocumentDetails.Builder builderForValue) {
            copyOnWrite();
            instance.setDetails(builderForValue);
            return this;
        }
        /**
         * <code>optional .DocumentDetails details = 13;</code>
         */
        public Builder mergeDetails(DocumentDetails value) {
            copyOnWrite();
            // Merges the given details into the builder's working details.
            instance.mergeDetails(value);
            return this;
        }
        /**
         * <code>optional .DocumentDetails details = 13;</code>
         */
        public Builder clearDetails() {
            copyOnWrite();
            instance.clearDetails();
            return this;
        }

        /**
         * <code>optional .AggregateRating aggregateRating = 14;</code>
         */
        @java.lang.Override
        public boolean hasAggregateRating() {
            return instance.hasAggregateRating();
        }
        /**
         * <code>optional .AggregateRating aggregateRating = 14;</code>
         */
        @java.lang.Override
        public AggregateRating getAggregateRating() {
            return instance.getAggregateRating();
        }
        /**
         * <code>optional .AggregateRating aggregateRating = 14;</code>
         */
        public Builder setAggregateRating(AggregateRating value) {
            copyOnWrite();
            instance.setAggregateRating(value);
            return this;
        }
        /**
         * <code>optional .AggregateRating aggregateRating = 14;</code>
         */
        public Builder setAggregateRating(
                AggregateRating.Builder builderForValue) {
            copyOnWrite();
            instance.setAggregateRating(builderForValue);
            return this;
        }
        /**
         * <code>optional .AggregateRating aggregateRating = 14;</code>
         */
        public Builder mergeAggregateRating(AggregateRating value) {
            copyOnWrite();
            // Merges the rating into the working copy's rating, or adopts it when none is set.
            instance.mergeAggregateRating(value);
            return this;
        }
        /**
         * <code>optional .AggregateRating aggregateRating = 14;</code>
         */
        public Builder clearAggregateRating() {
            copyOnWrite();
            instance.clearAggregateRating();
            return this;
        }

        /**
         * <code>optional .RelatedLinks relatedLinks = 15;</code>
         */
        @java.lang.Override
        public boolean hasRelatedLinks() {
            return instance.hasRelatedLinks();
        }
        /**
         * <code>optional .RelatedLinks relatedLinks = 15;</code>
         */
        @java.lang.Override
        public RelatedLinks getRelatedLinks() {
            return instance.getRelatedLinks();
        }
        /**
         * <code>optional .RelatedLinks relatedLinks = 15;</code>
         */
        public Builder setRelatedLinks(RelatedLinks value) {
            copyOnWrite();
            instance.setRelatedLinks(value);
            return this;
        }
        /**
         * <code>optional .RelatedLinks relatedLinks = 15;</code>
         */
        public Builder setRelatedLinks(
                RelatedLinks.Builder builderForValue) {
            copyOnWrite();
            instance.setRelatedLinks(builderForValue);
            return this;
        }
        /**
         * <code>optional .RelatedLinks relatedLinks = 15;</code>
         */
        public Builder mergeRelatedLinks(RelatedLinks value) {
            copyOnWrite();
            // Combines with the related links already set, if any, on the working copy.
            instance.mergeRelatedLinks(value);
            return this;
        }
        /**
         * <code>optional .RelatedLinks relatedLinks = 15;</code>
         */
        public Builder clearRelatedLinks() {
            copyOnWrite();
            instance.clearRelatedLinks();
            return this;
        }

        /**
         * <code>optional string detailsUrl = 16;</code>
         */
        @java.lang.Override
        public boolean hasDetailsUrl() {
            return instance.hasDetailsUrl();
        }
        /**
         * <code>optional string detailsUrl = 16;</code>
         */
        @java.lang.Override
        public java.lang.String getDetailsUrl() {
            return instance.getDetailsUrl();
        }
        /**
         * <code>optional string detailsUrl = 16;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getDetailsUrlBytes() {
            return instance.getDetailsUrlBytes();
        }
        /**
         * <code>optional string detailsUrl = 16;</code>
         */
        public Builder setDetailsUrl(
                java.lang.String value) {
            copyOnWrite();
            // Sets detailsUrl on the working copy; null is refused by the instance method.
            instance.setDetailsUrl(value);
            return this;
        }
        /**
         * <code>optional string detailsUrl = 16;</code>
         */
        public Builder clearDetailsUrl() {
            copyOnWrite();
            instance.clearDetailsUrl();
            return this;
        }
        /**
         * <code>optional string detailsUrl = 16;</code>
         */
        public Builder setDetailsUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDetailsUrlBytes(value);
            return this;
        }

        /**
         * <code>optional string shareUrl = 17;</code>
         */
        @java.lang.Override
        public boolean hasShareUrl() {
            return instance.hasShareUrl();
        }
        /**
         * <code>optional string shareUrl = 17;</code>
         */
        @java.lang.Override
        public java.lang.String getShareUrl() {
            return instance.getShareUrl();
        }
        /**
         * <code>optional string shareUrl = 17;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getShareUrlBytes() {
            return instance.getShareUrlBytes();
        }
        /**
         * <code>optional string shareUrl = 17;</code>
         */
        public Builder setShareUrl(
                java.lang.String value) {
            copyOnWrite();
            instance.setShareUrl(value);
            return this;
        }
        /**
         * <code>optional string shareUrl = 17;</code>
         */
        public Builder clearShareUrl() {
            copyOnWrite();
            instance.clearShareUrl();
            return this;
        }
        /**
         * <code>optional string shareUrl = 17;</code>
         */
        public Builder setShareUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setShareUrlBytes(value);
            return this;
        }

        /**
         * <code>optional string reviewsUrl = 18;</code>
         */
        @java.lang.Override
        public boolean hasReviewsUrl() {
            return instance.hasReviewsUrl();
        }
        /**
         * <code>optional string reviewsUrl = 18;</code>
         */
        @java.lang.Override
        public java.lang.String getReviewsUrl() {
            return instance.getReviewsUrl();
        }
        /**
         * <code>optional string reviewsUrl = 18;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getReviewsUrlBytes() {
            return instance.getReviewsUrlBytes();
        }
        /**
         * <code>optional string reviewsUrl = 18;</code>
         */
        public Builder setReviewsUrl(
                java.lang.String value) {
            copyOnWrite();
            instance.setReviewsUrl(value);
            return this;
        }
        /**
         * <code>optional string reviewsUrl = 18;</code>
         */
        public Builder clearReviewsUrl() {
            copyOnWrite();
            instance.clearReviewsUrl();
            return this;
        }
        /**
         * <code>optional string reviewsUrl = 18;</code>
         */
        public Builder setReviewsUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setReviewsUrlBytes(value);
            return this;
        }

        /**
         * <code>optional string backendUrl = 19;</code>
         */
        @java.lang.Override
        public boolean hasBackendUrl() {
            return instance.hasBackendUrl();
        }
        /**
         * <code>optional string backendUrl = 19;</code>
         */
        @java.lang.Override
        public java.lang.String getBackendUrl() {
            return instance.getBackendUrl();
        }
        /**
         * <code>optional string backendUrl = 19;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getBackendUrlBytes() {
            return instance.getBackendUrlBytes();
        }
        /**
         * <code>optional string backendUrl = 19;</code>
         */
        public Builder setBackendUrl(
                java.lang.String value) {
            copyOnWrite();
            instance.setBackendUrl(value);
            return this;
        }
        /**
         * <code>optional string backendUrl = 19;</code>
         */
        public Builder clearBackendUrl() {
            copyOnWrite();
            instance.clearBackendUrl();
            // Clears backendUrl on the builder's copy only. Messages built before this call keep
            // their value.
            return this;
        }
        /**
         * <code>optional string backendUrl = 19;</code>
         */
        public Builder setBackendUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setBackendUrlBytes(value);
            return this;
        }

        /**
         * <code>optional string purchaseDetailsUrl = 20;</code>
         */
        @java.lang.Override
        public boolean hasPurchaseDetailsUrl() {
            return instance.hasPurchaseDetailsUrl();
        }
        /**
         * <code>optional string purchaseDetailsUrl = 20;</code>
         */
        @java.lang.Override
        public java.lang.String getPurchaseDetailsUrl() {
            return instance.getPurchaseDetailsUrl();
        }
        /**
         * <code>optional string purchaseDetailsUrl = 20;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getPurchaseDetailsUrlBytes() {
            return instance.getPurchaseDetailsUrlBytes();
        }
        /**
         * <code>optional string purchaseDetailsUrl = 20;</code>
         */
        public Builder setPurchaseDetailsUrl(
                java.lang.String value) {
            copyOnWrite();
            instance.setPurchaseDetailsUrl(value);
            return this;
        }
        /**
         * <code>optional string purchaseDetailsUrl = 20;</code>
         */
        public Builder clearPurchaseDetailsUrl() {
            copyOnWrite();
            instance.clearPurchaseDetailsUrl();
            return this;
        }
        /**
         * <code>optional string purchaseDetailsUrl = 20;</code>
         */
        public Builder setPurchaseDetailsUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setPurchaseDetailsUrlBytes(value);
            return this;
        }

        /**
         * <code>optional bool detailsReusable = 21;</code>
         */
        @java.lang.Override
        public boolean hasDetailsReusable() {
            return instance.hasDetailsReusable();
        }
        /**
         * <code>optional bool detailsReusable = 21;</code>
         */
        @java.lang.Override
        public boolean getDetailsReusable() {
            return instance.getDetailsReusable();
        }
        /**
         * <code>optional bool detailsReusable = 21;</code>
         */
        public Builder setDetailsReusable(boolean value) {
            copyOnWrite();
            // Sets the flag, false included, and marks it present, so that value will be
            // serialized.
            instance.setDetailsReusable(value);
            return this;
        }
        /**
         * <code>optional bool detailsReusable = 21;</code>
         */
        public Builder clearDetailsReusable() {
            copyOnWrite();
            instance.clearDetailsReusable();
            return this;
        }

        /**
         * <code>optional string subtitle = 22;</code>
         */
        @java.lang.Override
        public boolean hasSubtitle() {
            return instance.hasSubtitle();
        }
        /**
         * <code>optional string subtitle = 22;</code>
         */
        @java.lang.Override
        public java.lang.String getSubtitle() {
            return instance.getSubtitle();
        }
        /**
         * <code>optional string subtitle = 22;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getSubtitleBytes() {
            return instance.getSubtitleBytes();
        }
        /**
         * <code>optional string subtitle = 22;</code>
         */
        public Builder setSubtitle(
                java.lang.String value) {
            copyOnWrite();
            instance.setSubtitle(value);
            return this;
        }
        /**
         * <code>optional string subtitle = 22;</code>
         */
        public Builder clearSubtitle() {
            copyOnWrite();
            instance.clearSubtitle();
            return this;
        }
        /**
         * <code>optional string subtitle = 22;</code>
         */
        public Builder setSubtitleBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSubtitleBytes(value);
            return this;
        }

        /**
         * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
         */
        @java.lang.Override
        public boolean hasUnknownCategoryContainer() {
            return instance.hasUnknownCategoryContainer();
        }
        /**
         * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
         */
        @java.lang.Override
        public UnknownCategoryContainer getUnknownCategoryContainer() {
            return instance.getUnknownCategoryContainer();
        }
        /**
         * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
         */
        public Builder setUnknownCategoryContainer(UnknownCategoryContainer value) {
            copyOnWrite();
            instance.setUnknownCategoryContainer(value);
            return this;
        }
        /**
         * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
         */
        public Builder setUnknownCategoryContainer(
                UnknownCategoryContainer.Builder builderForValue) {
            copyOnWrite();
            instance.setUnknownCategoryContainer(builderForValue);
            return this;
        }
        /**
         * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
         */
        public Builder mergeUnknownCategoryContainer(UnknownCategoryContainer value) {
            copyOnWrite();
            // Merges into the working copy's value of this field under the usual rule.
            instance.mergeUnknownCategoryContainer(value);
            return this;
        }
        /**
         * <code>optional .UnknownCategoryContainer unknownCategoryContainer = 24;</code>
         */
        public Builder clearUnknownCategoryContainer() {
            copyOnWrite();
            instance.clearUnknownCategoryContainer();
            return this;
        }

        /**
         * <code>optional .Unknown25 unknown25 = 25;</code>
         */
        @java.lang.Override
        public boolean hasUnknown25() {
            return instance.hasUnknown25();
        }
        /**
         * <code>optional .Unknown25 unknown25 = 25;</code>
         */
        @java.lang.Override
        public Unknown25 getUnknown25() {
            return instance.getUnknown25();
        }
        /**
         * <code>optional .Unknown25 unknown25 = 25;</code>
         */
        public Builder setUnknown25(Unknown25 value) {
            copyOnWrite();
            instance.setUnknown25(value);
            return this;
        }
        /**
         * <code>optional .Unknown25 unknown25 = 25;</code>
         */
        public Builder setUnknown25(
                Unknown25.Builder builderForValue) {
            copyOnWrite();
            instance.setUnknown25(builderForValue);
            return this;
        }
        /**
         * <code>optional .Unknown25 unknown25 = 25;</code>
         */
        public Builder mergeUnknown25(Unknown25 value) {
            copyOnWrite();
            // Merges the given value into the builder's current one, or adopts it when the field
            // is empty.
            instance.mergeUnknown25(value);
            return this;
        }
        /**
         * <code>optional .Unknown25 unknown25 = 25;</code>
         */
        public Builder clearUnknown25() {
            copyOnWrite();
            instance.clearUnknown25();
            return this;
        }

        /**
         * <code>optional string descriptionShort = 27;</code>
         */
        @java.lang.Override
        public boolean hasDescriptionShort() {
            return instance.hasDescriptionShort();
        }
        /**
         * <code>optional string descriptionShort = 27;</code>
         */
        @java.lang.Override
        public java.lang.String getDescriptionShort() {
            return instance.getDescriptionShort();
        }
        /**
         * <code>optional string descriptionShort = 27;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getDescriptionShortBytes() {
            return instance.getDescriptionShortBytes();
        }
        /**
         * <code>optional string descriptionShort = 27;</code>
         */
        public Builder setDescriptionShort(
                java.lang.String value) {
            copyOnWrite();
            instance.setDescriptionShort(value);
            return this;
        }
        /**
         * <code>optional string descriptionShort = 27;</code>
         */
        public Builder clearDescriptionShort() {
            copyOnWrite();
            instance.clearDescriptionShort();
            return this;
        }
        /**
         * <code>optional string descriptionShort = 27;</code>
         */
        public Builder setDescriptionShortBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            // Decodes the bytes as UTF-8 into the working copy's short description.
            instance.setDescriptionShortBytes(value);
            return this;
        }

        /**
         * <code>optional string reviewSnippetsUrl = 31;</code>
         */
        @java.lang.Override
        public boolean hasReviewSnippetsUrl() {
            return instance.hasReviewSnippetsUrl();
        }
        /**
         * <code>optional string reviewSnippetsUrl = 31;</code>
         */
        @java.lang.Override
        public java.lang.String getReviewSnippetsUrl() {
            return instance.getReviewSnippetsUrl();
        }
        /**
         * <code>optional string reviewSnippetsUrl = 31;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getReviewSnippetsUrlBytes() {
            return instance.getReviewSnippetsUrlBytes();
        }
        /**
         * <code>optional string reviewSnippetsUrl = 31;</code>
         */
        public Builder setReviewSnippetsUrl(
                java.lang.String value) {
            copyOnWrite();
            instance.setReviewSnippetsUrl(value);
            return this;
        }
        /**
         * <code>optional string reviewSnippetsUrl = 31;</code>
         */
        public Builder clearReviewSnippetsUrl() {
            copyOnWrite();
            instance.clearReviewSnippetsUrl();
            return this;
        }
        /**
         * <code>optional string reviewSnippetsUrl = 31;</code>
         */
        public Builder setReviewSnippetsUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setReviewSnippetsUrlBytes(value);
            return this;
        }

        /**
         * <code>optional string reviewQuestionsUrl = 34;</code>
         */
        @java.lang.Override
        public boolean hasReviewQuestionsUrl() {
            return instance.hasReviewQuestionsUrl();
        }
        /**
         * <code>optional string reviewQuestionsUrl = 34;</code>
         */
        @java.lang.Override
        public java.lang.String getReviewQuestionsUrl() {
            return instance.getReviewQuestionsUrl();
        }
        /**
         * <code>optional string reviewQuestionsUrl = 34;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
                getReviewQuestionsUrlBytes() {
            return instance.getReviewQuestionsUrlBytes();
        }
        /**
         * <code>optional string reviewQuestionsUrl = 34;</code>
         */
        public Builder setReviewQuestionsUrl(
                java.lang.String value) {
            copyOnWrite();
            instance.setReviewQuestionsUrl(value);
            return this;
        }
        /**
         * <code>optional string reviewQuestionsUrl = 34;</code>
         */
        public Builder clearReviewQuestionsUrl() {
            copyOnWrite();
            instance.clearReviewQuestionsUrl();
            return this;
        }
        /**
         * <code>optional string reviewQuestionsUrl = 34;</code>
         */
        public Builder setReviewQuestionsUrlBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setReviewQuestionsUrlBytes(value);
            // Last mutator: copy, then set the reviewQuestionsUrl bytes, then return the builder
            // for chaining.
            return this;
        }

        // @@protoc_insertion_point(builder_scope:DocV2)
    }
    /**
     * Single callback through which the lite runtime asks this class for instances, builders, the
     * parser and the default, and through which it runs merge, comparison and stream parsing. Each
     * request is one MethodToInvoke value, and arg0 and arg1 mean different things per case. Any
     * request without a case falls to the UnsupportedOperationException at the end.
     */
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
            MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh instance with every field unset, used as the blank target that builders
                // and parsing then fill.
                return new DocV2();
            }
            case IS_INITIALIZED: {
                // A non-null return tells the runtime the message is initialized. This message
                // declares only optional and repeated fields, so there is nothing to check and the
                // answer is always yes.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the three lists so a built message cannot be changed through
                // getOfferList, getImageList or getChildList. The other fields are strings,
                // primitives or already immutable messages and need no step.
                offer_.makeImmutable();
                image_.makeImmutable();
                child_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                // New builder over the default instance, used by toBuilder and newBuilder.
                return new Builder();
            }
            case VISIT: {
                // arg0 carries the visitor and arg1 the other message. The same field walk serves
                // merging or comparison depending on which visitor the runtime supplies.
                Visitor visitor = (Visitor) arg0;
                DocV2 other = (DocV2) arg1;
                // Both sides' presence flags are passed for string and scalar fields, so the
                // visitor can tell an unset field from a set empty or zero one, and when merging
                // can keep this side's value when the other lacks it.
                docid_ = visitor.visitString(
                        hasDocid(), docid_,
                        other.hasDocid(), other.docid_);
                backendDocid_ = visitor.visitString(
                        hasBackendDocid(), backendDocid_,
                        other.hasBackendDocid(), other.backendDocid_);
                docType_ = visitor.visitInt(
                        hasDocType(), docType_,
                        other.hasDocType(), other.docType_);
                backendId_ = visitor.visitInt(
                        hasBackendId(), backendId_,
                        other.hasBackendId(), other.backendId_);
                title_ = visitor.visitString(
                        hasTitle(), title_,
                        other.hasTitle(), other.title_);
                creator_ = visitor.visitString(
                        hasCreator(), creator_,
                        other.hasCreator(), other.creator_);
                descriptionHtml_ = visitor.visitString(
                        hasDescriptionHtml(), descriptionHtml_,
                        other.hasDescriptionHtml(), other.descriptionHtml_);
                // Lists and message fields pass no presence flags; an empty list or a null
                // reference already means absent.
                offer_= visitor.visitList(offer_, other.offer_);
                availability_ = visitor.visitMessage(availability_, other.availability_);
                image_= visitor.visitList(image_, other.image_);
                child_= visitor.visitList(child_, other.child_);
                containerMetadata_ = visitor.visitMessage(containerMetadata_, other.containerMetadata_);
                details_ = visitor.visitMessage(details_, other.details_);
                aggregateRating_ = visitor.visitMessage(aggregateRating_, other.aggregateRating_);
                relatedLinks_ = visitor.visitMessage(relatedLinks_, other.relatedLinks_);
                detailsUrl_ = visitor.visitString(
                        hasDetailsUrl(), detailsUrl_,
                        other.hasDetailsUrl(), other.detailsUrl_);
                shareUrl_ = visitor.visitString(
                        hasShareUrl(), shareUrl_,
                        other.hasShareUrl(), other.shareUrl_);
                reviewsUrl_ = visitor.visitString(
                        hasReviewsUrl(), reviewsUrl_,
                        other.hasReviewsUrl(), other.reviewsUrl_);
                backendUrl_ = visitor.visitString(
                        hasBackendUrl(), backendUrl_,
                        other.hasBackendUrl(), other.backendUrl_);
                purchaseDetailsUrl_ = visitor.visitString(
                        hasPurchaseDetailsUrl(), purchaseDetailsUrl_,
                        other.hasPurchaseDetailsUrl(), other.purchaseDetailsUrl_);
                detailsReusable_ = visitor.visitBoolean(
                        hasDetailsReusable(), detailsReusable_,
                        other.hasDetailsReusable(), other.detailsReusable_);
                subtitle_ = visitor.visitString(
                        hasSubtitle(), subtitle_,
                        other.hasSubtitle(), other.subtitle_);
                unknownCategoryContainer_ = visitor.visitMessage(unknownCategoryContainer_, other.unknownCategoryContainer_);
                unknown25_ = visitor.visitMessage(unknown25_, other.unknown25_);
                descriptionShort_ = visitor.visitString(
                        hasDescriptionShort(), descriptionShort_,
                        other.hasDescriptionShort(), other.descriptionShort_);
                reviewSnippetsUrl_ = visitor.visitString(
                        hasReviewSnippetsUrl(), reviewSnippetsUrl_,
                        other.hasReviewSnippetsUrl(), other.reviewSnippetsUrl_);
                reviewQuestionsUrl_ = visitor.visitString(
                        hasReviewQuestionsUrl(), reviewQuestionsUrl_,
                        other.hasReviewQuestionsUrl(), other.reviewQuestionsUrl_);
                // Presence bits are combined only when merging. For example, if this message has
                // only docid set (0x1) and other has only title (0x10), the merged mask is 0x11.
                if (visitor == GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                // Returns this so the runtime gets the visited message back.
                return this;
            }
            case MERGE_FROM_STREAM: {
                // arg0 is the stream to read and arg1 the registry for nested messages. Fields
                // read here are merged into this instance, so parsing into a message that already
                // holds data adds to it.
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    // Reads tag after tag until the input ends or an unknown-field handler asks to
                    // stop. Fields are handled in the order they appear, not in field-number
                    // order.
                    while (!done) {
                        // readTag returns 0 at the end of input or of the current length limit,
                        // which the zero case below turns into loop exit.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tags for undeclared fields, or declared fields with an unexpected
                            // wire type, land here and are handed to parseUnknownField, which
                            // keeps them for writeTo. A false result, as for an end-group tag,
                            // ends the loop. A Java switch matches by value, so putting default
                            // first does not hide the numbered cases below.
                            default: {
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2. A second docid record overwrites
                            // the first: "a" then "b" leaves "b".
                            case 10: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00000001;
                                docid_ = s;
                                break;
                            }
                            case 18: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00000002;
                                backendDocid_ = s;
                                break;
                            }
                            // Tag 24 is field 3 with varint wire type 0. Because int32 is read
                            // here, a ten-byte negative varint becomes the negative int.
                            case 24: {
                                bitField0_ |= 0x00000004;
                                docType_ = input.readInt32();
                                break;
                            }
                            case 32: {
                                bitField0_ |= 0x00000008;
                                backendId_ = input.readInt32();
                                break;
                            }
                            case 42: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00000010;
                                title_ = s;
                                break;
                            }
                            case 50: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00000020;
                                creator_ = s;
                                break;
                            }
                            case 58: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00000040;
                                descriptionHtml_ = s;
                                break;
                            }
                            // Tag 66 adds one offer per record. The list is swapped for a mutable
                            // copy the first time, since a fresh instance starts with the shared
                            // empty list.
                            case 66: {
                                if (!offer_.isModifiable()) {
                                    offer_ = GeneratedMessageLite.mutableCopy(offer_);
                                }
                                offer_.add(
                                        input.readMessage(Offer.parser(), extensionRegistry));
                                break;
                            }
                            // Tag 74 is availability. If an earlier record already set it, the new
                            // record is merged into the old one rather than replacing it, so
                            // fields set in only the first record survive.
                            case 74: {
                                Availability.Builder subBuilder = null;
                                // The bit is set only after an earlier record has stored a
                                // non-null value, so toBuilder is called on a real message here.
                                if (((bitField0_ & 0x00000080) == 0x00000080)) {
                                    subBuilder = availability_.toBuilder();
                                }
                                availability_ = input.readMessage(Availability.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(availability_);
                                    availability_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000080;
                                break;
                            }
                            case 82: {
                                if (!image_.isModifiable()) {
                                    image_ = GeneratedMessageLite.mutableCopy(image_);
                                }
                                image_.add(
                                        input.readMessage(Image.parser(), extensionRegistry));
                                break;
                            }
                            // Tag 90 is a child document, parsed with this same class's parser.
                            // Each nesting level goes through readMessage, which enforces the
                            // stream's recursion limit.
                            case 90: {
                                if (!child_.isModifiable()) {
                                    child_ = GeneratedMessageLite.mutableCopy(child_);
                                }
                                child_.add(
                                        input.readMessage(parser(), extensionRegistry));
                                break;
                            }
                            // Tag 98 is containerMetadata, merged across repeated records like the
                            // other nested fields.
                            case 98: {
                                ContainerMetadata.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000100) == 0x00000100)) {
                                    subBuilder = containerMetadata_.toBuilder();
                                }
                                containerMetadata_ = input.readMessage(ContainerMetadata.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(containerMetadata_);
                                    containerMetadata_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000100;
                                break;
                            }
                            // Tag 106 is details. A second occurrence merges into the first.
                            case 106: {
                                DocumentDetails.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000200) == 0x00000200)) {
                                    subBuilder = details_.toBuilder();
                                }
                                details_ = input.readMessage(DocumentDetails.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(details_);
                                    details_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000200;
                                break;
                            }
                            // Tag 114 is aggregateRating, with the same merge-on-repeat handling.
                            case 114: {
                                AggregateRating.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000400) == 0x00000400)) {
                                    subBuilder = aggregateRating_.toBuilder();
                                }
                                aggregateRating_ = input.readMessage(AggregateRating.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(aggregateRating_);
                                    aggregateRating_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000400;
                                break;
                            }
                            // Tag 122 is relatedLinks, the last single-byte tag among the nested
                            // fields.
                            case 122: {
                                RelatedLinks.Builder subBuilder = null;
                                if (((bitField0_ & 0x00000800) == 0x00000800)) {
                                    subBuilder = relatedLinks_.toBuilder();
                                }
                                relatedLinks_ = input.readMessage(RelatedLinks.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(relatedLinks_);
                                    relatedLinks_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000800;
                                break;
                            }
                            // Tag 130 is field 16, a string. Its two-byte varint tag is read by
                            // readTag as one value.
                            case 130: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00001000;
                                detailsUrl_ = s;
                                break;
                            }
                            case 138: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00002000;
                                shareUrl_ = s;
                                break;
                            }
                            case 146: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00004000;
                                reviewsUrl_ = s;
                                break;
                            }
                            case 154: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00008000;
                                backendUrl_ = s;
                                break;
                            }
                            case 162: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00010000;
                                purchaseDetailsUrl_ = s;
                                break;
                            }
                            // Tag 168 is field 21 as a varint. readBool takes any nonzero varint
                            // as true.
                            case 168: {
                                bitField0_ |= 0x00020000;
                                detailsReusable_ = input.readBool();
                                break;
                            }
                            case 178: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00040000;
                                subtitle_ = s;
                                break;
                            }
                            // Tag 194 is field 24. Repeated records merge through a builder as for
                            // the other nested fields.
                            case 194: {
                                UnknownCategoryContainer.Builder subBuilder = null;
                                if (((bitField0_ & 0x00080000) == 0x00080000)) {
                                    subBuilder = unknownCategoryContainer_.toBuilder();
                                }
                                unknownCategoryContainer_ = input.readMessage(UnknownCategoryContainer.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(unknownCategoryContainer_);
                                    unknownCategoryContainer_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00080000;
                                break;
                            }
                            // Tag 202 is field 25, merged the same way when it repeats.
                            case 202: {
                                Unknown25.Builder subBuilder = null;
                                if (((bitField0_ & 0x00100000) == 0x00100000)) {
                                    subBuilder = unknown25_.toBuilder();
                                }
                                unknown25_ = input.readMessage(Unknown25.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(unknown25_);
                                    unknown25_ = subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00100000;
                                break;
                            }
                            // Tag 218 is field 27, a string; the last occurrence wins.
                            case 218: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00200000;
                                descriptionShort_ = s;
                                break;
                            }
                            case 250: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00400000;
                                reviewSnippetsUrl_ = s;
                                break;
                            }
                            // Tag 274 is field 34, the highest field number this class reads into
                            // a member.
                            case 274: {
                                java.lang.String s = input.readString();
                                bitField0_ |= 0x00800000;
                                reviewQuestionsUrl_ = s;
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped
                    // in an unchecked one. setUnfinishedMessage attaches this partly filled
                    // instance, so whatever was read before the error stays reachable from the
                    // exception.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Other I/O failures are turned into an InvalidProtocolBufferException
                    // carrying only the original message text, with this partly read instance
                    // attached.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // Also reached when the parse loop above ends normally, because that case has no
            // return of its own and falls through. The result is the shared default instance in
            // both situations.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class. PARSER is volatile, so a thread that sees
                // it non-null also sees a fully built parser, and the lock makes sure at most one
                // parser is ever stored.
                if (PARSER == null) {    synchronized (DocV2.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Reached only for a request that no case above handles, or for a parse whose exception
        // was not caught above.
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:DocV2)
    private static final DocV2 DEFAULT_INSTANCE;
    static {
        // Creates the one default instance and freezes its lists. Class initialization runs this
        // before any static method here can return it, so getDefaultInstance, newBuilder, the
        // parse methods and the clear methods all find it ready.
        DEFAULT_INSTANCE = new DocV2();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Shared, frozen instance with every field unset. Message getters of other documents return it
     * in place of null, and clear methods copy their defaults from it.
     */
    public static DocV2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Filled lazily by the GET_PARSER case. It stays null until some code first asks for the
     * parser.
     */
    private static volatile com.google.protobuf.Parser<DocV2> PARSER;

    public static com.google.protobuf.Parser<DocV2> parser() {
        // Goes through the default instance's getParserForType, which ends in the GET_PARSER case,
        // so all callers share the single lazily created parser.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
