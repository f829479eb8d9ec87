/*
 * Drives MainActivity with AppTest's helpers and counts interstitials through log entries tagged
 * InterstitialAd. That count only grows within a test, so each assertion checks a running total.
 * The syndicate test opens the same dialog from the menu button and from the app icon. It also
 * checks that the unread badge hides after the first open.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.ixmeno.tipsprotennis.util.smartbanners.storage.ShowInterstitialAdEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Interstitial ads and the syndicate. */
public class AdsAndSyndicateTest extends AppTest {

    @Test
    public void everySecondTapAfterTimeAdsShowsInterstitial() {
        pastTerms(null);
        launch();
        click(R.id.rl_2);
        assertEquals(0, interstitials());
        // The first interstitial comes on leaving the opened screen, not on opening it: the count
        // is 0 after the tap and 1 after back.
        back();
        assertEquals(1, interstitials());

        // within timeAds (45 s in the feed) the second tap shows none
        click(R.id.rl_3);
        back();
        assertEquals(1, interstitials());
        // Moves the last click 46 s into the past, one second beyond the 45 s window, so the next
        // tap falls outside it and shows the second interstitial.
        activity.millis_last_click -= 46000;
        click(R.id.rl_4);
        assertEquals(2, interstitials());

        // Posting the event alone raises the count to 3 once idle() has let the main looper
        // deliver it.
        EventBus.getDefault().post(new ShowInterstitialAdEvent());
        idle();
        assertEquals(3, interstitials());
    }

    @Test
    public void syndicateOpensFromMenuAndIconWithBadgeWhileUnread() {
        pastTerms(null);
        launch();
        View badge = top().getView().findViewById(R.id.sy_btn_new);
        assertEquals(View.VISIBLE, badge.getVisibility());

        click(R.id.sy_btn);
        assertEquals("Weekend Syndicate", shownSyndicate());
        assertEquals(View.GONE, badge.getVisibility());

        click(R.id.app_icon);
        assertEquals("Weekend Syndicate", shownSyndicate());
    }

    /** The title of the shown syndicate dialog, which is then closed. */
    private String shownSyndicate() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the title only while the dialog shows, so a dialog that never appeared yields null
        // and fails the check. Dismissing it lets the next entry point open a fresh one.
        String title = dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
        dialog.dismiss();
        idle();
        return title;
    }

    private int interstitials() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

}
