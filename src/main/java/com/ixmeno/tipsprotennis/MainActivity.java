/*
 * Runs the main screen: it polls connectivity once a second, downloads a JSON payload of tips and
 * settings once internet is present, and copies the parsed data into GlobalSingleton before
 * showing either a terms screen or the main menu. The UIUpdater loop calls startDownloadGames on
 * the primary URL and starts a timer that retries on the backup URL after ten seconds if nothing
 * has arrived. processJSONResponse then sets up tips, expiry time, ad interval, banners and
 * prices, and after that consent, ads and interstitials, in that order. Side-menu clicks bound
 * with ButterKnife open content fragments after popping earlier menu entries. EventBus events,
 * delivered between onStart and onStop, refresh the login entry and show interstitials behind a
 * click counter and a time gate.
 */
package com.ixmeno.tipsprotennis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syndicate.sdk.sy.SyndicateWrapper;
import com.syndicate.sdk.sy.storage.SyndicateRefresh;
import com.ixmeno.tipsprotennis.storage.StorePrice;
import com.ixmeno.tipsprotennis.storage.Tip;
import com.ixmeno.tipsprotennis.storage.events.AccountRefresh;
import com.ixmeno.tipsprotennis.util.AppUpdateHelper;
import com.ixmeno.tipsprotennis.util.AppUtils;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.ratehandler.RateDialog;
import com.ixmeno.tipsprotennis.util.ratehandler.RateDialogChoices;
import com.ixmeno.tipsprotennis.util.smartbanners.SmartBannerView;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.AdQueryClickEvent;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.ShowInterstitialAdEvent;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerData;
import com.ixmeno.tipsprotennis.util.smartbanners.tracker.InstallTracker;
import com.ixmeno.tipsprotennis.views.HtmlContentFragment;
import com.ixmeno.tipsprotennis.views.StaticTermsFragment;
import com.ixmeno.tipsprotennis.views.TextFragment;
import com.ixmeno.tipsprotennis.views.account.LoginSignupFragment;
import com.ixmeno.tipsprotennis.views.account.MyAccountFragment;
import com.ixmeno.tipsprotennis.views.base.BaseActivity;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Set true by the first successful response and never cleared here; the 3 s and 10 s timers
     * read it to decide whether to show the toast and whether to send the backup request.
     */
    boolean downloaded = false;

    /**
     * Mirrors the visibility of the loading overlay, as set by showLoading and hideLoading.
     */
    public boolean isLoading;
    View noInternetView;
    View loading;
    UIUpdater mUIUpdater = null;
    /**
     * True once the polling loop has seen internet and started a download. It is reset to false
     * when the connection drops, so reconnecting starts a fresh download and a fresh pair of
     * timers.
     */
    boolean started = false;
    View errorView;
    View login_img;
    TextView login_txt;
    /**
     * Set and cleared by the PurchaseChecker callbacks, so calls from onResume and onBackPressed
     * made during a running check are skipped.
     */
    private Boolean isCheckingTransactions = false;
    private void checkTransactions() {
        if (!isCheckingTransactions) {
            PurchaseChecker.checkAllTransactions(this, new PurchaseChecker.PHResponse() {
                @Override
                public void didStartChecking() {
                    isCheckingTransactions = true;
                }

                @Override
                public void didFinishChecking() {
                    isCheckingTransactions = false;
                }
            });
        }
    }


    /**
     * Runs the install tracker and the purchase check each time the activity returns to the
     * foreground, not only on first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InstallTracker.checkAll(this);
        checkTransactions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The GlobalSingleton instance is read and written later by processJSONResponse,
        // showMainMenu and the ad code, so it is initialised before any of them run.
        GlobalSingleton.init(this);
        ButterKnife.bind(this);

        refreshLoginStatusSideMenu();
        initNotifications();
        initLoading();
        initInternetListener();
        // Launches are counted for the rate prompt only on a fresh creation; a recreation with
        // saved state, such as after rotation, is not counted as an open.
        if (savedInstanceState == null)
            checkForRate();
    }

    /**
     * Builds a new Volley queue on every call and POSTs to the given URL; a successful response
     * goes to processJSONResponse.
     */
    private void startDownloadGames(String url) {
        hideError();
        showLoading();
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);  // this = context
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                url,
                response -> processJSONResponse(response),
                error -> {
                    // An error from the primary URL is ignored, and recovery is left to the 10 s
                    // timer that tries the backup URL. Only a failure of the backup URL hides the
                    // spinner and shows the error layout.
                    if (url.equalsIgnoreCase(Constants.getAPIUrlBACKUP())) {
                        hideLoading();
                        showError();
                    }
                });
        queue.add(stringRequest);
    }

    private void processJSONResponse(String response){
        // Set before parsing, so the pending timers see a response even if parsing later throws,
        // and no backup request is sent.
        downloaded = true;
        hideLoading();
        hideError();

        // Each required key read with getJSONObject or getJSONArray throws JSONException when
        // missing. That skips every later step in this block, including the terms or menu display
        // and all ad setup.
        try {
            JSONObject res = new JSONObject(response);
            JSONObject results = res.getJSONObject("results");

            //settings
            JSONObject settings = results.getJSONObject("settings");
            GlobalSingleton.setRateCoveringGames(settings);

            // Both ad flags are optional and overwrite the global only when present; otherwise the
            // previous values stay.
            if (settings.has("video_ads_enabled")) {
                int val = settings.getInt("video_ads_enabled");
                GlobalSingleton.getInstance().video_ads_enabled = val;
            }

            if (settings.has("huawei_ads_enabled")) {
                int val = settings.getInt("huawei_ads_enabled");
                GlobalSingleton.getInstance().huawei_ads_enabled = val;
            }

            JSONArray matches_array = results.getJSONArray("matches");
            JSONArray sure_array = results.getJSONArray("sure");
            JSONArray doubles_array = results.getJSONArray("doubles");
            JSONArray tomorrow_array = results.getJSONArray("tomorrow");

            ArrayList<Tip> today = getMatchesFromJSONArray(matches_array);
            ArrayList<Tip> sure = getMatchesFromJSONArray(sure_array);
            ArrayList<Tip> doubles = getMatchesFromJSONArray(doubles_array);
            ArrayList<Tip> tomorrow = getMatchesFromJSONArray(tomorrow_array);

            //syndicate data
            JSONObject synd_obj = results.getJSONObject("syndicate");
            SyndicateWrapper.onDownloadData(synd_obj, this);
            View.OnClickListener syndicateClick = v -> {
                SyndicateWrapper.showSyndicate(R.id.container, MainActivity.this);
                closeDrawer();
            };
            findViewById(R.id.app_icon).setOnClickListener(syndicateClick);

            // Tips whose date matches the first tip's date become mToday and the rest become
            // mHistory. For example, first "D1 10:00", then "D1 14:00" and "D0 20:00" gives two
            // today and one history. An empty list is stored as both.
            ArrayList<Tip>[] todayHistory = today.isEmpty() ? new ArrayList[]{today, today} : getTodayHistoryGames(today);
            GlobalSingleton.getInstance().mToday = todayHistory[0];
            GlobalSingleton.getInstance().mHistory = todayHistory[1];
            GlobalSingleton.getInstance().mSure = sure;
            GlobalSingleton.getInstance().mDoubles = doubles;
            GlobalSingleton.getInstance().mSpecial = tomorrow;
            // Takes expire_hour in the form H:M and sets today's time to it; for example "21:30"
            // gives today at 21:30, keeping the current seconds. Text with no colon splits into
            // one part and leaves timeExpire unchanged. A non-numeric part throws and falls back
            // to 23:00.
            try {
                String exp_hour = settings.getString("expire_hour");
                String[] parts = exp_hour.split(":");
                if (parts.length == 2) {
                    int h = Integer.parseInt(parts[0]);
                    int m = Integer.parseInt(parts[1]);
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, h);
                    c.set(Calendar.MINUTE, m);
                    long expirationTimeMillis = c.getTimeInMillis();
                    GlobalSingleton.getInstance().timeExpire = expirationTimeMillis;
                }
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 0);
                long expirationTimeMillis = c.getTimeInMillis();
                GlobalSingleton.getInstance().timeExpire = expirationTimeMillis;
            }
            // delta_ads is a number of seconds, since handleAdClickEvent multiplies it by 1000. If
            // it is missing or not numeric, the value defaults to 45.
            try {
                String delta_ads = settings.getString("delta_ads");
                GlobalSingleton.getInstance().timeAds = Long.parseLong(delta_ads);
            } catch (Exception e) {
                GlobalSingleton.getInstance().timeAds = 45;
            }
            //check AppUpdate
            AppUpdateHelper.init(this, settings);
            // smart_banners, prices and store are required keys; if any is missing, prices,
            // consent and ads are never set up.
            JSONArray formats = settings.getJSONArray("smart_banners");
            initSmartBanners(formats);
            //initPrices
            JSONObject store_prices_all = settings.getJSONObject("prices");
            JSONArray prices_array = store_prices_all.getJSONArray("store");
            initPrices(prices_array);
            initPriceMessages(store_prices_all);
            // initConsent is what finally puts a screen in the container, so until this line only
            // the loading and error layouts can be visible.
            initConsent();
            initAds();
            initInterstitialAds();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the smart banner entry with id 2 from the map filled by initSmartBanners. If no entry
     * has that id, null is passed on to the banner builder.
     */
    private void showMainMenu() {
        addFragmentWithTag(new MainMenuFragment(), "F_MAIN");
        SmartBannerView.buildBannerWithSettings(GlobalSingleton.getInstance().getActivity(), GlobalSingleton.getInstance().smartBannersMap.get(2), (RelativeLayout)findViewById(R.id.ad_banner));
    }

    /**
     * Compares only the text before the first space of each time string. For an empty input, both
     * slots of the result stay null, which is why processJSONResponse handles the empty case
     * before calling this.
     */
    private ArrayList<Tip>[] getTodayHistoryGames(ArrayList<Tip> tips) {
        ArrayList<Tip>[] res = new ArrayList[2];
        if (tips.size() > 0) {
            ArrayList<Tip> today = new ArrayList<>();
            ArrayList<Tip> history = new ArrayList<>();
            String first_date = tips.get(0).time.split(" ")[0];
            for (Tip t : tips) {
                String mdate = t.time.split(" ")[0];
                if (mdate.equalsIgnoreCase(first_date))
                    today.add(t);
                else
                    history.add(t);
            }
            res[0] = today;
            res[1] = history;
        }
        return res;
    }

    /**
     * Converts each element with Gson and calls fillData on it. Any exception on an element drops
     * only that element, so the result can be shorter than the array.
     */
    public ArrayList<Tip> getMatchesFromJSONArray(JSONArray array) {
        ArrayList<Tip> games = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        for (int i = 0; i < array.length(); i++) {
            try {
                Tip game = gson.fromJson(array.getJSONObject(i).toString(), Tip.class);
                game.fillData();
                games.add(game);
            } catch (Exception e) {
            }
        }
        return games;
    }

    /**
     * Replaces the whole banner map, keyed by each banner's id. If two entries share an id, the
     * later one wins.
     */
    private void initSmartBanners(JSONArray array) {
        Gson gson = new GsonBuilder().create();
        Map<Integer, SmartBannerData> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                SmartBannerData g = gson.fromJson(array.getJSONObject(i).toString(), SmartBannerData.class);
                map.put(g.id, g);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GlobalSingleton.getInstance().smartBannersMap = map;
    }

    /**
     * Both keys are required; the JSONException goes up to processJSONResponse and stops the
     * remaining setup there.
     */
    private void initPriceMessages(JSONObject json) throws JSONException {
        GlobalSingleton.topMsg = json.getString("promo_top_new");
        GlobalSingleton.bottomMsg = json.getString("promo_down_new");
    }

    /**
     * Each entry must have text, value and store_id. value arrives as a string and is parsed as an
     * int, so {"value":"30"} stores 30. The list replaces storePrices as a whole.
     */
    private void initPrices(JSONArray pricesJSON) throws JSONException {
        ArrayList<StorePrice> priceArrayList = new ArrayList<>();
        for(int i=0; i<pricesJSON.length(); i++) {
            JSONObject obj = pricesJSON.getJSONObject(i);
            StorePrice storePrice = new StorePrice();
            storePrice.text = obj.getString("text");
            storePrice.value = Integer.parseInt(obj.getString("value"));
            storePrice.store_id = obj.getString("store_id");
            priceArrayList.add(storePrice);
        }
        GlobalSingleton.getInstance().storePrices = priceArrayList;
    }

    /**
     * The check runs on the main thread once a second for the activity's lifetime. A download only
     * starts on the change from no internet, or first start, to internet present.
     */
    public void initInternetListener() {
        mUIUpdater = new UIUpdater(() -> {
            boolean hasInternet = AppUtils.hasInternet(MainActivity.this);
            if (!hasInternet) {
                showNoInternet();
                started = false;
            } else if(!started) { //has Internet and not started
                hideNoInternet();
                started = true;
                startDownloadGames(Constants.getAPIUrl());
                startDownloadTimer();
            }
        });
        mUIUpdater.startUpdates();
    }

    /**
     * Both delays are one-shot and count from when the download started. Each reconnection posts a
     * new pair. A Handler with no arguments uses the current thread's looper, which here is the
     * main thread reached through UIUpdater.
     */
    private void startDownloadTimer() {
        new Handler().postDelayed(() -> {
            if (!downloaded)
                Toast.makeText(MainActivity.this, "Please wait. Loading...", Toast.LENGTH_LONG).show();
        }, 3000);
        new Handler().postDelayed(() -> {
            if (!downloaded) {
                startDownloadGames(Constants.getAPIUrlBACKUP());
            }
        }, 10000);
    }

    /**
     * Repeating task that re-posts itself. Each tick runs the work and then schedules the next
     * tick 1000 ms later, so the period is counted from the end of the work. startUpdates runs the
     * first tick right away; stopUpdates removes the pending tick, which ends the chain.
     */
    public class UIUpdater {
        // Create a Handler
        private Handler mHandler = new Handler(Looper.getMainLooper());
        // Status checker Runnable
        private Runnable mStatusChecker;
        // Set the interval
        private int UPDATE_INTERVAL = 1000;
        public UIUpdater(final Runnable uiUpdater) { // run on UI
            mStatusChecker = new Runnable() {
                @Override
                public void run() {
                    uiUpdater.run();
                    mHandler.postDelayed(this, UPDATE_INTERVAL);
                }
            };
        }

        public synchronized void startUpdates() {
            mStatusChecker.run();
        }

        public synchronized void stopUpdates() {
            mHandler.removeCallbacks(mStatusChecker);
        }
    }

    /**
     * Looks up the view on first use and checks it for null, so a layout without
     * layout_no_internet just skips the change.
     */
    public void showNoInternet() {
        if (noInternetView == null) {
            noInternetView = findViewById(R.id.layout_no_internet);
        }
        if (noInternetView != null)
            noInternetView.setVisibility(View.VISIBLE);
    }

    public void hideNoInternet() {
        if (noInternetView == null) {
            noInternetView = findViewById(R.id.layout_no_internet);
        }
        if (noInternetView != null)
            noInternetView.setVisibility(View.GONE);
    }

    public void showError() {
        if (errorView == null) {
            errorView = findViewById(R.id.layout_err);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (errorView == null) {
            errorView = findViewById(R.id.layout_err);
        }
        errorView.setVisibility(View.GONE);
    }

    /**
     * Counts launches in preferences. When the incremented count equals
     * Constants.delta_opens_rate, the dialog shows and the count goes back to 0. Once KEY_RATE is
     * true, counting stops. A stored -15 means 15 extra launches beyond the threshold before the
     * next prompt.
     */
    private void checkForRate() {
        SharedPreferences sp = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        boolean ratedus = sp.getBoolean(Constants.KEY_RATE, false);
        if (ratedus) { //already rated we no need to showRate again
            return;
        }
        int c_rate_c = sp.getInt(Constants.key_rate_count, 0);
        c_rate_c++;
        if (c_rate_c == Constants.delta_opens_rate) {
            showRate();
            sp.edit().putInt(Constants.key_rate_count, 0).apply();
        } else {
            sp.edit().putInt(Constants.key_rate_count, c_rate_c).apply();
        }
    }

    /**
     * A rating above 3 marks the app as rated and opens the store rating page. A lower rating
     * opens the choices dialog, and picking any choice sets the count to -15, delaying the next
     * prompt. Cancelling resets the count to 0, so a full threshold of launches must pass again.
     */
    private void showRate() {
        RateDialog mRateDialog = new RateDialog(MainActivity.this);
        mRateDialog.setListeners(new RateDialog.RateDialogListeners() {
            @Override
            public void onSubmit(int rating) {
                if (rating > 3) {
                    getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).edit().putBoolean(Constants.KEY_RATE, true).apply();
                    AppUtils.rateUs(MainActivity.this);
                } else {
                    RateDialogChoices dialogChoices = new RateDialogChoices(MainActivity.this);
                    dialogChoices.setListeners(choice -> {
                        int rating_count = -15;
                        getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).edit().putInt(Constants.key_rate_count, rating_count).apply();
                    });
                    dialogChoices.show();
                }
            }

            @Override
            public void onCancel(int rating) {
                getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).edit().putInt(Constants.key_rate_count, 0).apply();
            }

        });
        mRateDialog.show();
        closeDrawer();
    }

    /**
     * Subscribes to the topic unless the "notifon" preference is false; the default is true, so a
     * new install is subscribed.
     */
    private void initNotifications() {
        FirebaseApp.initializeApp(this);
        SharedPreferences sp = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        boolean notifon = sp.getBoolean("notifon", true);
        if (notifon) {
            FirebaseMessaging.getInstance().subscribeToTopic(Constants.FIREBASE_TOPIC);
        }
    }

    /**
     * A stored "token" decides whether the menu entry reads Login or My Account and which screen
     * it opens. Runs on creation and on each AccountRefresh event, so login changes made elsewhere
     * show up here.
     */
    private void refreshLoginStatusSideMenu() {
        if ((login_img == null) || (login_txt == null)) {
            login_img = findViewById(R.id.img_login);
            login_txt = findViewById(R.id.txt_login);
        }
        SharedPreferences sp = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        String fb_token = sp.getString("token", null);
        if (fb_token == null) { // user not logged in
            login_txt.setText("Login");
            login_img.setVisibility(View.VISIBLE);
            findViewById(R.id.menu_login).setOnClickListener(e -> showLogin());
        } else { //user already logged in
            login_txt.setText("My Account");
            login_img.setVisibility(View.VISIBLE);
            findViewById(R.id.menu_login).setOnClickListener(e -> showAccount());
        }
    }

    private void showAccount() {
        closeDrawer();
        addFragmentWithTag(new MyAccountFragment(), "F_CHEST_ACC");
    }

    private void showLogin() {
        closeDrawer();
        LoginSignupFragment loginFragment = new LoginSignupFragment();
        loginFragment.islogin = true;
        addFragmentWithTag(loginFragment, "F_CHEST_LOGIN");
    }

    /**
     * Starts the mobile ads SDK with an empty completion callback; interstitial loading is set up
     * separately right after this.
     */
    private void initAds() {
        MobileAds.initialize(this, sdkInitStatus -> {
        });
    }

    /**
     * Looks up the overlay on first use only. The empty click listener keeps taps from reaching
     * views underneath, and the spinner is tinted white.
     */
    public void initLoading() {
        if (loading == null) {
            loading = findViewById(R.id.loading);
            // swallow clicks so they don't reach the views underneath
            loading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ProgressBar progressBar = ((ProgressBar) loading.findViewById(R.id.bar));
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    public void hideLoading() {
        initLoading();
        isLoading = false;
        loading.setVisibility(View.GONE);
    }

    public void showLoading() {
        initLoading();
        isLoading = true;
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Each menu action first pops back-stack entries whose names start with menu_ in any case,
     * which is the prefix these tags use. This keeps menu pages from piling up on each other.
     */
    @OnClick(R.id.menu_1)
    void about_action() {
        clearMenuFragments();
        HtmlContentFragment aboutFragment = new HtmlContentFragment();
        aboutFragment.title = getString(R.string.menu_about);
        aboutFragment.contentURL = "http://api.example/apitennis/content/about.html";
        addFragmentWithTag(aboutFragment, "MENU_ABOUT");
        closeDrawer();
    }

    @OnClick(R.id.menu_2)
    void details_action() {
        clearMenuFragments();
        HtmlContentFragment detailsFragment = new HtmlContentFragment();
        detailsFragment.title = getString(R.string.menu_details);
        detailsFragment.contentURL = "http://api.example/apitennis/content/app_details.html";
        addFragmentWithTag(detailsFragment, "MENU_DETAILS");
        closeDrawer();
    }

    @OnClick(R.id.menu_3)
    void options_action() {
        clearMenuFragments();
        showOptions();
        closeDrawer();
    }

    @OnClick(R.id.menu_4)
    void share_action() {
        clearMenuFragments();
        shareApp();
        closeDrawer();
    }

    /**
     * No closeDrawer here, because showRate closes the drawer itself.
     */
    @OnClick(R.id.menu_5)
    void rate_action() {
        clearMenuFragments();
        showRate();
    }

    @OnClick(R.id.menu_6)
    void terms_action() {
        clearMenuFragments();
        TextFragment tf = new TextFragment();
        tf.url = "http://api.example/apitennis/content/terms.html";
        tf.title = getString(R.string.menu_terms);
        addFragmentWithTag(tf, "MENU_TERMS");
        closeDrawer();
    }

    @OnClick(R.id.menu_7)
    void privacy_action() {
        clearMenuFragments();
        TextFragment pp = new TextFragment();
        pp.url = "http://api.example/apitennis/content/pp.html";
        pp.title = getString(R.string.menu_privacy);
        addFragmentWithTag(pp, "MENU_PP");
        closeDrawer();
    }

    /**
     * Checking resolveActivity first means nothing is launched when no installed app handles
     * ACTION_SEND.
     */
    @OnClick(R.id.menu_8)
    void contact_action() {
        clearMenuFragments();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Tennis Betting Tips New");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        closeDrawer();
    }

    /**
     * Walks from the top of the back stack down. Each matching entry is popped together with
     * everything above it. Exceptions are only logged, for example the NullPointerException when
     * an entry has no name.
     */
    private void clearMenuFragments() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int eCount = fm.getBackStackEntryCount();
            for (int i = eCount - 1; i >= 0; i--) {
                String n = fm.getBackStackEntryAt(i).getName();
                if (n.toLowerCase().startsWith("menu_")) {
                    fm.popBackStack(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The decision rests on a persisted int stored under "consent" plus the package name: 0 shows
     * the terms fragment, and any other value goes straight to the main menu and its banner.
     */
    private void initConsent() {
        int consentK = GlobalSingleton.getInstance().getIntPersistant("consent" + getPackageName(),MainActivity.this);
        if (consentK == 0) { //show privacy policy
            StaticTermsFragment staticTermsFragment = new StaticTermsFragment();
            staticTermsFragment.title = getString(R.string.menu_terms);
            staticTermsFragment.htmlText = getString(R.string.terms_full);
            addFragmentWithTag(staticTermsFragment, "FRAGMENT_PP");
        } else { // we don't show pp
            showMainMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the one-second loop; otherwise the main-thread handler would keep re-posting work that
     * refers to the destroyed activity. mUIUpdater is always created in onCreate, so it is
     * non-null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUIUpdater.stopUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountRefresh refresh) {
        refreshLoginStatusSideMenu();
    }

    /**
     * A back press first closes an open drawer and stops there. On the main menu, it finishes the
     * activity. On any other screen, it runs the purchase check and counts as an ad click. In both
     * of these cases, super.onBackPressed still runs.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new SyndicateRefresh());

        if (closeDrawer())
            return;

        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        if (currentFragment instanceof MainMenuFragment)
            finish();
        else {
            checkTransactions();
            EventBus.getDefault().post(new AdQueryClickEvent());
        }
        super.onBackPressed();
    }

    /**
     * Stays null until initInterstitialAds runs after the download, and also if that method
     * returns early; showInterstitialAd checks for this.
     */
    private InterstitialAd mInterstitialAd;
    public void initInterstitialAds() {
        // No interstitial is created when the downloaded ads flag is 0 and Google Play services
        // are unavailable.
        if (GlobalSingleton.huawei_ads_enabled == 0 && ! AppUtils.isGooglePlayServicesAvailable(this)) {
            return;
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.getInterstitial());
        // Reloading after a failed load and after the ad is closed keeps a fresh ad pending. A
        // failed load is retried right away, with no delay.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadNewInterstitialAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                loadNewInterstitialAd();
            }
        });
        loadNewInterstitialAd();
    }

    /**
     * Reads the persisted "npa" value, defaulting to "1", and passes it to the AdMob adapter as a
     * network extra on every request. It needs mInterstitialAd to be non-null, which every caller
     * in this class ensures.
     */
    public void loadNewInterstitialAd() {
        Bundle extras = new Bundle();
        AdRequest adRequest;
        String npa = GlobalSingleton.getInstance().getStringPersistant("npa", this, "1");
        extras.putString("npa", npa);
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true when an ad was shown, or when ads are skipped on this device. Returns false
     * when ads are not set up yet, or when no ad is loaded; in that case it also starts a load so
     * a later call can succeed.
     */
    public boolean showInterstitialAd() {
        if (GlobalSingleton.huawei_ads_enabled == 0 && ! AppUtils.isGooglePlayServicesAvailable(this)) {
            return true;
        }
        // ads are only set up once the data has been downloaded
        if (mInterstitialAd == null) {
            return false;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        } else {
            loadNewInterstitialAd();
            return false;
        }
    }

    /**
     * Counts ad-click events since the last gated show; handleAdClickEvent resets it, and so does
     * a forced show.
     */
    int clickCounter = 0;

    /**
     * An ad shows only when the counter has reached Constants.DELTA_TOUCHES_ADS and more than
     * timeAds seconds have passed since the last gated show. With timeAds 45, the gap must exceed
     * 45000 ms. If only the gap is too short, the counter keeps growing, and the first click after
     * the gap shows the ad.
     */
    public void handleAdClickEvent() {
        double currMillis = System.currentTimeMillis();
        clickCounter++;
        if (clickCounter >= Constants.DELTA_TOUCHES_ADS)
            if ((currMillis - millis_last_click) > (GlobalSingleton.getInstance().timeAds * 1000)) {
                millis_last_click = currMillis;
                clickCounter = 0;
                showInterstitialAd();
            }
    }

    /**
     * Starts at 0, so the first time the counter reaches its limit always passes the time check.
     */
    double millis_last_click = 0;

    /**
     * Also receives the event posted by onBackPressed, so back presses count toward the click
     * threshold.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdQueryClickEvent event) {
        showToast("Ad click event");
        handleAdClickEvent();
    }

    /**
     * A forced show resets the counter but not millis_last_click, so the time gate still counts
     * from the last gated show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowInterstitialAdEvent event) {
        clickCounter = 0;
        showInterstitialAd();
    }

}
