/*
 * Implements ButterKnife's Unbinder for HubPairActivity: it looks up the annotated views, assigns
 * them to the activity's fields, and injects the colour and two strings. Three views send clicks
 * to the activity's onViewClicked through debouncing listeners, and the binding keeps those views
 * so that unbind can detach their listeners. unbind nulls the fields and may run only once.
 */
package com.rentetor.dongwu.device.pair;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class HubPairActivity_ViewBinding implements Unbinder {
  private HubPairActivity target;

  private View helpView;
  private View nextView;
  private View imageSelectWifiView;

  @UiThread
  public HubPairActivity_ViewBinding(HubPairActivity target) {
    // Binding from the activity uses its window's decor view as the root, so setContentView must
    // already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HubPairActivity_ViewBinding(final HubPairActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description strings are used only in the exception thrown when a required view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.help, "field 'mHelpView' and method 'onViewClicked'");
    target.mHelpView = Utils.castView(view, R.id.help, "field 'mHelpView'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mWifiEditView = Utils.findRequiredViewAsType(source, R.id.home_wifi_select, "field 'mWifiEditView'", EditText.class);
    target.mWifiInputLayout = Utils.findRequiredViewAsType(source, R.id.wifi_input_layout, "field 'mWifiInputLayout'", TextInputLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.pwd_input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPromptSecond = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecond'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    // No field holds this view; it is stored only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.image_select_wifi, "method 'onViewClicked'");
    imageSelectWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    // Resources are resolved once here, so the activity's colour and string fields are fixed when
    // bind runs.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDoorNameColor = ContextCompat.getColor(context, R.color.color_ff770d);
    target.mStringSecondSafelert = res.getString(R.string.prompt_select_home_network_format_long_safelert);
    target.mStringSecondHUB = res.getString(R.string.prompt_select_home_network_format_long);
  }

  @Override
  @CallSuper
  public void unbind() {
    HubPairActivity target = this.target;
    // target is cleared on the first call, so a second unbind fails fast instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mHelpView = null;
    target.mWifiEditView = null;
    target.mWifiInputLayout = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mPromptSecond = null;
    target.bottomLayout = null;

    helpView.setOnClickListener(null);
    helpView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    imageSelectWifiView.setOnClickListener(null);
    imageSelectWifiView = null;
  }
}
