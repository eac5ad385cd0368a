/*
 * Sets AlertsActivity's toolbar, refresh layout and list view from a root view, and unbind nulls
 * them again.
 */
package com.rentetor.dongwu.alerts;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class AlertsActivity_ViewBinding implements Unbinder {
  private AlertsActivity target;

  public AlertsActivity_ViewBinding(AlertsActivity target) {
    // Without an explicit root, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AlertsActivity_ViewBinding(AlertsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another type; the string names the field in
    // that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlertsActivity target = this.target;
    // A second unbind throws instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mToolbar = null;
    target.recyclerView = null;
  }
}
