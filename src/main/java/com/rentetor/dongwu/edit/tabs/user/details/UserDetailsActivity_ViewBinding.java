/*
 * Wires a UserDetailsActivity to its layout: the constructor looks up each required view under a
 * root view, stores it in the activity's fields, attaches click handlers to five of them, then
 * loads a color, two drawables and four strings from that root's context. unbind() undoes this: it
 * nulls the view fields and removes the five listeners. Construct once after the layout is in
 * place and call unbind() at most once, because a second call throws. Each lookup goes through
 * ButterKnife's Utils, which throws if a required id is missing or the view has the wrong type.
 */
package com.rentetor.dongwu.edit.tabs.user.details;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class UserDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it stays set until unbind() runs, and null afterwards is what makes a
   * second unbind() throw.
   */
  private UserDetailsActivity target;

  /**
   * This field and the four like it below keep the views that got a click listener, so unbind()
   * can remove exactly those listeners.
   */
  private View view7f090340;

  private View view7f09030f;

  private View view7f090317;

  private View view7f09030a;

  private View view7f0902c4;

  /**
   * Searches from the window's decor view, so setContentView must already have run; if it has not,
   * the first required lookup fails.
   */
  public UserDetailsActivity_ViewBinding(UserDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are bound first and resources after; both need only the source view, so this order has
   * no dependency between the two groups.
   */
  public UserDetailsActivity_ViewBinding(final UserDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the error message if the toolbar id is absent or is not a
    // Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Views that are both fields and click targets are found untyped first, so one View reference
    // can be cast into the field and also keep the listener.
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName' and method 'onClick'");
    target.mTvUserName = Utils.castView(view, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    view7f090340 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous click's
    // re-enable has run on the main thread, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same target.onClick, so that method must tell the views
        // apart by the clicked view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_name, "field 'mTvChangeName' and method 'onClick'");
    target.mTvChangeName = Utils.castView(view, R.id.tv_change_name, "field 'mTvChangeName'", TextView.class);
    view7f09030f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only needs a field, not a listener, so it is not kept in a view7f field and unbind() only
    // nulls it.
    target.mTvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'mTvManager'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_expand_permissions, "field 'mTvExpandPermissions' and method 'onClick'");
    target.mTvExpandPermissions = Utils.castView(view, R.id.tv_expand_permissions, "field 'mTvExpandPermissions'", TextView.class);
    view7f090317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPerssionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.perssions_recycler_view, "field 'mPerssionsRecyclerView'", RecyclerView.class);
    target.mFingerprintRecyclerView = Utils.findRequiredViewAsType(source, R.id.fingerprint_recycler_view, "field 'mFingerprintRecyclerView'", RecyclerView.class);
    target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'mTvVip'", TextView.class);
    target.mTvVisitor = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mTvVisitor'", TextView.class);
    target.mPerssionSeekbar = Utils.findRequiredViewAsType(source, R.id.perssion_seekbar, "field 'mPerssionSeekbar'", SeekBar.class);
    target.mTvTitleFinger = Utils.findRequiredViewAsType(source, R.id.tv_title_finger, "field 'mTvTitleFinger'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_finger, "field 'tv_add_finger' and method 'onClick'");
    target.tv_add_finger = Utils.castView(view, R.id.tv_add_finger, "field 'tv_add_finger'", TextView.class);
    view7f09030a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Included layouts are bound as RelativeLayout, so the root of each included layout must be
    // that type or the bind throws.
    target.mPermissionInclude = Utils.findRequiredViewAsType(source, R.id.permission_include, "field 'mPermissionInclude'", RelativeLayout.class);
    target.mOwnerInclude = Utils.findRequiredViewAsType(source, R.id.owner_include, "field 'mOwnerInclude'", RelativeLayout.class);
    target.mTvManagerOwner = Utils.findRequiredViewAsType(source, R.id.tv_manager_owner, "field 'mTvManagerOwner'", TextView.class);
    target.mTvVipOwner = Utils.findRequiredViewAsType(source, R.id.tv_vip_owner, "field 'mTvVipOwner'", TextView.class);
    target.mPerssionSeekbarOwner = Utils.findRequiredViewAsType(source, R.id.owner_seekbar, "field 'mPerssionSeekbarOwner'", SeekBar.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.disable_or_enable_user_layout = Utils.findRequiredViewAsType(source, R.id.disable_or_enable_user_layout, "field 'disable_or_enable_user_layout'", RelativeLayout.class);
    // The switch gets a click listener rather than a checked-change listener, so onClick runs on
    // user taps but not when code calls setChecked.
    view = Utils.findRequiredView(source, R.id.switch_disable_or_enable_user, "field 'switch_disable_or_enable_user' and method 'onClick'");
    target.switch_disable_or_enable_user = Utils.castView(view, R.id.switch_disable_or_enable_user, "field 'switch_disable_or_enable_user'", SwitchCompat.class);
    view7f0902c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resources come from the source view's context, which for the one-argument constructor is the
    // activity's own theme and locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The color and drawables are resolved once here through ContextCompat; they do not change
    // later unless the activity is bound again.
    target.colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
    target.mDrawableTriangle = ContextCompat.getDrawable(context, R.drawable.ic_triangle_dark);
    target.mDrawableTriangleRotate = ContextCompat.getDrawable(context, R.drawable.ic_triangle_dark_rotate);
    // The strings are read in the locale that is active at bind time.
    target.mStringUserName = res.getString(R.string.user_name);
    target.mStringRemoveConfirm = res.getString(R.string.remove_confirm);
    target.mStringMessageRemoveUser = res.getString(R.string.message_remove_user);
    target.mStringRemove = res.getString(R.string.remove);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the work starts, so any later
    // call hits the null guard.
    UserDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the color, drawable and string fields set in the constructor
    // keep their values.
    target.mToolbar = null;
    target.mTvUserName = null;
    target.mTvChangeName = null;
    target.mTvManager = null;
    target.mTvExpandPermissions = null;
    target.mPerssionsRecyclerView = null;
    target.mFingerprintRecyclerView = null;
    target.mTvVip = null;
    target.mTvVisitor = null;
    target.mPerssionSeekbar = null;
    target.mTvTitleFinger = null;
    target.tv_add_finger = null;
    target.mPermissionInclude = null;
    target.mOwnerInclude = null;
    target.mTvManagerOwner = null;
    target.mTvVipOwner = null;
    target.mPerssionSeekbarOwner = null;
    target.bottomLayout = null;
    target.disable_or_enable_user_layout = null;
    target.switch_disable_or_enable_user = null;

    // Each anonymous listener holds the target, so removing it from the view breaks the view's
    // path back to the activity before the field is dropped.
    view7f090340.setOnClickListener(null);
    view7f090340 = null;
    view7f09030f.setOnClickListener(null);
    view7f09030f = null;
    view7f090317.setOnClickListener(null);
    view7f090317 = null;
    view7f09030a.setOnClickListener(null);
    view7f09030a = null;
    view7f0902c4.setOnClickListener(null);
    view7f0902c4 = null;
  }
}
