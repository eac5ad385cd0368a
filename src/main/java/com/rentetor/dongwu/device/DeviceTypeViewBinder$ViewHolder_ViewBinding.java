/*
 * Wires a device-type list row's cover image and name label into its ViewHolder by looking each
 * one up by id in the row view, and clears both references again on unbind.
 */
package com.rentetor.dongwu.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class DeviceTypeViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private DeviceTypeViewBinder.ViewHolder target;

  public DeviceTypeViewBinder$ViewHolder_ViewBinding(DeviceTypeViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.typeCover = Utils.findRequiredViewAsType(source, R.id.type_cover, "field 'typeCover'", ImageView.class);
    target.typeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'typeName'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceTypeViewBinder.ViewHolder target = this.target;
    // A second unbind fails fast instead of silently succeeding, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeCover = null;
    target.typeName = null;
  }
}
