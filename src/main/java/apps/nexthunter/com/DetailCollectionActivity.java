/*
 * Shows a list of apps for one collection, the trending list or the new-app list, chosen by the
 * intent extra "type", and lets the user open or download each app. getData fetches the list from
 * AppvnApi on an IO thread, parseListData appends Appvn items to the list the TopAppvnAdapter
 * shares, and the adapter is then notified on the main thread. A download first needs a stored
 * APPVN access token, then a Google auth token kept under AUTH_TOKEN_PMS and storage permission.
 * GetAndRedrawDetailsTask and PurchaseTask then fetch Play delivery URLs, and getLinkDownloadAppvn
 * is the fallback when either step fails. onActivityResult and the wallet polling loop handle the
 * two login flows that store the access token, and onDestroy disposes any pending Rx requests.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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

public class DetailCollectionActivity extends BaseActivity {

    private RecyclerView rcApp;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvName;
    /**
     * Read from the intent only when type is 0. getData sends it as the collection id for every
     * type other than 1 and 2.
     */
    long collection_id = 0;
    /**
     * Selects the list: 1 is trending and 2 is new apps. For the title, any value other than 0 and
     * 1 uses the new-app string, while getData treats any value other than 1 and 2 as a collection
     * request.
     */
    private int type = 0;
    private String collection_name = "";
    private RequestManager requestManager;
    /**
     * Subscription of the current list request, disposed in onDestroy. A pull-to-refresh
     * overwrites it with the new request.
     */
    private Disposable requestCollection;
    private ProgressBar loading;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once it is notified.
     */
    private List<Appvn> appvns;
    private TopAppvnAdapter topAppvnAdapter;
    private DownloadManager mDownloadManager;
    private ProgressDialog progressDialogDownload;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by download(position) and read later by the permission callbacks, by
     * getLinkDownloadAppvn and by the details task. It has to stay set until the chosen download
     * is enqueued.
     */
    private Appvn mAppDownload;
    private Disposable requestGetLinkDownload;
    private Disposable requestGetAccessToken;
    private TinDB tinDB;
    private LayoutInflater inflater;
    private LinearLayout bannerContainer;
    /**
     * Request code for the Account Kit login screen; onActivityResult uses it to tell that result
     * apart from the GpPermission result.
     */
    private int APP_REQUEST_CODE = 101;
    /**
     * Set on the background thread in onActivityResult once a non-empty Google auth token has been
     * read. The AccountManager callback checks it so it does not start a second details task.
     */
    private boolean isAvailable = false;
    private String TAG = "DetailCollectionActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_collection;
    }

    @Override
    public void requestFeature() {

    }

    /**
     * Enqueues a download with no permission request and no extra name parts: the file name is
     * exactly nameFile. mDownloadManager must already have been built in initView.
     */
    public void startDownload(String url, String title,
                              String nameFile) {

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        // The directory argument is the external storage root with "/Download/" appended, and
        // nameFile is the file name inside it.
        request.setDestinationInExternalPublicDir(Environment.getExternalStorageDirectory() + "/Download/", nameFile);
        request.setDescription(title);
        mDownloadManager.enqueue(request);
    }

    @Override
    protected void onDestroy() {
        // Disposes the three Rx subscriptions so their main-thread consumers do not run against
        // views of a destroyed screen; cancelRequest ignores null or already-disposed ones.
        super.onDestroy();
        cancelRequest(requestCollection);
        cancelRequest(requestGetLinkDownload);
        cancelRequest(requestGetAccessToken);
    }
    /**
     * Fallback banner used when the ad fails to load. removeAllViews first drops the failed AdView
     * so only the static layout stays in the container.
     */
    private void loadBannerStartApp() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.banner_startapp, null, false);
        if (bannerContainer!=null){
            bannerContainer.removeAllViews();
            bannerContainer.addView(view);
        }
    }

    /**
     * Needs bannerContainer, so initView calls this only after binding the view. The AdView is
     * added before loadAd, and onAdFailedToLoad swaps it out for the fallback layout.
     */
    private void loadBanner(){
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Constants.AM_BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                loadBannerStartApp();
            }

            @Override
            public void onAdLoaded() {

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
        bannerContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    @Override
    public void initView() {
        // Binds views, reads the intent extras, builds the adapter and starts the first list
        // request and the banner. The order matters: the adapter must be attached before getData
        // so its notify call reaches the RecyclerView.
        tinDB = new TinDB(getApplicationContext());
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        tvName = findViewById(R.id.tvNameCollection);
        bannerContainer = findViewById(R.id.bannerContainer);
        rcApp = findViewById(R.id.lvApp);
        loading = findViewById(R.id.loading_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (requestManager == null) {
            // Glide.with(activity) ties image requests to this activity's lifecycle. The null
            // check keeps one manager if initView runs again.
            requestManager = Glide.with(this);
        }
        AnalyticsUlti.sendScreen(this, "Detail Collection");
        // The spinner stays visible until either consumer in getData hides it.
        loading.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            // Type 0 takes both id and title from the intent; for the other types the title comes
            // from string resources and no id is read.
            if (type == 0) {
                collection_id = getIntent().getLongExtra("collection_id", 0);

                collection_name = getIntent().getStringExtra("collection_name");
            } else {
                if (type == 1) {
                    collection_name = getResources().getString(R.string.trending);
                } else {
                    collection_name = getResources().getString(R.string.new_app);

                }
            }
        }
        tvName.setText(collection_name);

        // Must exist before any startDownload or startDownloadObb call, since each of them
        // enqueues into it.
        mDownloadManager = new DownloadManager(getContentResolver(),
                getPackageName());
        // Started here so the download service is running before any request is enqueued. It is
        // started again before each fallback download.
        startDownloadService();

        if (appvns == null) {
            appvns = new ArrayList<>();
        }
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcApp.setLayoutManager(linearLayoutManager);
        rcApp.setHasFixedSize(true);
        rcApp.setNestedScrollingEnabled(false);
        // The list is cleared and the adapter notified before refetching, because parseListData
        // only appends; without the clear a refresh would show every row twice. topAppvnAdapter is
        // read when the refresh fires, after it has been assigned below.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (appvns != null) {
                    appvns.clear();
                    topAppvnAdapter.notifyDataSetChanged();
                    getData();
                }
            }
        });

        topAppvnAdapter = new TopAppvnAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, appvns, getApplicationContext(), requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                // Positions index into appvns, the same list the adapter renders, so they match as
                // long as both are changed only on the main thread.
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                intent.putExtra("package_name", appvns.get(position).getPackage_name());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int position) {
                // An empty stored APPVN token means the user is not logged in: the login dialog is
                // shown and no download starts.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                    //show dialog tooltip_login
                    showdialogLogin();
                } else {
                    download(position);

                }

            }
        });

        rcApp.setAdapter(topAppvnAdapter);
        getData();
        loadBanner();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Account Kit result: the token is stored under REQUEST_TOKEN, the account's raw phone
        // number is fetched, and both go to getUserInfoFromWalletToken with type 0 to get the
        // APPVN access token. Any missing extra, result or token ends the flow silently.
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your re3quest
            if (data != null) {
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult != null) {
                    com.facebook.accountkit.AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken != null) {
                        final String token = accessToken.getToken();
                        tinDB.putString(Constants.REQUEST_TOKEN, token);
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                String numberPhone = account.getPhoneNumber().getRawPhoneNumber();
                                tinDB.putString("user_name", numberPhone);
                                getUserInfoFromWalletToken(token, 0, numberPhone);
                            }

                            @Override
                            public void onError(AccountKitError accountKitError) {
                            }
                        });
                    }
                }
            }
        }
        // GpPermission result: both the account name and the account type extras must be present
        // and non-empty, or nothing is requested.
        if (requestCode == GpPermission.REQUEST_CODE && data != null) {
            String authAccount = "";
            String accountType = "";
            if (data.hasExtra(AccountManager.KEY_ACCOUNT_NAME)) {
                authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            }
            if (data.hasExtra(AccountManager.KEY_ACCOUNT_TYPE)) {
                accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
            }
            if (!TextUtils.isEmpty(authAccount) && !TextUtils.isEmpty(accountType)) {
                final android.accounts.Account account = new android.accounts.Account(authAccount, accountType);
                // The token request runs in an AsyncTask because future.getResult below blocks,
                // and AccountManager does not allow that call on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(final Void... params) {
                        // A new flag is created for each token request, so the once-only start
                        // covers only the two paths of this one request.
                        final AtomicBoolean started = new AtomicBoolean();
                        // Asks for an "androidmarket" token for the chosen account. Passing the
                        // activity lets the authenticator show its own prompt, and the null
                        // handler makes the callback run on the main thread.
                        AccountManagerFuture<Bundle> future = AccountManager.get(DetailCollectionActivity.this)
                                .getAuthToken(account, "androidmarket", null,
                                        DetailCollectionActivity.this, new AccountManagerCallback<Bundle>() {
                                            @Override
                                            public void run(AccountManagerFuture<Bundle> future) {
                                                try {
                                                    Bundle bundle = future.getResult();
                                                    // The task starts only for a "com.google" account
                                                    // with a non-empty token. Whichever of this callback
                                                    // and the background path below first sets started
                                                    // starts the details task, so it starts once.
                                                    if (bundle != null && bundle.getString(AccountManager.KEY_ACCOUNT_TYPE).equals("com.google") && !TextUtils.isEmpty(bundle.getString(AccountManager.KEY_AUTHTOKEN))) {
                                                        // Skipped once the background path has already set
                                                        // isAvailable, which started or will start the
                                                        // details task itself.
                                                        if (!isAvailable) {
                                                            if (YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                                                GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(DetailCollectionActivity.this);
                                                                getAndRedrawDetailsTask.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                                                getAndRedrawDetailsTask.execute();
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
                        // Blocks this background thread until the token request ends. A cancelled
                        // request throws OperationCanceledException and is counted as an "error"
                        // event.
                        String token = "";
                        try {
                            Bundle bnd = future.getResult();
                            // Calling toString on a null token would throw NullPointerException,
                            // which none of the catch clauses below handles.
                            token = bnd.getString(AccountManager.KEY_AUTHTOKEN).toString();
                            isAvailable = !TextUtils.isEmpty(token);
                            if (isAvailable) {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", DetailCollectionActivity.this, "request permission", "success");
                            } else {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", DetailCollectionActivity.this, "request permission", "error");
                            }
                            // Saves the token, even an empty one, under AUTH_TOKEN_PMS. download()
                            // checks this key to skip the GpPermission step next time; commit
                            // writes synchronously, which is acceptable on this background thread.
                            PreferenceUtil.getDefaultSharedPreferences(DetailCollectionActivity.this).edit().putString("AUTH_TOKEN_PMS", token).commit();
                            // Starts the details task for the app held by
                            // YalpStoreApplication.getAppvn(), but only if the token is non-empty
                            // and the callback has not already claimed the start.
                            if (isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(DetailCollectionActivity.this);
                                getAndRedrawDetailsTask.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                getAndRedrawDetailsTask.execute();
                            }
                        } catch (OperationCanceledException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", DetailCollectionActivity.this, "request permission", "error");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", DetailCollectionActivity.this, "request permission", "error");
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }



    /**
     * Offers a login by opening LoginActivity with plain startActivity, so no result comes back
     * here. The user has to tap download again once logged in.
     */
    public void showdialogLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_login);
        builder.setMessage(R.string.need_login);
        builder
                .setCancelable(true)
                .setPositiveButton(R.string.login,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                )
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        final AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Does nothing when an APPVN token is already stored. Type 0 starts the Account Kit phone
     * login, but only if Account Kit has no current token; any other type goes through the wallet
     * app.
     */
    private void login(int type) {
        if (TextUtils.isEmpty(tinDB.getString(Constants.APPVN_ACCESS_TOKEN))) {
            if (type == 0) {
                com.facebook.accountkit.AccessToken token = AccountKit.getCurrentAccessToken();
                if (token == null) {
                    // The Account Kit configuration asks for a token response for a phone login.
                    // The result arrives in onActivityResult under APP_REQUEST_CODE.
                    final Intent intent = new Intent(this, AccountKitActivity.class);
                    AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                            new AccountKitConfiguration.AccountKitConfigurationBuilder(
                                    LoginType.PHONE,
                                    AccountKitActivity.ResponseType.TOKEN);
                    final AccountKitConfiguration configuration = configurationBuilder.build();
                    intent.putExtra(
                            "com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION",
                            configuration);
                    startActivityForResult(intent, APP_REQUEST_CODE);
                }
            } else {
                // Package and minimum version come from TinDB with the defaults shown. The version
                // must be numeric, because Integer.parseInt throws NumberFormatException
                // otherwise.
                String pkn = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
                String version = tinDB.getStringDefaultValue("wallet_version", "42");
                if (!TextUtils.isEmpty(version)) {
                    int versionNumber = Integer.parseInt(version);
                    if (!TextUtils.isEmpty(pkn)) {
                        if (Utils.isInstall(pkn, getApplicationContext())) {
                            int currentVersion = Utils.getVersionCodeFromPkn(pkn, DetailCollectionActivity.this);
                            // Example: with a required version of 42, an installed version code of
                            // 40 shows the install dialog, while 42 or higher opens the wallet
                            // login.
                            if (currentVersion < versionNumber) {
                                showDialogInstallWallet(pkn);
                            } else {
                                openWalletByApplication("");
                            }
                        } else {
                            showDialogInstallWallet(pkn);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns an empty string, never null, when no APPVN token is stored.
     */
    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    /**
     * Confirmation passes pkn to Util.openAppGp, and declining or cancelling only closes the
     * dialog.
     */
    public void showDialogInstallWallet(final String pkn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_not_install_title);
        builder.setMessage(R.string.is_not_install_wallet);
        builder
                .setCancelable(true)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Util.openAppGp(pkn, DetailCollectionActivity.this);
                            }
                        }
                )
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                ).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }
    /**
     * Starts ManagerService with the action "listener". handleLogin then polls for the token the
     * service stores.
     */
    private void startListeningForWalletAccessToken() {
        Intent serviceIntent = new Intent(getApplicationContext(), ManagerService.class);
        serviceIntent.setAction("listener");
        startService(serviceIntent);
    }

    /**
     * Type 1 exchanges a wallet token through getAccessToken; any other type exchanges an Account
     * Kit token plus phone number through getAccessTokenF. The reply is parsed on the main thread
     * by the matching handler, and a network error is dropped with no message or state change.
     */
    private void getUserInfoFromWalletToken(String token, final int type, String numberPhone) {
        Observable<JsonElement> responseObservable;
        if (type == 1) {
            responseObservable = AppvnApi.getAccessToken(token);
        } else {
            responseObservable = AppvnApi.getAccessTokenF(token, numberPhone);
        }
        // Only the latest subscription is kept here for onDestroy to dispose.
        requestGetAccessToken = responseObservable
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
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                            }
                        });
    }

    /**
     * Handles the Account Kit exchange and expects
     * {"status":bool,"data":{"display_name","access_token"}}. A missing key makes get return null
     * and the next call throw, which RxJava passes to the empty error consumer, so nothing is
     * stored.
     */
    private void getUserInfoSuccessFace(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            String display_name = data.get("display_name").getAsString();
            String access_token = data.get("access_token").getAsString();
            // Marks the login type as "facebook" as it stands. Only this handler writes that key;
            // the wallet handler below leaves it as it was.
            tinDB.putString("login_success_type", "facebook");
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", display_name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the wallet exchange: same status check as above, but the name and token are read
     * from "fullname" and "user_access_token".
     */
    private void getUserInfoSuccess(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            String fullname = data.get("fullname").getAsString();
            String access_token = data.get("user_access_token").getAsString();
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", fullname);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls the shared store every 1000 ms for a wallet token written by ManagerService. The token
     * is cleared before use, so each token is exchanged only once. Polling goes on with no attempt
     * limit until a token shows up or the screen is closed.
     */
    private void handleLogin() {
        // The Handler is bound to the looper of the calling thread, the main thread here, so every
        // poll reads TinDB and starts the exchange on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the loop when the screen is closing; without this check the runnable would
                // keep re-posting itself after the activity is gone.
                if (isFinishing()) return;
                String token = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                Log.e("token", "token vi 1 = " + (TextUtils.isEmpty(token) ? "empty" : "received"));
                if (!TextUtils.isEmpty(token)) {
                    // Cleared before the exchange so a later poll or login attempt cannot exchange
                    // the same token twice. Example: a token stored 2.5 s after start is missed at
                    // 1 s and 2 s and picked up at 3 s.
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
                    getUserInfoFromWalletToken(token, 1, "");
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public void openWalletByApplication(String phoneNumber) {
        // Implicit intent to the wallet's login screen, carrying the caller's package name and a
        // client id. The phone number is added only when non-empty.
        Intent intent = new Intent("com.appota.wallet.LOGINCENTER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("phoneNumber", phoneNumber);
        }
        intent.putExtra("clientId", "YOUR_CLIENT_ID");
        intent.putExtra("pkgname", getPackageName());
        try {
            // startActivity comes first: if no app handles the action it throws, and the listener
            // service and polling are never started. The stored token is cleared before polling so
            // an old value is not taken as the new login.
            startActivity(intent);
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            startListeningForWalletAccessToken();
            handleLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indeterminate dialog that stays up until GetAndRedrawDetailsTask.onPostExecute dismisses it.
     */
    private void showDialogDownload() {
        progressDialogDownload = new ProgressDialog(DetailCollectionActivity.this);
        progressDialogDownload.setIndeterminate(true);
        progressDialogDownload.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialogDownload.show();
    }

    /**
     * Records the chosen app both in mAppDownload and in YalpStoreApplication. With a stored
     * Google auth token it goes straight to the storage permission request and the details task;
     * without one, GpPermission's check runs first and the same permission and details steps
     * follow in its callback.
     */
    private void download(int position) {
        showDialogDownload();
        mAppDownload = appvns.get(position);
        YalpStoreApplication.setCurrentAppDownload(mAppDownload);
        if (!TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(), "AUTH_TOKEN_PMS"))) {
            AndPermission.with(DetailCollectionActivity.this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            // The details task starts only if the download directory exists and is
                            // writable; otherwise a toast explains the failure.
                            if (prepareDownloadsDir()) {
                                GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(DetailCollectionActivity.this);
                                getAndRedrawDetailsTask.setPackageName(mAppDownload.getPackage_name());
                                getAndRedrawDetailsTask.execute();
                            } else {
                                ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                        }
                    })
                    .start();
        } else {
            GpPermission gpPermission = new GpPermission();
            gpPermission.checkGoogleAuthPermission(DetailCollectionActivity.this, new CheckPermissionResult() {
                @Override
                public void onResult(boolean isSuccess) {
                    AndPermission.with(DetailCollectionActivity.this)
                            .requestCode(100)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                    if (prepareDownloadsDir()) {
                                        GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(DetailCollectionActivity.this);
                                        getAndRedrawDetailsTask.setPackageName(mAppDownload.getPackage_name());
                                        getAndRedrawDetailsTask.execute();
                                    } else {
                                        ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                }
                            })
                            .start();
                }
            });
        }

    }

    /**
     * Builds a PurchaseTask whose callback turns Play delivery data into enqueued downloads, or
     * falls back to the APPVN link when the link lookup fails.
     */
    public PurchaseTask getPurchaseTask(App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(getApplicationContext());
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData androidAppDeliveryData) {
                String urlApk = androidAppDeliveryData.getDownloadUrl();
                String mainObb = "";
                String subObb = "";
                // Additional files of type 0 become the main OBB and those of type 1 the patch
                // OBB. Each URL gets "@main." or "@patch." plus the file's version code, the
                // package and ".obb". When several files share a type, the last one wins.
                if (androidAppDeliveryData.getAdditionalFileList() != null && androidAppDeliveryData.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < androidAppDeliveryData.getAdditionalFileList().size(); i++) {
                        if (androidAppDeliveryData.getAdditionalFile(i).getFileType() == 0) {
                            mainObb = androidAppDeliveryData.getAdditionalFile(i).getDownloadUrl() + "@main." + androidAppDeliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                        if (androidAppDeliveryData.getAdditionalFile(i).getFileType() == 1) {
                            subObb = androidAppDeliveryData.getAdditionalFile(i).getDownloadUrl() + "@patch." + androidAppDeliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }
                }

                if (!TextUtils.isEmpty(urlApk)) {
                    // The APK is named from the package and version name, and the description is
                    // the cover image of YalpStoreApplication.getAppvn().
                    startDownload(urlApk, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }
                if (!TextUtils.isEmpty(mainObb)) {
                    String nameSub = mainObb.substring(mainObb.indexOf("main"), mainObb.lastIndexOf("."));
                    startDownloadObb(mainObb, app.getDisplayName(), app.getPackageName(), nameSub, "main");
                }
                if (!TextUtils.isEmpty(subObb)) {
                    String nameSub = subObb.substring(subObb.indexOf("patch"), subObb.lastIndexOf("."));
                    startDownloadObb(subObb, app.getDisplayName(), app.getPackageName(), nameSub, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                // On a failed link lookup, the download service is started again and the APPVN
                // server is asked for the link instead.
                startDownloadService();
                getLinkDownloadAppvn();
            }
        });
        return purchaseTask;
    }

    /**
     * The result of mkdirs is not checked; the final test checks existence, directory type and
     * write access again. A plain file at that path therefore yields false.
     */
    private boolean prepareDownloadsDir() {
        File yalpDir = Paths.getYalpPath(getApplicationContext());
        if (!yalpDir.exists()) {
            yalpDir.mkdirs();
        }
        return yalpDir.exists() && yalpDir.isDirectory() && yalpDir.canWrite();
    }

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), DownloadService.class);
        // Starting a running service again only delivers another start command to it, so repeated
        // calls do not create a second service.
        startService(intent);
    }

    /**
     * Fallback download through the APPVN server for mAppDownload. It needs a stored access token;
     * without one it only shows a toast. A reply with status false, or a network error, ends
     * quietly with nothing enqueued.
     */
    public void getLinkDownloadAppvn() {
        final int versionCode = mAppDownload.getVersionCode();
        final String packageName = mAppDownload.getPackage_name();
        final String nameApp = mAppDownload.getTitle();
        final String nameDescription = mAppDownload.getImage_cover();
        String accessToken = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(accessToken)) {
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(accessToken, packageName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                                   @Override
                                   public void accept(@android.support.annotation.NonNull JsonElement jsonElement) throws Exception {
                                       Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                                       boolean isSuccess = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                                       if (isSuccess) {
                                           String apkUrl = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                                           JsonObject data = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                           // "obb" is used only if it contains "main" and "obb1"
                                           // only if it contains "patch"; each one's name is cut
                                           // from that word up to the last dot, as in
                                           // getPurchaseTask. The OBB requests are started before
                                           // the APK request.
                                           if (data.has("obb")) {
                                               String mainObb = data.get("obb").getAsString();
                                               if (!TextUtils.isEmpty(mainObb) && mainObb.contains("main")) {
                                                   String nameSub = mainObb.substring(mainObb.indexOf("main"), mainObb.lastIndexOf("."));
                                                   startDownloadObb(mainObb, nameApp, packageName, nameSub, "main");
                                               }
                                           }
                                           if (data.has("obb1")) {
                                               String subObb = data.get("obb1").getAsString();
                                               if (!TextUtils.isEmpty(subObb) && subObb.contains("patch")) {
                                                   String nameSub = subObb.substring(subObb.indexOf("patch"), subObb.lastIndexOf("."));
                                                   startDownloadObb(subObb, nameApp, packageName, nameSub, "patch");
                                               }
                                           }
                                           // The integer version code stands in for the version
                                           // name in the APK file name, and the cover image field
                                           // is passed as the description.
                                           startDownload(apkUrl, nameApp, "" + versionCode, packageName, nameDescription);
                                       }
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(@android.support.annotation.NonNull Throwable throwable) throws Exception {
                                }
                            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for storage permission each time; on success it enqueues the APK as
     * "<package>-<version>", for example "com.example.game-12", under the public Download folder,
     * then opens DownloadActivity. A refused permission enqueues nothing.
     */
    public void startDownload(final String url, final String title, final String version, final String package_name, final String desciton) {
        AndPermission.with(DetailCollectionActivity.this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(title);
                        if (!TextUtils.isEmpty(desciton)) {
                            request.setDescription(desciton);
                        }
                        // Created ahead of the enqueue so the destination folder exists before the
                        // download writes to it.
                        File file = new File(Environment.getExternalStorageDirectory() + "/Download");
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), package_name + '-' + version);
                        mDownloadManager.enqueue(request);
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), DownloadActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    /**
     * Enqueues one OBB into Android/obb/<package>, creating that folder first, with the given name
     * as the file name. The title gets " - data - " and the type added, for example "Game - data -
     * main".
     */
    public void startDownloadObb(final String url, final String title, final String package_name, final String name, final String type) {
        AndPermission.with(DetailCollectionActivity.this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(title + " - data - " + type);
                        File file = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + package_name);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), name);
                        request.setDescription(title);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    /**
     * Accepts null and already-disposed subscriptions, so onDestroy can pass all three fields
     * whether or not each request ever started.
     */
    private void cancelRequest(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Picks the request by type: 1 asks for trending with the arguments "0", 7, -1; 2 asks for new
     * apps with "0"; anything else asks for the collection with "1", "50", -1 and collection_id.
     * Both consumers stop the refresh spinner and hide the loading view.
     */
    private void getData() {
        Observable<JsonElement> responseObservable = null;
        if (type == 1) {
            responseObservable = AppvnApi.getTrending(String.valueOf(0), 7, -1);
        } else {
            if (type == 2) {
                responseObservable = AppvnApi.getNewApp(String.valueOf(0));
            } else {
                responseObservable = AppvnApi.getCollcetions(String.valueOf(1), String.valueOf(50), -1, String.valueOf(collection_id));
            }


        }
        if (responseObservable != null) {
            requestCollection = responseObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                                   @Override
                                   public void accept(@NonNull JsonElement jsonElement) throws Exception {
                                       Log.e("collection", "collection detail json = " + jsonElement);
                                       if (refreshLayout != null) {
                                           refreshLayout.setRefreshing(false);
                                       }
                                       // Parsing appends to appvns before the notify call. An
                                       // exception thrown while parsing ends up in the error
                                       // consumer, which still hides both indicators.
                                       parseListData(jsonElement);
                                       topAppvnAdapter.notifyDataSetChanged();
                                       loading.setVisibility(View.GONE);
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    // On error the list stays as it was, which is empty right
                                    // after a refresh clear.
                                    loading.setVisibility(View.GONE);
                                }
                            });

        }
    }

    /**
     * Expects {"status":bool,"data":[...]}. "data" is read as an array before status is checked,
     * so a non-array value throws even when status is false.
     */
    private void parseListData(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        JsonArray data = jsonObject.get("data").getAsJsonArray();
        if (status) {
            if (data != null && data.size() > 0) {
                for (JsonElement dataItem : data) {
                    JsonObject dataObject = dataItem.getAsJsonObject();
                    long app_id = dataObject.get("app_id").getAsLong();
                    int category_id = dataObject.get("category_id").getAsInt();
                    String package_name = dataObject.get("package_name").getAsString();
                    String app_slug = dataObject.get("app_slug").getAsString();
                    String title = dataObject.get("title").getAsString();
                    String image_cover = dataObject.get("image_cover").getAsString();
                    String author = dataObject.get("author_name").getAsString();
                    String size = "";
                    // Only "size" may be JSON null; it then stays empty. Every other field read
                    // here must be present and non-null, or the whole parse throws.
                    if (!dataObject.get("size").isJsonNull()) {
                        size = dataObject.get("size").getAsString();
                    }
                    String version_name = dataObject.get("version_name").getAsString();
                    // Each item is built with model style 1 and appended, so earlier rows are
                    // kept; onRefresh clears the list first.
                    Appvn appvn = new Appvn.Builder(null)
                            .setApp_id(app_id)
                            .setApp_slug(app_slug)
                            .setPackage_name(package_name)
                            .setTitle(title)
                            .setImage_cover(image_cover)
                            .setAuthor_name(author)
                            .setApkSize(size)
                            .setVersionName(version_name)
                            .setCategory_id(category_id)
                            .setModelStyle(1)
                            .build();
                    appvns.add(appvn);
                }
            }
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * DetailsTask that loads Play details for one package, then either starts the purchase and
     * link lookup or falls back to the APPVN link. It is created from three places: the two
     * GpPermission token paths and download().
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(Activity context) {
            setContext(context);
        }

        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(DetailCollectionActivity.this);
            task.setErrorView(errorView);
            task.setPackageName(packageName);
            return task;
        }

        @Override
        protected void processIOException(IOException e) {
        }

        @Override
        protected void onPostExecute(final App result) {
            // Runs the base handling first, then always closes the download progress dialog,
            // whether details arrived or not.
            super.onPostExecute(result);
            if (progressDialogDownload != null) {
                progressDialogDownload.dismiss();
            }
            // With details, storage permission and a writable download folder are checked before
            // the purchase task runs. With no details, the download service is started and the
            // APPVN link is requested.
            if (result != null) {
                AndPermission.with(DetailCollectionActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                if (prepareDownloadsDir()) {
                                    getPurchaseTask(result).execute();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        })
                        .start();
            } else {
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable e = getException();
            if (e != null && e instanceof GooglePlayException) {
                ((GooglePlayException) e).getCode();
            }
        }
    }
}
