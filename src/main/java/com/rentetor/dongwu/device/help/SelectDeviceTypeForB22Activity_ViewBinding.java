/*
 * Binds the toolbar and bottom bar of a SelectDeviceTypeForB22Activity layout to its fields and
 * sends clicks on the two choice rows to onViewClicked. unbind clears those fields and removes
 * both listeners, and it may run only once.
 */
package com.rentetor.dongwu.device.help;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectDeviceTypeForB22Activity_ViewBinding implements Unbinder {
  private SelectDeviceTypeForB22Activity target;

  /**
   * The activity has no field for this row, so this reference exists only so that unbind can
   * remove its listener. The next field does the same for the other row.
   */
  private View view7f090194;

  private View view7f090195;

  public SelectDeviceTypeForB22Activity_ViewBinding(SelectDeviceTypeForB22Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectDeviceTypeForB22Activity_ViewBinding(final SelectDeviceTypeForB22Activity target,
      View source) {
    this.target = target;

    View view;
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The row has no matching field, so it only has to be present and is not cast to a narrower
    // type.
    view = Utils.findRequiredView(source, R.id.linearlayout_prologic, "method 'onViewClicked'");
    view7f090194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_scanlogic, "method 'onViewClicked'");
    view7f090195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectDeviceTypeForB22Activity target = this.target;
    // A second unbind throws here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayout = null;
    target.mToolbar = null;

    view7f090194.setOnClickListener(null);
    view7f090194 = null;
    view7f090195.setOnClickListener(null);
    view7f090195 = null;
  }
}
