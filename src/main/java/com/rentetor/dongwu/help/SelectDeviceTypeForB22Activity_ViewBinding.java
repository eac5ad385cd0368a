/*
 * Connects SelectDeviceTypeForB22Activity to its layout. The constructor writes the toolbar and
 * the bottom bar into the activity's fields and routes taps on the two device-type rows to
 * onViewClicked. It keeps those row views so that unbind can detach their listeners. ButterKnife
 * reaches this class when the activity calls ButterKnife.bind(this), and unbind reverses every
 * assignment and may run only once.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectDeviceTypeForB22Activity_ViewBinding implements Unbinder {
    private SelectDeviceTypeForB22Activity target;

    private View viewPrologic;
    private View viewScanlogic;

    public SelectDeviceTypeForB22Activity_ViewBinding(SelectDeviceTypeForB22Activity target) {
        // Binding against the decor view makes the whole window's view hierarchy searchable, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public SelectDeviceTypeForB22Activity_ViewBinding(final SelectDeviceTypeForB22Activity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different type; the
        // quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        viewPrologic = Utils.findRequiredView(source, R.id.linearlayout_prologic, "method 'onViewClicked'");
        // DebouncingOnClickListener drops further taps until the main thread has handled the first
        // one, so a quick double tap starts only one pairing screen.
        viewPrologic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewScanlogic = Utils.findRequiredView(source, R.id.linearlayout_scanlogic, "method 'onViewClicked'");
        viewScanlogic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectDeviceTypeForB22Activity target = this.target;
        // Clearing target first makes a second unbind fail immediately instead of touching views
        // that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.bottomLayout = null;

        viewPrologic.setOnClickListener(null);
        viewPrologic = null;
        viewScanlogic.setOnClickListener(null);
        viewScanlogic = null;
    }
}
