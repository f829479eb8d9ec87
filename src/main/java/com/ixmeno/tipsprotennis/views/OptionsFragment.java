/*
 * Keeps three option groups in step with stored state. onActivityCreated reads the saved sort
 * type, push flag and ad flag, then restyles the matching rows. A sort tap saves the value,
 * restyles and posts a SortMatchesChangeEvent on the default EventBus. A push tap subscribes to or
 * unsubscribes from the Firebase topic and saves the flag, and an ad tap stores "1" or "0" under
 * "npa". The fields npa, hasNotificationsEnabled and currentSortType mirror what was stored, and
 * the click handlers rely on them having been loaded first.
 */
package com.ixmeno.tipsprotennis.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.ads.consent.ConsentStatus;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.storage.events.SortMatchesChangeEvent;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.TTFaces;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Options screen for match sort order, push topic subscription and ad personalization. Each choice
 * is saved as soon as it is tapped. Everything except the ad flag lives in the Constants.PREFS_NAME
 * preferences file.
 */
public class OptionsFragment extends BaseFragment {
    @BindView(R.id.parent_2)
    View parent_2;
    @BindView(R.id.parent_1)
    View parent_1;

    @BindView(R.id.parent_ads_1)
    View parent_ads_1;
    @BindView(R.id.parent_ads_2)
    View parent_ads_2;
    @BindView(R.id.txt_content_ads)
    TextView txt_content_ads;
    @BindView(R.id.parent_ads_2_txt)
    TextView parent_ads_2_txt;
    @BindView(R.id.parent_ads_1_txt)
    TextView parent_ads_1_txt;

    @BindView(R.id.sort_hours_label)
    TextView sortHoursLabel;
    @BindView(R.id.sort_trust_label)
    TextView sortTrustLabel;

    @BindView(R.id.sort_hours_bullet)
    View sortHoursBullet;
    @BindView(R.id.sort_trust_bullet)
    View sortTrustBullet;

    @BindView(R.id.label_push_on)
    TextView label_push_on;
    @BindView(R.id.label_push_off)
    TextView label_push_off;

    @BindView(R.id.bullet_push_on)
    View bullet_push_on;
    @BindView(R.id.bullet_push_off)
    View bullet_push_off;

    /**
     * Starts as PERSONALIZED but is overwritten from the stored "npa" string in initAdsOption
     * before any tap can read it.
     */
    ConsentStatus npa = ConsentStatus.PERSONALIZED;
    /**
     * Cached push flag that lets enablePush and disablePush ignore taps on the row already
     * selected; it is loaded from "notifon" in initPushNotificationsOptions.
     */
    boolean hasNotificationsEnabled = true;

    /**
     * Sort code, 1 for trust and 2 for hours (refreshSort shows how other values render). It is
     * public, but it matches storage only after initSortGamesOption has run.
     */
    public int currentSortType = 1;

    public OptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_options, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three init calls all touch bound views, so binding must already be done; their
        // relative order does not matter since each reads its own preference.
        initSortGamesOption();
        initPushNotificationsOptions();
        initAdsOption();
    }

    /**
     * PERSONALIZED gives parent_ads_1 the white background and bold label, and any other status
     * gives them to parent_ads_2; the other row gets the black background and regular font.
     */
    private void updateNPA_UI(ConsentStatus npa) {
        if (npa == ConsentStatus.PERSONALIZED) {
            parent_ads_1.setBackgroundResource(R.drawable.round_white);
            parent_ads_2.setBackgroundResource(R.drawable.round_black);

            parent_ads_2_txt.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Regular.ttf"));
            parent_ads_1_txt.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Bold.ttf"));
        } else {
            parent_ads_2.setBackgroundResource(R.drawable.round_white);
            parent_ads_1.setBackgroundResource(R.drawable.round_black);

            parent_ads_1_txt.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Regular.ttf"));
            parent_ads_2_txt.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Bold.ttf"));
        }
    }

    private void initAdsOption() {
        // A stored "npa" of "1", compared case-insensitively, means non-personalized; any other
        // value, e.g. "0", means personalized.
        if ("1".equalsIgnoreCase(GlobalSingleton.getStringPersistant("npa", GlobalSingleton.getInstance().getActivity(), "1"))) {
            npa = ConsentStatus.NON_PERSONALIZED;
        } else {
            npa = ConsentStatus.PERSONALIZED;
        }

        updateNPA_UI(npa);

        // parent_1 selects personalized ads and parent_2 non-personalized; each tap restyles first
        // and then persists at once, with no confirmation step.
        parent_1.setOnClickListener(v -> {
            npa = ConsentStatus.PERSONALIZED;
            updateNPA_UI(npa);
            updateConsent(npa);
        });

        parent_2.setOnClickListener(v -> {
            npa = ConsentStatus.NON_PERSONALIZED;
            updateNPA_UI(npa);
            updateConsent(npa);
        });
    }

    /**
     * Writes "1" for NON_PERSONALIZED and "0" otherwise, the encoding initAdsOption reads back.
     * Only the preference is written; ConsentInformation is not touched here, unlike on the terms
     * screen.
     */
    private void updateConsent(ConsentStatus npa) {
        if (npa == ConsentStatus.NON_PERSONALIZED) {
            GlobalSingleton.setStringPersistant("1", "npa", GlobalSingleton.getInstance().getActivity());
        } else {
            GlobalSingleton.setStringPersistant("0", "npa", GlobalSingleton.getInstance().getActivity());
        }
    }

    private void initPushNotificationsOptions() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true when "notifon" has never been written, so a fresh install shows push as
        // on.
        this.hasNotificationsEnabled = sharedPreferences.getBoolean("notifon", true);

        if (hasNotificationsEnabled) {
            setInterfaceNotificationsOn();
        } else {
            setInterfaceNotificationsOff();
        }
    }

    /**
     * Bolds the off label and shows only the off bullet; setInterfaceNotificationsOn is its mirror
     * image, so exactly one push bullet is visible after either call.
     */
    private void setInterfaceNotificationsOff() {
        label_push_on.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Regular.ttf"));
        label_push_off.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Bold.ttf"));
        bullet_push_on.setVisibility(View.GONE);
        bullet_push_off.setVisibility(View.VISIBLE);
    }

    private void setInterfaceNotificationsOn() {
        label_push_off.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Regular.ttf"));
        label_push_on.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Bold.ttf"));
        bullet_push_off.setVisibility(View.GONE);
        bullet_push_on.setVisibility(View.VISIBLE);
    }

    @Override
    public String getScreenName() {
        return "OptionsFragment";
    }

    @Override
    public String getStatusBarColor() {
        return "#005b4a";
    }

    // 1 = trust
    // 2 = hours

    @OnClick(R.id.sort_trust_parent)
    void sortByTrust() {
        // The value is saved before the event is posted, so a subscriber reading "csorttennnis"
        // sees it; apply updates the in-memory preferences immediately.
        currentSortType = 1;
        saveSortType(currentSortType);
        refreshSort(currentSortType);
        EventBus.getDefault().post(new SortMatchesChangeEvent());
    }

    @OnClick(R.id.sort_hours_parent)
    void sortByHours() {
        currentSortType = 2;
        saveSortType(currentSortType);
        refreshSort(currentSortType);
        EventBus.getDefault().post(new SortMatchesChangeEvent());
    }

    @OnClick(R.id.parent_push_on)
    void enablePush() {
        // The early return stops repeated taps on the active row from subscribing again and
        // rewriting the preference.
        if (hasNotificationsEnabled) {
            return;
        }

        // The subscribe result is not observed, so the flag and the UI change whether or not the
        // subscription later succeeds.
        FirebaseMessaging.getInstance().subscribeToTopic(Constants.FIREBASE_TOPIC);
        saveNotificationsEnabled(true);
        hasNotificationsEnabled = true;
        setInterfaceNotificationsOn();
    }

    @OnClick(R.id.parent_push_off)
    void disablePush() {
        if (!hasNotificationsEnabled) {
            return;
        }

        // Mirrors enablePush: unsubscribes from "tennis", saves false, then updates the UI.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(Constants.FIREBASE_TOPIC);
        saveNotificationsEnabled(false);
        hasNotificationsEnabled = false;
        setInterfaceNotificationsOff();
    }

    @OnClick(R.id.save)
    void save() {
        // Nothing is saved here, because every choice was stored when tapped; this only closes the
        // screen through the activity's back handling.
        getActivity().onBackPressed();
    }

    private void saveNotificationsEnabled(boolean on) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notifon", on);
        // commit writes synchronously on the calling thread, whereas saveSortType uses apply,
        // which returns at once and writes in the background.
        editor.commit();
    }

    private void saveSortType(int sortType) {
        SharedPreferences sharedPreferences = getBaseActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // The key "csorttennnis" must stay identical to the one read in initSortGamesOption and by
        // any other reader of the sort order.
        sharedPreferences.edit().putInt("csorttennnis", sortType).apply();
    }

    private void initSortGamesOption() {
        SharedPreferences sharedPreferences = getBaseActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to 1, trust, when nothing has been saved yet.
        currentSortType = sharedPreferences.getInt("csorttennnis", 1);
        refreshSort(currentSortType);
    }

    private void refreshSort(int sortType) {
        // Only 1 selects the trust row; every other value, e.g. 2 or a stray 0, highlights hours.
        if (sortType == 1) {
            sortHoursLabel.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Regular.ttf"));
            sortTrustLabel.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Bold.ttf"));
            sortHoursBullet.setVisibility(View.GONE);
            sortTrustBullet.setVisibility(View.VISIBLE);
        } else {
            sortTrustLabel.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Regular.ttf"));
            sortHoursLabel.setTypeface(TTFaces.getFont(getBaseActivity(), "fonts/Helvetica CE Bold.ttf"));
            sortHoursBullet.setVisibility(View.VISIBLE);
            sortTrustBullet.setVisibility(View.GONE);
        }
    }


}
