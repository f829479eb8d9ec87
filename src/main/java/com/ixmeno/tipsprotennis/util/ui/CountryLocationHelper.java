/*
 * Finds the device's country through two chained HTTP lookups. The first gets the public IP
 * address as plain text, and the second queries geolocation for that address and returns its
 * countryCode in lower case. Each step uses its own request queue, stopped after its request
 * finishes. Every failure path, whether an empty reply, a network error or unusable JSON, passes
 * null to the listener, so each call gets exactly one callback.
 */
package com.ixmeno.tipsprotennis.util.ui;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryLocationHelper {
    public final static String API_SERVICE = "https://api.ipify.org";
    public final static String GEO_SERVICE = "http://ip-api.com/json/";
    /**
     * Receives the country code in lower case, for example "US" becomes "us", or null when it
     * couldn't be found.
     */
    public interface CountryListeners{
        void didLocateCountry(String country);
    }

    public void getCountryAsync(Context context, int timeout, CountryListeners listener){
        startIPRequest(context, timeout, listener);
    }


    private void startIPRequest(Context context, int timeout, CountryListeners listener){
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(request -> queue.stop());
        StringRequest postRequest = new StringRequest(Request.Method.GET, API_SERVICE,
                response -> {
                    if(response != null && response.length()>0){
                        // The reply body is taken as the bare IP address and appended to the
                        // geolocation URL.
                        startGeoRequest(response, context, timeout, listener);
                    }else{
                        listener.didLocateCountry(null);
                    }
                },
                error -> listener.didLocateCountry(null));
        queue.add(postRequest);
    }

    private void startGeoRequest(String ip, Context context, int timeout, CountryListeners listener){
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(request -> queue.stop());
        StringRequest postRequest = new StringRequest(Request.Method.GET, GEO_SERVICE+ip,
                response -> {
                    if(response != null && response.length()>0){
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply without countryCode throws JSONException here and falls
                            // through to the null callback below.
                            listener.didLocateCountry(json.getString("countryCode").toLowerCase());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.didLocateCountry(null);
                        }
                    }else{
                        listener.didLocateCountry(null);
                    }
                },
                error -> listener.didLocateCountry(null));
        queue.add(postRequest);
    }
}
