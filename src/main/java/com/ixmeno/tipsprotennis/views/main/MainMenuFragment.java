/*
 * Builds the app's main menu, where four tiles open today's games, old games, the free VIP menu,
 * or a VIP download. The VIP tile posts a checkin request built from a stored token. The reply
 * then fills shared GlobalSingleton state (VIP games, user, credit expiry, store prices and promo
 * texts), after which the VIP list is opened. The fragment listens on EventBus from onStart to
 * onStop: a SyndicateRefresh redraws the syndicate button and badge, and an AccountRefresh reloads
 * the VIP list if it is on the back stack.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syndicate.sdk.sy.SyndicateWrapper;
import com.syndicate.sdk.sy.storage.SyndicateRefresh;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.storage.StorePrice;
import com.ixmeno.tipsprotennis.storage.Tip;
import com.ixmeno.tipsprotennis.storage.User;
import com.ixmeno.tipsprotennis.storage.events.AccountRefresh;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.smartbanners.SmartBannerView;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.AdQueryClickEvent;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuFragment extends BaseFragment {
    /**
     * Reset to -1 by initActions and copied into the VIP list fragment when that list is opened.
     */
    public int activeSection = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is already inflated by onCreateView here, so both setup steps can look up their
        // views.
        initSmartBanners();
        initActions();
    }

    private void initActions(){
        activeSection = -1;

        // The four tiles map in order to VIP download, today's games, old games and the free VIP
        // menu.
        rootView.findViewById(R.id.rl_1).setOnClickListener(view -> showVIP());
        rootView.findViewById(R.id.rl_2).setOnClickListener(view -> showToday());
        rootView.findViewById(R.id.rl_3).setOnClickListener(view -> showHistory());
        rootView.findViewById(R.id.rl_4).setOnClickListener(view -> showFreeVIP());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyndicateRefresh event)
    {
        // Delivered on the main thread, and only while the fragment is registered between onStart
        // and onStop.
        initSyndicate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume so the new-content badge reflects content that arrived while
        // the screen was hidden.
        initSyndicate();
    }

    private void initSyndicate()
    {
        ImageView newContentBadge = rootView.findViewById(R.id.sy_btn_new);
        View syndicateButton = rootView.findViewById(R.id.sy_btn);

        // The button and the badge share one listener, so tapping either opens the same syndicate
        // screen in R.id.container.
        View.OnClickListener syndicateClickListener = c -> SyndicateWrapper.showSyndicate(R.id.container, GlobalSingleton.getInstance().getActivity());

        syndicateButton.setOnClickListener(syndicateClickListener);

        // The badge gets a click listener only when it is shown; when hidden it is GONE and takes
        // no space.
        if (SyndicateWrapper.hasNewContent(GlobalSingleton.getInstance().getActivity())){
            newContentBadge.setVisibility(View.VISIBLE);
            newContentBadge.setOnClickListener(syndicateClickListener);
        }else {
            newContentBadge.setVisibility(View.GONE);
        }
    }

    private void showVIP(){
        startVipDownload();
    }

    private void showToday(){
        EventBus.getDefault().post(new AdQueryClickEvent());

        GamesListFragmentSimple fragment = new GamesListFragmentSimple();
        fragment.title = "Today's Games";
        // Only today's list gets the rate3 flag; the old-games list leaves it at the fragment's
        // default.
        fragment.rate3 = GlobalSingleton.rateCoveringGamesEnabled();
        try{
            // Any exception, such as a null smartBannersMap, is swallowed, and the fragment keeps
            // its default top banner settings.
            fragment.bannerSettingsTop = GlobalSingleton.getInstance().smartBannersMap.get(3);
        }catch (Exception e){
        }

        fragment.sourceGames = GlobalSingleton.getInstance().mToday;
        fragment.user = GlobalSingleton.getInstance().user;
        addFragmentWithTag(fragment, "F_GAMES_TODAY", getBaseActivity());
    }

    private void showHistory(){
        EventBus.getDefault().post(new AdQueryClickEvent());
        GamesListFragmentSimple fragment = new GamesListFragmentSimple();
        fragment.title = "Old Games";
        try{
            fragment.bannerSettingsTop = GlobalSingleton.getInstance().smartBannersMap.get(5);
            fragment.bannerSettingsBottom = GlobalSingleton.getInstance().smartBannersMap.get(6);
        }catch (Exception e){
        }
        fragment.sourceGames = GlobalSingleton.getInstance().mHistory;
        fragment.user = GlobalSingleton.getInstance().user;
        addFragmentWithTag(fragment, "F_GAMES_2", getBaseActivity());
    }

    private void showFreeVIP(){
        EventBus.getDefault().post(new AdQueryClickEvent());
        addFragmentWithTag(new FreeVIPMenuFragment(), "F_F_VIP", getBaseActivity());
    }

    private void initSmartBanners()
    {
        RelativeLayout relativeLayoutBannerContainer = rootView.findViewById(R.id.cont_banner_1);

        // With no banner map loaded, the container is left empty rather than built.
        if (GlobalSingleton.getInstance().smartBannersMap == null)
            return;

        SmartBannerView.buildBannerWithSettings(GlobalSingleton.getInstance().getActivity(), GlobalSingleton.getInstance().smartBannersMap.get(1), relativeLayoutBannerContainer);
    }



    private void startVipDownload(){
        // The VIP tile does not open a list directly: it first posts a checkin, and the list opens
        // from the response handler.
        performCheckin(getCheckinJson().toString());
    }
    private JSONObject getCheckinJson()
    {
        JSONObject json = new JSONObject();

        // The token is read from a private preferences file that holds the saved token.
        SharedPreferences pref = GlobalSingleton.getInstance().getActivity()
                .getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE);

        String token = pref.getString("token", null);

        try {
            // When no token is stored, the request carries only the function name.
            if (token != null) {
                json.put("token", token);
            }
            // A failure here is swallowed, so the returned object may be partial or empty.
            json.put("function", "checkin");
        } catch (Exception e1) {
        }
        return json;
    }

    private void performCheckin(String data) {

        showLoading();


        // A fresh queue is created for each checkin and stopped by the listener below once its
        // single request finishes.
        RequestQueue queue = Volley.newRequestQueue(GlobalSingleton.getInstance().getActivity());
        queue.addRequestFinishedListener(request -> queue.stop());

        String url = Constants.getVIPUrl();



        // Volley delivers responses on the main thread, so this Handler posts to the main looper,
        // and the spinner hides 500 ms after the response is processed.
        StringRequest sr = new StringRequest(Request.Method.POST, url, response -> {
            processJSONResponse(response);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    hideLoading();
                }
            }, 500);

        }, error -> {
            // On a network or server error, the spinner hides at once and no global state is
            // touched.
            hideLoading();

            showToastRelease("Service temporary unavailable. Please try again Later.");
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                return params;
            }
        };

        queue.add(sr);
    }

    private void processJSONResponse(String serverResponse)
    {
        // Any earlier error view is cleared first; an unparsable reply shows it again, and with a
        // null json the method stops before changing any shared state.
        GlobalSingleton.getInstance().getActivity().hideError();
        JSONObject json = null;
        try {
            json = new JSONObject(serverResponse);
        } catch (JSONException e) {
            GlobalSingleton.getInstance().getActivity().showError();
        }

        if(json == null){
            showToastRelease("Server Error. Please try again later.");
            return;
        }

        // Each init step catches its own JSONException, so a missing section keeps that section's
        // previous global value while the others still update.
        initGames(json);
        initUser(json);


        // Fallbacks when the settings or the timestamp are absent: 90 days of validity counted
        // from time 0.
        int ___days_valid_credits = 90;
        long ___last_purchase = 0;

        try
        {
            ___days_valid_credits = json.getJSONObject("settings").getInt("days_valid_credits");
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        try
        {
            ___last_purchase = json.getLong("last_purchase");
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        initValidity(___days_valid_credits, ___last_purchase);

        // Prices and promo texts share one try, so a failure while reading prices also skips the
        // messages.
        try {
            JSONObject settingsObject = json.getJSONObject("settings");
            JSONObject pricesObject = settingsObject.getJSONObject("prices");
            JSONArray storeArray = pricesObject.getJSONArray("store");
            initPrices(storeArray);
            initPriceMessages(settingsObject.getJSONObject("prices"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached whenever the reply parsed as JSON, even if some sections above failed.
        showVIPGamesFragment();

    }

    private void showVIPGamesFragment(){
        GamesListFragment fragment = new GamesListFragment();
        fragment.title = "VIP Tips";
        fragment.activeSection = activeSection;
        fragment.user = GlobalSingleton.getInstance().user;
        try{
            fragment.bannerSettingsTop = GlobalSingleton.getInstance().smartBannersMap.get(13);
        }catch (Exception e){
        }
        fragment.sourceGames = GlobalSingleton.getInstance().mVip;
        addFragmentWithTag(fragment, "F_GAMES_VIP", getBaseActivity());
    }

    // Credits expire a given number of days after the last purchase (in seconds).
    private void initValidity(int ___days_valid_credits, long ___last_purchase)
    {
        // Example: 90 days gives 90 × 86400 = 7,776,000 seconds, so a last purchase at 1,000,000
        // expires at 8,776,000.
        long secs = ___days_valid_credits * 24 * 60 * 60;

        GlobalSingleton.expire_time_seconds = ___last_purchase + secs;
    }

    private void initPriceMessages(JSONObject pricesObject) throws JSONException {
        // Both keys are required; if promo_down_new is missing, topMsg is already updated while
        // bottomMsg keeps its old value.
        GlobalSingleton.topMsg = pricesObject.getString("promo_top_new");
        GlobalSingleton.bottomMsg = pricesObject.getString("promo_down_new");
    }

    private void initPrices(JSONArray storeArray) throws JSONException {
        ArrayList<StorePrice> prices = new ArrayList<>();
        // The list is assigned to storePrices only after every entry is read, so a bad entry
        // leaves the previous list in place.
        for(int i = 0; i < storeArray.length(); i++){
            JSONObject obj = storeArray.getJSONObject(i);
            StorePrice price = new StorePrice();
            price.text = obj.getString("text");
            // The value arrives as a JSON string and is parsed to an int, so "499" becomes 499.
            price.value = Integer.parseInt(obj.getString("value"));
            price.store_id = obj.getString("store_id");
            prices.add(price);
        }
        GlobalSingleton.storePrices = prices;
    }

    private void initUser(JSONObject jsonObject)
    {
        try {
            // getJSONObject throws when user is absent, and the catch leaves the previous user in
            // place.
            JSONObject userJSON = jsonObject.getJSONObject("user");

            if(userJSON != null){
                Gson gson = new GsonBuilder().create();
                GlobalSingleton.getInstance().user = gson.fromJson(userJSON.toString(), User.class);
            }else {
                GlobalSingleton.getInstance().user = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initGames(JSONObject jsonObject)
    {
        try {
            // Replaces the shared VIP list whole; if games_vip is missing, the old list stays.
            JSONArray gamesArray = jsonObject.getJSONArray("games_vip");
            GlobalSingleton.getInstance().mVip = getMatchesFromJSONArray(gamesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Tip> getMatchesFromJSONArray(JSONArray jsonArray)
    {
        ArrayList<Tip> games = new ArrayList<>();
        Gson gson = new GsonBuilder().create();

        Tip thisGame;
        for(int i = 0; i < jsonArray.length(); i++)
        {
            try{
                JSONObject jsonGame = jsonArray.getJSONObject(i);
                // Each element is mapped by Gson, then completed by fillData and
                // setTrustArtificial before it is added.
                thisGame =  gson.fromJson(jsonGame.toString(), Tip.class);
                thisGame.fillData();
                thisGame.setTrustArtificial();
                games.add(thisGame);
            }catch (Exception e){
                // An element that fails is skipped; the others are kept.
            }
        }

        return  games;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so events reach this fragment only
        // while it is started.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountRefresh event)
    {
        // Scans every back stack entry name, ignoring case, for the VIP list tag used by
        // showVIPGamesFragment.
        int count = GlobalSingleton.getInstance().getActivity().getSupportFragmentManager().getBackStackEntryCount();
        boolean isPresent = false;
        for (int i = 0; i < count; i++) {
            if(GlobalSingleton.getInstance().getActivity().getSupportFragmentManager().getBackStackEntryAt(i)
                    .getName().equalsIgnoreCase("F_GAMES_VIP")){
                isPresent = true;
            }
        }

        // Only a VIP list already on the stack is replaced: it is removed and downloaded again,
        // and otherwise the event is ignored.
        if(isPresent){
            clearFragmentByTag("F_GAMES_VIP");
            startVipDownload();
        }

    }

    /**
     * Unlike the AccountRefresh handler, this always starts a download, whether or not the VIP
     * list is open.
     */
    public void onAccountRefresh(){
        startVipDownload();
    }


    @Override
    public String getScreenName() {
        return "MainMenuFragment";
    }

    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

}
