/*
 * Binds the three views annotated on ChestBuyScreen to the views found in the inflated layout, and
 * clears them again on unbind. Each lookup is required, so a layout missing one of these ids fails
 * at bind time rather than leaving a null field.
 */
package com.ixmeno.tipsprotennis.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeno.tipsprotennis.R;

public class ChestBuyScreen_ViewBinding implements Unbinder {
    private ChestBuyScreen target;

    public ChestBuyScreen_ViewBinding(ChestBuyScreen target, View source) {
        this.target = target;

        target.txt_promo_1 = Utils.findRequiredViewAsType(source, R.id.txt_promo_1, "field 'txt_promo_1'", TextView.class);
        target.txt_promo_2 = Utils.findRequiredViewAsType(source, R.id.txt_promo_2, "field 'txt_promo_2'", TextView.class);
        target.parent_buttons = Utils.findRequiredViewAsType(source, R.id.parent_buttons, "field 'parent_buttons'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ChestBuyScreen target = this.target;
        // The first unbind sets target to null, so a second call throws instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt_promo_1 = null;
        target.txt_promo_2 = null;
        target.parent_buttons = null;
    }
}
