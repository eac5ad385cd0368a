/*
 * Binds the views, color and string declared on HubSetActivity by looking each one up in the
 * activity's window and storing it in the matching field. The next button and the time zone field
 * each get a debouncing click listener that forwards to onViewClicked. Every lookup is required,
 * so a layout missing an id fails at bind time with a message naming the field. unbind reverses
 * this by nulling the view fields and removing both listeners, and a second call throws.
 */
package com.rentetor.dongwu.device.pair;

import android.content.Context;
import android.content.res.Resources;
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
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class HubSetActivity_ViewBinding implements Unbinder {
  private HubSetActivity target;

  private View nextClickedView;

  private View timezoneClickedView;

  @UiThread
  public HubSetActivity_ViewBinding(HubSetActivity target) {
    // Uses the decor view so the lookups cover the whole content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HubSetActivity_ViewBinding(final HubSetActivity target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mStepsLayout = Utils.findRequiredViewAsType(source, R.id.steps_layout, "field 'mStepsLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSkipView = Utils.findRequiredViewAsType(source, R.id.skip, "field 'mSkipView'", TextView.class);
    target.mPromptFirstView = Utils.findRequiredViewAsType(source, R.id.prompt_first, "field 'mPromptFirstView'", TextView.class);
    target.mPromptSecondView = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecondView'", TextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    View view;
    // A view that has both a field and a click handler is found once, cast separately and kept, so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    nextClickedView = view;
    // The debouncing listener ignores further clicks for a moment after one is handled, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.timezone_select, "field 'mTimezoneView' and method 'onViewClicked'");
    target.mTimezoneView = Utils.castView(view, R.id.timezone_select, "field 'mTimezoneView'", TextView.class);
    timezoneClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTimezoneLayout = Utils.findRequiredViewAsType(source, R.id.select_timezone_layout, "field 'mTimezoneLayout'", TextInputLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mNoImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no, "field 'mNoImageView'", ImageView.class);

    // The color and string are resolved once from the view's context. They are plain values, so
    // unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDoorNameColor = ContextCompat.getColor(context, R.color.color_ff770d);
    target.homeNetworkPwd = res.getString(R.string.prompt_set_password_of_home_network);
  }

  @Override
  @CallSuper
  public void unbind() {
    HubSetActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching a released
    // activity.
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
    target.mTimezoneView = null;
    target.mTimezoneLayout = null;
    target.bottomLayout = null;
    target.mNoImageView = null;

    nextClickedView.setOnClickListener(null);
    nextClickedView = null;
    timezoneClickedView.setOnClickListener(null);
    timezoneClickedView = null;
  }
}
