/*
 * Connects a DoorSensorViewPagerFragment to its inflated layout using ButterKnife: the constructor
 * looks up the views by id and stores them in the fragment's fields, routes three clickable views
 * to the fragment's onClick, and resolves two colors into int fields. unbind undoes this by
 * nulling those fields and removing the listeners. unbind works once per binding, and only after
 * the constructor has run.
 */
package com.rentetor.dongwu.home.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class DoorSensorViewPagerFragment_ViewBinding implements Unbinder {
  private DoorSensorViewPagerFragment target;

  /**
   * This and the next two View fields keep the clickable views so unbind can remove their
   * listeners later.
   */
  private View view7f0900f2;

  private View view7f0900f6;

  private View view7f090163;

  /**
   * The source is the inflated root view. Each required lookup fails at bind time if the layout
   * lacks the id or has a view of another type, so the layout must contain all ten ids used here.
   */
  public DoorSensorViewPagerFragment_ViewBinding(final DoorSensorViewPagerFragment target,
      View source) {
    this.target = target;

    View view;
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    // One lookup supplies both the fragment field and the click listener, so the field and the
    // listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.fab_bluetooth, "field 'mFabBluetooth' and method 'onClick'");
    target.mFabBluetooth = Utils.castView(view, R.id.fab_bluetooth, "field 'mFabBluetooth'", FloatingActionButton.class);
    view7f0900f2 = view;
    // The debouncing listener passes a quick run of taps through as fewer onClick calls, and each
    // call carries the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_remote, "field 'mFabRemote' and method 'onClick'");
    target.mFabRemote = Utils.castView(view, R.id.fab_remote, "field 'mFabRemote'", FloatingActionButton.class);
    view7f0900f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    target.mTvDoorName = Utils.findRequiredViewAsType(source, R.id.tv_door_name, "field 'mTvDoorName'", TextView.class);
    target.mTvDoorStatus = Utils.findRequiredViewAsType(source, R.id.tv_door_status, "field 'mTvDoorStatus'", TextView.class);
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", ImageView.class);
    target.mIvSignal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'mIvSignal'", ImageView.class);
    target.mIvHub = Utils.findRequiredViewAsType(source, R.id.iv_hub, "field 'mIvHub'", ImageView.class);
    // iv_edit gets a listener only. It has no field on the fragment, so unbind just clears its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onClick'");
    view7f090163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The colors are resolved once, from the source view's context, and stored as plain ints.
    Context context = source.getContext();
    target.colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
    target.color0cd587 = ContextCompat.getColor(context, R.color.color_0cd587);
  }

  @Override
  public void unbind() {
    DoorSensorViewPagerFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBg = null;
    target.mFabBluetooth = null;
    target.mFabRemote = null;
    target.mFabMenu = null;
    target.mTvDoorName = null;
    target.mTvDoorStatus = null;
    target.mIvBattery = null;
    target.mIvSignal = null;
    target.mIvHub = null;

    // Each anonymous listener holds the fragment, so clearing the listeners stops these views from
    // keeping the fragment alive.
    view7f0900f2.setOnClickListener(null);
    view7f0900f2 = null;
    view7f0900f6.setOnClickListener(null);
    view7f0900f6 = null;
    view7f090163.setOnClickListener(null);
    view7f090163 = null;
  }
}
