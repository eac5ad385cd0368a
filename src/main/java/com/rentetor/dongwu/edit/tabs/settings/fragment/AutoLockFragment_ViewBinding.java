/*
 * Fills the button fields of an AutoLockFragment from an inflated layout and clears them again on
 * unbind. The constructor looks up each field by view id, and unbind nulls them all and drops the
 * target. The pair may run only once per instance.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class AutoLockFragment_ViewBinding implements Unbinder {
  private AutoLockFragment target;

  public AutoLockFragment_ViewBinding(AutoLockFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or is not a Button, so a layout
    // missing any of these nine ids fails at bind time.
    target.btn_fif = Utils.findRequiredViewAsType(source, R.id.btn_fif, "field 'btn_fif'", Button.class);
    target.btn_tir = Utils.findRequiredViewAsType(source, R.id.btn_tir, "field 'btn_tir'", Button.class);
    target.btn_one_min = Utils.findRequiredViewAsType(source, R.id.btn_one_min, "field 'btn_one_min'", Button.class);
    target.btn_two_min = Utils.findRequiredViewAsType(source, R.id.btn_two_min, "field 'btn_two_min'", Button.class);
    target.btn_three_min = Utils.findRequiredViewAsType(source, R.id.btn_three_min, "field 'btn_three_min'", Button.class);
    target.btn_five_min = Utils.findRequiredViewAsType(source, R.id.btn_five_min, "field 'btn_five_min'", Button.class);
    target.btn_manual = Utils.findRequiredViewAsType(source, R.id.btn_manual, "field 'btn_manual'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_closed_door = Utils.findRequiredViewAsType(source, R.id.btn_closed_door, "field 'btn_closed_door'", Button.class);
  }

  /**
   * Subclasses that override this must call it, or the fields stay set.
   */
  @CallSuper
  @Override
  public void unbind() {
    AutoLockFragment target = this.target;
    // A second unbind throws here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_fif = null;
    target.btn_tir = null;
    target.btn_one_min = null;
    target.btn_two_min = null;
    target.btn_three_min = null;
    target.btn_five_min = null;
    target.btn_manual = null;
    target.btn_cancel = null;
    target.btn_closed_door = null;
  }
}
