/*
 * Puts the views of AddUserD8TypeActivity's layout into its fields by ID and clears them again, as
 * ButterKnife.bind and Unbinder.unbind in that activity expect. Each lookup throws an exception
 * naming the field if the view is missing or has another type.
 */
package com.rentetor.dongwu.edit.tabs.user;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class AddUserD8TypeActivity_ViewBinding implements Unbinder {
  private AddUserD8TypeActivity target;

  @UiThread
  public AddUserD8TypeActivity_ViewBinding(AddUserD8TypeActivity target) {
    // Without an explicit root, the search covers the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddUserD8TypeActivity_ViewBinding(AddUserD8TypeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPerssionSeekbar = Utils.findRequiredViewAsType(source, R.id.owner_seekbar, "field 'mPerssionSeekbar'", SeekBar.class);
    target.mTvManagerOwner = Utils.findRequiredViewAsType(source, R.id.tv_manager_owner, "field 'mTvManagerOwner'", TextView.class);
    target.mTvVipOwner = Utils.findRequiredViewAsType(source, R.id.tv_vip_owner, "field 'mTvVipOwner'", TextView.class);
    target.mNextView = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNextView'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    AddUserD8TypeActivity target = this.target;
    // unbind works once: the target reference is dropped first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mPerssionSeekbar = null;
    target.mTvManagerOwner = null;
    target.mTvVipOwner = null;
    target.mNextView = null;
  }
}
