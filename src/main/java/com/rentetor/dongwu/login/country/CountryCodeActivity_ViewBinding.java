/*
 * Looks up the activity's toolbar and region list by id and stores them in its fields, by default
 * searching the window's decor view; unbind sets both fields and the stored target back to null.
 */
package com.rentetor.dongwu.login.country;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

/**
 * Binds the toolbar and the region list by id.
 */
public class CountryCodeActivity_ViewBinding implements Unbinder {
  private CountryCodeActivity target;

  public CountryCodeActivity_ViewBinding(CountryCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CountryCodeActivity_ViewBinding(CountryCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRegionList = Utils.findRequiredViewAsType(source, R.id.region_list, "field 'mRegionList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountryCodeActivity target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRegionList = null;
  }
}
