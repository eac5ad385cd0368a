/*
 * Looks up the region_name TextView in a row view and assigns it to the holder's regionName, then
 * clears it on unbind. A missing or mistyped view fails the lookup, and a second unbind throws
 * IllegalStateException.
 */
package com.rentetor.dongwu.device.timezone;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class TimeZoneViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private TimeZoneViewBinder.ViewHolder target;

  public TimeZoneViewBinder$ViewHolder_ViewBinding(TimeZoneViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.regionName = Utils.findRequiredViewAsType(source, R.id.region_name, "field 'regionName'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeZoneViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regionName = null;
  }
}
