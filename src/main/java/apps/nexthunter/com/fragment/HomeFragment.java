/*
 * Builds the store's home screen and starts app downloads from it. loadData creates the shared
 * lists and binds an adapter to each. It then fires AppvnApi requests, and each JSON reply is
 * parsed on the main thread straight into those lists before the matching adapter is notified. The
 * lists feed the banner pager, a three-column grid plus a vertical list, and horizontal trending
 * and new rows. A download tap checks the stored access token, asks for storage permission and
 * runs GetAndRedrawDetailsTask; found details go to PurchaseTask, while a miss or link error falls
 * back to getLinkDownloadAppvn, and both paths end in startDownload and startDownloadObb.
 */
package apps.nexthunter.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import apps.nexthunter.com.ContextUtil;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DetailCollectionActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.Paths;
import apps.nexthunter.com.PreferenceUtil;
import apps.nexthunter.com.R;
import apps.nexthunter.com.YalpStoreApplication;
import apps.nexthunter.com.YalpStorePermissionManager;
import apps.nexthunter.com.adapter.BannerAdapter;
import apps.nexthunter.com.adapter.CollectionAdapter;
import apps.nexthunter.com.adapter.TopAppvnAdapter;
import apps.nexthunter.com.adapter.TopThreeAppvnAdapter;
import apps.nexthunter.com.autoscrollviewpager.AutoScrollViewPager;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.callback.OnClickItem;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.Banner;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.network.CheckPermissionResult;
import apps.nexthunter.com.network.GpPermission;
import apps.nexthunter.com.task.playstore.CloneableTask;
import apps.nexthunter.com.task.playstore.DetailsTask;
import apps.nexthunter.com.task.playstore.PurchaseTask;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;
import apps.nexthunter.com.widget.DeviderItemDecoration;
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
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * mContext, requestManager and the fontRoboto typefaces are not declared in this class, so they
 * are inherited from BaseFragment. initView must run before loadData, because loadData reads the
 * views and tinDB that initView assigns.
 */
public class HomeFragment extends BaseFragment {

    private AutoScrollViewPager pagerBanner;
    private BannerAdapter bannerAppAdapter;

    /**
     * Vertical list of the collection items that remain after the first three move to rctopApp.
     */
    private RecyclerView rcData;
    private TopAppvnAdapter topAppvnAdapter;
    /**
     * Backing lists for the adapters. Each adapter receives these exact objects, so they are
     * cleared and refilled in place; loadData is the only place they are assigned.
     */
    private List<Banner> banners;
    private List<Appvn> appvns;
    /**
     * Holds at most three items, the head of each parsed collection page; the capacity of 3 is
     * only an initial size.
     */
    private List<Appvn> appvnstopThree;
    /**
     * Offset sent as the first argument of getCollcetions. It is zero before the first page and
     * after a refresh, and parseListData sets it to the main list's size once a page is parsed.
     */
    private int start = 0;
    private RecyclerVIewScrollListener scrollListener;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rctopApp;
    private SwipeRefreshLayout refreshLayout;
    private TopThreeAppvnAdapter topThreeAppvnAdapter;
    /**
     * Subscription handles are kept so destroyData can dispose requests still in flight.
     */
    private Disposable requestTopApp;
    private Disposable requestGetLinkDownload;
    private DownloadManager mDownloadManager;
    /**
     * App chosen by the last download tap. The permission callbacks in download and
     * downloadTopThree, and getLinkDownloadAppvn, read it only when they run. A second tap before
     * the first flow finishes therefore changes the app those later steps act on.
     */
    private Appvn mAppDownload;
    private String TAG = "HomeFragment";
    private  TabLayout tabLayout;
    private View vApp, vGame, vComic, vBook, vFilm;
    /**
     * Routes the five category tiles. Game and app switch MainActivity's fragment, and only when
     * the host is a MainActivity. Books, comic and the fallthrough case (vFilm or any other view
     * given this listener) open a link stored in TinDB, and do nothing when that link is empty.
     */
    private View.OnClickListener onClickView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.vGame) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).changeFragment("game");
                }
            } else if (id == R.id.vApp) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).changeFragment("app");
                }
            } else if (id == R.id.vBooks) {
                String link = tinDB.getStringDefaultValue("store_book_link", "");
                if (!TextUtils.isEmpty(link)) {
                    Utils.openLink(link, getActivity());
                }

            } else if (id == R.id.vComic) {
                String link = tinDB.getStringDefaultValue("store_manga_link", "");
                if (!TextUtils.isEmpty(link)) {
                    Utils.openLink(link, getActivity());
                }
            } else {
                String link = tinDB.getStringDefaultValue("store_film_link", "");
                if (!TextUtils.isEmpty(link)) {
                    Utils.openLink(link, getActivity());
                }
            }
        }
    };

    /**
     * Factory with an empty argument Bundle; nothing in this class reads arguments.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        // tinDB is created first because the click listeners attached below and the code in
        // loadData read it.
        tinDB=new TinDB(mContext);
        pagerBanner = rootView.findViewById(R.id.viewpager);
        rcData = rootView.findViewById(R.id.lvApp);
        rctopApp = rootView.findViewById(R.id.rcTopApp);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        tabLayout= rootView.findViewById(R.id.tabDots);
        vApp = rootView.findViewById(R.id.vApp);
        vGame = rootView.findViewById(R.id.vGame);
        vComic = rootView.findViewById(R.id.vComic);
        vBook = rootView.findViewById(R.id.vBooks);
        vFilm = rootView.findViewById(R.id.vFilm);
        rcListHorizon = rootView.findViewById(R.id.list_horizontal);
        tvNameCollection = rootView.findViewById(R.id.tvNameCollection);
        tvMore = rootView.findViewById(R.id.tvMore);
        vHeader = rootView.findViewById(R.id.vHeader);
        rcNew = rootView.findViewById(R.id.rcNewApp);
        tvNew = rootView.findViewById(R.id.tvNameNewapp);
        tvMoreNewApp = rootView.findViewById(R.id.tvMoreNewApp);
        vHeaderNew = rootView.findViewById(R.id.vHeaderNew);
        vApp.setOnClickListener(onClickView);
        vGame.setOnClickListener(onClickView);
        vComic.setOnClickListener(onClickView);
        vBook.setOnClickListener(onClickView);
        vFilm.setOnClickListener(onClickView);
        // Pull-to-refresh reloads only the banners and the collection; the trending and new rows
        // keep their items. appvnstopThree is not cleared here, but parseListData clears it before
        // refilling.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                appvns.clear();
                banners.clear();
                // Notifying before the requests makes the pager and list show empty until the
                // replies arrive, so no row points at cleared data.
                bannerAppAdapter.notifyDataSetChanged();
                topAppvnAdapter.notifyDataSetChanged();
                // Resetting start makes getData ask for the first page again.
                start = 0;
                getData();
                getBannerCollection();
            }
        });

    }


    @Override
    public void loadData(Bundle savedInstanceState) {
        tvNameCollection.setTypeface(fontRobotoMedium);
        tvNameCollection.setTextColor(Color.BLACK);
        tvMore.setVisibility(View.VISIBLE);
        tvNameCollection.setText(getResources().getString(R.string.trending));
        tvNew.setTypeface(fontRobotoMedium);
        tvNew.setTextColor(Color.BLACK);
        tvNew.setText(getResources().getString(R.string.new_app));
        tvMoreNewApp.setVisibility(View.VISIBLE);
        // Each list is created only when it is null. A recreated view reuses the existing lists,
        // emptied with the offset reset, as the requests below fill them again; the adapters
        // built below bind to these exact objects.
        if (banners == null) {
            banners = new ArrayList<>();
        }
        if (news == null){
            news=new ArrayList<>();
        }
        if (appvns == null) {
            appvns = new ArrayList<>();
        }
        if (trendings == null) {
            trendings = new ArrayList<>();
        }
        if (appvnstopThree == null) {
            appvnstopThree = new ArrayList<>(3);
        }
        banners.clear();
        news.clear();
        appvns.clear();
        trendings.clear();
        start = 0;
        // The project's own download_pr.DownloadManager, built on the content resolver and package
        // name. A new one is made on each loadData, and startDownload and startDownloadObb enqueue
        // into it.
        mDownloadManager=new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        // Item taps open DetailActivity for the package at that position in appvnstopThree, the
        // same list the adapter shows, so the positions line up.
        topThreeAppvnAdapter = new TopThreeAppvnAdapter(appvnstopThree, mContext,requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvnstopThree.get(position).getPackage_name());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int position) {
                // Without a stored access token, a download tap shows MainActivity's login dialog
                // instead. When the host is any other activity, the tap does nothing.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN,""))) {
                    if (getActivity()!=null&&getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showdialogLogin();
                    }
                } else {
                    downloadTopThree(position);
                }

            }
        });
        // Same tap handling as the grid, but indexed into appvns; a download goes through download
        // rather than downloadTopThree.
        topAppvnAdapter = new TopAppvnAdapter(fontRobotoLight,fontRobotoMedium,fontRobotoRegular,appvns, mContext, requestManager, new OnClickItem() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvns.get(position).getPackage_name());
                startActivity(intent);
            }

            @Override
            public void onClickDownload(int position) {
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN,""))) {
                    if (getActivity()!=null&&getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showdialogLogin();
                    }
                } else {
                    download(position);
                }
            }
        });
        rcData.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(mContext);
        rcData.setLayoutManager(linearLayoutManager);
        scrollListener = new RecyclerVIewScrollListener((LinearLayoutManager) rcData.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page, int page, RecyclerView rcView) {

            }
        };
        rcData.addOnScrollListener(scrollListener);
        rcData.setAdapter(topAppvnAdapter);
        // Three columns, so the at most three items in appvnstopThree fit on one row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rctopApp.setHasFixedSize(true);
        rctopApp.setLayoutManager(gridLayoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        Drawable dr = ContextCompat.getDrawable(mContext, R.drawable.divider_horizontal_recyclerview);
        mDividerItemDecoration.setDrawable(dr);
         rctopApp.addItemDecoration(mDividerItemDecoration);
        rctopApp.setAdapter(topThreeAppvnAdapter);

        // The cast holds because loadData only ever assigns banners an ArrayList.
        bannerAppAdapter = new BannerAdapter(getChildFragmentManager(), (ArrayList<Banner>) banners);
        pagerBanner.setAdapter(bannerAppAdapter);
        pagerBanner.setCycle(true);
        pagerBanner.setStopScrollWhenTouch(true);
        // Links the dot tabs to the pager, so there is one dot per banner page and the selected
        // dot follows the auto-scroll.
        tabLayout.setupWithViewPager(pagerBanner);

        pagerBanner.startAutoScroll();
        // Adapters are created before their requests. parseListDataTrending notifies
        // collectionAdapter and newAdapter without a null check, so each must exist by the time
        // its reply arrives.
        getBannerCollection();

        getData();
        createAdapterTrending();
         getDataTrending();
        createAdapterNew();
        getDataNew();
    }
     /**
      * Sets up the horizontal row of new apps, bound to news, with item taps indexing into that
      * list. Tapping its header opens DetailCollectionActivity with type 2; the trending row uses
      * type 1.
      */
     private void createAdapterNew(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcNew.setLayoutManager(layoutManager);
        rcNew.addItemDecoration(new DeviderItemDecoration(getResources().getDrawable(R.drawable.drawable_line_divider), false, false));
        rcNew.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws the row without change animations.
        rcNew.setItemAnimator(null);
        newAdapter = new CollectionAdapter(fontRobotoMedium, requestManager, news, getActivity(), new CollectionsFragment.OnclickItemAppvn() {
            @Override
            public void onClickItemAppvn(int position) {
                Appvn appvn = news.get(position);
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvn.getPackage_name());
                startActivity(intent);
            }
        });
          vHeaderNew.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(mContext, DetailCollectionActivity.class);
                  intent.putExtra("type",2);
                  startActivity(intent);
              }
          });
        rcNew.setAdapter(newAdapter);
    }
    /**
     * Mirror of createAdapterNew for the trending row. It is bound to trendings, and its item taps
     * index into that list.
     */
    private void createAdapterTrending(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcListHorizon.setLayoutManager(layoutManager);
        rcListHorizon.addItemDecoration(new DeviderItemDecoration(getResources().getDrawable(R.drawable.drawable_line_divider), false, false));
        rcListHorizon.setHasFixedSize(true);
        rcListHorizon.setItemAnimator(null);
        collectionAdapter = new CollectionAdapter(fontRobotoMedium, requestManager, trendings, getActivity(), new CollectionsFragment.OnclickItemAppvn() {
            @Override
            public void onClickItemAppvn(int position) {
                Appvn appvn = trendings.get(position);
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvn.getPackage_name());
                startActivity(intent);
            }
        });
          vHeader.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(mContext, DetailCollectionActivity.class);
                  intent.putExtra("type",1);
                  startActivity(intent);
              }
          });
        rcListHorizon.setAdapter(collectionAdapter);
    }

    /**
     * Handles for the two row requests, disposed in destroyData.
     */
    private Disposable requestTrending,requestNew;
     /**
      * Requests the first page (offset 0) of new apps and hands the reply to parseListDataTrending
      * with type 0, which fills news. A null Observable from AppvnApi skips the request. Errors
      * are swallowed, so the row stays as it was.
      */
     private void getDataNew(){
        Observable<JsonElement> request = AppvnApi.getNewApp(String.valueOf(0));
        if (request != null) {
            requestNew = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    parseListDataTrending(jsonElement, 0);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {

                }
            });
        }
    }
    /**
     * Requests trending apps from offset 0, passing 7 and -1 through unchanged, and parses the
     * reply with type 1 into trendings. Null requests and errors are handled as in getDataNew.
     */
    private void getDataTrending() {
        Observable<JsonElement> request = AppvnApi.getTrending(String.valueOf(0),7, -1);
        if (request != null) {
            requestTrending = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    parseListDataTrending(jsonElement, 1);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {

                }
            });
        }

    }

    /**
     * DetailsTask bound to the host Activity; it looks up the app named by setPackageName.
     * onPostExecute picks the download path. With details, it asks for storage permission and
     * starts a PurchaseTask. With null, it starts DownloadService and asks the AppvnApi server for
     * the link.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {
        public GetAndRedrawDetailsTask(Activity activity) {
            setContext(activity);
        }

        /**
         * Copies errorView and packageName into a fresh task on the same context; the cast
         * requires that context to be a MainActivity.
         */
        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask clone = new GetAndRedrawDetailsTask((MainActivity) context);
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
            if (app != null) {
                // Storage permission is asked again before the purchase because the files it
                // queues go to external storage. The progress dialog closes on either answer. A
                // directory that cannot be prepared ends the flow with no message.
                AndPermission.with(getActivity()).requestCode(100).permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        cancelDialogProgressDownload();
                        if (prepareDownloadsDir()) {
                            getPurchaseTask(app).execute();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        cancelDialogProgressDownload();
                    }
                }).start();
            } else {
                // No details came back: the dialog closes and the download falls back to the
                // server link for mAppDownload.
                cancelDialogProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();
            }
            Throwable exception = getException();
            if (exception != null && exception instanceof GooglePlayException) {
                int code = ((GooglePlayException) exception).getCode();
            }
        }
    }
    /**
     * Spinner shown from a download tap until the flow ends or fails; only the most recent dialog
     * is referenced.
     */
    private ProgressDialog progressDialog;
    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void cancelDialogProgressDownload(){
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }
    private void showDialogDownload(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(mContext.getResources().getString(R.string.mess_progress_download));
        progressDialog.show();
    }
    /**
     * Download flow for the grid. With a non-empty AUTH_TOKEN_PMS preference, it checks
     * YalpStorePermissionManager directly. Otherwise GpPermission.checkGoogleAuthPermission runs
     * first, and its callback goes to the same check without consulting the reported value. Either
     * way, the details task starts only when permission holds and the downloads directory is
     * ready; otherwise the dialog closes and a toast reports the directory.
     */
    private void downloadTopThree(int position) {
        showDialogDownload();
        mAppDownload = appvnstopThree.get(position);
        // The app is registered with YalpStoreApplication before any asynchronous step.
        YalpStoreApplication.setCurrentAppDownload(mAppDownload);
        if(!TextUtils.isEmpty(PreferenceUtil.getString(mContext, "AUTH_TOKEN_PMS"))){
            YalpStorePermissionManager yalpStorePermissionManager = new YalpStorePermissionManager(getActivity());
            // && short-circuits, so prepareDownloadsDir, which may create the directory, runs only
            // after the permission check passes.
            if (yalpStorePermissionManager.checkPermission() && prepareDownloadsDir()) {
                GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask(getActivity());
                detailsTask.setPackageName(mAppDownload.getPackage_name());
                detailsTask.execute();
            } else {
                cancelDialogProgressDownload();
                ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
            }
        }else {
            GpPermission gpPermission=new GpPermission();
            gpPermission.checkGoogleAuthPermission(getActivity(), new CheckPermissionResult() {
                @Override
                public void onResult(boolean data) {
                    YalpStorePermissionManager yalpStorePermissionManager = new YalpStorePermissionManager(getActivity());
                    if (yalpStorePermissionManager.checkPermission() && prepareDownloadsDir()) {
                        GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask(getActivity());
                        detailsTask.setPackageName(mAppDownload.getPackage_name());
                        detailsTask.execute();
                    } else {
                        cancelDialogProgressDownload();
                        ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                    }
                }
            });
        }


    }
    /**
     * Download flow for the main list. Storage permission is requested through AndPermission, and
     * a grant with a ready directory starts GetAndRedrawDetailsTask for mAppDownload's package.
     * Without AUTH_TOKEN_PMS, GpPermission runs first, and a false result just closes the dialog.
     */
    private void download(int position) {
        showDialogDownload();
        mAppDownload = appvns.get(position);
        YalpStoreApplication.setCurrentAppDownload(mAppDownload);
        if(!TextUtils.isEmpty(PreferenceUtil.getString(mContext, "AUTH_TOKEN_PMS"))){
            AndPermission.with(getActivity()).requestCode(100).permission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    if (prepareDownloadsDir()) {
                        GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask(getActivity());
                        detailsTask.setPackageName(mAppDownload.getPackage_name());
                        detailsTask.execute();
                    } else {
                        cancelDialogProgressDownload();
                        ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    cancelDialogProgressDownload();
                }
            }).start();
        }else {
            GpPermission gpPermission=new GpPermission();
            gpPermission.checkGoogleAuthPermission(getActivity(), new CheckPermissionResult() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (hasPermission){
                        AndPermission.with(getActivity()).requestCode(100).permission(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                if (prepareDownloadsDir()) {
                                    GetAndRedrawDetailsTask detailsTask = new GetAndRedrawDetailsTask(getActivity());
                                    detailsTask.setPackageName(mAppDownload.getPackage_name());
                                    detailsTask.execute();
                                } else {
                                    cancelDialogProgressDownload();
                                    ContextUtil.toast(mContext, R.string.error_downloads_directory_not_writable);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                cancelDialogProgressDownload();
                            }
                        }).start();
                    } else {
                        cancelDialogProgressDownload();
                    }

                }
            });
        }

    }
    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds a PurchaseTask for the found app. On success it queues the APK and any OBB files. On
     * a link error it falls back to the server link, just as a failed details lookup does.
     */
    public PurchaseTask getPurchaseTask(final App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(mContext);
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData deliveryData) {
                String purchaseLink = deliveryData.getDownloadUrl();
                // Each OBB link carries its target file name after an '@'. For URL U, version code
                // 42 and package a.b, a main file gives U + '@main.42.a.b.obb'.
                String obbMainLink= "", obbPatchLink="";
                if (deliveryData.getAdditionalFileList() != null && deliveryData.getAdditionalFileList().size() > 0) {
                    for (int i = 0; i < deliveryData.getAdditionalFileList().size(); i++) {
                        // File type 0 is treated as main and 1 as patch. A later entry of the same
                        // type overwrites an earlier one, and other types are ignored.
                        if (deliveryData.getAdditionalFile(i).getFileType() == 0) {
                            obbMainLink = deliveryData.getAdditionalFile(i).getDownloadUrl()+"@main." +deliveryData.getAdditionalFile(i).getVersionCode()+"."+app.getPackageName()+".obb";
                        }
                        if (deliveryData.getAdditionalFile(i).getFileType() == 1) {
                            obbPatchLink = deliveryData.getAdditionalFile(i).getDownloadUrl()+"@patch." +deliveryData.getAdditionalFile(i).getVersionCode()+"."+app.getPackageName()+".obb";
                        }
                    }
                }

                Log.e("results", TAG + " purchase fuck = " + purchaseLink);
                if (!TextUtils.isEmpty(purchaseLink)) {
                    // The APK name here uses versionName, while the server path uses the numeric
                    // versionCode.
                    startDownload(purchaseLink, app.getDisplayName(), app.getVersionName(), app.getPackageName(), YalpStoreApplication.getAppvn().getImage_cover());
                }
                if (!TextUtils.isEmpty(obbMainLink)) {
                    // Cuts from 'main' up to the last dot, dropping '.obb', so the example above
                    // yields 'main.42.a.b' as the file name. The full string, suffix included, is
                    // still passed as the URL.
                    String realnameOBB = obbMainLink.substring(obbMainLink.indexOf("main"), obbMainLink.lastIndexOf("."));
                    startDownloadObb(obbMainLink, app.getDisplayName(), app.getPackageName(), realnameOBB, "main");
                }
                if (!TextUtils.isEmpty(obbPatchLink)) {
                    String realnameOBB = obbPatchLink.substring(obbPatchLink.indexOf("patch"), obbPatchLink.lastIndexOf("."));
                    startDownloadObb(obbPatchLink, app.getDisplayName(), app.getPackageName(), realnameOBB, "patch");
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
     * Returns true only when the YalpStore path exists, is a directory and is writable. The mkdirs
     * result is ignored because the checks after it decide the outcome.
     */
    private boolean prepareDownloadsDir() {
        File downloadDir = Paths.getYalpPath(mContext);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return (downloadDir.exists() && downloadDir.isDirectory() && downloadDir.canWrite());
    }

    /**
     * Starts DownloadService; both fallback paths call this just before getLinkDownloadAppvn.
     */
    private void startDownloadService() {
        Intent downloadService = new Intent();
        downloadService.setClass(mContext, DownloadService.class);
        mContext.startService(downloadService);
    }

    /**
     * Fallback that asks the AppvnApi server for the newest links of mAppDownload's package. Its
     * fields are copied into locals before the request, so the reply uses the app chosen at call
     * time even if a later tap changes mAppDownload. With no access token, nothing is requested. A
     * true status must come with data.apk; data.obb is queued as main only if it contains 'main',
     * data.obb1 as patch only if it contains 'patch', and the APK is queued last. A failed request
     * shows a link-unavailable toast.
     */
    public void getLinkDownloadAppvn() {
        int versionCode = mAppDownload.getVersionCode();
        String packageNameGp = mAppDownload.getPackage_name();
        String titleApp = mAppDownload.getTitle();
        String imageCover=mAppDownload.getImage_cover();
        String accessToken = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(accessToken)) {
            requestGetLinkDownload = AppvnApi.getLinkDownloadNewest(accessToken, packageNameGp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    Log.e("getlinkdownload", "getlinkdownload = " + jsonElement);
                    // A false status ends here with no download and no message.
                    boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                    if (status) {
                        String purchaseLink = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                        JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                        if (jsonObject.has("obb")) {
                            String obbLink = jsonObject.get("obb").getAsString();
                            if (!TextUtils.isEmpty(obbLink)) {
                                if (obbLink.contains("main")) {
                                    // For a link ending in 'main.42.a.b.obb' this yields
                                    // 'main.42.a.b'.
                                    String realnameOBB = obbLink.substring(obbLink.indexOf("main"), obbLink.lastIndexOf("."));
                                    startDownloadObb(obbLink, titleApp, packageNameGp, realnameOBB, "main");
                                }
                            }
                        }
                        if (jsonObject.has("obb1")) {
                            String obbLink = jsonObject.get("obb1").getAsString();
                            if (!TextUtils.isEmpty(obbLink)) {
                                if (obbLink.contains("patch")) {
                                    String realnameOBB = obbLink.substring(obbLink.indexOf("patch"), obbLink.lastIndexOf("."));
                                    startDownloadObb(obbLink, titleApp, packageNameGp, realnameOBB, "patch");
                                }
                            }
                        }
                        // versionCode becomes the file-name suffix; for example, package a.b at
                        // version 42 gives 'a.b-42'.
                        startDownload(purchaseLink, titleApp, versionCode + "", packageNameGp,imageCover);
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    ContextUtil.toast(mContext, R.string.link_not_available);
                }
            });
        }
    }

    /**
     * Queues one APK download once storage permission is granted, then opens DownloadActivity; a
     * denial does nothing. The request title is the app name, and the cover string, when present,
     * goes in the description. The target folder is Download under external storage, created if
     * missing, and the file is named packageName-versionCode.
     */
    public void startDownload(final String url, final String name, final String versionCode, final String packageName,final String imageCover) {


        AndPermission.with(getActivity()).requestCode(100).permission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(name);
                if (!TextUtils.isEmpty(imageCover)){
                    request.setDescription(imageCover);
                }
                File dir = new File(Environment.getExternalStorageDirectory() + "/Download");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                request.setDestinationInExternalPublicDir(dir.getAbsolutePath(), packageName + "-" + versionCode);
                mDownloadManager.enqueue(request);
                Intent intentActivity = new Intent();
                intentActivity.setClass(mContext, DownloadActivity.class);
                startActivity(intentActivity);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        }).start();


    }

    /**
     * Queues one OBB file under Android/obb/<packageName> on external storage, named by realname
     * (for example 'main.42.a.b') and titled like 'Name - data - main'. Unlike startDownload, it
     * does not open DownloadActivity; a permission denial does nothing.
     */
    public void startDownloadObb(final String url, final String name, final String packageName, final String realname, final String type) {
        AndPermission.with(getActivity()).requestCode(100).permission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(name + " - data - "+type);
                File dir = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                request.setDestinationInExternalPublicDir(dir.getAbsolutePath(), realname);
                request.setDescription(name);
                mDownloadManager.enqueue(request);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        }).start();


    }

    /**
     * Loads one collection page with offset start and 30 items, passing 3 and an empty string
     * through unchanged. A reply goes to parseListData, which also stops the refresh spinner; a
     * failure stops the spinner here.
     */
    private void getData() {
        Observable<JsonElement> request = AppvnApi.getCollcetions(String.valueOf(start), String.valueOf(30), 3,"");
        if (request != null) {
            requestTopApp = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    parseListData(jsonElement);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }
    private Disposable requestBannerCollection;
    /**
     * Loads up to three home banners (offset 0, count 3, page PAGE_HOME) and appends them to
     * banners, which each caller clears beforehand.
     */
    private void getBannerCollection(){
        requestBannerCollection= AppvnApi.getBannerCollections(String.valueOf(0),String.valueOf(3), Constants.PAGE_HOME).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                try{
                    JsonElement jsonElementData=jsonElement.getAsJsonObject().get("data");
                    if (jsonElementData != null){
                        JsonArray jsonArray = jsonElementData.getAsJsonArray();
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement bannerElement = jsonArray.get(i);
                                // Each banner needs all five keys. A missing key makes get return
                                // null, and the resulting NullPointerException is caught below;
                                // the loop ends with the earlier banners added but the adapter not
                                // notified.
                                String linkDonwLoad = bannerElement.getAsJsonObject().get("link_download_app").getAsString();
                                String title = bannerElement.getAsJsonObject().get("title").getAsString();
                                int idAds = bannerElement.getAsJsonObject().get("id_ads").getAsInt();
                                String coverBanner = bannerElement.getAsJsonObject().get("cover_banner").getAsString();
                                String type_ads = bannerElement.getAsJsonObject().get("type").getAsString();
                                Banner banner = new Banner();
                                banner.setType(type_ads);
                                banner.setTitle(title);
                                banner.setLink_download_app(linkDonwLoad);
                                banner.setId_ads(idAds);
                                banner.setCover_banner(coverBanner);
                                banners.add(banner);

                            }
                            if (bannerAppAdapter!=null){
                                bannerAppAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch (NullPointerException e){

                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Backing lists and views for the trending and new rows, declared here and assigned in
     * initView and loadData.
     */
    private ArrayList<Appvn> trendings;
    private ArrayList<Appvn> news;
    private RecyclerView rcListHorizon,rcNew;
    private CollectionAdapter collectionAdapter,newAdapter;
    private View vHeader,vHeaderNew;
    private TextView tvNameCollection,tvNew;
    private TextView tvMore, tvMoreNewApp;
    /**
     * Parses one reply for a horizontal row: type 1 appends to trendings, type 0 to news, and any
     * other type parses items but stores none. The 'data' field must be a JSON array even when
     * status is false, since it is read before the status check. author_slug and app_view are
     * optional, and a null app_view or size becomes 0 or an empty string. Items only append;
     * clearing happens in loadData.
     */
    private void parseListDataTrending(JsonElement jsonElement, int type){
        JsonObject data = jsonElement.getAsJsonObject();
        boolean status = data.get("status").getAsBoolean();
        JsonArray jsonArray = data.get("data").getAsJsonArray();
        if (status && jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                long appId = jsonObject.get("app_id").getAsLong();
                int categoryId = jsonObject.get("category_id").getAsInt();
                String packageName = jsonObject.get("package_name").getAsString();
                String appSlug = jsonObject.get("app_slug").getAsString();
                String title = jsonObject.get("title").getAsString();
                String imageCover = jsonObject.get("image_cover").getAsString();
                String authorName = jsonObject.get("author_name").getAsString();
                String authorSlug = "";
                if (jsonObject.has("author_slug")) {
                    authorSlug = jsonObject.get("author_slug").getAsString();
                }
                int appview = 0;
                if (jsonObject.has("app_view") && !jsonObject.get("app_view").isJsonNull()) {
                    appview = jsonObject.get("app_view").getAsInt();
                }
                String size = "";
                if (!jsonObject.get("size").isJsonNull()) {
                    size = jsonObject.get("size").getAsString();
                }
                String versionName = jsonObject.get("version_name").getAsString();
                // The builder receives null and model style 1 as given, and each row item is built
                // this same way whatever the type.
                Appvn appvn = new Appvn.Builder(null).setApp_id(appId).setApp_slug(appSlug).setPackage_name(packageName).setTitle(title).setImage_cover(imageCover).setAuthor_name(authorName).setAuthor_slug(authorSlug).setCategory_id(categoryId).setApkSize(size).setAppview(appview).setVersionName(versionName).setModelStyle(1).build();
                if (type==1) {
                    trendings.add(appvn);
                }else if (type==0) {
                    news.add(appvn);
                }
            }
            // The adapter is notified only when status was true and at least one item arrived.
            if (type==1) {
                collectionAdapter.notifyDataSetChanged();
            }else if (type==0) {
                newAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Parses a collection page into appvns. Unlike parseListDataTrending, size and author_slug may
     * be absent or null here. With a false status or an empty array the lists stay as they were,
     * but the refresh spinner still stops.
     */
    private void parseListData(JsonElement jsonElement) {
        JsonObject data = jsonElement.getAsJsonObject();
        boolean status = data.get("status").getAsBoolean();
        JsonArray jsonArray = data.get("data").getAsJsonArray();
        if (status && jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                long appId = jsonObject.get("app_id").getAsLong();
                int categoryId = jsonObject.get("category_id").getAsInt();
                String packageName = jsonObject.get("package_name").getAsString();
                String appSlug = jsonObject.get("app_slug").getAsString();
                String title = jsonObject.get("title").getAsString();
                String imageCover = jsonObject.get("image_cover").getAsString();
                String authorName = jsonObject.get("author_name").getAsString();
                String authorSlug = "";
                if (jsonObject.has("author_slug") && !jsonObject.get("author_slug").isJsonNull()) {
                    authorSlug = jsonObject.get("author_slug").getAsString();
                }
                int appview = 0;
                if (jsonObject.has("app_view") && !jsonObject.get("app_view").isJsonNull()) {
                    appview = jsonObject.get("app_view").getAsInt();
                }
                String size = "";
                if (jsonObject.has("size") && !jsonObject.get("size").isJsonNull()) {
                    size = jsonObject.get("size").getAsString();
                }
                String versionName = jsonObject.get("version_name").getAsString();
                Appvn appvn = new Appvn.Builder(null).setApp_id(appId).setApp_slug(appSlug).setPackage_name(packageName).setTitle(title).setImage_cover(imageCover).setAuthor_name(authorName).setAuthor_slug(authorSlug).setCategory_id(categoryId).setApkSize(size).setAppview(appview).setVersionName(versionName).setModelStyle(1).build();
                appvns.add(appvn);

            }
            // The first three parsed items move to the top-three grid and are removed from the
            // main list, so the two adapters never show the same entry. A page of fewer than
            // three items moves them all.
            appvnstopThree.clear();
            appvnstopThree.addAll(appvns.subList(0, Math.min(3, appvns.size())));
            appvns.removeAll(appvnstopThree);
            topThreeAppvnAdapter.notifyDataSetChanged();
            topAppvnAdapter.notifyDataSetChanged();
            // start becomes the main list's size after the move. A full page of 30 puts 3 in the
            // grid and leaves 27, so start is 27.
            start = appvns.size();
        }
        // The refresh spinner stops after any page, empty or not; getData's error handler stops
        // it on a failure.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private TinDB tinDB;
    private boolean isAvailable = false;
    /**
     * Disposes each stored request. A handle stays null until its request starts, for example
     * requestGetLinkDownload before any fallback download, hence the null checks.
     */
    @Override
    public void destroyData() {
        if (requestTopApp != null) {
            requestTopApp.dispose();
        }
         if (requestTrending != null){
             requestTrending.dispose();
         }
        if (requestNew != null){
            requestNew.dispose();
        }

        if (requestGetLinkDownload != null) {
            requestGetLinkDownload.dispose();
        }

         if (requestBannerCollection != null) {
            requestBannerCollection.dispose();
        }

    }

    /**
     * Layout resource for this fragment; initView looks its views up by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

}
