// Stand-in for Facebook Account Kit's Account: the signed-in phone number (see AccountKit).
package com.facebook.accountkit;

/**
 * Holds only the phone number, where the SDK's Account also gives an id and an email.
 */
public final class Account {
    private final PhoneNumber phoneNumber;

    Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
