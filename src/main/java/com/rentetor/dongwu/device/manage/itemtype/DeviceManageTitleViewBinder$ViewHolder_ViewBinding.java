/*
 * Attaches the title ViewHolder's text field to the tv_title view of the row passed as source, and
 * clears it on unbind.
 */
package com.rentetor.dongwu.device.manage.itemtype;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class DeviceManageTitleViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private DeviceManageTitleViewBinder.ViewHolder target;

  @UiThread
  public DeviceManageTitleViewBinder$ViewHolder_ViewBinding(DeviceManageTitleViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no TextView with this id.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManageTitleViewBinder.ViewHolder target = this.target;
    // Unbinding a second time throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
