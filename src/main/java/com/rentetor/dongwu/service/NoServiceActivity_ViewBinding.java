/*
 * Connects NoServiceActivity's annotated fields and click method to the views in its layout. The
 * constructor looks up required views and fails with the quoted field name if one is missing.
 * unbind() later clears those references and the click listener.
 */
package com.rentetor.dongwu.service;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class NoServiceActivity_ViewBinding implements Unbinder {
    private NoServiceActivity target;

    private View btnConfirmView;
    public NoServiceActivity_ViewBinding(NoServiceActivity target) {
        // Uses the window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public NoServiceActivity_ViewBinding(final NoServiceActivity target, View source) {
        this.target = target;

        target.mToolbar = (Toolbar) Utils.findRequiredViewAsType(source, R.id.toolbar_no_service, "field 'mToolbar'", Toolbar.class);
        target.bottomLayout = (RelativeLayout)Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);

        View view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        btnConfirmView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not open the
        // warranty screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        NoServiceActivity target = this.target;
        // A second unbind() call throws here, because target is nulled after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.bottomLayout = null;

        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }
}
