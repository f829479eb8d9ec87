/*
 * Connects OptionsFragment to its inflated layout. The constructor looks up each id in source,
 * assigns the views to the fragment's package-visible fields, and attaches click listeners that
 * forward to the fragment's handlers. unbind undoes all of this and may be called only once, after
 * which the fragment's view fields are null. The references to the clickable views are kept only
 * so unbind can detach their listeners.
 */
package com.ixmeno.tipsprotennis.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeno.tipsprotennis.R;

public class OptionsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private OptionsFragment target;

  private View viewSortTrustParent;

  private View viewSortHoursParent;

  private View viewParentPushOn;

  private View viewParentPushOff;

  private View viewSave;

  public OptionsFragment_ViewBinding(final OptionsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field in its message, so
    // a layout missing any of these ids fails at bind time instead of with a later
    // NullPointerException.
    target.parent_2 = Utils.findRequiredView(source, R.id.parent_2, "field 'parent_2'");
    target.parent_1 = Utils.findRequiredView(source, R.id.parent_1, "field 'parent_1'");
    target.parent_ads_1 = Utils.findRequiredView(source, R.id.parent_ads_1, "field 'parent_ads_1'");
    target.parent_ads_2 = Utils.findRequiredView(source, R.id.parent_ads_2, "field 'parent_ads_2'");
    // findRequiredViewAsType also casts to TextView and throws if the view found is of another
    // type.
    target.txt_content_ads = Utils.findRequiredViewAsType(source, R.id.txt_content_ads, "field 'txt_content_ads'", TextView.class);
    target.parent_ads_2_txt = Utils.findRequiredViewAsType(source, R.id.parent_ads_2_txt, "field 'parent_ads_2_txt'", TextView.class);
    target.parent_ads_1_txt = Utils.findRequiredViewAsType(source, R.id.parent_ads_1_txt, "field 'parent_ads_1_txt'", TextView.class);
    target.sortHoursLabel = Utils.findRequiredViewAsType(source, R.id.sort_hours_label, "field 'sortHoursLabel'", TextView.class);
    target.sortTrustLabel = Utils.findRequiredViewAsType(source, R.id.sort_trust_label, "field 'sortTrustLabel'", TextView.class);
    target.sortHoursBullet = Utils.findRequiredView(source, R.id.sort_hours_bullet, "field 'sortHoursBullet'");
    target.sortTrustBullet = Utils.findRequiredView(source, R.id.sort_trust_bullet, "field 'sortTrustBullet'");
    target.label_push_on = Utils.findRequiredViewAsType(source, R.id.label_push_on, "field 'label_push_on'", TextView.class);
    target.label_push_off = Utils.findRequiredViewAsType(source, R.id.label_push_off, "field 'label_push_off'", TextView.class);
    target.bullet_push_on = Utils.findRequiredView(source, R.id.bullet_push_on, "field 'bullet_push_on'");
    target.bullet_push_off = Utils.findRequiredView(source, R.id.bullet_push_off, "field 'bullet_push_off'");
    // The local view variable is reused for each clickable row, and the matching field keeps the
    // reference for unbind.
    view = Utils.findRequiredView(source, R.id.sort_trust_parent, "method 'sortByTrust'");
    viewSortTrustParent = view;
    // DebouncingOnClickListener ignores further taps on any debounced view until the main thread
    // runs the re-enable it posts, so a tap queued in the same pass does not call sortByTrust
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByTrust();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_hours_parent, "method 'sortByHours'");
    viewSortHoursParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByHours();
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_push_on, "method 'enablePush'");
    viewParentPushOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enablePush();
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_push_off, "method 'disablePush'");
    viewParentPushOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disablePush();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    OptionsFragment target = this.target;
    // A second call throws here instead of silently working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the old view tree from staying reachable through the fragment
    // after its view is gone.
    target.parent_2 = null;
    target.parent_1 = null;
    target.parent_ads_1 = null;
    target.parent_ads_2 = null;
    target.txt_content_ads = null;
    target.parent_ads_2_txt = null;
    target.parent_ads_1_txt = null;
    target.sortHoursLabel = null;
    target.sortTrustLabel = null;
    target.sortHoursBullet = null;
    target.sortTrustBullet = null;
    target.label_push_on = null;
    target.label_push_off = null;
    target.bullet_push_on = null;
    target.bullet_push_off = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures target.
    viewSortTrustParent.setOnClickListener(null);
    viewSortTrustParent = null;
    viewSortHoursParent.setOnClickListener(null);
    viewSortHoursParent = null;
    viewParentPushOn.setOnClickListener(null);
    viewParentPushOn = null;
    viewParentPushOff.setOnClickListener(null);
    viewParentPushOff = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
