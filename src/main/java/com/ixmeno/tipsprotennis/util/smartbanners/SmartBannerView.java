/*
 * Builds one promotional or ad banner from a set of weighted candidate settings and places it into
 * a caller's layout. buildBannerWithSettings inflates the banner cell and asks
 * getSettingsRandomBasedOnPercent for one candidate. It then renders that candidate as a local or
 * remote image, as an AdMob banner, or hides the parent. Before choosing, selection zeroes the
 * weights of candidates that promote this app, need missing Play services, ask for a rating
 * already handled, or point at apps already installed. Per-package click flags in
 * SharedPreferences, set by the click handlers, swap in a separate click weight.
 */
package com.ixmeno.tipsprotennis.util.smartbanners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.ixmeno.tipsprotennis.BuildConfig;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.storage.events.RateRefreshClickEvent;
import com.ixmeno.tipsprotennis.util.AppUtils;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.ratehandler.RateDialog;
import com.ixmeno.tipsprotennis.util.ratehandler.RateWrapper;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerData;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerItemSettings;
import com.ixmeno.tipsprotennis.util.smartbanners.tracker.InstallTracker;
import com.ixmeno.tipsprotennis.views.base.BaseActivity;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances are created only by buildBannerWithSettings, because the constructor is private, so
 * view, imgView, data and random_settings are filled together.
 */
public class SmartBannerView {

private ImageView imgView;

public View getView() {
    return view;
}

private ViewGroup view;
private TextView debugTxt;
private SmartBannerData data;

public SmartBannerItemSettings getRandom_settings() {
    return random_settings;
}

public SmartBannerData getData() {
    return data;
}

private SmartBannerItemSettings random_settings;
/**
 * Set to true only in the img branch; admob and hidden banners leave it false.
 */
public boolean visible = false;

private SmartBannerView() {
}

/**
 * Returns null only when value is null. Otherwise the returned banner carries the chosen settings
 * through getRandom_settings, even when the type is hidden and its view was never added to
 * parentView.
 */
public static SmartBannerView buildBannerWithSettings(BaseActivity context, SmartBannerData value, RelativeLayout parentView) {

    final SmartBannerData countryItem = value;

    if (countryItem == null) {
        return null;
    }

    SmartBannerView bannerView = new SmartBannerView();
    bannerView.data = countryItem;

    // Inflated with no root, so the view gets its layout params only when it is added to
    // parentView below.
    bannerView.view = (ViewGroup) View.inflate(context, R.layout.cell_smart_banner, null);
    bannerView.imgView = bannerView.view.findViewById(R.id.img);
    bannerView.debugTxt = bannerView.view.findViewById(R.id.txt);

    //region set banner global info

    setbannerDebugInfo(bannerView, countryItem);
    //endregion


    SmartBannerItemSettings settings = getSettingsRandomBasedOnPercent(context, countryItem);
    bannerView.random_settings=settings;

    if (settings == null) {
        return bannerView;
    }

    // Clears any earlier banner so the container holds at most one. This runs before the hidden
    // case too, so choosing hidden also removes the previous banner.
    parentView.removeAllViews();

    // A hidden result leaves the view detached and skips the margin step.
    if (settings.type.equalsIgnoreCase("hidden")) {
        parentView.setVisibility(View.GONE);
        return bannerView;
    } else if (settings.type.equalsIgnoreCase("img")) {
        bannerView.visible = true;
        // The content prefix picks the source: text after "image_local=" is a drawable name in
        // this package, and text after "image_url=" is a URL loaded by Picasso.
        if (settings.content.startsWith("image_local")) {
            try {
                // A failed lookup is swallowed, which leaves the image empty while the click
                // action is still wired.
                bannerView.imgView.setImageResource(AppUtils.getResourceId(context, settings.content.replace("image_local=", ""), "drawable", context.getPackageName()));
            } catch (Exception ex) {

            }
            //actions
            setActionsToBanner(bannerView, settings, context);
        } else if (settings.content.startsWith("image_url")) {
            Picasso.get().load(settings.content.replace("image_url=", "")).into(bannerView.imgView);
            setActionsToBanner(bannerView, settings, context);
        }
    } else if (settings.type.equalsIgnoreCase("admob")) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Constants.getBanner());

        ViewGroup container = bannerView.view.findViewById(R.id.ad_banner_cell);
        container.removeAllViews();
        container.addView(mAdView);

        Bundle extras = new Bundle();
        // The stored "npa" value, default "1", is passed as the AdMob network extra that asks for
        // non-personalized ads.
        extras.putString("npa", GlobalSingleton.getStringPersistant("npa", context, "1"));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
    }

    //add the banner to the layout
    parentView.addView(bannerView.view);

    //set Margins
    setMarginsToBanner(bannerView, context);

    return bannerView;
}

/**
 * The margins in SmartBannerData are in dp. Each is converted to pixels and applied as padding, so
 * a margin of 8 becomes 8 times the display density in pixels.
 */
private static void setMarginsToBanner(SmartBannerView bannerView, BaseActivity context) {

    final RelativeLayout imageViewRL = bannerView.view.findViewById(R.id.parent_banner);
    imageViewRL.setPadding(
            (int) (AppUtils.convertDpToPixel(bannerView.data.margin_left, context)),
            (int) (AppUtils.convertDpToPixel(bannerView.data.margin_top, context)),
            (int) (AppUtils.convertDpToPixel(bannerView.data.margin_right, context)),
            (int) (AppUtils.convertDpToPixel(bannerView.data.margin_bottom, context))
    );
}

/**
 * Attaches one click listener to the whole banner view, chosen by action; an action matching no
 * case gets no listener. The dev=, url= and market= handlers report to InstallTracker first, then
 * set the clicked flag that changes the entry's later weight, then open the target.
 */
private static void setActionsToBanner(SmartBannerView bannerView, SmartBannerItemSettings settings, BaseActivity context) {

    if (settings.action.equalsIgnoreCase("app=sofa")) {
        bannerView.view.setOnClickListener( view -> {
            context.showToast("sofa");

            context.sofaClick();
        });
    } else if (settings.action.equalsIgnoreCase("app=rate")) {

        bannerView.view.setOnClickListener( view -> {

            RateDialog dialog = new RateDialog(context);
            dialog.setListeners(new RateDialog.RateDialogListeners() {

                @Override
                public void onSubmit(int stars) {
                    // Four or five stars store KEY_RATE, which makes later selections zero the
                    // rate banner, and open the store rating. Lower ratings only store a negative
                    // rate count.
                    if (stars > 3) {
                        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(Constants.KEY_RATE, true).apply();

                        AppUtils.rateUs(context);
                    } else {
                        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.key_rate_count, -15).apply();

                        Toast.makeText(context, "Thank you for your feedback!", Toast.LENGTH_LONG).show();
                    }
                    // Posted after both submit and cancel, so subscribers can refresh.
                    EventBus.getDefault().post(new RateRefreshClickEvent());
                }

                @Override
                public void onCancel(int stars) {
                    context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.key_rate_count, -5).apply();
                    EventBus.getDefault().post(new RateRefreshClickEvent());
                }
            });
            dialog.show();
        });
    } else if (settings.action.startsWith("dev=")) {
        bannerView.view.setOnClickListener( view -> {
            performAppTrackingIfPresent(settings, context);
            context.showToast("dev");
            // For dev= and url=, the click flag goes on the first package in apps; market= flags
            // the package named in the action itself.
            if (settings.apps != null && settings.apps.length > 0) {
                markClickedBannerPackage(settings.apps[0], context);
            }
            // dev= strips every "dev=" occurrence, while url= below strips only the first, so a
            // URL whose query contains "url=" keeps it.
            AppUtils.openDevMarketIntent(settings.action.replaceAll("dev=", ""), context);

        });
    } else if (settings.action.startsWith("url=")) {
        bannerView.view.setOnClickListener( view -> {

            performAppTrackingIfPresent(settings, context);
            if (settings.apps != null && settings.apps.length > 0) {
                markClickedBannerPackage(settings.apps[0], context);
            }
            context.showToast("url");
            AppUtils.openUrlIntent(settings.action.replaceFirst("url=", ""), context);

        });
    } else if (settings.action.startsWith("market=")) {
        bannerView.view.setOnClickListener( view -> {
            performAppTrackingIfPresent(settings, context);
            markClickedBannerPackage(settings.action.replaceAll("market=", ""), context);
            context.showToast("market");
            AppUtils.openMarketIntent(settings.action.replaceAll("market=", ""), context);

        });
    }
}

private static void performAppTrackingIfPresent(SmartBannerItemSettings settings, BaseActivity context) {

    // Tracking happens only when track is 1 and a target name is given.
    if (settings.track == 1 && settings.app_to_track != null) {
        InstallTracker.click(context, settings.app_to_track);
    }
}

/**
 * Changes percent on the items of value in place, so zeroed or replaced weights remain on that
 * data object for any later call. The loops run in order, and a later loop can replace a weight
 * set by an earlier one.
 */
private static SmartBannerItemSettings getSettingsRandomBasedOnPercent(BaseActivity context, SmartBannerData value) {
    final SmartBannerData countryItem = value;

    SharedPreferences rateDialogCounterPref=context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    boolean isRateRequested=rateDialogCounterPref.getBoolean(Constants.KEY_RATE,false);
    int rateCounter= RateWrapper.getRateCounter(context);
    // A negative counter from RateWrapper counts as already asked, just like the stored KEY_RATE
    // flag.
    if(rateCounter<0){
        isRateRequested=true;
    }

    // hide banners that promote this app itself
    for (SmartBannerItemSettings item : countryItem.content) {

        if (item.action != null) {
            if (item.action.startsWith("market=")) {
                String appToTest = item.action.replaceAll("market=", "");

                if (BuildConfig.APPLICATION_ID.equalsIgnoreCase(appToTest)) {
                    item.percent = 0;
                }
            }
            if (item.action.startsWith("dev=") || item.action.startsWith("url=")) {
                if (item.apps != null) {
                    for (String packageName : item.apps) {
                        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase(packageName)) {
                            item.percent = 0;
                        }
                    }
                }
            }
        }

        // AdMob entries get weight 0 only when Huawei ads are off and Google Play services are
        // unavailable.
        if(item.type.equalsIgnoreCase("admob") && GlobalSingleton.huawei_ads_enabled==0 &&  !AppUtils.isGooglePlayServicesAvailable(context)){
            item.percent = 0;
        }
    }

    //rate
    for (SmartBannerItemSettings item : countryItem.content) {
        if (isRateRequested && item.action != null) {
            if (item.action.equalsIgnoreCase("app=rate")) {
                item.percent = 0;

            }
        }

    }

    // check market and unique devs
    for (SmartBannerItemSettings item : countryItem.content) {

        if (item.action != null) {
            if (item.action.startsWith("market=")) {
                String appToTest = item.action.replaceAll("market=", "");
                if (isPackageInstalled(appToTest, context)) {
                    item.percent = 0;
                } else {
                    // An uninstalled package that was clicked before keeps appearing, at
                    // percent_click, or at weight 3 when percent_click is 0.
                    if (didClickPackage(appToTest, context)) {

                        if (item.percent_click != 0) {
                            item.percent = item.percent_click;
                        } else {
                            item.percent = 3;
                        }
                    }
                }
            } else if (item.action.startsWith("dev=") || item.action.startsWith("url=")) {

                if (item.apps != null && item.apps.length > 0) {
                    // The installed share runs from 0 to 100. With percent_apps 50 and 2 of 3 apps
                    // installed, 50 < 67 gives weight 0; with 1 of 3 installed, 33 keeps the
                    // entry.
                    if (item.percent_apps < get_percent_installed_apps(item.apps, context)) {
                        item.percent = 0;
                    } else {
                        if (didClickPackage(item.apps[0], context)) {
                            if (item.percent_click != 0) {
                                item.percent = item.percent_click;
                            } else {
                                item.percent = 3;
                            }
                        }
                    }
                }
            }
        }

    }

    //calculate total
    int total = 0;
    for (SmartBannerItemSettings item : countryItem.content) {
        total += item.percent;
    }

    // When every weight is zero, a hidden entry is returned without being added to content, so the
    // builder hides the parent.
    if (total == 0) {
        SmartBannerItemSettings hiddenSettings = new SmartBannerItemSettings();
        hiddenSettings.action = "hidden";
        hiddenSettings.content = "hidden";
        hiddenSettings.percent = 100;
        hiddenSettings.type = "hidden";
        return hiddenSettings;
    }

    //generate banner
    int currentTotal = 0;
    // randNumber lies in 0..total-1, and the first item whose running sum exceeds it wins, so each
    // item's chance is percent/total and zero-weight items are never picked. For weights 50, 0,
    // 30, 20 and randNumber 65, the sums are 50, 50, 80, so index 2 wins.
    int randNumber = new Random().nextInt(total);


    int cindex = 0;
    for (int index = 0; index < countryItem.content.size(); index++) {
        SmartBannerItemSettings item = countryItem.content.get(index);
        currentTotal += item.percent;
        if (currentTotal > randNumber) {
            cindex = index;
            break;
        }

    }

    return countryItem.content.get(cindex);
}


//region private methods
private static int get_percent_installed_apps(String[] apps, Context context) {

    int installed = 0;
    for (String packageName : apps) {

        if (isPackageInstalled(packageName, context)) {
            installed++;
        }

    }

    // Both callers pass only non-empty arrays, so the divisor is never zero. With 2 of 3 apps
    // installed this gives 0.667, which rounds to 67.
    float p = (float) installed / (float) apps.length;

    return (Math.round(p * 100));
}

private static boolean didClickPackage(String packageName, Context context) {

    SharedPreferences sh = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    // The flag key is "key_" plus the package name, the same key markClickedBannerPackage writes.
    return sh.getBoolean("key_" + packageName, false);
}

private static void markClickedBannerPackage(String packageName, Context context) {

    SharedPreferences sh = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    sh.edit().putBoolean("key_" + packageName, true).apply();
}

private static boolean isPackageInstalled(String packagename, Context context) {
    PackageManager pm = context.getPackageManager();
    try {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; flags 0
        // requests no extra info.
        pm.getPackageInfo(packagename, 0);
        return true;
    } catch (PackageManager.NameNotFoundException e) {
        return false;
    }
}

//endregion


private static void setbannerDebugInfo(SmartBannerView bannerView, final SmartBannerData countryItem) {
}

}
