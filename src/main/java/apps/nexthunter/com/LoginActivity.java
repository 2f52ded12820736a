/*
 * Signs the user in and stores the app's access token and user name in TinDB. The wallet row
 * checks that the wallet app is installed in a new enough version, starts it, starts
 * ManagerService to listen for its reply and polls TinDB once a second for the token. The phone
 * row opens Account Kit and takes the token from the activity result. Both paths end in
 * getUserInfoFromWalletToken, which trades the token with AppvnApi on an io thread and closes the
 * screen on success; onDestroy stops the polling and the pending request.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.service.ManagerService;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The login screen that every screen's login dialog opens: through the wallet app (its token comes
 * back through ManagerService's WalletTokenReceiver) or by phone number (Account Kit). The token is
 * exchanged with the server for the app's access token, which is stored with the user name.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Ties the Account Kit activity's result to onActivityResult, which ignores other request
     * codes.
     */
    private static final int APP_REQUEST_CODE = 101;

    private View vWallet, vFacebook, imgBack;
    private TinDB tinDB;
    /**
     * Kept so onDestroy can dispose the request and stop its callback from toasting or calling
     * finish on a destroyed screen.
     */
    private Disposable requestGetAccessToken;
    private Handler handler;
    /**
     * Kept with handler so onDestroy can remove the pending poll; the runnable otherwise keeps
     * rescheduling itself after the screen is gone.
     */
    private Runnable pollWalletToken;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public void initView() {
        tinDB = new TinDB(getApplicationContext());
        imgBack = findViewById(R.id.home);
        vWallet = findViewById(R.id.vWallet);
        vFacebook = findViewById(R.id.vFacebook);
    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(1);
            }
        });
        vFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(0);
            }
        });
    }

    /**
     * Type 0 opens the Account Kit phone login; any other type goes through the wallet app, which
     * must be installed in at least the stored version.
     */
    private void login(int type) {
        if (type == 0) {
            Intent intent = new Intent(this, AccountKitActivity.class);
            AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                    LoginType.PHONE,
                    AccountKitActivity.ResponseType.TOKEN);
            intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION", configurationBuilder.build());
            startActivityForResult(intent, APP_REQUEST_CODE);
        } else {
            // The wallet's package and minimum version code come from TinDB, with built-in
            // defaults when nothing is stored there.
            String pkWallet = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
            int versionCode = Integer.parseInt(tinDB.getStringDefaultValue("wallet_version", "42"));
            // An installed wallet older than the minimum is treated like a missing one, and the
            // install dialog opens.
            if (Utils.isInstall(pkWallet, getApplicationContext())
                    && Utils.getVersionCodeFromPkn(pkWallet, this) >= versionCode) {
                openWalletByApplication("");
            } else {
                showDialogInstallWallet(pkWallet);
            }
        }
    }

    public void showDialogInstallWallet(final String pkn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_not_install_title);
        builder.setMessage(R.string.is_not_install_wallet);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the wallet package is handed to Util.openAppGp.
                dialog.cancel();
                Util.openAppGp(pkn, LoginActivity.this);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void openWalletByApplication(String phoneNumber) {
        // The wallet is started by its custom action; the extras give it the client id and the
        // package to answer to.
        Intent intent = new Intent("com.appota.wallet.LOGINCENTER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // login always passes "", so the phone number extra is left out on that path.
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("phoneNumber", phoneNumber);
        }
        intent.putExtra("clientId", "YOUR_CLIENT_ID");
        intent.putExtra("pkgname", getPackageName());
        try {
            // If no activity takes the action, startActivity throws and the catch skips the rest,
            // so no service starts and no polling begins.
            startActivity(intent);
            // The old token is cleared before listening starts, so a token left over from an
            // earlier login is not taken as this one's reply.
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            Intent listenTokenIntent = new Intent(getApplicationContext(), ManagerService.class);
            listenTokenIntent.setAction("listener");
            startService(listenTokenIntent);
            handleLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls every second for the token that WalletTokenReceiver stores.
     */
    private void handleLogin() {
        handler = new Handler();
        pollWalletToken = new Runnable() {
            @Override
            public void run() {
                String accessToken = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                if (!TextUtils.isEmpty(accessToken)) {
                    // Clearing the key at once means the token is exchanged only once, even if the
                    // runnable runs again.
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
                    getUserInfoFromWalletToken(accessToken, 1, "");
                } else {
                    // With no token yet the runnable reschedules itself, so polling has no time
                    // limit: it runs until a token arrives or onDestroy removes it.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first check runs one second after the wallet is opened.
        handler.postDelayed(pollWalletToken, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled Account Kit screen returns no data or no token, and then nothing happens.
        if (requestCode == APP_REQUEST_CODE && data != null) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult != null && loginResult.getAccessToken() != null) {
                AccessToken accessToken = loginResult.getAccessToken();
                final String token = accessToken.getToken();
                // The raw Account Kit token is stored under REQUEST_TOKEN before the exchange.
                tinDB.putString(Constants.REQUEST_TOKEN, token);
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        String phone = account.getPhoneNumber().getRawPhoneNumber();
                        // The phone number serves as the user name until a successful exchange
                        // replaces it with the server's display_name.
                        tinDB.putString("user_name", phone);
                        getUserInfoFromWalletToken(token, 0, phone);
                    }

                    @Override
                    public void onError(AccountKitError accountKitError) {

                    }
                });
            }
        }
    }

    /**
     * Type 1 exchanges a wallet token, any other type an Account Kit token with its phone number.
     */
    private void getUserInfoFromWalletToken(String token, final int type, String phoneNumber) {
        Observable<JsonElement> result = type == 1 ? AppvnApi.getAccessToken(token) : AppvnApi.getAccessTokenF(token, phoneNumber);
        // The request runs on an io thread, and the result comes back on the main thread, where
        // the toasts and finish must run.
        requestGetAccessToken = result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(JsonElement jsonElement) throws Exception {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.get("status").getAsBoolean()) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    // The two endpoints name their fields differently: a wallet reply gives
                    // user_access_token and fullname, a phone reply gives access_token and
                    // display_name.
                    tinDB.putString(Constants.APPVN_ACCESS_TOKEN, data.get(type == 1 ? "user_access_token" : "access_token").getAsString());
                    tinDB.putString("user_name", data.get(type == 1 ? "fullname" : "display_name").getAsString());
                    Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A false status leaves the screen open, so either login can be tried again.
                    Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the runnable ends the one-second polling loop.
            handler.removeCallbacks(pollWalletToken);
        }
        if (requestGetAccessToken != null) {
            // Disposing drops a reply still in flight, so its consumer never runs on the destroyed
            // activity.
            requestGetAccessToken.dispose();
        }
    }
}
