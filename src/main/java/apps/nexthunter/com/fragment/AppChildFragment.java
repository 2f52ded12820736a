/*
 * Shows one ranked page of apps or games from AppvnApi in a scrolling list, loaded in pages, and
 * starts a download when the user taps an item. getData picks the endpoint from mType and mPos,
 * and parseListData appends the results to appvns and moves the start offset forward.
 * Swipe-to-refresh and reaching the end of the list both call getData again. A download tap for
 * games at position 2 goes straight to the Appvn link lookup; other taps first ask Play Store for
 * details and a purchase, and fall back to the Appvn link when either yields nothing. Both paths
 * end in startDownload and startDownloadObb, which queue requests in mDownloadManager, and
 * mAppDownload carries the chosen app across these asynchronous steps.
 */
package apps.nexthunter.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import apps.nexthunter.com.ContextUtil;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.Paths;
import apps.nexthunter.com.PreferenceUtil;
import apps.nexthunter.com.R;
import apps.nexthunter.com.YalpStoreApplication;
import apps.nexthunter.com.adapter.TopAppvnAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.callback.OnClickItem;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.network.CheckPermissionResult;
import apps.nexthunter.com.network.GpPermission;
import apps.nexthunter.com.task.playstore.CloneableTask;
import apps.nexthunter.com.task.playstore.DetailsTask;
import apps.nexthunter.com.task.playstore.PurchaseTask;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.widget.RecyclerVIewScrollListener;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppChildFragment extends BaseFragment {

    private RecyclerView rcApp;
    private ProgressBar loading;
    private SwipeRefreshLayout refreshLayout;
    private TopAppvnAdapter adapter;
    private List<Appvn> appvns;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerVIewScrollListener scrollListener;
    /**
     * Offset sent to the list API as the first item to fetch. It is reset to 0 on refresh and set
     * to appvns.size() after each non-empty page, so with 30-item pages it goes 0, 30, 60.
     */
    private int start = 0;
    /**
     * mPos and mType are read from the arguments. Together they choose the endpoint in getData and
     * decide in onClickDownload whether the Play Store path is used.
     */
    private int mPos;
    private String mType;
    private TinDB tinDB;
    private ProgressDialog progressDialogDownload;
    /**
     * Kept so destroyData can dispose them. Each new request overwrites its field, so only the
     * latest request of each kind is disposed.
     */
    private Disposable requestTopApp, requestGetLinkDownload;

    /**
     * App chosen for download. The permission callbacks, GetAndRedrawDetailsTask and
     * getLinkDownloadAppvn all read it later, so it must be set before any of them runs.
     */
    private Appvn mAppDownload;

    private String TAG = "AppchildFragment";

    /**
     * Receives every download request. It is created in loadData, so startDownload and
     * startDownloadObb rely on loadData having run first.
     */
    private DownloadManager mDownloadManager;

    public AppChildFragment() {
    }

    /**
     * Puts pos and type in the arguments bundle for loadData to read back. A fragment made with
     * the plain constructor keeps mType null, and getData then throws on mType.equals.
     */
    public static AppChildFragment newInstance(int pos, String type) {

        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putString("type", type);
        AppChildFragment fragment = new AppChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_app;
    }

    @Override
    public void initView(View view) {
        // Holds the Appvn access token that download taps and getLinkDownloadAppvn check.
        tinDB = new TinDB(mContext);
        rcApp = view.findViewById(R.id.lvApp);
        loading = view.findViewById(R.id.loading_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mPos = getArguments().getInt("pos");
            mType = getArguments().getString("type");
        }
        // An existing list is kept rather than replaced. The adapter is built on this same list
        // object, so items added to it appear after notifyDataSetChanged.
        if (appvns == null) appvns = new ArrayList<>();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());

        linearLayoutManager = new LinearLayoutManager(mContext);
        rcApp.setLayoutManager(linearLayoutManager);
        rcApp.setHasFixedSize(true);
        rcApp.setNestedScrollingEnabled(false);
        // Refresh empties the list, resets the offset to 0 and loads the first page again. The
        // spinner is stopped only in parseListData after a non-empty page with status true, or in
        // getData's error consumer.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (appvns != null) {
                    appvns.clear();
                    adapter.notifyDataSetChanged();
                    start = 0;
                    getData();
                }
            }
        });

        // Calls getData when the list nears its end. The page and count arguments are ignored
        // because the offset comes from start.
        scrollListener = new RecyclerVIewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView rc) {
                getData();
            }
        };
        rcApp.addOnScrollListener(scrollListener);

        /**
         * Show item top
         * */

        adapter = new TopAppvnAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, appvns, mContext, requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                Log.e("store", "store click = " + appvns.get(position).getStore());
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvns.get(position).getPackage_name());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int position) {
                // An empty Appvn token means the user is not signed in. The login dialog is shown
                // only when the host is MainActivity; otherwise the tap does nothing.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showdialogLogin();
                    }
                } else {
                    // Games at position 2 skip Play Store entirely. The download service is
                    // started before the Appvn link request is sent.
                    if (mType.equals("game") && mPos == 2) {
                        mAppDownload = appvns.get(position);
                        startDownloadService();
                        getLinkDownloadAppvn();
                    } else {
                        // Every other tap goes through download, which tries Play Store first.
                        download(position);
                    }
                }
            }
        });
        rcApp.setAdapter(adapter);

        getData();

    }

    /**
     * Each call builds a new indeterminate dialog and replaces the field, so only the most recent
     * one can be dismissed through cancelDialogProgressDownload.
     */
    private void showDialogDownload(){
        progressDialogDownload = new ProgressDialog(getActivity());
        progressDialogDownload.setIndeterminate(true);
        progressDialogDownload.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialogDownload.show();
    }

    /**
     * Public so the hosting AppFragment can close the dialog. It does nothing if no dialog was
     * ever shown.
     */
    public void cancelDialogProgressDownload(){
        if(progressDialogDownload != null){
            progressDialogDownload.dismiss();
        }
    }

    /**
     * Shows the progress dialog and records the chosen app, then fetches Play Store details once
     * storage permission is granted. With no Play token, the Google auth check runs first, and its
     * callback continues whatever isLogin is. If permission is denied, the dialog is closed.
     */
    private void download(int position) {
        showDialogDownload();
        mAppDownload = appvns.get(position);
        // The app is also stored on the application object, next to the mAppDownload field.
        YalpStoreApplication.setCurrentAppDownload(mAppDownload);
        // Whether a Play token is stored under this key decides if the Google auth check must run
        // first.
        String token = PreferenceUtil.getString(mContext, "AUTH_TOKEN_PMS");
        Log.e("download", "download token present = " + !TextUtils.isEmpty(token));
        if(!TextUtils.isEmpty(token)){
            AndPermission.with(getActivity())
                    .requestCode(100)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            // Details are fetched only when the download folder can be written.
                            // Otherwise the dialog closes and a toast reports that the folder is
                            // not writable.
                            if(prepareDownloadsDir()) {
                                GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(getActivity());
                                getAndRedrawDetailsTask.setPackageName(mAppDownload.getPackage_name());
                                getAndRedrawDetailsTask.execute();
                            } else {
                                cancelDialogProgressDownload();
                                ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            cancelDialogProgressDownload();
                        }
                    })
                    .start();
        } else {
            // The auth check's result is not used; the permission request runs in either case.
            new GpPermission().checkGoogleAuthPermission(getActivity(), new CheckPermissionResult() {
                @Override
                public void onResult(boolean isLogin) {
                    AndPermission.with(getActivity())
                            .requestCode(100)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                    if(prepareDownloadsDir()){
                                        GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(getActivity());
                                        getAndRedrawDetailsTask.setPackageName(mAppDownload.getPackage_name());
                                        getAndRedrawDetailsTask.execute();
                                    } else {
                                        cancelDialogProgressDownload();
                                        ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    cancelDialogProgressDownload();
                                }
                            })
                            .start();
                }
            });
        }
    }

    /**
     * Creates the folder from Paths if it is missing, then returns true only if it exists, is a
     * directory and can be written. A failed mkdirs is caught by these checks, not by its return
     * value.
     */
    private boolean prepareDownloadsDir() {
        File yalpDir = Paths.getYalpPath(mContext);
        if (!yalpDir.exists()) yalpDir.mkdirs();
        return yalpDir.exists() && yalpDir.isDirectory() && yalpDir.canWrite();
    }

    /**
     * Starts DownloadService with an explicit intent. Calling this on a running service delivers
     * another start command rather than creating a second instance.
     */
    private void startDownloadService() {
        Intent downloadService = new Intent();
        downloadService.setClass(mContext, DownloadService.class);
        mContext.startService(downloadService);
    }

    /**
     * Loads details for one package, and the result picks the download path: a Play Store purchase
     * when an App comes back, or the Appvn link for mAppDownload when it is null.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(Activity activity) {
            super();
            setContext(activity);
        }

        @Override
        public CloneableTask clone() {
            // The context is cast to MainActivity, so a clone works only for a task that was
            // created with a MainActivity.
            GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask((MainActivity) context);
            detailsTask.setErrorView(errorView);
            detailsTask.setPackageName(packageName);
            return detailsTask;
        }

        /**
         * Empty, so this task adds no handling of its own for IOException. onPostExecute chooses
         * the next step only from whether app is null.
         */
        @Override
        protected void processIOException(IOException e) {

        }

        @Override
        protected void onPostExecute(App app) {
            super.onPostExecute(app);
            // The dialog is closed before either branch runs, so neither the purchase nor the
            // Appvn lookup shows it.
            cancelDialogProgressDownload();
            if (app != null) {
                // The purchase runs only with storage permission and a writable folder. Denial or
                // an unwritable folder ends the flow with no message.
                AndPermission.with(AppChildFragment.this.getActivity())
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                if(prepareDownloadsDir()){
                                    getPurchaseTask(app).execute();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            }
                        })
                        .start();
            } else {
                // No details came back, so the download falls back to the Appvn link for
                // mAppDownload.
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable exception = getException();
            if (exception instanceof GooglePlayException) {
                ((GooglePlayException) exception).getCode();
            }
        }
    }

    /**
     * Builds, but does not run, a purchase task for app. Its callback queues the APK and OBB
     * downloads on success and falls back to the Appvn link on error.
     */
    public PurchaseTask getPurchaseTask(final App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(mContext);
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData deliveryData) {
                Log.e("download", "download success = " + deliveryData);
                final String downloadUrl = deliveryData.getDownloadUrl();
                String obbMainURL = "";
                String obbPatchURL = "";
                if(deliveryData.getAdditionalFileList() != null && deliveryData.getAdditionalFileList().size() > 0){
                    for(int i=0;i<deliveryData.getAdditionalFileList().size();i++){
                        if(deliveryData.getAdditionalFile(i).getFileType() == 0){
                            obbMainURL = deliveryData.getAdditionalFile(i).getDownloadUrl() + "@main." + deliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                        if(deliveryData.getAdditionalFile(i).getFileType() == 1){
                            obbPatchURL = deliveryData.getAdditionalFile(i).getDownloadUrl() + "@patch." + deliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }
                }
                if(!TextUtils.isEmpty(downloadUrl)){
                    // The cover image comes from the application-level Appvn, not from app.
                    startDownload(downloadUrl, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }
                if(!TextUtils.isEmpty(obbMainURL)){
                    String filename = obbMainURL.substring(obbMainURL.indexOf("main"), obbMainURL.lastIndexOf("."));
                    startDownloadObb(obbMainURL, app.getDisplayName(), app.getPackageName(), filename, "main");
                }
                if(!TextUtils.isEmpty(obbPatchURL)){
                    String filename = obbPatchURL.substring(obbPatchURL.indexOf("patch"), obbPatchURL.lastIndexOf("."));
                    startDownloadObb(obbPatchURL, app.getDisplayName(), app.getPackageName(), filename, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                Log.e("download", "download error");
                // When the Play link lookup fails, the download falls back to the Appvn link.
                startDownloadService();
                getLinkDownloadAppvn();
            }
        });
        return purchaseTask;
    }

    /**
     * Asks Appvn for the newest link for mAppDownload's package. If status is true, it queues the
     * main OBB from "obb", the patch OBB from "obb1", and then the APK. With status false nothing
     * happens. Errors, including a missing field that throws inside the consumer, reach the error
     * consumer in RxJava 2 and show link_not_available.
     */
    public void getLinkDownloadAppvn() {
        final int version = mAppDownload.getVersionCode();
        final String name = mAppDownload.getPackage_name();
        final String title = mAppDownload.getTitle();
        final String imgCover = mAppDownload.getImage_cover();
        String token = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if(!TextUtils.isEmpty(token)){
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(token, name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                            if (jsonElement.getAsJsonObject().get("status").getAsBoolean()) {
                                String url = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                                JsonObject dataDownload = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                if (dataDownload.has("obb")) {
                                    String linkObb = dataDownload.get("obb").getAsString();
                                    // The link is used only if it contains "main". The file name
                                    // runs from the first "main" to just before the last dot, so
                                    // ".../main.5.com.x.obb" gives "main.5.com.x".
                                    if(!TextUtils.isEmpty(linkObb) && linkObb.contains("main")){
                                        String filename = linkObb.substring(linkObb.indexOf("main"), linkObb.lastIndexOf("."));
                                        startDownloadObb(linkObb, title, name, filename, "main");
                                    }
                                }if (dataDownload.has("obb1")) {
                                    String linkObb = dataDownload.get("obb1").getAsString();
                                    if(!TextUtils.isEmpty(linkObb) && linkObb.contains("patch")){
                                        String filename = linkObb.substring(linkObb.indexOf("patch"), linkObb.lastIndexOf("."));
                                        startDownloadObb(linkObb, title, name, filename, "patch");
                                    }
                                }
                                // The version code serves as the version in the file name; code 42
                                // for com.x gives "com.x-42".
                                startDownload(url, title, version+"", name, imgCover);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            Toast.makeText(mContext, R.string.link_not_available, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(mContext, R.string.need_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After storage permission, queues the APK as "<name_folder>-<version>" with no extension,
     * then opens DownloadActivity. If permission is denied, nothing is queued and no message is
     * shown.
     */
    public void startDownload(final String url,final String name,final String version,final String name_folder,final String imgCover) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(name);
                        if(!TextUtils.isEmpty(imgCover)){
                            request.setDescription(imgCover);
                        }
                        // The Download folder under the external storage root is created first.
                        // Its absolute path is then passed as the directory argument to
                        // setDestinationInExternalPublicDir.
                        File dicrectory = new File(Environment.getExternalStorageDirectory() + "/Download");
                        if (!dicrectory.exists()) {
                            dicrectory.mkdirs();
                        }

                        request.setDestinationInExternalPublicDir(dicrectory.getAbsolutePath(), name_folder + "-" + version);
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
     * Queues one OBB file named realName under Android/obb/<name_folder>, titled for example "Foo
     * - data - main". Unlike startDownload, it does not open DownloadActivity.
     */
    public void startDownloadObb(final String url,final String name,final String name_folder,final String realName,final String type) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(name + " - data - " + type);

                        File dicrectory = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + name_folder);
                        if (!dicrectory.exists()) {
                            dicrectory.mkdirs();
                        }

                        request.setDestinationInExternalPublicDir(dicrectory.getAbsolutePath(), realName);
                        request.setDescription(name);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * Disposing stops pending responses from reaching callbacks that touch loading, refreshLayout
     * and mContext after the view is gone.
     */
    @Override
    public void destroyData() {
        if(requestTopApp != null){
            requestTopApp.dispose();
        }
        if(requestGetLinkDownload != null){
            requestGetLinkDownload.dispose();
        }
    }

    /**    Api get top apps  **/
    private void getData(){

        // Apps at position 5 use getTrending with start, 7 and -1. Other app positions use getTop
        // with page size 30 and mPos, and games use getTopGame. mType must not be null.
        Observable<JsonElement> observableJson = null;
        if(mType.equals("app")){

            if(mPos == 5){
                observableJson = AppvnApi.getTrending(String.valueOf(start), 7, -1);
            } else {
                observableJson = AppvnApi.getTop(String.valueOf(start), String.valueOf(30), mPos);
            }

        } else {
            observableJson = AppvnApi.getTopGame(String.valueOf(start), String.valueOf(30), mPos);
        }
        if(observableJson != null){
            requestTopApp = observableJson
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                            // The full-screen spinner is hidden on the first response and stays
                            // hidden afterwards.
                            loading.setVisibility(View.GONE);
                            Log.e("data", "home trending = "+mPos+" = " + jsonElement);
                            // In RxJava 2, an exception thrown here goes to the error consumer
                            // below.
                            parseListData(jsonElement);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            Log.e("data", "home trending error = "+mPos+" = " + throwable.toString());
                            loading.setVisibility(View.GONE);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Appends one page to appvns and advances start. "data" is read before status is checked, so
     * it must be an array even when status is false. Otherwise the exception reaches getData's
     * error consumer, which logs it and takes the loading views down.
     */
    private void parseListData(JsonElement jsonElementHome) {
        JsonObject jsonObject = jsonElementHome.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        JsonArray jsonArrayData = jsonObject.get("data").getAsJsonArray();
        // If status is false or the array is empty, nothing is added, start stays the same, and
        // setRefreshing(false) is not called.
        if (status) {
            if (jsonArrayData != null && jsonArrayData.size() > 0) {

                for (int i = 0; i < jsonArrayData.size(); i++) {
                    JsonObject item = jsonArrayData.get(i).getAsJsonObject();
                    // These fields must be present. A missing one throws out of the loop into
                    // getData's error consumer.
                    long app_id = item.get("app_id").getAsLong();
                    int category_id = item.get("category_id").getAsInt();
                    String packagename = item.get("package_name").getAsString();
                    String slug = item.get("app_slug").getAsString();
                    String title = item.get("title").getAsString();
                    String image_cover = item.get("image_cover").getAsString();
                    String author_name = item.get("author_name").getAsString();
                    String author_slug = "";
                    if(item.has("author_slug")){
                        author_slug = item.get("author_slug").getAsString();
                    }
                    int appview = 0;
                    // app_view is optional and may be JSON null; either way the count defaults to
                    // 0.
                    if(item.has("app_view") && item.get("app_view") != null && !item.get("app_view").isJsonNull()){
                        appview = item.get("app_view").getAsInt();
                    }

                    String apkSize = "";
                    // size must be present but may be JSON null, which gives an empty string.
                    if(!item.get("size").isJsonNull()){
                        apkSize = item.get("size").getAsString();
                    }
                    String versionName = item.get("version_name").getAsString();

                    Appvn appvn = new Appvn.Builder(null)
                            .setApp_id(app_id)
                            .setApp_slug(slug)
                            .setPackage_name(packagename)
                            .setTitle(title)
                            .setImage_cover(image_cover)
                            .setAuthor_name(author_name)
                            .setAuthor_slug(author_slug)
                            .setCategory_id(category_id)
                            .setApkSize(apkSize)
                            .setAppview(appview)
                            .setVersionName(versionName)
                            .setModelStyle(1)
                            .build();
                    appvns.add(appvn);
                }

                adapter.notifyDataSetChanged();
                // After two full pages of 30 items, start is 60, which becomes the offset for the
                // next getData call.
                start = appvns.size();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
