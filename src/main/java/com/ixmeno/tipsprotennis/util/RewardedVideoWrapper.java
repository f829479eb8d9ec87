/*
 * Gates a feature behind a rewarded video ad and grants access for an hour after each recorded
 * view. startRewardedVideo either unlocks at once, or preloads an ad and asks the user for
 * consent, or retries straight away when Yes was pressed in the last 10 seconds. onClickedYes then
 * shows the loaded ad or, after enough failed tries, unlocks anyway. The ad, the retry counter and
 * the timestamps live in static fields shared by all callers, and the view time is kept in
 * SharedPreferences.
 */
package com.ixmeno.tipsprotennis.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixmeno.tipsprotennis.Constants;

public class RewardedVideoWrapper {
    /**
     * When adNotLoaded or onAdDenied returns true, the caller has handled the case and the default
     * toast is not shown; adWasDisplayed signals that access is granted.
     */
    public interface RewardedVideoCallbacks{
        boolean adNotLoaded();
        boolean onAdDenied();
        void adWasDisplayed();
    }

    static int counter;
    static double time_click_yes;
    static double timeOfFirstTry;
    public static void startRewardedVideo(Activity activity, RewardedVideoCallbacks callbacks){
        if(callbacks == null) {
            try {
                Toast.makeText(activity, "RewardedVideoCallbacks are null", Toast.LENGTH_LONG).show();
            }
            catch (Exception e ){

            }
            return;
        }
        // A view recorded less than an hour ago (3,600,000 ms) unlocks the feature without asking
        // again.
        if(System.currentTimeMillis() - getLastTimeVideoViewed(activity) < 60 * 60 * 1000){
            callbacks.adWasDisplayed();
            return;
        }

        // The ad is cleared after it closes or fails to show, so a later run starts a fresh load
        // here before onClickedYes reads it.
        if(mRewardedVideoAd == null){
            preloadAd(activity);
        }
        // A repeat call within 10 seconds of the last Yes skips the dialog and keeps counting
        // tries toward the fallback.
        if(System.currentTimeMillis() - time_click_yes < 10000){
            onClickedYes(activity, callbacks);
        }
        else {
            counter = 0;
            showQueryPopup(activity, callbacks);
        }
    }


    private static void showQueryPopup(final Activity activity, final RewardedVideoCallbacks callbacks){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("In order to unlock this feature today you have to watch one video. Continue?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    timeOfFirstTry = System.currentTimeMillis();
                    onClickedYes(activity, callbacks);
                })
                .setNegativeButton("No", (dialog, id) -> {
                    if(!callbacks.onAdDenied()){
                        Toast.makeText(activity,"You choose not to view our games", Toast.LENGTH_LONG).show();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    static private void onClickedYes(final Activity activity, final RewardedVideoCallbacks callbacks){
        counter++;
        time_click_yes = System.currentTimeMillis();

        if (!mRewardedVideoAd.isLoaded()) {
            // Waiting stops 8 seconds after the first Yes or on the seventh try (counter 7 passes
            // counter > 6), and a view is recorded so the next hour is unlocked as well.
            if(System.currentTimeMillis() - timeOfFirstTry > 8000 || counter > 6){
                setVideoViewed(activity);
                callbacks.adWasDisplayed();
            }
            else {
                if (!callbacks.adNotLoaded())
                    showToastVideoNotReady(activity);
            }

        } else {
            displayVideoAd(activity, callbacks);
        }
    }

    private static void showToastVideoNotReady(Context ct){
        Toast.makeText(ct,"Video not loaded yet. Please try again in a few seconds.", Toast.LENGTH_LONG).show();
    }

    private static RewardedAd mRewardedVideoAd;

    public static void preloadAd(Context activity) {
        mRewardedVideoAd = new RewardedAd(activity,
                Constants.getRewardedVideo());

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        mRewardedVideoAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }


    private static void displayVideoAd(Activity activity, RewardedVideoCallbacks callbacks) {
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
                mRewardedVideoAd = null;
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // Access is granted only on the reward event, not when the ad merely opens or
                // closes.
                setVideoViewed(activity);
                callbacks.adWasDisplayed();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display.
                mRewardedVideoAd = null;
            }
        };
        mRewardedVideoAd.show(activity, adCallback);
    }


    private static void setVideoViewed(Context context){
        context.getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE)
                .edit().putLong("key_video_viewed", System.currentTimeMillis()).apply();
    }
    /**
     * Returns 0 when no view was stored, so the hour check in startRewardedVideo fails and the ad
     * flow runs.
     */
    public static double getLastTimeVideoViewed(Context context){
        return context.getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE)
                .getLong("key_video_viewed", 0);
    }
}
