/*
 * Shows the detail screen for one app, loaded from one of two backends chosen by appStore. Store 1
 * uses AppvnApi.getDetailApp and parseDetail; any other value uses the Apptoide endpoints and
 * parseDetailApptoide. Both build detailApp, then loadView fills the header and a three-tab pager.
 * For store 1, a download needs a stored APPVN access token and a Play auth token; it runs
 * GetAndRedrawDetailsTask and then the task from getPurchaseTask, and falls back to
 * getLinkDownloadAppvn when either lookup fails. Other stores download pathApkApptoide directly.
 * startDownload and startDownloadObb enqueue files on the custom DownloadManager after storage
 * permission and a canonical-path check; login results end as an access token in TinDB, and
 * onDestroy disposes the Rx subscriptions.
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
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.apptode.DownloadUtils;
import apps.nexthunter.com.apptode.GeneratorQ;
import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.fragment.FragmentDescription;
import apps.nexthunter.com.fragment.FragmentReview;
import apps.nexthunter.com.fragment.FragmentVersion;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.DetailApp;
import apps.nexthunter.com.model.Version;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.google.gson.Gson;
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

/**
 * The overridden hooks are driven from BaseActivity. The requests started in loadData touch views
 * bound in initView, such as imgFavorite, tvName and viewPager, so those views must already be
 * found when loadData runs.
 */
public class DetailActivity extends BaseActivity {

    private int appStore = 1;
    /**
     * Id passed to getDetailApptoide when appStore is not 1. It is 0 when the "app_id" extra is
     * absent.
     */
    private long mAppId = 0;

    private TextView tvName, tvPackage;
    private ImageView imgCover, imgApp, imgBack, imgFavorite, imgDownload;
    private TextView tvTitleToolbar;
    private TextView tvDownload;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ViewPager viewPager;
    private LinearLayout bannerContainer;

    /**
     * Kept so onDestroy can dispose in-flight requests. Each field holds only the latest
     * subscription of its kind, so a second request of the same kind replaces the stored
     * reference.
     */
    private Disposable checkFavoriteRequest, requestAddFavorite, requestDetail, requestGetLinkDownload, requestGetAccessToken;

    /**
     * Null until parseDetail or parseDetailApptoide fills it. The favorite and download click
     * handlers check for null, so taps before the detail arrives do nothing.
     */
    private DetailApp detailApp;
    /**
     * Tab titles indexed by pager position 0 to 2. They are filled in loadData and read by
     * DetailPagerAdapter.getPageTitle.
     */
    private String[] mTitle;

    /**
     * Snapshot built in download() from the first version in detailApp. It is also published
     * through YalpStoreApplication.setCurrentAppDownload, and its package name feeds
     * GetAndRedrawDetailsTask.
     */
    private Appvn mAppDownload;

    private ProgressDialog progressDialog;
    /**
     * Written on the AsyncTask thread in onActivityResult after the blocking getResult. It is read
     * by the AccountManager callback, which skips starting a task when this is already true.
     */
    private boolean isAvailable = false;

    /**
     * Request code for the Account Kit login started in login(0), matched in onActivityResult to
     * pick up the login result.
     */
    private int APP_REQUEST_CODE = 101;

    private TinDB tinDB;
    private String TAG = "DetailActivity";

    private ProgressBar mLoading;

    /**
     * Created in initView. Both startDownload and startDownloadObb enqueue on it, so any download
     * needs initView to have run first.
     */
    private DownloadManager mDownloadManager;

    private TabLayout tabLayout;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so resources resolve in the app's chosen
        // language. parseDetail reads the same LocaleHelper language to choose description and
        // screenshot keys.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    /**
     * Empty override: this screen requests no extra window features.
     */
    @Override
    public void requestFeature() {

    }

    /**
     * Fallback banner used when the ad fails to load. removeAllViews first drops the failed
     * AdView, so the container then holds only the inflated banner_startapp layout.
     */
    private void loadBannerStartApp() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adView = inflater.inflate(R.layout.banner_startapp, null);
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
        }
    }

    /**
     * Builds a standard-size banner with the unit id from Constants. The listener only forwards to
     * super, except on failure. bannerContainer must already be bound, which is why initView calls
     * this last.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AM_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load swaps the container's contents for the fallback layout; no retry
                // of the AdView is made.
                loadBannerStartApp();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        // The AdView is attached before the request is sent, so a loaded ad appears in place; the
        // fallback later removes it with removeAllViews.
        bannerContainer.addView(adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Picks the detail source. An intent with a data URI is treated as a market link; otherwise
     * the package name, store and app id come from extras.
     */
    @Override
    public void loadData() {
        // The order must match DetailPagerAdapter.getItem: position 0 is the info tab, 1 reviews,
        // 2 versions.
        mTitle = new String[3];
        mTitle[0] = this.getResources().getString(R.string.info);
        mTitle[1] = this.getResources().getString(R.string.review);
        mTitle[2] = this.getResources().getString(R.string.versions);

        if (this.getIntent() != null) {
            if (this.getIntent().getData() != null) {
                String url = this.getIntent().getData().toString();
                if (url.contains("market://details?id=")) {
                    url = url.substring(url.indexOf("="), url.length())
                            .replace("=", "").replace(" ", "");
                    // Forcing store 2 makes loadView show vername and size, and makes the download
                    // button use the Apptoide branch instead of the login check.
                    this.appStore = 2;

                    getDataApptoidePackageName(url);
                }
            } else {

                // packageName may be null when the extra is absent. getData uses it only for store
                // 1 and uses mAppId for other stores.
                String packageName = getIntent().getStringExtra("package_name");
                appStore = getIntent().getIntExtra("store", 1);
                mAppId = getIntent().getLongExtra("app_id", 0);

                getData(packageName);
            }
        }
    }

    /**
     * Looks up an Apptoide app by package name with the q value from GeneratorQ. The request runs
     * on the io scheduler and the parse runs on the main thread. Favorites are hidden because they
     * exist only for store 1. Errors are ignored, so on failure loadView never runs and the
     * loading view stays visible.
     */
    private void getDataApptoidePackageName(String pkn) {
        imgFavorite.setVisibility(View.GONE);
        String q = GeneratorQ.generateQ(this.getApplicationContext());
        requestDetail = AppvnApi.getDetailApptoidePackageName(pkn, q).subscribeOn(Schedulers.io())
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

    @Override
    public void initView() {

        tinDB = new TinDB(getApplicationContext());
        // Built here because every download path ends in mDownloadManager.enqueue; the content
        // resolver and package name are passed in at construction.
        mDownloadManager = new DownloadManager(this.getContentResolver(), this.getPackageName());
        // The download service is started as soon as the screen opens. It is started again before
        // each fallback to getLinkDownloadAppvn.
        startDownloadService();

        bannerContainer = findViewById(R.id.bannerContainer);

        imgCover = findViewById(R.id.imgCover);
        imgApp = findViewById(R.id.imgApp);
        tvName = findViewById(R.id.tvName);
        tvPackage = findViewById(R.id.tvPackage);
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        tvTitleToolbar = findViewById(R.id.tvTitle);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        appBarLayout = findViewById(R.id.app_bar);
        imgBack = findViewById(R.id.imgBack);

        tvDownload = findViewById(R.id.tvDownload);
        imgDownload = findViewById(R.id.imgDownload);

        imgFavorite = findViewById(R.id.imgFavorite);

        mLoading = findViewById(R.id.loading_view);


        // The toolbar serves as the action bar with no home button and no title; tvTitleToolbar
        // shows the app title instead, and only when collapsed.
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.white_70));

        // verticalOffset runs from 0 when expanded to minus the scroll range when collapsed, and
        // the range is cached on the first callback. With range 300, offset -300 gives 0 and the
        // title shows; offset -100 gives 200 and the title hides. isShow keeps GONE from being set
        // again on every scroll while expanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset <= 0) {
                    tvTitleToolbar.setVisibility(View.VISIBLE);
                    isShow = true;
                } else if (isShow) {
                    tvTitleToolbar.setVisibility(View.GONE);
                    isShow = false;
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Needs a loaded detail and a stored access token, otherwise the login dialog is shown.
        // Tag "0" means not yet a favorite, so "add" is sent; any other tag sends "remove". A null
        // tag means checkIsFavorite never answered, and the tap does nothing.
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailApp != null) {

                    if (!TextUtils.isEmpty(getAccessToken())) {
                        if (imgFavorite.getTag() != null) {
                            if (imgFavorite.getTag().equals("0")) {
                                addFavorite("add");
                            } else {
                                addFavorite("remove");
                            }
                        }
                    } else {
                        showdialogLogin();
                    }
                }

            }
        });

        // Opens the downloads list with showads set to false, independent of whether the detail
        // has loaded.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                intent.putExtra("showads", false);
                startActivity(intent);
            }
        });

        // Download entry point; nothing happens until detailApp is loaded.
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailApp != null) {
                    // Store 1 needs the APPVN access token, the same key getAccessToken reads;
                    // without it the user is sent to the login dialog instead of download().
                    if (appStore == 1) {
                        if (!TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                            download();
                        } else {
                            showdialogLogin();
                        }
                    } else {
                        // Other stores request phone state, accounts and storage together under
                        // request code 999. The callback only proceeds when it sees that same
                        // code.
                        AndPermission.with(DetailActivity.this).requestCode(999)
                                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                if (requestCode == 999) {
                                    // When phone state is granted, DownloadUtils builds the d
                                    // query value from the "Apptoide_save" preferences. The value
                                    // is appended to the stored pathApkApptoide before the
                                    // download starts.
                                    if (AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                                        SharedPreferences sharedPref = getSharedPreferences(
                                                "Apptoide_save", Context.MODE_PRIVATE);
                                        DownloadUtils downloadUtils = new DownloadUtils();
                                        String dString = downloadUtils.getDownloadQueryString(getApplicationContext(), sharedPref);
                                        pathApkApptoide = pathApkApptoide + "?d=" + dString;
                                    }
                                    // Storage access is required for both files. The apk is
                                    // enqueued only when a path was parsed. The main obb is
                                    // enqueued only when the response had one, using the server's
                                    // filename and the title as its name.
                                    if (AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        if (!TextUtils.isEmpty(pathApkApptoide)) {
                                            startDownload(pathApkApptoide, detailApp.getTitle(), vername, detailApp.getPackage_name());
                                        }
                                        if (!TextUtils.isEmpty(obbMainUrlApptoide)) {
                                            startDownloadObb(obbMainUrlApptoide, detailApp.getTitle(), detailApp.getPackage_name(), fileNameObbMainApptoide, "main");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // A denial is only logged; no message is shown and no download
                                // starts.
                                Log.e("request", "request failed = " + requestCode);
                            }
                        }).start();
                    }
                }

            }
        });

        loadBanner();
    }

    /**
     * Indeterminate dialog shown while the Play download link is fetched. It is dismissed in both
     * getPurchaseTask callbacks and in onDestroy.
     */
    private void showDialogDownload() {
        progressDialog = new ProgressDialog(DetailActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialog.show();
    }

    /**
     * Needs at least one version. The first entry in the server's list is the version downloaded,
     * and its double version code is truncated to int. Without a stored "AUTH_TOKEN_PMS",
     * GpPermission is asked first.
     */
    private void download() {
        if (detailApp != null) {

            if (detailApp.getVersions() != null && detailApp.getVersions().size() > 0) {
                showDialogDownload();

                mAppDownload = new Appvn();
                mAppDownload.setPackage_name(detailApp.getPackage_name());
                mAppDownload.setVersionCode((int) detailApp.getVersions().get(0).getVersion_code());
                mAppDownload.setTitle(detailApp.getTitle());
                mAppDownload.setImage_cover(detailApp.getImage_cover());

                YalpStoreApplication.setCurrentAppDownload(mAppDownload);

                // "AUTH_TOKEN_PMS" is written in onActivityResult after a Play auth token is
                // obtained. When it is present, the details task starts at once. Otherwise
                // GpPermission is asked, and its callback runs the same check without reading
                // isPermissionResult.
                if (!TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(), "AUTH_TOKEN_PMS"))) {
                    YalpStorePermissionManager permissionManager = new YalpStorePermissionManager(DetailActivity.this);
                    // Both the storage permission held by YalpStorePermissionManager and a
                    // writable yalp directory are required; if either is missing, only a toast is
                    // shown.
                    if (permissionManager.checkPermission() && prepareDownloadsDir()) {
                        final GetAndRedrawDetailsTask getDetailsTask = new GetAndRedrawDetailsTask(DetailActivity.this);
                        getDetailsTask.setPackageName(mAppDownload.getPackage_name());
                        getDetailsTask.execute();
                    } else {
                        ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
                    }
                } else {

                    new GpPermission();
                    GpPermission.checkGoogleAuthPermission(DetailActivity.this, new CheckPermissionResult() {
                        @Override
                        public void onResult(boolean isPermissionResult) {

                            YalpStorePermissionManager permissionManager = new YalpStorePermissionManager(DetailActivity.this);
                            if (permissionManager.checkPermission() && prepareDownloadsDir()) {
                                final GetAndRedrawDetailsTask getDetailsTask = new GetAndRedrawDetailsTask(DetailActivity.this);
                                getDetailsTask.setPackageName(mAppDownload.getPackage_name());
                                getDetailsTask.execute();
                            } else {
                                ContextUtil.toast(getApplicationContext(), R.string.error_downloads_directory_not_writable);
                            }

                        }
                    });

                }

            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Account Kit login result. The token is stored under REQUEST_TOKEN, then the account's
        // raw phone number is stored as user_name. Both are exchanged through
        // getUserInfoFromWalletToken with type 0, which calls getAccessTokenF.
        if (requestCode == APP_REQUEST_CODE && data != null) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult != null) {
                final AccessToken token = loginResult.getAccessToken();
                if (token != null) {
                    final String tokenString = token.getToken();
                    tinDB.putString(Constants.REQUEST_TOKEN, tokenString);
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(final Account account) {
                            String phoneNumberString = account.getPhoneNumber().getRawPhoneNumber();
                            tinDB.putString("user_name", phoneNumberString);
                            getUserInfoFromWalletToken(tokenString, 0, phoneNumberString);
                        }

                        @Override
                        public void onError(AccountKitError error) {
                        }
                    });
                }
            }
        }

        // Result of the GpPermission account pick. Both the account name and the account type
        // extras must be non-empty to build the Account; otherwise nothing happens.
        if (requestCode == GpPermission.REQUEST_CODE && data != null) {

            String authAccount = "";
            String accountType = "";
            if (data.hasExtra("authAccount")) {
                authAccount = data.getStringExtra("authAccount");
            }

            if (data.hasExtra("accountType")) {
                accountType = data.getStringExtra("accountType");
            }

            if (!TextUtils.isEmpty(authAccount) && !TextUtils.isEmpty(accountType)) {
                final android.accounts.Account account = new android.accounts.Account(authAccount, accountType);

                // Runs on an AsyncTask because AccountManagerFuture.getResult blocks until the
                // token is ready, which must not happen on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        // This callback, passed with a null handler, runs separately from the
                        // blocking getResult below. Whichever path first sets started starts the
                        // details task.
                        final AtomicBoolean started = new AtomicBoolean();
                        // Requests the "androidmarket" token type for the picked account. The
                        // activity is passed so the account manager can show its own prompts. The
                        // callback only acts on results whose account type is "com.google".
                        AccountManagerFuture<Bundle> future = AccountManager.get(DetailActivity.this).getAuthToken(account, "androidmarket", null, DetailActivity.this, new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                try {
                                    Bundle result = future.getResult();
                                    Log.e("download", "download token 123 received = " + (result != null));
                                    if (result != null && result.getString("accountType")
                                            .equals("com.google")) {
                                        String authToken = result.getString("authtoken");
                                        // isAvailable is set by the background path after its own
                                        // getResult; started keeps the two paths from both starting
                                        // a details task.
                                        if (!TextUtils.isEmpty(authToken) && !isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                            final GetAndRedrawDetailsTask getDetailsTask = new GetAndRedrawDetailsTask(DetailActivity.this);
                                            getDetailsTask.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                            getDetailsTask.execute();
                                        }

                                    }
                                } catch (OperationCanceledException e) {
                                } catch (IOException e) {
                                } catch (AuthenticatorException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);

                        try {
                            Bundle result = future.getResult();
                            String token = result.getString("authtoken").toString();

                            // A non-empty token counts as success for the analytics event. An
                            // empty token is still saved below, so download() will see an empty
                            // AUTH_TOKEN_PMS and ask GpPermission again.
                            isAvailable = !TextUtils.isEmpty(token);
                            if (isAvailable) {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", DetailActivity.this,
                                        "request permission", "success");
                            } else {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", DetailActivity.this,
                                        "request permission", "error");
                            }

                            // commit writes synchronously, which is acceptable on this background
                            // thread. A later download() then finds the token and skips
                            // GpPermission.
                            PreferenceUtil.getDefaultSharedPreferences(DetailActivity.this)
                                    .edit().putString("AUTH_TOKEN_PMS", token).commit();

                            if (isAvailable && YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)) {
                                // Proceed with download
                                final GetAndRedrawDetailsTask getDetailsTask = new GetAndRedrawDetailsTask(DetailActivity.this);
                                getDetailsTask.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                getDetailsTask.execute();
                            }
                        } catch (OperationCanceledException e) {
                            // Cancellation and authenticator failures report an analytics error;
                            // an IOException only prints its stack trace.
                            AnalyticsUlti.sendEventWithLabel("GpPermission", DetailActivity.this,
                                    "request permission", "error");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", DetailActivity.this,
                                    "request permission", "error");
                            e.printStackTrace();
                        }


                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Empty string when no user is logged in. Favorite checks and the favorite button treat empty
     * as logged out.
     */
    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    /**
     * The positive button opens LoginActivity; the negative button only cancels. The dialog is
     * freshly created on each call.
     */
    public void showdialogLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_login);
        builder.setMessage(R.string.need_login);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.login,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intentLogin);
                    }
                });

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Runs only when no APPVN access token is stored. Type 0 starts the Account Kit phone login
     * for a token response, but only when Account Kit has no current token. Any other type goes
     * through the wallet app, whose package and minimum version come from TinDB with defaults.
     */
    private void login(int typeLogin) {
        if (TextUtils.isEmpty(tinDB.getString(Constants.APPVN_ACCESS_TOKEN))) {
            //login
            if (typeLogin == 0) {
                AccessToken accessToken = AccountKit.getCurrentAccessToken();
                if (accessToken == null) {
                    final Intent intent = new Intent(this, AccountKitActivity.class);
                    AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                            new AccountKitConfiguration.AccountKitConfigurationBuilder(
                                    LoginType.PHONE,
                                    AccountKitActivity.ResponseType.TOKEN);
                    intent.putExtra(
                            "com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION",
                            configurationBuilder.build());
                    startActivityForResult(intent, APP_REQUEST_CODE);
                }
            } else {

                String WALLET_PKN = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
                String VERSION_CODE_NEED = tinDB.getStringDefaultValue("wallet_version", "42");
                if (!TextUtils.isEmpty(VERSION_CODE_NEED)) {
                    // A stored "wallet_version" that is not numeric makes parseInt throw
                    // NumberFormatException here.
                    int versionCodeNeed = Integer.parseInt(VERSION_CODE_NEED);

                    if (!TextUtils.isEmpty(WALLET_PKN)) {
                        //check install
                        if (Utils.isInstall(WALLET_PKN, getApplicationContext())) {
                            //get version code wallet
                            int versionCodeWallet = Utils.getVersionCodeFromPkn(WALLET_PKN, this);
                            // With the required version 42, an installed version of 40 shows the
                            // install dialog; 42 or higher opens the wallet login.
                            if (versionCodeWallet < versionCodeNeed) {
                                //show dialog update wallet
                                showDialogInstallWallet(WALLET_PKN);

                            } else {
                                //open wallet
                                openWalletByApplication("");
                            }
                        } else {
                            //show dialog not install
                            showDialogInstallWallet(WALLET_PKN);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers to open the store page for pkn through Util.openAppGp. "No" and outside-cancel only
     * close the dialog.
     */
    public void showDialogInstallWallet(final String pkn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_not_install_title);
        builder.setMessage(R.string.is_not_install_wallet);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Util.openAppGp(pkn, DetailActivity.this);

                    }
                });

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();

            }
        });

        //Creating dialog box
        AlertDialog dialog = builder.create();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Starts ManagerService with action "listener". handleLogin then polls the
     * WALLET_TOKEN_RECEIVER value in TinDB.
     */
    private void startListeningForWalletAccessToken() {
        Intent intent = new Intent(getApplicationContext(), ManagerService.class);
        intent.setAction("listener");
        startService(intent);
    }

    /**
     * Type 1 exchanges a wallet token with AppvnApi.getAccessToken and parses it with
     * getUserInfoSuccess. Any other type sends the token plus phone number to getAccessTokenF and
     * parses with getUserInfoSuccessFace. Network errors are ignored.
     */
    private void getUserInfoFromWalletToken(String token, final int type, final String phoneNumberString) {
        requestGetAccessToken = (type == 1 ? AppvnApi.getAccessToken(token) : AppvnApi.getAccessTokenF(token, phoneNumberString))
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
     * Expects status plus data.display_name and data.access_token. On success it records the login
     * type as "facebook", stores the token and name, and refreshes the favorite star. An exception
     * while reading fields goes to the empty error consumer, so nothing is shown.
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

            checkIsFavorite();

        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Wallet response format: data.fullname and data.user_access_token. Unlike the phone path, no
     * login_success_type is written.
     */
    private void getUserInfoSuccess(JsonElement jsonElement) {
        JsonObject object = jsonElement.getAsJsonObject();
        boolean status = object.get("status").getAsBoolean();
        if (status) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            JsonObject data = object.get("data").getAsJsonObject();
            String fullname = data.get("fullname").getAsString();
            String user_access_token = data.get("user_access_token").getAsString();
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, user_access_token);
            tinDB.putString("user_name", fullname);

            checkIsFavorite();

        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls TinDB once a second, starting one second after the call, for a wallet token. A found
     * token is cleared before it is exchanged, so the same token is not used twice. Polling stops
     * only once a non-empty token is read.
     */
    private void handleLogin() {
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String access_token_wallet = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                if (!TextUtils.isEmpty(access_token_wallet)) {
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
                    getUserInfoFromWalletToken(access_token_wallet, 1, "");
                    // This run was not reposted, so removeCallbacks only guarantees that no other
                    // copy of it stays queued on this handler.
                    mHandler.removeCallbacks(this);
                } else {
                    //Repeat the task every 1 seconds
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Launches the wallet login screen by action with flags for a new task. The optional phone
     * number, client id and this package's name are sent as extras. If startActivity throws, for
     * example when no app handles the action, the token is not cleared and listening and polling
     * never start.
     */
    public void openWalletByApplication(String phoneNumber) {
        Intent intent = new Intent("com.appota.wallet.LOGINCENTER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            /*
             * put your game/app id, package name and phone number (optional)
             */

        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("phoneNumber", phoneNumber);
        }

        intent.putExtra("clientId", "YOUR_WALLET_CLIENT_ID");
        intent.putExtra("pkgname", getPackageName());
        try {
            startActivity(intent);
            // Cleared before polling begins, so handleLogin only reacts to a token written after
            // this launch.
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            startListeningForWalletAccessToken();
            handleLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the purchase task whose callback turns Play delivery data into downloads. On success
     * it enqueues the apk and any main or patch obb. On error it falls back to the Appvn link for
     * version index 0.
     */
    public PurchaseTask getPurchaseTask(final App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(getApplicationContext());

        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData data) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                String linkDownloadMainFile = data.getDownloadUrl();
                String linkDownloadDatafile = "";

                String linkDownloadPatchFile = "";

                // File type 0 is the main obb and 1 is the patch obb. A later entry of the same
                // type overwrites an earlier one. The obb name is appended after "@" so it can be
                // cut out below.
                if (data.getAdditionalFileList() != null && data.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < data.getAdditionalFileList().size(); i++) {
                        if (data.getAdditionalFile(i).getFileType() == 0) {
                            linkDownloadDatafile = data.getAdditionalFile(i).getDownloadUrl()
                                    + "@main." + data.getAdditionalFile(i).getVersionCode() +
                                    "." + app.getPackageName() + ".obb";
                        }

                        if (data.getAdditionalFile(i).getFileType() == 1) {
                            linkDownloadPatchFile = data.getAdditionalFile(i).getDownloadUrl()
                                    + "@patch." + data.getAdditionalFile(i).getVersionCode() +
                                    "." + app.getPackageName() + ".obb";
                        }
                    }
                }

                if (!TextUtils.isEmpty(linkDownloadMainFile)) {
                    startDownload(linkDownloadMainFile, app.getDisplayName(), app.getVersionName(), app.getPackageName());
                }

                if (!TextUtils.isEmpty(linkDownloadDatafile)) {
                    // The name runs from "main" to the last dot. For example, a URL ending
                    // "@main.7.com.a.obb" gives "main.7.com.a".
                    String realName = linkDownloadDatafile.substring(linkDownloadDatafile.indexOf("main"), linkDownloadDatafile.lastIndexOf("."));
                    startDownloadObb(linkDownloadDatafile, app.getDisplayName(), app.getPackageName(), realName, "main");
                }

                if (!TextUtils.isEmpty(linkDownloadPatchFile)) {
                    String realName = linkDownloadPatchFile.substring(linkDownloadPatchFile.indexOf("patch"), linkDownloadPatchFile.lastIndexOf("."));
                    Log.e("download", "download path obb name = " + realName);
                    startDownloadObb(linkDownloadPatchFile, app.getDisplayName(), app.getPackageName(), realName, "patch");
                }

            }

            // When the Play link fails, the dialog closes, the download service is restarted, and
            // the Appvn server link for the first version is used instead.
            @Override
            public void getLinkDownloadError() {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                startDownloadService();

                getLinkDownloadAppvn(0);
            }
        });

        return purchaseTask;
    }

    /**
     * The result of mkdirs is not checked; the final test alone decides. The path must exist, be a
     * directory and be writable.
     */
    private boolean prepareDownloadsDir() {


        File yalpDirectory = Paths.getYalpPath(getApplicationContext());
        if (!yalpDirectory.exists()) {
            yalpDirectory.mkdirs();
        }

        return yalpDirectory.exists() && yalpDirectory.isDirectory() && yalpDirectory.canWrite();

    }

    public void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    /**
     * detailApp must be non-null here. Expects status and data.apk, with optional obb and obb1
     * URLs. When status is false, nothing is enqueued and no message appears.
     */
    public void getLinkDownloadAppvn(int versionIndex) {
        String accessToken = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        long version_id = 0;
        // If the list has no entry at versionIndex, version_id stays 0 and the versionCode field keeps
        // whatever value it held before, initially "".
        if (detailApp.getVersions().size() > versionIndex) {
            version_id = detailApp.getVersions().get(versionIndex).getId();
            // String.valueOf on the double version code keeps the decimal. A version code of 12
            // becomes "12.0", so the apk is saved as "<package>-12.0".
            versionCode = String.valueOf(detailApp.getVersions().get(versionIndex).getVersion_code());
        }

        requestGetLinkDownload = AppvnApi.getLinkDownload(accessToken, String.valueOf(version_id), detailApp.getPackage_name())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {

                        Log.e("download", "download appvn = " + jsonElement);

                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();

                        if (status) {
                            String pathApk = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                            JsonObject dataObjet = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                            if (dataObjet.has("obb")) {
                                String obbMain = dataObjet.get("obb").getAsString();

                                if (!TextUtils.isEmpty(obbMain) && obbMain.contains("main")) {
                                    // The contains("main") guard ensures indexOf finds a match.
                                    // The name runs from "main" to the last ".", so
                                    // ".../main.5.com.x.obb" becomes "main.5.com.x"; the
                                    // download manager saves it as "main.5.com.x.obb".
                                    String realName = obbMain.substring(obbMain.indexOf("main"), obbMain.lastIndexOf("."));
                                    startDownloadObb(obbMain, detailApp.getTitle(), detailApp.getPackage_name(), realName, "main");
                                }
                            }

                            // The patch obb follows the same rule as the main obb, keyed by
                            // "patch"; for example "…/patch.5.com.x.obb" becomes "patch.5.com.x".
                            if (dataObjet.has("obb1")) {
                                String obbPatch = dataObjet.get("obb1").getAsString();

                                if (!TextUtils.isEmpty(obbPatch) && obbPatch.contains("patch")) {
                                    String realName = obbPatch.substring(obbPatch.indexOf("patch"), obbPatch.lastIndexOf("."));
                                    startDownloadObb(obbPatch, detailApp.getTitle(), detailApp.getPackage_name(), realName, "patch");
                                }
                            }

                            // The apk is requested after the obb files. Its file name suffix is
                            // the versionCode field set above.
                            startDownload(pathApk, detailApp.getTitle(), versionCode, detailApp.getPackage_name());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("download", "download appvn error = " + throwable.toString());
                    }
                });
    }

    /**
     * Asks for storage permission under code 100; a denial does nothing. When granted, it saves to
     * Download/<packageName>-<versionCode> on external storage, opens DownloadActivity and
     * finishes this screen. The cover image URL is passed as the request description.
     */
    public void startDownload(final String url, final String name, final String versionCode, final String packageName) {
        AndPermission.with(this).requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Uri url_uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(url_uri);
                request.setTitle(name);
                if (detailApp != null && !TextUtils.isEmpty(detailApp.getImage_cover())) {
                    request.setDescription(detailApp.getImage_cover());
                }

                File direct = new File(Environment.getExternalStorageDirectory() + "/Download");
                // The file name must stay inside the Download folder. A package name such as
                // "../../x" resolves outside it, so the method returns without enqueuing, creating
                // folders or leaving the screen.
                if (!isInsideDirectory(direct, new File(direct, packageName + "-" + versionCode))) {
                    return;
                }
                if (!direct.exists()) {
                    direct.mkdirs();
                }

                // The destination is the same directory and file name that the containment check
                // validated.
                request.setDestinationInExternalPublicDir(direct.getAbsolutePath(), packageName + "-" + versionCode);
                mDownloadManager.enqueue(request);
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DownloadActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        }).start();
    }

    /**
     * Saves to Android/obb/<packageName>/<realName> after storage permission. The package folder
     * must stay under Android/obb, and the file must stay inside that folder. Unlike
     * startDownload, it leaves the current screen open.
     */
    public void startDownloadObb(final String url, final String name, final String packageName, final String realName, final String type) {
        AndPermission.with(this).requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Uri url_uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(url_uri);
                request.setTitle(name + " - data - " + type);

                File obbRoot = new File(Environment.getExternalStorageDirectory() + "/Android/obb");
                File direct = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName);
                if (!isInsideDirectory(obbRoot, direct) || !isInsideDirectory(direct, new File(direct, realName))) {
                    return;
                }
                if (!direct.exists()) {
                    direct.mkdirs();
                }

                request.setDestinationInExternalPublicDir(direct.getAbsolutePath(), realName);
                request.setDescription(name);
                mDownloadManager.enqueue(request);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        }).start();

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * appended so "/a/bc" is not counted as inside "/a/b", and an equal path counts as inside. A
     * path that cannot be resolved returns false and is refused.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the window. Disposing each subscription
        // stops callbacks from touching views after the screen is gone.
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (requestDetail != null) {
            requestDetail.dispose();
        }

        if (requestGetLinkDownload != null) {
            requestGetLinkDownload.dispose();
        }

        if (checkFavoriteRequest != null) {
            checkFavoriteRequest.dispose();
        }

        if (requestAddFavorite != null) {
            requestAddFavorite.dispose();
        }

        if (requestGetAccessToken != null) {
            requestGetAccessToken.dispose();
        }
    }

    /**
     * Version suffix for the apk file name. Set only in getLinkDownloadAppvn when the requested
     * version index exists, and "" until then.
     */
    private String versionCode = "";

    //apptoide

    private String vername = "";
    /**
     * Filled by parseDetailApptoide. size is a byte count, shown through
     * Utils.bytesIntoHumanReadable next to vername in loadView.
     */
    private long vercode = 0, size = 0;

    /**
     * Apptoide obb and apk locations read by the download button for stores other than 1. Each
     * stays "" when the response lacks it, and the matching download is then skipped.
     */
    private String fileNameObbMainApptoide = "";
    private String pathApkApptoide = "";
    private String obbMainUrlApptoide = "";

    /**
     * Keys read with get() but no has() check must be present; JSON null is allowed where
     * isJsonNull is tested. A missing key gives null and the call throws, the error consumer in
     * getData ignores it, and the loading view stays up. id and package_name must also be
     * non-null.
     */
    private void parseDetail(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();

        long id = 0, author_id = 0;
        int category_id = 0;
        String image_cover = "", title = "", package_name = "", descriptionEn = "", riquirement = "", app_slug = "", created_at = "", author_name = "", app_type = "";
        detailApp = new DetailApp();

        id = jsonObject.get("id").getAsLong();
        category_id = !jsonObject.get("category_id").isJsonNull() ? jsonObject.get("category_id").getAsInt() : 0;
        author_id = !jsonObject.get("author_id").isJsonNull() ? jsonObject.get("author_id").getAsLong() : 0;
        image_cover = !jsonObject.get("image_cover").isJsonNull() ? jsonObject.get("image_cover").getAsString() : "";
        title = !jsonObject.get("title").isJsonNull() ? jsonObject.get("title").getAsString() : "";
        package_name = jsonObject.get("package_name").getAsString();


        //language
        String language = LocaleHelper.getLanguage(getApplicationContext());
        // Language maps to a description key: "en" to description, "hi" to description_hi, "pt_BR"
        // to description_ptbr. Every other language, including "vi", uses description_vi. When the
        // localized text is empty, the English description is used.
        String description_key = "description_vi";
        if (language.equals("en")) {
            description_key = "description";
        } else if (language.equals("hi")) {
            description_key = "description_hi";
        } else if (language.equals("pt_BR")) {
            description_key = "description_ptbr";
        }

        String descriptionLocal = "";
        if (jsonObject.has(description_key) && !jsonObject.get(description_key).isJsonNull()) {
            descriptionLocal = jsonObject.get(description_key).getAsString();
        }

        if (jsonObject.has("description") && !jsonObject.get("description").isJsonNull()) {
            descriptionEn = jsonObject.get("description").getAsString();
        }

        app_slug = !jsonObject.get("app_slug").isJsonNull() ? jsonObject.get("app_slug").getAsString() : "";
        author_name = !jsonObject.get("author_name").isJsonNull() ? jsonObject.get("author_name").getAsString() : "";
        riquirement = !jsonObject.get("requirement").isJsonNull() ? jsonObject.get("requirement").getAsString() : "";
        created_at = !jsonObject.get("created_at").isJsonNull() ? jsonObject.get("created_at").getAsString() : "";
        app_type = !jsonObject.get("type").isJsonNull() ? jsonObject.get("type").getAsString() : "";


        detailApp.setId(id);
        detailApp.setCategory_id(category_id);
        detailApp.setAuthor_id(author_id);
        detailApp.setTitle(title);
        detailApp.setPackage_name(package_name);
        detailApp.setImage_cover(image_cover);

        if (!TextUtils.isEmpty(descriptionLocal)) {
            detailApp.setDescription(descriptionLocal);
        } else {
            detailApp.setDescription(descriptionEn);
        }

        detailApp.setApp_slug(app_slug);
        detailApp.setAuthor_name(author_name);
        detailApp.setRiquirement(riquirement);
        detailApp.setCreated_at(created_at);
        detailApp.setApp_type(app_type);

        // Null when "versions" is absent, leaving the list empty; download() then does nothing for
        // this app.
        JsonArray verisonArray = jsonObject.getAsJsonArray("versions");

        List<Version> listVersion = new ArrayList<>();

        if (verisonArray != null && verisonArray.size() > 0) {
            for (int i = 0; i < verisonArray.size(); i++) {

                JsonObject versionObject = verisonArray.get(i).getAsJsonObject();

                long id_version = 0, app_id_version = 0;
                double version_code_version = 0;
                String size_version = "", created_at_version = "", version_name_version = "", version_slug_version = "", change_log_version = "";

                // id, app_id, version_name, version_slug and change_log must be present and
                // non-null. version_code may be null, in which case 0 is used, and it is kept as a
                // double.
                id_version = versionObject.get("id").getAsLong();
                app_id_version = versionObject.get("app_id").getAsLong();
                version_code_version = !versionObject.get("version_code").isJsonNull() ? versionObject.get("version_code").getAsDouble() : 0;
                version_name_version = versionObject.get("version_name").getAsString();
                version_slug_version = versionObject.get("version_slug").getAsString();
                size_version = !versionObject.get("size").isJsonNull() ? versionObject.get("size").getAsString() : "";
                created_at_version = !versionObject.get("created_at").isJsonNull() ? versionObject.get("created_at").getAsString() : "";
                change_log_version = versionObject.get("change_log").getAsString();

                Version version = new Version();
                version.setId(id_version);
                version.setApp_id(app_id_version);
                version.setVersion_code(version_code_version);
                version.setVersion_name(version_name_version);
                version.setVersion_slug(version_slug_version);
                version.setSize(size_version);
                version.setCreated_at(created_at_version);
                version.setChange_log(change_log_version);

                listVersion.add(version);
            }
        }

        // The default screenshots come from "screen_shot". "vi", "hi" and "pt_BR" switch to their
        // own key, while "en" and any other language keep the default. A localized array is used
        // only when it is non-empty; otherwise the default, which may be null, is kept.
        Gson gson = new Gson();
        String[] screen_shot = null;
        String[] screen_shot_language = null;
        if (jsonObject.has("screen_shot")) {
            screen_shot = gson.fromJson(jsonObject.get("screen_shot"), String[].class);
        }

        //language
        String screen_shot_key = "screen_shot";
        if (language.equals("vi")) {
            screen_shot_key = "screen_shot_vi";
        } else if (language.equals("hi")) {
            screen_shot_key = "screen_shot_hi";
        } else if (language.equals("pt_BR")) {
            screen_shot_key = "screen_shot_ptbr";
        }

        if (jsonObject.has(screen_shot_key) && !jsonObject.get(screen_shot_key).isJsonNull()) {
            screen_shot_language = gson.fromJson(jsonObject.get(screen_shot_key), String[].class);
        }

        if (screen_shot_language != null && screen_shot_language.length > 0) {
            detailApp.setScreen_shot(screen_shot_language);
        } else {
            detailApp.setScreen_shot(screen_shot);
        }


        // Versions are set before loadView because loadView reads the first version.
        // checkIsFavorite runs last because it needs detailApp.getId.
        detailApp.setVersions(listVersion);

        loadView();
        checkIsFavorite();
    }

    /**
     * Loads the same image URL into the cover and the icon; only the icon gets a placeholder and
     * an error image. It then fills the text, attaches a new pager adapter and hides the loading
     * view.
     */
    private void loadView() {
        requestManager.load(detailApp.getImage_cover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imgCover);

        requestManager.load(detailApp.getImage_cover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(imgApp);

        tvName.setText(detailApp.getTitle());
        // Store 1 shows the first version's name and its size string from the server. Other stores
        // show vername and the byte size formatted for display.
        if (appStore == 1) {
            if (detailApp.getVersions() != null && detailApp.getVersions().size() > 0) {
                tvPackage.setText(detailApp.getVersions().get(0).getVersion_name() + " . " + detailApp.getVersions().get(0).getSize());
            }
        } else {
            tvPackage.setText(vername + " . " + Utils.bytesIntoHumanReadable(size));
        }

        tvTitleToolbar.setText(detailApp.getTitle());

        // DetailPagerAdapter reads detailApp when building fragments, so it is created only here,
        // after a parse has set detailApp.
        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped without an access token, which leaves the favorite tag null so the star does nothing
     * until login succeeds. Status true sets tag "1" with the red star, and false sets tag "0"
     * with the grey star.
     */
    private void checkIsFavorite() {
        if (!TextUtils.isEmpty(getAccessToken())) {
            checkFavoriteRequest = AppvnApi.checkFavoriteUser(String.valueOf(detailApp.getId()), getAccessToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            boolean status = jsonObject.get("status").getAsBoolean();
                            if (status) {
                                imgFavorite.setTag("1");
                                imgFavorite.setImageResource(R.drawable.ic_star_border_red_600_24dp);
                            } else {
                                imgFavorite.setTag("0");
                                imgFavorite.setImageResource(R.drawable.ic_star_border_grey_600_24dp);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }

    }


    /**
     * type is "add" or "remove" and is sent with the app id and type. When status is true, a
     * "done" message (any case) marks the app as a favorite; any other message marks it as
     * removed. When status is false, the star is left unchanged.
     */
    private void addFavorite(final String type) {
        requestAddFavorite = AppvnApi.addFavorite(String.valueOf(detailApp.getId()), getAccessToken(), detailApp.getApp_type(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        boolean status = jsonObject.get("status").getAsBoolean();
                        String message = jsonObject.get("message").getAsString().toLowerCase();
                        if (status) {
                            if (message.toLowerCase().equals("done")) {
                                imgFavorite.setTag("1");
                                imgFavorite.setImageResource(R.drawable.ic_star_border_red_600_24dp);
                                Toast.makeText(getApplicationContext(), R.string.add_favorite, Toast.LENGTH_SHORT).show();
                            } else {
                                imgFavorite.setTag("0");
                                imgFavorite.setImageResource(R.drawable.ic_star_border_grey_600_24dp);
                                Toast.makeText(getApplicationContext(), R.string.remove_favorite, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Store 1 shows the favorite button and fetches by package name. A false status opens a dialog
     * that closes the screen. Other stores hide favorites and fetch by mAppId with a fresh q
     * value. Network errors are ignored for both.
     */
    private void getData(String packageName) {
        if (appStore == 1) {
            imgFavorite.setVisibility(View.VISIBLE);

            requestDetail = AppvnApi.getDetailApp(packageName, getApplicationContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {

                            Log.e("detail", "detail appvn = " + jsonElement);

                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status) {
                                parseDetail(jsonElement);
                            } else {
                                showDialogDetailNotExist();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        } else {
            imgFavorite.setVisibility(View.GONE);
            String q = GeneratorQ.generateQ(this.getApplicationContext());
            requestDetail = AppvnApi.getDetailApptoide(mAppId, q).subscribeOn(Schedulers.io())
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

    }

    /**
     * Reads nodes.meta.data for name, package, icon, size, description, file version and apk path,
     * plus an optional main obb. It fills only the detailApp fields this store provides, leaving
     * the rest at their defaults.
     */
    private void parseDetailApptoide(JsonElement jsonElement) {
        Log.e("detail", "detail apptoide = " + jsonElement);

        long id = 0;
        String title = "", package_name = "", image_cover = "", description = "";
        List<Version> listVersion = new ArrayList<>();

        JsonObject jsonObject = jsonElement.getAsJsonObject().get("nodes").getAsJsonObject();

        JsonObject meta = jsonObject.get("meta").getAsJsonObject();
        JsonObject data = meta.get("data").getAsJsonObject();
        // The value is discarded, but the call still requires nodes.versions to exist as an
        // object; otherwise it throws and the parse stops before any field is set.
        jsonObject.get("versions").getAsJsonObject();

        id = data.get("id").getAsLong();
        title = data.get("name").getAsString();
        package_name = data.get("package").getAsString();
        image_cover = data.get("icon").getAsString();
        size = data.get("size").getAsLong();
        description = data.get("media").getAsJsonObject().get("description").getAsString();
        vername = data.get("file").getAsJsonObject().get("vername").getAsString();
        vercode = data.get("file").getAsJsonObject().get("vercode").getAsLong();
        pathApkApptoide = data.get("file").getAsJsonObject().get("path").getAsString();


        // The obb block is optional, and only its main file is read. A JSON null or missing "main"
        // leaves both obb fields as they were.
        if (data.has("obb") && !data.get("obb").isJsonNull()) {
            JsonObject obb = data.get("obb").getAsJsonObject();
            if (obb != null) {
                if (obb.has("main") && !obb.get("main").isJsonNull()) {
                    JsonObject obbMain = obb.get("main").getAsJsonObject();
                    fileNameObbMainApptoide = obbMain.get("filename").getAsString();
                    obbMainUrlApptoide = obbMain.get("path").getAsString();
                }
            }
        }


        // media.screenshots must be present. An empty array leaves imagesUrl null, so the
        // description tab receives no images.
        JsonArray screenShot = data.get("media").getAsJsonObject().get("screenshots").getAsJsonArray();

        String[] imagesUrl = null;

        if (screenShot != null && screenShot.size() > 0) {
            imagesUrl = new String[screenShot.size()];
            for (int i = 0; i < screenShot.size(); i++) {
                imagesUrl[i] = screenShot.get(i).getAsJsonObject().get("url").getAsString();
            }
        }

        detailApp = new DetailApp();
        detailApp.setId(id);
        detailApp.setTitle(title);
        detailApp.setPackage_name(package_name);
        detailApp.setImage_cover(image_cover);
        detailApp.setScreen_shot(imagesUrl);
        detailApp.setDescription(description);
        // The version list is always empty for this store, so the Versions tab shows nothing and
        // tvPackage uses vername instead.
        detailApp.setVersions(listVersion);

        loadView();
    }

    /**
     * OK dismisses the dialog and closes the screen. Because the dialog is cancelable, Back only
     * dismisses it and keeps the empty screen.
     */
    private void showDialogDetailNotExist() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.app_not_exist);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        //Creating dialog box
        AlertDialog dialog = alertDialog.create();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Details lookup whose result drives the Play download. clone builds a fresh task with the
     * same error view and package name, since an AsyncTask instance cannot be executed twice.
     * IOExceptions are swallowed.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(Activity context) {
            setContext(context);
        }

        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(DetailActivity.this);
            task.setErrorView(errorView);
            task.setPackageName(packageName);
            return task;
        }

        @Override
        protected void processIOException(IOException e) {
        }

        /**
         * A found app goes through a storage permission check and prepareDownloadsDir before the
         * purchase task runs. A null app restarts the download service and falls back to the Appvn
         * link for the first version.
         */
        @Override
        protected void onPostExecute(final App app) {
            super.onPostExecute(app);
            if (app != null) {
                Log.e("download", "download execute");
                AndPermission.with(DetailActivity.this).requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (prepareDownloadsDir()) {
                            getPurchaseTask(app).execute();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();
            } else {
                Log.e("download", "download execute null");
                startDownloadService();
                getLinkDownloadAppvn(0);
            }
            Throwable exception = getException();
            if (exception != null && exception instanceof GooglePlayException) {
                ((GooglePlayException) exception).getCode();
            }
        }
    }


    /**
     * Three fixed tabs built from detailApp, so the adapter must only exist after a parse. Both
     * parse methods store an ArrayList of versions, which the ArrayList casts for the Versions tab
     * rely on.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                // The info tab gets the title, description, screenshot URLs, app id and store. The
                // store value lets the fragment tell the two backends apart.
                Fragment fragmentDescription = FragmentDescription.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("name", detailApp.getTitle());
                bundle.putString("des", detailApp.getDescription());
                bundle.putStringArray("images", detailApp.getScreen_shot());
                bundle.putLong("app_id", detailApp.getId());
                bundle.putInt("store", appStore);
                fragmentDescription.setArguments(bundle);
                return fragmentDescription;
            } else if (position == 1) {
                Fragment fragmentReview = FragmentReview.newInstance();
                Bundle bundle = new Bundle();
                bundle.putLong("app_id", detailApp.getId());
                fragmentReview.setArguments(bundle);
                return fragmentReview;
            } else {
                Fragment fragmentVersion = FragmentVersion.newInstance((ArrayList<Version>) detailApp.getVersions());
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("version", (ArrayList<? extends Parcelable>) detailApp.getVersions());
                fragmentVersion.setArguments(bundle);
                return fragmentVersion;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 match the three titles built in loadData and the fixed count of 3.
            return mTitle[position];
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
