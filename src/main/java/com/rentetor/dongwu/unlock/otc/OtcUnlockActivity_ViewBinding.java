/*
 * Binds OtcUnlockActivity's toolbar and bottom layout views by resource id and resolves its status
 * string, as ButterKnife.bind does in onCreate. unbind clears only the two view fields, not the
 * string.
 */
package com.rentetor.dongwu.unlock.otc;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class OtcUnlockActivity_ViewBinding implements Unbinder {
  private OtcUnlockActivity target;

  public OtcUnlockActivity_ViewBinding(OtcUnlockActivity target) {
    // With no source view given, views are looked up from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OtcUnlockActivity_ViewBinding(OtcUnlockActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the layout lacks the
    // id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStringStatusSucceeded = res.getString(R.string.create_otc_password_status_succeeded);
  }

  @Override
  public void unbind() {
    OtcUnlockActivity target = this.target;
    // A second unbind call throws, because target is cleared to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.bottomLayout = null;
  }
}
