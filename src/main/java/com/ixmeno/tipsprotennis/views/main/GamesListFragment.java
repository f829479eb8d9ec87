/*
 * Shows a list of paid tips. The creator fills sourceGames, user, activeSection and the two banner
 * settings, and onActivityCreated turns them into a sectioned list of days with a header, banners
 * and buttons. loadListWithGames groups tips by day, newest first (getListData), orders each day
 * by the saved sort choice (sortGamesDays) and may put a placeholder day in front, leaving the
 * result in data. The first container of data is what getSumToPayToday and the buy-all path work
 * on. Locked rows and the buy-all button lead to a confirmation popup that a stored flag can skip,
 * then to buyGamesRequest, which posts a consume request and on success deducts credits, zeroes
 * prices and redraws. A sort-change event on the bus rebuilds the list between onStart and onStop.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.storage.DayTipContainer;
import com.ixmeno.tipsprotennis.storage.Tip;
import com.ixmeno.tipsprotennis.storage.User;
import com.ixmeno.tipsprotennis.storage.events.SortMatchesChangeEvent;
import com.ixmeno.tipsprotennis.util.AppUtils;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.util.TTFaces;
import com.ixmeno.tipsprotennis.util.smartbanners.SmartBannerView;
import com.ixmeno.tipsprotennis.util.smartbanners.storage.SmartBannerData;
import com.ixmeno.tipsprotennis.util.ui.HeaderListView;
import com.ixmeno.tipsprotennis.util.ui.SectionAdapter;
import com.ixmeno.tipsprotennis.views.ChestBuyScreen;
import com.ixmeno.tipsprotennis.views.TextFragment;
import com.ixmeno.tipsprotennis.views.account.LoginSignupFragment;
import com.ixmeno.tipsprotennis.views.account.MyAccountFragment;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The creator must set sourceGames, and optionally user, activeSection and both banner settings,
 * before onActivityCreated runs. With sourceGames null the screen gets no list, header or buttons.
 */
public class GamesListFragment extends BaseFragment {

    /**
     * Found lazily by initLoading, so the show and hide helpers work without an earlier lookup.
     */
    View loading;
    /**
     * Mirrors the loading view: true between showLoadingLocal and hideLoadingLocal, which bracket
     * a purchase request.
     */
    public boolean isLoading;
    /**
     * Section handed on to the login and purchase screens; -1 by default. The value 4 makes
     * onActivityCreated open the credit purchase straight away, and it is the value buyCredits
     * hands to the login screen.
     */
    public int activeSection = -1;
    @BindView(R.id.bt1)
    View buy_games_today;
    @BindView(R.id.bt2)
    View buy_credits;
    @BindView(R.id.bt3)
    View info_btn;
    @BindView(R.id.bt4)
    TextView login_btn;
    /**
     * Formatted credits expiry, set by initHeaderData only while the global expiry lies in the
     * future. While it is null, both purchase paths stop with a "no longer valid" toast.
     */
    public String dateValid;
    /**
     * The fragment's own user, used for the header and for the wording of buttons and lock texts.
     * Whether a row can be bought, or a purchase may start, is decided by GlobalSingleton's user
     * instead; credits are deducted from this one after a successful purchase.
     */
    public User user;
    TextView txt_hello, txt_user, txt_credits;
    /**
     * Keeps only the top banner; the bottom one is built but not stored.
     */
    SmartBannerView banner;

    /**
     * Raw tips supplied by the creator. getListData sorts this list itself, newest first, on every
     * rebuild.
     */
    public ArrayList<Tip> sourceGames;
    HeaderListView list;
    /**
     * One container per day, built by loadListWithGames. Index 0 is the newest day or an inserted
     * placeholder, and it is the day the buy-all logic sums and buys.
     */
    ArrayList<DayTipContainer> data;

    /**
     * Must be set before onActivityCreated; initSmartBanners passes each one with its own
     * container.
     */
    public SmartBannerData bannerSettingsTop,bannerSettingsBottom;

    int padding_top = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_games, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // With no tips only a toast is shown. The empty list lets a later sort-change event
        // rebuild from an empty list instead of failing on null.
        if(sourceGames == null){

            showToastRelease("We encountered a communication problem. Please try again in a few moments.");

            sourceGames = new ArrayList<>();
        }else {

            // Order matters: initUser sets dateValid, and the list must exist before initButtons,
            // because getSumToPayToday reads data to decide whether the buy-all button is live.
            initUser();
            initSmartBanners();
            loadListWithGames(sourceGames);
            initButtons();

            // 4 is the section buyCredits passes to the login screen when nobody is logged in, so
            // a screen created with it goes straight to the credit purchase.
            if(activeSection == 4){
                buyCredits();
            }
        }
    }

    private void initButtons() {

        // A zero sum means nothing in the first day is priced. The button then gets a no-op
        // listener and is dimmed to 40% opacity.
        if(getSumToPayToday() == 0){
            buy_games_today.setOnClickListener(v -> {
            });
            buy_games_today.setAlpha(0.4f);
        }else {
            buy_games_today.setOnClickListener(v -> buyAllSectionGamesTodayQuestion());
        }

        buy_credits.setOnClickListener(view -> buyCredits());

        info_btn.setOnClickListener(v -> showInfo());

        // Label and target follow the fragment's user field, not the global user.
        if (user == null) {
            login_btn.setText("Login");
            login_btn.setOnClickListener(v -> showLogin(activeSection));
        } else {
            login_btn.setText("My Account");
            login_btn.setOnClickListener(v -> showMyAccount());
        }

    }

    private void showInfo() {
        TextFragment f = new TextFragment();
        f.url = "http://tips.example/apitennis/content/vip_info.html";
        f.title = "VIP INFO";
        addFragmentWithTag(f, "MENU_ABOUT", GlobalSingleton.getInstance().getActivity());
    }

    /**
     * Adds up the prices of the first day in data, skipping null and "0" prices. Before the list
     * is built, or with no days, the result is 0. Prices "2", "0", null and "1" give 3. A price
     * that is not an integer makes Integer.parseInt throw.
     */
    private int getSumToPayToday() {

        if(data == null){
            return 0;
        }

        if(data.size() == 0 ){
            return 0;
        }


        int sum = 0;

        for (Tip t : data.get(0).getTips()) {
            if (t.price != null) {
                if (t.price.equalsIgnoreCase("0")) {
                    // free no price
                } else {
                    sum += Integer.parseInt(t.price);
                }
            }
        }

        return sum;
    }

    private void buyCredits() {


        int huawei_popup_onetime_ever = GlobalSingleton.huawei_ads_enabled;

        boolean googleAvailable = AppUtils.isGooglePlayServicesAvailable(GlobalSingleton.getInstance().getActivity());

        // When the global flag read above is 0 and Google Play services are not available, only a
        // popup is shown and the method returns without opening the purchase screen. A failure
        // while building the popup is swallowed and also ends here.
        if(huawei_popup_onetime_ever==0 && !googleAvailable) {

            try {

                int popupLayoutRES = R.layout.z_sy_huawei_popup;

                LayoutInflater inflater = LayoutInflater.from(getContext());
                final View layout = inflater.inflate(popupLayoutRES, null);


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setView(layout);
                final Dialog pppp = alertDialogBuilder.create();
                pppp.setCancelable(true);
                pppp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                View btnCancel = layout.findViewById(R.id.btn_later);
                // Only the "later" button is wired; the dialog is cancelable, so back also closes
                // it.
                btnCancel.setOnClickListener(v -> pppp.cancel());

                pppp.show();

            } catch (Exception e) {
            }
            return;
        }


        // Buying credits needs the global user; without one the login screen opens with section 4.
        if (GlobalSingleton.getInstance().user == null) {
            showLogin(4);
            return;
        }


        // Prices and promo messages come from global state, and the current section is passed
        // along.
        ChestBuyScreen f = new ChestBuyScreen();
        f.prices = GlobalSingleton.storePrices;
        f.promo1 = GlobalSingleton.topMsg;
        f.promo2 = GlobalSingleton.bottomMsg;
        f.activeSection = activeSection;
        addFragmentWithTag(f, "F_CHEST_BUY", getBaseActivity());
    }

    private void initHeaderElements() {
        txt_hello = rootView.findViewById(R.id.txt_hello);
        txt_user = rootView.findViewById(R.id.txt_user);
        txt_credits = rootView.findViewById(R.id.txt_credits);
    }

    private void initHeaderData(final String user_, final String credits) {
        initHeaderElements();


        // expire_time_seconds is in seconds. Multiplying by 1000L gives milliseconds in long
        // arithmetic, which can be compared with currentTimeMillis.
        if ((GlobalSingleton.expire_time_seconds * 1000L) > System.currentTimeMillis()) {
            String dateValid = AppUtils.formatTime(GlobalSingleton.expire_time_seconds);
            this.dateValid = dateValid;
        }

        // A null name gives the logged-out header. Otherwise the credits line ends in "(Expired)"
        // while dateValid is null, and shows the validity date when it is set.
        if (user_ == null) {
            txt_hello.setText("");
            txt_user.setText("");
            txt_credits.setText("Not logged in\n");
        } else {
            txt_hello.setText("Hello  ");
            txt_user.setText(user_);
            if(dateValid == null) {
                txt_credits.setText(credits + " Ixmeno Tennis Credits (Expired)");
            }else{
                txt_credits.setText(credits + " Ixmeno Tennis Credits\nValid until " + dateValid);
            }
        }

    }


    /**
     * buyGamesRequest also calls this after a successful purchase, so the header shows the reduced
     * credits. A null user shows the logged-out header with credits "0".
     */
    private void initUser() {
        if (user == null) {
            initHeaderData(null, "0");
        } else {
            initHeaderData(user.username, user.credits);
        }
    }

    /**
     * The top banner goes into cont_banner_1 and the bottom one into cont_banner_2, each built
     * from its own settings object.
     */
    private void initSmartBanners() {
        RelativeLayout cont_top = rootView.findViewById(R.id.cont_banner_1);
        RelativeLayout cont_bottom = rootView.findViewById(R.id.cont_banner_2);

        banner = SmartBannerView.buildBannerWithSettings(GlobalSingleton.getInstance().getActivity(), bannerSettingsTop, cont_top);
        SmartBannerView.buildBannerWithSettings(GlobalSingleton.getInstance().getActivity(), bannerSettingsBottom, cont_bottom);
    }


    /**
     * Rebuilds data and replaces the list adapter. The parameter is only passed on to the delayed
     * reload after rating; the days are built from the sourceGames field.
     */
    private void loadListWithGames(final ArrayList<Tip> _data) {

        // Read once per build, so a rating made later hides the rating prompts only after the next
        // rebuild, which the rating click schedules.
        boolean didRate = AppUtils.getDidRate(GlobalSingleton.getInstance().getActivity());

        // Grouping first gives day containers newest first. sortGamesDays then reorders the tips
        // inside each day by the saved choice without moving the days.
        data = getListData(sourceGames);
        data = sortGamesDays(data);

        // With no tips at all, one day is added holding a placeholder tip made with mostly null
        // arguments and the current time. Rows whose tip has a null title show the no-games
        // layout.
        if(data.size() == 0){
            ArrayList<Tip> ar = new ArrayList<>();
            // The time string is the date as "dd-MM-yyyy", a space, then the clock time. Every
            // split(" ") in this class relies on that shape: part 0 is the date and part 1 the
            // time.
            ar.add(new Tip(null,new SimpleDateFormat("dd-MM-yyyy hh:mm").format(new Date()),null,null,null,null,null,null,false));

            DayTipContainer daa = new DayTipContainer();
            daa.setTips(ar);
            data.add(0,daa);

        }else {


            try {
                // check date
                String first_data_date = data.get(0).getTips().get(0).time.split(" ")[0];

                // Only the date part of the first tip of the newest day is compared, against
                // today's date in the same format.
                String todayDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

                // When AppUtils.datesCompare returns true, a placeholder day is put first and
                // every tip in every day gets price "0". No row then shows the buy lock, and the
                // buy-all sum is 0. Any exception here, such as a first day without tips, leaves
                // data as it was sorted.
                boolean today = AppUtils.datesCompare(todayDate,first_data_date);
                if(today){

                    ArrayList<Tip> ar = new ArrayList<>();
                    ar.add(new Tip(null,new SimpleDateFormat("dd-MM-yyyy hh:mm").format(new Date()),null,null,null,null,null,null,false));

                    DayTipContainer daa = new DayTipContainer();
                    daa.setTips(ar);
                    data.add(0,daa);

                    for(DayTipContainer dayTipContainer:data){
                        for(Tip d:dayTipContainer.getTips()){
                            d.price = "0";
                        }
                    }
                }

            }catch (Exception exception){

            }
        }

        list = rootView.findViewById(R.id.list);

        // Rows draw their own bottom bar, so the list dividers are removed.
        list.getListView().setDivider(null);
        list.getListView().setDividerHeight(0);

        // The adapter reads the data field on every call, not a copy. buyGamesRequest can
        // therefore change tip prices and simply call notifyDataSetChanged.
        list.setAdapter(new SectionAdapter() {
            @Override
            public int numberOfSections() {
                return data.size();
            }

            @Override
            public int numberOfRows(int section) {
                // Guards against out-of-range sections; in range, the count is the tip count of
                // that day.
                if (section < 0) {
                    return 0;
                }
                if (section > data.size()) {
                    return 0;
                }
                return data.get(section).getTips().size();
            }

            @Override
            public View getRowView(int section, int row, View convertView, ViewGroup parent) {
                // Fonts survive recycling, so they are set only on a fresh inflate. Everything
                // below is set on every call, because a recycled cell still shows the previous
                // row.
                View cell = convertView;
                if (cell == null) {
                    cell = getLayoutInflater().inflate(getResources().getLayout(R.layout.cell_game_new), null);
                    ((TextView) cell.findViewById(R.id.txt_league)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));
                    ((TextView) cell.findViewById(R.id.txt_teams)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));
                    ((TextView) cell.findViewById(R.id.txt_prediction)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));
                    ((TextView) cell.findViewById(R.id.txt_estimated)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));

                    ((TextView) cell.findViewById(R.id.txt_score)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Bold.ttf"));
                    ((TextView) cell.findViewById(R.id.txt_odd)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Bold.ttf"));
                    ((TextView) cell.findViewById(R.id.txt_estimated_val)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Bold.ttf"));
                }


                Tip t = data.get(section).getTips().get(row);

                View parent_no_games = cell.findViewById(R.id.parent_no_games);
                View parent_game = cell.findViewById(R.id.parent_game);

                // Placeholder tips show only the no-games layout and skip the rest of the binding.
                if(t.title == null){
                    parent_game.setVisibility(View.GONE);
                    parent_no_games.setVisibility(View.VISIBLE);
                    return cell;
                }else {
                    parent_game.setVisibility(View.VISIBLE);
                    parent_no_games.setVisibility(View.GONE);
                }




                TextView txt_league, txt_teams, txt_prediction, txt_estimated, txt_score, txt_odd, txt_estimated_val;
                txt_league = cell.findViewById(R.id.txt_league);
                txt_teams = cell.findViewById(R.id.txt_teams);
                txt_prediction = cell.findViewById(R.id.txt_prediction);
                txt_estimated = cell.findViewById(R.id.txt_estimated);
                txt_score = cell.findViewById(R.id.txt_score);
                txt_odd = cell.findViewById(R.id.txt_odd);
                txt_estimated_val = cell.findViewById(R.id.txt_estimated_val);

                txt_league.setText(t.league);
                txt_teams.setText(t.title);
                txt_prediction.setText(t.prediction);
                txt_score.setText(t.score);
                txt_odd.setText(t.odd);

                ImageView img_game = cell.findViewById(R.id.img_game);

                // Picks the row icon from sportType; the buy-all summary counts tips by the
                // separate sport field.
                switch (t.sportType){
                    case 1:
                        img_game.setImageResource(R.drawable.soccer);
                        break;
                    case 2:
                        img_game.setImageResource(R.drawable.tennis1);
                        break;
                    case 3:
                        img_game.setImageResource(R.drawable.basketball1);
                        break;
                    case 4:
                        img_game.setImageResource(R.drawable.hockey1);
                        break;
                    case 5:
                        img_game.setImageResource(R.drawable.handball1);
                        break;
                    case 6:
                        img_game.setImageResource(R.drawable.volley1);
                        break;
                    case 7:
                        img_game.setImageResource(R.drawable.baseball1);
                        break;
                    case 8:
                        img_game.setImageResource(R.drawable.snooker1);
                        break;
                    case 91:
                        img_game.setImageResource(R.drawable.s_badminton);
                        break;
                    case 92:
                        img_game.setImageResource(R.drawable.s_tabletennis);
                        break;
                    case 93:
                        img_game.setImageResource(R.drawable.s_esports);
                        break;
                    case 94:
                        img_game.setImageResource(R.drawable.s_darts);
                        break;
                }


                // When the score is "?", the part of t.time after the space, the clock time, is
                // shown in its place.
                if (t.score.equalsIgnoreCase("?")) {
                    txt_score.setText(t.time.split(" ")[1]);
                } else {
                    txt_score.setText(t.score);
                }



                // The estimate is computed only when the tip has none yet and has odd text, and it
                // is stored back on the tip, so each tip is computed once. It is 1.06 divided by
                // the odd, as a whole percent. Odd 2.0 gives 0.53, shown as 53%; odd 1.5 gives
                // 70.67, truncated to 70%.
                if(t.percent == 0 && t.odd.length()>0){ // calculate estimated value
                    float points = 1.06f;
                    float odd = t.oddValue();


                    t.percent = (int)((points/odd)*100);

                }

                txt_estimated_val.setText(t.percent + "%");


                // rate this game layout
                View rate_parent = cell.findViewById(R.id.rate_parent);

                // The prompt appears only for tips whose rate2 is "1" while the user has not
                // rated. A click stores the rated flag, opens the rating flow and rebuilds the
                // list 7000 ms later, when didRate is read again and the prompts disappear. The
                // close button hides only this cell's prompt until the cell is bound again.
                boolean show_rate_this = "1".equalsIgnoreCase(t.rate2);
                if(show_rate_this && !didRate){
                    rate_parent.setVisibility(View.VISIBLE);
                    rate_parent.setOnClickListener(v -> {
                        AppUtils.saveDidRate(getContext());
                        AppUtils.rateUs(getContext());
                        new Handler().postDelayed(()->{
                            loadListWithGames(_data);
                        },7000);
                    });

                    rate_parent.findViewById(R.id.close_rate).setOnClickListener(v -> rate_parent.setVisibility(View.GONE));
                }else {
                    rate_parent.setVisibility(View.GONE);
                }



                ImageView img_s1, img_s2, img_s3, img_s4, img_s5;

                img_s1 = cell.findViewById(R.id.img_s1);
                img_s2 = cell.findViewById(R.id.img_s2);
                img_s3 = cell.findViewById(R.id.img_s3);
                img_s4 = cell.findViewById(R.id.img_s4);
                img_s5 = cell.findViewById(R.id.img_s5);

                ImageView[] ar = new ImageView[]{img_s1, img_s2, img_s3, img_s4, img_s5};


                // rating
                if (t.star != null) {
                    // star is read as an integer count: the first `rating` images get the full
                    // star and the rest the empty one. 3 gives three full and two empty stars, and
                    // 0 gives five empty ones. A null star hides all five.
                    int rating = Integer.parseInt(t.star);

                    for (int i = 0; i < 5; i++) {
                        ar[i].setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < 5; i++) {
                        if (i >= rating) {
                            ar[i].setImageResource(R.drawable.star_empty);
                        } else {
                            ar[i].setImageResource(R.drawable.star);
                        }
                    }
                } else {
                    for (int i = 0; i < 5; i++) {
                        ar[i].setVisibility(View.GONE);
                    }

                }


                // BUY LOCK
                View buy_parent = cell.findViewById(R.id.buy_parent);
                TextView buy_txt = (TextView) buy_parent.findViewById(R.id.buy_txt);
                TextView unlock_txt = (TextView) buy_parent.findViewById(R.id.unlock_txt);
                TextView txt_login = (TextView) buy_parent.findViewById(R.id.txt_login);


                // A tip is free when it has no price or price "0". buyGamesRequest sets "0" after
                // a purchase, which removes the lock on the next bind.
                boolean is_free = t.price == null || t.price.equalsIgnoreCase("0");

                if (!is_free) {
                    buy_txt.setVisibility(View.VISIBLE);
                    unlock_txt.setVisibility(View.VISIBLE);
                    txt_login.setVisibility(View.VISIBLE);

                    // Clickability follows the global user, in three states. With no user, a click
                    // leads to login. With credits exactly "0", it leads to buying credits and the
                    // lock text is dimmed. Any other credits value unlocks this single tip.
                    if (GlobalSingleton.getInstance().user == null) {
                        buy_txt.setAlpha(0.35f);
                        unlock_txt.setAlpha(0.35f);
                        txt_login.setAlpha(1f);
                        txt_login.setText("Login / Sign Up");
                        buy_parent.setOnClickListener(v -> showLogin(activeSection));
                    } else if (GlobalSingleton.getInstance().user.credits.equalsIgnoreCase("0")) {
                        buy_txt.setAlpha(0.35f);
                        unlock_txt.setAlpha(0.35f);
                        txt_login.setAlpha(1f);
                        txt_login.setText("Buy Credits?");
                        buy_parent.setOnClickListener(v -> buyCredits());
                    } else {
                        buy_txt.setAlpha(1f);
                        unlock_txt.setAlpha(1f);
                        txt_login.setVisibility(View.GONE);
                        buy_parent.setOnClickListener(v -> buyGame(t));
                    }


                    buy_parent.setVisibility(View.VISIBLE);


                    // The wording follows the fragment's user field, which can differ from the
                    // global user checked above.
                    if (user == null) {
                        buy_txt.setText("Login in order to");
                        unlock_txt.setText("unlock vip games");
                    } else {
                        buy_txt.setText("Unlock this match");
                        unlock_txt.setText(" for 1x credits");
                    }


                } else {
                    buy_parent.setVisibility(View.GONE);
                }


                // END BUY LOCK


                ImageView m_icon = cell.findViewById(R.id.m_icon);

                // An odd containing "push", in any letter case, forces the result to "2" and so
                // the push image.
                if (t.odd.toLowerCase().contains("push")) {
                    t.win = "2";
                }

                // A missing or non-numeric win stays -1 and shows m_unknown; 1, 0 and 2 select
                // m_win, m_fail and m_push.
                int status = -1;
                try {
                    status = Integer.parseInt(t.win);
                } catch (Exception ex) {

                }

                if (status != -1) {


                    if (status == 1) {
                        m_icon.setImageResource(R.drawable.m_win);
                    } else if (status == 0) {
                        m_icon.setImageResource(R.drawable.m_fail);
                    } else if (status == 2) {
                        m_icon.setImageResource(R.drawable.m_push);
                    }

                } else {

                    m_icon.setImageResource(R.drawable.m_unknown);
                }


                View bar_bottom = cell.findViewById(R.id.bar_bottom);

                // The bottom bar shows only under the last row of a section.
                if (numberOfRows(section) == row + 1) {
                    bar_bottom.setVisibility(View.VISIBLE);
                } else {
                    bar_bottom.setVisibility(View.GONE);
                }


                return cell;

            }

            @Override
            public Object getRowItem(int section, int row) {
                return null;
            }


            @Override
            public int getSectionHeaderViewTypeCount() {
                // Header view types alternate by section parity (0, 1, 0, ...); both inflate the
                // same layout here.
                return 2;
            }

            @Override
            public int getSectionHeaderItemViewType(int section) {
                return section % 2;
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return true;
            }

            @Override
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(getResources().getLayout(R.layout.cell_date_section_new), null);
                }

                // The header shows the date part of the section's first tip with dashes turned
                // into dots, so "dd-MM-yyyy" becomes "dd.MM.yyyy".
                Tip t = data.get(section).getTips().get(0);
                ((TextView) convertView.findViewById(R.id.txt)).setText(t.time.split(" ")[0].replace("-", "."));

                return convertView;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
                super.onRowItemClick(parent, view, section, row, id);

            }
        });

    }


    /**
     * Reads the sort choice saved under "csorttennnis" in Constants.PREFS_NAME, default 1. The
     * value 1 orders each day by odd with sortOdd; any other value uses sortHours. Containers are
     * changed in place, and the same list is returned.
     */
    public ArrayList<DayTipContainer> sortGamesDays(ArrayList<DayTipContainer> list) {

        int sort = getBaseActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getInt("csorttennnis", 1);

        if (sort == 1) // odds
        {

            for (DayTipContainer d : list) {
                d.setTips(sortOdd(d.getTips()));
            }

        } else {

            for (DayTipContainer d : list) {
                d.setTips(sortHours(d.getTips()));
            }

        }
        return list;
    }

    ////////////////////////////////////////////// SORTS //////////////////

    private ArrayList<Tip> sortOdd(ArrayList<Tip> list) {
        // Sorts each run of consecutive tips that share a date prefix by odd, lowest first,
        // keeping the runs in their order. Date order A, A, B with odds 2.1, 1.5, 1.9 becomes 1.5,
        // 2.1, 1.9. Every odd, its "push" text stripped as the rows do, must parse as a float. One
        // element returns the same list; an empty list returns a new empty one.
        if (list.size() == 1) {
            return list;
        }

        ArrayList<Tip> s = new ArrayList<>();


        ArrayList<Tip> _list = new ArrayList<>();

        if (list.size() > 0) {
            _list.add(list.get(0));
        }

        // Walks adjacent pairs. A tip with the same date as the previous one joins the open run. A
        // different date sorts the open run, appends it to s and starts a new run. At the last
        // index the open run is flushed here, because no later tip will close it.
        for (int i = 1; i < list.size(); i++) {
            Tip current = list.get(i);
            Tip previous = list.get(i - 1);

            String entryDate = current.time.split(" ")[0];
            String previousDate = previous.time.split(" ")[0];


            if (entryDate.equalsIgnoreCase(previousDate)) {

                _list.add(current);

                if (i == list.size() - 1) {

                    Collections.sort(_list, new Comparator<Tip>() {
                        @Override
                        public int compare(Tip s1, Tip s2) {

                            return Float.compare(s1.oddValue(), s2.oddValue());
                        }
                    });


                    s.addAll(_list);
                }

            } else {

                Collections.sort(_list, new Comparator<Tip>() {
                    @Override
                    public int compare(Tip s1, Tip s2) {

                        return Float.compare(s1.oddValue(), s2.oddValue());
                    }
                });


                s.addAll(_list);
                _list = new ArrayList<Tip>();
                _list.add(current);

                if (i == list.size() - 1) {
                    s.addAll(_list);
                }
            }
        }

        return s;
    }

    /**
     * Uses the same run-by-date walk as sortOdd, but each run is sorted twice: first by timestamp,
     * then by rate. Collections.sort is stable, so runs end up ordered by rate, with earlier
     * timestamps first among equal rates. A run of (r2, 100), (r1, 300), (r1, 200) becomes r1/200,
     * r1/300, r2/100. One element returns the same list; an empty list returns a new empty one.
     */
    private ArrayList<Tip> sortHours(ArrayList<Tip> list) {

        if (list.size() == 1) {
            return list;
        }

        ArrayList<Tip> s = new ArrayList<>();


        ArrayList<Tip> _list = new ArrayList<>();

        if (list.size() > 0) {
            _list.add(list.get(0));
        }

        for (int i = 1; i < list.size(); i++) {
            Tip current = list.get(i);
            Tip previous = list.get(i - 1);

            String entryDate = current.time.split(" ")[0];
            String previousDate = previous.time.split(" ")[0];


            if (entryDate.equalsIgnoreCase(previousDate)) {

                _list.add(current);

                if (i == list.size() - 1) {

                    Collections.sort(_list, new Comparator<Tip>() {
                        @Override
                        public int compare(Tip s1, Tip s2) {

                            return Long.valueOf(s1.timestamp).compareTo(Long.valueOf(s2.timestamp));
                        }
                    });

                    Collections.sort(_list, new Comparator<Tip>() {
                        @Override
                        public int compare(Tip s1, Tip s2) {

                            return s1.rate.compareTo(s2.rate);
                        }
                    });


                    s.addAll(_list);
                }

            } else {

                Collections.sort(_list, new Comparator<Tip>() {
                    @Override
                    public int compare(Tip s1, Tip s2) {

                        return Long.valueOf(s1.timestamp).compareTo(Long.valueOf(s2.timestamp));
                    }
                });

                Collections.sort(_list, new Comparator<Tip>() {
                    @Override
                    public int compare(Tip s1, Tip s2) {

                        return s1.rate.compareTo(s2.rate);
                    }
                });


                s.addAll(_list);
                _list = new ArrayList<Tip>();
                _list.add(current);

                if (i == list.size() - 1) {
                    s.addAll(_list);
                }
            }
        }

        return s;
    }


    /**
     * Sorts the given list itself by timestamp, newest first, and returns it: timestamps 100, 300,
     * 200 become 300, 200, 100.
     */
    public ArrayList<Tip> sortHoursBulkReverse(ArrayList<Tip> list) {

        // Comparing s2 with s1 reverses the natural order.
        Collections.sort(list, ( s1,  s2) ->
        {
            Long c1 = s1.timestamp;
            return  Long.valueOf(s2.timestamp).compareTo(c1);
        });

        return list;
    }

    // groups the tips into one container per day, newest first
    public ArrayList<DayTipContainer> getListData(ArrayList<Tip> tips) {

        ArrayList<DayTipContainer> data = new ArrayList<>();

        // This reorders the caller's list, here sourceGames, rather than a copy.
        ArrayList<Tip> list = sortHoursBulkReverse(tips);

        if (list == null) {
            return data;
        }


        if (list.size() == 0) {
            return data;
        }



        // first value
        DayTipContainer container = new DayTipContainer();

        container.getTips().add(list.get(0));
        // fillData runs on each tip before its timestamp_day is compared, and the grouping depends
        // on the value it leaves.
        list.get(0).fillData();

        for (int i = 1; i < list.size(); i++) {
            Tip t = list.get(i);


            t.fillData();

            // Tips are newest first, so equal timestamp_day values sit next to each other, and a
            // changed value starts a new container. Days D2, D2, D1 give two containers: [D2, D2]
            // then [D1].
            if (container.getLastTip().timestamp_day == t.timestamp_day) {

                container.getTips().add(t);

            } else {

                data.add(container);
                container = new DayTipContainer();
                container.getTips().add(t);
            }

            // The last container is added only here, once the final tip has been placed.
            if (i == list.size() - 1) {
                data.add(container);
            }
        }

        // a single tip never enters the loop above
        if (list.size() == 1) {
            data.add(container);
        }


        // sort all containers
        for (DayTipContainer day : data) {
            day.setTips(sortHours(day.getTips()));
        }


        return data;
    }


    // ----------------------------------------------- BUYING -------------------
    private void buyGame(final Tip t) {

        // Guards run in order: the global user, then a valid credits date, then the stored
        // "buy1game" flag, which skips the confirmation and buys at once.
        if (GlobalSingleton.getInstance().user == null) {
            showLogin(activeSection);
            return;
        }


        if(dateValid == null) {
            showToastRelease("Credits are no longer Valid!");
            return;
        }

        boolean skip_question = getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getBoolean("buy1game", false);

        if (skip_question) {
            continueGameBuy(t);
            return;
        }


        try {

            int popupLayoutRES = R.layout.z_sy_unlock_popup_w;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View layout = inflater.inflate(popupLayoutRES, null);


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setView(layout);
            final Dialog pppp = alertDialogBuilder.create();
            pppp.setCancelable(true);
            pppp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // 1 game
            CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox);
            // The flag is written as soon as the box changes. Ticking it and then cancelling still
            // skips the question next time.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).edit().putBoolean("buy1game", isChecked).commit();
                }
            });

            ((TextView)layout.findViewById(R.id.title)).setText("Unlock Game");
            ((TextView)layout.findViewById(R.id.text)).setText("Are you sure you want to unlock this game for " + t.price + " credits?");


            View btnCancel = layout.findViewById(R.id.btn_later);
            btnCancel.setOnClickListener(v -> pppp.cancel());

            // Confirm starts the purchase, then closes the dialog; the request runs on its own and
            // shows the loading view.
            View btnSubmit = layout.findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(v -> {
                continueGameBuy(t);
                pppp.cancel();
            });


            pppp.show();



        } catch (Exception e) {

        }
    }

    /**
     * Builds a consume request for one tip: the stored token, "function" set to "consume", and
     * game_ids holding one object with the tip's ref_match_id and price. A JSON error is
     * swallowed, and the request is sent with whatever was added.
     */
    private void continueGameBuy(Tip t) {
        String token = getActivity().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getString("token", null);
        JSONObject json = new JSONObject();


        try {
            json.put("token", token);
            json.put("function", "consume");
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("id", t.ref_match_id);
            object.put("price", t.price);
            array.put(object);
            json.put("game_ids", array);


        } catch (Exception e) {
        }


        // Passing the tip lets a successful response zero its price and deduct it from credits.
        ArrayList<Tip> l = new ArrayList<>();
        l.add(t);


        buyGamesRequest(json,l);
    }


    /**
     * Reached from the buy-all button, which initButtons wires only when getSumToPayToday is
     * positive, so data has a first day here. After the same user and date checks as buyGame, it
     * sums the day's positive prices and counts priced tips per sport for the confirmation text.
     */
    private void buyAllSectionGamesTodayQuestion() {

        if (GlobalSingleton.getInstance().user == null) {
            showLogin(activeSection);
            return;
        }


        if(dateValid == null) {
            showToastRelease("Credits are no longer Valid!");
            return;
        }

        // Slots 1 to 8 get named lines in the message; slot 0 collects every other sport code.
        int[] sportsCount = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};


        data.get(0).getTips().size();
        int sum = 0;

        // Null and "0" prices are skipped. Any other priced tip is counted per sport, but only a
        // positive value adds to the sum; prices "2", "3" and "0" give 5.
        for (Tip t : data.get(0).getTips()) {
            if (t.price != null) {
                if (t.price.equalsIgnoreCase("0")) {
                    // free no price
                } else {
                    int x = Integer.parseInt(t.price);
                    if (x > 0) {
                        sum += x;
                    }

                    try {
                        // Codes outside 0 to 8 throw ArrayIndexOutOfBoundsException and are
                        // counted as other, and code 0 lands there directly. Priced tips of sport
                        // 1, 1 and 12 make the message list "2 Football games" and "1 Other game".
                        sportsCount[t.sport]++;
                    } catch (Exception e) {
                        sportsCount[0]++;
                    }
                }
            }
        }

        // With no positive price left there is nothing to buy, so only a toast is shown.
        if (sum == 0) {
            showToastRelease("No games to unlock today");
            return;
        }


        // title is inherited from BaseFragment.
        String message = "Are you sure you want to unlock all " + this.title + " today for " + sum + " credits?";

        message += "\n    Games List:";

        // Each sport adds a singular line for one tip and a plural line for more; sports with no
        // tips add nothing.
        if (sportsCount[1] == 1) {
            message += "\n         - " + sportsCount[1] + " Football game";
        }
        if (sportsCount[1] > 1) {
            message += "\n         - " + sportsCount[1] + " Football games";
        }

        if (sportsCount[2] == 1) {
            message += "\n         - " + sportsCount[2] + " Tennis game";
        }
        if (sportsCount[2] > 1) {
            message += "\n         - " + sportsCount[2] + " Tennis games";
        }

        if (sportsCount[3] == 1) {
            message += "\n         - " + sportsCount[3] + " Basketball game";
        }
        if (sportsCount[3] > 1) {
            message += "\n         - " + sportsCount[3] + " Basketball games";
        }

        if (sportsCount[4] == 1) {
            message += "\n         - " + sportsCount[4] + " Hockey game";
        }
        if (sportsCount[4] > 1) {
            message += "\n         - " + sportsCount[4] + " Hockey games";
        }

        if (sportsCount[5] == 1) {
            message += "\n         - " + sportsCount[5] + " Handball game";
        }
        if (sportsCount[5] > 1) {
            message += "\n         - " + sportsCount[5] + " Handball games";
        }

        if (sportsCount[6] == 1) {
            message += "\n         - " + sportsCount[6] + " Volley game";
        }
        if (sportsCount[6] > 1) {
            message += "\n         - " + sportsCount[6] + " Volley games";
        }

        if (sportsCount[7] == 1) {
            message += "\n         - " + sportsCount[7] + " Baseball game";
        }
        if (sportsCount[7] > 1) {
            message += "\n         - " + sportsCount[7] + " Baseball games";
        }

        if (sportsCount[8] == 1) {
            message += "\n         - " + sportsCount[8] + " Snooker game";
        }
        if (sportsCount[8] > 1) {
            message += "\n         - " + sportsCount[8] + " Snooker games";
        }


        if (sportsCount[0] == 1) {
            message += "\n         - " + sportsCount[0] + " Other game";
        }
        if (sportsCount[0] > 1) {
            message += "\n         - " + sportsCount[0] + " Other games";
        }


        // "buy5game" is the buy-all counterpart of "buy1game", written the same way by the
        // checkbox below.
        boolean skip_question = getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getBoolean("buy5game", false);

        if (skip_question) {
            buyAllSectionGamesToday();
            return;
        }


        try {


            int popupLayoutRES = R.layout.z_sy_unlock_popup_w;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View layout = inflater.inflate(popupLayoutRES, null);


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setView(layout);
            final Dialog pppp = alertDialogBuilder.create();
            pppp.setCancelable(true);
            pppp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // ALL games
            CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).edit().putBoolean("buy5game", isChecked).commit();
                }
            });


            ((TextView)layout.findViewById(R.id.title)).setText("Unlock Games");
            ((TextView)layout.findViewById(R.id.text)).setText(message);


            View btnCancel = layout.findViewById(R.id.btn_later);
            btnCancel.setOnClickListener(v -> pppp.cancel());

            View btnSubmit = layout.findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(v -> {
                buyAllSectionGamesToday();
                pppp.cancel();
            });


            pppp.show();



        } catch (Exception e) {

        }
    }


    /**
     * Sends one consume request for every tip of the first day whose price is neither null nor
     * "0"; the same tips form the success list. It checks the global user and that data has a day.
     * dateValid is checked by buyAllSectionGamesTodayQuestion before it calls this.
     */
    private void buyAllSectionGamesToday() {

        if (GlobalSingleton.getInstance().user == null) {
            showLogin(activeSection);
            return;
        }


        if (data == null) {
            return;
        }

        if (data.size() == 0) {
            return;
        }


        // The token comes from the same preferences file as the confirmation flags and is null if
        // none was stored.
        String token = getActivity().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getString("token", null);
        JSONObject json = new JSONObject();

        final ArrayList<Tip> successGames = new ArrayList<>();


        try {
            json.put("token", token);
            json.put("function", "consume");
            JSONArray array = new JSONArray();

            for (Tip t : data.get(0).getTips()) {
                if (t.price != null) {
                    if (t.price.equalsIgnoreCase("0")) {
                        // free no price
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("id", t.ref_match_id);
                        object.put("price", t.price);
                        array.put(object);
                        successGames.add(t);
                    }
                }
            }


            json.put("game_ids", array);


        } catch (Exception e) {
        }


        buyGamesRequest(json,successGames);
    }

    /**
     * Shows the loading view, posts the JSON as form field "data" to Constants.getVIPUrl() and
     * handles the reply on the main thread. A status_code of 200 deducts the summed prices of
     * success from the fragment user's credits, sets their prices to "0", refreshes the rows and
     * re-evaluates the buy-all button. Any other code, a parse error or a network error only shows
     * a toast. The loading view is hidden in every case.
     */
    private void buyGamesRequest(JSONObject json,ArrayList<Tip> success) {

        showLoadingLocal();

        // A new queue is made for each purchase, and the finished listener stops it once its
        // single request completes, so its threads do not keep running.
        RequestQueue queue = Volley.newRequestQueue(GlobalSingleton.getInstance().getActivity());
        queue.addRequestFinishedListener(request -> queue.stop());
        String url = Constants.getVIPUrl();


        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {


                        Log.e("devlog","1111111");
                        try {

                            // Whitespace around the body is trimmed before parsing, so JSONObject
                            // sees the object first.
                            String response = new String(response1.trim());

                            Log.e("devlog",response);

                            JSONObject obj2 = new JSONObject(response);

                            Log.e("devlog","222222222222");

                            // status_code must be present in the body. A missing key throws, and
                            // the outer catch shows the exception text as a toast.
                            if (obj2.getInt("status_code") == 200) {

                                try {

                                    // count games price
                                    int inFutureAmmount = 0;

                                    // Adds up the non-"0" prices of the bought tips: buying tips
                                    // priced "2" and "3" with credits "10" leaves "5".
                                    for (Tip t : success) {
                                        if (t.price != null) {
                                            if(success.contains(t)) {
                                                if (t.price.equalsIgnoreCase("0")) {
                                                    // free no price
                                                } else {
                                                    inFutureAmmount += Integer.parseInt(t.price);
                                                }
                                            }
                                        }
                                    }

                                    // credits decrease
                                    int creditsDecrease = inFutureAmmount;
                                    // Credits are deducted locally from the fragment's user. If it
                                    // is null or its credits are not a number, this block is left
                                    // silently, while the tips below are still unlocked.
                                    user.credits = (Integer.parseInt(user.credits) - creditsDecrease) + "";

                                    initUser();

                                }catch (Exception exception){

                                }

                                // Zeroed prices make getRowView treat these tips as free and make
                                // getSumToPayToday skip them, so initButtons below dims the
                                // buy-all button once nothing priced remains.
                                for (Tip t : success) {
                                    t.price = "0";
                                }

                                ((SectionAdapter) list.getListView().getAdapter()).notifyDataSetChanged();

                                initButtons();

                            } else {

                                Log.e("devlog","333333333");

                                showToastRelease("Server error");
                            }
                            Log.e("devlog","44444444444444");


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showToastRelease(ex.toString());
                            Log.e("devlog","5555"+ex.toString());
                        }


                        // Reached after both status branches and after a caught exception, so the
                        // loading view never stays up on a reply.
                        hideLoadingLocal();

                        Log.e("devlog","6666666666666");

                    }
                },
                error -> {
                    // Network or HTTP errors hide the loading view and show a generic toast;
                    // credits and prices stay as they were.
                    hideLoadingLocal();
                    showToastRelease("Service temporary unavailable. Please try again Later.");
                }) {
            // Volley sends these as form-encoded POST parameters; the whole request is the JSON
            // text under the single key "data".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", json.toString());

                return params;
            }
        };
        queue.add(req);
    }



    /**
     * The login screen receives the section it was opened from; buyCredits passes 4 here.
     */
    private void showLogin(int activeSection) {

        LoginSignupFragment f = new LoginSignupFragment();
        f.islogin = true;
        f.activeSection = activeSection;
        addFragmentWithTag(f, "F_CHEST_LOGIN", GlobalSingleton.getInstance().getActivity());
    }

    private void showMyAccount() {
        addFragmentWithTag(new MyAccountFragment(), "F_CHEST_ACC", GlobalSingleton.getInstance().getActivity());
    }

    /**
     * The loading view is looked up once and then kept. isLoading mirrors its visibility.
     */
    public void initLoading() {
        if (loading == null) {
            loading = rootView.findViewById(R.id.loading);
        }
    }

    /**
     * initLoading runs first so the view is found before use; this needs rootView, so it works
     * only after onCreateView.
     */
    public void hideLoadingLocal() {
        initLoading();
        isLoading = false;
        loading.setVisibility(View.GONE);
    }

    /**
     * Paired with hideLoadingLocal in every reply path of buyGamesRequest.
     */
    public void showLoadingLocal() {
        initLoading();
        isLoading = true;
        loading.setVisibility(View.VISIBLE);
    }



    @Override
    public String getScreenName() {
        return "GAMES_LIST";
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so sort-change events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because it rebuilds views. It rebuilds from sourceGames, which
     * onActivityCreated leaves non-null, so sortGamesDays reads the newly saved sort choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SortMatchesChangeEvent event) {


        loadListWithGames(sourceGames);
    }


    private void sortGames() {
        SharedPreferences sharedpreferences = getBaseActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        sharedpreferences.getInt("csorttennnis", 1);
    }
}
