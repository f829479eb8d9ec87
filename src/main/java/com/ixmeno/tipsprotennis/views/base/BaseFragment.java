/*
 * Shared base for the app's screens: it inflates a placeholder view, then, once the activity
 * exists, binds ButterKnife fields to rootView, wires the optional header buttons and reports
 * getScreenName to Firebase Analytics. Helpers send loading, toasts, navigation and the side menu
 * to the activity held by GlobalSingleton rather than to getActivity(). Subclasses that override
 * onCreateView must assign rootView, because onActivityCreated binds against it. The back-stack
 * helpers pop entries through a fragment manager and catch any exception.
 */
package com.ixmeno.tipsprotennis.views.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixmeno.tipsprotennis.MainActivity;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;

import java.util.Random;

public abstract class BaseFragment extends Fragment {

    /**
     * Public so the code that creates a fragment can set it before showing it, as
     * FreeVIPMenuFragment does for its list screens.
     */
    public String title = "";
    public boolean hideGameFeatures;
    public boolean modified = false;
    public boolean islight = false;


    public void showLoading() {
        BaseActivity baseActivity = getBaseActivity();
        // The loading indicator exists only on MainActivity, so on any other activity, or with no
        // activity registered, the call does nothing.
        if (baseActivity != null && baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).showLoading();
        }
    }

    public void hideLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null && baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).hideLoading();
        }
    }

    public void showToast(String msg) {
        BaseActivity baseActivity = getBaseActivity();
        // The toast is dropped when GlobalSingleton holds no activity.
        if (baseActivity != null) {
            baseActivity.showToast(msg);
        }
    }

    public void showToastRelease(String msg) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showToastRelease(msg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so the call still has a view to take a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set by onCreateView and read by onActivityCreated for ButterKnife binding, so a subclass
     * that overrides onCreateView must assign it.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.base_fragment, container, false);
        TextView txt = rootView.findViewById(R.id.txt_base);
        Random rnd = new Random();
        // Each channel is drawn from 0 to 255 with full alpha, so the placeholder gets a new
        // opaque colour on every inflation, for example argb(255, 12, 200, 87).
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        txt.setBackgroundColor(color);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding relies on rootView already holding the inflated layout; actions and analytics
        // come after it so the bound views and getScreenName are ready.
        ButterKnife.bind(this, rootView);
        setActions();
        setFirebaseAnalyticsName();
    }

    private void setFirebaseAnalyticsName() {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The subclass's getScreenName becomes the reported screen; null leaves the screen class
        // at its default.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getScreenName(), null /* class override */);
    }

    /**
     * Each listener sits in its own try because a layout without a menu, share or settings id
     * makes findViewById return null, and the resulting exception then skips only that button.
     * Subclasses can override this to add their own actions.
     */
    protected void setActions() {
        try {
            // The empty listener makes the root clickable, so touches stop at this fragment
            // instead of reaching views drawn beneath it.
            getView().setOnClickListener(v -> {
            });
        } catch (Exception err) {
        }

        try {
            getView().findViewById(R.id.menu).setOnClickListener(v -> {
                getBaseActivity().showSideMenu();
            });
        } catch (Exception err) {
        }

        try {
            getView().findViewById(R.id.share).setOnClickListener(v -> {
                getBaseActivity().shareApp();
            });
        } catch (Exception err) {
        }

        try {
            getView().findViewById(R.id.settings).setOnClickListener(v -> {
                getBaseActivity().showOptions();
            });
        } catch (Exception err) {
        }
    }


    public void loadList() {

    }

    public void livescoreAction() {
        SharedPreferences sp = getContext().getSharedPreferences("trfegfr45", Context.MODE_PRIVATE);
        // Until the checkbox has been ticked, the redirect is confirmed through a dialog; once the
        // flag is stored as true, later calls go straight to sofaClick.
        if (!sp.getBoolean("show123", false)) {

            View promptView = View.inflate(getContext(), R.layout.checkbox, null);
            CheckBox ck = promptView.findViewById(R.id.checkbox);
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Writes on every toggle, and commit is synchronous, so the choice is saved
                    // even if the user then answers No.
                    getContext().getSharedPreferences("trfegfr45", Context.MODE_PRIVATE)
                            .edit().putBoolean("show123", isChecked).commit();
                }
            });
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(getString(R.string.redirect_title));
            // Not cancelable, so the dialog closes only through Yes, which redirects, or No, which
            // cancels without redirecting.
            builder.setMessage(getString(R.string.redirect_text))
                    .setView(promptView)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getBaseActivity().sofaClick();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } else {
            getBaseActivity().sofaClick();
        }
    }

    /**
     * Reads the activity registered in GlobalSingleton, not this fragment's host; it can be null,
     * which the loading and toast helpers check.
     */
    public BaseActivity getBaseActivity() {
        return GlobalSingleton.getInstance().getActivity();
    }

    /**
     * Walks the back stack from top to bottom and, for each entry whose name matches tag ignoring
     * case, queues one pop of the top entry. popBackStack is asynchronous, so the count and
     * entries read in the loop stay the same while it runs; with three entries of which two match,
     * two pops are queued. An entry without a name throws, and the catch ends the walk.
     */
    public void clearFragmentByTag(String tag) {
        try {
            FragmentManager fragmentManager = GlobalSingleton.getInstance().getActivity().getSupportFragmentManager();

            for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
                if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(tag)) {
                    fragmentManager.popBackStack();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void addFragmentWithTag(BaseFragment fragment, String tag, BaseActivity baseActivity) {
        baseActivity.addFragmentWithTag(fragment, tag);
    }

    public void replaceFragmentWithTag(BaseFragment fragment, String tag, BaseActivity baseActivity) {
        baseActivity.replaceFragmentWithTag(fragment, tag);
    }

    /**
     * Default black; screens such as FreeVIPMenuFragment return their own hex colour.
     */
    public String getStatusBarColor() {
        return "#000000";
    }

    /**
     * Reported as the Firebase Analytics screen name from onActivityCreated.
     */
    public abstract String getScreenName();


    /**
     * Queues one pop per back-stack entry, emptying the stack of the manager from
     * getFragmentManager; a detached fragment has no manager, and the resulting exception is
     * caught.
     */
    public void clearFragments() {
        try {
            FragmentManager fragmentManager = getFragmentManager();

            for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
                fragmentManager.popBackStack();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
