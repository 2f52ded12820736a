/*
 * Shows the signed-in user's favorite apps in a swipe-refreshable list that loads more as it
 * scrolls, and downloads an app when its button is tapped. A download first needs the server
 * access token in tinDB and a store auth token in preferences. It then runs a details task and a
 * purchase task to get delivery URLs. When either step yields nothing, it falls back to the
 * server's own link API, and every file is queued on the app's DownloadManager. Login goes through
 * either phone login, whose result comes back in onActivityResult, or a wallet app whose token is
 * polled for in tinDB. The async callbacks share mAppDownload, progressDialog and the paging
 * offset start.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.adapter.TopAppvnAdapter;
import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.callback.OnClickItem;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.network.CheckPermissionResult;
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
import apps.nexthunter.com.widget.RecyclerVIewScrollListener;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvTitle;
    private RecyclerView rcFavorite;
    private ProgressBar loading;
    private TopAppvnAdapter adapter;
    private ArrayList<Appvn> appvns;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerVIewScrollListener scrollListener;
    private Disposable requestGetFavorite;
    private Disposable requestGetAccessToken;
    /**
     * Request code used when starting the phone login activity; onActivityResult only handles the
     * login result when the code matches.
     */
    private int APP_REQUEST_CODE = 101;
    /**
     * The app picked by download(). The purchase-task callbacks and getLinkDownloadAppvn read it
     * later, so it must be set before either of them runs.
     */
    private Appvn mAppDownload;
    private TinDB tinDB;
    private Disposable requestGetLinkDownload;

    /**
     * Created by showDialogDownload. Every download path that ends, whether it succeeds, fails or
     * is denied, dismisses it if it is non-null.
     */
    private ProgressDialog progressDialog;

    /**
     * Built in loadData. Both startDownload methods enqueue on it, so loadData must have run
     * before any download starts.
     */
    private DownloadManager mDownloadManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base context, so
        // resources and strings resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Written on the AsyncTask thread in onActivityResult once the store auth token is known. The
     * account manager callback reads it so it doesn't start the details task after the blocking
     * path has found a token.
     */
    private boolean isAvailable = false;
    private String TAG = "AppchildFragment";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Offset sent to the favorites API. Refresh resets it to 0, and each non-empty page sets it to
     * the list size.
     */
    private int start = 0;

    @Override
    public void loadData() {
        // An existing list is kept, so the adapter and the click handlers always index the same
        // list object.
        if (appvns == null) {
            appvns = new ArrayList<>();
        }
        mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcFavorite.setLayoutManager(linearLayoutManager);
        rcFavorite.setHasFixedSize(true);
        // Both click callbacks get a position in appvns. They read the item from the shared list,
        // so the positions match what the adapter shows.
        adapter = new TopAppvnAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, appvns, getApplicationContext(), requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                intent.putExtra("package_name", appvns.get(position).getPackage_name());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int position) {
                // Downloading needs the server access token. Without it the user only gets the
                // login prompt, and tapping download again is needed after logging in.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                    showdialogLogin();
                } else {
                    download(position);
                }
            }
        });
        rcFavorite.setAdapter(adapter);
        // Only the initial loading view is hidden here. Progress after this point is shown by the
        // refresh spinner and the download dialog.
        loading.setVisibility(View.GONE);
        getFavorite();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is reset and the rows are cleared before fetching. Otherwise the
                // first page would be appended after the old rows, because parseListData only adds
                // to the list.
                start = 0;
                if (appvns != null) {
                    appvns.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                getFavorite();
            }
        });
        // Each load-more request asks for the page at the current start value, which parseListData
        // moves forward after every non-empty page.
        scrollListener = new RecyclerVIewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getFavorite();
            }
        };
        rcFavorite.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The phone login result is handled in three steps. The token is stored under
        // REQUEST_TOKEN. The current account is then fetched for its raw phone number. Finally the
        // token and number go to getUserInfoFromWalletToken with type 0. An account lookup error
        // is ignored, and the user stays logged out.
        if (requestCode == APP_REQUEST_CODE && intent != null) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = intent.getParcelableExtra("account_kit_log_in_result");
            if (loginResult != null) {
                AccessToken accountToken = loginResult.getAccessToken();
                if (accountToken != null) {
                    final String token = accountToken.getToken();
                    tinDB.putString(Constants.REQUEST_TOKEN, token);
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            String user_name = account.getPhoneNumber().getRawPhoneNumber();
                            tinDB.putString("user_name", user_name);
                            getUserInfoFromWalletToken(token, 0, user_name);
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {

                        }
                    });
                }
            }
        }
        // Results for GpPermission.REQUEST_CODE must carry both authAccount and accountType; if
        // either is missing or empty nothing happens.
        if (requestCode == GpPermission.REQUEST_CODE && intent != null) {
            String accountName = "";
            String accountType = "";
            if (intent.hasExtra("authAccount")) {
                accountName = intent.getStringExtra("authAccount");
            }
            if (intent.hasExtra("accountType")) {
                accountType = intent.getStringExtra("accountType");
            }
            if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                final android.accounts.Account account = new android.accounts.Account(accountName, accountType);
                // The work runs off the main thread because the future's getResult below blocks
                // until the account manager answers.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        final AtomicBoolean started = new AtomicBoolean();
                        // Asks for an "androidmarket" auth token. The activity is passed so the
                        // account manager can show its own prompt. The callback and the blocking
                        // getResult below both observe the same future.
                        AccountManagerFuture<Bundle> future = AccountManager.get(FavoriteActivity.this).getAuthToken(account, "androidmarket", null, FavoriteActivity.this, new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                try {
                                    Bundle bundle = future.getResult();
                                    if (bundle != null) {
                                        String accountType = bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
                                        // started lets only the first of this callback and the
                                        // blocking path below start the details task.
                                        if (accountType.equals("com.google") && !TextUtils.isEmpty(bundle.getString(AccountManager.KEY_AUTHTOKEN)) && isAvailable == false) {
                                            if (YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                                GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(FavoriteActivity.this);
                                                task.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                                task.execute();
                                            }
                                        }
                                    }
                                } catch (OperationCanceledException e) {

                                } catch (IOException e) {

                                } catch (AuthenticatorException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                        // The blocking path is the one that records the outcome. An empty token is
                        // stored too, and download() treats an empty AUTH_TOKEN_PMS as absent, so
                        // the permission step runs again next time.
                        try {
                            String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN).toString();
                            isAvailable = !TextUtils.isEmpty(token);
                            if (isAvailable) {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", FavoriteActivity.this, "request permission", "success");
                            } else {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", FavoriteActivity.this, "request permission", "error");
                            }
                            // commit writes synchronously. That is acceptable here because this
                            // already runs on the background thread.
                            PreferenceUtil.getDefaultSharedPreferences(FavoriteActivity.this)
                                    .edit().putString("AUTH_TOKEN_PMS", token).commit();
                            // This path starts the details task only if the callback above has not
                            // already claimed started.
                            if (isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(FavoriteActivity.this);
                                task.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                task.execute();
                            }
                        } catch (OperationCanceledException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", FavoriteActivity.this, "request permission", "error");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", FavoriteActivity.this, "request permission", "error");
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Prompts for login. The positive button only opens LoginActivity without asking for a result,
     * so nothing here resumes the pending download afterwards.
     */
    public void showdialogLogin() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_login);
        alertDialog.setMessage(R.string.need_login);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alertDialog.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Runs only while no server access token is stored. Type 0 opens phone login, and only when no
     * current login token exists. Any other type goes to the wallet. The wallet package and
     * minimum version come from tinDB with defaults. If the wallet is missing, or its version code
     * is below the minimum, the install prompt is shown. Otherwise the wallet login is opened. A
     * stored version that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private void login(int type) {
        if (TextUtils.isEmpty(tinDB.getString(Constants.APPVN_ACCESS_TOKEN))) {
            if (type == 0) {
                if (AccountKit.getCurrentAccessToken() == null) {
                    final Intent intent = new Intent(this, AccountKitActivity.class);
                    AccountKitConfiguration configuration = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                            LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN).build();
                    intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION", configuration);
                    startActivityForResult(intent, APP_REQUEST_CODE);
                }
            } else {
                String walletPkn = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
                String walletVersion = tinDB.getStringDefaultValue("wallet_version", "42");
                if (!TextUtils.isEmpty(walletVersion)) {
                    int walletVersionCode = Integer.parseInt(walletVersion);
                    if (!TextUtils.isEmpty(walletPkn)) {
                        if (Utils.isInstall(walletPkn, getApplicationContext())) {
                            int versionCode = Utils.getVersionCodeFromPkn(walletPkn, this);
                            if (versionCode < walletVersionCode) {
                                showDialogInstallWallet(walletPkn);
                            } else {
                                openWalletByApplication("");
                            }
                        } else {
                            showDialogInstallWallet(walletPkn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Install prompt for the wallet. Both buttons and a back-press cancel the dialog. Only the
     * positive button also hands the package to Util.openAppGp.
     */
    public void showDialogInstallWallet(String walletPkn) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.is_not_install_title);
        alertDialog.setMessage(R.string.is_not_install_wallet);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Util.openAppGp(walletPkn, FavoriteActivity.this);
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = alertDialog.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Starts ManagerService with the "listener" action. handleLogin then watches tinDB under
     * WALLET_TOKEN_RECEIVER for the token.
     */
    private void startListeningForWalletAccessToken() {
        Intent intent = new Intent(getApplicationContext(), ManagerService.class);
        intent.setAction("listener");
        startService(intent);
    }

    /**
     * Type 1 sends a wallet token to getAccessToken and parses the reply with getUserInfoSuccess.
     * Any other type sends the phone-login token and number to getAccessTokenF and parses with
     * getUserInfoSuccessFace. Network errors are swallowed, so a failed login shows nothing.
     */
    private void getUserInfoFromWalletToken(String token, final int type, final String phoneNumber) {
        requestGetAccessToken = (type == 1 ? AppvnApi.getAccessToken(token) : AppvnApi.getAccessTokenF(token, phoneNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        if (type == 1) {
                            getUserInfoSuccess(jsonElement);
                        } else {
                            getUserInfoSuccessFace(jsonElement);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * On a true status it stores display_name and access_token and marks the login type as
     * "facebook". A missing field makes Gson's get return null, and the exception that follows
     * goes to the subscriber's empty error consumer.
     */
    private void getUserInfoSuccessFace(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            String user_name = data.get("display_name").getAsString();
            String token = data.get("access_token").getAsString();
            tinDB.putString("login_success_type", "facebook");
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, token);
            tinDB.putString("user_name", user_name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same shape as getUserInfoSuccessFace, but it reads fullname and user_access_token and writes
     * no login type.
     */
    private void getUserInfoSuccess(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            String user_name = data.get("fullname").getAsString();
            String token = data.get("user_access_token").getAsString();
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, token);
            tinDB.putString("user_name", user_name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls every 1000 ms for the wallet token. When one is found the stored value is cleared
     * first so the same token is not handled twice, and the loop ends by not posting again, as it
     * does once the activity is finishing.
     */
    private void handleLogin() {
        // The Handler is created on the calling thread's looper. The poll therefore runs there,
        // which is the main thread when called from the download and login UI.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                String walletToken = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                Log.e("token", "token vi 1 received = " + !TextUtils.isEmpty(walletToken));
                if (!TextUtils.isEmpty(walletToken)) {
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
                    getUserInfoFromWalletToken(walletToken, 1, "");
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * The token slot is cleared before the listener and the poll start, so a token left from an
     * earlier attempt isn't taken as this login. If no activity handles the action, startActivity
     * throws, the catch logs it, and polling never starts.
     */
    public void openWalletByApplication(String phoneNumber) {
        Intent intent = new Intent("com.appota.wallet.LOGINCENTER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("phoneNumber", phoneNumber);
        }
        intent.putExtra("clientId", "YOUR_WALLET_CLIENT_ID");
        intent.putExtra("pkgname", getPackageName());
        try {
            startActivity(intent);
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            startListeningForWalletAccessToken();
            handleLogin();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An indeterminate dialog that has no cancel handling of its own. It stays open until one of
     * the download paths dismisses it.
     */
    private void showDialogDownload() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialog.show();
    }

    /**
     * Records the chosen app, then splits on whether a store auth token is already saved. With a
     * token, it checks the storage permission and the downloads directory before running the
     * details task. Without one, GpPermission is asked first. Its onResult ignores the success
     * flag and does the same checks either way, so a refused grant still proceeds to the details
     * task.
     */
    private void download(int postion) {
        showDialogDownload();
        this.mAppDownload = appvns.get(postion);
        YalpStoreApplication.setCurrentAppDownload(this.mAppDownload);
        String authToken = PreferenceUtil.getString(getApplicationContext(), "AUTH_TOKEN_PMS");
        if (!TextUtils.isEmpty(authToken)) {
            if (new YalpStorePermissionManager(this).checkPermission() && prepareDownloadsDir()) {
                GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(this);
                task.setPackageName(mAppDownload.getPackage_name());
                task.execute();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
            }
        } else {
            GpPermission gpPermission = new GpPermission();
            gpPermission.checkGoogleAuthPermission(FavoriteActivity.this, new CheckPermissionResult() {
                @Override
                public void onResult(boolean success) {
                    if (new YalpStorePermissionManager(FavoriteActivity.this).checkPermission() && prepareDownloadsDir()) {
                        GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(FavoriteActivity.this);
                        task.setPackageName(mAppDownload.getPackage_name());
                        task.execute();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
                    }
                }
            });
        }
    }


    /**
     * Builds a purchase task whose callback turns the delivery data into queued downloads. An
     * error dismisses the dialog, starts DownloadService and falls back to the server link for
     * mAppDownload.
     */
    public PurchaseTask getPurchaseTask(final App app) {
        PurchaseTask task = new PurchaseTask();
        task.setApp(app);
        task.setContext(getApplicationContext());
        task.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData andDownload) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String urldownload = andDownload.getDownloadUrl();
                String urlobb = "";
                String obbmain = "";
                if (andDownload.getAdditionalFileList() != null && andDownload.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < andDownload.getAdditionalFileList().size(); i++) {
                        if (andDownload.getAdditionalFile(i).getFileType() == 0) {
                            obbmain = andDownload.getAdditionalFile(i).getDownloadUrl() + "@main." + andDownload.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                        if (andDownload.getAdditionalFile(i).getFileType() == 1) {
                            urlobb = andDownload.getAdditionalFile(i).getDownloadUrl() + "@patch." + andDownload.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }
                }
                Log.e(TAG, TAG + " download url = " + urldownload);
                Log.e(TAG, TAG + " download main = " + obbmain);
                if (!TextUtils.isEmpty(urldownload)) {
                    // The cover image comes from YalpStoreApplication.getAppvn(), not from
                    // mAppDownload.
                    startDownload(urldownload, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }
                if (!TextUtils.isEmpty(obbmain)) {
                    String name = obbmain.substring(obbmain.indexOf("main"), obbmain.lastIndexOf("."));
                    startDownloadObb(obbmain, app.getDisplayName(), app.getPackageName(), name, "main");
                }
                if (!TextUtils.isEmpty(urlobb)) {
                    String name = urlobb.substring(urlobb.indexOf("patch"), urlobb.lastIndexOf("."));
                    startDownloadObb(urlobb, app.getDisplayName(), app.getPackageName(), name, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startDownloadService();
                getLinkDownloadAppvn();
            }
        });
        return task;
    }

    /**
     * Creates the downloads directory if it doesn't exist and returns
     * whether it is a writable directory.
     */
    private boolean prepareDownloadsDir() {
        File yalpPath = Paths.getYalpPath(getApplicationContext());
        // The mkdirs result isn't checked here, because the return line below tests the directory
        // itself.
        if (!yalpPath.exists()) {
            yalpPath.mkdirs();
        }
        return yalpPath.exists() && yalpPath.isDirectory() && yalpPath.canWrite();
    }


    /**
     * Starts DownloadService with no action or extras, before the fallback link request is sent.
     */
    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), DownloadService.class);
        startService(intent);
    }

    /**
     * Fallback download through the server API for mAppDownload, which must already be set. It
     * needs the server token; without one it only shows need_login. On a true status it queues the
     * OBBs before the APK. The "obb" value is used only if it contains "main", and "obb1" only if
     * it contains "patch". A false status queues nothing.
     */
    public void getLinkDownloadAppvn() {
        int version_code = mAppDownload.getVersionCode();
        final String packageName = mAppDownload.getPackage_name();
        final String titleApp = mAppDownload.getTitle();
        final String imageCover = mAppDownload.getImage_cover();
        final String token = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(token, packageName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status) {
                                String link_download = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                                JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                String obb;
                                if (jsonObject.has("obb")) {
                                    obb = jsonObject.get("obb").getAsString();
                                    if (!TextUtils.isEmpty(obb)) {
                                        if (obb.contains("main")) {
                                            // The OBB name is cut the same way as in the purchase
                                            // callback: from the first "main" up to the last dot.
                                            String name = obb.substring(obb.indexOf("main"), obb.lastIndexOf("."));
                                            startDownloadObb(obb, titleApp, packageName, name, "main");
                                        }
                                    }
                                }
                                if (jsonObject.has("obb1")) {
                                    obb = jsonObject.get("obb1").getAsString();
                                    if (!TextUtils.isEmpty(obb)) {
                                        if (obb.contains("patch")) {
                                            String name = obb.substring(obb.indexOf("patch"), obb.lastIndexOf("."));
                                            startDownloadObb(obb, titleApp, packageName, name, "patch");
                                        }
                                    }
                                }
                                // The version code is turned into a string and becomes part of the
                                // saved file name.
                                startDownload(link_download, titleApp, "" + version_code, packageName, imageCover);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the storage permissions under request code 100. When they are granted, it queues
     * the APK with the cover URL as its description, saves it into the Download folder as
     * "<package>-<version>" (for example "com.a.b-12"), and opens DownloadActivity. A denial does
     * nothing.
     */
    public void startDownload(final String url, String name, final String versionCode, final String packageName, final String imageCover) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        Uri resource = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(resource);
                        request.setTitle(name);
                        if (!TextUtils.isEmpty(imageCover)) {
                            request.setDescription(imageCover);
                        }
                        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/" + "Download");
                        if (downloadFolder.exists() == false) {
                            downloadFolder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(downloadFolder.getAbsolutePath(), packageName + "-" + versionCode);
                        mDownloadManager.enqueue(request);
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), DownloadActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    /**
     * Same permission flow as startDownload. Here the file is saved as fileName under
     * Android/obb/<package>, and the title gets " - data - " plus the type, for example "Game -
     * data - main".
     */
    public void startDownloadObb(final String url, String name, final String packageName, final String fileName, final String type) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        Uri resource = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(resource);
                        request.setTitle(name + " - data - " + type);
                        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/" + "Android" + "/" + "obb" + "/" + packageName);
                        if (downloadFolder.exists() == false) {
                            downloadFolder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(downloadFolder.getAbsolutePath(), fileName);
                        request.setDescription(name);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestGetFavorite != null) {
            requestGetFavorite.dispose();
        }
        if (requestGetAccessToken != null) {
            requestGetAccessToken.dispose();
        }
        if (requestGetLinkDownload != null) {
            requestGetLinkDownload.dispose();
        }
    }

    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    /**
     * With no server token nothing is requested, so the refresh spinner isn't stopped here. A
     * request error stops the spinner and leaves the list and offset unchanged.
     */
    private void getFavorite() {
        final String userToken = getAccessToken();
        if (!TextUtils.isEmpty(userToken)) {
            requestGetFavorite = AppvnApi.getListFavorite(userToken, String.valueOf(start))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            parseListData(jsonElement);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Appends one Appvn per entry and advances start. For example, a first page of 20 items sets
     * start to 20, and the next load sends "20". An empty page or a false status leaves start
     * unchanged, so the next load asks for the same offset again. A missing required field, or a
     * data value that isn't an array, throws, and the subscriber's error consumer then stops the
     * spinner.
     */
    private void parseListData(JsonElement response) {
        JsonObject jsonObject = response.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
        if (status && jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject object = jsonArray.get(i).getAsJsonObject();
                long content_id = object.get("app_id").getAsLong();
                int category_id = object.get("category_id").getAsInt();
                String package_name = object.get("package_name").getAsString();
                String app_slug = object.get("app_slug").getAsString();
                String title = object.get("title").getAsString();
                String image_cover = object.get("image_cover").getAsString();
                String author_name = object.get("author_name").getAsString();
                String author_slug = "";
                if (object.has("author_slug")) {
                    author_slug = object.get("author_slug").getAsString();
                }
                int appview = 0;
                if (object.has("app_view")) {
                    if (!object.get("app_view").isJsonNull()) {
                        appview = object.get("app_view").getAsInt();
                    }
                }
                String size = "";
                // A JSON null size is kept as an empty string, not read as text.
                if (!object.get("size").isJsonNull()) {
                    size = object.get("size").getAsString();
                }
                String version_name = object.get("version_name").getAsString();
                Appvn appvn = new Appvn.Builder(null).setApp_id(content_id)
                        .setApp_slug(app_slug)
                        .setPackage_name(package_name)
                        .setTitle(title)
                        .setImage_cover(image_cover)
                        .setAuthor_name(author_name)
                        .setAuthor_slug(author_slug)
                        .setCategory_id(category_id)
                        .setApkSize(size)
                        .setAppview(appview)
                        .setVersionName(version_name)
                        .setModelStyle(1)
                        .build();
                appvns.add(appvn);
            }
            adapter.notifyDataSetChanged();
            start = appvns.size();
        }
        // The refresh spinner is stopped whatever the page held.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void initView() {
        // loadData, the click handlers and the login flow all read tinDB and these views, so this
        // has to run before them.
        tinDB = new TinDB(getApplicationContext());
        imgBack = findViewById(R.id.home);
        tvTitle = findViewById(R.id.tvNameCollection);
        rcFavorite = findViewById(R.id.lvApp);
        loading = findViewById(R.id.loading_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(getString(R.string.favorite));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_collection;
    }

    @Override
    public void requestFeature() {

    }

    /**
     * Details task tied to this activity. A non-null app goes through the storage permission, the
     * directory check and then the purchase task. A null app falls back to the server link. clone
     * builds a new task with the same package name and error view.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(Activity context) {
            setContext(context);
        }

        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(FavoriteActivity.this);
            task.setErrorView(errorView);
            task.setPackageName(packageName);
            return task;
        }

        @Override
        protected void onPostExecute(final App app) {
            super.onPostExecute(app);
            // A found app goes through the storage permission, then the downloads directory check,
            // then the purchase task. Either check failing closes the progress dialog without a
            // message.
            if (app != null) {
                AndPermission.with(FavoriteActivity.this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        if (prepareDownloadsDir()) {
                            getPurchaseTask(app).execute();
                        } else if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                })
                        .start();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null app ends the same way as a purchase error: the dialog is closed,
                // DownloadService is started, and the server link API is tried for mAppDownload.
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable exception = getException();
            if (exception != null && exception instanceof GooglePlayException) {
                ((GooglePlayException) exception).getCode();
            }
        }

        @Override
        protected void processIOException(IOException e) {

        }
    }
}
