package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import apps.nexthunter.com.PreferenceActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.network.AppvnApi;

import info.guardianproject.netcipher.NetCipher;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void proxySettingRoutesTheServerCallsThroughTheProxy() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertNull(NetCipher.getProxy());
        ((EditTextPreference) settings.findPreference("PREFERENCE_PROXY_HOST")).setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference("PREFERENCE_PROXY_PORT")).setText(String.valueOf(closedPort));
        ((CheckBoxPreference) settings.findPreference("PREFERENCE_ENABLE_PROXY")).setChecked(true);

        Proxy proxy = NetCipher.getProxy();
        assertEquals(Proxy.Type.HTTP, proxy.type());
        assertEquals(closedPort, ((InetSocketAddress) proxy.address()).getPort());
        try {
            AppvnApi.getTop("0", "1", 4).blockingFirst();
            fail("the call went around the proxy");
        } catch (RuntimeException expected) {
        }

        ((CheckBoxPreference) settings.findPreference("PREFERENCE_ENABLE_PROXY")).setChecked(false);
        assertNull(NetCipher.getProxy());
        assertEquals(1, AppvnApi.getTop("0", "1", 4).blockingFirst().getAsJsonObject().getAsJsonArray("data").size());
    }
}
