/*
 * Binds and clears three RelativeLayout fields of SmartBoltStarting, looked up by id under the
 * source view. unbind resets them to null and drops the target.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SmartBoltStarting_ViewBinding implements Unbinder {
    private SmartBoltStarting target;

    /**
     * Takes the decor view as root, so setContentView must have been called first.
     */
    public SmartBoltStarting_ViewBinding(SmartBoltStarting target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmartBoltStarting_ViewBinding(SmartBoltStarting target, View source) {
        this.target = target;

        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);

        // Each lookup throws with the quoted field name when the id is missing or its view is not
        // a RelativeLayout.
        target.install_btn = Utils.findRequiredViewAsType(source, R.id.install_btn, "field 'install_btn'", RelativeLayout.class);
        target.pairing_btn = Utils.findRequiredViewAsType(source, R.id.pairing_btn, "field 'pairing_btn'", RelativeLayout.class);

    }

    @Override
    public void unbind() {
        SmartBoltStarting target = this.target;
        // A second unbind throws, since the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_layout = null;

        target.install_btn = null;
        target.pairing_btn = null;

    }
}
