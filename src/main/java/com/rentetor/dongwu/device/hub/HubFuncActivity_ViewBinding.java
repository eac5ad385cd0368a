/*
 * Connects HubFuncActivity's annotated view fields to views found under a root view, and sends
 * clicks on the check button and the delete button to onViewClicked through debouncing listeners.
 * unbind undoes both, and the activity calls it from onDestroy.
 */
package com.rentetor.dongwu.device.hub;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class HubFuncActivity_ViewBinding implements Unbinder {
  private HubFuncActivity target;

  private View view7f090234;

  private View view7f0900cb;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run.
   */
  public HubFuncActivity_ViewBinding(HubFuncActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HubFuncActivity_ViewBinding(final HubFuncActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    // The check button is looked up once and serves both as the btn_check field and as a click
    // source. The view is kept so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.rel_check, "field 'btn_check' and method 'onViewClicked'");
    target.btn_check = Utils.castView(view, R.id.rel_check, "field 'btn_check'", RelativeLayout.class);
    view7f090234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_device, "method 'onViewClicked'");
    view7f0900cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the target's view fields and both click listeners; a second call throws, because target
   * is cleared on the first.
   */
  @Override
  public void unbind() {
    HubFuncActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.bottomLayout = null;
    target.btn_check = null;

    view7f090234.setOnClickListener(null);
    view7f090234 = null;
    view7f0900cb.setOnClickListener(null);
    view7f0900cb = null;
  }
}
