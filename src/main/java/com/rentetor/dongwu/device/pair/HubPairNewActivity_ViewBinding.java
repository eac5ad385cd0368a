/*
 * Wires HubPairNewActivity's views and resources the way ButterKnife expects. The constructor
 * looks up each required view, casts it into the activity's fields, routes clicks on help, next
 * and image_select_wifi to onViewClicked, and loads the highlight colour and both prompt
 * templates. ButterKnife.bind in onCreate creates this object, and onDestroy calls unbind, which
 * reverses the view part.
 */
package com.rentetor.dongwu.device.pair;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class HubPairNewActivity_ViewBinding implements Unbinder {
  private HubPairNewActivity target;

  /**
   * Kept only so unbind can detach the click listeners installed here.
   */
  private View helpClickView;
  private View nextClickView;
  private View selectWifiClickView;

  @UiThread
  public HubPairNewActivity_ViewBinding(HubPairNewActivity target) {
    // Without an explicit source the activity's decor view is searched, which is why
    // setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HubPairNewActivity_ViewBinding(final HubPairNewActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers fail, quoting the description string, when an id is absent or of
    // the wrong type, so every one of these ids must be in the layout.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.help, "field 'mHelpView' and method 'onViewClicked'");
    target.mHelpView = Utils.castView(view, R.id.help, "field 'mHelpView'", TextView.class);
    helpClickView = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mWifiEditView = Utils.findRequiredViewAsType(source, R.id.home_wifi_select, "field 'mWifiEditView'", EditText.class);
    target.mWifiInputLayout = Utils.findRequiredViewAsType(source, R.id.wifi_input_layout, "field 'mWifiInputLayout'", TextInputLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.pwd_input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPromptSecond = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecond'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    // This id has no field. Only its listener is set, and the view is stored for unbind.
    view = Utils.findRequiredView(source, R.id.image_select_wifi, "method 'onViewClicked'");
    selectWifiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // Colour and strings come from the source view's context, so they follow its current
    // configuration and locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDoorNameColor = ContextCompat.getColor(context, R.color.color_ff770d);
    target.mStringSecondSafelert = res.getString(R.string.prompt_select_home_network_format_long_safelert);
    target.mStringSecondHUB = res.getString(R.string.prompt_select_home_network_format_long);
  }

  @Override
  public void unbind() {
    HubPairNewActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views are nulled. The colour and the string fields keep their values.
    target.mToolbar = null;
    target.mHelpView = null;
    target.mWifiEditView = null;
    target.mWifiInputLayout = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mPromptSecond = null;
    target.bottomLayout = null;

    helpClickView.setOnClickListener(null);
    helpClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    selectWifiClickView.setOnClickListener(null);
    selectWifiClickView = null;
  }
}
