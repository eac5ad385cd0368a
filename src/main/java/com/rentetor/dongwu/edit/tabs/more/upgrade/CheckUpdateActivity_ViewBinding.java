/*
 * Wires CheckUpdateActivity's view fields and click handling to a layout root, and undoes that
 * wiring in unbind. The constructor looks up each required id and casts it to its field's type; a
 * missing id or a wrong type ends binding with an error naming that field. The version_detail and
 * update views both forward clicks to onViewClicked, and unbind later releases the views and
 * listeners it set up.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.view.View;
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

public class CheckUpdateActivity_ViewBinding implements Unbinder {
  private CheckUpdateActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view7f090359;

  private View view7f090350;

  public CheckUpdateActivity_ViewBinding(CheckUpdateActivity target) {
    // Uses the window's decor view as the root, so the lookup covers whatever layout the activity
    // has already set.
    this(target, target.getWindow().getDecorView());
  }

  public CheckUpdateActivity_ViewBinding(final CheckUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCheckUpdateLinearlayout = Utils.findRequiredViewAsType(source, R.id.check_update_linearlayout, "field 'mCheckUpdateLinearlayout'", LinearLayout.class);
    target.mInfoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoView'", TextView.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.version_detail, "field 'mVersionDetailView' and method 'onViewClicked'");
    target.mVersionDetailView = Utils.castView(view, R.id.version_detail, "field 'mVersionDetailView'", TextView.class);
    view7f090359 = view;
    // A debouncing listener drops a further click that arrives before the first is handled, so a
    // quick double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "field 'mUpdateView' and method 'onViewClicked'");
    target.mUpdateView = Utils.castView(view, R.id.update, "field 'mUpdateView'", AppCompatButton.class);
    view7f090350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.igv = Utils.findRequiredViewAsType(source, R.id.igv, "field 'igv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CheckUpdateActivity target = this.target;
    // target is cleared first, so a second unbind call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's null checks on these fields depend on them being cleared here.
    target.mToolbar = null;
    target.mCheckUpdateLinearlayout = null;
    target.mInfoView = null;
    target.mVersionView = null;
    target.mVersionDetailView = null;
    target.mUpdateView = null;
    target.bottomLayout = null;
    target.igv = null;

    // Removing the listeners drops each view's reference to the listener that captured the
    // activity.
    view7f090359.setOnClickListener(null);
    view7f090359 = null;
    view7f090350.setOnClickListener(null);
    view7f090350 = null;
  }
}
