/*
 * Binds the confirmation screen's views to its fields and routes remove-button clicks to
 * onViewClicked; unbind undoes all of it. Every lookup is required, so a missing view id throws
 * during binding.
 */
package com.rentetor.dongwu.edit.tabs.more.remove;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class RemoveConfirmActivity_ViewBinding implements Unbinder {
  private RemoveConfirmActivity target;

  private View removeButtonView;

  public RemoveConfirmActivity_ViewBinding(RemoveConfirmActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public RemoveConfirmActivity_ViewBinding(final RemoveConfirmActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDeviceNameView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.remove, "field 'mRemoveView' and method 'onViewClicked'");
    target.mRemoveView = Utils.castView(view, R.id.remove, "field 'mRemoveView'", AppCompatButton.class);
    removeButtonView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap does not start two removals.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.tv =Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind() {
    RemoveConfirmActivity target = this.target;
    // A second unbind throws because target is cleared on the first. The click listener is removed
    // so the button no longer calls into the closed screen.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDeviceNameView = null;
    target.mRemoveView = null;
    target.bottomLayout = null;
    target.tv = null;

    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
  }
}
