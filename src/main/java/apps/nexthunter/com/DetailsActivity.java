/*
 * Shows the details of one package and starts its download, drawing on two sources: the backend
 * reached through AppvnApi's Rx calls, and a Play details task plus an account-token path.
 * onCreate sets up the views and hands the launch intent to onNewIntent. onNewIntent reads the
 * package name, redraws from any App already held, starts getDetail and, for packages not listed
 * under "only_appvn", a GetAndRedrawDetailsTask whose result becomes the shared static app and
 * drives redrawDetails. Download attempts report through callBackdownload: a non-empty URL goes to
 * startDownload, while an empty one falls back to getVersionIdAppvn and getLinkDownload. Receivers
 * are rebuilt in redrawButtons on resume, dropped in onPause, and pending requests are disposed in
 * onDestroy.
 */
package apps.nexthunter.com;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.adapter.ListViewDataAdapter;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.fragment.ButtonCancel;
import apps.nexthunter.com.fragment.ButtonDownload;
import apps.nexthunter.com.fragment.ButtonInstall;
import apps.nexthunter.com.fragment.ButtonRun;
import apps.nexthunter.com.fragment.ButtonUninstall;
import apps.nexthunter.com.fragment.DownloadMenu;
import apps.nexthunter.com.fragment.details.AllFragments;
import apps.nexthunter.com.fragment.details.GeneralDetails;
import apps.nexthunter.com.fragment.details.Permissions;
import apps.nexthunter.com.fragment.details.Screenshot;
import apps.nexthunter.com.fragment.details.Wishlist;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Version_appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.network.GoogleApiAppvn;
import apps.nexthunter.com.network.GpPermission;
import apps.nexthunter.com.task.playstore.CloneableTask;
import apps.nexthunter.com.task.playstore.DetailsTask;
import apps.nexthunter.com.util.AnalyticsUlti;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.SecurePreferences;
import apps.nexthunter.com.util.TinDB;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds per-screen state in the fields below, while the static app is what the buttons, menus and
 * download paths read.
 */
public class DetailsActivity extends YalpStoreActivity {

    /**
     * Static, so it is shared by every DetailsActivity instance. The details task sets it, each
     * screen puts its own back on resume, the download paths read it, and onDestroy clears it.
     */
    public static App app;
    /**
     * Intent extra keys written by getDetailsIntent and read back by getIntentPackageName and
     * getIntentIsAppvn.
     */
    private static final String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";
    private static final String INTENT_IS_APPVN = "INTENT_IS_APPVN";
    /**
     * Created in onCreate from the content resolver and this app's own package name;
     * startDownload, startDownloadObb and startDownloadObbZip each enqueue their requests on it.
     */
    private DownloadManager mDownloadManager;
    /**
     * Created in onCreate before onNewIntent runs; onBackPressed keeps its counter in it and
     * onRequestPermissionsResult reads the stored email from it.
     */
    private TinDB tinDB;
    /**
     * Both receivers are built for the shared app's package in redrawButtons and nulled again by
     * unregisterReceivers.
     */
    protected DetailsDownloadReceiver downloadReceiver;
    protected DetailsInstallReceiver installReceiver;
    /**
     * Fonts loaded once in onCreate and handed to the version list adapter in showdialogVersion.
     */
    private Typeface medium;
    private Typeface regular;
    /**
     * Made visible only after getDetail gets a successful response; a click opens the version
     * picker through callDownloadAppvn(false).
     */
    private TextView tvDownloadAppvn;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Replaced from every intent in onNewIntent; the backend calls and version entries use it.
     */
    private String packageName;
    /**
     * Written by getDetail from the response title and by redrawDetails from the App's display
     * name, so whichever finishes last decides the title used for downloads.
     */
    private String appName;
    /**
     * Written on the AsyncTask thread in onActivityResult once a token is in hand, and read by the
     * AccountManager callback to skip a second start.
     */
    private boolean isAvailable = false;
    /**
     * Stays 0 until getDetail parses the response id; callbackDownloadButton treats 0 as no link
     * available, and getVersionIdAppvn sends it as a string.
     */
    private long app_id = 0;
    /**
     * Filled by getVersionIdAppvn; showdialogVersion and its click handler index it by list
     * position. getDetail builds a local list with the same name, which does not touch this field.
     */
    private ArrayList<Version_appvn> version_appvns;
    /**
     * Created by showProgressDialogGetlinkDownload; callBack dismisses it only if it exists.
     */
    private ProgressDialog progressGetLink;
    /**
     * The App this screen last drew. onResume copies it back into the static app, and onDestroy
     * clears the static app only while it still holds this object.
     */
    private App loadedApp;
    /**
     * Handles for the three Rx requests, kept so onDestroy can dispose whichever were started.
     */
    private Disposable requestDetail;
    private Disposable requestDownload;
    private Disposable requestListVersion;

    /**
     * The package name and backend flag travel as extras. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside an activity
     * task.
     */
    public static Intent getDetailsIntent(Context context, String packageName, boolean isAppvn) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(INTENT_PACKAGE_NAME, packageName);
        intent.putExtra(INTENT_IS_APPVN, isAppvn);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Clears the shared app when it is this screen's, so a screen left below keeps its own. Then
     * it disposes pending requests so their callbacks do not touch this screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app != null && app == loadedApp) {
            app = null;
        }
        cancelRequest(requestDetail);
        cancelRequest(requestDownload);
        cancelRequest(requestListVersion);
    }

    /**
     * Accepts null because a request field stays null until its call has been made.
     */
    private void cancelRequest(Disposable request) {
        if (request != null) {
            request.dispose();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        TinDB tinDB = new TinDB(getApplicationContext());
        // The later check is a substring test on this stored string, so a stored "com.example.app"
        // also matches the package "com.example".
        String packages = tinDB.getString("only_appvn");
        packageName = getIntentPackageName(intent);
        boolean isAppvn = getIntentIsAppvn(intent);
        // A missing extra and an unrecognised URI both leave the name null, which ends the screen
        // here.
        if (TextUtils.isEmpty(packageName)) {
            Log.e(this.getClass().getName(), "No package name provided");
            finish();
        } else {
            // Redraws at once from an App already loaded for this package by an earlier intent;
            // the fresh details replace it when they arrive. Another package's App is dropped.
            if (app != null && !packageName.equals(app.getPackageName())) {
                app = loadedApp = null;
            }
            if (app != null) {
                redrawDetails(app);
            }
            // Listed packages take the backend path only and always draw from it. Others draw from
            // the backend only when the intent flag says so, and also run the Play details task.
            if (packages.contains(packageName)) {
                getDetail(true);
            } else {
                getDetail(isAppvn);
                GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(this);
                task.setPackageName(packageName);
                // The task receives the progress view so its onPostExecute can stop the spinner.
                task.setProgressIndicator(findViewById(R.id.progress));
                task.execute();
            }
        }
    }

    /**
     * Any name the package manager cannot resolve counts as not installed.
     */
    private boolean checkInstalled(String packageName) {
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException error) {
            return false;
        }
    }

    /**
     * Returns null when the package is not installed; getDetail then skips the permission list
     * that this info would supply.
     */
    private PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException error) {
        }
        return packageInfo;
    }

    /**
     * Parses a response shaped as data{versions[], image_cover, id, package_name, title,
     * description, screen_shot}. app_id and appName are set on every successful parse, while the
     * badge, wishlist, permissions and screenshots are drawn only when isAppvn is true.
     */
    private void getDetail(boolean isAppvn) {
        requestDetail = AppvnApi.getDetailApp(packageName, getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        Log.e("detail", "detail data = " + jsonElement);
                        // A missing key returns Java null and the chained call throws; with RxJava
                        // 2 lambda observers that exception reaches the error consumer below,
                        // which only logs it.
                        JsonObject element = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                        JsonArray version_ids = element.get("versions").getAsJsonArray();
                        String image_cover = element.get("image_cover").getAsString();
                        app_id = element.get("id").getAsLong();
                        // The response's package name is used for the install checks, while each
                        // version entry is tagged with the package name taken from the intent.
                        String packageName = element.get("package_name").getAsString();
                        appName = element.get("title").getAsString();
                        String describe = element.get("description").getAsString();
                        ArrayList<Version_appvn> version_appvns = new ArrayList<>();
                        for (JsonElement j : version_ids) {
                            Version_appvn version_appvn = new Version_appvn();
                            long id = j.getAsJsonObject().get("id").getAsLong();
                            String version_name = j.getAsJsonObject().get("version_name").getAsString();
                            version_appvn.setId(id);
                            version_appvn.setVersion_name(version_name);
                            version_appvn.setPackage_name(DetailsActivity.this.packageName);
                            version_appvn.setApp_id(app_id);
                            version_appvns.add(version_appvn);
                        }
                        PackageInfo packageInfo = getPackageInfo(packageName);
                        boolean isInstalled = checkInstalled(packageName);
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // Gson returns null here when screen_shot is absent, and the screenshot
                        // section is then not drawn.
                        ArrayList<String> screenshot = new Gson().fromJson(element.get("screen_shot"), type);

                        // Shown on every successful parse, even when isAppvn is false and nothing
                        // else is drawn.
                        tvDownloadAppvn.setVisibility(View.VISIBLE);
                        if (isAppvn) {
                            // Uses the first version in response order as the displayed one; an
                            // empty versions array throws here and ends in the error consumer.
                            new GeneralDetails(DetailsActivity.this).drawAppBadgeAppvn(image_cover, appName, packageName, version_appvns.get(0).getVersion_name(), 0, isInstalled, describe);
                            new Wishlist(DetailsActivity.this).drawAppvn(isInstalled, packageName);

                            if (packageInfo != null && packageInfo.requestedPermissions != null) {
                                new Permissions(DetailsActivity.this).drawPermissionAppvn(packageInfo.requestedPermissions, isInstalled);
                            }
                            if (screenshot != null) {
                                new Screenshot(DetailsActivity.this).drawScreenShot(screenshot);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("detail", "detail data = " + throwable.toString());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GpPermission.REQUEST_CODE && data != null) {
            String emailGooglePlay = "";
            String typeEmailGooglePlay = "";
            if (data.hasExtra(AccountManager.KEY_ACCOUNT_NAME)) {
                emailGooglePlay = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            }
            if (data.hasExtra(AccountManager.KEY_ACCOUNT_TYPE)) {
                typeEmailGooglePlay = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
            }
            if (!TextUtils.isEmpty(emailGooglePlay) &&
                    !TextUtils.isEmpty(typeEmailGooglePlay)) {
                final Account account = new Account(emailGooglePlay, typeEmailGooglePlay);
                // Runs on a worker thread because future.getResult() blocks until the token
                // request ends, which AccountManager does not allow on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        AccountManager accountManager = AccountManager.get(DetailsActivity.this);
                        final AtomicBoolean started = new AtomicBoolean();
                        // Asks for the "androidmarket" token type, passing this activity so the
                        // system can show its own prompt; both the callback and the blocking
                        // getResult below see the same outcome.
                        AccountManagerFuture<Bundle> future = accountManager
                                .getAuthToken(account, "androidmarket", null,
                                        DetailsActivity.this, new AccountManagerCallback<Bundle>() {
                                            @Override
                                            public void run(AccountManagerFuture<Bundle> future) {
                                                try {
                                                    Bundle bundle = future.getResult();
                                                    if (bundle == null) {
                                                        return;
                                                    }
                                                    final String accountType = bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
                                                    String newAuthToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                                                    if (accountType.equals("com.google")) {
                                                        // isAvailable is set by the background thread below.
                                                        // Whichever of this callback and that path first
                                                        // sets started starts the download, so one token
                                                        // does not start two downloads.
                                                        if (TextUtils.isEmpty(newAuthToken) || isAvailable || !started.compareAndSet(false, true)) {

                                                        } else {
                                                            downloadAndroidO();
                                                        }
                                                    }
                                                } catch (OperationCanceledException e) {
                                                } catch (IOException e) {
                                                } catch (AuthenticatorException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, null);
                        String authtoken;
                        try {
                            Bundle result = future.getResult();
                            authtoken = result.getString(AccountManager.KEY_AUTHTOKEN).toString();
                            // Only a non-empty token marks the account as usable.
                            isAvailable = !TextUtils.isEmpty(authtoken);
                            if (isAvailable) {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", DetailsActivity.this, "request permission", "success");
                            } else {
                                AnalyticsUlti.sendEventWithLabel("GpPermission", DetailsActivity.this, "request permission", "error");
                            }
                            // The token is stored under "AUTH_TOKEN_PMS" even when empty; commit()
                            // writes synchronously, which is acceptable on this worker thread.
                            PreferenceUtil.getDefaultSharedPreferences(DetailsActivity.this).edit().putString("AUTH_TOKEN_PMS", authtoken).commit();
                            // The same started flag as in the callback, so only the first of the
                            // two paths to get here starts downloadAndroidO.
                            if (isAvailable && started.compareAndSet(false, true)) {
                                downloadAndroidO();
                            }
                        } catch (OperationCanceledException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", DetailsActivity.this, "request permission", "error");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission", DetailsActivity.this, "request permission", "error");
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * The TinDB "gp_enable" flag picks the path: when set, the shared app is resolved through
     * GoogleApiAppvn on a worker thread; otherwise callbackDownloadButton takes the backend route
     * at once.
     */
    private void downloadAndroidO() {
        if (new TinDB(DetailsActivity.this).getBoolean("gp_enable")) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... arg0) {
                    GoogleApiAppvn api = new GoogleApiAppvn(DetailsActivity.this);
                    try {
                        // When the shared app is null the task returns without calling back at
                        // all.
                        if (app != null) {
                            // The version code returned here is passed on to the purchase call.
                            int versionCode = api.detail(app.getPackageName());
                            AndroidAppDeliveryData dlInfo = api.callPurchase(app.getPackageName(), versionCode, app.getOfferType());
                            String apk = dlInfo.getDownloadUrl();
                            List<String> obbs = new ArrayList<>();
                            // Each OBB value packs the URL and the target file name into one
                            // string. For example, version 12 of com.example gives
                            // "<url>@main.12.com.example.obb"; file type 1 is a patch.
                            if (dlInfo.getAdditionalFileList() != null && dlInfo.getAdditionalFileList().size() > 0) {
                                for (int i = 0; i < dlInfo.getAdditionalFileList().size(); i++) {
                                    obbs.add(dlInfo.getAdditionalFile(i).getDownloadUrl() + (dlInfo.getAdditionalFile(i).getFileType() == 1 ? "@patch." : "@main.") + dlInfo.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb");
                                }
                            } else if (dlInfo.getPatchData().hasDownloadUrl()) {
                                obbs.add(dlInfo.getPatchData().getDownloadUrl() + "@patch." + dlInfo.getPatchData().getBaseVersionCode() + "." + app.getPackageName() + ".obb");
                            }
                            if (TextUtils.isEmpty(apk)) {
                                String delivery = api.delivery(app.getPackageName(), versionCode, 1);
                                if (delivery.contains("https://") && delivery.contains("&cpn=") && delivery.contains("*") && delivery.indexOf("&cpn=") < delivery.indexOf("*")) {
                                    String urrl = delivery.substring(delivery.indexOf("https://"), delivery.indexOf("&cpn="));
                                    String name = delivery.substring(delivery.indexOf("&cpn=") + 5, delivery.indexOf("*"));
                                    apk = urrl + "&cpn=" + name;
                                } else {
                                    String name = delivery.substring(delivery.indexOf("&cpn=") + 5, delivery.length());
                                }
                            }
                            // Runs on the worker thread; callBack switches to the UI thread itself
                            // when it needs the fallback. The APK is handed over before any OBB
                            // files.
                            callBackdownload.callBack(apk, app.getDisplayName(), app.getVersionCode(), app.getPackageName());
                            for (String obb : obbs) {
                                callBackdownload.callBackObb(obb, app.getDisplayName(), app.getVersionCode(), app.getPackageName());
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBackdownload.callBack("", appName, 0, packageName);
                    } catch (NullPointerException e) {
                        callBackdownload.callBack("", appName, 0, packageName);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                }
            }.execute();
        } else {
            callBackdownload.callbackDownloadButton();
        }
    }

    /**
     * Loads the version list for app_id and rebuilds the version_appvns field from it, skipping
     * entries whose version name is empty. With downnload true it asks for the link of the first
     * kept version; otherwise it shows the picker dialog.
     */
    private void getVersionIdAppvn(boolean downnload) {
        requestListVersion = AppvnApi.getVersion_id(String.valueOf(app_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        Log.e("getVersion", "getVersion success = " + jsonElement);
                        JsonArray versionArray = jsonElement.getAsJsonObject().get("data").getAsJsonArray();
                        // An empty array leaves the previous list and neither downloads nor shows
                        // anything.
                        if (versionArray != null && versionArray.size() > 0) {
                            version_appvns = new ArrayList<>();
                            for (JsonElement j : versionArray) {
                                String change_log;
                                String version_name;
                                long id = j.getAsJsonObject().get("id").getAsLong();
                                JsonElement jVersion_name = j.getAsJsonObject().get("version_name");
                                JsonElement jChange_log = j.getAsJsonObject().get("change_log");
                                // JSON null values become empty strings here, so a null change log
                                // still gives a usable entry.
                                if (jChange_log instanceof JsonNull) {
                                    change_log = "";
                                } else {
                                    change_log = jChange_log.getAsString();
                                }

                                if (jVersion_name instanceof JsonNull) {
                                    version_name = "";
                                } else {
                                    version_name = jVersion_name.getAsString();
                                }

                                if (!TextUtils.isEmpty(version_name)) {
                                    Version_appvn version_appvn = new Version_appvn();
                                    version_appvn.setId(id);
                                    version_appvn.setVersion_name(version_name);
                                    version_appvn.setChange_log(change_log);
                                    version_appvn.setPackage_name(packageName);
                                    version_appvn.setApp_id(app_id);
                                    version_appvns.add(version_appvn);
                                }
                            }
                            if (downnload) {
                                // If every entry was skipped, the new list is empty and get(0)
                                // throws, which ends in the error consumer.
                                getLinkDownload(packageName, String.valueOf(version_appvns.get(0).getId()), appName);
                            } else {
                                showdialogVersion();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("getVersion", "getVersion err = " + throwable);
                    }
                });
    }

    /**
     * The receivers dropped in onPause are recreated here through redrawButtons, for this
     * screen's own app when it has one.
     */
    @Override
    protected void onResume() {
        // Another DetailsActivity may have replaced the shared app while this one was hidden, so
        // this screen's own App is put back before the buttons are redrawn.
        if (loadedApp != null) {
            app = loadedApp;
        }
        redrawButtons();

        AnalyticsUlti.sendScreen(this, "Detail");


        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matched by redrawButtons in onResume, which builds fresh receivers.
        unregisterReceivers();
    }

    /**
     * Nulls both fields after unregistering so that redrawButtons always starts from new receiver
     * objects.
     */
    protected void unregisterReceivers() {
        unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
        unregisterReceiver(installReceiver);
        installReceiver = null;
    }

    /**
     * With no shared app it returns after dropping the receivers, leaving them null. Otherwise
     * every button redraws from the shared app, and a new progress updater is started on each
     * call.
     */
    protected void redrawButtons() {
        unregisterReceivers();
        if (app == null) {
            return;
        }
        downloadReceiver = new DetailsDownloadReceiver(this, app.getPackageName());
        installReceiver = new DetailsInstallReceiver(this, app.getPackageName());

        new ButtonUninstall(this, app).draw();
        new ButtonDownload(this, app, callBackdownload).draw();
        new ButtonCancel(this, app).draw();
        new ButtonInstall(this, app).draw();
        new ButtonRun(this, app).draw();
        new DownloadProgressBarUpdater(app.getPackageName(), findViewById(R.id.download_progress)).execute(500l);
    }

    /**
     * The package name is used only as the analytics label, preferring the shared app's package
     * over the intent's. The text view passes false to get the picker; callBack passes true to
     * download the first version.
     */
    private void callDownloadAppvn(boolean downnload) {
        String packagename = "";
        if (app != null) {
            packagename = app.getPackageName();
        } else if (!TextUtils.isEmpty(packageName)) {
            packagename = this.packageName;
        }
        AnalyticsUlti.sendEventWithLabel("DetailActivity", this, "download", packagename);
        getVersionIdAppvn(downnload);
    }

    /**
     * Every branch finishes the screen. The stored "show_ads_details" counter rises until it
     * reaches the number in "count_show_ads_detail" and then resets: with "3" it goes 1, 2, 3,
     * then back to 0.
     */
    @Override
    public void onBackPressed() {
        String count_show_ads_details = tinDB.getString("count_show_ads_detail");
        int countShowAdsDetail = tinDB.getInt("show_ads_details");
        if (!TextUtils.isEmpty(count_show_ads_details)) {
            int count = Integer.parseInt(count_show_ads_details.trim());
            if (countShowAdsDetail < count) {
                countShowAdsDetail++;
                tinDB.putInt("show_ads_details", countShowAdsDetail);
                finish();
            } else {
                countShowAdsDetail = 0;
                tinDB.putInt("show_ads_details", countShowAdsDetail);
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoWrapper(R.layout.details_activity_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        tinDB = new TinDB(this);
        mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
        medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        // Starts DownloadService on every creation of this screen.
        startDownloadService();
        tvDownloadAppvn = findViewById(R.id.download_appvn);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        tvDownloadAppvn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDownloadAppvn(false);
            }
        });
        onNewIntent(getIntent());
    }

    private void startDownloadService() {
        final Intent downloader = new Intent();
        downloader.setClass(this, DownloadService.class);
        startService(downloader);
    }

    /**
     * Sends the stored access token (empty when none is saved) with the version id. A true status
     * yields data.apk and optional data.obb ("main") and data.obb1 ("patch") URLs; a false status
     * or an error does nothing.
     */
    private void getLinkDownload(final String packageName, final String version_id, final String appName) {
        requestDownload = AppvnApi.getLinkDownload(SecurePreferences.getSharedPreference(getApplicationContext()).getString(Constants.APPVN_ACCESS_TOKEN, ""), version_id, packageName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            String url = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                            if (jsonElement.getAsJsonObject().get("data").getAsJsonObject().has("obb")) {
                                String obb = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("obb").getAsString();
                                if (!TextUtils.isEmpty(obb)) {
                                    if (obb.contains("main")) {
                                        // The file name runs from "main" up to the last dot, so
                                        // ".../main.12.com.example.obb" gives
                                        // "main.12.com.example".
                                        String nameObb = obb.substring(obb.indexOf("main"), obb.lastIndexOf("."));
                                        startDownloadObb(obb, appName, version_id, packageName, nameObb, "main");
                                    }
                                }
                            }
                            if (jsonElement.getAsJsonObject().get("data").getAsJsonObject().has("obb1")) {
                                String obb = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("obb1").getAsString();
                                if (!TextUtils.isEmpty(obb)) {
                                    if (obb.contains("patch")) {
                                        String nameObb = obb.substring(obb.indexOf("patch"), obb.lastIndexOf("."));
                                        startDownloadObb(obb, appName, version_id, packageName, nameObb, "patch");
                                    }
                                }
                            }
                            // OBB requests are queued first because startDownload finishes this
                            // screen once its request is queued.
                            startDownload(url, appName, version_id, packageName);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * After storage permission is granted, queues one OBB file as <external
     * storage>/Android/obb/<package>/<namaFile>. Both containment checks must pass, so a package
     * or file name whose canonical path leaves that tree queues nothing. A denial does nothing.
     */
    public void startDownloadObb(final String url, final String title, final String version, final String packageName, final String namaFile, final String type) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setTitle(title + " - data - " + type);
                        File obbBase = new File(Environment.getExternalStorageDirectory() + "/Android/obb");
                        File folder = new File(obbBase, packageName);
                        if (!isInsideFolder(obbBase, folder) || !isInsideFolder(folder, new File(folder, namaFile))) {
                            return;
                        }
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(folder.getAbsolutePath(), namaFile);
                        request.setDescription(title);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                    }
                })
                .start();

    }

    /**
     * Queues a single data file named "data-<package>" in the folder from Paths.getYalpPath, after
     * the same storage permission request and containment check.
     */
    public void startDownloadObbZip(final String url, final String title, final String packageName) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setTitle(title + " - data");
                        File folder = new File(Paths.getYalpPath(getApplicationContext()).getAbsolutePath());
                        if (!isInsideFolder(folder, new File(folder, "data-" + packageName))) {
                            return;
                        }
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(folder.getAbsolutePath(), "data-" + packageName);
                        request.setDescription(title);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * Queues the APK as "<package>-<version>" in the Paths.getYalpPath folder, for example
     * "com.example-12", using the shared app's icon URL as the description when there is one. It
     * then opens DownloadActivity and finishes this screen.
     */
    public void startDownload(final String url, final String title, final String version, final String packageName) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setTitle(title);
                        if (app != null && app.getIconInfo() != null && !TextUtils.isEmpty(app.getIconInfo().getUrl())) {
                            request.setDescription(app.getIconInfo().getUrl());
                        }

                        File folder = new File(Paths.getYalpPath(getApplicationContext()).getAbsolutePath());
                        if (!isInsideFolder(folder, new File(folder, packageName + "-" + version))) {
                            return;
                        }
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(folder.getAbsolutePath(), packageName + "-" + version);
                        mDownloadManager.enqueue(request);
                        final Intent downloader = new Intent();
                        downloader.setClass(getApplicationContext(), DownloadActivity.class);
                        startActivity(downloader);
                        finish();
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }


    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The appended
     * separator means "/a/obb2" is not inside "/a/obb", and the base itself does not count. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The three ways a download attempt reports back: an APK URL, an OBB URL, or the download
     * button asking for the backend route.
     */
    public interface CallBackdownload {
        void callBack(String url, String displayName, int versionCode, String packageName);

        void callBackObb(String url, String displayName, int versionCode, String packageName);

        void callbackDownloadButton();
    }

    /**
     * The adapter gets the same list that the click handler indexes, so a row position maps
     * straight to a version id, and a tap dismisses the dialog before requesting that version's
     * link.
     */
    private void showdialogVersion() {
        final String[] listName = new String[version_appvns.size()];
        for (int i = 0; i < version_appvns.size(); i++) {
            listName[i] = version_appvns.get(i).toString();
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.listview_data, null);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        ListView mListView = mView.findViewById(R.id.lv_data);
        mListView.setAdapter(new ListViewDataAdapter(medium, regular, version_appvns));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                getLinkDownload(packageName, String.valueOf(version_appvns.get(position).getId()), appName);
            }
        });
        dialog.show();
    }

    /**
     * callBack and callBackObb may be called from downloadAndroidO's worker thread.
     */
    private CallBackdownload callBackdownload = new CallBackdownload() {
        @Override
        public void callBack(final String url, final String displayName, final int versionCode, final String packageName) {
            // Closes the dialog from showProgressDialogGetlinkDownload if one was shown.
            if (progressGetLink != null) {
                progressGetLink.dismiss();
            }
            // An empty URL falls back to the backend: the version list is fetched and the first
            // version's link is downloaded, posted to the UI thread.
            if (!TextUtils.isEmpty(url)) {
                startDownload(url, displayName, String.valueOf(versionCode), packageName);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callDownloadAppvn(true);
                    }
                });
            }
        }

        @Override
        public void callBackObb(String url, String displayName, int versionCode, String packageName) {
            // OBB values containing "@patch" are queued as patch files, other ones containing
            // "main" as main files.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("@patch")) {
                    // The +1 skips the "@", so "<url>@patch.5.com.example.obb" gives the name
                    // "patch.5.com.example"; "<url>@main.12.com.example.obb" gives
                    // "main.12.com.example" in the next branch.
                    String nameObb = url.substring(url.indexOf("@patch") + 1, url.lastIndexOf("."));
                    startDownloadObb(url, displayName, String.valueOf(versionCode), packageName, nameObb, "patch");
                } else if (url.contains("main")) {
                    String nameObb = url.substring(url.indexOf("main"), url.lastIndexOf("."));
                    startDownloadObb(url, displayName, String.valueOf(versionCode), packageName, nameObb, "main");
                }

            }
        }


        @Override
        public void callbackDownloadButton() {
            // A zero app_id means getDetail has not parsed an id yet, so there is nothing to look
            // up.
            if (app_id != 0) {
                getVersionIdAppvn(true);
            } else {
                Toast.makeText(getApplicationContext(), R.string.link_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (YalpStorePermissionManager.isGranted(requestCode, permissions, grantResults)) {
            if (app != null) {
                String email = tinDB.getString("email_default");
                String emailGooglePlay = PreferenceUtil.getString(this, "PREFERENCE_EMAIL");
                if (!emailGooglePlay.equals(email)) {
                    redrawButtons();
                }
                new ButtonDownload(this, app, callBackdownload).download();
            }
        }
    }

    /**
     * Shown on request by other code; callBack dismisses it once a link result arrives.
     */
    public void showProgressDialogGetlinkDownload() {
        progressGetLink = new ProgressDialog(this);
        progressGetLink.setMessage("Get link download");
        progressGetLink.setIndeterminate(true);
        progressGetLink.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        if (app != null) {
            new DownloadMenu(this, app).onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        new DownloadMenu(this, app).inflate(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return new DownloadMenu(this, app).onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_home) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    final Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 300L);
            result = true;
        } else if (!new DownloadMenu(this, app).onContextItemSelected(item)) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Static, so it keeps the activity only through setContext and not as an outer instance.
     */
    static class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {
        public GetAndRedrawDetailsTask(DetailsActivity context) {
            setContext(context);
        }

        @Override
        public CloneableTask clone() {
            // Builds a new task with the same context, error view, package name and progress
            // indicator.
            GetAndRedrawDetailsTask clone = new GetAndRedrawDetailsTask((DetailsActivity) context);
            clone.setErrorView(errorView);
            clone.setPackageName(packageName);
            clone.setProgressIndicator(progressIndicator);
            return clone;
        }

        @Override
        protected void processIOException(IOException e) {

        }

        /**
         * Stops the spinner in every case. Only a non-null App replaces the shared app and redraws
         * the screen, and only while the screen is not finishing.
         */
        @Override
        protected void onPostExecute(App app) {
            super.onPostExecute(app);
            ((ProgressView) getProgressIndicator()).stop();
            if (app != null && !((DetailsActivity) context).isFinishing()) {
                DetailsActivity.app = app;
                // invalidateOptionsMenu exists only from API 11, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((DetailsActivity) context).invalidateOptionsMenu();
                }
                ((DetailsActivity) context).redrawDetails(app);
            }
            Throwable exception = getException();
            if (exception != null && exception instanceof GooglePlayException) {
                int statusCode = ((GooglePlayException) exception).getCode();
            }
        }
    }

    /**
     * loadedApp is recorded first so that onResume and onDestroy recognise this App as the
     * screen's own. The title, fragments, buttons and menu are then redrawn from it.
     */
    public void redrawDetails(App app) {
        loadedApp = app;
        appName = app.getDisplayName();
        setTitle(appName);
        new AllFragments(this, app).draw();
        unregisterReceivers();
        redrawButtons();
        new DownloadMenu(this, app).draw();
    }

    /**
     * A missing extra means the backend flag is off.
     */
    private boolean getIntentIsAppvn(Intent intent) {
        if (intent.hasExtra(INTENT_IS_APPVN)) {
            return intent.getBooleanExtra(INTENT_IS_APPVN, false);
        } else {
            return false;
        }
    }

    private String getIntentPackageName(Intent intent) {
        if (intent.hasExtra(INTENT_PACKAGE_NAME)) {
            return intent.getStringExtra(INTENT_PACKAGE_NAME);
        } else if (intent.getScheme() != null && (
                intent.getScheme().equals("market")
                        || intent.getScheme().equals("http")
                        || intent.getScheme().equals("https")
        )) {
            return intent.getData().getQueryParameter("id");
        } else {
            return null;
        }
    }
}
