/*
 * A request that throws AuthException or another IOException leaves a null result and goes through
 * PlayStoreTask's error handling. A successful request has no value to report.
 */
package apps.nexthunter.com.task.playstore;

import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;

/**
 * Signs in to Google Play with the stored token by asking for the account's profile. A refused
 * token is dropped (see processAuthException), so the next download asks for the account again.
 */
public class LoginTask extends PlayStoreTask<Void> {

    @Override
    protected Void getResult(GooglePlayAPI api, String... arguments) throws IOException {
        api.userProfile();
        return null;
    }
}
