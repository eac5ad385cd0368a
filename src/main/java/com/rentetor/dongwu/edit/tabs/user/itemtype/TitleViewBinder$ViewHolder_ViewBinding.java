/*
 * ButterKnife binding for TitleViewBinder.ViewHolder: the constructor finds the title TextView and
 * throws if it is missing or not a TextView. unbind clears it and fails on a second call.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class TitleViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private TitleViewBinder.ViewHolder target;

  public TitleViewBinder$ViewHolder_ViewBinding(TitleViewBinder.ViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
