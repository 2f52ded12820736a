// Stand-in for Facebook Account Kit's AccountKitError (see AccountKit).
package com.facebook.accountkit;

/**
 * Carries only a message, read through toString; the SDK's error also carries an error type and
 * codes.
 */
public final class AccountKitError {
    private final String message;

    AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
