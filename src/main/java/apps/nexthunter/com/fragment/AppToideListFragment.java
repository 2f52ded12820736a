/*
 * Shows a paged, pull-to-refresh list of games fetched from a remote store API, and starts
 * downloads of an entry's APK and OBB data. loadData wires the RecyclerView, adapter, swipe
 * refresh and scroll listener, then calls getData. getListApptoide requests a page at offset
 * start, and parseListData appends the valid entries and moves start to the list size. A download
 * tap fetches that entry's detail, and parseDetailApptoide stores its name, version, paths and OBB
 * info in fields. After a runtime permission request, startDownload and startDownloadObb enqueue
 * requests on mDownloadManager, and destroyData disposes both Rx subscriptions.
 */
package apps.nexthunter.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import apps.nexthunter.com.ContextUtil;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.Paths;
import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.TopAppvnAdapter;
import apps.nexthunter.com.apptode.DownloadUtils;
import apps.nexthunter.com.apptode.GeneratorQ;
import apps.nexthunter.com.base.BaseFragment;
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
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;
import apps.nexthunter.com.widget.RecyclerVIewScrollListener;

import com.github.lordator.playstoreapi.GooglePlayException;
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

public class AppToideListFragment extends BaseFragment {
    private RecyclerView rcApp;
    private ProgressBar loading;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerVIewScrollListener scrollListener;
    private SwipeRefreshLayout refreshLayout;

    private TopAppvnAdapter adapter;
    private List<Appvn> appvns;
    /**
     * Offset of the next page to request. A refresh resets it to 0, and each non-empty parse sets
     * it to the list size, so a first page that keeps 10 entries leaves start at 10.
     */
    private int start = 0;
    private Disposable requestListApptoide;

    /**
     * These detail fields are filled by parseDetailApptoide and read later inside its permission
     * callback, so they always hold the most recently parsed detail.
     */
    private String fileNameObbMainApptoide = "";
    private String name = "";
    private String packageName = "";
    private String pathApkApptoide = "";
    private String obbMainUrlApptoide = "";
    private String vername = "";
    private long vercode = 0;
    private long size = 0;
    /**
     * Kept so destroyData can dispose a detail request that is still running.
     */
    private Disposable requestDetailApptoide;
    private ProgressDialog progressDialogDownload;
    private int mPos;
    private String mType;
    /**
     * Created in loadData from the content resolver and package name. Both download methods
     * enqueue on it, so they rely on loadData having run first.
     */
    private DownloadManager mDownloadManager;
    private String imageCover;
    private TinDB tinDB;
    private String TAG = AppToideListFragment.class.getSimpleName();

    /**
     * The arguments bundle is empty, so loadData's reads of "pos" and "type" yield 0 and null.
     */
    public static AppToideListFragment newInstance() {
        Bundle args = new Bundle();

        AppToideListFragment fragment = new AppToideListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_app;
    }

    /**
     * Only looks views up. loadData dereferences rcApp and refreshLayout, so they must be found
     * here first.
     */
    @Override
    public void initView(View view) {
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
        // The same list instance is handed to the adapter below, so entries parseListData adds
        // appear after notifyDataSetChanged.
        if (appvns == null) {
            appvns = new ArrayList<>();
        }
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        startDownloadService();
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rcApp.setLayoutManager(linearLayoutManager);
        rcApp.setHasFixedSize(true);
        rcApp.setNestedScrollingEnabled(false);
        // The list is emptied and the adapter notified before start returns to 0, so the reload
        // begins from the first page with no stale rows. adapter is assigned later in this method,
        // which finishes before any swipe can reach this listener.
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

        // The page and count arguments are ignored. Each load-more simply requests from the
        // current start offset.
        scrollListener = new RecyclerVIewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getData();
            }
        };
        rcApp.addOnScrollListener(scrollListener);
        // Positions the adapter reports index straight into appvns, the list it was given.
        adapter = new TopAppvnAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, appvns, mContext, requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int pos) {
                // The detail screen receives the tapped entry's package name, app id and store
                // value.
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvns.get(pos).getPackage_name());
                intent.putExtra("app_id", appvns.get(pos).getApp_id());
                intent.putExtra("store", appvns.get(pos).getStore());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int pos) {
                // store 2 marks entries that come from the Aptoide list
                if (appvns.get(pos).getStore() == 2) {
                    getDetailApptoide(pos);
                }
            }
        });
        rcApp.setAdapter(adapter);
        getData();

    }

    /**
     * Builds a fresh query string, requests the entry's detail on the io scheduler and parses it
     * on the main thread. A failed request only shows the link-not-available toast, so no download
     * starts.
     */
    private void getDetailApptoide(int pos) {
        String q = GeneratorQ.generateQ(mContext);
        Observable<JsonElement> detail = AppvnApi.getDetailApptoide(appvns.get(pos).getApp_id(), q);
        Log.e("detail", "detail q = " + q);
        Log.e("detail", "detail appid = " + appvns.get(pos).getApp_id());

        // Each tap replaces this reference with the newest subscription.
        requestDetailApptoide = detail.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        parseDetailApptoide(jsonElement);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ContextUtil.toast(mContext, R.string.link_not_available);
                    }
                });
    }

    /**
     * Reads nodes.meta.data. name, package, icon, size and file.vername/vercode/path must all be
     * present, because each chained get is dereferenced directly; if one is missing, parsing stops
     * before any download.
     */
    private void parseDetailApptoide(JsonElement element) {
        JsonObject object = element.getAsJsonObject();
        JsonObject node = object.get("nodes").getAsJsonObject();
        JsonObject meta = node.get("meta").getAsJsonObject();
        JsonObject data = meta.get("data").getAsJsonObject();
        name = data.get("name").getAsString();
        packageName = data.get("package").getAsString();
        imageCover = data.get("icon").getAsString();
        size = (data.get("size").getAsLong());
        JsonObject file = data.get("file").getAsJsonObject();
        vername = file.get("vername").getAsString();
        vercode = (file.get("vercode").getAsLong());
        pathApkApptoide = data.get("file").getAsJsonObject().get("path").getAsString();
        // Reset before the optional obb block, so an OBB found for an earlier entry is never
        // downloaded alongside this one.
        fileNameObbMainApptoide = "";
        obbMainUrlApptoide = "";
        // OBB data is optional and only its "main" part is used. Its filename becomes the target
        // file name and its path the download URL.
        if (data.has("obb") && !data.get("obb").isJsonNull()) {
            JsonObject obb = data.get("obb").getAsJsonObject();
            if (obb != null && obb.has("main") && !obb.get("main").isJsonNull()) {
                JsonObject objMain = obb.get("main").getAsJsonObject();
                fileNameObbMainApptoide = objMain.get("filename").getAsString();
                obbMainUrlApptoide = objMain.get("path").getAsString();
            }
        }

        // Request code 999 is checked in onSucceed, so only this request's result reaches the
        // download logic.
        AndPermission.with(getActivity())
                .requestCode(999)
                .permission(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        if (requestCode == 999) {
                            // With phone-state permission, the APK path gets "?d=" plus a query
                            // string that DownloadUtils builds from the "Apptoide_save"
                            // preferences. Since the path is reassigned on every parse, the suffix
                            // is added once per detail.
                            if (AndPermission.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                                SharedPreferences sh = mContext
                                        .getSharedPreferences("Apptoide_save",
                                                Context.MODE_PRIVATE);
                                DownloadUtils download = new DownloadUtils();
                                String downloadQuery = download
                                        .getDownloadQueryString(mContext, sh);
                                pathApkApptoide = pathApkApptoide + "?d=" + downloadQuery;
                            }

                            // Downloads need both storage permissions. The APK and OBB are
                            // enqueued independently, and either is skipped when its URL is empty.
                            if (AndPermission.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (!TextUtils.isEmpty(pathApkApptoide)) {
                                    startDownload(pathApkApptoide, name, vername, packageName, imageCover);
                                }
                                if (!TextUtils.isEmpty(obbMainUrlApptoide)) {
                                    startDownloadObb(obbMainUrlApptoide, name, packageName, fileNameObbMainApptoide, "main");
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                        // Only logged, so a denial starts nothing.
                        Log.e("request", "request failed = " + requestCode);
                    }
                })
                .start();
    }

    /**
     * Kept in a field so cancelDialogProgressDownload can dismiss this same dialog.
     */
    private void showDialogDownload() {
        progressDialogDownload = new ProgressDialog(getActivity());
        progressDialogDownload.setIndeterminate(true);
        progressDialogDownload.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialogDownload.show();
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    public void cancelDialogProgressDownload() {
        if (progressDialogDownload != null) {
            progressDialogDownload.dismiss();
        }
    }

    /**
     * Shows the progress dialog, waits for the auth check, then asks for storage permissions. The
     * dialog is dismissed here only when permission is denied or the downloads directory cannot be
     * prepared.
     */
    private void download(int pos) {
        showDialogDownload();
        GpPermission gpPermission = new GpPermission();
        gpPermission.checkGoogleAuthPermission(getActivity(), new CheckPermissionResult() {
            @Override
            public void onResult(boolean success) {
                AndPermission.with(getActivity())
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {

                            @Override
                            public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                                if (!prepareDownloadsDir()) {
                                    cancelDialogProgressDownload();
                                    ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                                cancelDialogProgressDownload();
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * A DetailsTask that dismisses the download dialog when it finishes and, if an App was loaded,
     * requests storage permission and prepares the downloads directory.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {
        public GetAndRedrawDetailsTask(Activity activity) {
            setContext(activity);
        }

        public CloneableTask clone() {
            // The stored context is cast to MainActivity, so cloning requires the task to have
            // been created with a MainActivity.
            GetAndRedrawDetailsTask clone = new GetAndRedrawDetailsTask((MainActivity) context);
            clone.setErrorView(errorView);
            clone.setPackageName(packageName);
            return clone;
        }

        /**
         * Overridden with an empty body, so an IOException produces no message from this task.
         */
        protected void processIOException(IOException e) {

        }

        protected void onPostExecute(App app) {
            super.onPostExecute(app);
            // Dismissed before checking the result, so the dialog closes whether or not the App
            // loaded.
            cancelDialogProgressDownload();
            if (app != null) {
                AndPermission.with(AppToideListFragment.this.getActivity())
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {

                            @Override
                            public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                                prepareDownloadsDir();
                            }

                            @Override
                            public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {

                            }
                        })
                        .start();
            }
            Throwable ex = getException();
            if (ex != null && ex instanceof GooglePlayException) {
                ((GooglePlayException) ex).getCode();
            }
        }
    }

    /**
     * Creates the Paths.getYalpPath directory if needed, ignoring the mkdirs result. It returns
     * true only when the directory then exists, is a directory and is writable.
     */
    private boolean prepareDownloadsDir() {
        File dir = Paths.getYalpPath(mContext);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!(dir.exists() && dir.isDirectory() && dir.canWrite())) {
            return false;
        }
        return true;
    }

    /**
     * Called from every loadData, so the service is started each time the list is set up.
     */
    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(mContext, DownloadService.class);
        mContext.startService(intent);
    }

    /**
     * versionCode receives the version name from parseDetailApptoide. The file name is packageName
     * + "-" + that value, e.g. "com.example.game" and "1.2.0" give "com.example.game-1.2.0".
     */
    public void startDownload(final String downloadUrl, final String name, final String versionCode, final String packageName, final String imageCover) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        String fileName = packageName + "-" + versionCode;
                        // A package or file name that fails the check, e.g. packageName "a/b",
                        // returns silently: nothing is enqueued and DownloadActivity is not
                        // opened.
                        if (!isPlainFileName(packageName) || !isPlainFileName(fileName)) {
                            return;
                        }
                        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                        request.setTitle(name);
                        if (!TextUtils.isEmpty(imageCover)) {
                            // The icon URL is carried in the request's description.
                            request.setDescription(imageCover);
                        }
                        // Target is the Download folder under external storage, created if absent.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/Download");
                        if (!folder.exists()) folder.mkdirs();

                        request.setDestinationInExternalPublicDir(folder.getAbsolutePath(), fileName);
                        mDownloadManager.enqueue(request);
                        // Opens DownloadActivity only after the APK request is enqueued.
                        Intent intent = new Intent();
                        intent.setClass(mContext, DownloadActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * The OBB file goes into Android/obb/<packageName>/ under external storage, with the server's
     * filename and a title such as "<name> - data - main". Unlike startDownload, it opens no
     * activity.
     */
    public void startDownloadObb(final String downloadUrl, final String name, final String packageName, final String fileNameObbMainApptoide, final String type) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        if (!isPlainFileName(packageName) || !isPlainFileName(fileNameObbMainApptoide)) {
                            return;
                        }
                        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                        request.setTitle(name + " - data - " + type);
                        File obbfile = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName);
                        if (!obbfile.exists()) obbfile.mkdirs();
                        request.setDestinationInExternalPublicDir(obbfile.getAbsolutePath(), fileNameObbMainApptoide);
                        request.setDescription(name);
                        mDownloadManager.enqueue(request);

                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * Rejects null or empty names, any name containing "/" or "\", and names exactly equal to "."
     * or "..". A name like "main.1.com.example.obb" passes, so each value stays a single path
     * segment.
     */
    private static boolean isPlainFileName(String fileName) {
        return !TextUtils.isEmpty(fileName)
                && !fileName.contains("/")
                && !fileName.contains("\\")
                && !fileName.equals(".")
                && !fileName.equals("..");
    }

    /**
     * Both references stay null until their first request, hence the checks.
     */
    @Override
    public void destroyData() {
        if (requestListApptoide != null) requestListApptoide.dispose();
        if (requestDetailApptoide != null) requestDetailApptoide.dispose();
    }

    /**
     * Generates a new query string on every page request.
     */
    private void getData() {
        String q = GeneratorQ.generateQ(mContext);
        getListApptoide(q);
    }

    private void getListApptoide(String q) {
        Observable<JsonElement> listGame = AppvnApi.getListGameApptoide("games", q, start);
        // On error, the loader is hidden and refreshing stops, while the list and start stay
        // unchanged, so the next scroll asks for the same offset again.
        requestListApptoide = listGame.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        parseListData(jsonElement);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Expects datalist.list. Every listed key must exist in each item, because get is dereferenced
     * directly; a JSON null value just leaves that field's default.
     */
    private void parseListData(JsonElement element) {
        JsonObject object = element.getAsJsonObject();
        JsonObject jsondatalist = object.get("datalist").getAsJsonObject();
        JsonArray jsonArray = jsondatalist.get("list").getAsJsonArray();

        // On an empty page nothing below runs, so start, the loader and the refresh indicator are
        // left as they were.
        if (jsonArray != null && jsonArray.size() > 0) {
            Appvn appvn;
            for (int i = 0; i < jsonArray.size(); i++) {
                String packageName = "";
                long appId = 0;
                String image = "";
                String title = "";
                long apkSize = 0;
                String versionName = "";
                int versionCode = 0;

                JsonObject objectChild = jsonArray.get(i).getAsJsonObject();
                if (!objectChild.get("id").isJsonNull()) {
                    appId = (objectChild.get("id").getAsLong());
                }
                if (!objectChild.get("package").isJsonNull()) {
                    packageName = objectChild.get("package").getAsString();
                }
                if (!objectChild.get("name").isJsonNull()) {
                    title = objectChild.get("name").getAsString();
                }
                if (!objectChild.get("icon").isJsonNull()) {
                    image = objectChild.get("icon").getAsString();
                }
                if (!objectChild.get("graphic").isJsonNull()) {
                    objectChild.get("graphic").getAsString();
                }
                if (!objectChild.get("size").isJsonNull()) {
                    apkSize = (objectChild.get("size").getAsLong());
                }
                if (!objectChild.get("file").isJsonNull()) {
                    JsonObject file = objectChild.get("file").getAsJsonObject();
                    if (!file.get("vername").isJsonNull()) {
                        versionName = file.get("vername").getAsString();
                    }
                    if (!file.get("vercode").isJsonNull()) {
                        // vercode is read as an int here, unlike the long read in
                        // parseDetailApptoide.
                        versionCode = (file.get("vercode").getAsInt());
                    }
                }

                // An entry is kept only with a non-empty package, a non-empty title and an id
                // above 0. An item with id 0 or a null name is dropped without notice.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(title) && appId > 0) {
                    appvn = new Appvn();
                    appvn.setApp_id(appId);
                    appvn.setImage_cover(image);
                    appvn.setTitle(title);
                    appvn.setPackage_name(packageName);
                    // The byte count is stored as a human-readable string, not as a number.
                    appvn.setApk_size(Utils.bytesIntoHumanReadable(apkSize));
                    appvn.setVersionName(versionName);
                    appvn.setVersionCode(versionCode);
                    appvn.setStore(2);
                    appvns.add(appvn);
                }
            }
            adapter.notifyDataSetChanged();
            // The offset counts kept entries, not returned ones. If 25 items arrive and 3 are
            // dropped, start moves by 22.
            start = appvns.size();
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
            if (refreshLayout != null) refreshLayout.setRefreshing(false);

        }

    }
}
