/*
 * Records clicks on promoted apps, later detects whether those apps got installed, and reports
 * each event to a remote stats endpoint. click() reports the click, adds the package to a JSON
 * list kept in private preferences, stores a click flag and timestamp, and queues three delayed
 * checks. Each check runs checkAll(). It walks that list and, for packages clicked within the last
 * four hours, asks the package manager whether they are installed. It then stores an install flag
 * and time and reports the install. All state lives in one preferences file keyed by package name.
 */
package com.ixmeno.tipsprotennis.util.smartbanners.tracker;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixmeno.tipsprotennis.Constants;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallTracker {

    /**
     * Name of the preferences file that holds the package list and the per-package click_ and
     * install_ flags and timestamps.
     */
    private static String prefs_name = "==prefs::un24621";

    /**
     * Reads, appends to and rewrites the whole list. A name already present, compared
     * case-insensitively, is not added again, so each package appears once.
     */
    private static void saveAppToCheck(Context context, String app_package_name){
        JSONArray apps_to_check = getAppsToCheck(context);
        if (!arrContainsStr(apps_to_check, app_package_name)){
            apps_to_check.put(app_package_name);
        }
        context.getSharedPreferences(prefs_name, MODE_PRIVATE).edit().putString("apps_to_check", apps_to_check.toString()).apply();
    }

    /**
     * Linear case-insensitive scan. An element that can't be read as a string is logged and
     * skipped instead of ending the search.
     */
    private static boolean arrContainsStr(JSONArray arr, String str){
        for (int i = 0; i < arr.length(); i++){
            try {
                if (arr.getString(i).equalsIgnoreCase(str))
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Fire-and-forget report. The event is a JSON object of this app's package, the target package
     * and the action, URL-encoded into a single query parameter of a GET request.
     */
    private static void saveAppActionRemote(Context context, String app_package_name, String action) {
        JSONObject send_data = new JSONObject();
        try {
            send_data.put("source", context.getPackageName());
            send_data.put("destination", app_package_name);
            send_data.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Constants.onApiBase("https://apps-stats.example/tracker/tracker.php?data=" + Uri.encode(send_data.toString()));
        // A fresh queue for each report, stopped once its one request finishes. Both the response
        // and any error are ignored.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(request -> queue.stop());
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                },
                error -> {

                });
        queue.add(postRequest);
    }

    /**
     * A missing key yields an empty list through the "[]" default. Stored text that can't be
     * parsed also yields an empty list, and the next save writes over it.
     */
    private static JSONArray getAppsToCheck(Context context){
        SharedPreferences prefs = context.getSharedPreferences(prefs_name, MODE_PRIVATE);
        try {
            return new JSONArray(prefs.getString("apps_to_check", "[]"));
        } catch (JSONException e) {
        }
        return new JSONArray();
    }

    private static boolean isPackageInstalled(String packagename, Context context) {
        try {
            // Flags of 0 ask for no extra package details; the call only needs to throw or not.
            context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Chooses the action from the click flag before saveAppClicked sets it: the first click on a
     * package is sent as "click_u", later ones as "click". Moving saveAppClicked above this test
     * would report every click as a repeat.
     */
    public static void click(Context context, String app_package_name){
        if(getAppClicked(context, app_package_name)==0)
            saveAppActionRemote(context, app_package_name, "click_u");
        else
            saveAppActionRemote(context, app_package_name, "click");
        saveAppToCheck(context, app_package_name);
        saveAppClicked(context, app_package_name);
        // Each click queues three more checks, so repeated clicks add further checks instead of
        // replacing earlier ones.
        setCheckAlarm(context);
    }

    /**
     * Flags are stored as 1 for set. The timestamp is overwritten on every click, which restarts
     * the four-hour window used by check().
     */
    private static void saveAppClicked(Context context, String app_package_name){
        context.getSharedPreferences(prefs_name, MODE_PRIVATE).edit().putInt("click_"+app_package_name, 1).apply();
        context.getSharedPreferences(prefs_name, MODE_PRIVATE).edit().putLong("click_time_"+app_package_name, System.currentTimeMillis()).apply();
    }

    private static void saveAppInstalled(Context context, String app_package_name){
        context.getSharedPreferences(prefs_name, MODE_PRIVATE).edit().putInt("install_"+app_package_name, 1).apply();
        context.getSharedPreferences(prefs_name, MODE_PRIVATE).edit().putLong("install_time_"+app_package_name, System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when the package was never clicked; the getters below likewise default to 0.
     */
    private static int getAppClicked(Context context, String app_package_name){
        SharedPreferences prefs = context.getSharedPreferences(prefs_name, MODE_PRIVATE);
        return prefs.getInt("click_"+app_package_name, 0);
    }

    private static long getAppClickedTime(Context context, String app_package_name){
        SharedPreferences prefs = context.getSharedPreferences(prefs_name, MODE_PRIVATE);
        return prefs.getLong("click_time_"+app_package_name, 0);
    }

    private static long getAppInstalledTime(Context context, String app_package_name){
        SharedPreferences prefs = context.getSharedPreferences(prefs_name, MODE_PRIVATE);
        return prefs.getLong("install_time_"+app_package_name, 0);
    }

    private static int getAppInstalled(Context context, String app_package_name){
        SharedPreferences prefs = context.getSharedPreferences(prefs_name, MODE_PRIVATE);
        return prefs.getInt("install_"+app_package_name, 0);
    }

    /**
     * Unreadable entries are logged and skipped, so one bad element doesn't stop the others.
     */
    public static void checkAll(Context context){
        JSONArray apps_to_check = getAppsToCheck(context);
        for (int i = 0; i < apps_to_check.length(); i++){
            try {
                check(context, apps_to_check.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only within four hours of the latest click: 4*60*60*1000 = 14,400,000 ms, so the check
     * queued at 180 minutes (10,800,000 ms) still qualifies. A first detected install is sent as
     * "install_u". Packages never clicked are ignored.
     */
    private static void check(Context context, String app_package_name){
        int clicked = getAppClicked(context, app_package_name);
        int installed = getAppInstalled(context, app_package_name);
        long clicked_time = getAppClickedTime(context, app_package_name);
        if(clicked==1 && installed==0){
            if(System.currentTimeMillis()-clicked_time < 4*60*60*1000){
                if(isPackageInstalled(app_package_name, context)){
                    saveAppInstalled(context, app_package_name);
                    saveAppActionRemote(context, app_package_name, "install_u");
                }
            }
        }else if(clicked==1 && installed==1){
            // The package is already recorded as installed. A new "install" report needs a click
            // in the last four hours and a stored install time more than three days old. Saving
            // resets that time.
            if(System.currentTimeMillis()-clicked_time < 4*60*60*1000) {
                if(installedDeltaTimeAgo(context, app_package_name)) {
                    if (isPackageInstalled(app_package_name, context)) {
                        saveAppInstalled(context, app_package_name);
                        saveAppActionRemote(context, app_package_name, "install");
                    }
                }
            }
        }
    }

    private static boolean installedDeltaTimeAgo(Context context, String app_package_name){
        long installed_time = getAppInstalledTime(context, app_package_name);
        // 3*24*60*60*1000 = 259,200,000 ms fits in an int, so the product doesn't overflow. A
        // missing install time of 0 always counts as long ago.
        return System.currentTimeMillis()-installed_time > 3*24*60*60*1000;

    }

    /**
     * Delays of 1, 16 and 180 minutes all fall inside the four-hour window that check() accepts.
     * WorkManager keeps these requests even if the app process ends.
     */
    private static void setCheckAlarm(Context context){
        WorkRequest checkAfter1Minute =
                new OneTimeWorkRequest.Builder(InstallCheckWorker.class)
                        .setInitialDelay(1, TimeUnit.MINUTES)
                        .build();
        WorkRequest checkAfter16Minutes =
                new OneTimeWorkRequest.Builder(InstallCheckWorker.class)
                        .setInitialDelay(16, TimeUnit.MINUTES)
                        .build();
        WorkRequest checkAfter180Minutes =
                new OneTimeWorkRequest.Builder(InstallCheckWorker.class)
                        .setInitialDelay(180, TimeUnit.MINUTES)
                        .build();
        WorkManager.getInstance(context).enqueue(checkAfter1Minute);
        WorkManager.getInstance(context).enqueue(checkAfter16Minutes);
        WorkManager.getInstance(context).enqueue(checkAfter180Minutes);
    }
}
