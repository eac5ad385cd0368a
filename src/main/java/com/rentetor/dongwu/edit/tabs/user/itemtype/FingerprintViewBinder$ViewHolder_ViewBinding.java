/*
 * ButterKnife binding for FingerprintViewBinder.ViewHolder: the constructor fills the holder's
 * name TextView and remove ImageView from the row view, and unbind nulls both fields.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class FingerprintViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private FingerprintViewBinder.ViewHolder target;

  public FingerprintViewBinder$ViewHolder_ViewBinding(FingerprintViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name goes into
    // that message.
    target.mTvFingerprintName = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_name, "field 'mTvFingerprintName'", TextView.class);
    target.mIvRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'mIvRemove'", ImageView.class);
  }

  @Override
  public void unbind() {
    FingerprintViewBinder.ViewHolder target = this.target;
    // A second unbind fails here because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFingerprintName = null;
    target.mIvRemove = null;
  }
}
