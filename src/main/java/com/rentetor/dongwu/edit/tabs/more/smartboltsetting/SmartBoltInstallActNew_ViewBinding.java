/*
 * Looks up each view that SmartBoltInstallActNew uses by resource id and stores it in a field of
 * that activity, then clears those fields again on unbind. A caller builds the binding once the
 * activity's layout is in place. It can pass the activity alone, which searches the window decor
 * view, or give an explicit root view. The binding holds the activity in its target field from
 * construction until unbind, and unbind may run only once per instance.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Keeps a single activity reference, set in the constructor and dropped in unbind, so whoever
 * holds this Unbinder can later clear the views without a separate handle on the activity.
 */
public class SmartBoltInstallActNew_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call and null afterwards, which is how
   * unbind detects a repeated call.
   */
  private SmartBoltInstallActNew target;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run;
   * otherwise the lookups in the two-argument constructor find nothing and throw.
   */
  public SmartBoltInstallActNew_ViewBinding(SmartBoltInstallActNew target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which throws
   * IllegalStateException naming the field if the id is absent under source or the view is not of
   * the requested class. A layout missing any of these ids therefore fails here rather than later
   * with a null field. The assignments write straight into the activity's fields, so those fields
   * must be visible within this package and cannot be private.
   */
  public SmartBoltInstallActNew_ViewBinding(SmartBoltInstallActNew target, View source) {
    this.target = target;

    // Each lookup is independent and only reads from source, so the order of these statements does
    // not change the result.
    target.prepare_view_1 = Utils.findRequiredViewAsType(source, R.id.prepare_view_1, "field 'prepare_view_1'", LinearLayout.class);
    target.prepare_view_2 = Utils.findRequiredViewAsType(source, R.id.prepare_view_2, "field 'prepare_view_2'", LinearLayout.class);
    target.prepare_view_3 = Utils.findRequiredViewAsType(source, R.id.prepare_view_3, "field 'prepare_view_3'", LinearLayout.class);
    target.prepare_view_4 = Utils.findRequiredViewAsType(source, R.id.prepare_view_4, "field 'prepare_view_4'", LinearLayout.class);
    // gif_step fields are typed as GifImageView from the android-gif-drawable library, so the
    // views with these ids must be GifImageView instances or subclasses; a plain ImageView would
    // fail the type check.
    target.gif_step3 = Utils.findRequiredViewAsType(source, R.id.gif_step3, "field 'gif_step3'", GifImageView.class);
    target.install_view_1 = Utils.findRequiredViewAsType(source, R.id.install_view_1, "field 'install_view_1'", LinearLayout.class);
    target.gif_step4 = Utils.findRequiredViewAsType(source, R.id.gif_step4, "field 'gif_step4'", GifImageView.class);
    target.install_view_2 = Utils.findRequiredViewAsType(source, R.id.install_view_2, "field 'install_view_2'", LinearLayout.class);
    target.gif_step5 = Utils.findRequiredViewAsType(source, R.id.gif_step5, "field 'gif_step5'", GifImageView.class);
    target.install_view_3 = Utils.findRequiredViewAsType(source, R.id.install_view_3, "field 'install_view_3'", LinearLayout.class);
    target.gif_step6 = Utils.findRequiredViewAsType(source, R.id.gif_step6, "field 'gif_step6'", GifImageView.class);
    target.install_view_4 = Utils.findRequiredViewAsType(source, R.id.install_view_4, "field 'install_view_4'", LinearLayout.class);
    target.gif_step7 = Utils.findRequiredViewAsType(source, R.id.gif_step7, "field 'gif_step7'", GifImageView.class);
    target.install_view_5 = Utils.findRequiredViewAsType(source, R.id.install_view_5, "field 'install_view_5'", LinearLayout.class);
    target.gif_step8 = Utils.findRequiredViewAsType(source, R.id.gif_step8, "field 'gif_step8'", GifImageView.class);
    target.install_view_6 = Utils.findRequiredViewAsType(source, R.id.install_view_6, "field 'install_view_6'", LinearLayout.class);
    target.gif_step9 = Utils.findRequiredViewAsType(source, R.id.gif_step9, "field 'gif_step9'", GifImageView.class);
    target.install_view_7 = Utils.findRequiredViewAsType(source, R.id.install_view_7, "field 'install_view_7'", LinearLayout.class);
    target.gif_step10 = Utils.findRequiredViewAsType(source, R.id.gif_step10, "field 'gif_step10'", GifImageView.class);
    target.install_view_8 = Utils.findRequiredViewAsType(source, R.id.install_view_8, "field 'install_view_8'", LinearLayout.class);
    target.gif_step11 = Utils.findRequiredViewAsType(source, R.id.gif_step11, "field 'gif_step11'", GifImageView.class);
    target.install_view_9 = Utils.findRequiredViewAsType(source, R.id.install_view_9, "field 'install_view_9'", LinearLayout.class);
    target.gif_step12 = Utils.findRequiredViewAsType(source, R.id.gif_step12, "field 'gif_step12'", GifImageView.class);
    target.install_view_10 = Utils.findRequiredViewAsType(source, R.id.install_view_10, "field 'install_view_10'", LinearLayout.class);
    target.gif_step13 = Utils.findRequiredViewAsType(source, R.id.gif_step13, "field 'gif_step13'", GifImageView.class);
    target.install_view_11 = Utils.findRequiredViewAsType(source, R.id.install_view_11, "field 'install_view_11'", LinearLayout.class);
    target.gif_step14 = Utils.findRequiredViewAsType(source, R.id.gif_step14, "field 'gif_step14'", GifImageView.class);
    // calibration_view_1 is looked up in the same way as the install views and is just as
    // required; its id must exist under source.
    target.calibration_view_1 = Utils.findRequiredViewAsType(source, R.id.calibration_view_1, "field 'calibration_view_1'", LinearLayout.class);
    target.gif_step15 = Utils.findRequiredViewAsType(source, R.id.gif_step15, "field 'gif_step15'", GifImageView.class);
    target.install_view_12 = Utils.findRequiredViewAsType(source, R.id.install_view_12, "field 'install_view_12'", LinearLayout.class);
    target.gif_step16 = Utils.findRequiredViewAsType(source, R.id.gif_step16, "field 'gif_step16'", GifImageView.class);
    target.test_view_1 = Utils.findRequiredViewAsType(source, R.id.test_view_1, "field 'test_view_1'", LinearLayout.class);
    target.test_view_2 = Utils.findRequiredViewAsType(source, R.id.test_view_2, "field 'test_view_2'", LinearLayout.class);
    target.test_view_3 = Utils.findRequiredViewAsType(source, R.id.test_view_3, "field 'test_view_3'", LinearLayout.class);
    // These five views are bound as RelativeLayout, so changing any of them to another layout type
    // in XML also means changing the field type in the activity and here.
    target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
    target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
    target.center_layout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'center_layout'", RelativeLayout.class);
    target.skip_layout = Utils.findRequiredViewAsType(source, R.id.skip_layout, "field 'skip_layout'", RelativeLayout.class);
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);
    // title_txt and tv_bold are the only TextView bindings, and both are required.
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.tv_bold = Utils.findRequiredViewAsType(source, R.id.tv_bold, "field 'tv_bold'", TextView.class);
  }

  /**
   * Clears every bound field so the activity no longer holds view references. Code that reads
   * these fields after this call gets null.
   */
  @Override
  public void unbind() {
    SmartBoltInstallActNew target = this.target;
    // A second unbind on the same instance throws IllegalStateException with "Bindings already
    // cleared." rather than doing nothing, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping this.target first, while the local copy still points at the activity, marks the
    // binding as used and still lets the assignments below reach the fields.
    this.target = null;

    // Every field assigned in the constructor is nulled here, in the same order, so a new binding
    // in the constructor needs a matching null assignment in this list.
    target.prepare_view_1 = null;
    target.prepare_view_2 = null;
    target.prepare_view_3 = null;
    target.prepare_view_4 = null;
    target.gif_step3 = null;
    target.install_view_1 = null;
    target.gif_step4 = null;
    target.install_view_2 = null;
    target.gif_step5 = null;
    target.install_view_3 = null;
    target.gif_step6 = null;
    target.install_view_4 = null;
    target.gif_step7 = null;
    target.install_view_5 = null;
    target.gif_step8 = null;
    target.install_view_6 = null;
    target.gif_step9 = null;
    target.install_view_7 = null;
    target.gif_step10 = null;
    target.install_view_8 = null;
    target.gif_step11 = null;
    target.install_view_9 = null;
    target.gif_step12 = null;
    target.install_view_10 = null;
    target.gif_step13 = null;
    target.install_view_11 = null;
    target.gif_step14 = null;
    target.calibration_view_1 = null;
    target.gif_step15 = null;
    target.install_view_12 = null;
    target.gif_step16 = null;
    target.test_view_1 = null;
    target.test_view_2 = null;
    target.test_view_3 = null;
    target.left_layout = null;
    target.right_layout = null;
    target.center_layout = null;
    target.skip_layout = null;
    target.back_layout = null;
    target.title_txt = null;
    target.tv_bold = null;
  }
}
