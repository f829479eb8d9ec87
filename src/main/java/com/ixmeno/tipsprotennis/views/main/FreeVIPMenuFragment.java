/*
 * Menu of three premium tip lists that can be gated behind a rewarded video ad. Each tile click
 * checks settings in GlobalSingleton and either opens a GamesListFragmentSimple at once or runs
 * RewardedVideoWrapper first and opens the list after the ad was shown. Separately, the lock image
 * turns to unlocked when a video was seen within the last hour or no ad provider is usable, and a
 * reward from the AdMob listener stores the unlock time under unlocked1391. timeOfFirstTry, reset
 * on creation and after each ad closes, gives an ad ten seconds to load before unlocking without
 * one.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.util.AppUtils;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.RewardedVideoWrapper;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

public class FreeVIPMenuFragment extends BaseFragment implements RewardedVideoAdListener {


    @BindView(R.id.top_text)
    TextView txt_top;

    @BindView(R.id.bottom_text)
    TextView bottom_text;

    @BindView(R.id.img_lock)
    ImageView imgLock;

    /**
     * Created only in initAdVideo; loadVideoAd, queryDisplayVideoAd and displayVideoAd all need it
     * set first.
     */
    private RewardedVideoAd mRewardedVideoAd;


    /**
     * Epoch milliseconds when the current wait for an ad began, compared against 10,000 in
     * queryDisplayVideoAd.
     */
    long timeOfFirstTry = 0;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the base placeholder and assigns rootView, which the base onActivityCreated
        // binds the views against.
        rootView = inflater.inflate(R.layout.fragment_free_vip_menu, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // super binds the ButterKnife fields first, so checkUnlocked can already change imgLock
        // and the texts.
        super.onActivityCreated(savedInstanceState);
        timeOfFirstTry = System.currentTimeMillis();
        checkUnlocked();
    }

    private void checkUnlocked() {
        // An hour is 3,600,000 ms: a video seen 30 minutes ago gives 1,800,000 and unlocks, one
        // seen 90 minutes ago does not. With Huawei ads off and no Google Play Services, no ad can
        // be shown, so the screen unlocks as well.
        if (System.currentTimeMillis() - RewardedVideoWrapper.getLastTimeVideoViewed(getBaseActivity()) < 1000 * 60 * 60
                || (GlobalSingleton.huawei_ads_enabled == 0 && !AppUtils.isGooglePlayServicesAvailable(getActivity()))) {
            setInterfaceUnlocked();
        }
    }

    /**
     * Changes only the lock image and labels; the stored unlock time is written by
     * onRewardedChange.
     */
    private void setInterfaceUnlocked() {
        imgLock.setImageResource(R.drawable.unlocked);
        txt_top.setText(getString(R.string.sections_are));
        bottom_text.setText(getString(R.string.unlocked));
        bottom_text.setTextColor(Color.WHITE);
    }

    private void initAdVideo() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadVideoAd();
    }

    private void loadVideoAd() {
        Bundle extras = new Bundle();
        // Passes the stored npa value, defaulting to "1", as AdMob network extras; AdMob reads
        // npa=1 as a request for non-personalized ads.
        extras.putString("npa", GlobalSingleton.getStringPersistant("npa", GlobalSingleton.getInstance().getActivity(), "1"));
        mRewardedVideoAd.loadAd(Constants.getRewardedVideo(),
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build());
    }

    private void queryDisplayVideoAd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.video_query))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Without a loaded ad, more than 10,000 ms since timeOfFirstTry unlocks
                        // without a video (after 12 s, for example), while a shorter wait such as
                        // 5 s only shows a toast.
                        if (!mRewardedVideoAd.isLoaded()) {
                            if (System.currentTimeMillis() - timeOfFirstTry > 10000) {
                                showInterstitialAndUnlock();
                            } else {
                                showToastRelease(getString(R.string.video_not_ready));
                            }
                            return;
                        }

                        displayVideoAd();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows no ad; it only runs the same unlock as a granted reward.
     */
    private void showInterstitialAndUnlock() {
        onRewardedChange();
    }

    private void displayVideoAd() {
        // Does nothing when no ad is loaded.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @OnClick(R.id.frl_1)
    public void showSureGames() {
        // The video is demanded only when video ads are enabled, AppUtils.isFirstDayValidated is
        // false for the sure list, and an ad provider is usable (Huawei ads on or Google Play
        // Services present); otherwise the list opens at once. Both paths build the same list
        // fragment, which replaces the current screen under tag F_GAMES_2.
        if (GlobalSingleton.getInstance().video_ads_enabled != 0 && AppUtils.isFirstDayValidated(GlobalSingleton.getInstance().mSure) == false && (GlobalSingleton.huawei_ads_enabled != 0 || AppUtils.isGooglePlayServicesAvailable(getActivity()))) {
            RewardedVideoWrapper.startRewardedVideo(GlobalSingleton.getInstance().getActivity(), new RewardedVideoWrapper.RewardedVideoCallbacks() {
                @Override
                public void adWasDisplayed() {
                    GamesListFragmentSimple fgls = new GamesListFragmentSimple();
                    fgls.title = getString(R.string.sure_games);
                    fgls.bannerSettingsTop = GlobalSingleton.smartBannersMap.get(7);
                    fgls.sourceGames = GlobalSingleton.getInstance().mSure;
                    fgls.user = GlobalSingleton.getInstance().user;
                    replaceFragmentWithTag(fgls, "F_GAMES_2", getBaseActivity());
                }

                @Override
                public boolean adNotLoaded() {
                    return false;
                }

                @Override
                public boolean onAdDenied() {
                    return false;
                }
            });
        } else {
            GamesListFragmentSimple fgls = new GamesListFragmentSimple();
            fgls.title = getString(R.string.sure_games);
            fgls.bannerSettingsTop = GlobalSingleton.smartBannersMap.get(7);
            fgls.sourceGames = GlobalSingleton.getInstance().mSure;
            fgls.user = GlobalSingleton.getInstance().user;
            replaceFragmentWithTag(fgls, "F_GAMES_2", getBaseActivity());
        }
    }

    @OnClick(R.id.frl_2)
    public void showDailyDoubles() {
        // Same gate as showSureGames, checked against mDoubles.
        if (GlobalSingleton.getInstance().video_ads_enabled != 0 && AppUtils.isFirstDayValidated(GlobalSingleton.getInstance().mDoubles) == false && (GlobalSingleton.huawei_ads_enabled != 0 || AppUtils.isGooglePlayServicesAvailable(getActivity()))) {
            RewardedVideoWrapper.startRewardedVideo(GlobalSingleton.getInstance().getActivity(), new RewardedVideoWrapper.RewardedVideoCallbacks() {
                @Override
                public void adWasDisplayed() {
                    // Same construction as the sure list, with the daily doubles title, banner
                    // entry 9 and mDoubles.
                    GamesListFragmentSimple fgls = new GamesListFragmentSimple();
                    fgls.title = getString(R.string.daily_doubles);
                    fgls.bannerSettingsTop = GlobalSingleton.smartBannersMap.get(9);
                    fgls.sourceGames = GlobalSingleton.getInstance().mDoubles;
                    fgls.user = GlobalSingleton.getInstance().user;
                    replaceFragmentWithTag(fgls, "F_GAMES_2", getBaseActivity());
                }

                @Override
                public boolean adNotLoaded() {
                    return false;
                }

                @Override
                public boolean onAdDenied() {
                    return false;
                }
            });
        } else {
            GamesListFragmentSimple fgls = new GamesListFragmentSimple();
            fgls.title = getString(R.string.daily_doubles);
            fgls.bannerSettingsTop = GlobalSingleton.smartBannersMap.get(9);
            fgls.sourceGames = GlobalSingleton.getInstance().mDoubles;
            fgls.user = GlobalSingleton.getInstance().user;
            replaceFragmentWithTag(fgls, "F_GAMES_2", getBaseActivity());
        }
    }

    @OnClick(R.id.frl_3)
    public void showGamesToAvoid() {
        // Same gate as showSureGames, checked against mSpecial.
        if (GlobalSingleton.getInstance().video_ads_enabled != 0 && AppUtils.isFirstDayValidated(GlobalSingleton.getInstance().mSpecial) == false && (GlobalSingleton.huawei_ads_enabled != 0 || AppUtils.isGooglePlayServicesAvailable(getActivity()))) {
            RewardedVideoWrapper.startRewardedVideo(GlobalSingleton.getInstance().getActivity(), new RewardedVideoWrapper.RewardedVideoCallbacks() {
                @Override
                public void adWasDisplayed() {
                    // Same construction as the sure list, with the games-to-avoid title, banner
                    // entry 11 and mSpecial.
                    GamesListFragmentSimple fgls = new GamesListFragmentSimple();
                    fgls.title = getString(R.string.games_to_avoid);
                    fgls.bannerSettingsTop = GlobalSingleton.smartBannersMap.get(11);
                    fgls.sourceGames = GlobalSingleton.getInstance().mSpecial;
                    fgls.user = GlobalSingleton.getInstance().user;
                    replaceFragmentWithTag(fgls, "F_GAMES_2", getBaseActivity());
                }

                @Override
                public boolean adNotLoaded() {
                    return false;
                }

                @Override
                public boolean onAdDenied() {
                    return false;
                }
            });
        } else {
            GamesListFragmentSimple fgls = new GamesListFragmentSimple();
            fgls.title = getString(R.string.games_to_avoid);
            fgls.bannerSettingsTop = GlobalSingleton.smartBannersMap.get(11);
            fgls.sourceGames = GlobalSingleton.getInstance().mSpecial;
            fgls.user = GlobalSingleton.getInstance().user;
            replaceFragmentWithTag(fgls, "F_GAMES_2", getBaseActivity());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Preloads the next ad as soon as one closes and restarts the ten-second wait that
        // queryDisplayVideoAd measures.
        loadVideoAd();
        timeOfFirstTry = System.currentTimeMillis();
    }

    /**
     * True when timeExpire is already in the past, or when the unlock time stored by
     * onRewardedChange is under two hours old: two hours is 7,200,000 ms, so a reward 90 minutes
     * ago (5,400,000 ms) counts and one three hours ago does not.
     */
    public boolean isUnlocked() {
        if (GlobalSingleton.getInstance().timeExpire < System.currentTimeMillis()) {
            return true;
        }

        long savedAdWatchTime = GlobalSingleton.getLongPersistent("unlocked1391", getActivity());
        if (savedAdWatchTime + 1000 * 60 * 60 * 2 > System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Called by AdMob when the user earns the reward; unlocks the screen and stores the time.
        onRewardedChange();
    }

    private void onRewardedChange() {
        setInterfaceUnlocked();
        // Stores now under unlocked1391, the key isUnlocked reads; checkUnlocked takes its
        // last-viewed time from RewardedVideoWrapper instead.
        GlobalSingleton.setLongPersistant(System.currentTimeMillis(), "unlocked1391", GlobalSingleton.getInstance().getActivity());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public String getScreenName() {
        return "FreeVIPMenuFragment";
    }


    /**
     * Overrides the base black status bar colour for this screen.
     */
    @Override
    public String getStatusBarColor() {
        return "#005b4a";
    }
}
