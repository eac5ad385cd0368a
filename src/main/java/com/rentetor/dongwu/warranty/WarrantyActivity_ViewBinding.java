/*
 * Connects WarrantyActivity's four annotated view fields to the views in its layout, looking each
 * up by id and expected class, and clears them again on unbind.
 */
package com.rentetor.dongwu.warranty;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class WarrantyActivity_ViewBinding implements Unbinder {
  private WarrantyActivity target;

  public WarrantyActivity_ViewBinding(WarrantyActivity target) {
    // Searches from the activity window's decor view, which holds the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public WarrantyActivity_ViewBinding(WarrantyActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mWebViewClose = Utils.findRequiredViewAsType(source, R.id.web_view_close, "field 'mWebViewClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    WarrantyActivity target = this.target;
    // The target is dropped before the fields are cleared, so unbind works once and a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mWebViewClose = null;
  }
}
