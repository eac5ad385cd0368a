/*
 * Assigns SuperCodeNoticeActivity's four view fields from the layout and clears them in unbind.
 * Each lookup throws if its id is missing or the view has another type, so the layout must provide
 * all four. No click listeners are attached here; the activity sets its own. A second unbind
 * throws IllegalStateException because target is nulled by the first.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SuperCodeNoticeActivity_ViewBinding implements Unbinder {
  private SuperCodeNoticeActivity target;

  public SuperCodeNoticeActivity_ViewBinding(SuperCodeNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SuperCodeNoticeActivity_ViewBinding(SuperCodeNoticeActivity target, View source) {
    this.target = target;

    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", AppCompatButton.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SuperCodeNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;
    target.text = null;
    target.mToolbar = null;
    target.bottomLayout = null;
  }
}
