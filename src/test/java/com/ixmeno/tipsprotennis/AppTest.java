package com.ixmeno.tipsprotennis;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import tipsserver.TipsServer;

/**
 * Starts the tips server stand-in and MainActivity under Robolectric the way the start does, and
 * gives the tests ways to wait for the app and read its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TipsServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = TipsServer.start(0);
        System.setProperty("tips.api", server.url());
        // the system starts the providers of the manifest: WorkManager's (whose instance is a
        // static that would keep the first test's application) and Picasso's
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixmeno.tipsprotennis.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        if (controller != null)
            controller.pause().stop().destroy();
        server.stop();
    }

    /** Stores what an earlier start stored: consent given, and the token when signed in. */
    protected void pastTerms(String token) {
        SharedPreferences.Editor e = prefs().edit();
        e.putInt("consent" + "com.ixmeno.tipsprotennis", 1);
        if (token != null)
            e.putString("token", token);
        e.commit();
    }

    /** Posts a call to the tips server's VIP API directly, as another device would. */
    protected String vip(String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api_vip_v2.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The credits the tips server holds for an account. */
    protected String serverCredits(String user, String pass) throws Exception {
        String signin = "{\"function\":\"signin\",\"user\":\"" + user + "\",\"pass\":\"" + pass + "\"}";
        return new JSONObject(vip(signin)).getJSONObject("user").getString("credits");
    }

    /** Launches MainActivity and waits until the feed has been shown. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.downloaded);
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, letting Volley's threads answer. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(int id) {
        View v = activity.findViewById(id);
        if (v == null)
            v = top().getView().findViewById(id);
        v.performClick();
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    /** Installs a package of this name on the device. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The app's preferences. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, 0);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of the shown TextViews below a view, one a line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
