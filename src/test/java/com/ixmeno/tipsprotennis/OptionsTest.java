/*
 * Opens the VIP list, then Options over it, and taps option rows. Each tap is checked against the
 * stored preference and, for sorting, against the list still held in vip. Push changes are read
 * from FirebaseMessaging log lines, and Save must bring back the same list fragment.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixmeno.tipsprotennis.views.OptionsFragment;
import com.ixmeno.tipsprotennis.views.main.GamesListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Options: sort order of open lists, push topic, ad personalisation, Save. */
public class OptionsTest extends AppTest {

    @Test
    public void optionsResortOpenListsAndStoreChoices() {
        pastTerms(null);
        launch();
        click(R.id.rl_1);
        waitFor(() -> top() instanceof GamesListFragment);
        // Kept so the list can be read while Options covers it; the same reference later proves
        // Save returns this very instance.
        Fragment vip = top();
        click(R.id.menu_3);
        assertTrue(top() instanceof OptionsFragment);
        SharedPreferences prefs = prefs();

        tap(R.id.sort_hours_parent);
        // Sorting by hours stores 2; the default of 1 passed here would fail the check if nothing
        // was written.
        assertEquals(2, prefs.getInt("csorttennnis", 1));
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.sort_hours_bullet).getVisibility());
        assertEquals("[F. Berg - A. Novak, C. Lopez - E. Varga, O. Meyer - P. Lindgren, H. Tanaka - B. Kowalczyk, T. Brandt - K. Sato, S. Ivanova - E. Varga]", teams(vip));
        tap(R.id.sort_trust_parent);
        // The default is now 2, so only a stored 1 passes.
        assertEquals(1, prefs.getInt("csorttennnis", 2));
        assertEquals("[H. Tanaka - B. Kowalczyk, F. Berg - A. Novak, C. Lopez - E. Varga, O. Meyer - P. Lindgren, T. Brandt - K. Sato, S. Ivanova - E. Varga]", teams(vip));

        // Cleared so that only log lines from the taps below are collected.
        ShadowLog.clear();
        tap(R.id.parent_push_off);
        // Tapping off twice logs a single unsubscribe, as the expected list shows.
        tap(R.id.parent_push_off);
        assertFalse(prefs.getBoolean("notifon", true));
        tap(R.id.parent_push_on);
        assertTrue(prefs.getBoolean("notifon", false));
        List<String> topics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging"))
            topics.add(item.msg);
        assertEquals("[unsubscribe tennis, subscribe tennis]", topics.toString());

        tap(R.id.parent_2);
        // The choice is stored as the string "1" or "0"; the null default fails if nothing was
        // written.
        assertEquals("1", prefs.getString("npa", null));
        tap(R.id.parent_1);
        assertEquals("0", prefs.getString("npa", null));

        tap(R.id.save);
        assertEquals(vip, top());
    }

    private void tap(int id) {
        // Looks only inside the top fragment's view, unlike AppTest.click, which searches the
        // activity first.
        top().getView().findViewById(id).performClick();
        idle();
    }

    /** The teams of a list's tips in their shown order. */
    private static String teams(Fragment list) {
        List<String> out = new ArrayList<>();
        for (View row : TipListsTest.rows(list))
            if (row.findViewById(R.id.txt_teams) != null)
                out.add(texts(row.findViewById(R.id.txt_teams)).trim());
        return out.toString();
    }
}
