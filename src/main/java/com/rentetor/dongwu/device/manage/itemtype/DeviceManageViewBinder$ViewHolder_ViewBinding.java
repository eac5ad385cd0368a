/*
 * Attaches a device row holder's icon, door name, level and reorder handle fields to the views
 * with matching ids in the row, and nulls them on unbind.
 */
package com.rentetor.dongwu.device.manage.itemtype;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class DeviceManageViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private DeviceManageViewBinder.ViewHolder target;

  @UiThread
  public DeviceManageViewBinder$ViewHolder_ViewBinding(DeviceManageViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // All four lookups are required, so the item_device_manage layout must contain each id with a
    // matching view type, or construction throws.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvDoorName = Utils.findRequiredViewAsType(source, R.id.tv_door_name, "field 'mTvDoorName'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
    target.mIvReorder = Utils.findRequiredViewAsType(source, R.id.iv_reorder, "field 'mIvReorder'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManageViewBinder.ViewHolder target = this.target;
    // Calling unbind twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvDoorName = null;
    target.mTvLevel = null;
    target.mIvReorder = null;
  }
}
