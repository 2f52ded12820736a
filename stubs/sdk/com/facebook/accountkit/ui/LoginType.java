// Stand-in for Facebook Account Kit's LoginType: only phone sign-in (see AccountKitActivity).
package com.facebook.accountkit.ui;

/**
 * Only PHONE; the SDK also has EMAIL.
 */
public enum LoginType {
    PHONE
}
