/*
 * Binds D8SettingFragment's view fields and two colours against a given root view, and routes
 * clicks on the refresh view to onViewClicked. Unbind nulls the view fields and detaches the click
 * listener. A second unbind throws, because the first one clears the target.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class D8SettingFragment_ViewBinding implements Unbinder {
  private D8SettingFragment target;

  private View refreshView;

  public D8SettingFragment_ViewBinding(final D8SettingFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the ID is absent or the view has another type.
    target.page_layout = Utils.findRequiredViewAsType(source, R.id.page_layout, "field 'page_layout'", RelativeLayout.class);
    target.force_users_layout = Utils.findRequiredViewAsType(source, R.id.force_users_layout, "field 'force_users_layout'", RelativeLayout.class);
    target.switch_vistor = Utils.findRequiredViewAsType(source, R.id.switch_vistor, "field 'switch_vistor'", SwitchCompat.class);
    target.door_sensor_layout = Utils.findRequiredViewAsType(source, R.id.door_sensor_layout, "field 'door_sensor_layout'", RelativeLayout.class);
    target.switch_door_sensor = Utils.findRequiredViewAsType(source, R.id.switch_door_sensor, "field 'switch_door_sensor'", SwitchCompat.class);
    // Kept in a field only so unbind can remove its listener.
    refreshView = Utils.findRequiredView(source, R.id.refresh, "method 'onViewClicked'");
    // ButterKnife's debouncing listener drops rapid repeat taps, so a burst of clicks triggers one
    // refresh.
    refreshView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Colours are resolved once at bind time from the root view's context; unbind leaves these int
    // fields as they are.
    Context context = source.getContext();
    target.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
    target.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
  }

  @Override
  public void unbind() {
    D8SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page_layout = null;
    target.force_users_layout = null;
    target.switch_vistor = null;
    target.door_sensor_layout = null;
    target.switch_door_sensor = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
