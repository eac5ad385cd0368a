/*
 * Resolves and clears the four buttons of a NormalFrequencyFragment. Binding runs once in the
 * constructor, and unbind undoes it once.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class NormalFrequencyFragment_ViewBinding implements Unbinder {
  private NormalFrequencyFragment target;

  public NormalFrequencyFragment_ViewBinding(NormalFrequencyFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or not a Button, so the layout must hold all four
    // ids.
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_6_hours = Utils.findRequiredViewAsType(source, R.id.btn_6_hours, "field 'btn_6_hours'", Button.class);
    target.btn_12_hours = Utils.findRequiredViewAsType(source, R.id.btn_12_hours, "field 'btn_12_hours'", Button.class);
    target.btn_24_hours = Utils.findRequiredViewAsType(source, R.id.btn_24_hours, "field 'btn_24_hours'", Button.class);
  }

  @Override public void unbind() {
    NormalFrequencyFragment target = this.target;
    // Guards against a double unbind: once target is null, another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_cancel = null;
    target.btn_6_hours = null;
    target.btn_12_hours = null;
    target.btn_24_hours = null;
  }
}
