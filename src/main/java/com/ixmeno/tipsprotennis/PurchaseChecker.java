/*
 * Stores credit purchases in shared preferences as a Gson list and resends them to the VIP API
 * until each one is accepted. addTransaction appends an entry. checkAllTransactions posts one
 * "add" request per stored entry, removes each entry answered with status_code "200", and tells
 * the PHResponse when it starts and when every request has answered. load, save and remove read
 * and rewrite the whole list each time.
 */
package com.ixmeno.tipsprotennis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmeno.tipsprotennis.storage.BillingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps bought-credits transactions until the VIP API confirms them with "add".
 */
public class PurchaseChecker {
    private static final String KEY_PENDING = "pending_transactions";

    public interface PHResponse {
        void didStartChecking();

        void didFinishChecking();
    }

    public static boolean isDebugAccount(String token) {
        return token != null && BuildConfig.DEBUG;
    }

    /**
     * There is no check for an existing orderId, so adding the same receipt twice stores two
     * entries, and remove later drops both together.
     */
    public static void addTransaction(String token, int credits, String receipt, Context context) {
        BillingItem item = new BillingItem();
        item.token = token;
        item.creditsAwarded = credits;
        item.orderId = receipt;
        ArrayList<BillingItem> pending = load(context);
        pending.add(item);
        save(pending, context);
    }

    /**
     * Sends every pending transaction again; each one answered with status_code 200 is dropped.
     */
    public static void checkAllTransactions(Activity activity, PHResponse response) {
        final ArrayList<BillingItem> pending = load(activity);
        // With nothing pending neither callback runs, so a caller must not wait for
        // didFinishChecking in that case.
        if (pending.isEmpty()) return;
        response.didStartChecking();
        RequestQueue queue = Volley.newRequestQueue(activity);
        // A one-slot array lets the lambdas count answers. Success and error both count, so
        // didFinishChecking fires once, after the last of pending.size() requests has answered.
        final int[] answers = {0};
        for (final BillingItem item : pending) {
            StringRequest request = new StringRequest(Request.Method.POST, Constants.getVIPUrl(), result -> {
                try {
                    // Any other status, or a body that is not JSON, keeps the entry for the next
                    // check.
                    if ("200".equals(new JSONObject(result).optString("status_code"))) {
                        // Reloads the stored list instead of using pending, so entries added after
                        // this check began survive the rewrite.
                        remove(item.orderId, activity);
                    }
                } catch (Exception e) {
                }
                if (++answers[0] == pending.size()) response.didFinishChecking();
            }, error -> {
                if (++answers[0] == pending.size()) response.didFinishChecking();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("function", "add");
                        json.put("token", item.token);
                        json.put("receipt", item.orderId);
                        json.put("nocredits", "" + item.creditsAwarded);
                    } catch (Exception e) {
                    }
                    Map<String, String> params = new HashMap<>();
                    // The API gets one form field, data, holding the JSON. For 50 credits this is
                    // {"function":"add","token":"t","receipt":"r1","nocredits":"50"}.
                    params.put("data", json.toString());
                    return params;
                }
            };
            queue.add(request);
        }
    }

    private static void remove(String receipt, Context context) {
        ArrayList<BillingItem> pending = load(context);
        // A null receipt matches nothing, so the list is saved unchanged.
        pending.removeIf(i -> receipt != null && receipt.equals(i.orderId));
        save(pending, context);
    }

    private static ArrayList<BillingItem> load(Context context) {
        String json = prefs(context).getString(KEY_PENDING, null);
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<ArrayList<BillingItem>>() {
        }.getType());
    }

    private static void save(ArrayList<BillingItem> pending, Context context) {
        prefs(context).edit().putString(KEY_PENDING, new Gson().toJson(pending)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
