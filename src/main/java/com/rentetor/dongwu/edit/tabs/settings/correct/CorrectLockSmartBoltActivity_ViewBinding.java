/*
 * Binds CorrectLockSmartBoltActivity's view fields. The constructor looks up each required view by
 * id and casts it to the field's type; unbind sets the fields back to null.
 */
package com.rentetor.dongwu.edit.tabs.settings.correct;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class CorrectLockSmartBoltActivity_ViewBinding implements Unbinder {
    private CorrectLockSmartBoltActivity target;

    /**
     * Starts the lookup from the window's decor view, so the content view must be set before
     * binding.
     */
    public CorrectLockSmartBoltActivity_ViewBinding(CorrectLockSmartBoltActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CorrectLockSmartBoltActivity_ViewBinding(CorrectLockSmartBoltActivity target, View source) {
        this.target = target;

        // Each lookup fails when its id is missing or the view has another type, and the quoted
        // field name appears in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.more_layout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'more_layout'", LinearLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.tongue_left_layout = Utils.findRequiredViewAsType(source, R.id.tongue_left_layout, "field 'tongue_left_layout'", RelativeLayout.class);
        target.tongue_right_layout = Utils.findRequiredViewAsType(source, R.id.tongue_right_layout, "field 'tongue_right_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CorrectLockSmartBoltActivity target = this.target;
        // Throws on a repeated unbind, since target is cleared by the first call before the view
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.more_layout = null;
        target.bottomLayout = null;
        target.tongue_left_layout = null;
        target.tongue_right_layout = null;
    }
}
