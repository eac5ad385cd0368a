/*
 * Connects RegisterActivity's bound fields and its register click handler to views found under a
 * root view, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. The register button view is kept in view7f090232 so that
 * unbind can remove its listener.
 */
package com.rentetor.dongwu.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f090232;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // setContentView must already have run, so that the views exist under the decor view.
    // RegisterActivity.onCreate binds right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the expected type; the quoted text is used in
    // the error when it does not.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", EditText.class);
    target.mUsernameLayout = Utils.findRequiredViewAsType(source, R.id.username_layout, "field 'mUsernameLayout'", TextInputLayout.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'mPasswordLayout'", TextInputLayout.class);
    // The register button is found once without a type and then cast, so the same view serves both
    // the field and the click handler.
    view = Utils.findRequiredView(source, R.id.register, "field 'mRegisterView' and method 'onViewClicked'");
    target.mRegisterView = Utils.castView(view, R.id.register, "field 'mRegisterView'", AppCompatButton.class);
    view7f090232 = view;
    // DebouncingOnClickListener ignores clicks that come too close together, so a quick double tap
    // runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRootLayout = null;
    target.mUsernameView = null;
    target.mUsernameLayout = null;
    target.mPasswordView = null;
    target.mPasswordLayout = null;
    target.mRegisterView = null;
    target.bottomLayout = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // activity.
    view7f090232.setOnClickListener(null);
    view7f090232 = null;
  }
}
