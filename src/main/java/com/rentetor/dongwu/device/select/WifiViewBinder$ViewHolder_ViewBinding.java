/*
 * Fills a WifiViewBinder.ViewHolder's name text and type icon from its row view, failing at once
 * when the row layout lacks either id, and clears both in unbind.
 */
package com.rentetor.dongwu.device.select;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class WifiViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private WifiViewBinder.ViewHolder target;

  public WifiViewBinder$ViewHolder_ViewBinding(WifiViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceType = Utils.findRequiredViewAsType(source, R.id.iv_device_type, "field 'deviceType'", ImageView.class);
  }

  @Override
  public void unbind() {
    WifiViewBinder.ViewHolder target = this.target;
    // Setting target to null first means any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceType = null;
  }
}
