/*
 * Connects InviteActivity's fifteen view fields, from the toolbar and number field to the
 * permission seek bars and panels, to views in its layout by id. It also routes taps on
 * invite_list to onViewClicked. unbind clears all those fields and removes the click listener,
 * after which the binding cannot be used again.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  /**
   * Kept so unbind can detach the listener set on the invite_list view.
   */
  private View inviteListView;

  /**
   * Uses the activity's decor view as the root for every lookup.
   */
  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException when the id is absent or, for the typed
   * lookups, when the view has another class, so every listed id must exist in the layout. target
   * is final because the click listener captures it.
   */
  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditNumber = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'mEditNumber'", AppCompatEditText.class);
    target.mTvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'mTvManager'", TextView.class);
    target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'mTvVip'", TextView.class);
    target.mTvVisitor = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mTvVisitor'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPerssionSeekbar = Utils.findRequiredViewAsType(source, R.id.perssion_seekbar, "field 'mPerssionSeekbar'", SeekBar.class);
    target.mPermissionInclude = Utils.findRequiredViewAsType(source, R.id.permission_include, "field 'mPermissionInclude'", RelativeLayout.class);
    target.mOwnerInclude = Utils.findRequiredViewAsType(source, R.id.owner_include, "field 'mOwnerInclude'", RelativeLayout.class);
    target.mTvManagerOwner = Utils.findRequiredViewAsType(source, R.id.tv_manager_owner, "field 'mTvManagerOwner'", TextView.class);
    target.mTvVipOwner = Utils.findRequiredViewAsType(source, R.id.tv_vip_owner, "field 'mTvVipOwner'", TextView.class);
    target.mPerssionSeekbarOwner = Utils.findRequiredViewAsType(source, R.id.owner_seekbar, "field 'mPerssionSeekbarOwner'", SeekBar.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mPermissionIncludeAdmin = Utils.findRequiredViewAsType(source, R.id.permission_include_only_admin, "field 'mPermissionIncludeAdmin'", RelativeLayout.class);
    target.ivOnlyAdminPermission = Utils.findRequiredViewAsType(source, R.id.only_admin_permission, "field 'ivOnlyAdminPermission'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.invite_list, "method 'onViewClicked'");
    inviteListView = view;
    // DebouncingOnClickListener ignores taps that follow too closely on an earlier one, so quick
    // repeated taps do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws.
    this.target = null;

    target.mToolbar = null;
    target.mEditNumber = null;
    target.mTvManager = null;
    target.mTvVip = null;
    target.mTvVisitor = null;
    target.mRecyclerView = null;
    target.mPerssionSeekbar = null;
    target.mPermissionInclude = null;
    target.mOwnerInclude = null;
    target.mTvManagerOwner = null;
    target.mTvVipOwner = null;
    target.mPerssionSeekbarOwner = null;
    target.bottomLayout = null;
    target.mPermissionIncludeAdmin = null;
    target.ivOnlyAdminPermission = null;

    // The listener holds the activity directly, so it is removed here to keep taps from reaching
    // the unbound activity.
    inviteListView.setOnClickListener(null);
    inviteListView = null;
  }
}
