// Stand-in for Facebook Account Kit: a phone-number sign-in kept on the device, no server. The
// stand-in AccountKitActivity signs in whatever number is typed, with a fresh token; the sign-in
// lasts until logOut or the end of the process.
package com.facebook.accountkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class AccountKit {
    private static AccessToken currentAccessToken;
    private static Account currentAccount;

    private AccountKit() {
    }

    public static void initialize(Context context) {
        // No app id to check and no server to reach.
    }

    /**
     * Null until logIn and again after logOut or a process restart, since the token lives only in
     * these static fields; the SDK keeps its token across restarts.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Answers on the main thread, as the SDK does: the signed-in account, or an error if none. */
    public static synchronized void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account = currentAccount;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null) {
                callback.onSuccess(account);
            } else {
                callback.onError(new AccountKitError("No account is logged in"));
            }
        });
    }

    public static synchronized void logOut() {
        currentAccessToken = null;
        currentAccount = null;
    }

    /** Signs in the given phone number with a new token; called by the stand-in AccountKitActivity. */
    public static synchronized AccessToken logIn(String rawPhoneNumber) {
        currentAccount = new Account(new PhoneNumber(rawPhoneNumber));
        currentAccessToken = new AccessToken(UUID.randomUUID().toString());
        return currentAccessToken;
    }
}
