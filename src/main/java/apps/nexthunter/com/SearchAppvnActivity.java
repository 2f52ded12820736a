/*
 * Shows app search results for a keyword from the launching intent and starts downloads of a
 * chosen result. loadData reads the "keysearch" extra and starts two RxJava searches at once:
 * getSearch and getSearchApptoide. Each runs on the io scheduler, and its parser runs on the main
 * thread and fills the shared appvns list that TopAppvnAdapter renders; Apptoide results go in at
 * the front. A download tap branches on the item's store. Store 1 needs an access token in TinDB
 * and goes through download, GetAndRedrawDetailsTask, a purchase-task link and, failing that,
 * getLinkDownloadAppvn; any other store goes through getDetailApptoide and parseDetailApptoide.
 * Every path ends in startDownload or startDownloadObb, which enqueue with mDownloadManager once
 * storage permissions are granted. Phone login and wallet login both end by writing the access
 * token into TinDB.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.adapter.TopAppvnAdapter;
import apps.nexthunter.com.apptode.DownloadUtils;
import apps.nexthunter.com.apptode.GeneratorQ;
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
import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchAppvnActivity extends BaseActivity {
    private ImageView imgback;
    private TextView tvTitle;
    private RecyclerView rcApp;
    /**
     * Search keyword read from the "keysearch" intent extra; when it is empty, loadData returns
     * before anything is requested or wired.
     */
    private String mKeySearch = "";
    private ProgressBar loading;
    /**
     * Handle of the first search request, kept only so onDestroy can dispose it.
     */
    private Disposable requestSearch;
    private LinearLayout bannerContainer;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with topAppvnAdapter. Both search parsers write into it, and the click
     * handlers index into it by adapter position, so it must always hold exactly what the adapter
     * shows.
     */
    private ArrayList<Appvn> appvns;
    /**
     * Staging list for parsed Apptoide results; parseListDataApptoide inserts its whole content at
     * the front of appvns in one step.
     */
    private ArrayList<Appvn> appsToide;
    /**
     * Request code for the phone-login activity started in login(0); onActivityResult matches it
     * to read the login result.
     */
    private int APP_REQUEST_CODE = 101;
    /**
     * Written on the background thread in the account-result path, true once a non-empty auth
     * token came back from the blocking getResult. The account-manager callback starts the details
     * task only while it is still false.
     */
    private boolean isAvailable = false;
    /**
     * Subscription handles for the token exchange, download-link, Apptoide search and Apptoide
     * detail requests.
     */
    private Disposable requestGetAccessToken, requestGetLinkDownload, requestSearchApptoide, requestDetailApptoide;
    private String TAG = SearchAppvnActivity.class.getSimpleName();
    private TinDB tinDB;

    private DownloadManager mDownloadManager;
    /**
     * Offset sent to searchAppvn as a string. parseListData sets it to appvns.size() after each
     * item, so it also counts Apptoide items already in the list: with 3 of them prepended and 10
     * parsed, it ends at 13.
     */
    private int start = 0;
    /**
     * Item chosen in the latest download() call; the details task and getLinkDownloadAppvn read it
     * later, and each new download overwrites it.
     */
    private Appvn mAppDownload;
    /**
     * Indeterminate dialog from showDialogDownload, dismissed by cancelDialogProgressDownload when
     * the details task finishes.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns the stored access token, or an empty string when none has been saved.
     */
    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    /**
     * Fallback banner. It removes every view in bannerContainer first, so a failed AdView is
     * replaced rather than stacked.
     */
    private void loadBannerStartApp() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bannerView = inflater.inflate(R.layout.banner_startapp, null);
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
        }
    }

    /**
     * Adds an AdView to bannerContainer and loads one request; only onAdFailedToLoad does
     * anything, and it swaps in the layout banner.
     */
    private void loadBanner() {
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Constants.AM_BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                loadBannerStartApp();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });
        // Added before loadAd, so the removeAllViews in the failure fallback clears this view too.
        bannerContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_collection;
    }

    @Override
    public void requestFeature() {
    }

    /**
     * Binds the views and shows the loading spinner, which loadData hides once the list is wired;
     * the back arrow finishes the activity.
     */
    @Override
    public void initView() {
        // tinDB must exist before loadData and the login paths, which all read or write tokens
        // through it.
        tinDB = new TinDB(getApplicationContext());
        imgback = findViewById(R.id.home);
        tvTitle = findViewById(R.id.tvNameCollection);
        rcApp = findViewById(R.id.lvApp);
        loading = findViewById(R.id.loading_view);
        bannerContainer = findViewById(R.id.bannerContainer);
        refreshLayout = findViewById(R.id.refreshLayout);
        loading.setVisibility(View.VISIBLE);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        // With no intent or no keyword this returns early; no adapter is set, loadBanner is not
        // called and the loading view stays visible.
        if (getIntent() != null) {
            if (appvns == null) {
                appvns = new ArrayList<>();
            }
            if (appsToide == null) {
                appsToide = new ArrayList<>();
            }
            // The download manager used by startDownload and startDownloadObb; both need it, so it
            // is created before any click can reach them.
            mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
            mKeySearch = getIntent().getStringExtra("keysearch");
            if (!TextUtils.isEmpty(mKeySearch)) {
                tvTitle.setText("( " + mKeySearch + " )");
            } else {
                return;
            }

            // Both searches start before the adapter exists. Their results are delivered through
            // the main-thread scheduler, so as long as loadData runs on the main thread they are
            // handled only after topAppvnAdapter is assigned below.
            getSearch(mKeySearch);
            getSearchApptoide(mKeySearch);
        } else {
            return;
        }
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcApp.setLayoutManager(linearLayoutManager);
        rcApp.setHasFixedSize(true);
        rcApp.setNestedScrollingEnabled(false);
        // The adapter gets the same appvns instance, so later adds followed by
        // notifyDataSetChanged show up without passing a new list.
        topAppvnAdapter = new TopAppvnAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, appvns, getApplicationContext(), requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                // Opens DetailActivity with the tapped item's package name, app id and store
                // value.
                Intent intentDetail = new Intent(getApplicationContext(), DetailActivity.class);
                intentDetail.putExtra("package_name", appvns.get(position).getPackage_name());
                intentDetail.putExtra("app_id", appvns.get(position).getApp_id());
                intentDetail.putExtra("store", appvns.get(position).getStore());
                startActivity(intentDetail);
            }

            @Override
            public void onClickDownload(int position) {
                // Only items with store 1 use the token-checked download; items built by
                // parseListDataApptoide carry store 2 and go to getDetailApptoide.
                if (appvns.get(position).getStore() == 1) {
                    // No stored access token means the login prompt is shown instead of
                    // downloading; a later tap repeats this check.
                    if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                        showdialogLogin();
                    } else {
                        download(position);
                    }
                } else {
                    getDetailApptoide(position);
                }
            }
        });
        rcApp.setAdapter(topAppvnAdapter);
        // Pull-to-refresh only clears the spinner; the list is not reloaded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Hides the initial spinner once the adapter is wired, even if neither search has answered
        // yet.
        loading.setVisibility(View.GONE);
        loadBanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_REQUEST_CODE) {
            if (data != null) {
                // The login result travels as a parcelable extra; a missing extra, result or token
                // ends the handling silently.
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken != null) {
                        String tokenKit = accessToken.getToken();
                        // The phone-login token is saved under REQUEST_TOKEN before it is
                        // exchanged.
                        tinDB.putString(Constants.REQUEST_TOKEN, tokenKit);
                        // Fetches the logged-in account to get the raw phone number, which is
                        // stored as user_name and sent with the token.
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                String phoneNumber = account.getPhoneNumber().getRawPhoneNumber();
                                tinDB.putString("user_name", phoneNumber);
                                // Type 0 selects getAccessTokenF, and its answer is parsed by
                                // getUserInfoSuccessFace.
                                getUserInfoFromWalletToken(tokenKit, 0, phoneNumber);
                            }

                            @Override
                            public void onError(AccountKitError accountKitError) {

                            }
                        });
                    }
                }
            }

        }
        // The account chooser answers with GpPermission.REQUEST_CODE. Both "authAccount" and
        // "accountType" must be non-empty, or the result is ignored.
        if (requestCode == GpPermission.REQUEST_CODE && data != null) {
            String authAccount = "";
            String type = "";
            if (data.hasExtra("authAccount")) {
                authAccount = data.getStringExtra("authAccount");
            }
            if (data.hasExtra("accountType")) {
                type = data.getStringExtra("accountType");
            }
            if (TextUtils.isEmpty(authAccount) || TextUtils.isEmpty(type))
                return;
            // Account built from the chooser's name and type, then used to ask for an auth token.
            final android.accounts.Account account = new android.accounts.Account(authAccount, type);
            // Runs on a background thread because accFut.getResult below blocks until the account
            // manager answers.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Shared by the callback and the blocking path; compareAndSet(false, true)
                    // lets only the first of them start the details task.
                    final AtomicBoolean started = new AtomicBoolean();
                    // Asks for an "androidmarket" token and passes the activity so the account
                    // manager can show its own prompts. With a null handler the callback runs on
                    // the main thread, separate from this background thread.
                    AccountManagerFuture<Bundle> accFut = AccountManager.get(SearchAppvnActivity.this)
                            .getAuthToken(account, "androidmarket", null, SearchAppvnActivity.this, new AccountManagerCallback<Bundle>() {
                                @Override
                                public void run(AccountManagerFuture<Bundle> future) {
                                    try {
                                        Bundle authTokenBundle = future.getResult();
                                        if (authTokenBundle != null) {
                                            String accountType = authTokenBundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
                                            String authToken = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
                                            // The callback and the blocking path below each start
                                            // the details task on a token; started lets only the
                                            // first of them do so.
                                            if(accountType.equals("com.google") && !TextUtils.isEmpty(authToken)) {
                                                if (!isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                                    GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(SearchAppvnActivity.this);
                                                    String packageName = YalpStoreApplication.getAppvn().getPackage_name();
                                                    getAndRedrawDetailsTask.setPackageName(packageName);
                                                    getAndRedrawDetailsTask.execute();
                                                }
                                            }
                                        }


                                    } catch (OperationCanceledException | IOException e) {

                                    } catch (AuthenticatorException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null);

                    try {
                        // Blocks until the token request completes; cancellation and authenticator
                        // failures fall into the catches below.
                        String authToken = accFut.getResult().getString(AccountManager.KEY_AUTHTOKEN).toString();
                        // An empty token counts as failure and is reported as "error" in
                        // analytics.
                        isAvailable = !TextUtils.isEmpty(authToken);
                        if (isAvailable) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", SearchAppvnActivity.this, "request permission", "success");
                        } else {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", SearchAppvnActivity.this, "request permission", "error");
                        }
                        // Persists the token as AUTH_TOKEN_PMS, which download() checks to skip
                        // the permission request next time; commit is synchronous, which is
                        // acceptable on this background thread.
                        PreferenceUtil.getDefaultSharedPreferences(SearchAppvnActivity.this).edit().putString("AUTH_TOKEN_PMS", authToken).commit();
                        if (isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                            GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(SearchAppvnActivity.this);
                            String packageName = YalpStoreApplication.getAppvn().getPackage_name();
                            getAndRedrawDetailsTask.setPackageName(packageName);
                            getAndRedrawDetailsTask.execute();
                        }

                    } catch (OperationCanceledException e) {
                        AnalyticsUlti.sendEventWithLabel("GpPermission", SearchAppvnActivity.this, "request permission", "error");
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (AuthenticatorException e) {
                        AnalyticsUlti.sendEventWithLabel("GpPermission", SearchAppvnActivity.this, "request permission", "error");
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Asks the user to log in; the positive button opens LoginActivity, and the dialog can be
     * cancelled.
     */
    public void showdialogLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_login);
        builder.setMessage(R.string.need_login);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.login,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();

        if (!alertDialog.isShowing())
            alertDialog.show();

    }

    /**
     * Does nothing when an access token is already stored. Type 0 starts the phone login; any
     * other type goes through the wallet app.
     */
    private void login(int type) {
        String accessToken = tinDB.getString(Constants.APPVN_ACCESS_TOKEN);
        if (!TextUtils.isEmpty(accessToken))
            return;
        if (type == 0) {
            // Phone login starts only when no current account-kit token exists. The configuration
            // asks for a TOKEN response, which onActivityResult reads.
            if (AccountKit.getCurrentAccessToken() == null) {
                Intent intent = new Intent(this, AccountKitActivity.class);
                AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
                intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION", configurationBuilder.build());
                startActivityForResult(intent, APP_REQUEST_CODE);
            }
        } else {
            // Wallet package and minimum version come from TinDB, with defaults when they are
            // unset; either value being empty stops the login.
            String walletPkn = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
            String walletVersion = tinDB.getStringDefaultValue("wallet_version", "42");
            if (TextUtils.isEmpty(walletVersion))
                return;
            int vWalletVersion = Integer.parseInt(walletVersion);
            if (TextUtils.isEmpty(walletPkn))
                return;
            if (Utils.isInstall(walletPkn, getApplicationContext())) {
                int vCurWallet = Utils.getVersionCodeFromPkn(walletPkn, this);
                // An installed wallet older than the required version code gets the install dialog
                // too; with the default "42", an installed code of 40 shows the dialog and 42
                // opens the wallet.
                if (vCurWallet < vWalletVersion) {
                    showDialogInstallWallet(walletPkn);
                } else {
                    openWalletByApplication("");
                }
            } else {
                showDialogInstallWallet(walletPkn);
            }
        }
    }

    /**
     * Offers to open the store page of the given package through Util.openAppGp; "no" and
     * cancelling only close the dialog.
     */
    public void showDialogInstallWallet(final String pkn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_not_install_title);
        builder.setMessage(R.string.is_not_install_wallet);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Util.openAppGp(pkn, SearchAppvnActivity.this);
                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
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
        AlertDialog alertDialog = builder.create();
        if (!alertDialog.isShowing())
            alertDialog.show();
    }


    /**
     * Starts ManagerService with the "listener" action; handleLogin then polls TinDB under
     * WALLET_TOKEN_RECEIVER for a token.
     */
    private void startListeningForWalletAccessToken() {
        Intent intent = new Intent(getApplicationContext(), ManagerService.class);
        intent.setAction("listener");
        startService(intent);
    }

    /**
     * Type 1 uses getAccessToken with the wallet token; any other type uses getAccessTokenF with
     * the phone number. The same type picks the parser on the main thread, and request errors are
     * ignored.
     */
    private void getUserInfoFromWalletToken(String token, int type, String phoneNumber) {

        Observable<JsonElement> accessToken;
        if (type == 1) {
            accessToken = AppvnApi.getAccessToken(token);
        } else {
            accessToken = AppvnApi.getAccessTokenF(token, phoneNumber);
        }
        requestGetAccessToken = accessToken.subscribeOn(Schedulers.io())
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
     * Parses the phone-login exchange. When status is true it stores data.access_token as the
     * access token and data.display_name as user_name, and marks the login type; otherwise it only
     * toasts.
     */
    private void getUserInfoSuccessFace(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
            String display_name = dataObject.get("display_name").getAsString();
            String access_token = dataObject.get("access_token").getAsString();
            tinDB.putString("login_success_type", "facebook");
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", display_name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the wallet exchange: the same status check as the phone path, but the token is read
     * from data.user_access_token and the name from data.fullname.
     */
    private void getUserInfoSuccess(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
            String fullname = dataObject.get("fullname").getAsString();
            String user_access_token = dataObject.get("user_access_token").getAsString();
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, user_access_token);
            tinDB.putString("user_name", fullname);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    // Polls every second until the wallet token has been stored
    private void handleLogin() {
        // Posted to a Handler made on the calling thread, so each check runs on that thread's
        // looper a second after the previous one.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                Log.e("token", "token vi 1 received = " + !TextUtils.isEmpty(token));
                if (!TextUtils.isEmpty(token)) {
                    // The stored token is cleared before the exchange, so the next check cannot
                    // pick the same value up again.
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
                    getUserInfoFromWalletToken(token, 1, "");
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                }

            }
        }, 1000);

    }

    /**
     * Opens the wallet's login screen by intent action, with this app's package name and an
     * optional phone number.
     */
    public void openWalletByApplication(String phonenumber) {
        Intent intent = new Intent("com.appota.wallet.LOGINCENTER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!TextUtils.isEmpty(phonenumber)) {
            intent.putExtra("phoneNumber", phonenumber);
        }
        intent.putExtra("clientId", "YOUR_CLIENT_ID");
        intent.putExtra("pkgname", getPackageName());
        try {
            // If no activity answers the action, startActivity throws and the token key is neither
            // cleared nor polled.
            startActivity(intent);
            // Clears any old token before listening and polling start, so handleLogin only sees a
            // value written after this point.
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            startListeningForWalletAccessToken();
            handleLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new dialog on each call and keeps it in progressDialog, so only the latest one is
     * dismissed later.
     */
    private void showDialogDownload() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialog.show();
    }

    /**
     * Records the chosen item, both in mAppDownload and app-wide, before any async work reads it.
     */
    private void download(int postion) {
        showDialogDownload();
        this.mAppDownload = appvns.get(postion);
        YalpStoreApplication.setCurrentAppDownload(this.mAppDownload);
        String strAuthTokenPMS = PreferenceUtil.getString(getApplicationContext(), "AUTH_TOKEN_PMS");
        // Without a stored Play token, it first goes through the GpPermission check; the
        // hasPermission flag in the callback is not read, so the details task is attempted either
        // way.
        if (TextUtils.isEmpty(strAuthTokenPMS)) {
            GpPermission permission = new GpPermission();
            permission.checkGoogleAuthPermission(this, new CheckPermissionResult() {
                @Override
                public void onResult(boolean hasPermission) {
                    // The details task runs only when YalpStorePermissionManager's check passes
                    // and the downloads directory is writable; otherwise a toast reports it.
                    if (new YalpStorePermissionManager(SearchAppvnActivity.this).checkPermission() && prepareDownloadsDir()) {
                        GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(SearchAppvnActivity.this);
                        String packageName = mAppDownload.getPackage_name();
                        getAndRedrawDetailsTask.setPackageName(packageName);
                        getAndRedrawDetailsTask.execute();
                    } else {
                        ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
                    }
                }
            });


        } else {
            if (new YalpStorePermissionManager(this).checkPermission() && prepareDownloadsDir()) {
                GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(SearchAppvnActivity.this);
                String packageName = mAppDownload.getPackage_name();
                getAndRedrawDetailsTask.setPackageName(packageName);
                getAndRedrawDetailsTask.execute();
            } else {
                ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
            }
        }
    }

    /**
     * Details lookup for one package name. A found app is downloaded through a purchase task, and
     * a null result falls back to the appvn download link.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {
        public GetAndRedrawDetailsTask(Activity context) {
            setContext(context);
        }

        /**
         * Used for retries: the copy keeps the package name and error view but is a fresh task
         * object.
         */
        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(SearchAppvnActivity.this);
            task.setErrorView(this.errorView);
            task.setPackageName(this.packageName);
            return task;
        }

        @Override
        protected void onPostExecute(App app) {
            super.onPostExecute(app);
            // On success the progress dialog closes only after storage permissions are granted; a
            // denial leaves it showing and does nothing else.
            if (app != null) {
                AndPermission.with(SearchAppvnActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                cancelDialogProgressDownload();
                                if (prepareDownloadsDir()) {
                                    getPurchaseTask(app).execute();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        }).start();
            } else {
                // No app details: the download service is started and the link is asked from the
                // appvn API using mAppDownload.
                cancelDialogProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable exception = this.getException();
            if (exception != null && (exception instanceof GooglePlayException)) {
                GooglePlayException e = (GooglePlayException) exception;
                int code = e.getCode();
            }

        }

        /**
         * Overrides the IO-error handling of DetailsTask with an empty body.
         */
        @Override
        protected void processIOException(IOException e) {
        }
    }

    /**
     * Builds a purchase task whose callback turns the delivery data into APK and OBB downloads, or
     * falls back to the appvn link on error.
     */
    public PurchaseTask getPurchaseTask(App app) {
        PurchaseTask task = new PurchaseTask();
        task.setApp(app);
        task.setContext(getApplicationContext());
        task.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(final AndroidAppDeliveryData andData) {
                String urlApk = andData.getDownloadUrl();
                String obb_main_url = "";
                String obb_patch_url = "";
                // File type 0 becomes the main OBB and type 1 the patch. Each URL gets a suffix
                // "@<type>.<versionCode>.<package>.obb", and if several files share a type the
                // last one wins.
                if (andData.getAdditionalFileList() != null && andData.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < andData.getAdditionalFileList().size(); i++) {
                        if (andData.getAdditionalFile(i).getFileType() == 0) {
                            obb_main_url = andData.getAdditionalFile(i).getDownloadUrl() + "@main." + andData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                        if (andData.getAdditionalFile(i).getFileType() == 1) {
                            obb_patch_url = andData.getAdditionalFile(i).getDownloadUrl() + "@patch." + andData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }
                }
                if (!TextUtils.isEmpty(urlApk)) {
                    // The APK is named from the Play version name, with the cover image taken from
                    // YalpStoreApplication.getAppvn().
                    startDownload(urlApk, app.getDisplayName(), app.getVersionName(), app.getPackageName(),YalpStoreApplication.getAppvn().getImage_cover());
                }
                if (!TextUtils.isEmpty(obb_main_url)) {
                    String obb_main = obb_main_url.substring(obb_main_url.indexOf("main"), obb_main_url.lastIndexOf("."));
                    startDownloadObb(obb_main_url, app.getDisplayName(), app.getPackageName(), obb_main, "main");
                }
                if (!TextUtils.isEmpty(obb_patch_url)) {
                    String obb_patch = obb_patch_url.substring(obb_patch_url.indexOf("patch"), obb_patch_url.lastIndexOf("."));
                    startDownloadObb(obb_patch_url, app.getDisplayName(), app.getPackageName(), obb_patch, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                startDownloadService();
                getLinkDownloadAppvn();

            }
        });
        return task;
    }


    /**
     * Creates the app's download directory if needed and reports whether it now exists, is a
     * directory and is writable.
     */
    private boolean prepareDownloadsDir() {
        File file = Paths.getYalpPath(getApplicationContext());
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.e(TAG, TAG + " dir - " + file.getAbsolutePath());
        Log.e(TAG, TAG + " exits - " + file.exists());
        Log.e(TAG, TAG + " isDirectory - " + file.isDirectory());
        Log.e(TAG, TAG + " canWrite - " + file.canWrite());
        return (file.exists() && file.isDirectory() && file.canWrite());
    }

    private void cancelDialogProgressDownload() {
        if (progressDialog != null)
            progressDialog.dismiss();

    }

    /**
     * Asks the appvn API for the newest link of mAppDownload's package. Without a stored access
     * token it only shows the login-needed toast.
     */
    public void getLinkDownloadAppvn() {
        int version_code = mAppDownload.getVersionCode();
        String package_name = mAppDownload.getPackage_name();
        final String title = mAppDownload.getTitle();
        final String image_cover = mAppDownload.getImage_cover();
        String access_token = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (TextUtils.isEmpty(access_token)) {
            Toast.makeText(getApplicationContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(access_token, package_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@android.support.annotation.NonNull JsonElement jsonElement) throws Exception {
                        Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                        // A false status ends the handling with no message. A true one gives
                        // data.apk and, optionally, data.obb for the main file and data.obb1 for
                        // the patch.
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            String url_download_apk = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                            JsonObject dataObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                            if (dataObject.has("obb")) {
                                String obb_main = dataObject.get("obb").getAsString();
                                // The OBB URL is used only if it contains "main"; the stem runs
                                // from "main" to the last dot, so ".../main.12.a.b.obb" gives
                                // "main.12.a.b".
                                if (!TextUtils.isEmpty(obb_main) && obb_main.contains("main")) {
                                    obb_main = obb_main.substring(obb_main.indexOf("main"), obb_main.lastIndexOf("."));
                                    startDownloadObb(dataObject.get("obb").getAsString(), title, package_name, obb_main, "main");
                                }

                            }
                            if (dataObject.has("obb1")) {
                                String obb_patch = dataObject.get("obb1").getAsString();
                                if (!TextUtils.isEmpty(obb_patch) && obb_patch.contains("patch")) {
                                    obb_patch = obb_patch.substring(obb_patch.indexOf("patch"), obb_patch.lastIndexOf("."));
                                    startDownloadObb(dataObject.get("obb1").getAsString(), title, package_name, obb_patch, "patch");
                                }

                            }

                            // OBB requests are started before the APK request. The APK is named
                            // with the numeric version code, for example "a.b-12".
                            startDownload(url_download_apk, title, version_code + "", package_name,image_cover);


                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@android.support.annotation.NonNull Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * Asks for storage permissions, then enqueues the APK under Download as "<package>-<version>"
     * and opens DownloadActivity. A denial drops the download silently.
     */
    public void startDownload(final String url, final String name, final String version_code, final String package_name,final String image_cover) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(name);
                        // The cover image URL goes into the request description only when one
                        // exists.
                        if(!TextUtils.isEmpty(image_cover)) {
                            request.setDescription(image_cover);
                        }
                        File direct = new File(Environment.getExternalStorageDirectory() + "/Download");
                        String fileName = package_name + "-" + version_code;
                        // A name that would resolve outside the Download directory, such as one
                        // containing "..", stops the download before any directory is made.
                        if (!isInsideDir(direct, fileName)) {
                            return;
                        }
                        if (!direct.exists()) {
                            direct.mkdirs();
                        }
                        // Given the absolute Download path as the directory and the
                        // package-version name as the file.
                        request.setDestinationInExternalPublicDir(direct.getAbsolutePath(), fileName);
                        mDownloadManager.enqueue(request);
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), DownloadActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();
    }

    /**
     * Like startDownload but for OBB data: it checks permissions, puts the file under
     * Android/obb/<package>/<obb_name> and does not open DownloadActivity.
     */
    public void startDownloadObb(final String url, final String name, final String package_name, final String obb_name, final String type) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(name + " - data - " + type);
                        File obbRoot = new File(Environment.getExternalStorageDirectory() + "/Android/obb");
                        // Checked in two steps: the package name must stay inside Android/obb,
                        // then the OBB name must stay inside that package folder.
                        if (!isInsideDir(obbRoot, package_name)) {
                            return;
                        }
                        File direct = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + package_name);
                        if (!isInsideDir(direct, obb_name)) {
                            return;
                        }
                        if (!direct.exists()) {
                            direct.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(direct.getAbsolutePath(), obb_name);
                        request.setDescription(name);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();
    }


    /**
     * Resolves both paths to canonical form and requires the target to sit strictly below dir. For
     * dir /sdcard/Download, "a.b-12" gives /sdcard/Download/a.b-12 and passes, while "../x" gives
     * /sdcard/x and fails. An empty name, ".", null or an IOException also gives false.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // Adding the separator keeps a sibling such as /sdcard/Downloads from passing as
            // inside /sdcard/Download.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts DownloadService; it runs before each appvn-link fallback.
     */
    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), DownloadService.class);
        startService(intent);
    }

    /**
     * Created in loadData; the search parsers call notifyDataSetChanged on it after changing
     * appvns.
     */
    private TopAppvnAdapter topAppvnAdapter;

    /**
     * Sends the keyword with the current offset; errors are ignored, so a failed search leaves the
     * list as it is.
     */
    private void getSearch(String key) {
        requestSearch = AppvnApi.searchAppvn(key, String.valueOf(start)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        Log.e("search", "search response = " + jsonElement);
                        parseListData(jsonElement);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });

    }


    /**
     * Each call builds a query value with GeneratorQ and sends it with the keyword; failures are
     * only logged.
     */
    private void getSearchApptoide(String key) {
        String q = GeneratorQ.generateQ(getApplicationContext());
        requestSearchApptoide = AppvnApi.getListSearchApptoide(q, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {

                        parseListDataApptoide(jsonElement);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("search", "search response error = " + throwable.toString());
                    }
                });
    }

    /**
     * Looks up Apptoide details by the tapped item's app_id and passes the response to
     * parseDetailApptoide.
     */
    private void getDetailApptoide(int position) {
        String q = GeneratorQ.generateQ(getApplicationContext());
        Observable<JsonElement> jsonElementObservable = AppvnApi.getDetailApptoide(appvns.get(position).getApp_id(), q);
        Log.e("detail", "detail q = " + q);
        Log.e("detail", "detail appid = " + appvns.get(position).getApp_id());
        requestDetailApptoide = jsonElementObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        parseDetailApptoide(jsonElement);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Hold the latest Apptoide detail response. The permission callback reads them later, so a
     * newer response arriving before the grant replaces what gets downloaded.
     */
    private String fileNameObbMainApptoide = "", name = "", packageName = "", pathApkApptoide = "", obbMainUrlApptoide = "", vername = "";
    private long vercode = 0;
    private long size = 0;
    private String imageCover;
    /**
     * Reads nodes.meta.data: name, package, icon, size, and version name, code and path from file,
     * plus an optional main OBB. It then asks for four permissions before downloading.
     */
    private void parseDetailApptoide(JsonElement jsonElement) {

        JsonObject jsonObject = jsonElement.getAsJsonObject().get("nodes").getAsJsonObject().get("meta").getAsJsonObject().get("data").getAsJsonObject();
        name = jsonObject.get("name").getAsString();
        packageName = jsonObject.get("package").getAsString();
        imageCover = jsonObject.get("icon").getAsString();
        size = jsonObject.get("size").getAsLong();
        vername = jsonObject.get("file").getAsJsonObject().get("vername").getAsString();
        vercode = jsonObject.get("file").getAsJsonObject().get("vercode").getAsLong();
        pathApkApptoide = jsonObject.get("file").getAsJsonObject().get("path").getAsString();
        // Reset first, so an app without an OBB does not reuse the previous app's OBB file.
        fileNameObbMainApptoide = obbMainUrlApptoide = "";
        if (jsonObject.has("obb") && !jsonObject.get("obb").isJsonNull()) {
            JsonObject object = jsonObject.get("obb").getAsJsonObject();
            if (object != null) {
                if (object.has("main") && !object.get("main").isJsonNull()) {
                    JsonObject obbMain = object.get("main").getAsJsonObject();
                    fileNameObbMainApptoide = obbMain.get("filename").getAsString();
                    obbMainUrlApptoide = obbMain.get("path").getAsString();
                }

            }


        }
        // The callback compares its request code with this same value, 999, before acting.
        AndPermission.with(this)
            .requestCode(999)
            .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {

                    if (requestCode == 999) {
                        // With phone-state permission, a query string from DownloadUtils is
                        // appended to the APK path as "?d=...".
                        if (AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                            SharedPreferences sharedPreferences = getSharedPreferences("Apptoide_save", Context.MODE_PRIVATE);
                            DownloadUtils downloadUtils = new DownloadUtils();
                            String downloadQueryString = downloadUtils.getDownloadQueryString(getApplicationContext(), sharedPreferences);
                            pathApkApptoide = pathApkApptoide + "?d=" + downloadQueryString;
                        }

                        // Downloads start only when both storage permissions are held; the OBB
                        // uses its filename from the response as-is.
                        if (AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!TextUtils.isEmpty(pathApkApptoide)) {
                                startDownload(pathApkApptoide, name, vername, packageName,imageCover);
                            }
                            if (!TextUtils.isEmpty(obbMainUrlApptoide)) {
                                startDownloadObb(obbMainUrlApptoide, name, packageName, fileNameObbMainApptoide, "main");
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    Log.e("request", "request failed = " + requestCode);
                }
            }).start();

    }

    /**
     * Reads datalist.list. It keeps only entries with a non-empty package and name and an id above
     * zero, and marks them store 2.
     */
    private void parseListDataApptoide(JsonElement jsonElement) {
        JsonArray jsonArray = jsonElement.getAsJsonObject().get("datalist").getAsJsonObject().get("list").getAsJsonArray();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                Log.e("apptoide", "apptoide item = " + element);
                JsonObject object = element.getAsJsonObject();
                long id = 0;
                String packageName = "", name = "", imageCover = "", szImage = "", versionName = "";
                int versionCode = 0;
                long size = 0;
                // A field that is JSON null keeps its default: 0 for numbers and an empty string
                // for text.
                if (!object.get("id").isJsonNull()) {
                    id = object.get("id").getAsLong();
                }
                if (!object.get("package").isJsonNull()) {
                    packageName = object.get("package").getAsString();
                }
                if (!object.get("name").isJsonNull()) {
                    name = object.get("name").getAsString();
                }
                if (!object.get("icon").isJsonNull()) {
                    imageCover = object.get("icon").getAsString();
                }
                if (!object.get("graphic").isJsonNull()) {
                    szImage = object.get("graphic").getAsString();
                }
                if (!object.get("size").isJsonNull()) {
                    size = object.get("size").getAsLong();
                }
                if (!object.get("file").isJsonNull()) {
                    JsonObject objectJsonFile = object.get("file").getAsJsonObject();
                    if (!objectJsonFile.get("vername").isJsonNull()) {
                        versionName = objectJsonFile.get("vername").getAsString();
                    }
                    if (!objectJsonFile.get("vercode").isJsonNull()) {
                        versionCode = objectJsonFile.get("vercode").getAsInt();
                    }
                }

                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name) && id > 0) {
                    Appvn app = new Appvn();
                    app.setApp_id(id);
                    app.setImage_cover(imageCover);
                    app.setTitle(name);
                    app.setPackage_name(packageName);
                    // The byte count is stored as text already converted by
                    // bytesIntoHumanReadable.
                    app.setApk_size(Utils.bytesIntoHumanReadable(size));
                    app.setVersionName(versionName);
                    app.setVersionCode(versionCode);
                    app.setStore(2);
                    appsToide.add(app);
                }
            }
            // All of appsToide goes in at index 0 in response order; with 10 appvn items already
            // listed and 3 kept here, those 3 take positions 0 to 2.
            appvns.addAll(0, appsToide);
            topAppvnAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reads status and the data array, and returns at once when status is false. Each non-null
     * entry becomes an Appvn appended to appvns.
     */
    private void parseListData(JsonElement jsonElement) {
        JsonObject object = jsonElement.getAsJsonObject();
        boolean status = object.get("status").getAsBoolean();
        JsonArray jsonArray = object.get("data").getAsJsonArray();
        if (!status)
            return;

        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                if (!element.isJsonNull()) {
                    long app_id = 0;
                    String package_name, title, author_name, author_slug, apk_size, image_cover, app_slug;
                    int category_id = 0, app_view = 0;
                    JsonObject subdata = element.getAsJsonObject();
                    Log.e("subdata", "subdata = " + element);
                    // Text fields start empty, so a JSON-null value leaves "" rather than null in
                    // the built item.
                    app_slug = author_slug = image_cover = author_name = package_name = title = apk_size = "";
                    app_id = 0;

                    if (!subdata.get("id").isJsonNull()) {
                        app_id = subdata.get("id").getAsLong();
                    }
                    if (!subdata.get("category_id").isJsonNull()) {
                        category_id = subdata.get("category_id").getAsInt();
                    }
                    if (!subdata.get("package_name").isJsonNull()) {
                        package_name = subdata.get("package_name").getAsString();
                    }
                    if (!subdata.get("app_slug").isJsonNull()) {
                        app_slug = subdata.get("app_slug").getAsString();

                    }
                    if (!subdata.get("title").isJsonNull()) {
                        title = subdata.get("title").getAsString();

                    }
                    if (!subdata.get("image_cover").isJsonNull()) {
                        image_cover = subdata.get("image_cover").getAsString();

                    }
                    if (!subdata.get("author_name").isJsonNull()) {
                        author_name = subdata.get("author_name").getAsString();

                    }

                    // author_slug and app_view are checked with has() as well, so their absence is
                    // tolerated; the other keys are read directly.
                    if (subdata.has("author_slug") && !subdata.get("author_slug").isJsonNull()) {
                        author_slug = subdata.get("author_slug").getAsString();

                    }
                    if (subdata.has("app_view") && !subdata.get("app_view").isJsonNull()) {
                        app_view = subdata.get("app_view").getAsInt();
                    }

                    apk_size = "";
                    if (!subdata.get("size").isJsonNull()) {
                        apk_size = subdata.get("size").getAsString();

                    }

                    // The builder gets an empty version name; the version code is left unset here.
                    Appvn appvn = new Appvn.Builder(null)
                            .setApp_id(app_id)
                            .setApp_slug(app_slug)
                            .setPackage_name(package_name)
                            .setTitle(title)
                            .setImage_cover(image_cover)
                            .setAuthor_name(author_name)
                            .setAuthor_slug(author_slug)
                            .setCategory_id(category_id)
                            .setApkSize(apk_size)
                            .setVersionName("")
                            .setAppview(app_view)
                            .setModelStyle(1)
                            .build();

                    appvns.add(appvn);
                }

                // The list is refreshed and the offset updated after each appended item, so start
                // always equals the current list size.
                topAppvnAdapter.notifyDataSetChanged();
                start = appvns.size();

                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestSearch != null)
            requestSearch.dispose();
        if (requestDetailApptoide != null) {
            requestDetailApptoide.dispose();
        }
        if (requestSearchApptoide != null) {
            requestSearchApptoide.dispose();
        }
        if(requestGetLinkDownload != null) {
            requestGetLinkDownload.dispose();
        }
        if(requestGetLinkDownload != null) {
            requestGetLinkDownload.dispose();
        }
    }

}
