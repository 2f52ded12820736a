/*
 * Sets up process-wide state when the app starts and keeps part of it current afterwards. onCreate
 * initializes crash reporting, the HTTP response cache, preference defaults, the network route,
 * two broadcast receivers and a FdroidListTask on a background executor. As its last step it binds
 * the shared wishlist to the default preferences. Pending package updates are kept in a list: each
 * removal broadcasts a per-package completion, and when the list becomes empty it clears the
 * background-updating flag and broadcasts an all-complete event. Proxy and Tor settings are
 * re-applied through initNetcipher whenever one of five preference keys changes. Static fields
 * expose the root result, the wishlist and the current download item to other code.
 */
package apps.nexthunter.com;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;

import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.task.FdroidListTask;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.util.RootUlti;
import apps.nexthunter.com.widget.FonOverride;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.accountkit.AccountKit;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import info.guardianproject.netcipher.NetCipher;
import info.guardianproject.netcipher.proxy.OrbotHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YalpStoreApplication extends Application {
    public static final Set<String> fdroidPackageNames = new HashSet<>();
    /**
     * Created with no backing store; it gets the default SharedPreferences only at the very end of
     * onCreate, after every other startup step has run.
     */
    public static final SharedPreferencesCachedSet wishlist = new SharedPreferencesCachedSet("wishlist");
    /**
     * Written once in onCreate from RootUlti.isDeviceRooted and false until then; isRooted() only
     * reads it.
     */
    public static boolean isRooted;

    public static boolean isRooted() {
        return isRooted;
    }

    public static void setCurrentAppDownload(Appvn appvn) {
        mAppvn = appvn;
    }

    public static Appvn getAppvn() {

        return mAppvn;
    }

    /**
     * Holds the single item passed to setCurrentAppDownload; each call replaces the previous one,
     * and it is null until the first call.
     */
    public static Appvn mAppvn;
    private boolean isBackgroundUpdating = false;

    /**
     * Package names in the current batch of background updates, in the order they were added.
     */
    private List<String> pendingUpdates = new ArrayList<>();

    public boolean isBackgroundUpdating() {
        return isBackgroundUpdating;
    }

    public void setBackgroundUpdating(boolean isBackgroundUpdating) {
        this.isBackgroundUpdating = isBackgroundUpdating;
    }

    /**
     * Builds the analytics tracker on the first call and returns the same instance afterwards;
     * synchronized so two threads making the first call at the same time cannot each create one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }

    public void addPendingUpdate(String packageName) {
        pendingUpdates.add(packageName);
    }

    public void removePendingUpdate(String packageName) {
        // Treats the update as not installed, so the broadcast carries false for
        // EXTRA_UPDATE_ACTUALLY_INSTALLED.
        removePendingUpdate(packageName, false);
    }

    public void removePendingUpdate(String packageName, boolean updateActuallyInstalled) {
        // ArrayList.remove deletes only the first matching entry, so a package added twice needs
        // two removals before the list can empty; removing a name that is not present changes
        // nothing but still sends the broadcast below.
        pendingUpdates.remove(packageName);

        Intent intent = new Intent("ACTION_APP_UPDATE_COMPLETE");
        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
        intent.putExtra("EXTRA_UPDATE_ACTUALLY_INSTALLED",
                updateActuallyInstalled);
        sendBroadcast(intent, null);

        // The all-complete event fires only when this removal leaves the list empty: after adding
        // "a" and "b", removing "a" sends only its per-package intent, and removing "b" sends both
        // intents.
        if (pendingUpdates.isEmpty()) {
            isBackgroundUpdating = false;
            sendBroadcast(new Intent("ACTION_ALL_UPDATES_COMPLETE"), null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies LocaleHelper's locale each time the system delivers a new configuration.
        LocaleHelper.setLocale(this);
    }

    /**
     * Empties the batch without sending any broadcast and without resetting isBackgroundUpdating.
     */
    public void clearPendingUpdates() {
        pendingUpdates.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper before the Application attaches it, so
        // resources resolved from this context use the locale LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate() {
        AccountKit.initialize(getApplicationContext());
        super.onCreate();
        apps.nexthunter.com.network.AppvnApi.init(this);
        Fabric.with(this, new Crashlytics());
        FonOverride.setDefaultFont(this, "MONOSPACE", "fonts/Roboto-Medium.ttf");
        RootUlti rootUlti = new RootUlti();
        // The root check runs once, synchronously during startup, and its result is cached in the
        // static field.
        isRooted = rootUlti.isDeviceRooted();
        // Install response cache
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                File httpCacheDir = new File(getCacheDir(), "http");
                // 5 * 1024 * 1024 is 5,242,880 bytes, stored under cacheDir/http; if install
                // throws IOException, startup goes on without a cache after logging the message.
                HttpResponseCache.install(httpCacheDir, 5 * 1024 * 1024);
            } catch (IOException e) {
                Log.e(getClass().getSimpleName(), "Could not register cache " + e.getMessage());
            }
        }
        PreferenceUtil.prefillInstallationMethod(this);

        // With readAgain false, defaults from R.xml.settings are applied only if they have not
        // been applied before, so user-changed values are kept; this runs before initNetcipher
        // reads those preferences.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        initNetcipher();
        registerDownloadReceiver();
        registerInstallReceiver();
        // Before API 11, execute() already runs tasks on a pool; from API 11 it uses one serial
        // queue, so executeOnExecutor(THREAD_POOL_EXECUTOR) keeps this task from waiting behind
        // other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new FdroidListTask(getApplicationContext()).execute();
        } else {
            new FdroidListTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        wishlist.setPreferences(PreferenceUtil.getDefaultSharedPreferences(this));
    }

    private Tracker mTracker;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide trims its memory caches to match the level the platform reports.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * Registers receiver for catching completed downloads.
     */
    private void registerDownloadReceiver() {
        // The download receiver's onReceive runs on this thread's looper rather than the main
        // thread; the thread is started here and kept for the life of the process.
        HandlerThread receiverThread = new HandlerThread("handlerThread");
        receiverThread.start();
        IntentFilter downloadCompletedIntentFilter = new IntentFilter();
        // The filter matches a custom cancel action as well as the system download-complete
        // action.
        downloadCompletedIntentFilter.addAction("ACTION_DOWNLOAD_CANCELLED");
        downloadCompletedIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(new GlobalDownloadReceiver(), downloadCompletedIntentFilter, /* broadcastPermission */
                null, new Handler(receiverThread.getLooper()));
    }

    /**
     * Registers receiver for catching intents indicating new or updated packages.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerInstallReceiver() {
        IntentFilter packageIntentFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of the actions below.
        packageIntentFilter.addDataScheme("package");

        packageIntentFilter.addAction(Intent.ACTION_INSTALL_PACKAGE);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packageIntentFilter.addAction("ACTION_PACKAGE_REPLACED_NON_SYSTEM");

        // Registered with no handler, so this receiver runs on the main thread.
        registerReceiver(new GlobalInstallReceiver(), packageIntentFilter);
    }

    /**
     * Applies the network route in priority order: Tor when PREFERENCE_USE_TOR is set, otherwise
     * the proxy from PreferenceUtil.getProxy if it is non-null, otherwise no proxy. It is called
     * at startup and again from the change listener.
     */
    public void initNetcipher() {

        // Kept in a field because SharedPreferences holds change listeners only weakly; without a
        // strong reference the listener could be garbage-collected and stop firing.
        listener = new ProxyOnChangeListener(this);
        SharedPreferences pref = PreferenceUtil.getDefaultSharedPreferences(this);

        pref.registerOnSharedPreferenceChangeListener(listener);

        Proxy proxy = PreferenceUtil.getProxy(this);

        if (PreferenceUtil.getBoolean(this, "PREFERENCE_USE_TOR")) {
            OrbotHelper.requestStartTor(this);
            NetCipher.useTor();
        } else

            if (proxy != null) {
            NetCipher.setProxy(proxy);
        } else {
            NetCipher.clearProxy();
        }
    }

    private static class ProxyOnChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        YalpStoreApplication application;

        public ProxyOnChangeListener(YalpStoreApplication application) {
            this.application = application;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Only the five proxy and Tor keys trigger a re-apply; changes to any other preference
            // are ignored.
            if (key.equals("PREFERENCE_ENABLE_PROXY") || key.equals("PREFERENCE_PROXY_TYPE")
                    || key.equals("PREFERENCE_PROXY_HOST") || key.equals("PREFERENCE_PROXY_PORT") || key.equals("PREFERENCE_USE_TOR")) {
                // A RuntimeException raised while re-applying the route is shown as a long toast,
                // so the preference callback does not crash.
                try {
                    application.initNetcipher();
                } catch (RuntimeException e) {
                    ContextUtil.toastLong(application, e.getMessage());
                }
            }
        }
    }

    private ProxyOnChangeListener listener;

    /**
     * Reports a TV device if any one of three signals holds: the TELEVISION UI mode type, the
     * television system feature or the leanback system feature. Below API 8 it always returns
     * false.
     */
    public boolean isTv() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return false; // no runtime uimode check on older platform versions
        }

        boolean uiModeTelevision = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
        boolean systemFeatureTelevision = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
        boolean systemFeatureLeanback = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

        return uiModeTelevision || systemFeatureTelevision || systemFeatureLeanback;
    }
}
