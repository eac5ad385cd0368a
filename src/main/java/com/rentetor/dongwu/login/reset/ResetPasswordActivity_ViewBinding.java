/*
 * Connects ResetPasswordActivity to the views of its email step. It finds the email layout, email
 * field, commit button and bottom bar by id, and routes commit clicks to onViewClicked. unbind
 * nulls those fields, removes the click handler and works only once.
 */
package com.rentetor.dongwu.login.reset;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View mCommitView;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Searches the window's whole view tree, so the ids must be in the current content view when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'mEmailLayout'", TextInputLayout.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    View view;
    // The view is kept both as the typed field and in mCommitView, so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onViewClicked'");
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", AppCompatButton.class);
    mCommitView = view;
    // DebouncingOnClickListener drops extra clicks that come in quick succession, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailLayout = null;
    target.mEmailView = null;
    target.mCommit = null;
    target.bottomLayout = null;

    mCommitView.setOnClickListener(null);
    mCommitView = null;
  }
}
