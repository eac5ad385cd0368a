/*
 * Binds CheckValidityActivity's four view fields by resource ID and clears them in unbind, so it
 * must run after the activity's layout is set.
 */
package com.rentetor.dongwu.edit.tabs.more.validity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class CheckValidityActivity_ViewBinding implements Unbinder {
  private CheckValidityActivity target;

  public CheckValidityActivity_ViewBinding(CheckValidityActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public CheckValidityActivity_ViewBinding(CheckValidityActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type; the quoted text names
    // the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.deviceID_tv = Utils.findRequiredViewAsType(source, R.id.device_id, "field 'deviceID_tv'", TextView.class);
    target.validity_tv = Utils.findRequiredViewAsType(source, R.id.check_validity, "field 'validity_tv'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CheckValidityActivity target = this.target;
    // A second unbind throws, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.deviceID_tv = null;
    target.validity_tv = null;
    target.bottomLayout = null;
  }
}
