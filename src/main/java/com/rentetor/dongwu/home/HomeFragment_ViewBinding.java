/*
 * Connects a HomeFragment to its inflated layout. The constructor looks up five required views and
 * assigns them to the fragment's fields, routes the add-device button to onClick through a
 * debouncing listener, and loads the offline-status pattern. unbind clears those links and may run
 * only once per binding.
 */
package com.rentetor.dongwu.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.pager.CirclePageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can take the click listener off this button.
   */
  private View view7f090079;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must contain all five views.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.viewPager_indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
    target.mTvAllDevicesStatus = Utils.findRequiredViewAsType(source, R.id.tv_all_devices_status, "field 'mTvAllDevicesStatus'", TextView.class);
    target.mRlAddDevice = Utils.findRequiredViewAsType(source, R.id.rl_add_device, "field 'mRlAddDevice'", RelativeLayout.class);
    target.mNotAnyDeviceTv = Utils.findRequiredViewAsType(source, R.id.not_any_device_tv, "field 'mNotAnyDeviceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_device, "method 'onClick'");
    view7f090079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The pattern is read from resources once here, not on each status update.
    target.mStringOffline = source.getContext().getResources().getString(R.string.some_devices_status_abnormal);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mTvAllDevicesStatus = null;
    target.mRlAddDevice = null;
    target.mNotAnyDeviceTv = null;

    view7f090079.setOnClickListener(null);
    view7f090079 = null;
  }
}
