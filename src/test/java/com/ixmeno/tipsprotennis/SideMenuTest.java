package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.util.ratehandler.RateDialog;
import com.ixmeno.tipsprotennis.views.HtmlContentFragment;
import com.ixmeno.tipsprotennis.views.OptionsFragment;
import com.ixmeno.tipsprotennis.views.TextFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The side menu items menu_1..menu_8 (Login / My Account: AccountTest). */
public class SideMenuTest extends AppTest {

    private void open(int menuItem, Class<?> screen, String title) {
        // The title is read from the new top screen's title view, so every screen opened this way
        // must have one.
        click(menuItem);
        assertTrue(screen.isInstance(top()));
        assertEquals(title, ((TextView) top().getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void menuItemsOpenTheirScreensAndIntents() {
        pastTerms(null);
        launch();
        open(R.id.menu_1, HtmlContentFragment.class, "ABOUT");
        open(R.id.menu_2, HtmlContentFragment.class, "APP DETAILS");
        // an earlier menu screen is closed first
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        click(R.id.menu_3);
        assertTrue(top() instanceof OptionsFragment);
        open(R.id.menu_6, TextFragment.class, "Terms");
        open(R.id.menu_7, TextFragment.class, "Privacy");
        // Still 2 after Options, Terms and Privacy.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        // also when another screen lies on top of it
        click(R.id.menu_login);
        open(R.id.menu_6, TextFragment.class, "Terms");
        // Terms opened over the login screen still leaves 2 entries.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        click(R.id.menu_4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser; the wrapped intent carries the app's store page address
        // with its package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmeno.tipsprotennis", share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.menu_5);
        // The rate item shows a RateDialog that is already visible.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog && ShadowDialog.getLatestDialog().isShowing());

        // Contact needs an app that takes the e-mail
        click(R.id.menu_8);
        // With no app able to take the send intent, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);
        click(R.id.menu_8);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The e-mail intent carries exactly one recipient.
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
