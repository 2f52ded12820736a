/*
 * Stores an access token that arrives by broadcast, so other screens can read it back from TinDB.
 * The receiver keeps no state of its own and does nothing else.
 */
package apps.nexthunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

/**
 * Takes the access token that the wallet app sends back after its login screen and stores it
 * under Constants.WALLET_TOKEN_RECEIVER, where the login screens poll for it.
 */
public class WalletTokenReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.appota.wallet.ACCESS_TOKEN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        // A missing or empty extra is ignored, so any token stored earlier stays in place instead
        // of being overwritten with nothing.
        if (!TextUtils.isEmpty(token)) {
            new TinDB(context).putString(Constants.WALLET_TOKEN_RECEIVER, token);
        }
    }
}
