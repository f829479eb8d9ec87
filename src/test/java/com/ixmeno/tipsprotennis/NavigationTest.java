package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syndicate.sdk.sy.storage.SyndicateRefresh;
import com.ixmeno.tipsprotennis.views.main.GamesListFragmentSimple;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;


/** Job 18 (back navigation), and the header's menu button of job 3. */
public class NavigationTest extends AppTest {

    public static class Refreshes {
        int count;

        @Subscribe
        public void on(SyndicateRefresh refresh) {
            count++;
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
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            back();
            assertFalse(drawer.isDrawerVisible(GravityCompat.START));
            assertTrue(top() instanceof MainMenuFragment);
            assertFalse(activity.isFinishing());

            click(R.id.rl_2);
            assertTrue(top() instanceof GamesListFragmentSimple);
            activity.clickCounter = 0;
            back();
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
