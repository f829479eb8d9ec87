/*
 * Binds StaticTermsFragment's views by id and wires accept to close and deny to deny through
 * debouncing listeners. unbind clears the fields, detaches both listeners and may run only once.
 */
package com.ixmeno.tipsprotennis.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeno.tipsprotennis.R;

public class StaticTermsFragment_ViewBinding implements Unbinder {
  private StaticTermsFragment target;

  private View viewAccept;

  private View viewDeny;

  public StaticTermsFragment_ViewBinding(final StaticTermsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is missing or, for TextView fields, if the view is
    // of another type.
    target.txt_content = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txt_content'", TextView.class);
    target.g_unique_lbl = Utils.findRequiredViewAsType(source, R.id.g_unique_lbl, "field 'g_unique_lbl'", TextView.class);
    target.parent_2 = Utils.findRequiredView(source, R.id.parent_2, "field 'parent_2'");
    target.parent_1 = Utils.findRequiredView(source, R.id.parent_1, "field 'parent_1'");
    target.parent_ads_1 = Utils.findRequiredView(source, R.id.parent_ads_1, "field 'parent_ads_1'");
    target.parent_ads_2 = Utils.findRequiredView(source, R.id.parent_ads_2, "field 'parent_ads_2'");
    target.txt_content_ads = Utils.findRequiredViewAsType(source, R.id.txt_content_ads, "field 'txt_content_ads'", TextView.class);
    // The field txt_title is bound to R.id.title, so its name and the id differ.
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'txt_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.accept, "method 'close'");
    viewAccept = view;
    // The debouncing wrapper ignores a tap that lands before its posted re-enable has run, which
    // limits duplicate calls to close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.deny, "method 'deny'");
    viewDeny = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deny();
      }
    });
  }

  @Override
  public void unbind() {
    StaticTermsFragment target = this.target;
    // Throws on a second call, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_content = null;
    target.g_unique_lbl = null;
    target.parent_2 = null;
    target.parent_1 = null;
    target.parent_ads_1 = null;
    target.parent_ads_2 = null;
    target.txt_content_ads = null;
    target.txt_title = null;

    // Both listeners capture target, so they are detached before the references are dropped.
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewDeny.setOnClickListener(null);
    viewDeny = null;
  }
}
