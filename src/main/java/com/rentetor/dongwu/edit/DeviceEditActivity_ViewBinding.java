/*
 * Connects an activity's layout to that activity: four required views are looked up and stored
 * into its fields, thirteen clickable views get debounced listeners that all forward to the
 * activity's single onViewClicked handler, and a device-name string is read from resources. The
 * binding keeps the activity and each clickable view so that unbind can later detach every
 * listener and clear the fields. unbind may run only once, after construction.
 */
package com.rentetor.dongwu.edit;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.tabs.TabLayout;

public class DeviceEditActivity_ViewBinding implements Unbinder {
  /**
   * Also marks whether bindings are live: unbind nulls it and uses that null to reject a second
   * call.
   */
  private DeviceEditActivity target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener.
   */
  private View setEnglishView;
  private View setChineseView;
  private View setVoice1View;
  private View setVoice2View;
  private View setVoice3View;
  private View setArming1View;
  private View setArming2View;
  private View setTenantMode1View;
  private View setTenantMode2View;
  private View deleteAllTenantView;
  private View setExtensionView;
  private View setVistorMode1View;
  private View setVistorMode2View;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's content, and the layout must be set before this runs.
   */
  public DeviceEditActivity_ViewBinding(DeviceEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from source, and its message names the field or method.
   * A layout missing any of these ids therefore fails at bind time instead of leaving a null
   * field.
   */
  public DeviceEditActivity_ViewBinding(final DeviceEditActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    View view;
    // Every listener below forwards to the same onViewClicked, so that method has to tell the
    // buttons apart by the view it receives. For example, a tap on setVoice2 arrives there with v
    // being that view.
    view = Utils.findRequiredView(source, R.id.setEnglish, "method 'onViewClicked'");
    setEnglishView = view;
    // The debouncing listener ignores a click that comes before the main thread has handled the
    // previous one, so a quick double tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setChinese, "method 'onViewClicked'");
    setChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setVoice1, "method 'onViewClicked'");
    setVoice1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setVoice2, "method 'onViewClicked'");
    setVoice2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setVoice3, "method 'onViewClicked'");
    setVoice3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setArming1, "method 'onViewClicked'");
    setArming1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setArming2, "method 'onViewClicked'");
    setArming2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setTenantMode1, "method 'onViewClicked'");
    setTenantMode1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setTenantMode2, "method 'onViewClicked'");
    setTenantMode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAllTenant, "method 'onViewClicked'");
    deleteAllTenantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setExtension, "method 'onViewClicked'");
    setExtensionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setVistorMode1, "method 'onViewClicked'");
    setVistorMode1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setVistorMode2, "method 'onViewClicked'");
    setVistorMode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    /**
     * Source-based APIs.
     */
    Context context = source.getContext();
    // Resolved once, through the source view's context, so the field holds the device_name text
    // for the configuration at bind time. This binding does not refresh it later.
    target.mStringDeviceName = context.getResources().getString(R.string.device_name);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so it can be nulled before teardown. A second call then finds
    // null and throws instead of touching the views again.
    DeviceEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these activity fields sees null.
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.bottomLayout = null;

    // Removing each listener drops that view's reference, through the anonymous listener, to the
    // target activity.
    setEnglishView.setOnClickListener(null);
    setEnglishView = null;
    setChineseView.setOnClickListener(null);
    setChineseView = null;
    setVoice1View.setOnClickListener(null);
    setVoice1View = null;
    setVoice2View.setOnClickListener(null);
    setVoice2View = null;
    setVoice3View.setOnClickListener(null);
    setVoice3View = null;
    setArming1View.setOnClickListener(null);
    setArming1View = null;
    setArming2View.setOnClickListener(null);
    setArming2View = null;
    setTenantMode1View.setOnClickListener(null);
    setTenantMode1View = null;
    setTenantMode2View.setOnClickListener(null);
    setTenantMode2View = null;
    deleteAllTenantView.setOnClickListener(null);
    deleteAllTenantView = null;
    setExtensionView.setOnClickListener(null);
    setExtensionView = null;
    setVistorMode1View.setOnClickListener(null);
    setVistorMode1View = null;
    setVistorMode2View.setOnClickListener(null);
    setVistorMode2View = null;
  }
}
