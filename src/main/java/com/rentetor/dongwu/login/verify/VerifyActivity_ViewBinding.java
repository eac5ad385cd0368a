/*
 * Wires VerifyActivity's annotated fields, strings and click handler to the inflated layout, and
 * undoes that on unbind. The constructor looks up each view by id under the source view, which is
 * the window's decor view by default. It fails if a required view is missing or has the wrong
 * type. It also attaches debouncing click listeners for resend and confirm, and both listeners
 * call onViewClicked. unbind nulls the view fields, detaches both listeners and may run only once.
 */
package com.rentetor.dongwu.login.verify;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class VerifyActivity_ViewBinding implements Unbinder {
  private VerifyActivity target;

  /**
   * Kept so unbind can detach the listeners; the view fields on the target are cleared separately.
   */
  private View resendClickView;

  private View confirmClickView;

  public VerifyActivity_ViewBinding(VerifyActivity target) {
    // Looks up views in the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVerificationView = Utils.findRequiredViewAsType(source, R.id.verification, "field 'mVerificationView'", TextView.class);
    target.mCodeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'mCodeLayout'", TextInputLayout.class);
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCodeView'", EditText.class);
    // The resend view is both a bound field and a click target, so it is found once and reused for
    // both.
    view = Utils.findRequiredView(source, R.id.resend, "field 'mResendView' and method 'onViewClicked'");
    target.mResendView = Utils.castView(view, R.id.resend, "field 'mResendView'", AppCompatButton.class);
    resendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVerifyTitleView = Utils.findRequiredViewAsType(source, R.id.tv_verify_title, "field 'mVerifyTitleView'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Strings are read once from the layout's resources and are not cleared by unbind.
    Resources res = source.getContext().getResources();
    target.mResendWithSecondString = res.getString(R.string.action_resend_with_second);
    target.mResendString = res.getString(R.string.action_resend);
  }

  @Override
  public void unbind() {
    VerifyActivity target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVerificationView = null;
    target.mCodeLayout = null;
    target.mCodeView = null;
    target.mResendView = null;
    target.mVerifyTitleView = null;
    target.bottomLayout = null;

    resendClickView.setOnClickListener(null);
    resendClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
