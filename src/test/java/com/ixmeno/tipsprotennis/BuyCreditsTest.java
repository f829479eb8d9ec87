/*
 * Reaches the credit shop from the VIP list while signed in as demo. Store answers are built in
 * this test and passed straight to onPurchasesUpdated. Outcomes are read from toasts, the
 * pending_transactions preference and the credits the server reports. The second test depends on
 * its order: a stale token first, then a valid one, then a pause and resume that settles the
 * pending list.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.ChestBuyScreen;
import com.ixmeno.tipsprotennis.views.main.GamesListFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying credits through the store, and PurchaseChecker keeping what the server lacks. */
public class BuyCreditsTest extends AppTest {

    /** Signed in as demo, opens the VIP list. */
    private void openVip() {
        pastTerms("demo-token");
        launch();
        click(R.id.rl_1);
        // The VIP list replaces the menu only after the server answers, hence the wait instead of
        // an immediate check.
        waitFor(() -> top() instanceof GamesListFragment);
    }

    private ViewGroup buttons() {
        return top().getView().findViewById(R.id.parent_buttons);
    }

    private String pending() {
        // Empty when nothing was ever stored, which the first test expects after unpaid answers.
        return prefs().getString("pending_transactions", "");
    }

    /** The paid answer of the store: only test code makes one. */
    private void pay(String orderId) throws Exception {
        // Builds a purchase with an empty signature whose token is derived from the order id, so
        // each order gets a distinct token.
        Purchase p = new Purchase("{\"productId\":\"credits_10\",\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"t-" + orderId + "\"}", "");
        ((ChestBuyScreen) top()).onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(p));
    }

    @Test
    public void oneButtonPerProductAndTheStoreAnswersUnpaid() {
        openVip();
        // With this flag at 0 and no Play services package installed, the buy button finds no
        // store. The list stays on top and a dialog shows the no_store text.
        GlobalSingleton.huawei_ads_enabled = 0;
        click(R.id.bt2);
        assertTrue(top() instanceof GamesListFragment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.no_store)));

        // Installing the package makes a store available, so the same button now opens
        // ChestBuyScreen, whose three product buttons appear once loaded.
        install("com.google.android.gms");
        click(R.id.bt2);
        waitFor(() -> top() instanceof ChestBuyScreen && buttons().getChildCount() == 3);
        assertEquals("10 Credits\nfor $0.99\n25 Credits\nfor $1.99\n60 Credits\nfor $3.99\n", texts(buttons()));

        // Tapping the middle product ends in a cancelled purchase, shown as a toast.
        buttons().getChildAt(1).performClick();
        idle();
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        ((ChestBuyScreen) top()).onPurchasesUpdated(new BillingResult(6), null);
        // Code 6, the billing library's ERROR, maps to the not-available toast; neither outcome
        // leaves an order pending.
        assertEquals("Purchase not available for the moment. please try again soon", ShadowToast.getTextOfLatestToast());
        assertEquals("", pending());
    }

    @Test
    public void paidCreditsGoToServerAndStayPendingUntilItHasThem() throws Exception {
        install("com.google.android.gms");
        openVip();
        click(R.id.bt2);
        waitFor(() -> top() instanceof ChestBuyScreen && buttons().getChildCount() == 3);

        // With a stale token the server refuses the credit and the app asks to log in again, yet
        // GPA.1 is kept pending.
        prefs().edit().putString("token", "stale").commit();
        pay("GPA.1");
        waitFor(() -> "Please login again".equals(ShadowToast.getTextOfLatestToast()));

        prefs().edit().putString("token", "demo-token").commit();
        pay("GPA.2");
        // The toast appears at once while the server call finishes later, so credits are read only
        // after isLoading clears.
        assertEquals("You just purchased 10 credits", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !activity.isLoading);
        assertEquals("60", serverCredits("demo", "demo123"));
        // Right after buying, both orders stay pending, including the one the server has already
        // credited.
        assertTrue(pending().contains("GPA.1") && pending().contains("GPA.2"));

        // Pausing and resuming runs the pending check: GPA.2 leaves the list, GPA.1 stays, and the
        // server's credits are not raised a second time.
        controller.pause().resume();
        waitFor(() -> !pending().contains("GPA.2"));
        idle();
        assertTrue(pending().contains("GPA.1"));
        assertEquals("60", serverCredits("demo", "demo123"));
    }
}
