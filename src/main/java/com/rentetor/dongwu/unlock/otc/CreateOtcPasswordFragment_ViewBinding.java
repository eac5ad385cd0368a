/*
 * Connects the fragment's layout to its fields and click handler. The constructor looks up each
 * view by id, fails if a view is missing or of the wrong type, and stores it in the matching
 * fragment field. It routes the help and create views to `target.onClick` through debouncing
 * listeners, and keeps those two views so that `unbind` can remove their listeners. `unbind`
 * clears the fields and listeners, and it may be called only once.
 */
package com.rentetor.dongwu.unlock.otc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class CreateOtcPasswordFragment_ViewBinding implements Unbinder {
  private CreateOtcPasswordFragment target;

  /**
   * Kept only so that `unbind` can clear this view's click listener.
   */
  private View view7f090164;

  private View view7f09007f;

  public CreateOtcPasswordFragment_ViewBinding(final CreateOtcPasswordFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup names the field in its failure message, which makes a layout/id mismatch easy to
    // trace.
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mOTCSeekbar = Utils.findRequiredViewAsType(source, R.id.set_otc_time_seekbar, "field 'mOTCSeekbar'", SeekBar.class);
    target.mTvOneHour = Utils.findRequiredViewAsType(source, R.id.tv_one_hour, "field 'mTvOneHour'", TextView.class);
    target.mTvTwoHour = Utils.findRequiredViewAsType(source, R.id.tv_two_hour, "field 'mTvTwoHour'", TextView.class);
    target.mTvThreeHour = Utils.findRequiredViewAsType(source, R.id.tv_three_hour, "field 'mTvThreeHour'", TextView.class);
    target.mTvFourHour = Utils.findRequiredViewAsType(source, R.id.tv_four_hour, "field 'mTvFourHour'", TextView.class);
    target.mTvFiveHour = Utils.findRequiredViewAsType(source, R.id.tv_five_hour, "field 'mTvFiveHour'", TextView.class);
    target.mTvSetTime = Utils.findRequiredViewAsType(source, R.id.tv_set_time, "field 'mTvSetTime'", TextView.class);
    target.mTvSetTimeResult = Utils.findRequiredViewAsType(source, R.id.tvSetTimeResult, "field 'mTvSetTimeResult'", TextView.class);
    target.mTvSetTimeBtn = Utils.findRequiredViewAsType(source, R.id.tv_set_time_btn, "field 'mTvSetTimeBtn'", TextView.class);
    target.mlinearlayoutTime = Utils.findRequiredViewAsType(source, R.id.linearlayout_time, "field 'mlinearlayoutTime'", LinearLayout.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_owner, "field 'mRelativeLayout'", RelativeLayout.class);
    // Both click views call the same `onClick`, which uses the view id to tell them apart.
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    view7f090164 = view;
    // The debouncing listener passes a click to `onClick` only if it is not a rapid repeat.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_password, "method 'onClick'");
    view7f09007f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CreateOtcPasswordFragment target = this.target;
    // A second `unbind` throws, because `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckbox = null;
    target.mOTCSeekbar = null;
    target.mTvOneHour = null;
    target.mTvTwoHour = null;
    target.mTvThreeHour = null;
    target.mTvFourHour = null;
    target.mTvFiveHour = null;
    target.mTvSetTime = null;
    target.mTvSetTimeResult = null;
    target.mTvSetTimeBtn = null;
    target.mlinearlayoutTime = null;
    target.mRelativeLayout = null;

    // Removing the listeners drops their references to the fragment along with the view
    // references.
    view7f090164.setOnClickListener(null);
    view7f090164 = null;
    view7f09007f.setOnClickListener(null);
    view7f09007f = null;
  }
}
