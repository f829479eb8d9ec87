/*
 * Covers the first-run consent screen and the main menu tiles. The consent test launches without
 * pastTerms, so StaticTermsFragment is on top. Accepting writes a consent int keyed by the package
 * name and an "npa" string to prefs, and a later launch then goes straight to MainMenuFragment.
 * The menu tests skip the terms with pastTerms and check which fragment or intent each tile and
 * header button opens, returning to the menu between taps.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.OptionsFragment;
import com.ixmeno.tipsprotennis.views.StaticTermsFragment;
import com.ixmeno.tipsprotennis.views.main.FreeVIPMenuFragment;
import com.ixmeno.tipsprotennis.views.main.GamesListFragment;
import com.ixmeno.tipsprotennis.views.main.GamesListFragmentSimple;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The first-run terms and the main menu (its drawer button is in NavigationTest). */
public class TermsAndMenuTest extends AppTest {

    @Test
    public void acceptStoresConsentAndNpaThenLaterStartsOpenMenu() {
        launch();
        assertTrue(top() instanceof StaticTermsFragment);
        View note = top().getView().findViewById(R.id.g_unique_lbl);
        // parent_2 and parent_1 act as a pair of choices: picking the second shows the
        // g_unique_lbl note, and picking the first hides it again.
        click(R.id.parent_2);
        assertEquals(View.VISIBLE, note.getVisibility());
        click(R.id.parent_1);
        assertEquals(View.GONE, note.getVisibility());
        // The second choice is picked again before accepting, which is what stores npa as "1".
        click(R.id.parent_2);
        click(R.id.accept);
        assertEquals(1, prefs().getInt("consent" + activity.getPackageName(), 0));
        assertEquals("1", prefs().getString("npa", null));
        assertTrue(top() instanceof MainMenuFragment);

        // Relaunching after a full destroy reads the stored consent, so the terms screen is not
        // shown again.
        controller.pause().stop().destroy();
        launch();
        assertTrue(top() instanceof MainMenuFragment);
    }

    @Test
    public void denyClosesApp() {
        launch();
        click(R.id.deny);
        assertTrue(activity.isFinishing());
        // Deny writes no consent value, so the default 0 comes back.
        assertEquals(0, prefs().getInt("consent" + activity.getPackageName(), 0));
    }

    @Test
    public void menuTilesBannerAndHeader() {
        pastTerms(null);
        launch();
        View menu = top().getView();
        // The top banner container must have been given at least one view from the feed's banner
        // settings.
        assertTrue(((ViewGroup) menu.findViewById(R.id.cont_banner_1)).getChildCount() > 0);

        click(R.id.rl_2);
        GamesListFragmentSimple list = (GamesListFragmentSimple) top();
        assertEquals("Today's Games", list.title);
        // assertSame shows that the list fragment is handed the shared list object itself.
        assertSame(GlobalSingleton.getInstance().mToday, list.sourceGames);
        backToMenu();
        click(R.id.rl_3);
        list = (GamesListFragmentSimple) top();
        assertEquals("Old Games", list.title);
        assertSame(GlobalSingleton.getInstance().mHistory, list.sourceGames);
        backToMenu();
        click(R.id.rl_4);
        assertTrue(top() instanceof FreeVIPMenuFragment);
        backToMenu();

        menu.findViewById(R.id.share).performClick();
        // The share button starts a chooser intent rather than a share target directly.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        menu.findViewById(R.id.settings).performClick();
        // OptionsFragment is on top only after the main looper runs, hence the idle before the
        // check.
        idle();
        assertTrue(top() instanceof OptionsFragment);
    }

    @Test
    public void listsOpenWithoutBannerSettings() {
        pastTerms(null);
        launch();
        // With the static banner map nulled, the free lists and the VIP tile must still open.
        GlobalSingleton.smartBannersMap = null;
        click(R.id.rl_3);
        assertEquals("Old Games", ((GamesListFragmentSimple) top()).title);
        backToMenu();
        click(R.id.rl_1);
        // The VIP tile first checks in and opens its list later, so the list is polled for instead
        // of asserted at once.
        waitFor(() -> top() instanceof GamesListFragment);
    }

    private void backToMenu() {
        // The assert makes every later tile tap start again from the menu.
        back();
        assertTrue(top() instanceof MainMenuFragment);
    }
}
