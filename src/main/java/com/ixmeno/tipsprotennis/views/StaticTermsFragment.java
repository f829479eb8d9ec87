/*
 * Shows the terms and an ad-consent choice. The caller sets title and htmlText before the view is
 * created, and onActivityCreated renders them together with the ad text. Tapping parent_1 or
 * parent_2 changes only the npa field and the row styling. Nothing is stored until accept, which
 * records terms consent, swaps in the main menu and applies npa both to ConsentInformation and to
 * the "npa" preference that OptionsFragment reads; deny finishes the activity.
 */
package com.ixmeno.tipsprotennis.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;
import com.ixmeno.tipsprotennis.views.main.MainMenuFragment;

public class StaticTermsFragment extends BaseFragment {

    @BindView(R.id.txt_content)
    TextView txt_content;

    @BindView(R.id.g_unique_lbl)
    TextView g_unique_lbl;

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
    @BindView(R.id.title)
    TextView txt_title;

    @OnClick(R.id.accept)
    public void close() {
        // The value 1 is stored under "consent" followed by the package name.
        int consent = 1;
        GlobalSingleton.setIntPersistant(consent, "consent" + GlobalSingleton.getInstance().getActivity().getPackageName(), GlobalSingleton.getInstance().getActivity());
        // The back stack is popped before the main menu is added, so this screen is replaced
        // instead of staying underneath.
        getActivity().getSupportFragmentManager().popBackStack();
        this.addFragmentWithTag(new MainMenuFragment(), "F_MAIN", this.getBaseActivity());
        // npa holds the last row tapped, or PERSONALIZED if none was tapped, since initPersAds
        // resets it.
        this.updateConsent(npa);
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // Sets "terms_show" to false in Constants.PREFS_NAME.
        sharedPreferences.edit().putBoolean("terms_show", false).apply();

    }

    @OnClick(R.id.deny)
    public void deny() {
        // Finishes the whole activity without writing consent or any preference.
        this.getActivity().finish();
    }

    /**
     * Ad mode chosen on this screen; row taps change it and only close reads it.
     */
    ConsentStatus npa = ConsentStatus.PERSONALIZED;

    /**
     * Both must be assigned before onActivityCreated, since initText passes them straight to the
     * views.
     */
    public String htmlText;
    public String title;

    public StaticTermsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_info_accept_deny, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initText();
    }

    public void initText() {
        this.txt_title.setText(this.title);
        txt_content.setText(Html.fromHtml(this.htmlText));
        txt_content_ads.setText(Html.fromHtml(this.getString(R.string.ads_text_pers)));
        initPersAds();
    }

    private void initPersAds() {
        // The choice is reset to personalized but the rows are not restyled, so the layout's own
        // styling shows until the first tap.
        npa = ConsentStatus.PERSONALIZED;

        parent_1.setOnClickListener(v -> {
            npa = ConsentStatus.PERSONALIZED;
            updateNPA_UI(npa);
        });

        parent_2.setOnClickListener(v -> {
            npa = ConsentStatus.NON_PERSONALIZED;
            updateNPA_UI(npa);
        });
    }

    /**
     * No fonts change on this screen; choosing non-personalized also reveals g_unique_lbl, and
     * personalized hides it.
     */
    private void updateNPA_UI(ConsentStatus npa) {
        if (npa == ConsentStatus.PERSONALIZED) {
            parent_ads_1.setBackgroundResource(R.drawable.round_white);
            parent_ads_2.setBackgroundResource(R.drawable.round_black);
            g_unique_lbl.setVisibility(View.GONE);
        } else {
            parent_ads_2.setBackgroundResource(R.drawable.round_white);
            parent_ads_1.setBackgroundResource(R.drawable.round_black);
            g_unique_lbl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the consent SDK status and stores "1" for non-personalized or "0" for personalized, the
     * same encoding OptionsFragment.initAdsOption reads back.
     */
    private void updateConsent(ConsentStatus npa) {
        if (npa == ConsentStatus.NON_PERSONALIZED) {
            ConsentInformation.getInstance(GlobalSingleton.getInstance().getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            GlobalSingleton.setStringPersistant("1", "npa", GlobalSingleton.getInstance().getActivity());
        } else {
            ConsentInformation.getInstance(GlobalSingleton.getInstance().getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);
            GlobalSingleton.setStringPersistant("0", "npa", GlobalSingleton.getInstance().getActivity());
        }
    }

    @Override
    public String getScreenName() {
        return "StaticTermsFragment";
    }

    @Override
    public String getStatusBarColor() {
        return "#005b4a";
    }
}
