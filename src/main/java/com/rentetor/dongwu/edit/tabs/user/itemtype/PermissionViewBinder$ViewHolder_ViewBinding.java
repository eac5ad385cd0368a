/*
 * ButterKnife binding for PermissionViewBinder.ViewHolder: the constructor finds the permission
 * TextView and the FrameLayout container in the row, and unbind nulls them.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class PermissionViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private PermissionViewBinder.ViewHolder target;

  public PermissionViewBinder$ViewHolder_ViewBinding(PermissionViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the layout must
    // contain both views.
    target.mTvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'mTvPermission'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PermissionViewBinder.ViewHolder target = this.target;
    // Only one unbind is allowed; the target reference is dropped first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPermission = null;
    target.mContainer = null;
  }
}
