/*
 * Binds and later clears the three buttons of a LanuageFragment. The constructor resolves each by
 * id, and unbind releases them once.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class LanuageFragment_ViewBinding implements Unbinder {
  private LanuageFragment target;

  public LanuageFragment_ViewBinding(LanuageFragment target, View source) {
    this.target = target;

    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_chinese = Utils.findRequiredViewAsType(source, R.id.btn_chinese, "field 'btn_chinese'", Button.class);
    target.btn_english = Utils.findRequiredViewAsType(source, R.id.btn_english, "field 'btn_english'", Button.class);
  }

  @Override public void unbind() {
    LanuageFragment target = this.target;
    // Repeating unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_cancel = null;
    target.btn_chinese = null;
    target.btn_english = null;
  }
}
