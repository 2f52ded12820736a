// Stand-in for Facebook Account Kit's AccountKitLoginResult: what the stand-in AccountKitActivity
// answers its caller with, under the extra "account_kit_log_in_result" (see AccountKit).
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class holding only the token, where the SDK's AccountKitLoginResult is an interface that also
 * reports an error, a cancel and an authorization code.
 */
public final class AccountKitLoginResult implements Parcelable {
    private final AccessToken accessToken;

    public AccountKitLoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getToken());
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel source) {
            String token = source.readString();
            return new AccountKitLoginResult(token == null ? null : new AccessToken(token));
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
