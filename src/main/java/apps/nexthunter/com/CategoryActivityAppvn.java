/*
 * Shows one category's detail fragment under a title bar with a banner ad, and downloads the APK
 * and expansion (OBB) files of the app held by YalpStoreApplication.getAppvn(). When a Google
 * account picker returns, an "androidmarket" auth token is fetched in the background and stored,
 * and GetAndRedrawDetailsTask looks the app up. A found app goes through PurchaseTask for delivery
 * URLs; a null app or a purchase error falls back to getLinkDownloadAppvn, which asks AppvnApi
 * using the stored access token. Both paths end in startDownload and startDownloadObb, which queue
 * requests on the shared DownloadManager once storage permission is granted. Phone login via
 * Account Kit or login through a wallet app saves the access token in TinDB that the fallback path
 * needs.
 */
package apps.nexthunter.com;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.fragment.FragmentDetailCategory;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.Category;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Lays out through BaseActivity, which calls getLayoutId, initView and loadData; loadData must run
 * before any download because it creates mDownloadManager.
 */
public class CategoryActivityAppvn extends BaseActivity {

    /**
     * Key-value store shared by the login and download paths: access tokens, user name, wallet
     * package and version settings.
     */
    private TinDB tinDB;
    private ImageView imgBack;
    private LinearLayout bannerContainer;
    private TextView tvTitle;
    private String TAG = "CategoryActivityAppvn";

    private String mType;
    /**
     * Created in loadData and used by every enqueue in startDownload and startDownloadObb.
     */
    private DownloadManager mDownloadManager;
    private Category mCategory;
    private Appvn mAppDownload;
    /**
     * Set only when a category arrives in the intent; while it is null, cancelProgressDownload
     * does nothing.
     */
    private Fragment activeFragment;

    /**
     * Holds the subscription from getLinkDownloadAppvn.
     */
    private Disposable requestGetLinkDownload;
    /**
     * Holds the subscription from getUserInfoFromWalletToken.
     */
    private Disposable requestGetAccessToken;
    /**
     * Written on the AsyncTask background thread once the Google auth token has been read.
     */
    private boolean isAvailable = false;
    /**
     * Request code for the Account Kit login screen; onActivityResult matches on the same value.
     */
    private int APP_REQUEST_CODE = 101;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so resources load in the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initView() {
        tinDB = new TinDB(getApplicationContext());
        imgBack = findViewById(R.id.imgBack);
        bannerContainer = findViewById(R.id.bannerContainer);
        tvTitle = findViewById(R.id.tvTitle);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        // Built before any intent handling so both download paths can enqueue through it.
        mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());

        if (getIntent() != null) {
            mType = getIntent().getStringExtra("type");
            mCategory = getIntent().getParcelableExtra("category");
            // The title is set only when a category parcel is present; otherwise it keeps its
            // layout text.
            if (mCategory != null) {
                tvTitle.setText(mCategory.getCategory_name());
            }
        }

        // With no category, no fragment is added and the container stays empty.
        if (mCategory != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragmentDetailCategory detailFragment = FragmentDetailCategory.newInstance();
            activeFragment = detailFragment;
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("category", mCategory);
            detailFragment.setArguments(mBundle);
            ft.replace(R.id.download_fragment, detailFragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        loadBanner();
    }

    /**
     * Fallback banner, used when the ad fails to load; removeAllViews drops the failed AdView
     * before the layout is added.
     */
    private void loadBannerStartApp() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.banner_startapp, null);

        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(view);
        }
    }

    /**
     * The AdView goes into the container before loading, so a load failure swaps it for the
     * fallback layout through onAdFailedToLoad.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AM_BANNER);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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

        bannerContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_download;
    }

    /**
     * Handles two request codes independently. A result that is not a GpPermission one with data,
     * including the Account Kit result, reaches the final else and stops the fragment's progress
     * indicator.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_REQUEST_CODE && data != null) {
            // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult != null) {
                final AccessToken accessToken = loginResult.getAccessToken();
                if (accessToken != null) {
                    final String token = accessToken.getToken();
                    // The raw Account Kit token is saved before it is exchanged, so it is kept
                    // even if the exchange fails.
                    tinDB.putString(Constants.REQUEST_TOKEN, token);
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(final Account account) {
                            String number = account.getPhoneNumber().getRawPhoneNumber();
                            tinDB.putString("user_name", number);
                            // Type 0 selects the Account Kit exchange in
                            // getUserInfoFromWalletToken, which sends the phone number with the
                            // token.
                            getUserInfoFromWalletToken(token, 0, number);
                        }

                        @Override
                        public void onError(final AccountKitError error) {
                        }
                    });
                }
            }
        }
        if (requestCode == GpPermission.REQUEST_CODE && data != null) {
            String authAccount = "";
            String accountType = "";
            if (data.hasExtra("authAccount")) {
                authAccount = data.getStringExtra("authAccount");
            }
            if (data.hasExtra("accountType")) {
                accountType = data.getStringExtra("accountType");
            }
            // Both extras are needed to build the Account; if either is missing, nothing further
            // happens for this result.
            if (!TextUtils.isEmpty(authAccount) && !TextUtils.isEmpty(accountType)) {
                final android.accounts.Account account = new android.accounts.Account(authAccount, accountType);
                // Runs on a background thread because future.getResult below blocks until the
                // account manager answers.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        AccountManager manager = AccountManager.get(CategoryActivityAppvn.this);
                        // Passing the activity lets the platform show its own consent screen if
                        // needed; with a null handler the callback runs on the main thread.
                        AccountManagerFuture<Bundle> future = manager.getAuthToken(account, "androidmarket", null, CategoryActivityAppvn.this,
                                new AccountManagerCallback<Bundle>() {

                                    @Override
                                    public void run(AccountManagerFuture<Bundle> future) {
                                        try {
                                            Bundle bundle = future.getResult();
                                            if (null != bundle) {
                                                String accountType = bundle.getString("accountType");
                                                // Starts the details task only for a Google account
                                                // whose bundle carries a non-empty auth token, and
                                                // only while an app is selected.
                                                if (accountType.equals("com.google") && !TextUtils.isEmpty(bundle.getString("authtoken"))) {
                                                    if (null != YalpStoreApplication.getAppvn()) {
                                                        GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(CategoryActivityAppvn.this);
                                                        task.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                                        task.execute();
                                                    }
                                                }
                                            }
                                        } catch (OperationCanceledException ignored) {
                                            // Do nothing
                                        } catch (IOException ignored) {
                                        } catch (AuthenticatorException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                        try {
                            // Blocks this background thread until the token request finishes or
                            // fails.
                            String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN).toString();
                            // Any non-empty token counts as success for the analytics event and
                            // for isAvailable.
                            isAvailable = !TextUtils.isEmpty(token);
                            if (isAvailable) {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", CategoryActivityAppvn.this, "request permission", "success");
                            } else {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", CategoryActivityAppvn.this, "request permission", "error");
                            }
                            // commit writes synchronously, which is acceptable here because this
                            // runs off the main thread.
                            PreferenceUtil.getDefaultSharedPreferences(CategoryActivityAppvn.this).edit().putString("AUTH_TOKEN_PMS", token).commit();
                            if (null != YalpStoreApplication.getAppvn()) {
                                GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(CategoryActivityAppvn.this);
                                task.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());
                                task.execute();
                            }
                        } catch (OperationCanceledException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", CategoryActivityAppvn.this, "request permission", "error");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", CategoryActivityAppvn.this, "request permission", "error");
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
        } else {
            cancelProgressDownload();
        }
    }

    /**
     * Looks up Play Store details for one package and then chooses the download route: a non-null
     * app goes through PurchaseTask, and a null app goes to the AppvnApi fallback.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(CategoryActivityAppvn context) {
            setContext(context);
        }

        /**
         * IO errors get no handling of their own here; onPostExecute still decides the route by
         * whether the app is null.
         */
        @Override
        protected void processIOException(IOException e) {
            // do nothing
        }

        /**
         * Builds a fresh task carrying the same error view and package name, since an AsyncTask
         * instance can run only once.
         */
        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask clonedTask = new GetAndRedrawDetailsTask(CategoryActivityAppvn.this);
            clonedTask.setErrorView(errorView);
            clonedTask.setPackageName(this.packageName);
            return clonedTask;
        }

        @Override
        protected void onPostExecute(final App app) {
            super.onPostExecute(app);
            if (null != app) {
                // Storage permission must be granted before the downloads directory is checked and
                // the purchase starts; if it is denied, nothing happens.
                AndPermission.with(CategoryActivityAppvn.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // The purchase runs only when prepareDownloadsDir confirms a
                                // writable directory.
                                if (prepareDownloadsDir()) {
                                    getPurchaseTask(app).execute();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        }).start();
            } else {
                // No Play Store details: stop the spinner, start DownloadService, then fall back
                // to AppvnApi.
                cancelProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable e = getException();
            if (e != null) {
                if (e instanceof GooglePlayException) {
                    GooglePlayException exception = (GooglePlayException) e;
                    int code = exception.getCode();
                }
            }
        }
    }

    /**
     * Tells the detail fragment to stop its download progress indicator.
     */
    private void cancelProgressDownload() {
        if (activeFragment != null && activeFragment instanceof FragmentDetailCategory) {
            ((FragmentDetailCategory) activeFragment).cancelProgressDownload();
        }
    }

    /**
     * Returns an unstarted PurchaseTask whose callback turns Play Store delivery data into APK and
     * OBB downloads, or falls back to AppvnApi when the link cannot be fetched.
     */
    public PurchaseTask getPurchaseTask(final App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData appDeliveryData) {
                cancelProgressDownload();
                String apkUrl = appDeliveryData.getDownloadUrl();
                String nameObb1 = "";
                String nameObb2 = "";
                // Each additional file of type 0 or 1 sets its name; a later file of the same type
                // replaces an earlier one.
                if (null != appDeliveryData.getAdditionalFileList() && appDeliveryData.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < appDeliveryData.getAdditionalFileList().size(); i++) {
                        // file type 0 is the main expansion file, 1 the patch
                        if (appDeliveryData.getAdditionalFile(i).getFileType() == 0) {
                            nameObb1 = appDeliveryData.getAdditionalFile(i).getDownloadUrl() + "@main." + appDeliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                        if (appDeliveryData.getAdditionalFile(i).getFileType() == 1) {
                            nameObb2 = appDeliveryData.getAdditionalFile(i).getDownloadUrl() + "@patch." + appDeliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }
                }
                if (!TextUtils.isEmpty(apkUrl)) {
                    // The APK download reuses the cover image of the app held by the application
                    // as its description.
                    startDownload(apkUrl, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }
                if (!TextUtils.isEmpty(nameObb1)) {
                    // Cuts from "main" up to the last dot, so the example above gives the file
                    // name main.12.com.x.y.
                    String realName1 = nameObb1.substring(nameObb1.indexOf("main"),
                            nameObb1.lastIndexOf("."));
                    startDownloadObb(nameObb1, app.getDisplayName(), app.getPackageName(), realName1, "main");
                }
                if (!TextUtils.isEmpty(nameObb2)) {
                    // Same cut for the patch file, for example patch.12.com.x.y.
                    String realName2 = nameObb2.substring(nameObb2.indexOf("patch"),
                            nameObb2.lastIndexOf("."));
                    startDownloadObb(nameObb2, app.getDisplayName(), app.getPackageName(), realName2, "patch");
                }
            }

            // Uses the same fallback sequence as a null app in GetAndRedrawDetailsTask.
            @Override
            public void getLinkDownloadError() {
                cancelProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();
            }
        });
        purchaseTask.setApp(app);
        purchaseTask.setContext(CategoryActivityAppvn.this);
        return purchaseTask;
    }

    /**
     * Starts DownloadService before the fallback queues its downloads.
     */
    private void startDownloadService() {
        Intent service = new Intent();
        service.setClass(this, DownloadService.class);
        startService(service);
    }

    /**
     * Fallback download path through AppvnApi for the app held by the application, which must be
     * non-null here. Without a stored access token it only shows the need_login toast and makes no
     * request.
     */
    public void getLinkDownloadAppvn() {
        mAppDownload = YalpStoreApplication.getAppvn();
        final int versionCode = mAppDownload.getVersionCode();
        final String packageName = mAppDownload.getPackage_name();
        final String title = mAppDownload.getTitle();
        final String imageCover = mAppDownload.getImage_cover();

        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            Toast.makeText(getApplicationContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
        } else {
            // The request runs on the io scheduler and results arrive on the main thread, where
            // the permission requests and activity launches that follow need to run.
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(accessToken, packageName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            // A false status or any error ends silently, because the error
                            // consumer is empty.
                            if (jsonElement.getAsJsonObject().get("status").getAsBoolean()) {

                                String urlApk = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();

                                JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                // The key "obb" is taken as the main file and "obb1" as the patch,
                                // each queued only if its URL contains the matching word.
                                if (jsonObject.has("obb")) {
                                    String urlObb1 = jsonObject.get("obb").getAsString();
                                    if (!TextUtils.isEmpty(urlObb1) && urlObb1.contains("main")) {
                                        // For example, .../main.7.com.x.obb gives the file name
                                        // main.7.com.x: from "main" up to the last dot.
                                        String realName1 = urlObb1.substring(urlObb1.indexOf("main"),
                                                urlObb1.lastIndexOf("."));
                                        startDownloadObb(urlObb1, title, packageName, realName1, "main");
                                    }
                                }
                                if (jsonObject.has("obb1")) {
                                    String urlObb2 = jsonObject.get("obb1").getAsString();
                                    if (!TextUtils.isEmpty(urlObb2) && urlObb2.contains("patch")) {
                                        String realName2 = urlObb2.substring(urlObb2.indexOf("patch"),
                                                urlObb2.lastIndexOf("."));
                                        startDownloadObb(urlObb2, title, packageName, realName2, "patch");
                                    }
                                }
                                // The APK is queued after any OBB files, with the integer version
                                // turned into text for the file name.
                                startDownload(urlApk, title, versionCode + "", packageName, imageCover);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable)
                                throws Exception {
                        }
                    });
        }
    }

    /**
     * After READ and WRITE storage permission is granted, queues the APK under the Download
     * directory as packageName-versionCode, for example com.x.y-12, then opens DownloadActivity;
     * if permission is denied, nothing is queued.
     */
    public void startDownload(final String url, final String name, final String versionCode, final String packageName,
                              final String imageCover) {

        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri mUri = Uri.parse(url);
                        DownloadManager.Request mRequest = new DownloadManager.Request(mUri);
                        mRequest.setTitle(name);
                        if (!TextUtils.isEmpty(imageCover)) {
                            // The image cover goes into the description only when it is non-empty.
                            mRequest.setDescription(imageCover);
                        }

                        File destinationDir = new File(Environment.getExternalStorageDirectory() + "/Download");

                        if (!destinationDir.exists()) {
                            // Creates the directory when missing; the result of mkdirs is not
                            // checked before enqueueing.
                            destinationDir.mkdirs();
                        }

                        mRequest.setDestinationInExternalPublicDir(destinationDir.getAbsolutePath(), packageName + "-" + versionCode);

                        mDownloadManager.enqueue(mRequest);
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
     * After storage permission is granted, queues an expansion file into Android/obb/<package>
     * under realName, titled for example "Game - data - main"; if permission is denied, nothing is
     * queued.
     */
    public void startDownloadObb(final String url, final String displayName, final String pkn,
                                 final String realName, final String type) {

        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri mUri = Uri.parse(url);
                        DownloadManager.Request mRequest = new DownloadManager.Request(mUri);
                        mRequest.setTitle(displayName + " - data - " + type);

                        File destinationDir = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + pkn);

                        if (!destinationDir.exists()) {
                            destinationDir.mkdirs();
                        }

                        mRequest.setDestinationInExternalPublicDir(destinationDir.getAbsolutePath(), realName);
                        mRequest.setDescription(displayName);
                        mDownloadManager.enqueue(mRequest);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    /**
     * Creates the downloads directory from Paths.getYalpPath if needed, and returns true only if
     * it then exists, is a directory and is writable.
     */
    private boolean prepareDownloadsDir() {
        File downloadsDir = Paths.getYalpPath(this);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        return downloadsDir.exists() && downloadsDir.isDirectory() && downloadsDir.canWrite();
    }

    /**
     * Returns an empty string when no AppvnApi access token is stored, which getLinkDownloadAppvn
     * treats as logged out.
     */
    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    /**
     * Asks the user to log in; the positive button opens LoginActivity and the negative button
     * just closes the dialog.
     */
    public void showdialogLogin() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.title_login);
        dialog.setMessage(R.string.need_login);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Acts only while no AppvnApi access token is stored. Type 0 opens Account Kit phone login,
     * whose result returns through onActivityResult with APP_REQUEST_CODE; any other type goes
     * through the wallet app.
     */
    private void login(int type) {
        if (TextUtils.isEmpty(tinDB.getString(Constants.APPVN_ACCESS_TOKEN))) {
            if (type == 0) {
                // Login by facebook
                if (AccountKit.getCurrentAccessToken() == null) {
                    final Intent intent = new Intent(this, AccountKitActivity.class);
                    AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                            new AccountKitConfiguration.AccountKitConfigurationBuilder(
                                    LoginType.PHONE,
                                    AccountKitActivity.ResponseType.TOKEN);

                    intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION", configurationBuilder.build());
                    startActivityForResult(intent, APP_REQUEST_CODE);
                }
            } else {
                String walletPkn = tinDB.getStringDefaultValue("wallet_pkn", "com.wallet.appota");
                // The wallet package and its minimum version come from TinDB with defaults; a
                // non-numeric stored version makes parseInt throw NumberFormatException.
                String requiredVersion = tinDB.getStringDefaultValue("wallet_version", "42");
                if (!TextUtils.isEmpty(requiredVersion)) {
                    int requiredVersionCode = Integer.parseInt(requiredVersion);
                    if (!TextUtils.isEmpty(walletPkn)) {
                        if (Utils.isInstall(walletPkn, getApplicationContext())) {
                            // An installed wallet older than the required version code is treated
                            // like a missing one.
                            if (Utils.getVersionCodeFromPkn(walletPkn, this) < requiredVersionCode) {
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
     * Offers to open the store page for the given package; both buttons and cancelling just close
     * the dialog, apart from the store call on yes.
     */
    public void showDialogInstallWallet(final String pkn) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.is_not_install_title);
        dialog.setMessage(R.string.is_not_install_wallet);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Util.openAppGp(pkn, CategoryActivityAppvn.this);
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Starts ManagerService with the "listener" action, alongside the polling in handleLogin.
     */
    private void startListeningForWalletAccessToken() {
        Intent intent = new Intent(getApplicationContext(), ManagerService.class);
        intent.setAction("listener");
        startService(intent);
    }

    /**
     * Exchanges a login token for an AppvnApi access token: type 1 sends a wallet token to
     * getAccessToken, and any other type sends the Account Kit token and phone number to
     * getAccessTokenF. A failed request is ignored.
     */
    private void getUserInfoFromWalletToken(final String token, final int type, String phoneNumber) {
        requestGetAccessToken = (type == 1 ? AppvnApi.getAccessToken(token) : AppvnApi.getAccessTokenF(token, phoneNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {

                        if (type == 1) {
                            getUserInfoSuccess(jsonElement);
                        } else {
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
     * The Account Kit response carries display_name and access_token; the login type is recorded
     * as "facebook".
     */
    private void getUserInfoSuccessFace(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.get("status").getAsBoolean()) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();

            JsonObject object = jsonObject.get("data").getAsJsonObject();
            String name = object.get("display_name").getAsString();
            String access_token = object.get("access_token").getAsString();
            tinDB.putString("login_success_type", "facebook");
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The wallet response uses fullname and user_access_token instead, and records no login type.
     */
    private void getUserInfoSuccess(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.get("status").getAsBoolean()) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();

            JsonObject object = jsonObject.get("data").getAsJsonObject();
            String name = object.get("fullname").getAsString();
            String access_token = object.get("user_access_token").getAsString();

            tinDB.putString(Constants.APPVN_ACCESS_TOKEN, access_token);
            tinDB.putString("user_name", name);
        } else {
            Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks WALLET_TOKEN_RECEIVER every 1000 ms and keeps rescheduling itself until the key is
     * non-empty. It then clears the key so the same token is not exchanged twice, and exchanges it
     * as type 1.
     */
    private void handleLogin() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER, "");
                Log.e("token", "token vi 1 = " + token);
                if (!TextUtils.isEmpty(token)) {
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
     * Opens the wallet's login screen through an implicit intent, sending the client id and this
     * package name, plus the phone number when one is given.
     */
    public void openWalletByApplication(String phoneNumber) {
        Intent launchIntent = new Intent("com.appota.wallet.LOGINCENTER");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!TextUtils.isEmpty(phoneNumber)) {
            launchIntent.putExtra("phoneNumber", phoneNumber);
        }
        launchIntent.putExtra("clientId", "YOUR_WALLET_CLIENT_ID");
        launchIntent.putExtra("pkgname", getPackageName());

        try {
            startActivity(launchIntent);
            // The token key is cleared before listening and polling start, so an old token cannot
            // be taken for this login; if startActivity throws, neither step runs.
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "");
            startListeningForWalletAccessToken();
            handleLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
