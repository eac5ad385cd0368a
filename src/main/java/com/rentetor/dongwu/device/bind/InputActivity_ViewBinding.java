/*
 * Binds InputActivity's fields to views found by id under a source view. Clicks on the skip and
 * next views are forwarded to its onViewClicked through debouncing listeners. Each lookup is
 * required, so a missing or wrongly typed view makes construction throw. The clicked views are
 * held here so unbind can detach their listeners after nulling the activity's fields, and unbind
 * may run only once.
 */
package com.rentetor.dongwu.device.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class InputActivity_ViewBinding implements Unbinder {
  private InputActivity target;

  /**
   * Kept so unbind can clear the skip view's listener.
   */
  private View view7f09016a;

  /**
   * Kept so unbind can clear the next button's listener.
   */
  private View view7f0900dd;

  public InputActivity_ViewBinding(InputActivity target) {
    // The search root is the window's decor view, which covers the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public InputActivity_ViewBinding(final InputActivity target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mStepsLayout = Utils.findRequiredViewAsType(source, R.id.steps_layout, "field 'mStepsLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // InputActivity's onViewClicked ignores skip clicks, but a listener is still attached because
    // its @OnClick names this id.
    View view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipView' and method 'onViewClicked'");
    target.mSkipView = Utils.castView(view, R.id.skip, "field 'mSkipView'", TextView.class);
    view7f09016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPromptFirstView = Utils.findRequiredViewAsType(source, R.id.prompt_first, "field 'mPromptFirstView'", TextView.class);
    target.mPromptSecondView = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecondView'", TextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    // The local view is reused for the next button, which is cast into its field and given its own
    // listener.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    view7f0900dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTimezonLayout = Utils.findRequiredViewAsType(source, R.id.select_timezone_layout, "field 'mTimezonLayout'", TextInputLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.imageview_no = Utils.findRequiredViewAsType(source, R.id.imageview_no, "field 'imageview_no'", ImageView.class);
  }

  @Override
  public void unbind() {
    InputActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mStepsLayout = null;
    target.mToolbar = null;
    target.mSkipView = null;
    target.mPromptFirstView = null;
    target.mPromptSecondView = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mTimezonLayout = null;
    target.bottomLayout = null;
    target.imageview_no = null;

    // The listeners are removed through these references, because the activity's fields no longer
    // hold the views.
    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
    view7f0900dd.setOnClickListener(null);
    view7f0900dd = null;
  }
}
