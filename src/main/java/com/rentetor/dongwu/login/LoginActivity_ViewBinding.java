/*
 * Binds the login activity's views and four resource strings to its fields. The constructor looks
 * up each view by id under a root view and casts it to the type the field expects. It gives the
 * forgot-password, login and switch-to-register views one shared listener path into onViewClicked.
 * unbind reverses this once: it clears the target, the twelve view fields and the three listeners.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View forgetPasswordView;

  private View loginView;

  private View switchRegisterView;

  /**
   * Searches from the window's decor view, so the activity must have its content set before this
   * runs, or required lookups throw with the quoted description.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id missing from source or bound to the wrong view class stops the whole binding with an
   * exception, so fields and layout must change together.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'mBackground'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mLoginLayout = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout'");
    target.mAccountLayout = Utils.findRequiredViewAsType(source, R.id.account_layout, "field 'mAccountLayout'", TextInputLayout.class);
    target.mAccountView = Utils.findRequiredViewAsType(source, R.id.account, "field 'mAccountView'", EditText.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'mPasswordLayout'", TextInputLayout.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    // The untyped view is kept in forgetPasswordView for later listener removal, while the cast
    // copy goes to the activity.
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'mForgetPasswordView' and method 'onViewClicked'");
    target.mForgetPasswordView = Utils.castView(view, R.id.forget_password, "field 'mForgetPasswordView'", TextView.class);
    forgetPasswordView = view;
    // Clicks on each of the three wired views end in onViewClicked, so the activity tells them
    // apart by the view it receives. Rapid repeat taps are dropped by the debouncing listener.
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

    // Besides the two region strings, this binding also loads the two resend labels. They are
    // plain strings read once and left untouched by unbind.
    Resources res = source.getContext().getResources();
    target.mRegionsInvalidText = res.getString(R.string.error_regions_invalid);
    target.mRegionsFormat = res.getString(R.string.regions_format);
    target.mResendWithSecondString = res.getString(R.string.action_resend_with_second);
    target.mResendString = res.getString(R.string.action_resend);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first means that calling unbind again throws IllegalStateException.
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

    // Because the anonymous listeners hold target, removing them keeps the activity from staying
    // reachable through its old views.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    switchRegisterView.setOnClickListener(null);
    switchRegisterView = null;
  }
}
