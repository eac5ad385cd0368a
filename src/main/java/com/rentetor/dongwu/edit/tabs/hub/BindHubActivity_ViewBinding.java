/*
 * ButterKnife binding for BindHubActivity. The constructor looks up each annotated view under the
 * source view, assigns it to the activity's fields and wires the Next button to onViewClicked;
 * unbind reverses both. ButterKnife.bind(this) in onCreate creates it with the window's decor
 * view, so it has to run after setContentView.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class BindHubActivity_ViewBinding implements Unbinder {
  private BindHubActivity target;

  /**
   * Kept so that unbind can still detach the click listener after the activity's own field has
   * been cleared.
   */
  private View nextView;

  @UiThread
  public BindHubActivity_ViewBinding(BindHubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindHubActivity_ViewBinding(final BindHubActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    // Each required lookup throws IllegalStateException, naming the quoted field, when the ID is
    // absent from the layout.
    View view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    nextView = view;
    // The debouncing listener ignores a click that arrives before its re-enable has run, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BindHubActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.mNextView = null;
    target.bottomLayout = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
