/*
 * Binds B22DefaultCodeGuide1Activity's toolbar and routes taps on its yes and no buttons to the
 * same onViewClicked, which picks the action by view id. Taps pass through
 * DebouncingOnClickListener, so a repeat tap that arrives before the debounce resets is dropped.
 * unbind clears the toolbar field and both listeners, and it throws if it is called again.
 */
package com.rentetor.dongwu.help;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class B22DefaultCodeGuide1Activity_ViewBinding implements Unbinder {
  private B22DefaultCodeGuide1Activity target;

  private View viewNoBtn;

  private View viewYesBtn;

  /**
   * The decor view is the search root, so this must run after setContentView has filled the
   * window.
   */
  public B22DefaultCodeGuide1Activity_ViewBinding(B22DefaultCodeGuide1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public B22DefaultCodeGuide1Activity_ViewBinding(final B22DefaultCodeGuide1Activity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.no_btn, "method 'onViewClicked'");
    viewNoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yes_btn, "method 'onViewClicked'");
    viewYesBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    B22DefaultCodeGuide1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    // Detaching the listeners stops the buttons from holding the activity.
    viewNoBtn.setOnClickListener(null);
    viewNoBtn = null;
    viewYesBtn.setOnClickListener(null);
    viewYesBtn = null;
  }
}
