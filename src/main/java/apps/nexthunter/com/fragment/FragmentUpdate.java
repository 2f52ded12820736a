/*
 * Lists installed apps for which an update check reports a newer version, and starts their
 * downloads. loadData builds the adapter over the shared installeds list. loadInstalled then runs
 * GetInstalledTask, sends the installed apps as JSON through checkUpdateApp, and parseData refills
 * that same list. A row's download button needs a stored access token: download fills
 * mAppDownload, starts DownloadService and calls getLinkDownloadAppvn, whose links startDownload
 * and startDownloadObb enqueue once storage permission is granted. A broadcast receiver registered
 * in initView reloads the list, and destroyData unregisters it and disposes the pending requests.
 */
package apps.nexthunter.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.Paths;
import apps.nexthunter.com.R;
import apps.nexthunter.com.UpdateActivity;
import apps.nexthunter.com.YalpStoreApplication;
import apps.nexthunter.com.adapter.InstalledAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.GetInstalledCallback;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.callback.OnClickItemInstalled;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.Installed;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.task.GetInstalledTask;
import apps.nexthunter.com.task.playstore.CloneableTask;
import apps.nexthunter.com.task.playstore.DetailsTask;
import apps.nexthunter.com.task.playstore.PurchaseTask;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.util.ArrayList;
import java.util.List;

public class FragmentUpdate extends BaseFragment {
    private String TAG = "FragmentUpdate";

    private RecyclerView rcApp;
    private InstalledAdapter installedAdapter;
    /**
     * The same list object is handed to InstalledAdapter, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Installed> installeds;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar mLoading;

    private BroadcastReceiver receiverUpdateData;
    private ProgressDialog progressDialogDownload;

    /**
     * Handles for the running update-check and link requests, kept so destroyData can dispose them
     * and their callbacks no longer touch views or dialogs.
     */
    private Disposable requestCheckUpdate, requestGetLinkDownload;
    private DownloadManager mDownloadManager;
    /**
     * The app whose links getLinkDownloadAppvn fetches; it is set by download, so
     * getLinkDownloadAppvn (also reached from the purchase and details fallbacks) must not run
     * before a download has been started.
     */
    private Appvn mAppDownload;
    private GetInstalledTask getInstalledTask;
    private TinDB tinDB;

    public FragmentUpdate() {
        // Required empty public constructor
    }

    public static FragmentUpdate newInstance() {
        return new FragmentUpdate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_app;
    }

    @Override
    public void initView(View view) {
        tinDB = new TinDB(mContext);
        rcApp = view.findViewById(R.id.lvApp);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mLoading = view.findViewById(R.id.loading_view);

        // The receiver is registered here and unregistered in destroyData.
        registerReciever();
    }

    private void registerReciever() {
        // On the refresh broadcast the list is emptied at once and the swipe spinner shown while
        // loadInstalled fetches again; the null checks cover a broadcast arriving before loadData
        // has created the list and adapter.
        receiverUpdateData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (installeds != null) {
                    installeds.clear();
                    installedAdapter.notifyDataSetChanged();
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }

                loadInstalled();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_data_when_uninstall_apptoko");
        // The overload taking an export flag exists from API 33; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiverUpdateData, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiverUpdateData, intentFilter);
        }
    }

    @Override
    public void loadData(Bundle bundle) {
        // Reused across repeated loadData calls so the adapter and list stay the same object.
        if (installeds == null) {
            installeds = new ArrayList<>();
        }
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        rcApp.setLayoutManager(new LinearLayoutManager(mContext));
        rcApp.setHasFixedSize(true);
        // Each row callback indexes installeds by the adapter position it receives.
        installedAdapter = new InstalledAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, installeds, mContext, requestManager, new OnClickItemInstalled() {
            @Override
            public void onClickItem(int pos) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", installeds.get(pos).getPackageName());
                startActivity(intent);
            }

            @Override
            public void onCheckPos(int pos, boolean isSelect) {

            }

            @Override
            public void onClickDownload(int pos) {
                // Without a stored access token the host activity's login dialog is shown instead
                // of downloading; hosts other than MainActivity and UpdateActivity get no
                // response.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                    if (getActivity() != null) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).showdialogLogin();
                        } else if (getActivity() instanceof UpdateActivity) {
                            ((UpdateActivity) getActivity()).showdialogLogin();
                        }
                    }
                } else {
                    download(pos);
                }
            }
        });
        rcApp.setAdapter(installedAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress is then shown through mLoading
                // when the task calls getInstallStart.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                loadInstalled();
            }
        });
        loadInstalled();
    }

    /**
     * Each call creates and shows a new indeterminate dialog; cancelDialogProgressDownload closes
     * it when the link request ends.
     */
    private void showDialogDownload() {
        progressDialogDownload = new ProgressDialog(getActivity());
        progressDialogDownload.setIndeterminate(true);
        progressDialogDownload.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialogDownload.show();
    }

    public void cancelDialogProgressDownload() {
        if (progressDialogDownload != null) {
            progressDialogDownload.dismiss();
        }
    }

    /**
     * Builds a minimal Appvn from the chosen row, with an empty cover image so startDownload sets
     * no description, publishes it as the current download, then starts the service before asking
     * for links.
     */
    private void download(int positionDownload) {
        showDialogDownload();

        Installed update = installeds.get(positionDownload);
        mAppDownload = new Appvn();
        mAppDownload.setPackage_name(update.getPackageName());
        mAppDownload.setVersionCode(update.getVersionCode());
        mAppDownload.setTitle(update.getName());
        mAppDownload.setImage_cover("");

        YalpStoreApplication.setCurrentAppDownload(mAppDownload);
        startDownloadService();
        getLinkDownloadAppvn();
    }
    /**
     * The callback turns the delivery data into downloads: the APK from its direct URL plus any
     * main or patch obb files. If the link cannot be obtained it falls back to
     * getLinkDownloadAppvn, which relies on mAppDownload.
     */
    public PurchaseTask getPurchaseTask(App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(mContext);
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData deliveryData) {
                String linkDirect = deliveryData.getDownloadUrl();
                String pathObbMain = "";
                String pathObbPatch = "";

                String nameObbMain = "";
                String nameObbPatch = "";
                if (deliveryData.getAdditionalFileList() != null && deliveryData.getAdditionalFileList().size() > 0) {
                    // When several additional files share a type, the last one wins.
                    for (int i = 0; i < deliveryData.getAdditionalFileList().size(); i++) {
                        // file type 0 is the main obb, 1 the patch obb
                        if (deliveryData.getAdditionalFile(i).getFileType() == 0) {
                            pathObbMain = deliveryData.getAdditionalFile(i).getDownloadUrl() + "@main." + deliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                        if (deliveryData.getAdditionalFile(i).getFileType() == 1) {
                            pathObbPatch = deliveryData.getAdditionalFile(i).getDownloadUrl() + "@patch." + deliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }
                }
                if (!TextUtils.isEmpty(linkDirect)) {
                    // The cover image used as description comes from
                    // YalpStoreApplication.getAppvn(), not from app.
                    startDownload(linkDirect, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }
                if (!TextUtils.isEmpty(pathObbMain)) {
                    nameObbMain = pathObbMain.substring(pathObbMain.indexOf("main"), pathObbMain.lastIndexOf("."));
                    startDownloadObb(pathObbMain, app.getDisplayName(), app.getPackageName(), nameObbMain, "main");
                }
                if (!TextUtils.isEmpty(pathObbPatch)) {
                    nameObbPatch = pathObbPatch.substring(pathObbPatch.indexOf("patch"), pathObbPatch.lastIndexOf("."));
                    startDownloadObb(pathObbPatch, app.getDisplayName(), app.getPackageName(), nameObbPatch, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                // On a link error, the download is retried through the other link request using
                // mAppDownload.
                startDownloadService();
                getLinkDownloadAppvn();
            }
        });
        return purchaseTask;
    }
    /**
     * The mkdirs result is not checked; the re-check afterwards returns true only when the
     * directory exists, is a directory and is writable, which covers a failed creation.
     */
    private boolean prepareDownloadsDir() {
        File dir = Paths.getYalpPath(mContext);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) {
            return false;
        }
        return true;
    }

    /**
     * Starts DownloadService with an explicit intent; calling it again while the service runs only
     * delivers another start request.
     */
    private void startDownloadService() {
        Intent i = new Intent();
        i.setClass(mContext, DownloadService.class);
        mContext.startService(i);
    }


    /**
     * Reads all four fields from mAppDownload. Without a token it shows the need_login toast and
     * sends no request. The response is handled on the main thread, and the progress dialog is
     * closed on both success and error.
     */
    public void getLinkDownloadAppvn() {
        int version_code = mAppDownload.getVersionCode();
        String packageName = mAppDownload.getPackage_name();
        String title = mAppDownload.getTitle();
        String image_cover = mAppDownload.getImage_cover();

        String tokenApp = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(tokenApp) ) {
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(tokenApp, packageName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement json) throws Exception {
                            cancelDialogProgressDownload();

                            // When status is false nothing is downloaded; only the dialog has been
                            // closed.
                            if (json.getAsJsonObject().get("status").getAsBoolean()) {
                                String linkApk = json.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                                String linkObbMain = "";
                                String linkObbPatch = "";
                                String nameOwnObbMain = "";
                                String nameOwnObbPatch = "";

                                JsonObject jsonObjectData = json.getAsJsonObject().get("data").getAsJsonObject();
                                if (jsonObjectData.has("obb")) {
                                    linkObbMain = jsonObjectData.get("obb").getAsString();
                                    if (!TextUtils.isEmpty(linkObbMain) && linkObbMain.contains("main")) {
                                        nameOwnObbMain = linkObbMain.substring(linkObbMain.indexOf("main"), linkObbMain.lastIndexOf("."));
                                        startDownloadObb(linkObbMain, title, packageName, nameOwnObbMain, "main");
                                    }
                                }

                                // The optional "obb1" key is treated as the patch obb only if its
                                // URL contains "patch".
                                if (jsonObjectData.has("obb1")) {
                                    linkObbPatch = jsonObjectData.get("obb1").getAsString();
                                    if (!TextUtils.isEmpty(linkObbPatch) && linkObbPatch.contains("patch")) {
                                        nameOwnObbPatch = linkObbPatch.substring(linkObbPatch.indexOf("patch"), linkObbPatch.lastIndexOf("."));
                                        startDownloadObb(linkObbPatch, title, packageName, nameOwnObbPatch, "patch");
                                    }
                                }
                                // versionApp is the version code as text, so the APK is saved as
                                // "<package>-<versionCode>".
                                startDownload(linkApk, title, version_code + "", packageName, image_cover);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            cancelDialogProgressDownload();
                        }
                    });
        } else {
            Toast.makeText(mContext, R.string.need_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Everything happens in onSucceed after both storage permissions are granted; denial does
     * nothing. The file goes under the public Download folder as "<package>-<version>", with
     * image_cover as the description when it is non-empty, and DownloadActivity opens after
     * enqueueing.
     */
    public void startDownload(final String linkDirect, final String titleFile, final String versionApp, final String packageName, final String image_cover) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                        Uri uri = Uri.parse(linkDirect);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(titleFile);
                        if (!TextUtils.isEmpty(image_cover)) {
                            request.setDescription(image_cover);
                        }
                        File file = new File(Environment.getExternalStorageDirectory() + "/Download");
                        String fileName = packageName + "-" + versionApp;
                        // A name that is empty or resolves outside the Download folder, such as
                        // "../x", drops the download silently. For example, package "a.b" with
                        // version "3" gives "a.b-3", which is accepted.
                        if (!isInsideDir(file, fileName)) {
                            return;
                        }
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), fileName);
                        mDownloadManager.enqueue(request);

                        Intent intent = new Intent();
                        intent.setClass(mContext, DownloadActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * Follows the same permission flow as startDownload, saving to
     * Android/obb/<package>/<realNameObb> with the type appended to the title; no activity is
     * opened.
     */
    public void startDownloadObb(final String linkDirect, final String titleFile, final String packageName, final String realNameObb, final String type) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                        Uri uri = Uri.parse(linkDirect);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(titleFile + " - data - " + type);

                        File obbRoot = new File(Environment.getExternalStorageDirectory() + "/Android/obb");
                        File file = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName);
                        // Both checks are needed: the package name must stay one level under the
                        // obb root, and the obb name must stay inside that package folder; failing
                        // either drops the download.
                        if (!isInsideDir(obbRoot, packageName) || !isInsideDir(file, realNameObb)) {
                            return;
                        }
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), realNameObb);
                        request.setDescription(titleFile);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * Compares canonical paths, requiring dir/name to start with dir's path plus a separator. For
     * dir /s/Download, "../x" resolves to /s/x and "." to /s/Download itself, so both are
     * rejected. A canonicalization IOException also yields false.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces the list contents with the update-check response. Each element of "data" supplies
     * title, package_name, versionCode and versionId. The icon comes from the local PackageManager
     * and is null when the package is not installed. A null response leaves the list empty.
     */
    private void parseData(JsonElement jsonElement) {
        if (installeds != null) {
            installeds.clear();
        }

        if (jsonElement != null) {
            JsonArray jsonArrayData = jsonElement.getAsJsonObject().get("data").getAsJsonArray();
            Drawable icon = null;
            for (int i = 0; i < jsonArrayData.size(); i++) {
                JsonObject jsonObjectitem = jsonArrayData.get(i).getAsJsonObject();
                String name = jsonObjectitem.get("title").getAsString();
                String packageName = jsonObjectitem.get("package_name").getAsString();
                int version_code = jsonObjectitem.get("versionCode").getAsInt();
                jsonObjectitem.get("requestVersionCode").getAsInt();
                int versionId = jsonObjectitem.get("versionId").getAsInt();
                try {
                    icon = mContext.getPackageManager().getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    icon = null;
                    e.printStackTrace();
                }
                Installed update = new Installed();
                update.setName(name);
                // Every parsed entry is marked as an update.
                update.setUpdate(true);
                update.setPackageName(packageName);
                update.setVersionCode(version_code);
                update.setVersionId(versionId);
                update.setIcon(icon);
                installeds.add(update);
            }
        }

        // The refresh and loading indicators are stopped here even when the response was null.
        installedAdapter.notifyDataSetChanged();
        mLoading.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Sends the installed-app JSON to the update check. On an error both loading indicators are
     * turned off and the list is left as it was.
     */
    private void checkUpdateApp(String jsonInstallApp) {
        // The request runs on the io scheduler and delivers on the main thread, because parseData
        // changes views.
        requestCheckUpdate = AppvnApi.checkUpdate(jsonInstallApp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                parseData(jsonElement);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                mLoading.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Any running task is cancelled first so only the newest scan drives checkUpdateApp. The
     * thread-pool executor lets it run alongside other AsyncTasks instead of queueing behind them.
     */
    private void loadInstalled() {
        if (getInstalledTask != null) {
            getInstalledTask.cancel(true);
        }
        getInstalledTask = new GetInstalledTask(mContext, new GetInstalledCallback() {
            @Override
            public void getInstalledSuccess(ArrayList<Installed> appInstalleds) {
                JsonArray jsonAppInstalls = new JsonArray();
                for (int i = 0; i < appInstalleds.size(); i++) {
                    Installed appInstalled = appInstalleds.get(i);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("name", appInstalled.getName());
                    jsonObject.addProperty("packageName", appInstalled.getPackageName());
                    jsonObject.addProperty("versionCode", appInstalled.getVersionCode());
                    jsonObject.addProperty("versionName", appInstalled.getVersionName());
                    // Every app is reported with isSystem set to false.
                    jsonObject.addProperty("isSystem", false);
                    jsonAppInstalls.add(jsonObject);
                }
                // The array is serialized to a JSON string, which is what checkUpdateApp sends.
                String jsonAppInStall = new Gson().toJson(jsonAppInstalls);
                checkUpdateApp(jsonAppInStall);
            }

            @Override
            public void getInstallStart() {
                mLoading.setVisibility(View.VISIBLE);
            }
        }, true);
        getInstalledTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * After the details load, a found app leads to a storage-permission request, directory
     * preparation and a PurchaseTask. A null app falls back to the link request using
     * mAppDownload. As an inner class it calls the fragment's own methods.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {
        public GetAndRedrawDetailsTask(Activity context) {
            setContext(context);
        }

        @Override
        public CloneableTask clone() {
            // Cloning requires the stored context to be a MainActivity; any other activity makes
            // this cast throw.
            GetAndRedrawDetailsTask instance = new GetAndRedrawDetailsTask((MainActivity) context);
            instance.setErrorView(this.errorView);
            instance.setPackageName(this.packageName);
            return instance;
        }

        @Override
        protected void processIOException(IOException e) {

        }

        @Override
        protected void onPostExecute(App app) {
            super.onPostExecute(app);
            // The progress dialog is closed before either branch runs.
            cancelDialogProgressDownload();
            if (app != null) {
                AndPermission.with(FragmentUpdate.this.getActivity())
                        .requestCode(100)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // The purchase task runs only when the download directory exists
                                // and is writable.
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
                cancelDialogProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();
            }

            Throwable e = this.getException();
            if (e instanceof GooglePlayException) {
                ((GooglePlayException) e).getCode();
            }
        }
    }
    /**
     * Releases what initView and the requests acquired: the refresh receiver and both pending
     * network subscriptions.
     */
    @Override
    public void destroyData() {
        if(receiverUpdateData != null) {
            mContext.unregisterReceiver(receiverUpdateData);
        }
        if(requestCheckUpdate != null) requestCheckUpdate.dispose();
        if(requestGetLinkDownload != null) requestGetLinkDownload.dispose();
    }

}
