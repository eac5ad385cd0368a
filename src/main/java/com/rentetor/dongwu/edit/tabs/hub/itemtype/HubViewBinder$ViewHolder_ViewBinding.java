/*
 * Wires the three view fields of a HubViewBinder.ViewHolder to their layout views by id and clears
 * them on unbind. The constructor fails if an id is missing or has the wrong view type. unbind may
 * run only once: a second call finds the target already null and throws.
 */
package com.rentetor.dongwu.edit.tabs.hub.itemtype;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class HubViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private HubViewBinder.ViewHolder target;

  @UiThread
  public HubViewBinder$ViewHolder_ViewBinding(HubViewBinder.ViewHolder target, View source) {
    this.target = target;

    target.mTvHubName = Utils.findRequiredViewAsType(source, R.id.tv_hub_name, "field 'mTvHubName'", TextView.class);
    target.mIvRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'mIvRemove'", ImageView.class);
    target.iv_signal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'iv_signal'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HubViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHubName = null;
    target.mIvRemove = null;
    target.iv_signal = null;
  }
}
