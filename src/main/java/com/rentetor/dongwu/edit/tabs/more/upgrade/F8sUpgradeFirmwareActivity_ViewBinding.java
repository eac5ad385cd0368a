/*
 * Connects the activity's toolbar and bottom layout fields to their views and clears them again.
 * The one-argument constructor looks the views up under the window's decor view.
 * findRequiredViewAsType throws if an id is missing or the view has another type. unbind nulls
 * both fields and the target, so a second unbind throws IllegalStateException.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class F8sUpgradeFirmwareActivity_ViewBinding implements Unbinder {
  private F8sUpgradeFirmwareActivity target;

  public F8sUpgradeFirmwareActivity_ViewBinding(F8sUpgradeFirmwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public F8sUpgradeFirmwareActivity_ViewBinding(F8sUpgradeFirmwareActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    F8sUpgradeFirmwareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.bottomLayout = null;
  }
}
