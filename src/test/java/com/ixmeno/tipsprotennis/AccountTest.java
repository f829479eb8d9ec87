/*
 * Robolectric tests of the account screens. They cover signing in from the VIP list, the field
 * checks and server refusals on login and sign-up, and password reset and logout from My Account.
 * Each test drives the activity by taps, reads the latest toast, and checks the saved token, the
 * side menu's login label and the fragment on top.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.account.LoginSignupFragment;
import com.ixmeno.tipsprotennis.views.account.MyAccountFragment;
import com.ixmeno.tipsprotennis.views.account.ResetPassFragment;
import com.ixmeno.tipsprotennis.views.main.GamesListFragment;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** Login, sign-up, My Account with reset and logout, and their checks. */
public class AccountTest extends AppTest {

    private static final String SHORT = "Username and Password must both be over 4 characters in length";

    private String sideMenu() {
        return ((TextView) activity.findViewById(R.id.menu_login).findViewById(R.id.txt_login)).getText().toString();
    }

    /** Fills the shown screen's user, pass and pass2 fields, taps its main button, waits for the toast. */
    private void send(String user, String pass, String pass2, String toast) {
        // Cleared first so the wait below cannot match a toast left by an earlier step.
        ShadowToast.reset();
        fillAndTap(user, pass, pass2);
        idle();
        // A null toast skips the wait, for steps whose outcome the caller checks another way.
        if (toast != null)
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills the shown screen's user, pass and pass2 fields and taps its main button. */
    private void fillAndTap(String user, String pass, String pass2) {
        View v = top().getView();
        ((TextView) v.findViewById(R.id.user)).setText(user);
        ((TextView) v.findViewById(R.id.pass)).setText(pass);
        ((TextView) v.findViewById(R.id.pass2)).setText(pass2);
        v.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginTurnsSideMenuToMyAccountAndReloadsVipList() {
        // With null the run starts without a saved token, so both the list and the side menu offer
        // Login.
        pastTerms(null);
        launch();
        click(R.id.rl_1);
        waitFor(() -> top() instanceof GamesListFragment);
        assertEquals("Login", ((TextView) top().getView().findViewById(R.id.bt4)).getText().toString());
        assertEquals("Login", sideMenu());

        click(R.id.menu_login);
        assertTrue(top() instanceof LoginSignupFragment);
        send("demo", "demo123", "", null);
        // Waits until the list is back on top and holds a user.
        waitFor(() -> top() instanceof GamesListFragment && ((GamesListFragment) top()).user != null);
        assertEquals("demo-token", prefs().getString("token", null));
        assertEquals("My Account", sideMenu());
        assertEquals("My Account", ((TextView) top().getView().findViewById(R.id.bt4)).getText().toString());
    }

    @Test
    public void loginAndSignUpCheckFieldsAndShowServerRefusals() {
        pastTerms(null);
        launch();
        click(R.id.menu_login);
        // The same field turns visible after the footer tap, so sign-up reuses this screen instead
        // of opening another.
        View pass2 = top().getView().findViewById(R.id.pass2);
        assertEquals(View.GONE, pass2.getVisibility());
        send("abc", "demo123", "", "Username and Password must both be over 4 characters in lenght");
        send("demo", "wrong", "", "Wrong username or password");

        click(R.id.footer);
        assertEquals(View.VISIBLE, pass2.getVisibility());
        send("newbie", "abc", "abc", SHORT);
        send("newbie", "secret", "Secret", "Passwords do not match");
        send("demo", "secret", "secret", "This username is already taken");
        assertNull(prefs().getString("token", null));

        // leaving before the answer: signed up all the same, and the menu stays
        fillAndTap("newbie", "secret", "secret");
        // Backs out while the sign-up request is still open. The answer still saves the token and
        // updates the menu, and the main menu stays on top.
        activity.onBackPressed();
        waitFor(() -> prefs().getString("token", null) != null);
        assertEquals("My Account", sideMenu());
        assertTrue(top() instanceof MainMenuFragment);
    }

    @Test
    public void myAccountResetsPasswordAndLogsOut() throws Exception {
        // Starts signed in, so the side menu's login item opens My Account.
        pastTerms("demo-token");
        launch();
        assertEquals("My Account", sideMenu());
        click(R.id.menu_login);
        assertTrue(top() instanceof MyAccountFragment);
        click(R.id.reset);
        assertTrue(top() instanceof ResetPassFragment);

        send("", "abc", "abc", SHORT);
        send("", "newpass1", "newpass2", "Passwords do not match");
        // commit writes at once, so the next request sends the stale token and the server asks for
        // a new login.
        prefs().edit().putString("token", "stale").commit();
        send("", "newpass1", "newpass1", "Please login again");
        prefs().edit().putString("token", "demo-token").commit();
        send("", "newpass1", "newpass1", null);
        waitFor(() -> top() instanceof MyAccountFragment);
        String token = prefs().getString("token", null);
        assertNotEquals("demo-token", token);
        // Signing in with the new password returns the token the app saved, which shows the server
        // took the reset.
        assertTrue(vip("{\"function\":\"signin\",\"user\":\"demo\",\"pass\":\"newpass1\"}").contains(token));
        // leaving before the answer: the new token is kept all the same
        click(R.id.reset);
        fillAndTap("", "newpass2", "newpass2");
        activity.onBackPressed();
        // token holds the value from the first reset. The wait ends once the second reset, which
        // finishes after the screen was left, replaces it.
        waitFor(() -> !token.equals(prefs().getString("token", null)));
        assertTrue(top() instanceof MyAccountFragment);

        click(R.id.logout);
        // Logout takes effect at once: the token, the user and the menu label are cleared without
        // any wait.
        assertNull(prefs().getString("token", null));
        assertNull(GlobalSingleton.getInstance().user);
        assertEquals("Login", sideMenu());
    }
}
