/*
 * Connects ModifyActivity's root layout, toolbar and highlight colour to its fields. The
 * one-argument constructor searches the window's decor view, and unbind clears the view fields for
 * the single bound activity.
 */
package com.rentetor.dongwu.mine.modify;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class ModifyActivity_ViewBinding implements Unbinder {
  private ModifyActivity target;

  public ModifyActivity_ViewBinding(ModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyActivity_ViewBinding(ModifyActivity target, View source) {
    this.target = target;

    // Both views are required; the lookup fails if either id is missing or has the wrong type.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    Context context = source.getContext();
    target.mColor = ContextCompat.getColor(context, R.color.color_ff770d);
  }

  @Override
  public void unbind() {
    ModifyActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mToolbar = null;
  }
}
