/*
 * Wires SelectDeviceActivity's bound fields and click handler to views under a given root, and
 * undoes that in unbind. The one-argument constructor uses the window's decor view as the root.
 * Each view is looked up by id and cast, with the field name used in the error if it is missing.
 * The help and rescan views get click listeners that forward to onViewClicked, and are kept in
 * fields so that unbind can detach them. unbind may run only once: it nulls the target's fields,
 * and a second call throws IllegalStateException.
 */
package com.rentetor.dongwu.device.select;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectDeviceActivity_ViewBinding implements Unbinder {
  private SelectDeviceActivity target;

  private View view2131296546;

  private View view2131296830;

  public SelectDeviceActivity_ViewBinding(SelectDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All eight ids must exist in the layout with the expected view types, or the lookup throws.
   */
  public SelectDeviceActivity_ViewBinding(final SelectDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatusView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help, "field 'mHelpView' and method 'onViewClicked'");
    target.mHelpView = Utils.castView(view, R.id.help, "field 'mHelpView'", TextView.class);
    view2131296546 = view;
    // Rapid repeat clicks are suppressed before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mReasonView = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mReasonView'", TextView.class);
    target.mPromptNearBy = Utils.findRequiredViewAsType(source, R.id.prompt_near_by, "field 'mPromptNearBy'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rescan, "method 'onViewClicked'");
    view2131296830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStatusView = null;
    target.mRecyclerView = null;
    target.mHelpView = null;
    target.mReasonView = null;
    target.mPromptNearBy = null;
    target.bottomLayout = null;

    // Removing the listeners lets the views stop referencing the activity.
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
  }
}
