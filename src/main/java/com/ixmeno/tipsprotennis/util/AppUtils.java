/*
 * Static helpers that keep no state. They cover network and Play services checks, dp to pixel
 * conversion, "dd-MM-yyyy" date strings, a check on the newest day of tips, the rate-us flag in
 * the app's preferences, store and web links that fall back from market: to https, and the top
 * padding a list needs under a smart banner.
 */
package com.ixmeno.tipsprotennis.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.storage.Tip;
import com.ixmeno.tipsprotennis.util.smartbanners.SmartBannerView;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppUtils {

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which reads as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Play services count as present when their package is installed.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            // Only tests that the package is installed; its version and whether it is enabled are
            // not checked.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        // For example, 8 dp at density 2.75 gives 22.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getResourceId(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * Seconds since the epoch as "dd-MM-yyyy".
     */
    public static String formatTime(long seconds) {
        // Multiplying by 1000L does the math in long. The day follows the device's default time
        // zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(seconds * 1000L));
    }

    /**
     * Both dates as "dd-MM-yyyy"; true when first is a day before today.
     */
    public static boolean datesCompare(String today, String first) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            // The same day gives false, and a string that fails to parse also gives false.
            return format.parse(first).before(format.parse(today));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when every tip of the newest day already has its result (win "0", "1" or "2").
     */
    public static boolean isFirstDayValidated(ArrayList<Tip> tips) {
        if (tips == null) return false;
        // The first pass finds the latest timestamp_day. With an empty list firstDay stays
        // Long.MIN_VALUE, and the method returns true.
        long firstDay = Long.MIN_VALUE;
        for (Tip t : tips) {
            firstDay = Math.max(firstDay, t.timestamp_day);
        }
        for (Tip t : tips) {
            // Example: a newest day whose tips have win "1" and "2" passes, but one tip there with
            // win null fails. Tips of older days are never checked.
            if (t.timestamp_day == firstDay && !("0".equals(t.win) || "1".equals(t.win) || "2".equals(t.win))) {
                return false;
            }
        }
        return true;
    }

    public static boolean getDidRate(Context context) {
        // Stays false until saveDidRate stores true; nothing here clears it.
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(Constants.KEY_RATE, false);
    }

    public static void saveDidRate(Context context) {
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(Constants.KEY_RATE, true).apply();
    }

    /**
     * Opens this app's store page.
     */
    public static void rateUs(Context context) {
        openMarketIntent(context.getPackageName(), context);
    }

    public static void openMarketIntent(String packageName, Context context) {
        openWithFallback("market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName, context);
    }

    public static void openDevMarketIntent(String devId, Context context) {
        openWithFallback("market://dev?id=" + devId,
                "https://play.google.com/store/apps/dev?id=" + devId, context);
    }

    public static void openUrlIntent(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void openWithFallback(String marketUrl, String webUrl, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            openUrlIntent(webUrl, context);
        }
    }

    /**
     * Height in px the top banner takes: the screen width less its side margins, divided by the
     * banner ratio (width / height), plus its top and bottom margins. No ratio gives 0.
     */
    public static int calculateListPaddingTop_PX_BasedOnBannerRatioMargins_DP(SmartBannerView banner, Context context) {
        float ratio = banner.getRandom_settings().ratio;
        // Guards the division below: a ratio of zero or less gives no padding.
        if (ratio <= 0) return 0;
        SmartBannerData data = banner.getData();
        // Example: 1080 px wide at density 3, side margins 5+5 dp = 30 px, ratio 3.5. Then
        // 1050/3.5 = 300, plus top and bottom margins 4+4 dp = 24 px, gives 324. The cast drops
        // any fraction.
        float width = context.getResources().getDisplayMetrics().widthPixels
                - convertDpToPixel(data.margin_left + data.margin_right, context);
        return (int) (width / ratio
                + convertDpToPixel(data.margin_top + data.margin_bottom, context));
    }
}
