// Stand-in for Facebook Account Kit's PhoneNumber: the number as typed (see AccountKit).
package com.facebook.accountkit;

/**
 * Keeps the number exactly as typed, with no country code split out as the SDK's does.
 */
public final class PhoneNumber {
    private final String rawPhoneNumber;

    PhoneNumber(String rawPhoneNumber) {
        this.rawPhoneNumber = rawPhoneNumber;
    }

    public String getRawPhoneNumber() {
        return rawPhoneNumber;
    }
}
