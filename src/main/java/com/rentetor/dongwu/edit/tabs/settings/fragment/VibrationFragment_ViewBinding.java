/*
 * Looks up the four buttons of a VibrationFragment by id in its inflated view, throwing if one is
 * missing or not a Button. unbind sets all four fields back to null.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class VibrationFragment_ViewBinding implements Unbinder {
  private VibrationFragment target;

  public VibrationFragment_ViewBinding(VibrationFragment target, View source) {
    this.target = target;

    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_low = Utils.findRequiredViewAsType(source, R.id.btn_low, "field 'btn_low'", Button.class);
    target.btn_high = Utils.findRequiredViewAsType(source, R.id.btn_high, "field 'btn_high'", Button.class);
    target.btn_medium = Utils.findRequiredViewAsType(source, R.id.btn_medium, "field 'btn_medium'", Button.class);
  }

  @Override
  public void unbind() {
    VibrationFragment target = this.target;
    // Clearing target first makes any second unbind call throw rather than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_cancel = null;
    target.btn_low = null;
    target.btn_high = null;
    target.btn_medium = null;
  }
}
