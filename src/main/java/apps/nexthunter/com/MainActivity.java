/*
 * Runs the store's main screen. A bottom tab bar swaps fragments in one container, and a search
 * box filters a suggestion list kept in a local database. It also shows banner and exit-dialog
 * ads, plus dialogs driven by settings stored in TinDB, such as the update and uninstall prompts.
 * It also runs the download pipeline: a details task fetches an app, a purchase task asks Google
 * Play for delivery URLs, and on failure the code falls back to a link from AppvnApi, queueing APK
 * and OBB files in the DownloadManager. Login state lives in TinDB keys shared by the wallet
 * polling, Account Kit and Google account flows, while activeFragment is the shared pointer that
 * tab switches, back presses and refresh calls all read.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.adapter.SearchFilterAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.database.DatabaseHelper;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.fragment.AdsCenterFragment;
import apps.nexthunter.com.fragment.AppFragment;
import apps.nexthunter.com.fragment.CollectionsFragment;
import apps.nexthunter.com.fragment.FragmentMyApp;
import apps.nexthunter.com.fragment.GameFragment;
import apps.nexthunter.com.fragment.HomeFragment;
import apps.nexthunter.com.fragment.MoreFragment;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.network.GpPermission;
import apps.nexthunter.com.service.ManagerService;
import apps.nexthunter.com.task.DownloadSuggessRunner;
import apps.nexthunter.com.task.appvn.DownloadTask;
import apps.nexthunter.com.task.playstore.CloneableTask;
import apps.nexthunter.com.task.playstore.DetailsTask;
import apps.nexthunter.com.task.playstore.LoginTask;
import apps.nexthunter.com.task.playstore.PurchaseTask;
import apps.nexthunter.com.util.AnalyticsUlti;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;
import apps.nexthunter.com.widget.EditTextKeyBoard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends YalpStoreActivity implements Handler.Callback {
    private View vHome, vTopchart, vInstalled, vMore, vCollection, vLogin, vDownload;
    private ImageView imgHome, imgTopchart, imgMore, imgInstalled, imgCollection, imgLogin;
    private TextView tvHome, tvTopchart, tvMore, tvInstalled, tvCollections;
    private LinearLayout bannerContainer;
    /**
     * activeFragment is the fragment currently shown in the container. attachFragment sets it, and
     * back handling, login refresh and cancelProgressDownload all branch on its type. fragmentHome
     * only holds the first home instance created in onCreate.
     */
    private Fragment activeFragment,fragmentHome;
    private FragmentManager manager;
    private AdsCenterFragment adsCenterFragment;
    //List suggest
    private ListView lvSuggest;
    private EditTextKeyBoard editTextKeyBoard;
    private ArrayList<String> titles;
    /**
     * Suggestion records read from DatabaseHelper; handleMessage replaces the whole list once the
     * expected number of suggestion downloads has reported back.
     */
    private ArrayList<Appvn> searchData;
    private SearchFilterAdapter searchFilterAdapter;
    //Download
    private Appvn mAppDownload;
    private DownloadManager mDownloadManager;
    private RequestManager requestManager;
    private DatabaseHelper databaseHelper;

    /**
     * Kept so onDestroy can dispose the pending link, suggestion and access-token requests, so
     * their callbacks do not run after the activity is gone.
     */
    private Disposable requestGetLinkDownload,requestDataSearchSuggest,requestGetAccessToken;
    private TinDB tinDB;
    /**
     * Runs the DownloadSuggessRunner jobs queued by getDataSearchSugest; created once in onCreate.
     */
    private ThreadPoolExecutor executorSuggest;
    private String gp_start;
    /**
     * Number of completion messages received in handleMessage, compared with mCountLink to decide
     * when to reload suggestions; it is never reset.
     */
    private int count;

    /**
     * Held so onDestroy can dismiss the battery dialog if it is still on screen.
     */
    private AlertDialog dialogBattery;
    private String TAG="MainActivity";

    /**
     * Shared click handler for three popup entries: the congtruyen id reads the store_book_* keys,
     * the manga id reads the store_manga_* keys, and any other view reads the store_film_* keys.
     * The package, link, description and title then go to onClickPackage, which either opens the
     * installed package or offers its link.
     */
    private View.OnClickListener onClickItemPopup=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String pkName;
            String url;
            String title;
            String description;
            if(view.getId()==R.id.congtruyen){
                pkName=tinDB.getString("store_book_package");
                url=tinDB.getString("store_book_link");
                title=tinDB.getString("store_book_title");
                description=tinDB.getString("store_book_description");
            }
            else if(view.getId()==R.id.manga){
                pkName=tinDB.getString("store_manga_package");
                url=tinDB.getString("store_manga_link");
                title=tinDB.getString("store_manga_title");
                description=tinDB.getString("store_manga_description");
            }
            else {
                pkName=tinDB.getString("store_film_package");
                url=tinDB.getString("store_film_link");
                title=tinDB.getString("store_film_title");
                description=tinDB.getString("store_film_description");
            }
            onClickPackage(pkName,url,description,title);
        }
    };



    /**
     * Launches the external wallet through a custom intent action, adding the phone number only
     * when it is non-empty, plus this app's package name. On success it clears
     * WALLET_TOKEN_RECEIVER first, so the poller in handleLogin can only see a token written after
     * this launch, then starts ManagerService and the poller. If startActivity throws, for example
     * because no app handles the action, neither the service nor the poll is started.
     */
    public void openWalletByApplication(String phoneNumber) {
        Intent intent = new Intent("com.appota.wallet.LOGINCENTER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if(!TextUtils.isEmpty(phoneNumber)){
            intent.putExtra("phoneNumber", phoneNumber);
        }
        intent.putExtra("clientId", "YOUR_CLIENT_ID");
        intent.putExtra("pkgname", getPackageName());
        try {
            MainActivity.this.startActivity(intent);
            //Start service
            tinDB.putString(Constants.WALLET_TOKEN_RECEIVER,"");
            startListeningForWalletAccessToken();
            handleLogin();


        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Starts ManagerService with the action "listener"; handleLogin then watches
     * WALLET_TOKEN_RECEIVER for a token written outside this activity.
     */
    private void startListeningForWalletAccessToken() {
        Intent listenTokenIntent = new Intent(getApplicationContext(), ManagerService.class);
        listenTokenIntent.setAction("listener");
        startService(listenTokenIntent);
    }


    /**
     * Polls WALLET_TOKEN_RECEIVER once per second on the main thread. When a token appears it is
     * cleared at once, so the next tick cannot submit it twice, and it is exchanged through
     * getUserInfoFromWalletToken with type 1; the runnable then stops rescheduling itself. While
     * the key stays empty the runnable reposts itself every 1000 ms with no cap on attempts.
     */
    private void handleLogin() {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                String accessToken = tinDB.getStringDefaultValue(Constants.WALLET_TOKEN_RECEIVER,"");
                if (!TextUtils.isEmpty(accessToken)) {
                    tinDB.putString(Constants.WALLET_TOKEN_RECEIVER,"");
                   getUserInfoFromWalletToken(accessToken,1,"");
                    handler.removeCallbacks(this);

                }
                else {
                    handler.postDelayed(this, 1000);
                }

            }

        };

        handler.postDelayed(runnable, 1000);

    }
    /**
     * Reports logged in when REQUEST_TOKEN, the token saved after the Account Kit login, is
     * non-empty; APPVN_ACCESS_TOKEN is not consulted here.
     */
    public boolean isLogin(){
        return !TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.REQUEST_TOKEN,""));
    }
    public String getAccessToken(){
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN,"");
    }

    /**
     * Only redraws the login icon from the stored APPVN access token: red when one is present,
     * black when it is empty. Nothing is removed from TinDB here.
     */
    public void logout(){
        if(!TextUtils.isEmpty(getAccessToken())){
            imgLogin.setImageResource(R.drawable.ic_account_circle_red_600_24dp);
        }
        else {
            imgLogin.setImageResource(R.drawable.ic_account_circle_black_24dp);
        }
    }
    /**
     * Opens the app or game list by tag; any other tag is ignored, and the bottom-bar highlight is
     * left unchanged.
     */
    public void changeFragment (String tag){
        BaseFragment fragment=null;
        if(tag.equals("app")){
            fragment=AppFragment.newInstance();

        }
        else if(tag.equals("game")){
            fragment=GameFragment.newInstance();
        }
        if(fragment!=null){
            attachFragment(fragment,tag);
        }
    }

    /**
     * Each return to this screen logs the screen view, reloads MoreFragment data if that tab is
     * visible, and redraws the login icon, so a login finished in another activity shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUlti.sendScreen(this,"Main");


        if(activeFragment !=null&&activeFragment instanceof MoreFragment){
            ((MoreFragment)activeFragment).initData();
        }
        logout();
    }

    /**
     * An empty package name is treated like a missing app, so the install dialog with the link
     * appears; otherwise the installed app is launched directly.
     */
    private void onClickPackage(String pkName,String url,String message,String title){
        if(TextUtils.isEmpty(pkName)||!Util.isInstall(pkName,getApplicationContext())){
            showDialogInstallPkn(message,title,url);
        }
        else {
            Util.openAppPackageName(pkName,getApplicationContext());
        }
    }

    /**
     * Reads an uninstall request from TinDB: an enable flag, a force flag, a message and a
     * comma-separated package list. The list must contain a comma, so "a,b" is handled while a
     * single "a" is skipped. The dialog appears only if at least one listed package is still
     * installed.
     */
    private void showDialogUninstallApp(){
        boolean enable=tinDB.getBoolean("uninstall_package_enable");
        boolean force=tinDB.getBoolean("uninstall_package_force");
        String title=tinDB.getString("uninstall_package_title");
        String packages=tinDB.getString("uninstall_package_pkn");
        if(enable&& !TextUtils.isEmpty(packages)&&packages.contains(",")){
            String[]packagesArr=packages.split(",");
            boolean isInstall=false;
            for(String pkn:packagesArr){
                if(Util.isInstall(pkn,this)){
                    isInstall=true;
                }
            }
            if(isInstall){
                AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Warning");
                builder.setMessage(title);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Yes first calls cancel(), which also fires the cancel listener below;
                        // with force set, that listener finishes the activity right after the
                        // uninstall requests are started.
                        unInstallPackage(packagesArr);

                    }
                });
                // With force set there is no No button, so the only choices are Yes or dismissing
                // with back or an outside touch.
                if(!force){
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                }

                // Any cancel, including back or an outside touch, finishes the activity when force
                // is set; otherwise the dialog simply closes.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(force){
                            dialog.cancel();
                            finish();
                        }
                        else {
                            dialog.cancel();
                        }
                    }
                });
                AlertDialog alertDialog=builder.create();
                if(!alertDialog.isShowing()){
                    alertDialog.show();
                }
            }


        }

    }

    /**
     * Asks the system to uninstall each listed package that is non-empty and still installed,
     * skipping blank or already removed entries; a null or empty array does nothing.
     */
    private void unInstallPackage(String[]packagesArr){
        if(packagesArr!=null&&packagesArr.length>0){
            for(String pkn:packagesArr){
                if(!TextUtils.isEmpty(pkn)&& Util.isInstall(pkn,this)){
                    Util.uninstallAPK(this,pkn);
                }
            }
        }
    }
    /**
     * Builds the exit confirmation with a native ad inside it. The dialog is shown straight away
     * while the ad loads in parallel; when it arrives, the headline, body and call-to-action are
     * filled and the optional icon, price, store, rating and advertiser views are shown or hidden.
     * Hiding uses INVISIBLE rather than GONE, so their space is kept and the layout does not
     * shift. If loading fails, the dialog keeps its empty ad view. Yes finishes the activity; No
     * only closes the dialog.
     */
    private void showDialogExit(String message) {
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.native_ads_layout,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(message);
        builder.setView(view);
        builder.setCancelable(true);
        final UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        TextView tvYes=view.findViewById(R.id.tvYes);
        TextView tvNo=view.findViewById(R.id.tvNo);

        AdLoader.Builder adLoaderBuilder=new AdLoader.Builder(getApplicationContext(), Constants.AM_NATIVE);
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                NativeAd.Image icon = unifiedNativeAd.getIcon();
                if (icon == null) {
                    adView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }
                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }
                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // The ad is attached to its view only after every asset view is filled; the ads
                // SDK uses this binding to track impressions and clicks.
                adView.setNativeAd(unifiedNativeAd);

            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build());
        AdLoader adLoader=adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        AlertDialog alertDialog=builder.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
        // The buttons are wired after show() but refer to the created dialog: tvYes closes it and
        // finishes the activity, and tvNo only closes it.
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                MainActivity.this.finish();


            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

    }
    /**
     * Generic install prompt: Yes opens url through Util.openLink, and No just cancels.
     */
    private void showDialogInstallPkn(String message, String title, final String url){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.openLink(url,MainActivity.this);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog=builder.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }


    }


    /**
     * On the home tab, back first hides the suggestion list if it is open, and otherwise asks
     * whether to exit. On any other tab it returns to home; because the "home" tag already exists,
     * attachFragment shows the existing instance and the new HomeFragment created here is never
     * added.
     */
    @Override
    public void onBackPressed() {
        if(activeFragment instanceof HomeFragment){
            if(lvSuggest.getVisibility()==View.VISIBLE){
                lvSuggest.setVisibility(View.GONE);
            }
            else{
                showDialogExit(getResources().getString(R.string.content_exit_app));
            }

        }
        else{
            setClickTab();
            attachFragment(HomeFragment.newInstance(),"home");
            imgHome.setActivated(true);
            tvHome.setTextColor(getResources().getColor(R.color.bottom_color_active));

        }
    }
    /**
     * Called when the ads-center overlay is done. It removes the overlay with
     * commitAllowingStateLoss, so the call does not throw if state was already saved, then runs
     * the update check and the uninstall prompt.
     */
    public void closeAds(){
        manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.remove(adsCenterFragment);
        transaction.commitAllowingStateLoss();
        checkUpdate();
        showDialogUninstallApp();
    }

    /**
     * Shows an update prompt built from TinDB strings. Update asks for storage permission (request
     * code 100), then downloads update_url with a DownloadTask that shows progress, on the shared
     * AsyncTask pool. When is_update_force is true, there is no No button, an outside touch does
     * not cancel, and cancelling with back finishes the activity.
     */
    private void showDialogUpdate() {
        String description = tinDB.getString("update_message");
        String title = tinDB.getString("update_title");
        final String update_url = tinDB.getString("update_url");
        tinDB.getString("update_version");
        final boolean update_force = tinDB.getBoolean("is_update_force");
        AlertDialog.Builder build = new AlertDialog.Builder(MainActivity.this);
        build.setTitle(title);
        build.setMessage(description);
        build.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AndPermission.with(MainActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        DownloadTask downloadTask = new DownloadTask(MainActivity.this);
                        downloadTask.isShowProgress(true);
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, update_url);

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                        .start();


            }
        });
        if (!update_force) {
            build.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

        }
        AlertDialog alertDialog=build.create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(update_force){
                    dialogInterface.dismiss();
                    finish();
                }

            }
        });
        if (update_force) {
               alertDialog.setCanceledOnTouchOutside(false);
        }

        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    /**
     * update_build must be numeric when present, because Integer.parseInt throws otherwise. The
     * dialog appears only for a value greater than 112: "113" shows it, "112" does not, and an
     * empty value skips the check.
     */
    private void checkUpdate() {
        String vercode = tinDB.getString("update_build");
        if (!TextUtils.isEmpty(vercode) && Integer.parseInt(vercode) > 112) {
            showDialogUpdate();
        }

    }

    /**
     * Shows the fragment for a tag. For a new tag it hides the current fragment, adds the given
     * one to the container, pushes the transaction on the back stack and makes it active. For a
     * known tag the existing fragment is reused and the passed instance is dropped: the loop hides
     * the fragments it meets other than the tagged one and "drawer", and commits when it reaches
     * the tagged one, which is shown and becomes active.
     */
    public void attachFragment (Fragment fragment ,String tag){
        manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        if(manager.findFragmentByTag(tag)==null){
            if(activeFragment !=null){
                transaction.hide(activeFragment);
            }
            transaction.add(R.id.container_fragment,fragment,tag);
            transaction.addToBackStack(tag);
            activeFragment =fragment;
            transaction.commit();
        }
        else {
            for(int i=0;i<manager.getFragments().size();i++)
            {
                Fragment existingFragment=manager.getFragments().get(i);
                // Fragments are compared by identity with those returned by findFragmentByTag, so
                // the "drawer" fragment is never hidden by this loop.
                if(existingFragment!=null&&existingFragment!= manager.findFragmentByTag("drawer")){

                    if(existingFragment!=manager.findFragmentByTag(tag)){
                        transaction.hide(existingFragment);
                    }
                    else {
                        activeFragment =manager.findFragmentByTag(tag);
                        // Switching back to an existing MoreFragment reloads its data, because
                        // reusing the instance skips any fresh setup.
                        if(activeFragment !=null&&activeFragment instanceof MoreFragment){
                            ((MoreFragment)activeFragment).initData();
                        }
                        transaction.show(manager.findFragmentByTag(tag));
                        transaction.commit();

                    }

                }
            }
        }
    }

    /**
     * Handles the launch intent's extras. A type of "detail" with a package name opens
     * DetailActivity, and "link" or "open_gp" shows a confirmation that opens url or the Google
     * Play page for package_name. Any other non-empty type is treated as a direct download of url
     * after storage permission is granted. Without a type, nothing happens.
     */
    private void getDataIntent(){
        if(getIntent()!=null){
            String title=getIntent().getStringExtra("title");
            String content=getIntent().getStringExtra("content");
            String link=getIntent().getStringExtra("url");
            String type=getIntent().getStringExtra("type");
            String pkn=getIntent().getStringExtra("package_name");

            if(!TextUtils.isEmpty(type)){
                if(type.equals("detail")){
                    if(!TextUtils.isEmpty(pkn)){
                        Intent intent=new Intent(getApplicationContext(),DetailActivity.class);
                        intent.putExtra("package_name",pkn);
                        startActivity(intent);
                    }

                }
                else if(type.equals("link")||type.equals("open_gp")){
                    showAlertDialogPush(title,content,link,type,pkn);

                }

                else {
                    requestPermissionDownload(link);
                }
            }

        }

    }

    /**
     * Yes branches on type: "link" opens the link, "open_gp" opens pkn on Google Play, and any
     * other type makes Yes do nothing beyond closing the dialog.
     */
    private void showAlertDialogPush(String title,String content,final String link,final String type,final String pkn){
        AlertDialog.Builder build = new AlertDialog.Builder(MainActivity.this);
        build.setTitle(title);
        build.setMessage(content);
        build.setCancelable(true);
        build.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(type.equals("link")){
                    Util.openLink(link, MainActivity.this);
                }
                else if(type.equals("open_gp")){
                    Util.openAppGp(pkn,MainActivity.this);
                }


            }
        });
        build.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog=build.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    /**
     * Exchanges a login token for an Appvn session. Type 1 is the wallet token from handleLogin
     * and goes to getAccessToken; any other type, used after Account Kit with the phone number,
     * goes to getAccessTokenF. The request runs on the io scheduler and its result is handled on
     * the main thread, because the parsers update views and show toasts. Errors reach an empty
     * consumer, leaving stored tokens and the UI unchanged.
     */
    private void getUserInfoFromWalletToken (String token, final int type, final String phoneNumber){
        Observable<JsonElement>result=null;
        if(type==1){
            result=AppvnApi.getAccessToken(token);
        }
        else {
            result=AppvnApi.getAccessTokenF(token,phoneNumber);
        }

       requestGetAccessToken= result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                if(type==1){
                    getUserInfoSuccess(jsonElement);
                }
                else {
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
     * Parses the Account Kit exchange response: when status is true, data.display_name and
     * data.access_token are stored as user_name and APPVN_ACCESS_TOKEN, and the More tab and login
     * icon are refreshed. A missing field throws inside the subscriber and ends in the empty error
     * consumer.
     */
    private void getUserInfoSuccessFace(JsonElement jsonElement){
        JsonObject jsonObject=jsonElement.getAsJsonObject();
        boolean success=jsonObject.get("status").getAsBoolean();
        if(success){
            Toast.makeText(getApplicationContext(),R.string.login_success,Toast.LENGTH_SHORT).show();
            JsonObject data=jsonObject.get("data").getAsJsonObject();
            String name=data.get("display_name").getAsString();
            String access_token=data.get("access_token").getAsString();
            tinDB.putString(Constants.APPVN_ACCESS_TOKEN,access_token);
            tinDB.putString("user_name",name);
            if(activeFragment !=null&&activeFragment instanceof MoreFragment){
                ((MoreFragment)activeFragment).initData();
            }
            imgLogin.setImageResource(R.drawable.ic_account_circle_red_600_24dp);

        }
        else {
            Toast.makeText(getApplicationContext(),"Login failed!",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same flow as getUserInfoSuccessFace, for the wallet response, whose fields are named
     * fullname and user_access_token.
     */
    private void getUserInfoSuccess(JsonElement jsonElement){
       JsonObject jsonObject=jsonElement.getAsJsonObject();
       boolean success=jsonObject.get("status").getAsBoolean();
       if(success){
           Toast.makeText(getApplicationContext(),R.string.login_success,Toast.LENGTH_SHORT).show();
           JsonObject data=jsonObject.get("data").getAsJsonObject();
           String name=data.get("fullname").getAsString();
           String access_token=data.get("user_access_token").getAsString();
           tinDB.putString(Constants.APPVN_ACCESS_TOKEN,access_token);
           tinDB.putString("user_name",name);
           imgLogin.setImageResource(R.drawable.ic_account_circle_red_600_24dp);
           if(activeFragment !=null&&activeFragment instanceof MoreFragment){
               ((MoreFragment)activeFragment).initData();
           }

       }
       else {
           Toast.makeText(getApplicationContext(),"Login failed!",Toast.LENGTH_SHORT).show();
       }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * On API 23 and above, if this package is still subject to battery optimization, offers to
     * open the system battery-optimization list; below API 23 nothing is shown. The dialog is
     * stored in dialogBattery so onDestroy can dismiss it.
     */
    private void showDialogOptimizeBattery(){
        PowerManager pm=(PowerManager) getSystemService(POWER_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&pm!=null){
            if(!pm.isIgnoringBatteryOptimizations(getPackageName())){
                Log.e("optimize","optimize = "+!pm.isIgnoringBatteryOptimizations(getPackageName()));
                AlertDialog.Builder build=new AlertDialog.Builder(MainActivity.this);
                build.setMessage(R.string.content_optimize);
                build.setCancelable(true);
                build.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent=new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                        MainActivity.this.startActivity(intent);
                    }
                });
                build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBattery=build.create();
                if(!dialogBattery.isShowing()){
                    dialogBattery.show();
                }

            }
        }
    }

    /**
     * The order of steps matters: tinDB must exist before checkUpdate, getDataIntent and the
     * permission callback read it, and the views must be found before attachFragment, the
     * listeners and loadBanner use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewNoWrapper(R.layout.activity_main);
        tinDB=new TinDB(this.getApplicationContext());
        MobileAds.initialize(this);
        StartAppSDK.init(this,Constants.STAKEY, false);
        StartAppAd.disableSplash();




        if(executorSuggest==null){
            // Core size 3, maximum 5, 60-second keep-alive, with an unbounded LinkedBlockingQueue.
            // A ThreadPoolExecutor only grows past its core size when the queue is full, so at
            // most 3 suggestion downloads run at once and the rest wait in line.
            executorSuggest=new ThreadPoolExecutor(3,5,60, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
        }



        requestManager= Glide.with(this);

        databaseHelper=new DatabaseHelper(this.getApplicationContext());
        //Get contentResolver
        mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
        LoginTask loginTask = new LoginTask();
        loginTask.setContext(this);
        loginTask.executeOnExecutorIfPossible();
        invalidateOptionsMenu();

        if(titles==null){
            titles=new ArrayList<>();
        }

        // Asks for phone state, accounts and storage up front; the suggestion download starts only
        // from the success callback, and only when both storage permissions are held.
        requestPremission();



        //Init view

        vLogin=findViewById(R.id.vLogin);
        editTextKeyBoard=findViewById(R.id.edtSearch);
        imgLogin=findViewById(R.id.imgLogin);
        bannerContainer=findViewById(R.id.bannerContainer);
        vHome=findViewById(R.id.vTabHome);
        vTopchart=findViewById(R.id.vTopChart);
        vCollection=findViewById(R.id.vCollection);
        vInstalled=findViewById(R.id.vMyApp);
        vMore=findViewById(R.id.vMore);
        tvHome=findViewById(R.id.tvHome);
        tvCollections=findViewById(R.id.tvCollections);
        tvInstalled=findViewById(R.id.tvMyapp);
        tvMore=findViewById(R.id.tvMore);
        tvTopchart=findViewById(R.id.tvTopchart);
        imgHome=findViewById(R.id.imgHome);
        imgMore=findViewById(R.id.imgMore);
        imgCollection=findViewById(R.id.imgCollection);
        imgInstalled=findViewById(R.id.imgMyApp);
        vDownload=findViewById(R.id.vDownload);
        imgTopchart=findViewById(R.id.imgTopchart);
        lvSuggest=findViewById(R.id.lvSuggest);

        // Home is attached first under the tag "home", so later returns to home find it by tag and
        // reuse it instead of adding another.
        fragmentHome=HomeFragment.newInstance();
        attachFragment(fragmentHome,"home");
        imgHome.setActivated(true);
        tvHome.setTextColor(getResources().getColor(R.color.bottom_color_active));

        vHome.setOnClickListener(onClick);
        vMore.setOnClickListener(onClick);
        vTopchart.setOnClickListener(onClick);
        vInstalled.setOnClickListener(onClick);
        vCollection.setOnClickListener(onClick);
        vLogin.setOnClickListener(onClick);
        vDownload.setOnClickListener(onClick);



        // The adapter starts with whatever suggestions are already in the local database;
        // handleMessage swaps in a fresh list once new ones have been saved.
        searchData=databaseHelper.getAllRecord();
        searchFilterAdapter=new SearchFilterAdapter(getApplicationContext(),searchData,requestManager);
        lvSuggest.setAdapter(searchFilterAdapter);


        // Clearing the text when the keyboard hides also hides the suggestion list, because the
        // text watcher below hides it for empty text.
        editTextKeyBoard.addHideKeyboardListener(new EditTextKeyBoard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                editTextKeyBoard.setText("");

            }
        });

        editTextKeyBoard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text shows the list and filters the adapter with the typed text; empty
                // text hides the list again.
                if(!TextUtils.isEmpty(charSequence)){
                    if(lvSuggest.getVisibility()==View.GONE){
                        lvSuggest.setVisibility(View.VISIBLE);
                    }
                    searchFilterAdapter.getFilter().filter(charSequence);

                }
                else {
                    if(lvSuggest.getVisibility()==View.VISIBLE){
                        lvSuggest.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        checkUpdate();

        lvSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is checked against the filtered count before use. The text is then
                // cleared, which also hides the list, and the tapped app opens in DetailActivity
                // by its package name.
                if(searchFilterAdapter.getCount()>i){
                    if(lvSuggest.getVisibility()==View.VISIBLE){
                        lvSuggest.setVisibility(View.GONE);
                    }
                    editTextKeyBoard.setText("");
                    Appvn appvn=(Appvn)searchFilterAdapter.getItem(i);
                    Intent intent=new Intent(getApplicationContext(),DetailActivity.class);
                    intent.putExtra("package_name",appvn.getPackage_name());
                    startActivity(intent);
                }

            }
        });




        // Only the keyboard's search action is handled and consumed; every other action returns
        // false, so default handling still applies.
        editTextKeyBoard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    performSearch(editTextKeyBoard.getText().toString());
                    return true;

                }
                return false;
            }
        });
       // Launch extras are processed after the UI is ready. The ads-center overlay is added only
       // when both the type_ads and banner extras are present, and closeAds removes it later.
       getDataIntent();
       if(getIntent().hasExtra("type_ads")&&getIntent().hasExtra("banner")){
           addFragmenetAdsCenter();
       }
       showDialogOptimizeBattery();
        loadBanner();
    }

    /**
     * Fallback banner: replaces whatever bannerContainer holds, including the failed AdMob view,
     * with the StartApp banner layout.
     */
    private void loadBannerStartApp(){
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.banner_startapp,null);
        if(bannerContainer!=null){
            bannerContainer.removeAllViews();
            bannerContainer.addView(view);
        }
    }
    /**
     * Adds an AdMob banner to bannerContainer and loads it; if loading fails, the container is
     * emptied and filled with the StartApp banner instead. The other overrides only call super.
     */
    private void loadBanner(){
        AdView adView=new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AM_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadBannerStartApp();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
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
        });
        bannerContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens SearchAppvnActivity with the query under "keysearch"; an empty query shows a toast
     * instead.
     */
    private void performSearch(String keySearch){
        if(!TextUtils.isEmpty(keySearch)){
            Intent intent = new Intent(getApplicationContext(), SearchAppvnActivity.class);
            intent.putExtra("keysearch", keySearch);
            startActivity(intent);

        } else {
            Toast.makeText(getApplicationContext(), "Please input search query?", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets all five tabs to the inactive icon state and text colour; callers then mark one tab
     * active, so exactly one tab is highlighted after each switch.
     */
    private void setClickTab(){
        imgHome.setActivated(false);
        imgInstalled.setActivated(false);
        imgCollection.setActivated(false);
        imgMore.setActivated(false);
        imgTopchart.setActivated(false);

        tvCollections.setTextColor(getResources().getColor(R.color.bottom_color_unactive));
        tvHome.setTextColor(getResources().getColor(R.color.bottom_color_unactive));
        tvInstalled.setTextColor(getResources().getColor(R.color.bottom_color_unactive));
        tvMore.setTextColor(getResources().getColor(R.color.bottom_color_unactive));
        tvTopchart.setTextColor(getResources().getColor(R.color.bottom_color_unactive));

    }

    /**
     * A tab click resets the bar, highlights the chosen tab and attaches its fragment by tag. Home
     * is skipped when it is already active, so repeated taps do nothing. vTopChart shows
     * AppFragment, vLogin opens the login dialog, and vDownload opens DownloadActivity with
     * showads set to false.
     */
    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.vTabHome){
                if(!(activeFragment instanceof HomeFragment)){
                    setClickTab();
                    imgHome.setActivated(true);
                    tvHome.setTextColor(getResources().getColor(R.color.bottom_color_active));
                    attachFragment(HomeFragment.newInstance(),"home");

                }

            }
            else if(view.getId()==R.id.vTopChart){
                setClickTab();
                imgTopchart.setActivated(true);
                tvTopchart.setTextColor(getResources().getColor(R.color.bottom_color_active));
                attachFragment(AppFragment.newInstance(),"app");//app top chart

            }
            else if(view.getId()==R.id.vMyApp){
                setClickTab();
                imgInstalled.setActivated(true);
                tvInstalled.setTextColor(getResources().getColor(R.color.bottom_color_active));
                attachFragment(FragmentMyApp.newInstance(),"installed");//installed

            }
            else if(view.getId()==R.id.vCollection){
                setClickTab();
                imgCollection.setActivated(true);
                tvCollections.setTextColor(getResources().getColor(R.color.bottom_color_active));
                attachFragment(CollectionsFragment.newInstance(),"collections");

            }
            else if(view.getId()==R.id.vMore){
                setClickTab();
                imgMore.setActivated(true);
                tvMore.setTextColor(getResources().getColor(R.color.bottom_color_active));
                attachFragment(MoreFragment.newInstance(),"more");

            }
            else if(view.getId()==R.id.vLogin){
                showdialogLogin();
            }
            else if(view.getId()==R.id.vFacebook){

            }
            else if(view.getId()==R.id.vWallet){

            }
            else if(view.getId()==R.id.vDownload){
                Intent intent=new Intent(getApplicationContext(), DownloadActivity.class);
                intent.putExtra("showads",false);
                startActivity(intent);
            }
        }
    };

    /**
     * Overlays AdsCenterFragment on the whole window (android.R.id.content), passing the launch
     * intent's extras as arguments; the reference is kept so closeAds can remove it.
     */
    public void addFragmenetAdsCenter(){
        adsCenterFragment=AdsCenterFragment.newInstance();
        adsCenterFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content,adsCenterFragment).commit();
    }

    /**
     * Yes opens the given wallet package on Google Play; No only closes the dialog.
     */
    public void showDialogInstallWallet(final String pkn){
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.is_not_install_title);
        builder.setMessage(R.string.is_not_install_wallet);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Util.openAppGp(pkn,MainActivity.this);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog=builder.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }


    /**
     * Login prompt: the Login button opens LoginActivity, and No closes the dialog.
     */
    public void showdialogLogin (){

        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.title_login);
        builder.setMessage(R.string.need_login);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog=builder.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }

    }

    /**
     * Fetches suggestion sources only when no hash has been saved yet. For each returned entry
     * whose hash is not already in the saved hash string, it queues a DownloadSuggessRunner on
     * executorSuggest with a Handler on this activity, so runner messages arrive in handleMessage
     * on the main thread. mCountLink is set to the total number of entries. The saved string is
     * re-read for every entry and matched by substring, and any exception from execute is caught
     * and that entry skipped.
     */
    private void getDataSearchSugest(){
        String hashs=tinDB.getStringDefaultValue(Constants.Suggest_search_hash_saved,"");
        if(TextUtils.isEmpty(hashs)){
            Observable<JsonElement> observableSearch= AppvnApi.getDataSearchSuggest();
            if(observableSearch!=null){
                requestDataSearchSuggest= observableSearch.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        JsonObject jsonObject=jsonElement.getAsJsonObject();
                        boolean success=jsonObject.get("status").getAsBoolean();
                        if(success){
                            JsonArray array=jsonObject.get("data").getAsJsonArray();
                            if(array!=null&&array.size()>0){
                                mCountLink=array.size();
                                for (int i=0;i<array.size();i++){
                                    String url=array.get(i).getAsJsonObject().get("url").getAsString();
                                    String hash=array.get(i).getAsJsonObject().get("hash").getAsString();
                                    String hashsaved=tinDB.getStringDefaultValue(Constants.Suggest_search_hash_saved,"");
                                    if(!hashsaved.contains(hash)){
                                        DownloadSuggessRunner downloadSuggessRunner=new DownloadSuggessRunner(getApplicationContext(),url,hash,new Handler(MainActivity.this),tinDB,databaseHelper);
                                        try {
                                            if(executorSuggest!=null){
                                                executorSuggest.execute(downloadSuggessRunner);
                                            }

                                        } catch (Exception e){

                                        }

                                    }

                                }
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                });
            }
        }
    }

    /**
     * Expected number of completion messages, set from the size of the suggestion list returned by
     * the server.
     */
    private int mCountLink=0;
    /**
     * Request code matched in onActivityResult for the Account Kit login result.
     */
    private int APP_REQUEST_CODE=101;
    /**
     * Starts a login only when no APPVN access token is stored. Type 0 opens the Account Kit phone
     * login with a token response, unless an Account Kit token already exists. Any other type uses
     * the wallet, whose package and minimum version come from TinDB with built-in defaults; the
     * version must be numeric. An installed wallet whose version code is at least the minimum is
     * launched, and an older or missing one triggers the install dialog. Example: with a minimum
     * of 42, an installed 41 prompts installation, while 42 opens the wallet.
     */
    private void login(int type){
        if(TextUtils.isEmpty(tinDB.getString(Constants.APPVN_ACCESS_TOKEN))){

            if(type==0){
                if(AccountKit.getCurrentAccessToken()==null){
                    final Intent intent = new Intent(this, AccountKitActivity.class);
                    AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                            LoginType.PHONE,
                            AccountKitActivity.ResponseType.TOKEN);
                    intent.putExtra(
                            "com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION",
                            configurationBuilder.build());
                    startActivityForResult(intent,APP_REQUEST_CODE);

                }
            }
            else {
                String pkWallet=tinDB.getStringDefaultValue("wallet_pkn","com.wallet.appota");
                String version=tinDB.getStringDefaultValue("wallet_version","42");
                if(!TextUtils.isEmpty(version)){
                    int version_code=Integer.parseInt(version);
                    if(!TextUtils.isEmpty(pkWallet)){
                        if(Utils.isInstall(pkWallet,getApplicationContext())){
                            int version_app=Utils.getVersionCodeFromPkn(pkWallet,this);
                            if(version_app<version_code){
                                showDialogInstallWallet(pkWallet);
                            }
                            else{
                                openWalletByApplication("");
                            }
                        }
                        else {
                            showDialogInstallWallet(pkWallet);
                        }
                    }
                }

            }


        }

    }


    /**
     * Dismisses the battery dialog and disposes the three Rx requests, so no subscriber touches
     * the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialogBattery!=null){
            dialogBattery.dismiss();
        }
        if(requestGetLinkDownload!=null){
            requestGetLinkDownload.dispose();
        }
        if(requestDataSearchSuggest!=null){
            requestDataSearchSuggest.dispose();
        }
        if(requestGetAccessToken!=null){
            requestGetAccessToken.dispose();
        }
    }

    /**
     * Requests storage permission under code 113, then downloads url with a DownloadTask that
     * shows progress, on the AsyncTask thread pool. Other request codes are ignored, and denial
     * does nothing.
     */
    private void requestPermissionDownload(final String url){
        AndPermission.with(MainActivity.this)
                .requestCode(113)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).
                callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 113) {
                            DownloadTask downloadTask = new DownloadTask(MainActivity.this);
                            downloadTask.isShowProgress(true);
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }


                }).start();
    }

    /**
     * Uses request code 99; the success callback checks this code and the storage permissions
     * before loading suggestion data.
     */
    private void requestPremission()
    {
        AndPermission.with(this)
                .requestCode(99)
                .permission(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if(requestCode==99){
                    boolean isStorage= AndPermission.hasPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(isStorage){
                        //Load data JSON
                        getDataSearchSugest();

                    }

                }

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                Log.e("request","request failed = "+requestCode);
            }
        }).start();
    }

    /**
     * Reads gp_start, used as a package name, and last_gp_start, where an empty last_gp_start
     * counts as "one". A details task for gp_start runs only when gp_start is set and differs from
     * that value.
     */
    private void downloadAppStart(){
         gp_start = tinDB.getString("gp_start");
        String gp_start_one = tinDB.getString("last_gp_start");
        if (TextUtils.isEmpty(gp_start_one)) {
            gp_start_one = "one";
        }
        if(!TextUtils.isEmpty(gp_start)&&!gp_start_one.equals(gp_start)){
            GetAndRedrawDetailsTask getAndRedrawDetailsTask = new GetAndRedrawDetailsTask(this);
            getAndRedrawDetailsTask.setPackageName(gp_start);
            getAndRedrawDetailsTask.setProgressIndicator(findViewById(R.id.progress));
            getAndRedrawDetailsTask.execute();
        }
    }
    /**
     * Called on the main thread for each message a DownloadSuggessRunner sends. Every message
     * increments count, and when count equals mCountLink a new DatabaseHelper reloads all records
     * and hands the new list to the adapter. Example: with 3 entries from the server, the third
     * message triggers the reload. Returning true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message message) {
      message.obj.toString();
        count++;

      if(count==mCountLink){
          databaseHelper=new DatabaseHelper(getApplicationContext());
          searchData= databaseHelper.getAllRecord();
          searchFilterAdapter.setSearchData(searchData);
              searchFilterAdapter.notifyDataSetChanged();
      }

        return true;
    }
    /**
     * Two results are handled here. APP_REQUEST_CODE carries the Account Kit result, whose token
     * is saved as REQUEST_TOKEN; the account's phone number becomes user_name and is sent with the
     * token to get an Appvn session. GpPermission.REQUEST_CODE carries a chosen Google account,
     * for which a Play auth token is fetched. Every result that is not a GpPermission result with
     * data, including the Account Kit one, also cancels any download progress dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_REQUEST_CODE&&data!=null) {

            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult != null) {
                AccessToken accessToken = loginResult.getAccessToken();
                if (accessToken != null) {
                    final String token=accessToken.getToken();
                    // Saved before the account lookup, so isLogin reports true even if the lookup
                    // or the later exchange fails.
                    tinDB.putString(Constants.REQUEST_TOKEN,token);
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                           final String phone=account.getPhoneNumber().getRawPhoneNumber();
                            tinDB.putString("user_name",phone);
                            getUserInfoFromWalletToken(token,0,phone);

                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {

                        }
                    });
                }
            }
        }
        if(requestCode==GpPermission.REQUEST_CODE&&data!=null){
            String email="",type="";
            if(data.hasExtra("authAccount")){
                email=data.getStringExtra("authAccount");

            }
            if(data.hasExtra("accountType")){
                type=data.getStringExtra("accountType");
            }
            // Both the authAccount and accountType extras are needed; if either is missing,
            // nothing more happens.
            if(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(type)){
                final android.accounts.Account account=new android.accounts.Account(email,type);
                new AsyncTask<Void,Void,Void>(){

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The callback and the blocking getResult below can both succeed with a
                        // token; compareAndSet ensures only the first of them starts a
                        // GetAndRedrawDetailsTask.
                        final AtomicBoolean started = new AtomicBoolean();
                        // Requests a token for the "androidmarket" scope, with this activity used
                        // for any account prompt. No Handler is passed, so the callback runs on
                        // the main thread while doInBackground blocks on the same future.
                        AccountManagerFuture<Bundle> future = AccountManager.get(MainActivity.this).getAuthToken(account,"androidmarket",null,MainActivity.this,new AccountManagerCallback<Bundle>() {

                            @Override

                            public void run (AccountManagerFuture<Bundle> future) {

                                try {

                                    Bundle bundle = future.getResult();

                                    String accountTypelogin = "";

                                    String token = "";

                                    if (bundle != null) {

                                        accountTypelogin = bundle.getString("accountType");


                                        token = bundle.getString("authtoken");

                                        // The callback path accepts only a com.google account with
                                        // a non-empty token, and acts only while isAvailable is
                                        // still false.
                                        boolean success = accountTypelogin.equals("com.google") && !TextUtils.isEmpty(token);

                                        if (success) {
                                            if (!isAvailable) {
                                                if (YalpStoreApplication.getAppvn() != null && started.compareAndSet(false, true)){
                                                    GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(MainActivity.this);

                                                    task.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());

                                                    task.execute();
                                                }

                                            }


                                        }


                                    }


                                } catch (OperationCanceledException e) {

                                } catch (IOException e) {

                                } catch (AuthenticatorException e) {

                                    e.printStackTrace();

                                }


                            }

                        },null);
                        try {
                            // Blocking is allowed here because doInBackground runs off the main
                            // thread. The token sets isAvailable, is reported to analytics as
                            // success or error, and is saved under AUTH_TOKEN_PMS with commit,
                            // which writes synchronously.
                            String token=future.getResult().getString("authtoken").toString();
                            isAvailable=!TextUtils.isEmpty(token);
                            if(isAvailable){
                                AnalyticsUlti.sendEventWithLabel("GpPermission",MainActivity.this,"request permission","success");
                            }
                            else {
                                AnalyticsUlti.sendEventWithLabel("GpPermission",MainActivity.this,"request permission","error");
                            }
                            PreferenceUtil.getDefaultSharedPreferences(MainActivity.this)
                                    .edit()
                                    .putString("AUTH_TOKEN_PMS", token)
                                    .commit();
                            if (isAvailable){
                                if(YalpStoreApplication.getAppvn()!=null && started.compareAndSet(false, true)){
                                    GetAndRedrawDetailsTask task = new GetAndRedrawDetailsTask(MainActivity.this);

                                    task.setPackageName(YalpStoreApplication.getAppvn().getPackage_name());

                                    task.execute();
                                }

                            }



                        } catch (OperationCanceledException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission",MainActivity.this,"request permission","error");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            AnalyticsUlti.sendEventWithLabel("GpPermission",MainActivity.this,"request permission","error");
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }

        }
        else {
            cancelProgressDownload();
        }
    }
    /**
     * Closes the download progress dialog in the active Home, App, Game or MyApp fragment; any
     * other fragment type is left alone.
     */
    private void cancelProgressDownload(){
        if(activeFragment !=null&&activeFragment instanceof HomeFragment){
            ((HomeFragment)activeFragment).cancelDialogProgressDownload();
        }
        if (activeFragment!=null&&activeFragment instanceof AppFragment){
            ((AppFragment)activeFragment).cancelDialogProgressDownload();
        }
        if (activeFragment!=null&&activeFragment instanceof GameFragment){
            ((GameFragment)activeFragment).cancelDialogProgressDownload();
        }
        if(activeFragment!=null&&activeFragment instanceof FragmentMyApp){
            ((FragmentMyApp)activeFragment).cancelDialogProgressDownload();
        }
    }

    /**
     * Set once the background path in onActivityResult gets a non-empty Play auth token; the
     * callback path reads it to avoid starting a second task.
     */
    private boolean isAvailable=false;
    /**
     * Builds a PurchaseTask for app whose callback turns Play delivery data into downloads. On
     * success, the APK URL is queued with the current Appvn cover image as its description, and
     * additional files of type 0 and 1 become main and patch OBB downloads. On error,
     * DownloadService is started and the Appvn link is used as a fallback.
     */
    public PurchaseTask getPurchaseTask(final App app) {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData data) {
                cancelProgressDownload();
                String downloadUrl=data.getDownloadUrl();
                String url_data_main="";
                String url_data_patch="";
                if(data.getAdditionalFileList()!=null&&data.getAdditionalFileList().size()>0){
                    for(int i=0;i<data.getAdditionalFileList().size();i++){
                        if(data.getAdditionalFile(i).getFileType()==0){
                            url_data_main=data.getAdditionalFile(i).getDownloadUrl()+"@main."+data.getAdditionalFile(i).getVersionCode()+"."+app.getPackageName()+".obb";
                        }
                        if(data.getAdditionalFile(i).getFileType()==1){
                            url_data_patch=data.getAdditionalFile(i).getDownloadUrl()+"@patch."+data.getAdditionalFile(i).getVersionCode()+"."+app.getPackageName()+".obb";
                        }

                    }
                }
                if(!TextUtils.isEmpty(downloadUrl)){
                    // YalpStoreApplication.getAppvn() must be non-null here, because its cover
                    // image becomes the download description.
                    startDownload(downloadUrl, app.getDisplayName(), app.getVersionName(), app.getPackageName(),YalpStoreApplication.getAppvn().getImage_cover());
                }
                if(!TextUtils.isEmpty(url_data_main)){
                    String realnameMain=url_data_main.substring(url_data_main.indexOf("main"),url_data_main.lastIndexOf("."));
                    startDownloadObb(url_data_main,app.getDisplayName(),app.getPackageName(),realnameMain,"main");
                }
                if(!TextUtils.isEmpty(url_data_patch)){
                    String realnamePatch=url_data_patch.substring(url_data_patch.indexOf("patch"),url_data_patch.lastIndexOf("."));
                    startDownloadObb(url_data_patch,app.getDisplayName(),app.getPackageName(),realnamePatch,"patch");
                }

            }

            @Override
            public void getLinkDownloadError() {
                cancelProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();

            }
        });
        purchaseTask.setApp(app);
        purchaseTask.setContext(this);
        return purchaseTask;
    }


    /**
     * Starts DownloadService with an explicit intent and no action.
     */
    private void startDownloadService(){
        final Intent serverService = new Intent();
        serverService.setClass(this, DownloadService.class);
        startService(serverService);
    }

    /**
     * Fallback download through AppvnApi for the app held by YalpStoreApplication.getAppvn(),
     * which must be set. APPVN_ACCESS_TOKEN is required; without it a need-login toast is shown.
     * On a true status, data.apk is queued as the APK named package-versionCode, data.obb as the
     * main OBB if its link contains "main", and data.obb1 as the patch OBB if it contains "patch".
     * A false status or a request error does nothing.
     */
    public void getLinkDownloadAppvn() {
        mAppDownload = YalpStoreApplication.getAppvn();
        int version_code=mAppDownload.getVersionCode();
        final String pkn=mAppDownload.getPackage_name();
        final String name=mAppDownload.getTitle();
        final String description=mAppDownload.getImage_cover();
        String access_token=tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN,"");
        if(!TextUtils.isEmpty(access_token)){
            Observable<JsonElement> observable=AppvnApi.getLinkDownloadNewest(access_token,pkn);
            requestGetLinkDownload = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    Log.e("getlinkdownload","getlinkdownload = "+jsonElement);
                    boolean success=jsonElement.getAsJsonObject().get("status").getAsBoolean();
                    if(success){

                        String link=jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("apk").getAsString();
                        JsonObject jsonObject=jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                        if(jsonObject.has("obb")){
                            String linkobb=jsonObject.get("obb").getAsString();
                            if(!TextUtils.isEmpty(linkobb)){
                                if(linkobb.contains("main")){
                                    // Example: a link ending in "/main.12.com.x.obb" gives the
                                    // file name "main.12.com.x", cut from "main" up to the last
                                    // dot.
                                    String namemain=linkobb.substring(linkobb.indexOf("main"),linkobb.lastIndexOf("."));
                                    startDownloadObb(linkobb,name,pkn,namemain,"main");
                                }

                            }
                        }
                        if(jsonObject.has("obb1")){
                            String linkobb1=jsonObject.get("obb1").getAsString();
                            if(!TextUtils.isEmpty(linkobb1)){
                                if(linkobb1.contains("patch")){
                                    String namepatch=linkobb1.substring(linkobb1.indexOf("patch"),linkobb1.lastIndexOf("."));
                                    startDownloadObb(linkobb1,name,pkn,namepatch,"patch");

                                }

                            }
                        }

                        startDownload(link,name,version_code+"",pkn,description);

                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {

                }
            });


        }
        else {
            Toast.makeText(getApplicationContext(),R.string.need_login,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues the APK once storage permission (code 100) is granted. The directory <external
     * storage>/Download is created if missing, and its absolute path is passed as the destination
     * directory; the file name is pkn-versioncode, such as "com.x-12". After enqueueing,
     * DownloadActivity opens. Denial does nothing.
     */
    public void startDownload(final String link, final String name, final String versioncode, final String pkn, final String description){
        AndPermission.with(MainActivity.this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int i, @NonNull List<String> list) {
                        Uri uri=Uri.parse(link);
                        DownloadManager.Request request=new DownloadManager.Request(uri);
                        request.setTitle(name);
                        if(!TextUtils.isEmpty(description)){
                            request.setDescription(description);
                        }

                        File fileSave=new File(Environment.getExternalStorageDirectory()+"/Download");
                        if(!fileSave.exists()){
                            fileSave.mkdirs();

                        }
                        request.setDestinationInExternalPublicDir(fileSave.getAbsolutePath(),pkn+"-"+versioncode);
                        mDownloadManager.enqueue(request);
                        Intent intent=new Intent();
                        intent.setClass(getApplicationContext(),DownloadActivity.class);
                        MainActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int i, @NonNull List<String> list) {

                    }
                }).start();



    }

    /**
     * Queues one OBB file into <external storage>/Android/obb/<pkn>, creating the directory if
     * missing, under the given name with a title such as "Game - data - main". Unlike
     * startDownload, it does not open DownloadActivity.
     */
    public void startDownloadObb(final String linkobb, final String namedisplay, final String pkn, final String name, final String type){
        AndPermission.with(MainActivity.this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int i, @NonNull List<String> list) {
                        Uri uri = Uri.parse(linkobb);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(namedisplay+" - data - "+type);


                        File file=new File(Environment.getExternalStorageDirectory()+"/Android/obb/"+pkn);
                        if(!file.exists()){
                            file.mkdirs();
                        }
                        request.setDestinationInExternalPublicDir(file.getAbsolutePath(), name);
                        request.setDescription(namedisplay);
                        //Start download
                        mDownloadManager.enqueue(request);
                    }

                    @Override
                    public void onFailed(int i, @NonNull List<String> list) {

                    }
                }).start();

    }

    /**
     * Creates the download directory from Paths.getYalpPath if needed, then reports whether it
     * exists, is a directory and is writable; the purchase step runs only when all three hold.
     */
    private boolean prepareDownloadsDir() {
        final File downloadsDir = Paths.getYalpPath(this);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }

        return downloadsDir.exists() && downloadsDir.isDirectory() && downloadsDir.canWrite();
    }

    /**
     * Details task bound to this activity. When an app comes back, it asks for storage permission,
     * checks the download directory and runs getPurchaseTask. When no app comes back, it cancels
     * progress, starts DownloadService and falls back to the Appvn link.
     */
    public class GetAndRedrawDetailsTask extends DetailsTask implements CloneableTask {

        public GetAndRedrawDetailsTask(MainActivity context) {
            super();
            setContext(context);
        }

        /**
         * An AsyncTask instance can execute only once, so clone builds a fresh task for the same
         * activity that carries over the error view and package name.
         */
        @Override
        public CloneableTask clone() {
            GetAndRedrawDetailsTask clone = new GetAndRedrawDetailsTask((MainActivity) context);
            clone.setErrorView(errorView);
            clone.setPackageName(packageName);
            return clone;
        }

        @Override
        protected void onPostExecute(final App app) {
            super.onPostExecute(app);
            if (app != null) {
                AndPermission.with(MainActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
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
                cancelProgressDownload();
                startDownloadService();
                getLinkDownloadAppvn();
            }
            final Throwable exception = getException();
            if (exception != null && exception instanceof GooglePlayException) {
                ((GooglePlayException) exception).getCode();
            }
        }

        @Override
        protected void processIOException(IOException e) {
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
