/*
 * Holds the string constants other classes share: keys for values stored in TinDB, banner style
 * names, the page names sent with banner requests, and ad unit ids.
 */
package apps.nexthunter.com.util;

/**
 * Storage keys, banner styles, banner page names and ad ids shared across the app.
 */
public class Constants {
    // TinDB keys
    public static final String APPVN_ACCESS_TOKEN = "appvn_access_token";
    public static final String REQUEST_TOKEN = "request_token";
    /**
     * WalletTokenReceiver stores the broadcast token under this key, and the screens that wait for
     * it read it from here.
     */
    public static final String WALLET_TOKEN_RECEIVER = "wallet_token_receiver";
    public static final String Suggest_search_hash_saved = "suggest_search_hash_saved";

    // Start banner styles, rotated by SplashActivity and drawn by AdsCenterFragment
    public static final String FULL_BANNER = "full_banner";
    public static final String SMALL_BANNER = "small_banner";
    public static final String COVER_BANNER = "cover_banner";

    // position_page of the banners asked for by getBannerCollections
    public static final String PAGE_HOME = "home";
    public static final String PAGE_START_APP = "start_app";

    // Ad ids (Google's published test units for the AdMob ones)
    public static final String AM_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String AM_FULL = "ca-app-pub-3940256099942544/1033173712";
    public static final String AM_NATIVE = "ca-app-pub-3940256099942544/2247696110";
    public static final String STAKEY = "000000000";
    public static final String UNTKEY = "0000000";
}
