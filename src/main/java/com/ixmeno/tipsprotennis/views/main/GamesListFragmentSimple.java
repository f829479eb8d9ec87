/*
 * Shows tips grouped by day in a sectioned list, with a header for the user's name and credits,
 * two banner slots, and buttons to unlock paid tips, buy credits, open an info page and log in or
 * open the account. The host sets sourceGames, user and the banner settings before
 * onActivityCreated runs. That method fills the header, builds the banners, turns the tips into
 * day containers in data, and only then wires the buttons, because the unlock button depends on
 * data. data is the shared state: the adapter renders it, and both unlock flows read its first
 * container to pick paid tips and post them as a consume request. While the fragment is started, a
 * SortMatchesChangeEvent rebuilds data using the stored sort preference.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * Screen state lives in plain fields that the host fills before attachment and that
 * loadListWithGames rebuilds. Because of this, the order of calls in onActivityCreated matters:
 * the header, then the banners, then the list, then the buttons.
 */
public class GamesListFragmentSimple extends BaseFragment {

    HeaderListView list;
    /**
     * Raw tips given by the host. This must be non-null by onActivityCreated, or the screen shows
     * an error toast and stays empty. sortHoursBulkReverse reorders this same list in place each
     * time the list is built.
     */
    public ArrayList<Tip> sourceGames;
    /**
     * Section index passed on to the login and chest-buy screens. It stays at -1 unless the host
     * sets it.
     */
    public int activeSection = -1;

    @BindView(R.id.txt_name)
    TextView txt_name;

    @BindView(R.id.no_credits)
    TextView txt_credits;

    @BindView(R.id.txt_availability)
    TextView txt_date;

    @BindView(R.id.txt_title)
    TextView txt_title;

    /**
     * Day containers built by loadListWithGames. Index 0 is the first section shown and is the
     * only container that the sum and the unlock-all flow read.
     */
    ArrayList<DayTipContainer> data;
    public SmartBannerData bannerSettingsTop;
    public SmartBannerData bannerSettingsBottom;

    /**
     * Formatted expiry time of the credits. It is set only while the expiry is still in the
     * future, and nothing here resets it to null. While it is null, both unlock flows stop with a
     * "no longer valid" toast.
     */
    public String dateValid;
    /**
     * Decides the header text, the Login / My Account button and the buy-row wording. Unlock
     * eligibility is checked against GlobalSingleton's user instead, so the two can differ.
     */
    public User user;

    /**
     * When true, loadListWithGames moves the rate-us prompt onto the last tip of the first
     * container.
     */
    public boolean rate3=false;

    @BindView(R.id.bt1)
    View buy_games_today;

    @BindView(R.id.bt2)
    View buy_credits;

    @BindView(R.id.bt3)
    View info_btn;

    @BindView(R.id.bt4)
    TextView login_btn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_games_simple, null);
        return rootView;
    }

    /**
     * The null check must come before anything touches the bound views or data. On failure,
     * sourceGames becomes an empty list, so a later sort event can still build the list without a
     * null list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (sourceGames == null) {
            showToastRelease("We encountered a communication problem. Please try again in a few moments.");
            sourceGames = new ArrayList<>();
            return;
        }

        txt_title.setText(title);

        // The header first, then the banners (initAnimations needs the banner), then the list,
        // which builds data. initButtons must come last because its enabled state comes from
        // getSumToPayToday, which reads data.
        initUser();
        initSmartBanners();

        loadListWithGames(sourceGames);
        initButtons();
    }


    /**
     * Wires the four bottom buttons. It runs only from onActivityCreated, so a rebuild caused by a
     * sort event does not update the unlock button's enabled state.
     */
    private void initButtons() {

        // With nothing to pay in the first container, the unlock-all button gets an empty listener
        // and is dimmed to 40% opacity instead of being hidden.
        if (getSumToPayToday() == 0) {
            buy_games_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            buy_games_today.setAlpha(0.4f);
        } else {
            buy_games_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyAllSectionGamesTodayQuestion();
                }
            });
        }

        buy_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCredits();
            }
        });

        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });

        // Uses the fragment's own user field. A login that only updates GlobalSingleton does not
        // change this label until the fragment is set up again.
        if (user == null) {
            login_btn.setText("Login");
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogin(activeSection);
                }
            });
        } else {
            login_btn.setText("My Account");
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMyAccount();
                }
            });
        }


    }

    /**
     * Opens a TextFragment that loads a fixed info page, tagged "MENU_ABOUT".
     */
    private void showInfo() {

        final TextFragment textFragment = new TextFragment();
        textFragment.url = "http://vipcontent.example/apitennis/content/vip_info.html";
        textFragment.title = "VIP INFO";
        addFragmentWithTag(textFragment, "MENU_ABOUT", GlobalSingleton.getInstance().getActivity());

    }

    /**
     * Total credits needed to unlock every paid tip in the first container. It returns 0 when data
     * is null or empty.
     */
    private int getSumToPayToday() {
        if (data == null) return 0;
        if (data.size() == 0) return 0;

        int sum = 0;
        // Tips with a null or "0" price count as free and are skipped. For example, prices "2",
        // "0", null and "3" give 5. A non-numeric price makes Integer.parseInt throw
        // NumberFormatException.
        for (Tip t : data.get(0).getTips()) {
            if (t.price == null) continue;
            if (t.price.equalsIgnoreCase("0")) continue;
            sum += Integer.parseInt(t.price);
        }
        return sum;
    }

    /**
     * Buying has three outcomes. If AppUtils reports Play services unavailable, a popup is shown
     * and the method returns. If no GlobalSingleton user exists, the login screen opens with
     * section 4. Otherwise the chest-buy screen opens.
     */
    private void buyCredits() {
        if (!AppUtils.isGooglePlayServicesAvailable(GlobalSingleton.getInstance().getActivity())) {
            try {
                // Any failure while building or showing the popup is swallowed, and the method
                // still returns without falling through to the purchase path.
                View alertLayout = LayoutInflater.from(getContext()).inflate(R.layout.z_sy_huawei_popup, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(alertLayout);
                Dialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertLayout.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "later" button only cancels the dialog. Setting it as cancelable
                        // also lets back or an outside tap dismiss it.
                        dialog.cancel();
                    }
                });

                dialog.show();
            } catch (Exception e) {
            }

            return;
        }

        if (GlobalSingleton.getInstance().user == null) {
            showLogin(4);
        } else {
            // The chest-buy screen takes its prices and both promo texts from static
            // GlobalSingleton fields, so these must be loaded before the button is tapped.
            ChestBuyScreen dialog = new ChestBuyScreen();
            dialog.prices = GlobalSingleton.storePrices;
            dialog.promo1 = GlobalSingleton.topMsg;
            dialog.promo2 = GlobalSingleton.bottomMsg;
            dialog.activeSection = activeSection;
            addFragmentWithTag(dialog, "F_CHEST_BUY", getBaseActivity());
        }
    }

    /**
     * userCredits must be non-null, because equalsIgnoreCase is called on it. initUser passes "0"
     * when there is no user. In the "0" case, txt_date is left unchanged.
     */
    private void initHeaderData(String userName, String userCredits) {
        // expire_time_seconds is in seconds, so it is multiplied by 1000 (as a long, to avoid int
        // overflow) before it is compared with currentTimeMillis.
        if ((GlobalSingleton.expire_time_seconds * 1000L) > System.currentTimeMillis()) {
            dateValid = AppUtils.formatTime(GlobalSingleton.expire_time_seconds);
        }
        if (userName == null) {
            txt_name.setText(" | " + getString(R.string.not_logged_in) + "    ");
        } else {
            txt_name.setText(" | " + getString(R.string.hello) + " " + userName + "    ");
        }

        if (userCredits.equalsIgnoreCase("0")) {
            txt_credits.setText(getString(R.string.no_credits));
        } else if (dateValid == null) {
            txt_credits.setText(userCredits);
            txt_date.setText(" " + getString(R.string.credits) + " " + getString(R.string.expired));
        } else {
            txt_credits.setText(userCredits);
            txt_date.setText(" " + getString(R.string.credits) + " " + getString(R.string.expiring) + " " + dateValid);
        }

    }

    /**
     * Passes null and "0" without a user so that the header shows "not logged in" and the
     * no-credits text.
     */
    private void initUser() {
        if (user == null) {
            initHeaderData(null, "0");
        } else {
            initHeaderData(user.username, user.credits);
        }
    }

    /**
     * Top banner. It is kept for padding and for the hide/show animations. The bottom banner is
     * not stored.
     */
    SmartBannerView banner;

    /**
     * Builds both banners from the host-provided settings into their containers. It must run
     * before initAnimations and hide/show, which dereference banner.
     */
    private void initSmartBanners() {
        RelativeLayout cont_top = rootView.findViewById(R.id.cont_banner_1);
        RelativeLayout cont_bottom = rootView.findViewById(R.id.cont_banner_2);

        banner = SmartBannerView.buildBannerWithSettings(GlobalSingleton.getInstance().getActivity(), bannerSettingsTop, cont_top);
        SmartBannerView.buildBannerWithSettings(GlobalSingleton.getInstance().getActivity(), bannerSettingsBottom, cont_bottom);

        // The padding calculation can throw NullPointerException, for example when no banner was
        // built. In that case padding falls back to 0.
        try {
            padding_top = AppUtils.calculateListPaddingTop_PX_BasedOnBannerRatioMargins_DP(banner, GlobalSingleton.getInstance().getActivity());
        } catch (NullPointerException e) {
            padding_top = 0;
        }
    }


    int padding_top = 0;

    /**
     * Rebuilds data and sets a new adapter. It runs on first setup, on sort events and 7 seconds
     * after the rate2 prompt is tapped. source is only handed to that delayed reload, because data
     * is always rebuilt from sourceGames.
     */
    private void loadListWithGames(final ArrayList<Tip> source) {
        // Read once per build, so the rate2 prompt stays visible until the next rebuild, even
        // after the user has rated.
        final boolean didRate = AppUtils.getDidRate(GlobalSingleton.getInstance().getActivity());


        // getListData groups the tips by day, newest day first. sortGamesDays then reorders each
        // day by the stored preference.
        data = sortGamesDays(getListData(sourceGames));

        // An empty data set gets one placeholder container. The placeholder tip has a null title,
        // which getRowView renders as the "no games" layout. Its time uses the same "dd-MM-yyyy
        // hh:mm" shape so that the section header can split off the date.
        if (data.size() == 0) {//IF NO PLANS AVAILABLE
            final ArrayList<Tip> tips = new ArrayList<>();
            final Tip tip = new Tip(null, new SimpleDateFormat("dd-MM-yyyy hh:mm").format(new Date()), null, null, null, null, null, null, false);
            tips.add(tip);
            DayTipContainer temp = new DayTipContainer();
            temp.setTips(tips);
            data.add(0, temp);
        } else {
            // When AppUtils.datesCompare accepts today against the first section's date, a
            // placeholder day is put in front of it. Any exception here, such as a time with no
            // space, is swallowed and leaves data unchanged.
            try {
                String targetDate = data.get(0).getTips().get(0).time.split(" ")[0];
                String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

                if (AppUtils.datesCompare(today, targetDate)) {
                    final ArrayList<Tip> tips = new ArrayList<>();
                    final Tip tip = new Tip(null, new SimpleDateFormat("dd-MM-yyyy hh:mm").format(new Date()), null, null, null, null, null, null, false);
                    tips.add(tip);
                    DayTipContainer temp = new DayTipContainer();
                    temp.setTips(tips);
                    data.add(0, temp);
                }
            } catch (Exception e) {
            }
        }


        // data.get(0) always exists here because of the placeholder logic. Every tip in the first
        // container loses its rate, and only the last one is marked "3", which getRowView reads as
        // the cue to show the rate prompt.
        if (rate3) {
            for (Tip tip : data.get(0).getTips()) tip.rate="";
            data.get(0).getLastTip().rate = "3";
        }

        list = rootView.findViewById(R.id.list);
        list.getListView().setDivider(null);
        list.getListView().setDividerHeight(0);


        // Loads the animations and their listeners, which hide and show use later. It is repeated
        // on every rebuild.
        initAnimations();

        // The section adapter reads data directly. Each day container is a section, and each tip
        // is a row.
        SectionAdapter myAdapter = new SectionAdapter() {

            int currentSection = 0;

            @Override
            public int numberOfSections() {
                return data.size();
            }

            @Override
            public int numberOfRows(int section) {
                // A section equal to data.size() still passes this check, so callers must stay
                // below the section count.
                if (section < 0) return 0;
                if (section > data.size()) return 0;
                return data.get(section).getTips().size();
            }

            // Row items are never used. Rows are built from data inside getRowView.
            @Override
            public Object getRowItem(int section, int row) {
                return null;
            }

            // There are two header view types, alternated by section parity in
            // getSectionHeaderItemViewType.
            @Override
            public int getSectionHeaderViewTypeCount() {
                return 2;
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return true;
            }


            @Override
            public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
                View view;
                // Typefaces are set only on freshly inflated cells. Recycled cells keep theirs, so
                // everything else below must be reset on every bind.
                if (convertView == null) {
                    view = getLayoutInflater().inflate(getResources().getLayout(R.layout.cell_game_new), null);

                    ((TextView) view.findViewById(R.id.txt_league)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));
                    ((TextView) view.findViewById(R.id.txt_teams)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));
                    ((TextView) view.findViewById(R.id.txt_prediction)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));

                    ((TextView) view.findViewById(R.id.txt_estimated)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Regular.ttf"));
                    ((TextView) view.findViewById(R.id.txt_score)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Bold.ttf"));
                    ((TextView) view.findViewById(R.id.txt_odd)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Bold.ttf"));
                    ((TextView) view.findViewById(R.id.txt_estimated_val)).setTypeface(TTFaces.getFont(getActivity(), "fonts/Helvetica CE Bold.ttf"));


                } else view = convertView;

                final Tip item = data.get(section).getTips().get(row);


                View parent_no_games = view.findViewById(R.id.parent_no_games);
                View parent_game = view.findViewById(R.id.parent_game);


                // A null title marks a placeholder tip. The method returns early with only the "no
                // games" layout visible, so none of the fields below are read for it.
                if (item.title == null) {
                    parent_game.setVisibility(View.GONE);
                    parent_no_games.setVisibility(View.VISIBLE);

                    return view;
                } else {
                    parent_game.setVisibility(View.VISIBLE);
                    parent_no_games.setVisibility(View.GONE);
                }


                TextView league = view.findViewById(R.id.txt_league);
                TextView teams = view.findViewById(R.id.txt_teams);
                TextView prediction = view.findViewById(R.id.txt_prediction);
                TextView estimate = view.findViewById(R.id.txt_estimated);

                TextView score = view.findViewById(R.id.txt_score);
                TextView odd = view.findViewById(R.id.txt_odd);
                TextView estimated_val = view.findViewById(R.id.txt_estimated_val);

                league.setText(item.league);
                teams.setText(item.title);
                prediction.setText(item.prediction);
                score.setText(item.score);
                odd.setText(item.odd);

                ImageView m_icon = view.findViewById(R.id.img_game);
                // Only the listed sportType values set an icon. Any other value leaves whatever
                // image a recycled cell already had.
                switch (item.sportType) {
                    case 1:
                        m_icon.setImageResource(R.drawable.soccer);

                        break;
                    case 2:
                        m_icon.setImageResource(R.drawable.tennis1);

                        break;
                    case 3:
                        m_icon.setImageResource(R.drawable.basketball1);

                        break;
                    case 4:
                        m_icon.setImageResource(R.drawable.hockey1);

                        break;
                    case 5:
                        m_icon.setImageResource(R.drawable.handball1);

                        break;
                    case 6:
                        m_icon.setImageResource(R.drawable.volley1);

                        break;
                    case 7:
                        m_icon.setImageResource(R.drawable.baseball1);

                        break;
                    case 8:
                        m_icon.setImageResource(R.drawable.snooker1);

                        break;
                    case 91:
                        m_icon.setImageResource(R.drawable.s_badminton);
                        break;
                    case 92:
                        m_icon.setImageResource(R.drawable.s_tabletennis);
                        break;
                    case 93:
                        m_icon.setImageResource(R.drawable.s_esports);
                        break;
                    case 94:
                        m_icon.setImageResource(R.drawable.s_darts);
                        break;

                }

                // The rate2 prompt shows only while the user has not rated, as captured at build
                // time. A tap records the rating, opens the rating flow and rebuilds the list 7
                // seconds later, and that rebuild then hides the prompt.
                View parent1 = view.findViewById(R.id.rate_parent);
                if (("1".equalsIgnoreCase(item.rate2)) && !didRate) {
                    parent1.setVisibility(View.VISIBLE);

                    parent1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.saveDidRate(getContext());
                            AppUtils.rateUs(getContext());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadListWithGames(source);
                                }
                            }, 7000);
                        }
                    });

                    parent1.findViewById(R.id.close_rate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            parent1.setVisibility(View.GONE);
                        }
                    });

                } else {
                    parent1.setVisibility(View.GONE);
                }

                // A "?" score is replaced by the time part of the tip after the space. For
                // example, "dd-MM-yyyy 18:30" shows "18:30". A time with no space would throw
                // here.
                if (item.score.equalsIgnoreCase("?")) {
                    score.setText(item.time.split(" ")[1]);
                } else score.setText(item.score);

                // odd must be non-null. The estimate is computed only once per tip, because it is
                // written back into item.percent. With an odd of 2.00 the quotient is about 53,
                // but the int cast truncates, so float rounding can give 52.
                if (item.percent == 0 && (item.odd.length() > 0)) {
                    item.percent = (int) ((1.06f / item.oddValue()) * 100f);
                }
                estimated_val.setText(item.percent + "%");

                ImageView[] stars = new ImageView[5];
                stars[0] = view.findViewById(R.id.img_s1);
                stars[1] = view.findViewById(R.id.img_s2);
                stars[2] = view.findViewById(R.id.img_s3);
                stars[3] = view.findViewById(R.id.img_s4);
                stars[4] = view.findViewById(R.id.img_s5);
                // star must parse as an int. Stars below the value are filled and the rest are
                // empty. For example, "3" gives three filled and two empty stars, anything of 5 or
                // more fills all five, and 0 or less fills none. With no star value, all five are
                // hidden.
                if (item.star != null) {
                    int gameStar_val = Integer.parseInt(item.star);

                    for (int i = 0; i < 5; i++) {
                        stars[i].setVisibility(View.VISIBLE);
                        if (i >= gameStar_val) stars[i].setImageResource(R.drawable.star_empty);
                        else stars[i].setImageResource(R.drawable.star);
                    }
                } else {
                    for (int i = 0; i < 5; i++) {
                        stars[i].setVisibility(View.GONE);
                    }
                }


                View buy_parent = view.findViewById(R.id.buy_parent);
                // A tip is paid only when its price is non-null and not "0". The matching rule is
                // used in getSumToPayToday and buyAllSectionGamesToday.
                boolean game_free = (item.price == null) || item.price.equalsIgnoreCase("0");
                if (!game_free) {
                    TextView buy_txt = (TextView) buy_parent.findViewById(R.id.buy_txt);
                    TextView unlock_txt = (TextView) buy_parent.findViewById(R.id.unlock_txt);
                    TextView txt_login = (TextView) buy_parent.findViewById(R.id.txt_login);

                    buy_txt.setVisibility(View.VISIBLE);
                    unlock_txt.setVisibility(View.VISIBLE);
                    txt_login.setVisibility(View.VISIBLE);

                    // The buy row's tap action depends on GlobalSingleton's user: no user leads to
                    // login, a balance of "0" leads to buying credits, and anything else unlocks
                    // this tip. The dimmed text shows that unlocking is not yet possible.
                    if (GlobalSingleton.getInstance().user == null) {
                        buy_txt.setAlpha(0.35f);
                        unlock_txt.setAlpha(0.35f);

                        txt_login.setAlpha(1);
                        txt_login.setText("Login / Sign Up");

                        buy_parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLogin(activeSection);
                            }
                        });
                    } else if (GlobalSingleton.getInstance().user.credits.equalsIgnoreCase("0")) {

                        buy_txt.setAlpha(0.35f);
                        unlock_txt.setAlpha(0.35f);
                        txt_login.setAlpha(1);
                        txt_login.setText("Buy Credits?");

                        buy_parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyCredits();
                            }
                        });
                    } else {
                        buy_txt.setAlpha(1);
                        unlock_txt.setAlpha(1);
                        txt_login.setVisibility(View.GONE);


                        buy_parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyGame(item);
                            }
                        });
                    }

                    buy_parent.setVisibility(View.VISIBLE);
                    // The wording is chosen from the fragment's user field, not from
                    // GlobalSingleton's user that drove the tap action above.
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

                ImageView win_img = view.findViewById(R.id.m_icon);


                // An odd that contains "push" in any case forces win to "2" on the tip itself, so
                // the push icon wins over whatever win value came with the tip.
                if (item.odd.toLowerCase().contains("push")) {
                    item.win = "2";
                }

                // A missing or non-numeric win leaves -1 and shows the unknown icon. Numbers other
                // than 0, 1 or 2 leave the image unchanged.
                int win = -1;
                try {
                    win = Integer.parseInt(item.win);
                } catch (Exception e) {
                }
                if (win != -1) {
                    if (win == 1) {
                        win_img.setImageResource(R.drawable.m_win);
                    } else if (win == 0) {
                        win_img.setImageResource(R.drawable.m_fail);
                    } else if (win == 2) {
                        win_img.setImageResource(R.drawable.m_push);
                    }
                } else {
                    win_img.setImageResource(R.drawable.m_unknown);
                }


                View bar_bottom = view.findViewById(R.id.bar_bottom);
                // The bottom bar is drawn only under the last row of each section.
                if (numberOfRows(section) == row + 1) {
                    bar_bottom.setVisibility(View.VISIBLE);
                } else {
                    bar_bottom.setVisibility(View.GONE);
                }

                currentSection = section;
                View rate_parent = view.findViewById(R.id.rate_parent);
                // This block runs after the rate2 block and uses the same rate_parent view: it hides
                // the view unless the rate2 block shows it. didRate is re-read here rather than
                // using the value captured at load time.
                if ("3".equalsIgnoreCase(item.rate) && !AppUtils.getDidRate(getContext())) {
                    rate_parent.setVisibility(View.VISIBLE);

                    // This rate prompt hides itself 5 seconds after the tap instead of rebuilding
                    // the list. The swallowed exception covers a view that is gone by then.
                    rate_parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.saveDidRate(getContext());
                            AppUtils.rateUs(getContext());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        rate_parent.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 5000);
                        }
                    });

                    rate_parent.findViewById(R.id.close_rate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rate_parent.setVisibility(View.GONE);
                        }
                    });

                } else if (!"1".equalsIgnoreCase(item.rate2) || AppUtils.getDidRate(getContext())) {
                    rate_parent.setVisibility(View.GONE);
                }


                return view;
            }

            // Headers alternate between type 0 and type 1 by section parity, to match the count of
            // 2 given above.
            @Override
            public int getSectionHeaderItemViewType(int section) {
                return section % 2;
            }


            // The given value is stored as the raw pixel height with no dp conversion. The view's
            // layout params must be LinearLayout params, or the cast throws ClassCastException.
            private void setHeightPXForLayer(View v, int heightDP) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.height = heightDP;
                v.setLayoutParams(params);
            }

            @Override
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                View view;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(getResources().getLayout(R.layout.cell_date_section_new), null);
                } else view = convertView;


                // The header reads the first tip of the section, so every container must hold at
                // least one tip. The placeholder logic guarantees this for the front section.
                Tip p = data.get(section).getTips().get(0);

                TextView txt = view.findViewById(R.id.txt);
                // Shows the date part with dashes turned into dots, so "dd-MM-yyyy" becomes
                // "dd.MM.yyyy".
                txt.setText(p.time.split(" ")[0].replace("-", "."));

                return view;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
                super.onRowItemClick(parent, view, section, row, id);
            }
        };
        list.setAdapter(myAdapter);
    }


    /**
     * Reorders each container's tips in place and returns the same list. The "csorttennnis"
     * preference picks the order: 1, which is also the default, sorts by odd, and any other value
     * sorts by rate and then time.
     */
    public ArrayList<DayTipContainer> sortGamesDays(ArrayList<DayTipContainer> data) {
        int csorttennnis = getBaseActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getInt("csorttennnis", 1);

        if (csorttennnis == 1) {
            for (DayTipContainer dayTipContainer : data) {
                dayTipContainer.setTips(sortOdd(dayTipContainer.getTips()));
            }
        } else {
            for (DayTipContainer dayTipContainer : data) {
                dayTipContainer.setTips(sortHours(dayTipContainer.getTips()));
            }
        }

        return data;
    }

    /**
     * Example with dates A, A, B and odds 2.0, 1.5, 3.0. At i=1 the date matches, so the buffer is
     * [2.0, 1.5]. At i=2 the date differs, so the buffer is sorted to [1.5, 2.0] and added, then
     * [3.0] is started and added because it is last, giving [1.5, 2.0, 3.0].
     */
    private ArrayList<Tip> sortOdd(ArrayList<Tip> tips) {
        // A single tip is returned as is and an empty list gives an empty result. Otherwise
        // consecutive tips that share the date part before the space are grouped, and each group
        // is sorted by ascending odd, its "push" text stripped as the rows do.
        if (tips.size() == 1) {
            return tips;
        }


        ArrayList<Tip> result = new ArrayList<>();
        ArrayList<Tip> buffer = new ArrayList<>();
        if (tips.size() > 0) {
            buffer.add(tips.get(0));
        }

        for (int i = 1; i < tips.size(); i++) {
            Tip cur = tips.get(i);
            Tip last = tips.get(i - 1);

            if (cur.time.split(" ")[0].equalsIgnoreCase(last.time.split(" ")[0])) {//if the same date
                buffer.add(cur);
                if (i == (tips.size() - 1)) {
                    Collections.sort(buffer, new Comparator<Tip>() {
                        public int compare(Tip o1, Tip o2) {
                            return Float.compare(o1.oddValue(), o2.oddValue());
                        }
                    });

                    result.addAll(buffer);
                }
            } else {//if not the same date
                Collections.sort(buffer, new Comparator<Tip>() {
                    public int compare(Tip o1, Tip o2) {
                        return Float.compare(o1.oddValue(), o2.oddValue());
                    }
                });

                result.addAll(buffer);
                buffer = new ArrayList<>();
                buffer.add(cur);

                // A new date on the very last tip leaves a one-element buffer, which is appended
                // without sorting because it needs none.
                if (i == (tips.size() - 1)) {
                    result.addAll(buffer);
                }
            }
        }


        return result;
    }

    /**
     * Uses the same date grouping as sortOdd, but orders each group by rate and then by timestamp.
     * With one tip it returns the input list itself, and with none it returns an empty list.
     */
    private ArrayList<Tip> sortHours(ArrayList<Tip> tips) {
        if (tips.size() == 1) {
            return tips;
        }


        ArrayList<Tip> result = new ArrayList<>();
        ArrayList<Tip> buffer = new ArrayList<>();
        if (tips.size() > 0) {
            buffer.add(tips.get(0));
        }

        for (int i = 1; i < tips.size(); i++) {
            Tip cur = tips.get(i);
            Tip last = tips.get(i - 1);

            if (cur.time.split(" ")[0].equalsIgnoreCase(last.time.split(" ")[0])) {//if the same date
                buffer.add(cur);
                if (i == (tips.size() - 1)) {
                    // Collections.sort is stable, so sorting by timestamp first and by rate second
                    // leaves each rate group in time order. rate must be non-null, and it is
                    // compared as text, so "10" sorts before "9".
                    Collections.sort(buffer, new Comparator<Tip>() {
                        public int compare(Tip o1, Tip o2) {
                            return Long.valueOf(o1.timestamp).compareTo(Long.valueOf(o2.timestamp));
                        }
                    });

                    Collections.sort(buffer, new Comparator<Tip>() {
                        public int compare(Tip o1, Tip o2) {
                            return o1.rate.compareTo(o2.rate);
                        }
                    });

                    result.addAll(buffer);
                }
            } else {//if not the same date
                Collections.sort(buffer, new Comparator<Tip>() {
                    public int compare(Tip o1, Tip o2) {
                        return Long.valueOf(o1.timestamp).compareTo(Long.valueOf(o2.timestamp));
                    }
                });

                Collections.sort(buffer, new Comparator<Tip>() {
                    public int compare(Tip o1, Tip o2) {
                        return o1.rate.compareTo(o2.rate);
                    }
                });

                result.addAll(buffer);
                buffer = new ArrayList<>();
                buffer.add(cur);

                if (i == (tips.size() - 1)) {
                    result.addAll(buffer);
                }
            }
        }


        return result;
    }

    /**
     * Sorts the caller's list in place, newest timestamp first, and returns the same list.
     */
    public ArrayList<Tip> sortHoursBulkReverse(ArrayList<Tip> tips) {
        Collections.sort(tips, (o1, o2) -> {
            return Long.valueOf(o2.timestamp).compareTo(o1.timestamp);
        });

        return tips;
    }

    /**
     * Builds day containers from tips that are sorted newest first in place. Each tip's fillData
     * runs before its timestamp_day is compared. Consecutive tips with equal timestamp_day share a
     * container, so days come out newest first.
     */
    public ArrayList<DayTipContainer> getListData(ArrayList<Tip> tips) {
        tips = sortHoursBulkReverse(tips);
        ArrayList<DayTipContainer> result = new ArrayList<>();

        if (tips == null) return result;
        if (tips.size() == 0) return result;
        DayTipContainer buffer = new DayTipContainer();
        // The first tip starts the first container. The loop then adds each later tip to it or
        // closes it and starts a new one.
        buffer.getTips().add(tips.get(0));
        tips.get(0).fillData();
        for (int i = 1; i < tips.size(); i++) {
            Tip cur = tips.get(i);
            cur.fillData();

            // Example: tips on days D2, D2 and D1 give the containers [t1, t2] and [t3]. Only
            // adjacent tips are compared, which is correct here because of the sort above.
            if (buffer.getLastTip().timestamp_day == cur.timestamp_day) {//add this match in the same day list
                buffer.getTips().add(cur);
            } else {
                result.add(buffer);
                buffer = new DayTipContainer();
                buffer.getTips().add(cur);
            }

            // The last container is added when the loop reaches the final tip, whether that tip
            // joined the container or started a new one.
            if (i == (tips.size() - 1)) {
                result.add(buffer);
            }

        }

        // With a single tip the loop never runs, so its container is added here instead.
        if (tips.size() == 1) {
            result.add(buffer);
        }


        // Every day is sorted by rate and then time, whatever the preference. sortGamesDays
        // re-sorts afterwards by the stored choice.
        for (DayTipContainer r : result) {
            r.setTips(sortHours(r.getTips()));
        }

        return result;
    }


    /**
     * Unlocks a single tip. It requires a GlobalSingleton user and a valid credit date, then asks
     * for confirmation unless the "buy1game" preference says to skip it.
     */
    private void buyGame(final Tip m) {

        if (GlobalSingleton.getInstance().user == null) {
            showLogin(activeSection);
            return;
        } else if (dateValid == null) {

            showToastRelease("Credits are no longer Valid!");
            return;
        }

        final boolean buy1game = getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getBoolean("buy1game", false);
        if (buy1game) {
            continueGameBuy(m);
        } else {
            View checkBoxView = View.inflate(getContext(), R.layout.checkbox, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            // The checkbox writes the skip preference immediately on every toggle, so the choice
            // is saved even if the user then taps No.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean alwaysAccept) {
                    getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).edit().putBoolean("buy1game", alwaysAccept).commit();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Unlock Game");
            builder.setMessage("Are you sure you want to unlock this game for " + m.price + " credits?")
                    .setView(checkBoxView)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            continueGameBuy(m);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }


    }

    /**
     * Builds a "consume" request holding the stored token and one id and price pair for this tip,
     * then sends it. JSON errors are swallowed, which leaves a partly built body.
     */
    private void continueGameBuy(Tip m) {
        String userToken = getActivity().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getString("token", null);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("token", userToken);
            obj.put("function", "consume");
            JSONArray games = new JSONArray();

            JSONObject temp = new JSONObject();
            temp.put("id", m.ref_match_id);
            temp.put("price", m.price);
            games.put(temp);

            obj.put("game_ids", games);
        } catch (Exception e) {
        }

        ArrayList<Tip> tm = new ArrayList<>();
        tm.add(m);
        buyGamesRequest(obj, tm);
    }

    /**
     * Uses the same login and credit-date checks as buyGame, then builds a summary of the paid
     * tips in the first container, counted by sport. It confirms unless "buy5game" is set.
     */
    private void buyAllSectionGamesTodayQuestion() {


        if (GlobalSingleton.getInstance().user == null) {
            showLogin(activeSection);
            return;
        } else if (dateValid == null) {
            showToastRelease("Credits are no longer Valid!");
            return;
        }


        // The counts are indexed by the tip's sport value from 0 to 8. A value outside that range
        // throws ArrayIndexOutOfBoundsException. data.get(0) is safe because this is reached only
        // from the unlock button, which is active only when the sum is non-zero.
        int[] sections = new int[9];
        for (int i = 0; i < sections.length; i++) sections[i] = 0;
        int sum = 0, num = data.get(0).getTips().size();
        for (Tip t : data.get(0).getTips()) {
            if (t.price == null) continue;
            if (t.price.equalsIgnoreCase("0")) continue;
            sum += Integer.parseInt(t.price);
            sections[t.sport]++;
        }

        // Example: paid tips of one football at 1 credit and two tennis at 2 and 3 credits give 6
        // credits, with "1 Football game" and "2 Tennis games" lines. Singular and plural wording
        // follow each count.
        String computedMessage = "Are you sure you want to unlock all " + title + " today for " + sum + " credits?";
        computedMessage += "\n    Games List:";

        if (sections[1] == 1) computedMessage += "\n         - " + sections[1] + " Football game";
        if (sections[1] > 1) computedMessage += "\n         - " + sections[1] + " Football games";

        if (sections[2] == 1) computedMessage += "\n         - " + sections[2] + " Tennis game";
        if (sections[2] > 1) computedMessage += "\n         - " + sections[2] + " Tennis games";

        if (sections[3] == 1) computedMessage += "\n         - " + sections[3] + " Basketball game";
        if (sections[3] > 1) computedMessage += "\n         - " + sections[3] + " Basketball games";

        if (sections[4] == 1) computedMessage += "\n         - " + sections[4] + " Hockey game";
        if (sections[4] > 1) computedMessage += "\n         - " + sections[4] + " Hockey games";

        if (sections[5] == 1) computedMessage += "\n         - " + sections[5] + " Handball game";
        if (sections[5] > 1) computedMessage += "\n         - " + sections[5] + " Handball games";

        if (sections[6] == 1) computedMessage += "\n         - " + sections[6] + " Volley game";
        if (sections[6] > 1) computedMessage += "\n         - " + sections[6] + " Volley games";

        if (sections[7] == 1) computedMessage += "\n         - " + sections[7] + " Baseball game";
        if (sections[7] > 1) computedMessage += "\n         - " + sections[7] + " Baseball games";

        if (sections[8] == 1) computedMessage += "\n         - " + sections[8] + " Snooker game";
        if (sections[8] > 1) computedMessage += "\n         - " + sections[8] + " Snooker games";

        if (sections[0] == 1) computedMessage += "\n         - " + sections[0] + " Other game";
        if (sections[0] > 1) computedMessage += "\n         - " + sections[0] + " Other games";


        final boolean buy5game = getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getBoolean("buy5game", false);
        if (buy5game) {
            buyAllSectionGamesToday();
        } else {
            View checkBoxView = View.inflate(getContext(), R.layout.checkbox, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean alwaysAccept) {
                    getContext().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).edit().putBoolean("buy5game", alwaysAccept).commit();
                }
            });


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Unlock Games");
            builder.setMessage(computedMessage)
                    .setView(checkBoxView)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            buyAllSectionGamesToday();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Collects every paid tip of the first container into both the JSON id list and the games
     * list, in the same order, then sends one consume request for all of them.
     */
    private void buyAllSectionGamesToday() {


        if (GlobalSingleton.getInstance().user == null) {
            showLogin(activeSection);
            return;
        }


        if (data == null) return;
        if (data.size() == 0) return;

        String userToken = getActivity().getSharedPreferences("frebtghtrey", Context.MODE_PRIVATE).getString("token", null);

        final ArrayList<Tip> games = new ArrayList<>();
        final JSONObject obj = new JSONObject();
        try {
            obj.put("token", userToken);
            obj.put("function", "consume");
            JSONArray games2 = new JSONArray();


            // This uses the same free-tip rule as getSumToPayToday, so the request matches the
            // total shown in the confirmation.
            for (Tip t : data.get(0).getTips()) {

                if (t.price == null) continue;
                if (t.price.equalsIgnoreCase("0")) continue;

                JSONObject temp = new JSONObject();
                temp.put("id", t.ref_match_id);
                temp.put("price", t.price);
                games2.put(temp);
                games.add(t);
            }

            obj.put("game_ids", games2);
        } catch (Exception e) {
        }


        buyGamesRequest(obj, games);

    }


    /**
     * Shows the local loading view, then posts the JSON as the form field "data" to the VIP URL.
     * Both success and failure hide the loading view, and only failure shows a toast. The response
     * body is not read.
     */
    private void buyGamesRequest(final JSONObject obj, final ArrayList<Tip> games) {
        showLoadingLocal();

        // A new Volley queue is made for each request, and it stops itself once any request on it
        // finishes, so queues do not pile up across purchases.
        RequestQueue requestQueue = Volley.newRequestQueue(GlobalSingleton.getInstance().getActivity());
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        String url = Constants.getVIPUrl();
        StringRequest stringRequest = null;

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                hideLoadingLocal();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingLocal();

                showToastRelease("Service temporary unavailable. Please try again Later.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", obj.toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Opens the login screen in login mode, carrying the section that the chosen flow passed in.
     */
    private void showLogin(int activeSection) {
        final LoginSignupFragment f = new LoginSignupFragment();
        f.islogin = true;
        f.activeSection = activeSection;
        addFragmentWithTag(f, "F_CHEST_LOGIN", GlobalSingleton.getInstance().getActivity());
    }

    private void showMyAccount() {
        addFragmentWithTag(new MyAccountFragment(), "F_CHEST_ACC", GlobalSingleton.getInstance().getActivity());
    }


    /**
     * The loading overlay is looked up lazily from rootView. isLoading mirrors whether it is
     * currently shown.
     */
    View loading;
    public boolean isLoading;

    /**
     * Requires rootView to exist, so show and hide must not be called before onCreateView.
     */
    public void initLoading() {
        if (loading == null) {
            loading = rootView.findViewById(R.id.loading);
        }
    }

    public void hideLoadingLocal() {
        initLoading();
        isLoading = false;
        loading.setVisibility(View.GONE);
    }

    public void showLoadingLocal() {
        initLoading();
        isLoading = true;
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Registering in onStart and unregistering in onStop keeps sort events limited to the time the
     * fragment is visible. The two calls must stay paired, or EventBus throws on a second
     * register.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getScreenName() {
        return "GAMES_LIST_SIMPLE";
    }

    /**
     * Delivered on the main thread because it rebuilds the adapter. The buttons and header are not
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final SortMatchesChangeEvent event) {

        loadListWithGames(sourceGames);

    }


    private void sortGames() {
        int csorttennnis = getBaseActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getInt("csorttennnis", 1);
    }


    Animation animDown, animUp;

    /**
     * animDown makes the banner visible as it starts, and animUp hides it when it ends. Both need
     * banner to be non-null by the time they run.
     */
    private void initAnimations() {
        animDown = AnimationUtils.loadAnimation(GlobalSingleton.getInstance().getActivity(), R.anim.go_down);
        animUp = AnimationUtils.loadAnimation(GlobalSingleton.getInstance().getActivity(), R.anim.go_up);

        animDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                banner.getView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                banner.getView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Tracks the banner state so that repeated hide or show calls do nothing.
     */
    public boolean isHidden = false;

    /**
     * Stops any running animation before starting the slide-up. It needs loadListWithGames to have
     * loaded animUp.
     */
    public void hide() {
        if (isHidden) return;
        banner.getView().clearAnimation();
        banner.getView().startAnimation(animUp);
        isHidden = true;
    }


    /**
     * Reverses hide: it stops any running animation and slides the banner back in with animDown.
     */
    public void show() {
        if (!isHidden) return;
        banner.getView().clearAnimation();
        banner.getView().startAnimation(animDown);
        isHidden = false;
    }


}
