// Stand-in for Facebook Account Kit's AccountKitCallback (see AccountKit).
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
