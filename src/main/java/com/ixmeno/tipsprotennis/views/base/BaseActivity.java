package com.ixmeno.tipsprotennis.views.base;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.ixmeno.tipsprotennis.BuildConfig;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.util.ui.clickchecker.SofaClickChecker;
import com.ixmeno.tipsprotennis.util.ui.clickchecker.SofaClickJobScheduler;
import com.ixmeno.tipsprotennis.views.OptionsFragment;

/**
 * Host of the app's screens: fragments go into R.id.container with their tag as back-stack name,
 * and the side menu is the start drawer of R.id.drawer_layout.
 */
public class BaseActivity extends FragmentActivity {

    public void addFragmentWithTag(BaseFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void replaceFragmentWithTag(BaseFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void showSideMenu() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }

    /**
     * Returns true when the side menu was shown, open or still sliding, and got closed.
     */
    public boolean closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    public void showOptions() {
        addFragmentWithTag(new OptionsFragment(), "MENU_OPTIONS");
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * A click made while the livescore app is missing is remembered, and a job checks later
     * whether it got installed.
     */
    public void sofaClick() {
        if (SofaClickChecker.registerClick(this)) {
            SofaClickJobScheduler.scheduleJob(this);
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SOFA_LINK)));
    }

    /**
     * Debug builds only: the texts are debug notes.
     */
    public void showToast(String msg) {
        if (BuildConfig.DEBUG) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastRelease(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
