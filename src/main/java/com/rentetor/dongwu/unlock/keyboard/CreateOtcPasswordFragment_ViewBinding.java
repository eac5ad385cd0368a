/*
 * Binds a CreateOtcPasswordFragment to its inflated layout. The constructor looks up each required
 * view under source, casts it and stores it in a fragment field. It then sends clicks on iv_help
 * and btn_create_password to the fragment's single onClick. It keeps those two views so unbind can
 * detach their listeners, and unbind clears every field it set. Bind once per view tree and unbind
 * once; a second unbind throws.
 */
package com.rentetor.dongwu.unlock.keyboard;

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
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  private CreateOtcPasswordFragment target;

  /**
   * Kept so unbind can remove this view's click listener; view7f09007f serves the same purpose for
   * the other button.
   */
  private View view7f090164;

  private View view7f09007f;

  public CreateOtcPasswordFragment_ViewBinding(final CreateOtcPasswordFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view has another type; the
    // quoted text names the field in that error.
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
    // Read from the id linearlayout_owner, so the view with that id must be a RelativeLayout or
    // the cast lookup throws.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_owner, "field 'mRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    view7f090164 = view;
    // The debouncing listener drops clicks that follow too closely, so a double tap reaches
    // onClick once; the fragment tells the two views apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_password, "method 'onClick'");
    view7f09007f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CreateOtcPasswordFragment target = this.target;
    // Without this guard a second call would reach the listener views already set to null.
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

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the fragment.
    view7f090164.setOnClickListener(null);
    view7f090164 = null;
    view7f09007f.setOnClickListener(null);
    view7f09007f = null;
  }
}
