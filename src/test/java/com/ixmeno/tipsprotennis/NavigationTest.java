/*
 * Walks back presses through three states: an open or opening drawer, a screen pushed over the
 * main menu, and the main menu, where back finishes the activity. The drawer slides on the main
 * looper, so slide() advances it frame by frame and draws the window each time. A subscriber on
 * the default EventBus counts SyndicateRefresh events over the whole walk.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syndicate.sdk.sy.storage.SyndicateRefresh;
import com.ixmeno.tipsprotennis.views.main.GamesListFragmentSimple;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;


/** Back navigation, and the header's menu button of the main menu. */
public class NavigationTest extends AppTest {

    /**
     * Counts every SyndicateRefresh posted while it is registered.
     */
    public static class Refreshes {
        int count;

        @Subscribe
        public void on(SyndicateRefresh refresh) {
            count++;
        }
    }

    /** Lets the main looper run frames of the drawer's slide, each drawn as the screen would. */
    private void slide(int frames) {
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so launch() must have laid the window out first.
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            // 40 such frames add up to 640 ms of sliding, which the test treats as a finished open
            // or close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void backClosesDrawerPopsScreensAndFinishesAtMenu() {
        pastTerms(null);
        launch();
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        try {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            click(R.id.menu);
            slide(40);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            back();
            slide(40);
            assertFalse(drawer.isDrawerVisible(GravityCompat.START));
            // back while the drawer still slides in closes it too
            click(R.id.menu);
            // Only 3 frames (48 ms) in, the drawer is still opening when back is pressed.
            slide(3);
            back();
            slide(40);
            assertFalse(drawer.isDrawerVisible(GravityCompat.START));
            assertTrue(top() instanceof MainMenuFragment);
            assertFalse(activity.isFinishing());

            click(R.id.rl_2);
            assertTrue(top() instanceof GamesListFragmentSimple);
            // Reset so the check below sees exactly the one back press.
            activity.clickCounter = 0;
            back();
            assertTrue(top() instanceof MainMenuFragment);
            assertEquals(1, activity.clickCounter);
            assertFalse(activity.isFinishing());

            // At the main menu, back finishes the activity instead of popping a screen.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            // The total of 4 comes from every drawer and back step above, so adding or removing
            // steps changes it.
            assertEquals(4, refreshes.count);
        } finally {
            // Unregistering in finally keeps the static default bus from holding this subscriber
            // into later tests.
            EventBus.getDefault().unregister(refreshes);
        }
    }
}
