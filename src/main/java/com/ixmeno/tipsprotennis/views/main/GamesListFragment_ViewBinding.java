/*
 * ButterKnife binder that gives GamesListFragment its four buttons bt1 to bt4 and clears them in
 * unbind; a missing id throws during binding.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeno.tipsprotennis.R;

public class GamesListFragment_ViewBinding implements Unbinder {
  private GamesListFragment target;

  @UiThread
  public GamesListFragment_ViewBinding(GamesListFragment target, View source) {
    this.target = target;

    target.buy_games_today = Utils.findRequiredView(source, R.id.bt1, "field 'buy_games_today'");
    target.buy_credits = Utils.findRequiredView(source, R.id.bt2, "field 'buy_credits'");
    target.info_btn = Utils.findRequiredView(source, R.id.bt3, "field 'info_btn'");
    // Only bt4 is typed as TextView; the other three bind as plain View.
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.bt4, "field 'login_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesListFragment target = this.target;
    // Throws on a second call, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buy_games_today = null;
    target.buy_credits = null;
    target.info_btn = null;
    target.login_btn = null;
  }
}
