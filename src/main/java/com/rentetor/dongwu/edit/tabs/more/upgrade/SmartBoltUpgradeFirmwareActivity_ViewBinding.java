/*
 * Binds the firmware upgrade activity's views with ButterKnife by looking up each required view
 * under a root view and storing it in a field of the activity. The same constructor wires the
 * retry button to the activity's onViewClicked through a debounced listener. unbind reverses this
 * by nulling each bound field and detaching the retry listener, and it may run only once per
 * binding.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SmartBoltUpgradeFirmwareActivity_ViewBinding implements Unbinder {
  private SmartBoltUpgradeFirmwareActivity target;

  /**
   * Kept so unbind can detach the click listener; the other views are held only through the
   * activity's fields.
   */
  private View retryView;

  public SmartBoltUpgradeFirmwareActivity_ViewBinding(SmartBoltUpgradeFirmwareActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public SmartBoltUpgradeFirmwareActivity_ViewBinding(final SmartBoltUpgradeFirmwareActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUpgradeLayout = Utils.findRequiredViewAsType(source, R.id.upgrade_layout, "field 'mUpgradeLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressTextView'", TextView.class);
    target.mProcessMsg = Utils.findRequiredViewAsType(source, R.id.process_msg, "field 'mProcessMsg'", TextView.class);
    target.mProcessLeftTime = Utils.findRequiredViewAsType(source, R.id.process_lefttime, "field 'mProcessLeftTime'", TextView.class);
    target.update_tips = Utils.findRequiredViewAsType(source, R.id.update_tips, "field 'update_tips'", TextView.class);
    target.igv = Utils.findRequiredViewAsType(source, R.id.igv, "field 'igv'", ImageView.class);
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'mRetryLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mRetryErrorMsg = Utils.findRequiredViewAsType(source, R.id.retry_error_msg, "field 'mRetryErrorMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.retry, "method 'onViewClicked'");
    retryView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap on retry triggers one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SmartBoltUpgradeFirmwareActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mUpgradeLayout = null;
    target.mProgressBar = null;
    target.mProgressTextView = null;
    target.mProcessMsg = null;
    target.mProcessLeftTime = null;
    target.update_tips = null;
    target.igv = null;
    target.mRetryLayout = null;
    target.bottomLayout = null;
    target.mRetryErrorMsg = null;

    // Clearing the listener drops the anonymous class's hold on the activity.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
