/*
 * Binds the views and resources of a BRUnlockActivity to its fields through Butter Knife lookups
 * against a root view, and routes taps on the two password views to the activity's no-argument
 * onClick through debouncing listeners. The one-argument constructor uses the window's decor view
 * as the root, so the activity's content must already be set when binding runs. unbind clears
 * every bound view field and detaches both click listeners. It works once: a second call throws
 * IllegalStateException.
 */
package com.rentetor.dongwu.unlock.bluetoothandremote;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;

public class BRUnlockActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; becoming null is what marks the bindings as cleared.
   */
  private BRUnlockActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View view7f090201;

  private View view7f090202;

  public BRUnlockActivity_ViewBinding(BRUnlockActivity target) {
    // Searching from the decor view covers the whole window, so any id in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public BRUnlockActivity_ViewBinding(final BRUnlockActivity target, View source) {
    this.target = target;

    View view;
    // The description string only goes into the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.password_shower_unlock, "field 'mPasswordShower' and method 'onClick'");
    target.mPasswordShower = Utils.castView(view, R.id.password_shower_unlock, "field 'mPasswordShower'", PasswordShower.class);
    view7f090201 = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both password views call the same no-argument onClick, so the activity cannot tell which
        // one was tapped.
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_smartbolt_unlock, "field 'mPasswordShowerSmartBolt' and method 'onClick'");
    target.mPasswordShowerSmartBolt = Utils.castView(view, R.id.password_smartbolt_unlock, "field 'mPasswordShowerSmartBolt'", PasswordShowerSmartBolt.class);
    view7f090202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvTogglePasswordShow = Utils.findRequiredViewAsType(source, R.id.tv_toggle_password_show_unlock, "field 'mTvTogglePasswordShow'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_unlock, "field 'mToolbar'", Toolbar.class);
    target.mTvDoorNameTem = Utils.findRequiredViewAsType(source, R.id.tv_door_name_unlock, "field 'mTvDoorNameTem'", TextView.class);
    target.mTvPasswordError = Utils.findRequiredViewAsType(source, R.id.tv_password_error_unlock, "field 'mTvPasswordError'", TextView.class);
    target.opera_btn = Utils.findRequiredViewAsType(source, R.id.opera_btn, "field 'opera_btn'", ImageView.class);
    target.smartbolt_layout = Utils.findRequiredViewAsType(source, R.id.smartbolt_layout, "field 'smartbolt_layout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.selelct_type_iconb = Utils.findRequiredViewAsType(source, R.id.selelct_type_iconb, "field 'selelct_type_iconb'", ImageView.class);

    // Colors, drawables and the string template are resolved against the root view's context, so
    // that context's theme and configuration apply.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDoorNameColor = ContextCompat.getColor(context, R.color.color_ff770d);
    target.mDrawableVisible = ContextCompat.getDrawable(context, R.drawable.ic_visibility);
    target.mDrawableVisibleOff = ContextCompat.getDrawable(context, R.drawable.ic_visibility_off);
    target.mStringTem = res.getString(R.string.template_please_input_s_password);
  }

  @Override
  public void unbind() {
    BRUnlockActivity target = this.target;
    // Guards against unbinding twice, which would otherwise fail later on the null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordShower = null;
    target.mPasswordShowerSmartBolt = null;
    target.mTvTogglePasswordShow = null;
    target.mToolbar = null;
    target.mTvDoorNameTem = null;
    target.mTvPasswordError = null;
    target.opera_btn = null;
    target.smartbolt_layout = null;
    target.bottomLayout = null;
    target.title_txt = null;
    target.selelct_type_iconb = null;

    // Removing the listeners stops the views from holding a reference to the unbound activity.
    view7f090201.setOnClickListener(null);
    view7f090201 = null;
    view7f090202.setOnClickListener(null);
    view7f090202 = null;
  }
}
