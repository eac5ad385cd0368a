/*
 * Assigns InformationActivity's toolbar and three TextView fields from a root view, and nulls them
 * again in unbind. A missing view or one of the wrong type throws IllegalStateException. A second
 * unbind also throws.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;


public class InformationActivity_ViewBinding implements Unbinder {
    private InformationActivity target;

    /**
     * Looks up the views under the window's decor view, which covers the whole activity content.
     * The lookups can only succeed after setContentView has run.
     */
    public InformationActivity_ViewBinding(InformationActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public InformationActivity_ViewBinding(InformationActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.device_id = Utils.findRequiredViewAsType(source, R.id.device_id, "field 'device_id'", TextView.class);
        target.firmware_version = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmware_version'", TextView.class);
        target.mac = Utils.findRequiredViewAsType(source, R.id.mac, "field 'mac'", TextView.class);
    }

    @Override
    public void unbind() {
        InformationActivity target = this.target;
        // Calling unbind a second time fails here.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
        target.device_id = null;
        target.firmware_version = null;
        target.mac = null;

    }
}
