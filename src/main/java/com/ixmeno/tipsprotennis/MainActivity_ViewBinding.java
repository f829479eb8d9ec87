/*
 * Binds the eight side-menu views of a MainActivity to its action methods. The constructor looks
 * up menu_1 to menu_8 in order, gives each one a DebouncingOnClickListener that calls one target
 * method, and keeps the views in menuViews. unbind must run at most once, and it releases the
 * activity and the listeners.
 */
package com.ixmeno.tipsprotennis;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for MainActivity: the side menu items menu_1..menu_8.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The click targets, kept only so unbind() can remove their listeners.
     */
    private View[] menuViews;

    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the root, so the menu views must already be in the
        // activity's content when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Slot i holds the view of menu_(i+1). unbind walks all eight slots, so every slot must be
        // filled before it is called.
        menuViews = new View[8];
        // findRequiredView fails at once when the id is absent from source; the quoted method name
        // only labels that error.
        view = Utils.findRequiredView(source, R.id.menu_1, "method 'about_action'");
        menuViews[0] = view;
        // DebouncingOnClickListener drops a tap that arrives before the main thread has run again
        // after the previous tap, so a fast double tap calls about_action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.about_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_2, "method 'details_action'");
        menuViews[1] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.details_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_3, "method 'options_action'");
        menuViews[2] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.options_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_4, "method 'share_action'");
        menuViews[3] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_5, "method 'rate_action'");
        menuViews[4] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rate_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_6, "method 'terms_action'");
        menuViews[5] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.terms_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_7, "method 'privacy_action'");
        menuViews[6] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.privacy_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_8, "method 'contact_action'");
        menuViews[7] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contact_action();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is cleared first. The click lambdas still capture
        // the activity until their listeners are removed below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed so the views no longer hold references to the activity.
        for (View view : menuViews) {
            view.setOnClickListener(null);
        }
        menuViews = null;
    }
}
