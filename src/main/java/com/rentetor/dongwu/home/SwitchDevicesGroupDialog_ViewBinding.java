/*
 * Wires the group dialog to its inflated layout. The constructor finds the required RecyclerView,
 * failing if it is missing, and loads the group-manager string from the view's context resources.
 * unbind clears only the RecyclerView, leaving the string in place, and may run once per binding.
 */
package com.rentetor.dongwu.home;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SwitchDevicesGroupDialog_ViewBinding implements Unbinder {
  private SwitchDevicesGroupDialog target;

  @UiThread
  public SwitchDevicesGroupDialog_ViewBinding(SwitchDevicesGroupDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_group, "field 'mRecyclerView'", RecyclerView.class);
    Context context = source.getContext();
    // The string is read from the source view's context, so it follows that context's resources
    // and locale.
    target.mStringGroupManger = context.getResources().getString(R.string.group_manager_with_ellipsize);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchDevicesGroupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call throw instead of touching a released
    // fragment.
    this.target = null;

    target.mRecyclerView = null;
  }
}
