/*
 * Looks up the twelve buttons of a Z8DelayCloseFragment by id in its inflated view and stores them
 * in the fragment's fields. unbind later sets the same twelve fields back to null and releases the
 * fragment reference.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class Z8DelayCloseFragment_ViewBinding implements Unbinder {
  private Z8DelayCloseFragment target;

  /**
   * Each findRequiredViewAsType call throws an exception naming the field if the id is absent from
   * source or the view is not a Button. A layout lacking any one of these ids therefore stops the
   * binding at that field.
   */
  public Z8DelayCloseFragment_ViewBinding(Z8DelayCloseFragment target, View source) {
    this.target = target;

    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
    target.btn_one_min = Utils.findRequiredViewAsType(source, R.id.btn_one_min, "field 'btn_one_min'", Button.class);
    target.btn_two_min = Utils.findRequiredViewAsType(source, R.id.btn_two_min, "field 'btn_two_min'", Button.class);
    target.btn_three_min = Utils.findRequiredViewAsType(source, R.id.btn_three_min, "field 'btn_three_min'", Button.class);
    target.btn_five_min = Utils.findRequiredViewAsType(source, R.id.btn_five_min, "field 'btn_five_min'", Button.class);
    target.btn_four_min = Utils.findRequiredViewAsType(source, R.id.btn_four_min, "field 'btn_four_min'", Button.class);
    target.btn_six_min = Utils.findRequiredViewAsType(source, R.id.btn_six_min, "field 'btn_six_min'", Button.class);
    target.btn_seven_min = Utils.findRequiredViewAsType(source, R.id.btn_seven_min, "field 'btn_seven_min'", Button.class);
    target.btn_eight_min = Utils.findRequiredViewAsType(source, R.id.btn_eight_min, "field 'btn_eight_min'", Button.class);
    target.btn_nine_min = Utils.findRequiredViewAsType(source, R.id.btn_nine_min, "field 'btn_nine_min'", Button.class);
    target.btn_ten_min = Utils.findRequiredViewAsType(source, R.id.btn_ten_min, "field 'btn_ten_min'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    Z8DelayCloseFragment target = this.target;
    // Because target is nulled before the fields are cleared, any second unbind call reaches this
    // check and throws, so a binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound. After unbind all twelve buttons are
    // null, so the fragment must not touch them.
    target.btn_close = null;
    target.btn_one_min = null;
    target.btn_two_min = null;
    target.btn_three_min = null;
    target.btn_five_min = null;
    target.btn_four_min = null;
    target.btn_six_min = null;
    target.btn_seven_min = null;
    target.btn_eight_min = null;
    target.btn_nine_min = null;
    target.btn_ten_min = null;
    target.btn_cancel = null;
  }
}
