/*
 * ButterKnife binder for FreeVIPMenuFragment: the constructor fills the fragment's package-private
 * view fields from the inflated layout and keeps each clickable view so unbind can later detach
 * its listener and drop every reference. Unbind may run only once.
 */
package com.ixmeno.tipsprotennis.views.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeno.tipsprotennis.R;

/**
 * Binds the lock and text views and sends clicks on frl_1..frl_3 to showSureGames,
 * showDailyDoubles and showGamesToAvoid. Each lookup is required, so a layout missing one of these
 * ids fails when binding.
 */
public class FreeVIPMenuFragment_ViewBinding implements Unbinder {
  /**
   * Set to null first in unbind; a null target marks the bindings as already released.
   */
  private FreeVIPMenuFragment target;

  /**
   * Kept only so unbind can remove the frl_1 listener; the next two fields do the same for frl_2
   * and frl_3.
   */
  private View view7f0800cc;

  private View view7f0800cd;

  private View view7f0800ce;

  @UiThread
  public FreeVIPMenuFragment_ViewBinding(final FreeVIPMenuFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is missing or has
    // another type.
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.img_lock, "field 'imgLock'", ImageView.class);
    target.txt_top = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'txt_top'", TextView.class);
    target.bottom_text = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottom_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frl_1, "method 'showSureGames'");
    view7f0800cc = view;
    // The debouncing listener drops a further click until the main thread has handled the previous
    // one, so a quick double tap opens one list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSureGames();
      }
    });
    view = Utils.findRequiredView(source, R.id.frl_2, "method 'showDailyDoubles'");
    view7f0800cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDailyDoubles();
      }
    });
    view = Utils.findRequiredView(source, R.id.frl_3, "method 'showGamesToAvoid'");
    view7f0800ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGamesToAvoid();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeVIPMenuFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLock = null;
    target.txt_top = null;
    target.bottom_text = null;

    // Detaching the listeners lets the views stop holding the fragment.
    view7f0800cc.setOnClickListener(null);
    view7f0800cc = null;
    view7f0800cd.setOnClickListener(null);
    view7f0800cd = null;
    view7f0800ce.setOnClickListener(null);
    view7f0800ce = null;
  }
}
