/*
 * Shows one category's apps as a paged list and starts downloads for them. loadData reads the
 * category from the arguments, and getData asks AppvnApi for a page that begins at the offset
 * start. parseListData appends the rows to appvns, the list the adapter shares, and moves start to
 * the list's new size; swipe-to-refresh clears the list and resets start to 0. A download click
 * needs a stored APPVN_ACCESS_TOKEN and then runs download, whose details task tries a
 * PurchaseTask link first and falls back to getLinkDownloadAppvn when the details or the link
 * fail. Both paths end in startDownload and startDownloadObb, which enqueue requests on
 * mDownloadManager once the storage permission is granted.
 */
package apps.nexthunter.com.fragment;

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

import apps.nexthunter.com.CategoryActivityAppvn;
import apps.nexthunter.com.ContextUtil;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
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
import apps.nexthunter.com.model.Category;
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

public class FragmentDetailCategory extends BaseFragment {
    private RecyclerVIewScrollListener scrollListener;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Subscription of the latest page request, disposed in destroyData.
     */
    private Disposable mRequestCategory;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rcApp;
    /**
     * Backing list handed to TopAppvnAdapter, so it is changed in place; click positions index
     * straight into it.
     */
    private ArrayList<Appvn> appvns;
    private TopAppvnAdapter adapter;
    /**
     * Holds only the newest dialog from showDialogDownload, which is the one
     * cancelProgressDownload dismisses.
     */
    private ProgressDialog progressDialogDownload;
    /**
     * App chosen by the last download click; the details task's package name, the purchase
     * fallback and getLinkDownloadAppvn all take their data from it.
     */
    private apps.nexthunter.com.model.Appvn mAppDownload;
    private DownloadManager mDownloadManager;
    /**
     * Offset sent with the next page request; parseListData sets it to appvns.size() after each
     * non-empty page, so with 20 rows loaded the next call asks from 20.
     */
    private int start = 0;
    private ProgressBar loading_view;
    private boolean isAvailable = false;
    private Disposable requestGetLinkDownload;
    /**
     * Set from the "category" argument in loadData; its slug keys every page request.
     */
    private Category mCategory;
    /**
     * Read for APPVN_ACCESS_TOKEN both when a download is clicked and in getLinkDownloadAppvn.
     */
    private TinDB tinDB;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_app;
    }

    public static FragmentDetailCategory newInstance() {
        return new FragmentDetailCategory();
    }

    private String TAG = "AppchildFragment";

    @Override
    public void initView(View view) {
        tinDB = new TinDB(mContext);
        // Keeps rows already loaded when the view is rebuilt but the fragment instance survives.
        if (appvns == null) {
            appvns = new ArrayList<>();
        }
        // Queue shared by startDownload and startDownloadObb for every request this screen makes.
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        rcApp = view.findViewById(R.id.lvApp);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading_view = view.findViewById(R.id.loading_view);
        linearLayoutManager = new LinearLayoutManager(mContext);
        rcApp.setLayoutManager(linearLayoutManager);
        rcApp.setHasFixedSize(true);
        rcApp.setNestedScrollingEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and notifies before fetching so stale items disappear at once,
                // and resets start to 0 so getData asks for the first page again; adapter is
                // assigned further down in initView, before any refresh can fire.
                if (appvns != null) {
                    appvns.clear();
                    adapter.notifyDataSetChanged();
                    start = 0;
                    getData();
                }
            }
        });
        // The page and count arguments are unused because start already holds the offset for the
        // next request.
        scrollListener = new RecyclerVIewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getData();
            }
        };
        rcApp.addOnScrollListener(scrollListener);

        adapter = new TopAppvnAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, appvns, mContext, requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                // position indexes appvns, the same list the adapter draws.
                intent.putExtra("package_name", appvns.get(position).getPackage_name());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int position) {
                // An empty token means no login: the login dialog appears only when the host is
                // CategoryActivityAppvn, and in any other host the click does nothing.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))==true) {
                    if (getActivity() != null && getActivity() instanceof CategoryActivityAppvn) {
                        ((CategoryActivityAppvn) getActivity()).showdialogLogin();
                    }
                } else {
                    download(position);
                }
            }

        });
        rcApp.setAdapter(adapter);
    }

    /**
     * Builds a new indeterminate dialog on each call instead of reusing the old one.
     */
    private void showDialogDownload() {
        progressDialogDownload = new ProgressDialog(getActivity());
        progressDialogDownload.setIndeterminate(true);
        progressDialogDownload.setMessage(getResources().getString(R.string.mess_progress_download));
        progressDialogDownload.show();
    }

    /**
     * The null check covers a call made before any download has started.
     */
    public void cancelProgressDownload() {
        if (progressDialogDownload != null) {
            progressDialogDownload.dismiss();
        }
    }

    /**
     * Stores the chosen app in mAppDownload and in YalpStoreApplication, because the details task
     * and the Appvn fallback read it later. With AUTH_TOKEN_PMS stored, it goes straight to the
     * storage permission. Otherwise checkGoogleAuthPermission runs first, and the flow continues
     * only on true. The progress dialog opened here is dismissed in
     * GetAndRedrawDetailsTask.onPostExecute, or at once when the flow stops before that task.
     */
    private void download(int position) {
        mAppDownload = appvns.get(position);
        YalpStoreApplication.setCurrentAppDownload(mAppDownload);
        String authToken = PreferenceUtil.getString(mContext, "AUTH_TOKEN_PMS");
        showDialogDownload();
        if (!TextUtils.isEmpty(authToken)) {
            AndPermission.with(getActivity())
                    .requestCode(100)
                    .permission(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            // The details task runs only once the downloads folder is ready; its
                            // package name comes from mAppDownload, set at the start of download.
                            if (prepareDownloadsDir()) {
                                GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(getActivity());
                                task.setPackageName(mAppDownload.getPackage_name());
                                task.execute();
                            } else {
                                cancelProgressDownload();
                                ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            cancelProgressDownload();
                        }
                    }).start();
        } else {
            // checkGoogleAuthPermission is static and reports through onResult; false or a later
            // storage denial only closes the dialog.
            new GpPermission();
            GpPermission.checkGoogleAuthPermission(getActivity(), new CheckPermissionResult() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (hasPermission) {
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE")
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                        // Same steps as the branch that already has AUTH_TOKEN_PMS
                                        // stored.
                                        if (prepareDownloadsDir()) {
                                            GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(getActivity());
                                            task.setPackageName(mAppDownload.getPackage_name());
                                            task.execute();
                                        } else {
                                            cancelProgressDownload();
                                            ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        cancelProgressDownload();
                                    }
                                }).start();
                    } else {
                        cancelProgressDownload();
                    }
                }
            });

        }
    }


    /**
     * Details task whose result picks the download source: with App details it fetches a link
     * through PurchaseTask, and with null it falls back to AppvnApi.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(Activity activity) {
            this.setContext(activity);
        }

        /**
         * The copy keeps the error view and package name, so it repeats the same lookup with the
         * fragment's current activity.
         */
        public CloneableTask clone() {
            GetAndRedrawDetailsTask clone = new GetAndRedrawDetailsTask(getActivity());
            clone.setErrorView(errorView);
            clone.setPackageName(packageName);
            return clone;
        }


        @Override
        protected void processIOException(IOException e) {

        }

        @Override
        protected void onPostExecute(final App app) {
            super.onPostExecute(app);
            // Closes the dialog opened by download before either branch, so it goes away whatever
            // the result.
            cancelProgressDownload();
            if (app != null) {
                // With details loaded, the purchase starts only after the storage permission is
                // granted and prepareDownloadsDir succeeds; on denial nothing further happens.
                AndPermission.with(getActivity())
                        .requestCode(100)
                        .permission(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                if (prepareDownloadsDir()) {
                                    getPurchaseTask(app).execute();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        }).start();
            } else {
                // A null app starts DownloadService and then asks AppvnApi for a link, the same
                // pair that getLinkDownloadError runs when the purchase link fails.
                startDownloadService();
                getLinkDownloadAppvn();
            }

            Throwable exception = this.getException();
            if (null != exception && exception instanceof GooglePlayException) {
                GooglePlayException gpe = (GooglePlayException) exception;
                int code = gpe.getCode();
            }
        }
    }




    /**
     * Builds a PurchaseTask for the given details without running it; its callback turns the
     * delivery data into one APK download plus at most one main and one patch OBB download.
     */
    public PurchaseTask getPurchaseTask(final App app) {

        PurchaseTask purchaseTask = new PurchaseTask();

        purchaseTask.setApp(app);

        purchaseTask.setContext(mContext);

        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData appDeliveryData) {
                String linkDownload = appDeliveryData.getDownloadUrl();
                String linkObbMain = "";
                String linkObbPatch = "";
                // File type 0 builds the main link and type 1 the patch link; if several files
                // share a type, the last one in the list wins.
                if (appDeliveryData.getAdditionalFileList() != null && appDeliveryData.getAdditionalFileList().size() > 0) {

                    for (int i = 0; i < appDeliveryData.getAdditionalFileList().size(); i++) {
                        if (appDeliveryData.getAdditionalFile(i).getFileType() == 0) {
                            // The name rides on the URL after "@": version 7 of package a.b gives
                            // "<url>@main.7.a.b.obb".
                            linkObbMain = appDeliveryData.getAdditionalFile(i).getDownloadUrl() + "@main." + appDeliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }

                        if (appDeliveryData.getAdditionalFile(i).getFileType() == 1) {
                            linkObbPatch = appDeliveryData.getAdditionalFile(i).getDownloadUrl() + "@patch." + appDeliveryData.getAdditionalFile(i).getVersionCode() + "." + app.getPackageName() + ".obb";
                        }
                    }

                }

                // The description passed on is the cover from YalpStoreApplication.getAppvn(), not
                // from mAppDownload.
                if (!TextUtils.isEmpty(linkDownload)) {
                    startDownload(linkDownload, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }

                if (!TextUtils.isEmpty(linkObbMain)) {
                    // Cuts from "main" up to the last dot to drop ".obb": "<url>@main.7.a.b.obb"
                    // gives "main.7.a.b", the name the file is saved under.
                    String packageObbMain = linkObbMain.substring(linkObbMain.indexOf("main"), linkObbMain.lastIndexOf("."));
                    startDownloadObb(linkObbMain, app.getDisplayName(), app.getPackageName(), packageObbMain, "main");
                }

                if (!TextUtils.isEmpty(linkObbPatch)) {
                    // Same cut for the patch file: "<url>@patch.7.a.b.obb" gives "patch.7.a.b".
                    String packageObbPatch = linkObbPatch.substring(linkObbPatch.indexOf("patch"), linkObbPatch.lastIndexOf("."));
                    startDownloadObb(linkObbPatch, app.getDisplayName(), app.getPackageName(), packageObbPatch, "patch");
                }
            }

            @Override
            public void getLinkDownloadError() {
                startDownloadService();
                getLinkDownloadAppvn();
            }
        });

        return purchaseTask;
    }

    /**
     * Creates the folder from Paths.getYalpPath when it is missing, then returns true only if it
     * now exists, is a directory and can be written; a failed mkdirs shows up as false, not as an
     * exception.
     */
    private boolean prepareDownloadsDir() {
        File downloadsDir = Paths.getYalpPath(mContext);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        return downloadsDir.exists() && downloadsDir.isDirectory() && downloadsDir.canWrite();
    }

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(mContext, DownloadService.class);
        mContext.startService(intent);
    }

    /**
     * Fallback source: asks AppvnApi for the newest link of mAppDownload's package using the
     * stored access token. On a true status it starts the OBB main and patch downloads and then
     * the APK; a false status does nothing, a failed request shows link_not_available, and a
     * missing token shows need_login without any request.
     */
    public void getLinkDownloadAppvn() {
        // Read once here, so the response uses these values even if mAppDownload changes before it
        // arrives.
        int versionCode = mAppDownload.getVersionCode();
        String packageName = mAppDownload.getPackage_name();
        String title = mAppDownload.getTitle();
        String image_cover = mAppDownload.getImage_cover();
        String accessToken = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(accessToken)) {
            // Kept so destroyData can dispose it; each call replaces the previous subscription.
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(accessToken, packageName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                            String link = "";
                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status == true) {
                                link = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                                JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                //obb main
                                if (jsonObject.has("obb")) {
                                    String linkObbMain = jsonObject.get("obb").getAsString();
                                    // The obb link counts as main only if it contains "main";
                                    // ".../main.3.a.b.obb" is cut to "main.3.a.b".
                                    if (TextUtils.isEmpty(linkObbMain) == false && linkObbMain.contains("main")) {
                                        String packageObb = linkObbMain.substring(linkObbMain.indexOf("main"), linkObbMain.lastIndexOf("."));
                                        startDownloadObb(linkObbMain, title, packageName, packageObb, "main");
                                    }

                                }
                                //obb patch
                                if (jsonObject.has("obb1")) {
                                    String linkObbPatch = jsonObject.get("obb1").getAsString();
                                    // obb1 is handled the same way for patch files:
                                    // ".../patch.3.a.b.obb" becomes "patch.3.a.b".
                                    if (TextUtils.isEmpty(linkObbPatch) == false && linkObbPatch.contains("patch")) {
                                        String packageObb = linkObbPatch.substring(linkObbPatch.indexOf("patch"), linkObbPatch.lastIndexOf("."));
                                        startDownloadObb(linkObbPatch, title, packageName, packageObb, "patch");
                                    }
                                }
                                // The int version code becomes a string for the file name built in
                                // startDownload.
                                startDownload(link, title, "" + versionCode, packageName, image_cover);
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
     * Every call asks for the storage permission again and queues only when it is granted; a
     * denial drops the download without a message. DownloadActivity opens after each APK is
     * queued.
     */
    public void startDownload(final String linkDownload, final String titleApp, final String versionCode, final String packageName, final String description) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(linkDownload);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(titleApp);
                        if (!TextUtils.isEmpty(description)) {
                            request.setDescription(description);
                        }
                        // The public Download folder is created first if absent, so the
                        // destination directory exists before enqueue.
                        File file = new File(Environment.getExternalStorageDirectory() + "/Download");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The file name is package and version joined by a dash with no extension:
                        // package a.b, version 12 gives "a.b-12".
                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), packageName + "-" + versionCode);
                        mDownloadManager.enqueue(request);
                        Intent intent = new Intent();
                        intent.setClass(mContext, DownloadActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();
    }

    /**
     * Uses the same permission gate as startDownload but opens no activity; the title gets " -
     * data - main" or " - data - patch" appended.
     */
    public void startDownloadObb(final String linkDownload, final String titleApp, final String packageName, final String packageObb, final String type) {
        AndPermission.with(getActivity())
                .requestCode(100)
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = Uri.parse(linkDownload);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(titleApp + " - data - " + type);
                        // Each package's OBB files go in their own Android/obb/<package> folder on
                        // external storage, created here if missing.
                        File file = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Saved under packageObb, such as "main.7.a.b", inside that folder.
                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), packageObb);
                        request.setDescription(titleApp);
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();
    }

    @Override
    public void loadData(Bundle bundle) {
        // Without a "category" parcelable no request is made, the list stays empty and start stays
        // 0.
        if (getArguments() != null) {
            mCategory = getArguments().getParcelable("category");
        }
        if (mCategory != null) {
            getData();
        }
    }

    /**
     * Requests the page that begins at start for the category slug, so mCategory must already be
     * set. A null observable means no request is made. On error it stops the refresh spinner and
     * hides loading_view without touching the list.
     */
    private void getData() {
        Observable<JsonElement> jsonElementObservable = AppvnApi.getDetailCategory(mCategory.getCategory_slug(), start);
        if (jsonElementObservable != null) {
            // Each call replaces mRequestCategory, so destroyData disposes only the newest
            // request.
            mRequestCategory = jsonElementObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                            parseListData(jsonElement);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (loading_view != null) {
                                loading_view.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Appends every item of data to appvns when status is true and data is a non-empty array.
     * author_slug is optional and a JSON null size becomes an empty string; the other fields are
     * read as required. On a false status or an empty page, start, the spinner and loading_view
     * stay as they were.
     */
    private void parseListData(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        boolean status = jsonObject.get("status").getAsBoolean();
        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
        if (status == true && jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject item = jsonArray.get(i).getAsJsonObject();
                long app_id = item.get("app_id").getAsLong();
                int category_id = item.get("category_id").getAsInt();
                String package_name = item.get("package_name").getAsString();
                String app_slug = item.get("app_slug").getAsString();
                String title = item.get("title").getAsString();
                String image_cover = item.get("image_cover").getAsString();
                String author_name = item.get("author_name").getAsString();
                String author_slug = "";
                if (item.has("author_slug")) {
                    author_slug = item.get("author_slug").getAsString();
                }

                String size = "";
                if (item.get("size").isJsonNull() == false) {
                    size = item.get("size").getAsString();
                }
                String version_name = item.get("version_name").getAsString();

                Appvn appvn = new Appvn.Builder(null)
                        .setApp_id(app_id)
                        .setApp_slug(app_slug)
                        .setPackage_name(package_name)
                        .setTitle(title)
                        .setImage_cover(image_cover)
                        .setAuthor_name(author_name)
                        .setAuthor_slug(author_slug)
                        .setCategory_id(category_id)
                        .setApkSize(size)
                        .setVersionName(version_name)
                        .setModelStyle(1)
                        .build();
                appvns.add(appvn);
            }
            adapter.notifyDataSetChanged();
            // Next offset equals the row count: two pages of 20 give start 40.
            start = appvns.size();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (loading_view != null) {
                loading_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void destroyData() {
        // Disposing stops a pending page or download link from arriving after teardown.
        if (mRequestCategory != null) {
            mRequestCategory.dispose();
        }
        if (requestGetLinkDownload != null) {
            requestGetLinkDownload.dispose();
        }

    }
}
