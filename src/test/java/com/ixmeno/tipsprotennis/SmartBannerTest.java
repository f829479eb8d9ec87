package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.ratehandler.RateDialog;
import com.ixmeno.tipsprotennis.util.smartbanners.SmartBannerView;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerData;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerItemSettings;
import com.ixmeno.tipsprotennis.util.smartbanners.tracker.InstallCheckWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Smart banners, their click actions and install tracking; the weight rules. */
public class SmartBannerTest extends AppTest {

    @Test
    public void bannersShowAndActOnClicks() throws Exception {
        pastTerms(null);
        prefs().edit().putLong("key_video_viewed", System.currentTimeMillis()).commit(); // free VIP lists open
        launch();
        // banner 1: image with margins, opens the livescore link; banner 2 at the bottom: AdMob
        View banner1 = ((ViewGroup) top().getView().findViewById(R.id.cont_banner_1)).getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (4 * density), banner1.findViewById(R.id.parent_banner).getPaddingTop());
        assertEquals(Constants.SOFA_LINK, clickBanner(R.id.cont_banner_1));
        assertTrue(texts(activity.findViewById(R.id.ad_banner)).contains("Ad"));

        click(R.id.rl_2); // Today's Games: banner 3 is hidden
        assertEquals(View.GONE, top().getView().findViewById(R.id.cont_banner_1).getVisibility());
        back();

        click(R.id.rl_4);
        click(R.id.frl_1); // Sure Games: banner 7, dev=
        assertEquals("market://dev?id=Example+Studio", clickBanner(R.id.cont_banner_1));
        back();
        click(R.id.frl_3); // Games to Avoid: banner 11, url=
        assertEquals("http://127.0.0.1/promo", clickBanner(R.id.cont_banner_1));
        back();
        back();

        click(R.id.rl_3); // Old Games: banner 5 asks for a rating, banner 6 opens the store
        ((ViewGroup) top().getView().findViewById(R.id.cont_banner_1)).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("market://details?id=com.example.livescores", clickBanner(R.id.cont_banner_2));
        waitFor(() -> stats().contains("com.example.livescores click_u"));
        clickBanner(R.id.cont_banner_2);
        waitFor(() -> stats().contains("com.example.livescores click\n"));

        // each click queues install checks; one run after the app got installed reports it
        List<WorkInfo> checks = WorkManager.getInstance(activity).getWorkInfosByTag(InstallCheckWorker.class.getName()).get();
        assertEquals(WorkInfo.State.ENQUEUED, checks.get(0).getState());
        install("com.example.livescores");
        WorkManagerImpl.getInstance(activity).startWork(checks.get(0).getId().toString());
        waitFor(() -> stats().contains("com.example.livescores install_u"));
    }

    @Test
    public void weightRules() throws Exception {
        pastTerms(null);
        launch();
        String self = activity.getPackageName();
        install("com.example.installed");
        prefs().edit().putBoolean("key_com.example.clicked", true).putBoolean("key_com.example.dev", true)
                .putInt(Constants.key_rate_count, -5).commit();
        GlobalSingleton.huawei_ads_enabled = 0; // and no Play services: no AdMob

        // all weights go to 0: this app's own promotions, rate once rated, AdMob without a source
        SmartBannerItemSettings url = item("url=http://127.0.0.1/x", 100);
        url.apps = new String[]{"com.example.other", self};
        url.percent_apps = 100;
        SmartBannerItemSettings rate = item("app=rate", 100);
        SmartBannerItemSettings admob = item("", 100);
        admob.type = "admob";
        RelativeLayout parent = new RelativeLayout(activity);
        build(parent, url, rate, admob);
        assertEquals(View.GONE, parent.getVisibility());

        // installed apps drop out; clicked ones drop to percent_click, or 3
        SmartBannerItemSettings installed = item("market=com.example.installed", 100);
        SmartBannerItemSettings clicked = item("market=com.example.clicked", 100);
        clicked.percent_click = 10;
        SmartBannerItemSettings dev = item("dev=Studio", 100);
        dev.apps = new String[]{"com.example.dev", "com.example.other"};
        dev.percent_apps = 50;
        SmartBannerItemSettings tooMany = item("dev=Studio", 100);
        tooMany.apps = new String[]{"com.example.installed", "com.example.other", "com.example.dev"};
        tooMany.percent_apps = 30;
        parent = new RelativeLayout(activity);
        SmartBannerView banner = build(parent, installed, clicked, dev, tooMany);
        assertEquals(Arrays.asList(0, 10, 3, 0), Arrays.asList(installed.percent, clicked.percent, dev.percent, tooMany.percent));
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertTrue(banner.getRandom_settings() == clicked || banner.getRandom_settings() == dev);

        // a dev= item with no apps keeps its weight, and its click opens the developer page
        SmartBannerItemSettings noApps = item("dev=Studio", 100);
        noApps.apps = new String[0];
        parent = new RelativeLayout(activity);
        build(parent, noApps);
        parent.getChildAt(0).performClick();
        assertEquals("market://dev?id=Studio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private SmartBannerView build(RelativeLayout parent, SmartBannerItemSettings... items) {
        SmartBannerData data = new SmartBannerData();
        data.content = new ArrayList<>(Arrays.asList(items));
        return SmartBannerView.buildBannerWithSettings(activity, data, parent);
    }

    private static SmartBannerItemSettings item(String action, int percent) {
        SmartBannerItemSettings s = new SmartBannerItemSettings();
        s.type = "img";
        s.content = "image_local=banner_placeholder";
        s.action = action;
        s.percent = percent;
        return s;
    }

    /** Clicks the banner in a container of the top screen; returns the address it opened. */
    private String clickBanner(int containerId) {
        ((ViewGroup) top().getView().findViewById(containerId)).getChildAt(0).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    /** The stats reports as "destination action" lines. */
    private String stats() {
        StringBuilder sb = new StringBuilder();
        for (String s : server.stats())
            sb.append(s.replaceAll(".*\"destination\":\"([^\"]*)\",\"action\":\"([^\"]*)\".*", "$1 $2")).append('\n');
        return sb.toString();
    }
}
