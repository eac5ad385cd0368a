/*
 * Looks up four buttons of a TimesFragment by id in its inflated view, stores them in the
 * fragment's fields, and on unbind sets those fields back to null and drops the fragment
 * reference.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class TimesFragment_ViewBinding implements Unbinder {
  private TimesFragment target;

  /**
   * Each lookup throws an exception naming the field if the id is missing from source or the view
   * is not a Button.
   */
  public TimesFragment_ViewBinding(TimesFragment target, View source) {
    this.target = target;

    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_one_time = Utils.findRequiredViewAsType(source, R.id.btn_one_time, "field 'btn_one_time'", Button.class);
    target.btn_two_time = Utils.findRequiredViewAsType(source, R.id.btn_two_time, "field 'btn_two_time'", Button.class);
    target.btn_three_time = Utils.findRequiredViewAsType(source, R.id.btn_three_time, "field 'btn_three_time'", Button.class);
  }

  @Override
  public void unbind() {
    TimesFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_cancel = null;
    target.btn_one_time = null;
    target.btn_two_time = null;
    target.btn_three_time = null;
  }
}
