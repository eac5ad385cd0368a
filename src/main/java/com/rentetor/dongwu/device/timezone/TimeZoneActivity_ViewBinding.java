/*
 * Fills TimeZoneActivity's four view fields by looking up their ids in the given view, or the
 * activity's decor view by default, and clears them again on unbind. findRequiredViewAsType fails
 * if an id is missing or the view has the wrong type, so the layout must keep all four views.
 */
package com.rentetor.dongwu.device.timezone;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class TimeZoneActivity_ViewBinding implements Unbinder {
  private TimeZoneActivity target;

  public TimeZoneActivity_ViewBinding(TimeZoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TimeZoneActivity_ViewBinding(TimeZoneActivity target, View source) {
    this.target = target;

    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    TimeZoneActivity target = this.target;
    // A second unbind throws, since target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayout = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSearchView = null;
  }
}
