/*
 * Attaches and detaches the four buttons of a SoundFragment by view id. Unbind may run only once.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SoundFragment_ViewBinding implements Unbinder {
  private SoundFragment target;

  public SoundFragment_ViewBinding(SoundFragment target, View source) {
    this.target = target;

    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    // The field btn_high is filled from btn_one_time, matching its @BindView id; the other two
    // follow the same id order.
    target.btn_high = Utils.findRequiredViewAsType(source, R.id.btn_one_time, "field 'btn_high'", Button.class);
    target.btn_low = Utils.findRequiredViewAsType(source, R.id.btn_two_time, "field 'btn_low'", Button.class);
    target.btn_off = Utils.findRequiredViewAsType(source, R.id.btn_three_time, "field 'btn_off'", Button.class);
  }

  @Override public void unbind() {
    SoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, since target is cleared here.
    this.target = null;

    target.btn_cancel = null;
    target.btn_high = null;
    target.btn_low = null;
    target.btn_off = null;
  }
}
