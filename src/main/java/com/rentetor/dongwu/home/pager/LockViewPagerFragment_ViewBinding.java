/*
 * Binds the lock pager fragment's layout to its fields: the constructor looks up each view by id
 * under a root view, stores it in the fragment, and sends clicks on seven of those views to the
 * fragment's single onClick method. Two colour resources are resolved into ints in the same pass.
 * The binding keeps the fragment and each view it gave a listener, so unbind can undo exactly that
 * work. unbind can run only once, and afterwards every view field on the fragment is null.
 */
package com.rentetor.dongwu.home.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Remembers the target and the views that got click listeners so that unbind can detach them
 * later.
 */
public class LockViewPagerFragment_ViewBinding implements Unbinder {
  private LockViewPagerFragment target;

  /**
   * Each of the seven View fields holds a view that received a listener in the constructor; unbind
   * clears that listener and then this field.
   */
  private View fabOtcView;

  private View fabBluetoothView;

  private View fabRemoteView;

  private View linearLayoutHubView;

  private View tvOfflineView;

  private View ivEditView;

  private View unlockBtnLayoutView;

  /**
   * Every required lookup throws if the id is missing under source or the view has the wrong type,
   * and its message quotes the description string. The layout and the fragment's fields must
   * therefore stay in step, or binding fails on the first mismatch. Unlike the activity bindings,
   * this class has no one-argument constructor, so the caller must pass the root view.
   */
  public LockViewPagerFragment_ViewBinding(final LockViewPagerFragment target, View source) {
    this.target = target;

    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    View view;
    // The lookup and the cast are separate steps so the untyped view can be kept for the listener
    // field while the typed one goes into the fragment.
    view = Utils.findRequiredView(source, R.id.fab_otc, "field 'mFabOtc' and method 'onClick'");
    target.mFabOtc = Utils.castView(view, R.id.fab_otc, "field 'mFabOtc'", FloatingActionButton.class);
    fabOtcView = view;
    // All seven clickable views forward to the same target.onClick, so that method has to tell
    // them apart by the view it receives. The debouncing listener ignores a repeat tap that
    // arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_bluetooth, "field 'mFabBluetooth' and method 'onClick'");
    target.mFabBluetooth = Utils.castView(view, R.id.fab_bluetooth, "field 'mFabBluetooth'", FloatingActionButton.class);
    fabBluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_remote, "field 'mFabRemote' and method 'onClick'");
    target.mFabRemote = Utils.castView(view, R.id.fab_remote, "field 'mFabRemote'", FloatingActionButton.class);
    fabRemoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The menu itself gets no listener. Only the three buttons bound above are wired for clicks.
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    target.mTvDoorName = Utils.findRequiredViewAsType(source, R.id.tv_door_name, "field 'mTvDoorName'", TextView.class);
    target.mTvDoorStatus = Utils.findRequiredViewAsType(source, R.id.tv_door_status, "field 'mTvDoorStatus'", TextView.class);
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", ImageView.class);
    target.mIvSignal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'mIvSignal'", ImageView.class);
    target.mIvHub = Utils.findRequiredViewAsType(source, R.id.iv_hub, "field 'mIvHub'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linearlayout_hub, "field 'mLinearLayoutHub' and method 'onClick'");
    target.mLinearLayoutHub = Utils.castView(view, R.id.linearlayout_hub, "field 'mLinearLayoutHub'", LinearLayout.class);
    linearLayoutHubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_offline, "field 'mTvOffline' and method 'onClick'");
    target.mTvOffline = Utils.castView(view, R.id.tv_offline, "field 'mTvOffline'", TextView.class);
    tvOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit' and method 'onClick'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvAllStatus = Utils.findRequiredViewAsType(source, R.id.all_status, "field 'mTvAllStatus'", TextView.class);
    target.mAllStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'mAllStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.unlock_btn_layout, "field 'unlock_btn_layout' and method 'onClick'");
    target.unlock_btn_layout = Utils.castView(view, R.id.unlock_btn_layout, "field 'unlock_btn_layout'", RelativeLayout.class);
    unlockBtnLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.unlock_img = Utils.findRequiredViewAsType(source, R.id.unlock_img, "field 'unlock_img'", ImageView.class);

    // Colours are read once through ContextCompat using the source view's context and stored as
    // plain ints. unbind leaves these values in place.
    Context context = source.getContext();
    target.colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
    target.color0cd587 = ContextCompat.getColor(context, R.color.color_0cd587);
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field is nulled first, so a second call hits the null
    // check and throws instead of clearing twice.
    LockViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference so the fragment no longer holds the views it was bound to.
    target.mIvBg = null;
    target.mFabOtc = null;
    target.mFabBluetooth = null;
    target.mFabRemote = null;
    target.mFabMenu = null;
    target.mTvDoorName = null;
    target.mTvDoorStatus = null;
    target.mIvBattery = null;
    target.mIvSignal = null;
    target.mIvHub = null;
    target.mLinearLayoutHub = null;
    target.mTvOffline = null;
    target.mIvEdit = null;
    target.mTvAllStatus = null;
    target.mAllStatus = null;
    target.unlock_btn_layout = null;
    target.unlock_img = null;

    // Each anonymous listener captures target, so clearing the listeners stops the views from
    // keeping the fragment reachable.
    fabOtcView.setOnClickListener(null);
    fabOtcView = null;
    fabBluetoothView.setOnClickListener(null);
    fabBluetoothView = null;
    fabRemoteView.setOnClickListener(null);
    fabRemoteView = null;
    linearLayoutHubView.setOnClickListener(null);
    linearLayoutHubView = null;
    tvOfflineView.setOnClickListener(null);
    tvOfflineView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    unlockBtnLayoutView.setOnClickListener(null);
    unlockBtnLayoutView = null;
  }
}
