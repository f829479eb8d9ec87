// Stand-in for the syndicate SDK: keeps the feed's "syndicate" object ({"title", "text"}), has new
// content until that object was shown, and shows it in a plain dialog.
package com.syndicate.sdk.sy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.syndicate.sdk.sy.storage.SyndicateRefresh;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SyndicateWrapper {
    private static JSONObject content;

    public static void onDownloadData(JSONObject syndicate, Context context) {
        content = syndicate;
    }

    public static boolean hasNewContent(Context context) {
        return content != null && !shown(context).getBoolean(content.toString(), false);
    }

    public static void showSyndicate(int containerId, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(content.optString("title"))
                .setMessage(content.optString("text"))
                .setPositiveButton("OK", null)
                .show();
        shown(activity).edit().putBoolean(content.toString(), true).apply();
        EventBus.getDefault().post(new SyndicateRefresh());
    }

    private static SharedPreferences shown(Context context) {
        return context.getSharedPreferences("syndicate_shown", Context.MODE_PRIVATE);
    }
}
