/*
 * Decides whether to show an update popup by comparing server-sent version numbers with the
 * installed version code. It keeps a per-version start count in SharedPreferences as one JSON
 * string holding "entries" and "apk_version", both stored as strings. init reads the thresholds
 * and checks the stored count before showing the dialog, and only then increments the count. The
 * dialog's buttons either reset the count or open the store listing.
 */
package com.ixmeno.tipsprotennis.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.pm.PackageInfoCompat;

import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateHelper {
    /**
     * The response provides "current_apk_version", "apk_version_delta_allowed" and "apk_version_notice_delta".
     *
     * When the installed version is behind "current_apk_version" by at least "apk_version_delta_allowed",
     * each start is counted per installed version. Once the count reaches "apk_version_notice_delta",
     * an update popup is shown; choosing "later" resets the count to 1.
     */

    public static void setEntryCurrentAPK(Context context, int entriesOverride){
        // If the stored version matches the installed one, entriesOverride is written; otherwise
        // the count restarts at 1 and entriesOverride is ignored.
        JSONObject json =   getEntriesJSON(context);

        try {
            if(json.getInt("apk_version") == getCurrentLocalAPKVersion(context)){
                json.put("entries", ""+ (entriesOverride));
            }else{
                json.put("entries", "1");
                json.put("apk_version", (getCurrentLocalAPKVersion(context)) + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setEntriesJSON(json, context);
    }

    /**
     * Example: if the stored record is {"entries":"3","apk_version":"42"} and 42 is installed,
     * entries becomes "4". If 43 is installed instead, the record becomes entries "1", apk_version
     * "43".
     */
    public static void setEntryCurrentAPK(Context context){

        JSONObject json =   getEntriesJSON(context);

        try {
            long storedVersion = json.getInt("apk_version");
            // The values are saved as strings, and getInt parses them. If a lookup fails, the JSON
            // is written back unchanged.
            int ent = json.getInt("entries");
            if(storedVersion == getCurrentLocalAPKVersion(context)){ // if same as previous record
                ent++;

                json.put("entries", ""+ ent);
            }else{
                json.put("entries", "1");
                json.put("apk_version", (getCurrentLocalAPKVersion(context)) + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setEntriesJSON(json, context);
    }


    private static void setEntriesJSON(JSONObject json, Context context){
        // apply writes the record asynchronously under the single key key_apk_version.
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("key_apk_version", json.toString()).apply();
    }

    private static JSONObject getEntriesJSON(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        JSONObject json1 =     new JSONObject();
        // The default record counts one start for the installed version and is used when nothing
        // has been stored yet.
        String defJSON = "{\"entries\":\"" + "1"  + "\",\"apk_version\":\"" + getCurrentLocalAPKVersion(context)  + "\"}";
        String storedJSON = prefs.getString("key_apk_version", defJSON);
        try {
            // An unparsable stored string leaves json1 as an empty object.
            json1 = new JSONObject(storedJSON);
        } catch (JSONException e) {}
        // An empty object "{}" has length 2, so it falls back to the default. Any record shorter
        // than 10 characters is replaced the same way.
        if(json1.toString().length()<10){
            try {
                json1 = new JSONObject(defJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json1;
    }

    public static void init(Context context, JSONObject response){
        if(response == null || context == null) return;

        long current_apk_version = -1;
        int apk_version_delta_allowed = -1;
        int apk_version_notice_delta = -1;

        try {
            current_apk_version = response.getInt("current_apk_version");
            apk_version_delta_allowed = response.getInt("apk_version_delta_allowed");
            apk_version_notice_delta = response.getInt("apk_version_notice_delta");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If one key is missing, getInt throws at that key and any later keys stay -1, so one
        // missing value makes init return.
        if(current_apk_version == -1 || apk_version_delta_allowed == -1 || apk_version_notice_delta == -1) return;

        long currentLocalAPKVersion = getCurrentLocalAPKVersion(context);

        if(currentLocalAPKVersion == -1) return;

        // Example: with server 50, installed 45 and allowed 3, the gap is 5 >= 3, so starts are
        // counted. With a notice value of 4, the popup appears once the stored count reaches 4.
        if(current_apk_version - currentLocalAPKVersion >= apk_version_delta_allowed) { // we are outside the delta boundaries
            // The count is read before this start's increment, so the comparison uses the starts
            // recorded before this one.
            if(numberOfEntriesWithAPKVersion(currentLocalAPKVersion, context) >= apk_version_notice_delta) // if the number of entries for this version is too high
            {
                displayAPKUpdateNotice(context);
            }
            // This runs right after show() returns, without waiting for a click. Pressing "later"
            // afterwards overrides the count to 1. Dismissing the dialog with back keeps the
            // higher count, so the popup returns on the next start.
            setEntryCurrentAPK(context); // incrementing if same version or resetting to 1
        }

    }

    private static void displayAPKUpdateNotice(Context context){
        try {
            View dialogLayout = LayoutInflater.from(context).inflate(R.layout.z_sy_update_popup_w, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context).setView(dialogLayout);
            final AlertDialog ad = dialog.create();
            ad.setCancelable(true);
            // A transparent window background leaves only the inflated layout visible.
            ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialogLayout.findViewById(R.id.btn_later).setOnClickListener(v -> {
                // Resetting to 1 makes the count climb back to the notice threshold before the
                // popup shows again.
                setEntryCurrentAPK(context, 1);
                ad.cancel();
            });

            dialogLayout.findViewById(R.id.btn_submit).setOnClickListener(v -> {
                redirectToPlayStore(context);
                ad.cancel();
            });

            ad.show();
        }catch (Exception ignored){}
    }
    private static void redirectToPlayStore(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // This restricts the view intent to the Play Store app package.
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    /**
     * Returns the stored count only when the record belongs to the given version, and 0 otherwise.
     */
    private static long numberOfEntriesWithAPKVersion(long apk_version_to_check, Context context) {
        JSONObject json =   getEntriesJSON(context);
        long numberOfEntriesPreviousAPKVersion = 0;
        try {
            if(json.getInt("apk_version") == apk_version_to_check){
                numberOfEntriesPreviousAPKVersion = json.getInt("entries");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return numberOfEntriesPreviousAPKVersion;
    }


    /**
     * Returns -1 if the package lookup fails, and init stops when it sees that value.
     */
    private static long getCurrentLocalAPKVersion(Context context) {
        long versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
