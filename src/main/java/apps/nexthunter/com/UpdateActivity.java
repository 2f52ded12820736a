/*
 * Runs the update screen. It attaches the update fragment, starts DownloadService and downloads
 * the app held by YalpStoreApplication.getAppvn() by one of two routes. After a Google account
 * result comes back, it fetches a Play auth token off the main thread, runs a details task and
 * then a purchase task, which returns APK and expansion-file URLs. If details or link lookup
 * fails, it asks AppvnApi for links using the stored access token. Both routes end in
 * startDownload and startDownloadObb, which ask for storage permission and enqueue into
 * mDownloadManager. Login uses either phone login through Account Kit or a wallet app whose token
 * is polled from TinDB.
 */
package apps.nexthunter.com;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.fragment.FragmentUpdate;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.network.GpPermission;
import apps.nexthunter.com.service.ManagerService;
import apps.nexthunter.com.task.playstore.CloneableTask;
import apps.nexthunter.com.task.playstore.DetailsTask;
import apps.nexthunter.com.task.playstore.PurchaseTask;
import apps.nexthunter.com.util.AnalyticsUlti;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;

import com.bumptech.glide.Glide;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateActivity extends BaseActivity {
    //facebook
    private int APP_REQUEST_CODE = 101;
    /**
     * Key-value store shared by the login and download code: it holds the access token, the user
     * name, the phone-login token and the slot polled for the wallet token.
     */
    private TinDB tinDB;
    private DownloadManager mDownloadManager;
    private ProgressDialog progressDialogDownload;
    /**
     * Set only by getLinkDownloadAppvn, from the same shared app object the details task reads.
     */
    private Appvn mAppDownload;
    /**
     * Becomes true once the blocking getAuthToken call returns a non-empty token. The
     * account-manager callback only starts a details task while this is still false.
     */
    private boolean isAvailable = false;
    private Fragment fragment;
    private TextView tvName;
    //api
    private Disposable requestUpdate;
    /**
     * Subscriptions for the fallback link lookup and the token exchange. Each is disposed in
     * onDestroy so a late response does not run against a destroyed activity.
     */
    private Disposable requestGetLinkDownload;
    private Disposable requestGetAccessToken;
    private String TAG = "DetailCollectionActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources are resolved through the context LocaleHelper returns, not the raw one.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelRequest skips null or already disposed subscriptions, so calling it on requests
        // that never started is harmless.
        cancelRequest(requestUpdate);
        cancelRequest(requestGetLinkDownload);
        cancelRequest(requestGetAccessToken);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public void loadData() {
        // Init DownloadManager
        mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
        // The fragment needs a container in the layout, so this must run after the content view
        // from getLayoutId is set.
        attachFragment();
    }

    @Override
    public void initView() {
        tinDB = new TinDB(getApplicationContext());
        tvName = findViewById(R.id.tvNameCollection);
        ImageView ivBack = findViewById(R.id.home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The inherited Glide request manager is created only if none exists yet, so an existing
        // one is reused.
        if (requestManager == null) {
            requestManager = Glide.with(this);
        }
        AnalyticsUlti.sendScreen(this, "Update Screen");
        tvName.setText(getResources().getString(R.string.update));
        // The service is started here and again before each fallback link lookup, so it is running
        // whenever downloads are enqueued.
        startDownloadService();
        getData();

    }

    private void startDownloadService() {
        //start download service
        Intent mIntent = new Intent();
        mIntent.setClass(getApplicationContext(), DownloadService.class);
        startService(mIntent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Two results are handled independently: the phone-login result and the Google account
        // chooser result. Other request codes fall through with no effect.
        super.onActivityResult(requestCode, resultCode, data);

        // confirm that this response matches your request
        if (requestCode == APP_REQUEST_CODE) {
            // A phone-login result carries an access token. That token is saved under
            // REQUEST_TOKEN and then exchanged, together with the account's raw phone number, with
            // type 0 (the phone-login branch of getUserInfoFromWalletToken).
            if (data != null) {
                final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult != null) {
                    final AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken != null) {
                        final String token = accessToken.getToken();
                        tinDB.putString(Constants.REQUEST_TOKEN, token);
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                PhoneNumber phoneNumber = account.getPhoneNumber();
                                String mobile = phoneNumber.getRawPhoneNumber();
                                // user_name holds the phone number only until a successful
                                // exchange overwrites it with the server's display_name.
                                tinDB.putString("user_name", mobile);
                                //get user info from token
                                getUserInfoFromWalletToken(token, 0, mobile);
                            }

                            @Override
                            public void onError(AccountKitError accountKitError) {

                            }
                        });
                    }
                }
            }
        }
        // Google account chooser result. A missing authAccount or accountType becomes an empty
        // string, and either empty value ends handling before any token request.
        if (requestCode == GpPermission.REQUEST_CODE && data != null) {
            String authAccount;
            String accountType;
            if (data.hasExtra("authAccount")) {
                authAccount = data.getStringExtra("authAccount");
            } else {
                authAccount = "";
            }
            if (data.hasExtra("accountType")) {
                accountType = data.getStringExtra("accountType");
            } else {
                accountType = "";
            }
            if (TextUtils.isEmpty(authAccount) || TextUtils.isEmpty(accountType)) {
                return;
            }
            // Rebuilt from the chosen name and type so the account manager can request a token for
            // it.
            final android.accounts.Account account = new android.accounts.Account(authAccount, accountType);

            // Runs on a background thread because future.getResult() blocks until the token
            // request finishes.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    // Both this callback and the blocking getResult() below can start a details
                    // task; whichever first sets started starts it, so it starts once.
                    final AtomicBoolean started = new AtomicBoolean();
                    // Requests a token of type "androidmarket". Passing the activity lets the
                    // account manager show a consent screen itself. The null handler makes the
                    // callback run on the main thread, so the callback and the blocking read below
                    // can race.
                    AccountManagerFuture<Bundle> future = AccountManager.get(UpdateActivity.this).getAuthToken(
                            account, "androidmarket", null, UpdateActivity.this, new AccountManagerCallback<Bundle>() {
                                @Override
                                public void run(AccountManagerFuture<Bundle> future) {
                                    try {
                                        // Inside the callback the future is already complete, so
                                        // getResult returns without blocking.
                                        Bundle bundle = future.getResult();
                                        if (bundle != null) {
                                            String returnedAccountType = bundle.getString("accountType");
                                            // Only tokens for the "com.google" account type start
                                            // a details lookup here.
                                            if (returnedAccountType.equals("com.google")) {
                                                if (!TextUtils.isEmpty(bundle.getString("authtoken")) && !isAvailable) {
                                                    // compareAndSet succeeds for only the first caller.
                                                    // If the blocking path already started a details
                                                    // task, this one does nothing.
                                                    if (YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                                        GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask(UpdateActivity.this);
                                                        detailsTask.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                                        detailsTask.execute();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (OperationCanceledException |
                                            IOException e) {

                                    } catch (AuthenticatorException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null);
                    try {
                        // Blocks this background thread until the user has answered any consent
                        // prompt and the token is issued or refused.
                        String authToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN).toString();
                        isAvailable = !TextUtils.isEmpty(authToken);
                        if (isAvailable) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", UpdateActivity.this, "request permission", "success");
                        } else {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", UpdateActivity.this, "request permission", "error");
                        }
                        // The token is written to the default preferences under AUTH_TOKEN_PMS
                        // even when empty, so a failed request replaces an earlier token with an
                        // empty string.
                        SharedPreferences sharedPref = PreferenceUtil.getDefaultSharedPreferences(UpdateActivity.this);
                        SharedPreferences.Editor ed = sharedPref.edit();
                        ed.putString("AUTH_TOKEN_PMS", authToken);
                        ed.commit();
                        // This is the second of the two start points. It starts a details task
                        // only if the callback has not started one.
                        if (isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                            GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask(UpdateActivity.this);
                            detailsTask.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                            detailsTask.execute();
                        }

                    } catch (OperationCanceledException e) {
                        AnalyticsUlti.sendEventWithLabel("GpPermission", UpdateActivity.this, "request permission", "error");
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (AuthenticatorException e) {
                        AnalyticsUlti.sendEventWithLabel("GpPermission", UpdateActivity.this, "request permission", "error");
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();

        }
    }

    private String getAccessToken() {
        // Returns an empty string when no access token has been stored, never null.
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");

    }

    /**
     * Offers to open LoginActivity. Cancelling only closes the dialog.
     */
    public void showdialogLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Then we need a title
        builder.setTitle(R.string.title_login);
        builder.setMessage(R.string.need_login);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        // A dialog that has just been created is not showing yet, so this check always passes and
        // the dialog is shown.
        if (!alert.isShowing()) {
            alert.show();
        }
    }


    /**
     * Does nothing when an access token is already stored. Type 0 starts phone login unless
     * Account Kit already has a token. Any other type checks the wallet app. For example, with the
     * default minimum version "42", an installed version code of 40 shows the install dialog and
     * 42 or higher opens the wallet. If the wallet is not installed, the install dialog is shown
     * too.
     */
    private void login(int type) {
        if (TextUtils.isEmpty(tinDB.getString(Constants.APPVN_ACCESS_TOKEN))) {
            if (type == 0) {
                if (AccountKit.getCurrentAccessToken() == null) {
                    final Intent intent = new Intent(this, AccountKitActivity.class);
                    AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                            new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                                    AccountKitActivity.ResponseType.TOKEN);
                    intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION",
                            configurationBuilder.build());
                    startActivityForResult(intent, APP_REQUEST_CODE);
                }
            } else {
                String pkn = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
                String version = tinDB.getStringDefaultValue("wallet_version", "42");
                if (!TextUtils.isEmpty(version)) {
                    int version_available = Integer.parseInt(version);
                    if (!TextUtils.isEmpty(pkn)) {
                        if (Utils.isInstall(pkn, getApplicationContext())) {
                            int version_current = Utils.getVersionCodeFromPkn(pkn, this);
                            if (version_current < version_available) {
                                // show dialog install new version of wallet
                                showDialogInstallWallet(pkn);
                            } else {
                                // open app
                                openWalletByApplication("");
                            }
                        } else {
                            // install wallet
                            showDialogInstallWallet(pkn);
                        }

                    }
                }

            }
        }
    }

    /**
     * Both buttons cancel the dialog. Only the positive one also passes the package name to
     * Util.openAppGp.
     */
    public void showDialogInstallWallet(final String pkn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Then we need a title
        builder.setTitle(R.string.is_not_install_title);
        builder.setMessage(R.string.is_not_install_wallet);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Util.openAppGp(pkn, UpdateActivity.this);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.cancel();
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Starts ManagerService with the action "listener". The result is read back by handleLogin
     * from the WALLET_TOKEN_RECEIVER entry, not returned here.
     */
    private void startListeningForWalletAccessToken() {
        Intent intent = new Intent(getApplicationContext(),
                ManagerService.class);
        intent.setAction("listener");
        startService(intent);
    }

    /**
     * Exchanges a wallet token (type 1) or a phone-login token plus phone number (any other type)
     * for an account token. The request runs on the io scheduler, the result is handled on the
     * main thread, and the matching success handler is chosen by the same type. A failed request
     * shows nothing to the user.
     */
    private void getUserInfoFromWalletToken(final String token, final int type, final String mobile) {

        Observable<JsonElement> observable;
        if (type == 1)
            observable = AppvnApi.getAccessToken(token);
        else {
            observable = AppvnApi.getAccessTokenF(token, mobile);
        }
        requestGetAccessToken = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        if (type == 1)
                            getUserInfoSuccess(jsonElement);
                        else {
                            getUserInfoSuccessFace(jsonElement);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Expects a JSON object with a boolean "status" and, when it is true, a "data" object with
     * "display_name" and "access_token". Only this branch records login_success_type.
     */
    private void getUserInfoSuccessFace(JsonElement jsonElement) {
        JsonObject object = jsonElement.getAsJsonObject();
        boolean status = object.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = object.get("data").getAsJsonObject();
            String display_name = data.get("display_name").getAsString();
            String access_token = data.get("access_token").getAsString();
            tinDB.putString("login_success_type", "facebook");
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", display_name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same shape as the phone-login response, but the name and token are read from "fullname" and
     * "user_access_token".
     */
    private void getUserInfoSuccess(JsonElement jsonElement) {
        JsonObject object = jsonElement.getAsJsonObject();
        boolean status = object.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = object.get("data").getAsJsonObject();
            String username = data.get("fullname").getAsString();
            String access_token = data.get("user_access_token").getAsString();
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", username);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls TinDB once per second until a wallet token appears. For example, if the token is
     * stored 3.2 s after this starts, the fourth run, at about 4 s, picks it up. The entry is
     * cleared before the exchange so the same token is not exchanged twice.
     */
    private void handleLogin() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                Log.e("token", "token vi 1 = " + (TextUtils.isEmpty(token) ? "empty" : "received"));
                if (!TextUtils.isEmpty(token)) {
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
                    //get appvn token from wallet token
                    getUserInfoFromWalletToken(token, 1, "");
                    // Drops any pending copy of this runnable. Not rescheduling is what ends the
                    // polling.
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Sends an action intent to the wallet app, adding the phone number only when it is non-empty.
     * The token slot is cleared before the listener and polling start, so an old token cannot be
     * mistaken for the new one. If startActivity throws, for example because no app handles the
     * action, neither the listener nor the polling starts.
     */
    public void openWalletByApplication(String phone) {
        Intent intentLogin = new Intent("com.appota.wallet.LOGINCENTER");
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!TextUtils.isEmpty(phone)) {
            intentLogin.putExtra("phoneNumber", phone);
        }
        intentLogin.putExtra("clientId", "YOUR_WALLET_CLIENT_ID");
        intentLogin.putExtra("pkgname", getPackageName());
        try {
            startActivity(intentLogin);
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            startListeningForWalletAccessToken();
            handleLogin();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Indeterminate progress dialog. GetAndRedrawDetailsTask.onPostExecute dismisses it on both of
     * its branches.
     */
    private void showDialogDownload() {
        progressDialogDownload = new ProgressDialog(this);
        progressDialogDownload.setIndeterminate(true);
        progressDialogDownload.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialogDownload.show();
    }

    /**
     * Replaces the container contents and adds the transaction to the back stack under the same
     * tag. onBackPressed finishes the activity, so back never pops this entry.
     */
    private void attachFragment() {
        fragment = FragmentUpdate.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "update_fragment");
        transaction.addToBackStack("update_fragment");
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    public PurchaseTask getPurchaseTask(App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(getApplicationContext());
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData result) {
                String urlApk = result.getDownloadUrl();
                String urlObb = "";
                String urlObb2 = "";
                if (result.getAdditionalFileList() != null && result.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < result.getAdditionalFileList().size(); i++) {
                        if (result.getAdditionalFile(i).getFileType() == 0) {
                            urlObb = result.getAdditionalFile(i).getDownloadUrl() + "@main." +
                                    result.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() +
                                    ".obb";
                        }
                        if (result.getAdditionalFile(i).getFileType() == 1) {
                            urlObb2 = result.getAdditionalFile(i).getDownloadUrl() + "@patch." +
                                    result.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() +
                                    ".obb";
                        }
                    }
                }

                // The APK download takes the cover image URL of the shared app object as its
                // description.
                if (!TextUtils.isEmpty(urlApk))
                    startDownload(urlApk, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                if (!TextUtils.isEmpty(urlObb)) {
                    // The name runs from the first "main" in the string up to the last dot. For
                    // the example above it is "main.7.com.example.game".
                    String nameObb = urlObb.substring(urlObb.indexOf("main"), urlObb.lastIndexOf("."));
                    startDownloadObb(urlObb, app.getDisplayName(), app.getPackageName(), nameObb, "main");
                }
                if (!TextUtils.isEmpty(urlObb2)) {
                    String nameObb = urlObb2.substring(urlObb2.indexOf("patch"), urlObb2.lastIndexOf("."));
                    startDownloadObb(urlObb2, app.getDisplayName(), app.getPackageName(), nameObb, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                //Start download service
                startDownloadService();
                // The download service is restarted before the fallback so it is running when its
                // downloads are enqueued.
                getLinkDownloadAppvn();
            }
        });
        return purchaseTask;
    }

    /**
     * Creates the downloads directory if needed. The result of mkdirs is not read. Instead the
     * directory is checked again, so the method returns true only if it now exists, is a directory
     * and is writable.
     */
    private boolean prepareDownloadsDir() {
        final File dir = Paths.getYalpPath(getApplicationContext());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.exists() && dir.isDirectory() && dir.canWrite();
    }

    /**
     * Details task whose result decides the download route. clone copies the error view and
     * package name so a retry looks up the same app.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {
        public GetAndRedrawDetailsTask(Activity activity) {
            this.setContext(activity);
        }

        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask clone = new GetAndRedrawDetailsTask(UpdateActivity.this);
            clone.setErrorView(errorView);
            clone.setPackageName(packageName);
            return clone;
        }

        @Override
        protected void processIOException(IOException e) {

        }

        @Override
        protected void onPostExecute(final App app) {
            // The parent's post-processing runs first, then the progress dialog is dismissed on
            // either branch.
            super.onPostExecute(app);
            if (app != null) {
                if (progressDialogDownload != null) {
                    progressDialogDownload.dismiss();
                }
                // Storage permission is requested before the purchase task runs. If permission is
                // denied or the directory cannot be prepared, nothing further happens.
                AndPermission.with(UpdateActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                if (prepareDownloadsDir()) {
                                    getPurchaseTask(app).execute();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        })
                        .start();


            } else {
                if (progressDialogDownload != null) {
                    progressDialogDownload.dismiss();
                }
                // Start Server download
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable e = getException();
            if (e != null && e instanceof GooglePlayException) {
                GooglePlayException playException = ((GooglePlayException) e);
                int code = playException.getCode();
            }

        }
    }

    /**
     * Fallback download route. It reads the shared app object, needs a stored access token, and
     * otherwise shows a login-needed toast. The response must have a boolean "status" and a "data"
     * object with "apk" and optional "obb" and "obb1". Expansion files are enqueued before the
     * APK. The version code is used as the version name, so version 15 of com.example.app is saved
     * as "com.example.app-15".
     */
    public void getLinkDownloadAppvn() {
        mAppDownload = YalpStoreApplication.getAppvn();
        final int versionCode = mAppDownload.getVersionCode();
        final String packageName = mAppDownload.getPackage_name();
        final String title = mAppDownload.getTitle();
        final String imgUrl = mAppDownload.getImage_cover();
        String token = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(token, packageName).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                            Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status) {
                                String urlApk = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                                JsonObject object = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                if (object.has("obb")) {
                                    String urlObb = object.get("obb").getAsString();
                                    // An "obb" link is used only if it contains "main", and an
                                    // "obb1" link only if it contains "patch". The file name is
                                    // cut from that word to the last dot.
                                    if (!TextUtils.isEmpty(urlObb) && urlObb.contains("main")) {
                                        String nameObb = urlObb.substring(urlObb.indexOf("main"), urlObb.lastIndexOf("."));
                                        startDownloadObb(urlObb, title, packageName, nameObb, "main");
                                    }
                                }
                                if (object.has("obb1")) {
                                    String urlObb2 = object.get("obb1").getAsString();
                                    if (!TextUtils.isEmpty(urlObb2) && urlObb2.contains("patch")) {
                                        String nameObb = urlObb2.substring(urlObb2.indexOf("patch"), urlObb2.lastIndexOf("."));
                                        startDownloadObb(urlObb2, title, packageName, nameObb, "patch");
                                    }
                                }
                                startDownload(urlApk, title, versionCode + "", packageName, imgUrl);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for storage permission, then enqueues the file under the Download folder on external
     * storage, named "package-versionName" with no extension. The description is set only when
     * non-empty. Callers pass an image URL in it. After enqueueing, DownloadActivity is opened. A
     * denied permission ends the call silently.
     */
    public void startDownload(final String url, final String title, final String versionName, final String pkn, final String description) {
        final String destFileName = pkn + "-" + versionName;
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setTitle(title);
                        if (!TextUtils.isEmpty(description))
                            request.setDescription(description);
                        // The folder is created if missing. The result of mkdirs is not checked
                        // before the request is enqueued.
                        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/Download");
                        if (!downloadFolder.exists()) {
                            downloadFolder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(downloadFolder.getAbsolutePath(), destFileName);
                        mDownloadManager.enqueue(request);
                        //start activity download
                        Intent intentDownload = new Intent();
                        intentDownload.setClass(getApplicationContext(), DownloadActivity.class);
                        startActivity(intentDownload);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    /**
     * Like startDownload, but the file goes to Android/obb/<package> under the given name, and the
     * title gains " - data - " plus the type. For example, "Game - data - main". No download
     * screen is opened here.
     */
    public void startDownloadObb(final String url, final String title, final String pkn, final String name, final String type) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setTitle(title + " - data - " + type);
                        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + pkn);
                        if (!downloadFolder.exists()) {
                            downloadFolder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(downloadFolder.getAbsolutePath(), name);
                        request.setDescription(title);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    private void getData() {
    }

    /**
     * Disposing is skipped for null or already disposed subscriptions, so each one can be passed
     * in unconditionally.
     */
    private void cancelRequest(Disposable request) {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }

}
