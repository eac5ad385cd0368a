/*
 * Fills three RelativeLayout fields of a SmartBoltPairing from views found by id under the source
 * view. unbind sets those fields back to null and drops the target, so it can be done only once.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SmartBoltPairing_ViewBinding implements Unbinder {
    private SmartBoltPairing target;

    /**
     * Uses the decor view as the root, which holds the content only after the layout is set.
     */
    public SmartBoltPairing_ViewBinding(SmartBoltPairing target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmartBoltPairing_ViewBinding(SmartBoltPairing target, View source) {
        this.target = target;

        // A missing id or a view of another type throws, with the quoted field name in the
        // message.
        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);

        target.admin_layout = Utils.findRequiredViewAsType(source, R.id.admin_layout, "field 'admin_layout'", RelativeLayout.class);
        target.enllor_layout = Utils.findRequiredViewAsType(source, R.id.enllor_layout, "field 'enllor_layout'", RelativeLayout.class);

    }

    @Override
    public void unbind() {
        SmartBoltPairing target = this.target;
        // Guards against a second unbind, since the target is set to null just after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_layout = null;

        target.admin_layout = null;
        target.enllor_layout = null;

    }
}
