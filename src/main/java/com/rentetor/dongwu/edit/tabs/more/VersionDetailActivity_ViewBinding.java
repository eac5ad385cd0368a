/*
 * Binds VersionDetailActivity's view fields by looking up each id under a root view, and routes
 * clicks on the expand link to onViewClicked. The constructor fills every field and unbind clears
 * them, after which the instance cannot be unbound again.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class VersionDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind nulls it and uses that to detect a second call.
     */
    private VersionDetailActivity target;

    /**
     * Kept so unbind can detach the click listener, which holds the activity.
     */
    private View expandHistoryView;

    @UiThread
    public VersionDetailActivity_ViewBinding(VersionDetailActivity target) {
        // Uses the window's decor view as the root, so ids anywhere in the content view are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VersionDetailActivity_ViewBinding(final VersionDetailActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // message names the field.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View view;
        // One lookup serves both the field and the click listener, and castView then checks that
        // the view is a TextView.
        view = Utils.findRequiredView(source, R.id.expand_history, "field 'mExpandHistoryView' and method 'onViewClicked'");
        target.mExpandHistoryView = Utils.castView(view, R.id.expand_history, "field 'mExpandHistoryView'", TextView.class);
        expandHistoryView = view;
        // The debouncing listener ignores rapid repeat taps, so a burst of taps gives one
        // onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mHistoryLayout = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'mHistoryLayout'", LinearLayout.class);
        target.mNewFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.new_firmware_version, "field 'mNewFirmwareVersion'", TextView.class);
        target.mNewFirmwareComments = Utils.findRequiredViewAsType(source, R.id.new_firmware_comments, "field 'mNewFirmwareComments'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VersionDetailActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mExpandHistoryView = null;
        target.mHistoryLayout = null;
        target.mNewFirmwareVersion = null;
        target.mNewFirmwareComments = null;
        target.bottomLayout = null;

        // Clearing the listener drops its reference to the activity.
        expandHistoryView.setOnClickListener(null);
        expandHistoryView = null;
    }
}
