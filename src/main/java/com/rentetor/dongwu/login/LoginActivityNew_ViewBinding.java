/*
 * Binds the new login activity's views and strings to its fields in one constructor pass. Views
 * are found by id under a root view, and three of them (forgot password, login and switch to
 * register) send clicks to the activity's onViewClicked. Two region strings are read from
 * resources in the same pass. unbind clears every bound view, removes the three listeners and can
 * be called only once.
 */
package com.rentetor.dongwu.login;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivityNew_ViewBinding implements Unbinder {
  private LoginActivityNew target;

  private View forgetPasswordView;

  private View loginView;

  private View switchRegisterView;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set, or
   * each required lookup throws.
   */
  public LoginActivityNew_ViewBinding(LoginActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivityNew_ViewBinding(final LoginActivityNew target, View source) {
    this.target = target;

    View view;
    // The root and login layouts are bound as plain View, so no cast is done and any view type
    // with that id is accepted.
    target.mRootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'mBackground'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mLoginLayout = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout'");
    target.mAccountLayout = Utils.findRequiredViewAsType(source, R.id.account_layout, "field 'mAccountLayout'", TextInputLayout.class);
    target.mAccountView = Utils.findRequiredViewAsType(source, R.id.account, "field 'mAccountView'", EditText.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'mPasswordLayout'", TextInputLayout.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'mForgetPasswordView' and method 'onViewClicked'");
    target.mForgetPasswordView = Utils.castView(view, R.id.forget_password, "field 'mForgetPasswordView'", TextView.class);
    forgetPasswordView = view;
    // All three click targets forward to onViewClicked, which must branch on the view passed in.
    // The debouncing listener drops repeat taps that arrive before the earlier one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRememberMeView = Utils.findRequiredViewAsType(source, R.id.remember_me, "field 'mRememberMeView'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'mLoginView' and method 'onViewClicked'");
    target.mLoginView = Utils.castView(view, R.id.login, "field 'mLoginView'", AppCompatButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_register, "field 'mSwitchRegisterView' and method 'onViewClicked'");
    target.mSwitchRegisterView = Utils.castView(view, R.id.switch_register, "field 'mSwitchRegisterView'", AppCompatButton.class);
    switchRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // The strings are resolved once at bind time from the root's context. unbind does not clear
    // them.
    Resources res = source.getContext().getResources();
    target.mRegionsInvalidText = res.getString(R.string.error_regions_invalid);
    target.mRegionsFormat = res.getString(R.string.regions_format);
  }

  @Override
  public void unbind() {
    LoginActivityNew target = this.target;
    // Nulling target before any other work makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mBackground = null;
    target.mScrollView = null;
    target.mLoginLayout = null;
    target.mAccountLayout = null;
    target.mAccountView = null;
    target.mPasswordLayout = null;
    target.mPasswordView = null;
    target.mForgetPasswordView = null;
    target.mRememberMeView = null;
    target.mLoginView = null;
    target.mSwitchRegisterView = null;

    // The listeners capture target, so they are removed to stop the views from holding the
    // activity after unbind.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    switchRegisterView.setOnClickListener(null);
    switchRegisterView = null;
  }
}
