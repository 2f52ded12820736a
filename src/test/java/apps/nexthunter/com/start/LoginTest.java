/*
 * Tests the two sign-in paths and the More tab. For phone login, MainActivity's login row and its
 * confirm dialog open LoginActivity, which starts Account Kit for a result; the test fills that
 * form and hands its result back so the login can exchange it for a user token kept in TinDB. For
 * wallet login, LoginActivity fires the wallet's login action and starts ManagerService, which
 * must be running before the broadcast with the wallet token is sent. The More-tab test seeds
 * TinDB directly, logs out and opens each row in turn.
 */
package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apps.nexthunter.com.AboutActivityAppvn;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.FavoriteActivity;
import apps.nexthunter.com.LoginActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SettingActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.UpdateActivity;
import apps.nexthunter.com.receiver.WalletTokenReceiver;
import apps.nexthunter.com.service.ManagerService;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import com.facebook.accountkit.ui.AccountKitActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activities, so it reads the values they store.
     */
    private final TinDB tinDB = new TinDB(app);

    @Test
    public void phoneLoginExchangesTheAccountKitTokenForTheUserToken() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vLogin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog's button before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        login.findViewById(R.id.vFacebook).performClick();
        ShadowActivity.IntentForResult kit = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), kit.intent.getComponent().getClassName());

        Activity phone = Robolectric.buildActivity(AccountKitActivity.class, kit.intent).setup().get();
        // The first child of the form takes the phone number and the second submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("0912345678");
        form.getChildAt(1).performClick();
        // The result is not passed between separately built activities on its own, so the test
        // forwards the phone screen's result code and intent to the login activity.
        shadowOf(login).receiveResult(kit.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());

        Ui.waitFor(login::isFinishing);
        // The user token starts with "user-", and the typed phone number becomes the user name.
        assertTrue(tinDB.getString(Constants.APPVN_ACCESS_TOKEN).startsWith("user-"));
        assertEquals("0912345678", tinDB.getString("user_name"));
    }

    @Test
    public void walletLoginTakesTheTokenTheWalletSendsBack() throws Exception {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.wallet.appota";
        wallet.versionCode = 42;
        // Installing the wallet package is what lets the wallet row start the wallet's login
        // action.
        shadowOf(app.getPackageManager()).installPackage(wallet);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.vWallet).performClick();
        assertEquals("com.appota.wallet.LOGINCENTER", shadowOf(login).getNextStartedActivity().getAction());
        Intent listen = shadowOf(app).getNextStartedService();
        assertEquals(ManagerService.class.getName(), listen.getComponent().getClassName());
        // The service is created and started here so that it is running when the token broadcast
        // arrives.
        Robolectric.buildService(ManagerService.class, listen).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(WalletTokenReceiver.INTENT_ACTION).putExtra(WalletTokenReceiver.EXTRA_ACCESS_TOKEN, "wallet-1"));
        // Idling for a second lets any delayed work that the broadcast posted run before the test
        // waits for the login to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.waitFor(login::isFinishing);
        assertTrue(tinDB.getString(Constants.APPVN_ACCESS_TOKEN).startsWith("user-"));
        assertTrue(tinDB.getString("user_name").startsWith("Wallet user"));
    }

    @Test
    public void moreTabShowsTheUserLogsOutAndOpensItsRows() {
        // Seeding the token and the name shows the signed-in state without going through a login
        // flow.
        tinDB.putString(Constants.APPVN_ACCESS_TOKEN, "user-1");
        tinDB.putString("user_name", "Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View more = main.getSupportFragmentManager().findFragmentByTag("more").getView();
        TextView name = more.findViewById(R.id.tvNameUser);
        assertEquals("Ann", name.getText().toString());

        more.findViewById(R.id.vLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout clears the token to an empty string, resets the name label to the login text and
        // hides the logout row.
        assertEquals("", tinDB.getString(Constants.APPVN_ACCESS_TOKEN));
        assertEquals(main.getString(R.string.login), name.getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.vLogout).getVisibility());
        int[] rows = {R.id.vLogin, R.id.vUpdate, R.id.vDownloadManager, R.id.vFavorite, R.id.vSetting, R.id.vInfo};
        Class<?>[] screens = {LoginActivity.class, UpdateActivity.class, DownloadActivity.class, FavoriteActivity.class,
                SettingActivity.class, AboutActivityAppvn.class};
        Intent opened = null;
        // Each row click starts exactly one activity, read in order; the last one opened is kept
        // to build the About screen.
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        Activity about = Robolectric.buildActivity(AboutActivityAppvn.class, opened).setup().get();
        // The About screen's title is checked after it is built from the intent its row started.
        assertEquals("NextHunter 1.0", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
    }
}
