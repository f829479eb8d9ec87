package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixmeno.tipsprotennis.util.RewardedVideoWrapper;
import com.ixmeno.tipsprotennis.views.main.FreeVIPMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Free VIP menu and its lists behind a rewarded video. */
public class FreeVipTest extends AppTest {

    @Before
    public void noRecentYes() {
        // a "Yes" within the last 10 s skips the question; another test may have given one
        ReflectionHelpers.setStaticField(RewardedVideoWrapper.class, "time_click_yes", 0d);
    }

    @Test
    public void listsOpenAfterVideoOrWhenFirstDayValidated() {
        pastTerms(null);
        // a video seen more than an hour ago unlocks nothing
        prefs().edit().putLong("key_video_viewed", System.currentTimeMillis() - 61 * 60000L).commit();
        launch();
        click(R.id.rl_4);
        assertTrue(texts(top().getView()).contains("Watch a short video to unlock"));

        // the doubles' newest day is finished: no video
        click(R.id.frl_2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(texts(top().getView()).contains("Daily Doubles\n"));
        assertTrue(texts(top().getView()).contains("T. Brandt - R. Haas"));
        back();

        // today's sure games are not: asked first, "No" opens nothing
        click(R.id.frl_1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("watch one video"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("You choose not to view our games", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof FreeVIPMenuFragment);

        click(R.id.frl_1);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("RewardedAd").size());
        assertTrue(texts(top().getView()).contains("Sure Games\n"));
        back();

        // for the next hour the lists open at once and the menu shows them unlocked
        click(R.id.frl_3);
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(texts(top().getView()).contains("Games to Avoid\n"));
        back();
        back();
        click(R.id.rl_4);
        assertTrue(texts(top().getView()).contains("These sections are\nUNLOCKED"));
    }
}
