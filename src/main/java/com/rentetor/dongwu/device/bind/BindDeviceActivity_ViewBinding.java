/*
 * Wires every view field of BindDeviceActivity to its view in a layout tree and later undoes that
 * wiring. The constructor looks up each required id, casts it to the field's type and assigns it
 * into the activity. Six of those views also get a debouncing click listener that forwards to the
 * activity's onViewClicked. unbind is the other half: it must run once, after binding, and clears
 * both the activity's fields and those listeners.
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

public class BindDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is held until unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private BindDeviceActivity target;

  /**
   * Each clickable view is kept here, separately from the activity's typed field, so that unbind
   * can remove its listener after the activity's fields have been nulled.
   */
  private View skipView;

  private View nextView;

  private View yesLayoutView;

  private View noLayoutView;

  private View yesImageView;

  private View noImageView;

  /**
   * Binds against the window's decor view, so every id is searched across the activity's whole
   * content hierarchy.
   */
  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing or the view has a different
    // type, so a layout change surfaces here at bind time. The quoted text is only used in that
    // error message.
    target.if_need_add_usr = Utils.findRequiredViewAsType(source, R.id.if_need_add_usr, "field 'if_need_add_usr'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mStepsLayout = Utils.findRequiredViewAsType(source, R.id.steps_layout, "field 'mStepsLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Clickable views are fetched untyped first and then cast, because the same view object is
    // needed both for the field and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipView' and method 'onViewClicked'");
    target.mSkipView = Utils.castView(view, R.id.skip, "field 'mSkipView'", TextView.class);
    skipView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled. It passes the clicked view along, so all six views share one handler.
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
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTimezoneLayout = Utils.findRequiredViewAsType(source, R.id.select_timezone_layout, "field 'mTimezoneLayout'", TextInputLayout.class);
    target.steps_full = Utils.findRequiredViewAsType(source, R.id.steps_full, "field 'steps_full'", RelativeLayout.class);
    target.mIfUserExistLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_if_user_exist, "field 'mIfUserExistLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linearlayout_yes, "field 'mYesLayout' and method 'onViewClicked'");
    target.mYesLayout = Utils.castView(view, R.id.linearlayout_yes, "field 'mYesLayout'", LinearLayout.class);
    yesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_no, "field 'mNoLayout' and method 'onViewClicked'");
    target.mNoLayout = Utils.castView(view, R.id.linearlayout_no, "field 'mNoLayout'", LinearLayout.class);
    noLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_yes, "field 'mYesImageView' and method 'onViewClicked'");
    target.mYesImageView = Utils.castView(view, R.id.imageview_yes, "field 'mYesImageView'", ImageView.class);
    yesImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_no, "field 'mNoImageView' and method 'onViewClicked'");
    target.mNoImageView = Utils.castView(view, R.id.imageview_no, "field 'mNoImageView'", ImageView.class);
    noImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mYesTV = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'mYesTV'", TextView.class);
    target.mNoTV = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'mNoTV'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  /**
   * Must follow a successful bind and may run only once; a second call throws instead of failing
   * silently.
   */
  @Override
  public void unbind() {
    BindDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so the guard above trips even if a later line throws.
    this.target = null;

    target.if_need_add_usr = null;
    target.mRootLayout = null;
    target.mStepsLayout = null;
    target.mToolbar = null;
    target.mSkipView = null;
    target.mPromptFirstView = null;
    target.mPromptSecondView = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mTimezoneLayout = null;
    target.steps_full = null;
    target.mIfUserExistLayout = null;
    target.mYesLayout = null;
    target.mNoLayout = null;
    target.mYesImageView = null;
    target.mNoImageView = null;
    target.mYesTV = null;
    target.mNoTV = null;
    target.bottomLayout = null;

    // The listeners are anonymous classes that capture the activity. Removing them stops the views
    // from keeping it reachable.
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    yesLayoutView.setOnClickListener(null);
    yesLayoutView = null;
    noLayoutView.setOnClickListener(null);
    noLayoutView = null;
    yesImageView.setOnClickListener(null);
    yesImageView = null;
    noImageView.setOnClickListener(null);
    noImageView = null;
  }
}
