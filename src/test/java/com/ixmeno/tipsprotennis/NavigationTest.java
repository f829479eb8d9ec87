package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syndicate.sdk.sy.storage.SyndicateRefresh;
import com.ixmeno.tipsprotennis.views.main.GamesListFragmentSimple;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;

/** Job 18 (back navigation), and the header's menu button of job 3. */
public class NavigationTest extends AppTest {

    public static class Refreshes {
        int count;

        @Subscribe
        public void on(SyndicateRefresh refresh) {
            count++;
        }
    }

    /** Robolectric draws no frames, so the drawer's slide is moved on here as a frame would. */
    private DrawerLayout settleDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        return drawer;
    }

    @Test
    public void backClosesDrawerPopsScreensAndFinishesAtMenu() {
        pastTerms(null);
        launch();
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        try {
            top().getView().findViewById(R.id.menu).performClick();
            assertTrue(settleDrawer().isDrawerOpen(GravityCompat.START));
            activity.onBackPressed();
            assertFalse(settleDrawer().isDrawerVisible(GravityCompat.START));
            assertTrue(top() instanceof MainMenuFragment);
            assertFalse(activity.isFinishing());

            click(R.id.rl_2);
            assertTrue(top() instanceof GamesListFragmentSimple);
            activity.clickCounter = 0;
            activity.onBackPressed();
            idle();
            assertTrue(top() instanceof MainMenuFragment);
            assertEquals(1, activity.clickCounter);
            assertFalse(activity.isFinishing());

            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(3, refreshes.count);
        } finally {
            EventBus.getDefault().unregister(refreshes);
        }
    }
}
