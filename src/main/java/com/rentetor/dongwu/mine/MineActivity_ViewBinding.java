/*
 * Connects MineActivity to its layout with ButterKnife: the constructor looks up every annotated
 * view, casts it to the field's type, assigns it, attaches click listeners that forward to
 * onViewClicked, and reads the annotated string resources. unbind reverses this once, clearing
 * view fields and detaching the listeners. MineActivity.onCreate creates an instance through
 * ButterKnife.bind and onDestroy calls unbind.
 */
package com.rentetor.dongwu.mine;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  /**
   * Each of these keeps a view that received a click listener, so unbind can detach it; the logout
   * view is held only here, not on the activity.
   */
  private View view7f090355;
  private View view7f09020b;
  private View view7f0900e5;
  private View view7f0901fc;
  private View view7f0901a8;

  public MineActivity_ViewBinding(MineActivity target) {
    // With no source given, lookups run against the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException, quoting the given description, when the id
    // is missing from the layout or the view has the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.username, "field 'mUserNameLayout' and method 'onViewClicked'");
    target.mUserNameLayout = Utils.castView(view, R.id.username, "field 'mUserNameLayout'", LinearLayout.class);
    view7f090355 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // opens a single dialog or activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mCloudIdLayout = Utils.findRequiredViewAsType(source, R.id.cloudid, "field 'mCloudIdLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.phone, "field 'mPhoneLayout' and method 'onViewClicked'");
    target.mPhoneLayout = Utils.castView(view, R.id.phone, "field 'mPhoneLayout'", LinearLayout.class);
    view7f09020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'mEmailLayout' and method 'onViewClicked'");
    target.mEmailLayout = Utils.castView(view, R.id.email, "field 'mEmailLayout'", LinearLayout.class);
    view7f0900e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'mPasswordLayout' and method 'onViewClicked'");
    target.mPasswordLayout = Utils.castView(view, R.id.password, "field 'mPasswordLayout'", LinearLayout.class);
    view7f0901fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.logout, "method 'onViewClicked'");
    view7f0901a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    // Strings come from the source view's context resources, so they follow the current locale and
    // configuration at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mUserNameTitle = res.getString(R.string.user_name);
    target.mUserNameEdit = res.getString(R.string.user_name_edit);
    target.mCloudIdTitle = res.getString(R.string.cloud_id);
    target.mPhoneNumberTitle = res.getString(R.string.phone_number);
    target.mPhoneNumberEdit = res.getString(R.string.phone_number_edit);
    target.mEmailTitle = res.getString(R.string.email);
    target.mEmailEdit = res.getString(R.string.email_edit);
    target.mPasswordTitle = res.getString(R.string.password);
    target.mPasswordEdit = res.getString(R.string.password_edit);
    target.mStringUserName = res.getString(R.string.user_name);
  }

  @Override
  public void unbind() {
    MineActivity target = this.target;
    // A second unbind throws instead of silently succeeding, because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mUserNameLayout = null;
    target.mCloudIdLayout = null;
    target.mPhoneLayout = null;
    target.mEmailLayout = null;
    target.mPasswordLayout = null;
    target.bottomLayout = null;

    // Listeners are removed as well as fields cleared, since each anonymous listener holds a
    // reference to the activity.
    view7f090355.setOnClickListener(null);
    view7f090355 = null;
    view7f09020b.setOnClickListener(null);
    view7f09020b = null;
    view7f0900e5.setOnClickListener(null);
    view7f0900e5 = null;
    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
    view7f0901a8.setOnClickListener(null);
    view7f0901a8 = null;
  }
}
