/*
 * Looks up the toolbar, recycler view and type icon in the activity's view tree and assigns them
 * to ChooseTypeActivity's fields, then clears those fields on unbind. The one-argument constructor
 * searches the window's decor view. Each lookup fails if its id is missing or the view has the
 * wrong type.
 */
package com.rentetor.dongwu.device;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class ChooseTypeActivity_ViewBinding implements Unbinder {
  private ChooseTypeActivity target;

  public ChooseTypeActivity_ViewBinding(ChooseTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseTypeActivity_ViewBinding(ChooseTypeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
      target.selelct_type_iconb = Utils.findRequiredViewAsType(source, R.id.selelct_type_iconb, "field 'selelct_type_iconb'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChooseTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw IllegalStateException instead of
    // silently nulling the fields again.
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.selelct_type_iconb = null;
  }
}
