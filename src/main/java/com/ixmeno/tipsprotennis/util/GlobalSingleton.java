/*
 * Shares app-wide state. Static fields are filled from the feed settings and the check-in, and one
 * instance carries the running MainActivity, the signed-in user and the tip lists. init replaces
 * that instance, so the instance fields start empty each time while the static fields keep their
 * values. The persistence helpers use the same preferences file, Constants.PREFS_NAME, that
 * PurchaseChecker and AppUtils use.
 */
package com.ixmeno.tipsprotennis.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.MainActivity;
import com.ixmeno.tipsprotennis.storage.StorePrice;
import com.ixmeno.tipsprotennis.storage.Tip;
import com.ixmeno.tipsprotennis.storage.User;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the running MainActivity and the data the feed and the VIP check-in bring, plus helpers
 * for the app's preferences.
 */
public class GlobalSingleton {
    private static GlobalSingleton instance;

    // settings and prices from the feed / check-in
    public static int huawei_ads_enabled;
    public static Map<Integer, SmartBannerData> smartBannersMap;
    public static ArrayList<StorePrice> storePrices;
    public static String topMsg;
    public static String bottomMsg;
    public static long expire_time_seconds; // credits valid until (seconds)
    /**
     * Stays false until setRateCoveringGames runs.
     */
    private static boolean rateCoveringGames;

    private MainActivity activity;
    public int video_ads_enabled;
    public long timeAds; // seconds between interstitials
    public long timeExpire; // millis after which the free VIP lists open
    public User user;

    public ArrayList<Tip> mToday;
    public ArrayList<Tip> mHistory;
    public ArrayList<Tip> mSure;
    public ArrayList<Tip> mDoubles;
    public ArrayList<Tip> mSpecial;
    public ArrayList<Tip> mVip;

    public static void init(MainActivity activity) {
        // A fresh instance on each call drops any user and lists held by the previous one.
        instance = new GlobalSingleton();
        instance.activity = activity;
    }

    public static GlobalSingleton getInstance() {
        // Created on first use when init has not run yet; such an instance has a null activity.
        if (instance == null) {
            instance = new GlobalSingleton();
        }
        return instance;
    }

    public MainActivity getActivity() {
        return activity;
    }

    /**
     * "rate_covering_games" = 1 in the feed settings turns the last tip of today's list into a
     * rate prompt row.
     */
    public static void setRateCoveringGames(JSONObject settings) {
        // A missing key reads as 0, so the prompt stays off unless the feed sends exactly 1.
        rateCoveringGames = settings.optInt("rate_covering_games", 0) == 1;
    }

    public static boolean rateCoveringGamesEnabled() {
        return rateCoveringGames;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntPersistant(String key, Context context) {
        // A key never written reads as 0; getLongPersistent also returns 0 in that case.
        return prefs(context).getInt(key, 0);
    }

    public static void setIntPersistant(int value, String key, Context context) {
        // apply updates memory at once and writes to disk later, so a read right after already
        // sees the value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringPersistant(String key, Context context, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setStringPersistant(String value, String key, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLongPersistent(String key, Context context) {
        return prefs(context).getLong(key, 0);
    }

    public static void setLongPersistant(long value, String key, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
