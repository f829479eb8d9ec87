/*
 * ButterKnife binder that assigns GamesListFragmentSimple's title, account and availability views
 * plus the bt1 to bt4 buttons from the inflated layout, and sets them back to null on unbind. It
 * attaches no click listeners, so unbind only clears fields.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeno.tipsprotennis.R;

public class GamesListFragmentSimple_ViewBinding implements Unbinder {
  private GamesListFragmentSimple target;

  @UiThread
  public GamesListFragmentSimple_ViewBinding(GamesListFragmentSimple target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // bt1 to bt3 bind as plain View; only bt4 is cast to TextView, so that element in the layout
    // must be a TextView.
    target.buy_games_today = Utils.findRequiredView(source, R.id.bt1, "field 'buy_games_today'");
    target.buy_credits = Utils.findRequiredView(source, R.id.bt2, "field 'buy_credits'");
    target.info_btn = Utils.findRequiredView(source, R.id.bt3, "field 'info_btn'");
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.bt4, "field 'login_btn'", TextView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    // Field and id names differ here: txt_credits comes from no_credits and txt_date from
    // txt_availability.
    target.txt_credits = Utils.findRequiredViewAsType(source, R.id.no_credits, "field 'txt_credits'", TextView.class);
    target.txt_date = Utils.findRequiredViewAsType(source, R.id.txt_availability, "field 'txt_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesListFragmentSimple target = this.target;
    // A second unbind throws, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.buy_games_today = null;
    target.buy_credits = null;
    target.info_btn = null;
    target.login_btn = null;
    target.txt_name = null;
    target.txt_credits = null;
    target.txt_date = null;
  }
}
