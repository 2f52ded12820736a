/*
 * Builds a GooglePlayAPI client from three pieces: the token stored in default preferences, the
 * server address setting, and the device's Android id from GoogleApiAppvn. It throws AuthException
 * at once when there is no token.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.text.TextUtils;

import apps.nexthunter.com.network.GoogleApiAppvn;

import com.github.lordator.playstoreapi.AuthException;
import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;

/**
 * Builds the Play client from the settings: the fdfe address under the server address setting
 * and the token the account flow stored under "AUTH_TOKEN_PMS".
 */
public class PlayStoreApiAuthenticator {

    private final Context context;

    public PlayStoreApiAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * Throws AuthException while no token is stored.
     */
    public GooglePlayAPI getApi() throws IOException {
        String token = PreferenceUtil.getString(context, "AUTH_TOKEN_PMS");
        if (TextUtils.isEmpty(token)) {
            throw new AuthException("No Google Play token");
        }
        // The string resource supplies the address while the setting has never been saved.
        String serverUrl = PreferenceUtil.getDefaultSharedPreferences(context).getString("server_url", context.getString(R.string.server_url));
        // The address must end in a slash, because "fdfe/" is appended directly: ".../api/"
        // becomes ".../api/fdfe/".
        return new GooglePlayAPI(serverUrl + "fdfe/", token, new GoogleApiAppvn(context).getAndroidId(context));
    }
}
