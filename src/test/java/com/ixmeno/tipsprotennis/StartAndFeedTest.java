/*
 * Drives MainActivity under Robolectric through three start-up paths: a served feed filling the
 * shared GlobalSingleton lists and opening the main menu, a missing network keeping the
 * no-internet layout up until a connection returns, and an unreachable feed ending on the error
 * layout. Each test calls pastTerms first so the terms screen is skipped. The first test uses
 * launch from AppTest. The other two build the activity themselves, because the network state or
 * the feed address must be changed before onCreate runs. Checks read view visibility and the
 * activity's downloaded flag.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** The start, the feed, and the offline and error views. */
public class StartAndFeedTest extends AppTest {

    /**
     * Reads from whatever the activity field holds, so after a destroy it still reads that last
     * activity's views.
     */
    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void feedFillsListsAndOpensMenu() {
        pastTerms(null);
        launch();
        GlobalSingleton g = GlobalSingleton.getInstance();
        // These counts and titles are those of the feed served to launch; changing that feed's
        // data changes every number here.
        assertEquals(3, g.mToday.size());
        assertEquals("L. Moreau - K. Sato", g.mToday.get(0).title);
        assertEquals(4, g.mHistory.size());
        assertEquals("M. Duval - T. Brandt", g.mHistory.get(0).title);
        assertEquals(2, g.mSure.size());
        assertEquals(2, g.mDoubles.size());
        assertEquals(1, g.mSpecial.size());
        assertEquals(45, g.timeAds);
        assertEquals(3, GlobalSingleton.storePrices.size());
        assertEquals("Unlock today's VIP tennis tips with credits", GlobalSingleton.topMsg);
        // Key 13 is the banner setting that the VIP list is opened with (see
        // TipListsTest.vipList).
        assertTrue(GlobalSingleton.smartBannersMap.containsKey(13));
        assertEquals(View.GONE, visibility(R.id.loading));
        assertEquals(View.GONE, visibility(R.id.layout_err));
        assertEquals(View.GONE, visibility(R.id.layout_no_internet));
        assertTrue(top() instanceof MainMenuFragment);
    }

    @Test
    public void offlineShowsNoInternetUntilOnline() {
        pastTerms(null);
        // The network is removed before the activity is built, so its very first connection check
        // already finds none.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        // Kept so the same connected NetworkInfo can be put back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadow.setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Three seconds of main-looper time lets any delayed connection checks posted while
        // offline run before the layout is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, visibility(R.id.layout_no_internet));
        assertFalse(activity.downloaded);
        shadow.setActiveNetworkInfo(online);
        // The download has to start when the network comes back, without a restart; waitFor polls
        // until downloaded turns true.
        waitFor(() -> activity.downloaded);
        assertEquals(View.GONE, visibility(R.id.layout_no_internet));

        // a destroyed activity checks the connection no more
        controller.pause().stop().destroy();
        controller = null;
        shadow.setActiveNetworkInfo(null);
        // Going offline and idling again after the destroy must leave the layout as it was,
        // showing that no connection check is still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, visibility(R.id.layout_no_internet));
    }

    @Test
    public void errorViewWhenFeedAndBackupFail() throws Exception {
        pastTerms(null);
        int port;
        // Binding port 0 gets a free local port, and closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The tips.api property points the feed requests at that dead port; it has to be set
        // before the activity is built.
        System.setProperty("tips.api", "http://127.0.0.1:" + port);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals(View.VISIBLE, visibility(R.id.loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds the loading toast has shown but the error layout has not, so the app
        // is still working through its requests.
        assertEquals("Please wait. Loading...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.layout_err));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // More idling plus polling gives the feed and its backup time to fail before the error
        // layout appears.
        waitFor(() -> visibility(R.id.layout_err) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.loading));
        assertFalse(activity.downloaded);
    }
}
