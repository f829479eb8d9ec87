/*
 * Tests AppUpdateHelper's update notice and the rating flow, both driven by counters in shared
 * preferences. updateNotice runs one start's update check on demand with chosen feed settings and
 * reports whether the notice with its later button is showing, so successive calls play successive
 * starts. The rate tests seed Constants.key_rate_count, then either launch or call RateWrapper
 * directly, and tap stars and buttons in the RateDialog found through ShadowDialog.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.ixmeno.tipsprotennis.util.AppUpdateHelper;
import com.ixmeno.tipsprotennis.util.ratehandler.RateDialog;
import com.ixmeno.tipsprotennis.util.ratehandler.RateDialogChoices;
import com.ixmeno.tipsprotennis.util.ratehandler.RateWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The update notice and its count, the rating and the rate counter. */
public class UpdateAndRateTest extends AppTest {

    private static int rateCount() {
        return prefs().getInt(Constants.key_rate_count, 0);
    }

    /** One start's update check with these feed settings; true when the notice shows. */
    private boolean updateNotice(JSONObject settings) {
        // Resetting first means a notice left over from an earlier call can't be taken for this
        // one.
        ShadowAlertDialog.reset();
        AppUpdateHelper.init(activity, settings);
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The btn_later lookup tells the update notice apart from any other alert dialog.
        return notice != null && notice.isShowing() && notice.findViewById(R.id.btn_later) != null;
    }

    /** Taps the stars (0 for none) and a button of the shown rate popup. */
    private static void rate(int starId, int buttonId) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof RateDialog && popup.isShowing());
        // A starId of 0 taps no star, only the button.
        if (starId != 0)
            popup.findViewById(starId).performClick();
        popup.findViewById(buttonId).performClick();
    }

    @Test
    public void updateNoticeCountsOutdatedStartsAndLaterResets() throws Exception {
        pastTerms(null);
        launch();
        // the served feed names the installed version: nothing is counted
        assertFalse(prefs().contains("key_apk_version"));
        // When the served version equals the installed one, key_apk_version stays unwritten, so
        // nothing is counted.
        assertFalse(updateNotice(new JSONObject("{current_apk_version: 53, apk_version_delta_allowed: 2, apk_version_notice_delta: 1}")));
        assertFalse(prefs().contains("key_apk_version"));

        // One version ahead with a notice delta of 3, the first two checks stay silent and the
        // third and fourth show the notice.
        JSONObject outdated = new JSONObject("{current_apk_version: 54, apk_version_delta_allowed: 2, apk_version_notice_delta: 3}");
        assertFalse(updateNotice(outdated));
        assertFalse(updateNotice(outdated));
        assertTrue(updateNotice(outdated));
        assertTrue(updateNotice(outdated));
        // Later resets the count, so the pattern of two silent starts and then a notice begins
        // again.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_later).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(updateNotice(outdated));
        assertFalse(updateNotice(outdated));
        assertTrue(updateNotice(outdated));
    }

    @Test
    public void ratePopupOnFifthStartAndHighRatingOpensStore() {
        pastTerms(null);
        // Seeded two below delta_opens_rate, the first launch only raises the counter to one
        // below, and the second reaches the threshold and shows the popup.
        prefs().edit().putInt(Constants.key_rate_count, Constants.delta_opens_rate - 2).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Constants.delta_opens_rate - 1, rateCount());
        controller.pause().stop().destroy();

        launch();
        // Showing the popup resets the counter to 0.
        assertEquals(0, rateCount());
        // Four stars count as a high rating: the store page opens and KEY_RATE is stored as true.
        rate(R.id.img_s4, R.id.btn_submit);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(prefs().getBoolean(Constants.KEY_RATE, false));

        // once rated, starts are no longer counted
        controller.pause().stop().destroy();
        launch();
        // With KEY_RATE set, the counter stays at 0 on later starts.
        assertEquals(0, rateCount());
    }

    @Test
    public void menuRateLowRatingOpensChoicesAndLaterResets() {
        pastTerms(null);
        launch();
        // menu_5 opens the rate popup straight away, whatever the counter holds.
        click(R.id.menu_5);
        // Two stars is a low rating, so a RateDialogChoices dialog follows instead of the store,
        // and submitting it sets the counter to -15.
        rate(R.id.img_s2, R.id.btn_submit);
        idle();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices instanceof RateDialogChoices && choices.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        choices.findViewById(R.id.btn_submit).performClick();
        assertEquals(-15, rateCount());

        click(R.id.menu_5);
        // Later with no stars tapped sets the counter back to 0.
        rate(0, R.id.btn_later);
        assertEquals(0, rateCount());
    }

    @Test
    public void rateWrapperShowsOnItsOwnCountAndLaterSetsNegativeCount() {
        pastTerms(null);
        launch();
        // RateWrapper has its own delta_opens_rate; seeded two below it, the first call shows
        // nothing and the second shows the popup and resets the counter to 0, then Later sets it
        // to -5.
        prefs().edit().putInt(Constants.key_rate_count, RateWrapper.delta_opens_rate - 2).commit();
        RateWrapper.checkForRate(activity);
        assertNull(ShadowDialog.getLatestDialog());
        RateWrapper.checkForRate(activity);
        assertEquals(0, RateWrapper.getRateCounter(activity));
        rate(0, R.id.btn_later);
        assertEquals(-5, RateWrapper.getRateCounter(activity));
    }
}
