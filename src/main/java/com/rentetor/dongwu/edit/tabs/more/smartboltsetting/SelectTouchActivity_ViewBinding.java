/*
 * Looks up the four views of SelectTouchActivity's layout by ID and stores them in its bound
 * fields, and unbind later sets those fields back to null.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

import pl.droidsonroids.gif.GifImageView;

public class SelectTouchActivity_ViewBinding implements Unbinder {
  private SelectTouchActivity target;

  public SelectTouchActivity_ViewBinding(SelectTouchActivity target) {
    // When no root view is given, the window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectTouchActivity_ViewBinding(SelectTouchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is not found or the view is of another type.
    target.btn_1st = Utils.findRequiredViewAsType(source, R.id.btn_1st, "field 'btn_1st'", TextView.class);
    target.btn_2nd = Utils.findRequiredViewAsType(source, R.id.btn_2nd, "field 'btn_2nd'", TextView.class);
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);
    target.gif = Utils.findRequiredViewAsType(source, R.id.gif, "field 'gif'", GifImageView.class);
  }

  @Override
  public void unbind() {
    SelectTouchActivity target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_1st = null;
    target.btn_2nd = null;
    target.back_layout = null;
    target.gif = null;
  }
}
