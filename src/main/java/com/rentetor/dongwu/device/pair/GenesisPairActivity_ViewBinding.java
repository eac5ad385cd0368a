/*
 * Fills GenesisPairActivity's @BindView fields from its layout, wires its onViewClicked handler,
 * and clears both again in unbind. The one-argument constructor searches the window's decor view.
 * Every lookup is required, so a view that is missing or of another type makes binding fail right
 * in the constructor. The skip and next views both feed onViewClicked through debouncing
 * listeners.
 */
package com.rentetor.dongwu.device.pair;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class GenesisPairActivity_ViewBinding implements Unbinder {
  private GenesisPairActivity target;

  /**
   * These are kept only so that unbind can remove the click listeners set on them.
   */
  private View skipView;
  private View nextView;

  @UiThread
  public GenesisPairActivity_ViewBinding(GenesisPairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenesisPairActivity_ViewBinding(final GenesisPairActivity target, View source) {
    this.target = target;

    target.mNoImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no, "field 'mNoImageView'", ImageView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mStepsLayout = Utils.findRequiredViewAsType(source, R.id.steps_layout, "field 'mStepsLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipView' and method 'onViewClicked'");
    target.mSkipView = Utils.castView(view, R.id.skip, "field 'mSkipView'", TextView.class);
    skipView = view;
    // DebouncingOnClickListener filters out clicks that arrive in quick succession before handing
    // one on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPromptFirstView = Utils.findRequiredViewAsType(source, R.id.prompt_first, "field 'mPromptFirstView'", TextView.class);
    target.mPromptSecondView = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecondView'", TextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTimezoneLayout = Utils.findRequiredViewAsType(source, R.id.select_timezone_layout, "field 'mTimezoneLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenesisPairActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields gets null instead of a view.
    target.mNoImageView = null;
    target.mRootLayout = null;
    target.mStepsLayout = null;
    target.mToolbar = null;
    target.mSkipView = null;
    target.mPromptFirstView = null;
    target.mPromptSecondView = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.bottomLayout = null;
    target.mNextView = null;
    target.mTimezoneLayout = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which refer to
    // the activity.
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
