/*
 * Binds and clears the four views of SmartBoltPairingLoginAdmin. The constructor finds each view
 * by id under the source view and casts it to the field's type, and unbind empties those fields
 * and drops the target.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

import pl.droidsonroids.gif.GifImageView;

public class SmartBoltPairingLoginAdmin_ViewBinding implements Unbinder {
    private SmartBoltPairingLoginAdmin target;

    /**
     * Searches from the window's decor view, so the layout must already be set.
     */
    public SmartBoltPairingLoginAdmin_ViewBinding(SmartBoltPairingLoginAdmin target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmartBoltPairingLoginAdmin_ViewBinding(SmartBoltPairingLoginAdmin target, View source) {
        this.target = target;

        // Fails with an exception naming the field if an id is missing or its view is not a
        // RelativeLayout.
        target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
        target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);

        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);

        target.gif = Utils.findRequiredViewAsType(source, R.id.gif, "field 'gif'", GifImageView.class);

    }

    @Override
    public void unbind() {
        SmartBoltPairingLoginAdmin target = this.target;
        // Clearing twice is an error because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.left_layout = null;
        target.right_layout = null;

        target.back_layout = null;

        target.gif = null;

    }
}
