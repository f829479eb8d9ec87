/*
 * Tracks whether a tap in this app leads to the com.sofascore.results package being installed,
 * using Firebase Analytics events and a private SharedPreferences store. registerClick logs the
 * tap and, if the package is absent, stores the tap time. A background job compares that time
 * against MAX_CHECK_TS. invalidateClick resets the time to 0, and sendInstallEvent logs installs.
 * The preference keys are public so the job service can read the same timestamp.
 */
package com.ixmeno.tipsprotennis.util.ui.clickchecker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SofaClickChecker {
    public static final String INSTALL_EVENT_KEY = "ev_install14526";
    public static final String LAST_SCHEDULE_TS_KEY = "EV_Cl_last_eschedule145";
    public static final String LAST_VALID_CLICK_TS_KEY = "clickqdwqeflast12f3";

    public static final long HOURS_1 = 1000 * 60 * 60; //1 hour in millis
    public static final long MAX_CHECK_TS  = HOURS_1;
    public static final int MIN_CHECKS = 5;


    /*
    you should alwayas check if the package is installed before performing
    this action
     */
    public static void invalidateClick(Context ctx){
        // Writing 0 makes any later window check fail, because the current time minus 0 always
        // exceeds one hour.
        ctx.getSharedPreferences("trfegfr45",
                Context.MODE_PRIVATE).edit().putLong(LAST_VALID_CLICK_TS_KEY,0).apply();
    }

    public static void sendInstallEvent(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("trfegfr45",
                Context.MODE_PRIVATE);
        // The flag is unset before the first call, so the unique install event is logged at most
        // once while this preference store exists; every call logs the all-installs event.
        boolean firstInstall = !sp.getBoolean(INSTALL_EVENT_KEY, false);
        if(!firstInstall){
            sendInstall(ctx);
        }else {
            sendInstall(ctx);
            sendInstallUnique(ctx);
            sp.edit().putBoolean(INSTALL_EVENT_KEY,true).apply();
        }
    }


    public static void sendClick(Context ctx){
        boolean alreadyInstalled = isSofaIstalled(ctx);
        Bundle b = new Bundle();
        b.putString("already_installed",alreadyInstalled?"YES":"NO");
        FirebaseAnalytics.getInstance(ctx).logEvent("EVENT_Click", b);
    }

    public static void sendInstallUnique(Context ctx){
        Bundle b = new Bundle();
        FirebaseAnalytics.getInstance(ctx).logEvent("EVENT_Install", b);

    }

    public static void sendInstall(Context ctx){
        Bundle b = new Bundle();
        FirebaseAnalytics.getInstance(ctx).logEvent("EVENT_Install_all", b);
    }

    /**
     * Returns true only when the package is not yet installed, and only then records the tap time;
     * a tap while it is already installed is logged but never starts a window.
     */
    public static boolean registerClick(Context ctx){

        sendClick(ctx);
        if(!isSofaIstalled(ctx)){
            setValidClickTimeNow( ctx);
            return true;
        }
        return false;
    }

    private static void setValidClickTimeNow(Context ctx){
        ctx.getSharedPreferences("trfegfr45",
                Context.MODE_PRIVATE).edit().putLong(LAST_VALID_CLICK_TS_KEY,System.currentTimeMillis()).apply();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * not-installed signal.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSofaIstalled(Context ctx) {
        return isPackageInstalled("com.sofascore.results",ctx);
    }
}
