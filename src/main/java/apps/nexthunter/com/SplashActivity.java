/*
 * Runs the launch screen: it copies Firebase Remote Config values into TinDB, requests the
 * start-app banner list and opens MainActivity, passing on any notification extras it was started
 * with. onCreate reads those extras, configures Remote Config and calls fetchWelcome. fetchWelcome
 * starts a fetch and at once calls displayWelcomeMessage, so the copy uses the values active at
 * that moment, and fetched values are activated only when the fetch completes.
 * displayWelcomeMessage then calls getBannerCollection, whose result picks a banner by rotating an
 * index stored in TinDB and a style stored under banner_st, and hands both to MainActivity. An
 * error or an empty list goes to MainActivity without a banner.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import apps.nexthunter.com.model.Banner;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.util.TinDB;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {

    private Disposable requestBannerCollection;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private TinDB tinDB;
    /**
     * These extras are forwarded unchanged to MainActivity. onCreate replaces the empty defaults
     * with getStringExtra results, which are null for any extra that is absent.
     */
    private String title = "", content = "", url = "", type = "", packageName = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            url = getIntent().getStringExtra("url");
            type = getIntent().getStringExtra("type");
            packageName = getIntent().getStringExtra("package_name");
                Log.e("packagename", "firebase packagename = " + packageName);
        }

        tinDB = new TinDB(getApplicationContext());
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With developer mode off, Remote Config keeps its normal fetch throttling.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        fetchWelcome();
    }

    // Copies the remote config values into local storage, then loads the start banner.
    private void displayWelcomeMessage() {

        // getString and getBoolean return the static default, or an empty string or false, for a
        // key that has no value.
        String walletVERSION = mFirebaseRemoteConfig.getString("wallet_version");
        String walletPKN = mFirebaseRemoteConfig.getString("wallet_pkn");
        String countShowAdsStartApp = mFirebaseRemoteConfig.getString("count_show_ads_startapp");
        String countShowAdsDetail = mFirebaseRemoteConfig.getString("count_show_ads_detail");
        boolean forceUninstall = mFirebaseRemoteConfig.getBoolean("uninstall_package_force");
        boolean isUninstallEnable = mFirebaseRemoteConfig.getBoolean("uninstall_package_enable");
        String uninstallTitle = mFirebaseRemoteConfig.getString("uninstall_package_title");
        String uninstallPkn = mFirebaseRemoteConfig.getString("uninstall_package_pkn");

        boolean updateForce = mFirebaseRemoteConfig.getBoolean("update_force");
        String updateBuild = mFirebaseRemoteConfig.getString("update_build");
        String updateVersion = mFirebaseRemoteConfig.getString("update_version");
        String updateUrl = mFirebaseRemoteConfig.getString("update_url");
        String updateMessage = mFirebaseRemoteConfig.getString("update_message");
        String updateTitle = mFirebaseRemoteConfig.getString("update_title");
        String loginType = mFirebaseRemoteConfig.getString("login_type");
        String emailDefault = mFirebaseRemoteConfig.getString("email_default");
        String passwordDefault = mFirebaseRemoteConfig.getString("password_default");
        String domainCountry = mFirebaseRemoteConfig.getString("domain_country");

        String storeManga_link = mFirebaseRemoteConfig.getString("store_manga_link");
        String storeManga_description = mFirebaseRemoteConfig.getString("store_manga_description");
        String storeManga_title = mFirebaseRemoteConfig.getString("store_manga_title");
        String storeFilm_packagename = mFirebaseRemoteConfig.getString("store_film_package");
        String storeFilm_link = mFirebaseRemoteConfig.getString("store_film_link");
        String storeFilm_description = mFirebaseRemoteConfig.getString("store_film_description");
        String storeFilm_title = mFirebaseRemoteConfig.getString("store_film_title");
        String storeBook_link = mFirebaseRemoteConfig.getString("store_book_link");
        String storeBook_description = mFirebaseRemoteConfig.getString("store_book_description");
        String storeBook_title = mFirebaseRemoteConfig.getString("store_book_title");
        String storeBook_packageName = mFirebaseRemoteConfig.getString("store_book_package");
        boolean loginWallet = mFirebaseRemoteConfig.getBoolean("login_via_wallet");

        // Each value is saved under its Remote Config key name, except update_force, which is
        // stored below as is_update_force. Code that reads TinDB must use these local names.
        tinDB.putString("wallet_pkn", walletPKN);
        tinDB.putString("wallet_version", walletVERSION);
        tinDB.putBoolean("login_via_wallet", loginWallet);
        tinDB.putString("domain_country", domainCountry);
        tinDB.putString("count_show_ads_startapp", countShowAdsStartApp);
        tinDB.putString("count_show_ads_detail", countShowAdsDetail);
        tinDB.putBoolean("uninstall_package_force", forceUninstall);
        tinDB.putBoolean("uninstall_package_enable", isUninstallEnable);
        tinDB.putString("uninstall_package_title", uninstallTitle);
        tinDB.putString("uninstall_package_pkn", uninstallPkn);
        tinDB.putString("email_default", emailDefault);
        tinDB.putString("password_default", passwordDefault);

        tinDB.putString("update_build", updateBuild);
        tinDB.putBoolean("is_update_force", updateForce);
        tinDB.putString("update_message", updateMessage);
        tinDB.putString("update_title", updateTitle);
        tinDB.putString("update_url", updateUrl);
        tinDB.putString("update_version", updateVersion);

        tinDB.putString("store_manga_link", storeManga_link);
        tinDB.putString("store_manga_description", storeManga_description);
        tinDB.putString("store_manga_title", storeManga_title);

        tinDB.putString("store_film_description", storeFilm_description);
        tinDB.putString("store_film_link", storeFilm_link);
        tinDB.putString("store_film_package", storeFilm_packagename);
        tinDB.putString("store_film_title", storeFilm_title);

        tinDB.putString("store_book_description", storeBook_description);
        tinDB.putString("store_book_link", storeBook_link);
        tinDB.putString("store_book_package", storeBook_packageName);
        tinDB.putString("store_book_title", storeBook_title);

        // The banner request starts only after the copy, so MainActivity, opened from its result,
        // finds these values already stored.
        getBannerCollection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the banner callbacks from starting MainActivity after this activity is
        // destroyed.
        cancelRequest(requestBannerCollection);
    }

    private void getBannerCollection() {
        // Requests the start-app page's banners with the string arguments 0 and 10. Results are
        // delivered on the main thread because the callbacks start activities.
        requestBannerCollection = AppvnApi.getBannerCollections(
                String.valueOf(0),
                String.valueOf(10),
                Constants.PAGE_START_APP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                               @Override
                               public void accept(@NonNull JsonElement jsonElement) throws Exception {
                                   // If the response has no data member, get returns null and the
                                   // chained getAsJsonArray throws NullPointerException, which is
                                   // caught below to fall back to MainActivity.
                                   try {
                                       JsonArray arr = jsonElement.getAsJsonObject()
                                               .get("data").getAsJsonArray();
                                       if (arr != null && arr.size() > 0) {
                                           TinDB tinDB = new TinDB(SplashActivity.this);

                                           // Rotate through the banners, one further on each start
                                           String positionStartApp = tinDB.getString("index_start_app");
                                           int position = 0;
                                           // For example, a stored 2 with three banners gives 3,
                                           // which wraps to 0, and with nothing stored the first
                                           // banner, index 0, is shown. A stored value that is not
                                           // a number makes parseInt throw, and the RxJava
                                           // subscriber passes that to the error consumer.
                                           if (!TextUtils.isEmpty(positionStartApp)) {
                                               position = Integer.parseInt(positionStartApp) + 1;
                                               if (position >= arr.size()) {
                                                   position = 0;
                                               }
                                           }
                                           // The index is saved before the banner is shown, so the
                                           // next launch advances from this position.
                                           tinDB.putString("index_start_app", String.valueOf(position));
                                           JsonElement element = arr.get(position);

                                           // The style sent to MainActivity is not this stored
                                           // value but the next one in the cycle, which showBanner
                                           // computes.
                                           String typeBanner = tinDB.getStringDefaultValue("banner_st", Constants.COVER_BANNER);
                                           Banner banner = new Gson().fromJson(element, Banner.class);
                                           showBanner(typeBanner, banner);
                                           return;
                                       }

                                       gotoMainActivity();

                                   } catch (NullPointerException e) {
                                       gotoMainActivity();
                                   }
                               }
                           }
                        ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // A network or parsing error still leads to MainActivity, only
                                // without a banner, so a failed request does not leave the splash
                                // screen open.
                                gotoMainActivity();
                            }
                        }
                );
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("package_name", packageName);
        startActivity(intent);
        // finish takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    private void showBanner(String typeBanner, Banner banner) {
        // Moves the style one step through a fixed cycle: FULL to SMALL, SMALL to COVER, and any
        // other value, including the COVER default, to FULL. On a first launch with nothing
        // stored, the default COVER yields FULL, which is saved and sent.
        if (typeBanner.equals(Constants.FULL_BANNER)) {
            typeBanner = Constants.SMALL_BANNER;
        } else if (typeBanner.equals(Constants.SMALL_BANNER)) {
            typeBanner = Constants.COVER_BANNER;
        } else {
            typeBanner = Constants.FULL_BANNER;
        }
        tinDB.putString("banner_st", typeBanner);

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("type_ads", typeBanner);
        // The Banner travels as an Intent extra, so it must be Serializable or Parcelable.
        intent.putExtra("banner", banner);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("package_name", packageName);
        startActivity(intent);
        finish();
    }

    private void cancelRequest(Disposable disposable) {
        // The disposable is null if the activity is destroyed before getBannerCollection runs.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void fetchWelcome() {

        // A cache expiration of zero seconds asks for fresh values on each launch instead of
        // reusing cached ones.
        long cacheExpiration = 0;

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@android.support.annotation.NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            // activateFetched makes the fetched values the ones that later
                            // getString and getBoolean calls return. If the fetch fails, the
                            // previously active values stay.
                            mFirebaseRemoteConfig.activateFetched();
                        }

                    }
                });
        // This runs right after the fetch starts, not in the listener, so it reads the values
        // active before this fetch, and new values can reach TinDB only on a later launch.
        displayWelcomeMessage();
    }


}
