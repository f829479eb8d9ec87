/*
 * Checks how the tip lists are built: tips grouped under day headers counted from today, the order
 * chosen by the "csorttennnis" preference, the result and star icons on each row, and the one-time
 * rate prompt. The static helpers ask the HeaderListView's adapter for each position's view, so
 * they see every row whether it is on screen or not; VipTest reuses lines and row. The VIP test
 * builds tips from JSON with MainMenuFragment.getMatchesFromJSONArray and opens them the way the
 * menu does.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixmeno.tipsprotennis.storage.Tip;
import com.ixmeno.tipsprotennis.storage.events.SortMatchesChangeEvent;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.ui.HeaderListView;
import com.ixmeno.tipsprotennis.views.main.GamesListFragment;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The day-grouped tip lists and the rules they rest on. */
public class TipListsTest extends AppTest {

    /** The views the open list's adapter makes for its rows, day headers included. */
    static List<View> rows(Fragment f) {
        // getView is called with a null convertView, so each position gets a fresh view and the
        // visible rows are left untouched.
        ListView lv = ((HeaderListView) f.getView().findViewById(R.id.list)).getListView();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(lv.getAdapter().getView(i, null, lv));
        return out;
    }

    /** Each row's shown texts joined by '|'. */
    static List<String> lines(Fragment f) {
        List<String> out = new ArrayList<>();
        for (View row : rows(f))
            out.add(texts(row).trim().replace('\n', '|'));
        return out;
    }

    /** The row of the tip with these teams. */
    static View row(Fragment f, String teams) {
        for (View row : rows(f)) {
            TextView t = row.findViewById(R.id.txt_teams);
            // Day header rows have no txt_teams view and are passed over through the null check.
            if (t != null && teams.contentEquals(t.getText()))
                return row;
        }
        // Naming the teams in the error shows which row was missing.
        throw new AssertionError("no row " + teams);
    }

    /** The drawable resource an image of a row shows. */
    static int icon(View row, int id) {
        // The shadow records the resource id the drawable was created from, so icons are compared
        // by id and not by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A day header as the lists show it, days from today. */
    static String day(int days) {
        // Headers are worked out from the clock at run time, with day and month as two digits
        // each, so they match the feed's dates counted from today.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    @Test
    public void todayAndOldGamesAreGroupedPerDay() {
        pastTerms(null);
        launch();
        click(R.id.rl_2);
        // Today's tips keep feed order here, and the rate prompt texts are part of the day's last
        // row, not a row of their own.
        assertEquals(Arrays.asList(day(0),
                "ATP Challenger Lyon|L. Moreau - K. Sato|Moreau to win|1.55|2-0|Estimated chance|68%",
                "ATP Geneva|P. Lindgren - D. Rossi|Rossi +3.5 games|1.72|19:15|Estimated chance|61%",
                "WTA Strasbourg|E. Varga - N. Okafor|Over 20.5 games|1.80|17:00|Estimated chance|58%|Enjoying the tips? Tap to rate us|Close"),
                lines(top()));
        // re-sorting by hours rebuilds the list, the rate prompt staying on the day's last row
        HeaderListView list = top().getView().findViewById(R.id.list);
        Object adapter = list.getListView().getAdapter();
        // Value 2 is the sort by hours; the new value is read from prefs when the
        // SortMatchesChangeEvent is posted.
        prefs().edit().putInt("csorttennnis", 2).commit();
        EventBus.getDefault().post(new SortMatchesChangeEvent());
        idle();
        // A new adapter instance shows that the list was rebuilt rather than reordered in place.
        assertNotSame(adapter, list.getListView().getAdapter());
        // Index 3 is the day's last tip after the header, so the prompt has stayed on the last row
        // under the new order.
        assertTrue(lines(top()).get(3).endsWith("Close"));
        // Back to 1 (odds) for the lists opened later in this test; no event is posted, so the
        // open list keeps its current order.
        prefs().edit().putInt("csorttennnis", 1).commit();
        View won = row(top(), "L. Moreau - K. Sato");
        // A won tip shows m_win, with the fourth star filled and the fifth empty.
        assertEquals(R.drawable.m_win, icon(won, R.id.m_icon));
        assertEquals(R.drawable.star, icon(won, R.id.img_s4));
        assertEquals(R.drawable.star_empty, icon(won, R.id.img_s5));
        // A tip that shows a start time instead of a final score gets m_unknown.
        assertEquals(R.drawable.m_unknown, icon(row(top(), "P. Lindgren - D. Rossi"), R.id.m_icon));

        // the rate prompt row opens the store page and is not shown again
        row(top(), "E. Varga - N. Okafor").findViewById(R.id.rate_parent).performClick();
        assertEquals("market://details?id=com.ixmeno.tipsprotennis",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // After the tap the last row ends with its chance again, so the prompt row is gone.
        assertTrue(lines(top()).get(3).endsWith("58%"));

        activity.onBackPressed();
        idle();
        // The odd is edited before the old list opens, so that list is built from the changed tip.
        GlobalSingleton.getInstance().mHistory.get(2).odd = "Push 1.90"; // sorts by its number
        click(R.id.rl_3);
        List<String> old = lines(top());
        // Today gets a header and a placeholder row even with no finished tips, then earlier days
        // follow, newest first.
        assertEquals(Arrays.asList(day(0), "No games for this day yet.", day(-1)), old.subList(0, 3));
        assertTrue(old.get(3).contains("M. Duval - T. Brandt|Duval to win|1.65|2-1"));
        assertTrue(old.get(4).contains("S. Ivanova - C. Lopez"));
        assertEquals(day(-2), old.get(5));
        assertTrue(old.get(6).contains("R. Haas - J. Pereira") && old.get(7).contains("A. Novak - F. Berg"));
        // A lost tip shows m_fail and a push shows m_push.
        assertEquals(R.drawable.m_fail, icon(row(top(), "S. Ivanova - C. Lopez"), R.id.m_icon));
        assertEquals(R.drawable.m_push, icon(row(top(), "A. Novak - F. Berg"), R.id.m_icon));
    }

    @Test
    public void vipListBeforeTodayIsFreeAndSortsByTrustThenHour() throws Exception {
        pastTerms(null);
        // The hour sort is set before launch; the rows below show that the hour is not the first
        // key, since C - D at 20:00 comes before A - B at 10:00 on the same day.
        prefs().edit().putInt("csorttennnis", 2).commit();
        launch();
        // Feed times separate the date with dashes while headers use dots, so the same day is
        // rewritten.
        String d1 = day(-1).replace('.', '-');
        String d3 = day(-3).replace('.', '-');
        // org.json accepts single-quoted strings, so the template needs no escaping; String.format
        // fills title, time, odd, price, win, rate and ref_match_id in that order.
        String tip = "{'title':'%s','time':'%s','league':'L','prediction':'P','score':'2-0','odd':'%s','star':'3','price':'%s','win':'%s','rate':'%s','ref_match_id':'%s','sport':2}";
        JSONArray json = new JSONArray("[" + String.format(tip, "A - B", d1 + " 10:00", "Push 1.50", "2", "0", "2", "x1") + ","
                + String.format(tip, "C - D", d1 + " 20:00", "2.50", "3", "1", "1", "x2") + ","
                + String.format(tip, "E - F", d3 + " 09:00", "1.30", "1", "0", "1", "x3") + "]");
        // The tips go through the same JSON parser the menu uses, as if they came from the feed.
        GamesListFragment vip = vipList(new MainMenuFragment().getMatchesFromJSONArray(json));

        // Tips from before today show unlocked, and only days that have tips get a header, except
        // today, which always has one with its placeholder.
        assertEquals(Arrays.asList(day(0), "No games for this day yet.", day(-1),
                "L|C - D|P|2.50|2-0|Estimated chance|42%",
                "L|A - B|P|Push 1.50|2-0|Estimated chance|70%",
                day(-3), "L|E - F|P|1.30|2-0|Estimated chance|81%"), lines(vip));
        assertEquals(R.drawable.m_push, icon(row(vip, "A - B"), R.id.m_icon));
        // bt1, the unlock-all button, is dimmed to 0.4 because nothing dated today is there to
        // unlock.
        assertEquals(0.4f, vip.getView().findViewById(R.id.bt1).getAlpha(), 0f);
        // by odds, a push odd sorts by its number
        prefs().edit().putInt("csorttennnis", 1).commit();
        EventBus.getDefault().post(new SortMatchesChangeEvent());
        idle();
        // Under the odds sort A - B moves to the front, because "Push 1.50" is read as 1.50, below
        // 2.50.
        assertEquals("L|A - B|P|Push 1.50|2-0|Estimated chance|70%", lines(vip).get(3));

        // An empty tip list still yields today's header and the placeholder row.
        assertEquals(Arrays.asList(day(0), "No games for this day yet."), lines(vipList(new ArrayList<>())));
    }

    /** Opens a VIP list on these tips the way the main menu does after check-in. */
    private GamesListFragment vipList(ArrayList<Tip> tips) {
        // The fields are set before the fragment is added and the looper idled, so they are
        // already in place when it builds its list.
        GamesListFragment f = new GamesListFragment();
        f.title = "VIP Tips";
        f.bannerSettingsTop = GlobalSingleton.getInstance().smartBannersMap.get(13);
        f.sourceGames = tips;
        activity.addFragmentWithTag(f, "F_GAMES_VIP");
        idle();
        return f;
    }
}
