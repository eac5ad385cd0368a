/*
 * Fills RuleAct's three view fields by looking up their ids, and clears them again on unbind. The
 * one-argument constructor searches the activity window's decor view.
 */
package com.rentetor.dongwu.widget;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

/**
 * Binds the toolbar, the web view and its progress bar by id.
 */
public class RuleAct_ViewBinding implements Unbinder {
  private RuleAct target;

  public RuleAct_ViewBinding(RuleAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public RuleAct_ViewBinding(RuleAct target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, and the description
    // names the field concerned.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RuleAct target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
