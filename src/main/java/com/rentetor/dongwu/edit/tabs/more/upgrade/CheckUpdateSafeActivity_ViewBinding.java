/*
 * Wires CheckUpdateSafeActivity's annotated view fields and its click handler to the views of its
 * content layout, in the form used by the ButterKnife library. The one-argument constructor uses
 * the window's decor view as the lookup root, so it must run after setContentView. The
 * two-argument constructor looks up every field view and fails at once if a required id is absent
 * or has the wrong type. Four clickable views get debounced listeners that forward to
 * onViewClicked. Those views are kept in fields so that unbind can detach them after clearing
 * every bound field.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.view.View;
import android.widget.Button;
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

public class CheckUpdateSafeActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null value marks the bindings as cleared.
   */
  private CheckUpdateSafeActivity target;

  private View view7f090359;

  private View view7f090350;

  private View view7f090090;

  private View view7f090085;

  /**
   * Every id must be inside the activity's window content; calling this before setContentView
   * fails on the first required lookup.
   */
  public CheckUpdateSafeActivity_ViewBinding(CheckUpdateSafeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup writes straight into the target's package-visible fields, which is why they are
   * not private in the activity.
   */
  public CheckUpdateSafeActivity_ViewBinding(final CheckUpdateSafeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCheckUpdateLinearlayout = Utils.findRequiredViewAsType(source, R.id.check_update_linearlayout, "field 'mCheckUpdateLinearlayout'", LinearLayout.class);
    target.mInfoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoView'", TextView.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
    // Views that are both a field and a click target are found untyped, cast separately and then
    // given a listener, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.version_detail, "field 'mVersionDetailView' and method 'onViewClicked'");
    target.mVersionDetailView = Utils.castView(view, R.id.version_detail, "field 'mVersionDetailView'", TextView.class);
    view7f090359 = view;
    // The debouncing listener drops clicks on any debounced view until its re-enable step has run
    // on the main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "field 'mUpdateView' and method 'onViewClicked'");
    target.mUpdateView = Utils.castView(view, R.id.update, "field 'mUpdateView'", Button.class);
    view7f090350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // bottomLayout is required here, so it is set whenever binding succeeds, even though onCreate
    // also checks it for null.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.igv = Utils.findRequiredViewAsType(source, R.id.igv, "field 'igv'", ImageView.class);
    target.iv_updating = Utils.findRequiredViewAsType(source, R.id.iv_updating, "field 'iv_updating'", ImageView.class);
    target.rel_check = Utils.findRequiredViewAsType(source, R.id.rel_check, "field 'rel_check'", LinearLayout.class);
    target.rel_reset = Utils.findRequiredViewAsType(source, R.id.rel_reset, "field 'rel_reset'", LinearLayout.class);
    target.rel_updating = Utils.findRequiredViewAsType(source, R.id.rel_updating, "field 'rel_updating'", LinearLayout.class);
    target.tv_failed_text = Utils.findRequiredViewAsType(source, R.id.tv_failed_text, "field 'tv_failed_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_text, "field 'btn_reset_text' and method 'onViewClicked'");
    target.btn_reset_text = Utils.castView(view, R.id.btn_reset_text, "field 'btn_reset_text'", Button.class);
    view7f090090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_updating_result = Utils.findRequiredViewAsType(source, R.id.tv_updating_result, "field 'tv_updating_result'", TextView.class);
    target.tv_explain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tv_explain'", TextView.class);
    target.tv_explain_failed = Utils.findRequiredViewAsType(source, R.id.tv_explain_failed, "field 'tv_explain_failed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_failed, "field 'btn_failed' and method 'onViewClicked'");
    target.btn_failed = Utils.castView(view, R.id.btn_failed, "field 'btn_failed'", Button.class);
    view7f090085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bar_updating = Utils.findRequiredViewAsType(source, R.id.bar_updating, "field 'bar_updating'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CheckUpdateSafeActivity target = this.target;
    // A second unbind throws instead of doing nothing; the activity calls it once, from onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets checks such as the one at the start of showNewVersion see that the
    // views are gone.
    target.mToolbar = null;
    target.mCheckUpdateLinearlayout = null;
    target.mInfoView = null;
    target.mVersionView = null;
    target.mVersionDetailView = null;
    target.mUpdateView = null;
    target.bottomLayout = null;
    target.igv = null;
    target.iv_updating = null;
    target.rel_check = null;
    target.rel_reset = null;
    target.rel_updating = null;
    target.tv_failed_text = null;
    target.btn_reset_text = null;
    target.tv_updating_result = null;
    target.tv_explain = null;
    target.tv_explain_failed = null;
    target.btn_failed = null;
    target.bar_updating = null;

    // Detaching each listener drops its reference to the target, so a view held elsewhere cannot
    // call back into the finished activity.
    view7f090359.setOnClickListener(null);
    view7f090359 = null;
    view7f090350.setOnClickListener(null);
    view7f090350 = null;
    view7f090090.setOnClickListener(null);
    view7f090090 = null;
    view7f090085.setOnClickListener(null);
    view7f090085 = null;
  }
}
