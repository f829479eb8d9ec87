/*
 * Exercises the VIP list against the tips server that AppTest runs: check-in with a stored token,
 * the credits header, per-row lock states, unlocking one tip or all of today's tips, and refusals.
 * openVip restarts the app with a token in prefs and taps the VIP tile, waiting until check-in
 * brings up the GamesListFragment. api and serverCredits talk to the server directly to set up
 * accounts or read the credits it holds. An unlock goes through the row's buy_parent, a confirm
 * popup and the fragment's isLoading flag, which confirm waits on before the rows are read.
 */
package com.ixmeno.tipsprotennis;

import static com.ixmeno.tipsprotennis.TipListsTest.lines;
import static com.ixmeno.tipsprotennis.TipListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.views.ChestBuyScreen;
import com.ixmeno.tipsprotennis.views.account.LoginSignupFragment;
import com.ixmeno.tipsprotennis.views.main.GamesListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** VIP check-in, unlocking with credits, lock states and refusals. */
public class VipTest extends AppTest {

    /**
     * The three tips that the VIP list shows locked to the demo account.
     */
    private static final String LOPEZ = "C. Lopez - E. Varga", MEYER = "O. Meyer - P. Lindgren", TANAKA = "H. Tanaka - B. Kowalczyk";

    /** Starts the app with this token stored (none for null) and opens the VIP tile. */
    private GamesListFragment openVip(String token) {
        // Any earlier activity is destroyed first, so only one runs and the token is read on a
        // fresh start.
        if (controller != null)
            controller.pause().stop().destroy();
        // The token is removed first so that a null argument leaves none stored instead of the
        // previous one.
        prefs().edit().remove("token").commit();
        pastTerms(token);
        launch();
        click(R.id.rl_1);
        waitFor(() -> top() instanceof GamesListFragment);
        idle();
        return (GamesListFragment) top();
    }

    /** Posts a call to the VIP API of the tips server, as the app does. */
    private JSONObject api(String json) throws Exception {
        // Callers write JSON with single quotes; they become double quotes before the text is
        // passed to vip and the reply is parsed.
        return new JSONObject(vip(json.replace('\'', '"')));
    }

    private String header(GamesListFragment f) {
        return texts(f.getView().findViewById(R.id.txt_credits)).trim();
    }

    private void unlock(GamesListFragment f, String teams) {
        row(f, teams).findViewById(R.id.buy_parent).performClick();
        idle();
    }

    /** Taps a button of the shown unlock popup and waits for the server's answer. */
    private void confirm(GamesListFragment f, int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The unlock request runs in the background, and isLoading turning false marks the
        // server's answer.
        waitFor(() -> !f.isLoading);
        idle();
    }

    /** The demo account's expiry as the app shows it: its last purchase plus 30 days of seconds. */
    private String validUntil() throws Exception {
        JSONObject checkin = api("{'function':'checkin','token':'demo-token'}");
        long lastPurchase = checkin.getLong("last_purchase");
        // last_purchase is in seconds: 30 * 86400 = 2592000 seconds are added, and the sum is
        // times 1000 for the milliseconds Date takes, formatted with dashes as the header shows
        // it.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date((lastPurchase + 30 * 86400L) * 1000L));
    }

    @Test
    public void vipTileChecksInAndShowsUserAndLocks() throws Exception {
        GamesListFragment vip = openVip("demo-token");
        assertEquals("demo", texts(vip.getView().findViewById(R.id.txt_user)).trim());
        assertEquals("50 Ixmeno Tennis Credits\nValid until " + validUntil(), header(vip));
        for (String paid : new String[]{LOPEZ, MEYER, TANAKA})
            assertTrue(texts(row(vip, paid)).endsWith("Unlock this match\n for 1x credits\n"));
        assertFalse(texts(row(vip, "F. Berg - A. Novak")).contains("Unlock"));
        assertFalse(texts(row(vip, "T. Brandt - K. Sato")).contains("Unlock"));

        // the free lists opened after check-in know the user too
        back();
        click(R.id.rl_2);
        View today = top().getView();
        // The free list opened after check-in shows the same user name and credit count.
        assertEquals(" | Hello demo    ", ((TextView) today.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("50", ((TextView) today.findViewById(R.id.no_credits)).getText().toString());
        assertEquals("My Account", ((TextView) today.findViewById(R.id.bt4)).getText().toString());
    }

    @Test
    public void unlockOneTipThenAllOfToday() throws Exception {
        GamesListFragment vip = openVip("demo-token");
        unlock(vip, LOPEZ);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup names 2 credits for this tip, and the header then drops from 50 to 48.
        assertEquals("Are you sure you want to unlock this game for 2 credits?", ((TextView) popup.findViewById(R.id.text)).getText().toString());
        // Ticking the checkbox stores buy1game as true, which makes the next unlock skip the
        // popup.
        popup.findViewById(R.id.checkbox).performClick();
        confirm(vip, R.id.btn_submit);
        assertTrue(prefs().getBoolean("buy1game", false));
        assertFalse(texts(row(vip, LOPEZ)).contains("Unlock"));
        assertEquals("48 Ixmeno Tennis Credits\nValid until " + validUntil(), header(vip));

        // "don't ask again": the next tip is unlocked without the popup
        unlock(vip, TANAKA);
        waitFor(() -> !vip.isLoading);
        idle();
        // The same dialog is still the latest, so no new popup came up, and the header dropped by
        // one, from 48 to 47.
        assertSame(popup, ShadowDialog.getLatestDialog());
        assertTrue(header(vip).startsWith("47 "));

        click(R.id.bt1);
        // Unlock-all asks 3 credits for the one game still locked today, and 47 - 3 gives the 44
        // checked next.
        assertEquals("Are you sure you want to unlock all VIP Tips today for 3 credits?\n    Games List:\n         - 1 Tennis game",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        confirm(vip, R.id.btn_submit);
        assertTrue(header(vip).startsWith("44 "));
        assertFalse(String.join("\n", lines(vip)).contains("Unlock"));
        assertEquals(0.4f, vip.getView().findViewById(R.id.bt1).getAlpha(), 0f);
        // serverCredits checks that the server's own count agrees with the header.
        assertEquals("44", serverCredits("demo", "demo123"));
    }

    @Test
    public void locksFollowTheUserState() throws Exception {
        GamesListFragment vip = openVip(null);
        assertEquals("Not logged in", header(vip));
        // With no token, locked rows ask for a login, and tapping one opens LoginSignupFragment.
        assertTrue(texts(row(vip, LOPEZ)).endsWith("Login in order to\nunlock vip games\nLogin / Sign Up\n"));
        unlock(vip, LOPEZ);
        assertTrue(top() instanceof LoginSignupFragment);

        // A newly registered account has no credits and is shown as expired; tapping a lock then
        // opens ChestBuyScreen.
        String token = api("{'function':'register','user':'newbie','pass':'newbie1'}").getJSONObject("user").getString("token");
        vip = openVip(token);
        assertEquals("0 Ixmeno Tennis Credits (Expired)", header(vip));
        assertTrue(texts(row(vip, LOPEZ)).endsWith("Buy Credits?\n"));
        unlock(vip, LOPEZ);
        assertTrue(top() instanceof ChestBuyScreen);
    }

    @Test
    public void expiredCreditsAndServerRefusalsUnlockNothing() throws Exception {
        String token = api("{'function':'signin','user':'olduser','pass':'olduser1'}").getJSONObject("user").getString("token");
        GamesListFragment vip = openVip(token);
        // olduser holds 20 credits that are no longer valid, so both the single unlock and
        // unlock-all are refused with a toast.
        assertEquals("20 Ixmeno Tennis Credits (Expired)", header(vip));
        unlock(vip, LOPEZ);
        assertEquals("Credits are no longer Valid!", ShadowToast.getTextOfLatestToast());
        // Reset so that the second toast check can't pass on the first toast.
        ShadowToast.reset();
        click(R.id.bt1);
        assertEquals("Credits are no longer Valid!", ShadowToast.getTextOfLatestToast());
        assertEquals("20", serverCredits("olduser", "olduser1"));

        // the password is changed elsewhere, so the server no longer knows the stored token
        vip = openVip("demo-token");
        // After this call the server no longer accepts the stored token, so the confirmed unlock
        // ends in "Server error", and the row, the header and the server all keep their old state.
        api("{'function':'resetpass','token':'demo-token','pass':'demo123'}");
        unlock(vip, LOPEZ);
        confirm(vip, R.id.btn_submit);
        assertEquals("Server error", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(vip, LOPEZ)).contains("Unlock this match"));
        assertTrue(header(vip).startsWith("50 "));
        assertEquals("50", serverCredits("demo", "demo123"));
    }
}
