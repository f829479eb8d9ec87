package com.ixmeno.tipsprotennis;

/**
 * Holds preference keys, endpoint URLs and ad unit ids; the getters are the only way to read the
 * private URLs and ids.
 */
public class Constants {
    //key shared preferences for get and save
    public static final String PREFS_NAME = "frebtghtrey";
    /**
     * Unlike the final fields, this key and delta_opens_rate are mutable statics, so any class can
     * reassign them at runtime.
     */
    public static String key_rate_count = "fewrfg24";
    public static final String KEY_RATE = "vwrtgvbwre";
    public static int delta_opens_rate = 5;
    public static final int DELTA_TOUCHES_ADS = 2;

    public static final boolean USE_ENCRYPTION = false;

    //api urls
    private static final String API_URL_VIP = "https://tips-api.example/apitennis/api_vip_v2.php";
    private static final String API_URL_SIMPLE = "https://tips-api.example/apitennis/newapi.php";
    private static final String API_URL_SIMPLE_BACKUP = "http://tips-site.example/apps/tennis_tips/api/source.json";

    //set topic for news of notification
    public static final String FIREBASE_TOPIC = "tennis";

    //link for banner
    public static final String SOFA_LINK = "https://play.google.com/store/apps/details?id=com.sofascore.results&referrer=utm_source%3Dtennisapp%26utm_medium%3Dbanner%26utm_campaign%3Dapp_banner";
    //test id
    private static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_REWARDED_VIDEO = "ca-app-pub-3940256099942544/5224354917";
    private static final String TEST_INTERSTITIAL_VIDEO = "ca-app-pub-3940256099942544/8691691433";
    //real id banner from admob
    private static final String BANNER = "YOUR_ADMOB_BANNER_ID";
    //real id interstitial from admob
    private static final String INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    //real id interstitial video from admob
    private static final String INTERSTITIAL_VIDEO = "";
    //real id rewarded video from admob
    private static final String REWARDED_VIDEO = "YOUR_ADMOB_REWARDED_VIDEO_ID";

    /**
     * With the system property tips.api set to a base URL (e.g. http://127.0.0.1:8080), each URL
     * getter keeps its own path on that base; unset, it returns its constant. The backup points to
     * a JSON file on another host.
     */
    public static final String getAPIUrl() {
        return onApiBase(API_URL_SIMPLE);
    }

    public static final String getVIPUrl() {
        return onApiBase(API_URL_VIP);
    }
    public static final String getAPIUrlBACKUP() {
        return onApiBase(API_URL_SIMPLE_BACKUP);
    }

    public static String onApiBase(String url) {
        String base = System.getProperty("tips.api");
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Ad getters return the real ids, never the TEST_ values.
     */
    public static final String getBanner() {
        return BANNER;
    }

    public static final String getInterstitial() {
        return INTERSTITIAL;
    }

    public static final String getRewardedVideo() {
        return REWARDED_VIDEO;
    }

    public static final String getInterstitialVideo() {
        return INTERSTITIAL_VIDEO;
    }
}
