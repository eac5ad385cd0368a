/*
 * Binds HubListActivity's annotated fields. It looks up the toolbar, recycler view and bottom
 * layout by id, and a missing view or one of the wrong type throws. It also reads three strings
 * from the resources. unbind clears only the view fields and may run once; a second call throws
 * IllegalStateException.
 */
package com.rentetor.dongwu.device.hub;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class HubListActivity_ViewBinding implements Unbinder {
    private HubListActivity target;

    @UiThread
    public HubListActivity_ViewBinding(HubListActivity target) {
        // With only the activity given, the window's decor view is the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HubListActivity_ViewBinding(HubListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStringChooseHub2Bind = res.getString(R.string.choose_hub_to_bind);
        target.mStringHadBinded2Hub = res.getString(R.string.had_binded_hubs);
        target.mStringBind2OtherHub = res.getString(R.string.bind_to_other_hub);
    }

    @Override
    public void unbind() {
        HubListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as used, so the check above catches a repeat
        // call.
        this.target = null;

        // The string fields stay set; only the views are released.
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.bottomLayout = null;
    }
}
