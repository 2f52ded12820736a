/*
 * JUnit rule that starts a StubServer before each test and stops it afterwards. In between, it
 * writes the server's address into the default preferences and then initialises AppvnApi, so the
 * app's API calls reach the stub.
 */
package apps.nexthunter.com;

import android.preference.PreferenceManager;

import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stub server on a free port and points the app's "server_url" setting at it.
 */
public class StubServerRule extends ExternalResource {
    public final StubServer server = new StubServer();
    public String url;

    @Override
    protected void before() throws Throwable {
        // start(0) asks for any free port and returns the address the stub now listens on.
        url = server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server_url", url).commit();
        AppvnApi.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
