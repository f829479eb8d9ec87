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
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        menuViews = new View[8];
        view = Utils.findRequiredView(source, R.id.menu_1, "method 'menu_1_action'");
        menuViews[0] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_1_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_2, "method 'menu_2_action'");
        menuViews[1] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_2_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_3, "method 'menu_3_action'");
        menuViews[2] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_3_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_4, "method 'menu_4_action'");
        menuViews[3] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_4_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_5, "method 'menu_5_action'");
        menuViews[4] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_5_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_6, "method 'menu_6_action'");
        menuViews[5] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_6_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_7, "method 'menu_7_action'");
        menuViews[6] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_7_action();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_8, "method 'menu_8_action'");
        menuViews[7] = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menu_8_action();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed so the views no longer hold references to the activity.
        for (View view : menuViews) {
            view.setOnClickListener(null);
        }
        menuViews = null;
    }
}
