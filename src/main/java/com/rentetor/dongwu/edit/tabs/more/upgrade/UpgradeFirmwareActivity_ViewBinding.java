/*
 * Connects the activity's annotated fields and retry handler to views. The one-argument
 * constructor searches the window's decor view. The two-argument one looks up each id in source,
 * casts the view to the field's type and assigns it, then wires the retry view to onViewClicked.
 * unbind reverses this by nulling every bound field and detaching the listener; because target is
 * cleared on the first call, a second call throws.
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

public class UpgradeFirmwareActivity_ViewBinding implements Unbinder {
  private UpgradeFirmwareActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view7f090240;

  public UpgradeFirmwareActivity_ViewBinding(UpgradeFirmwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpgradeFirmwareActivity_ViewBinding(final UpgradeFirmwareActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUpgradeLayout = Utils.findRequiredViewAsType(source, R.id.upgrade_layout, "field 'mUpgradeLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressTextView'", TextView.class);
    target.mProcessMsg = Utils.findRequiredViewAsType(source, R.id.process_msg, "field 'mProcessMsg'", TextView.class);
    target.mProcessLeftTime = Utils.findRequiredViewAsType(source, R.id.process_lefttime, "field 'mProcessLeftTime'", TextView.class);
    target.igv = Utils.findRequiredViewAsType(source, R.id.igv, "field 'igv'", ImageView.class);
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'mRetryLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mRetryErrorMsg = Utils.findRequiredViewAsType(source, R.id.retry_error_msg, "field 'mRetryErrorMsg'", TextView.class);
    // findRequiredView throws if the layout has no retry view; the description string names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.retry, "method 'onViewClicked'");
    view7f090240 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so rapid taps do not call attemptConnect twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradeFirmwareActivity target = this.target;
    // Guards against a second unbind, since the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mUpgradeLayout = null;
    target.mProgressBar = null;
    target.mProgressTextView = null;
    target.mProcessMsg = null;
    target.mProcessLeftTime = null;
    target.igv = null;
    target.mRetryLayout = null;
    target.bottomLayout = null;
    target.mRetryErrorMsg = null;

    view7f090240.setOnClickListener(null);
    view7f090240 = null;
  }
}
