/*
 * Connects a RegionViewBinder.ViewHolder to its row view by finding the name and code TextViews by
 * id. unbind nulls both fields and the target, so a second call throws IllegalStateException.
 */
package com.rentetor.dongwu.login.country.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class RegionViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private RegionViewBinder.ViewHolder target;

  public RegionViewBinder$ViewHolder_ViewBinding(RegionViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or names a view that is not a TextView.
    target.regionName = Utils.findRequiredViewAsType(source, R.id.region_name, "field 'regionName'", TextView.class);
    target.regionCode = Utils.findRequiredViewAsType(source, R.id.region_code, "field 'regionCode'", TextView.class);
  }

  @Override
  public void unbind() {
    RegionViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regionName = null;
    target.regionCode = null;
  }
}
