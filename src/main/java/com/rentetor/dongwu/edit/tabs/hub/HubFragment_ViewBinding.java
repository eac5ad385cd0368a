/*
 * ButterKnife binding for HubFragment. The constructor finds the recycler view under the given
 * root and resolves the three @BindString texts from that view's resources; unbind clears the view
 * field again. Unlike the activity binding, it has no one-argument constructor, so the caller must
 * supply the fragment's root view.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class HubFragment_ViewBinding implements Unbinder {
  private HubFragment target;

  @UiThread
  public HubFragment_ViewBinding(HubFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The strings are read once here, for the current configuration, and stay set after unbind,
    // which clears only the recycler view.
    target.mStringChooseHub2Bind = res.getString(R.string.choose_hub_to_bind1);
    target.mStringHadBinded2Hub = res.getString(R.string.had_binded_hub);
    target.mStringBind2OtherHub = res.getString(R.string.bind_to_other_hub);
    }

  @Override
  public void unbind() {
    HubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
