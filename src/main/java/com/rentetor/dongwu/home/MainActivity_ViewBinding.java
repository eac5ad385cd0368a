/*
 * Connects a MainActivity to its views. Each bound field is looked up in the given root view and
 * assigned, and the selected-group label and the personal-center icon both send clicks to
 * onViewClick through debouncing listeners. unbind clears every field and removes both listeners,
 * and it can run only once. The one-argument constructor uses the activity window's decor view as
 * the root, so the activity's content layout must already be set before binding.
 */
package com.rentetor.dongwu.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View view7f090333;

  private View view7f090207;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once, then cast to TextView for the field and given a listener, so the
    // field and the click source are the same view. The clicked view p0 is passed on so
    // onViewClick can tell its two sources apart.
    view = Utils.findRequiredView(source, R.id.tv_selected_device_group, "field 'mTvSelectedDeviceGroup' and method 'onViewClick'");
    target.mTvSelectedDeviceGroup = Utils.castView(view, R.id.tv_selected_device_group, "field 'mTvSelectedDeviceGroup'", TextView.class);
    view7f090333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // findRequiredViewAsType throws if the id is absent or the view has another type, so changing
    // the layout requires a matching field type in MainActivity.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", NavigationView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    // Same pattern as the group label, but the view is cast to ImageView.
    view = Utils.findRequiredView(source, R.id.personal_center, "field 'mPersonalCenter' and method 'onViewClick'");
    target.mPersonalCenter = Utils.castView(view, R.id.personal_center, "field 'mPersonalCenter'", ImageView.class);
    view7f090207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The remaining views get field assignments only, with no listeners.
    target.all_layout = Utils.findRequiredViewAsType(source, R.id.all_layout, "field 'all_layout'", RelativeLayout.class);
    target.more_layout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'more_layout'", LinearLayout.class);
    target.ll_status = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'll_status'", LinearLayout.class);
    target.ll_alerts_dig = Utils.findRequiredViewAsType(source, R.id.ll_alerts_dig, "field 'll_alerts_dig'", LinearLayout.class);
    target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
    target.iv_draw = Utils.findRequiredViewAsType(source, R.id.iv_draw, "field 'iv_draw'", ImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.version_name = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'version_name'", TextView.class);
    target.tv_alert_num = Utils.findRequiredViewAsType(source, R.id.tv_alert_num, "field 'tv_alert_num'", TextView.class);
    target.personal_center_layout = Utils.findRequiredViewAsType(source, R.id.personal_center_layout, "field 'personal_center_layout'", RelativeLayout.class);
    target.version_ip = Utils.findRequiredViewAsType(source, R.id.version_ip, "field 'version_ip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind after the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.mTvSelectedDeviceGroup = null;
    target.mToolbar = null;
    target.mNavView = null;
    target.mDrawer = null;
    target.mPersonalCenter = null;
    target.all_layout = null;
    target.more_layout = null;
    target.ll_status = null;
    target.ll_alerts_dig = null;
    target.iv_edit = null;
    target.iv_draw = null;
    target.bottomLayout = null;
    target.version_name = null;
    target.tv_alert_num = null;
    target.personal_center_layout = null;
    target.version_ip = null;

    // Removing the listeners ends their hold on the activity through the captured target.
    view7f090333.setOnClickListener(null);
    view7f090333 = null;
    view7f090207.setOnClickListener(null);
    view7f090207 = null;
  }
}
