/*
 * Calls livescoreAction on the top screen and checks its two paths: first a question with a
 * don't-ask-again box, then direct opening. The preference file trfegfr45 holds the checkbox flag
 * and a click time. JobScheduler shows whether the follow-up SofaClickJobService job was
 * scheduled.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixmeno.tipsprotennis.util.ui.clickchecker.SofaClickJobService;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The livescore redirect, its question and "don't ask again". */
public class LivescoreTest extends AppTest {

    private void assertOpensLink() {
        // Consumes the next started activity, so each call checks a new start.
        assertEquals(Constants.SOFA_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void redirectAsksUntilDontAskAgainAndSchedulesTheCheck() {
        pastTerms(null);
        launch();
        BaseFragment screen = (BaseFragment) top();
        SharedPreferences sp = activity.getSharedPreferences("trfegfr45", Context.MODE_PRIVATE);
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        screen.livescoreAction();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing opens until the question is answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ask.findViewById(R.id.checkbox).performClick();
        // Ticking the box stores show123 as true at once, before any button is pressed.
        assertTrue(sp.getBoolean("show123", false));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertOpensLink();
        // Answering yes opens the link, schedules SofaClickJobService and records a click time
        // above zero.
        assertEquals(SofaClickJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        assertTrue(sp.getLong("clickqdwqeflast12f3", 0) > 0);

        // no question now; with the livescore app installed no check is scheduled
        ShadowAlertDialog.reset();
        // Clearing dialogs and jobs lets the second pass show that no question appears and no job
        // is added.
        jobs.cancelAll();
        // With this package installed, the action opens the link without scheduling the check.
        install("com.sofascore.results");
        screen.livescoreAction();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertOpensLink();
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }
}
