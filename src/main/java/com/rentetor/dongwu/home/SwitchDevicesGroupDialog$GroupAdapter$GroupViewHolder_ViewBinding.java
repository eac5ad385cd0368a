/*
 * Binds the group row's name TextView into its view holder, and unbind clears it again, allowed
 * once only.
 */
package com.rentetor.dongwu.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SwitchDevicesGroupDialog$GroupAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private SwitchDevicesGroupDialog.GroupAdapter.GroupViewHolder target;

  @UiThread
  public SwitchDevicesGroupDialog$GroupAdapter$GroupViewHolder_ViewBinding(SwitchDevicesGroupDialog.GroupAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchDevicesGroupDialog.GroupAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before its fields, so a second unbind call fails the check above
    // instead of clearing twice.
    this.target = null;

    target.mTvGroupName = null;
  }
}
