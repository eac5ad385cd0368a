/*
 * Connects the activity's annotated fields to the views of its layout and connects the retry
 * button to onViewClicked, then undoes that on unbind. The one-argument constructor looks views up
 * under the window's decor view. unbind clears every field and detaches the click listener, and it
 * may run only once.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class UpgradeDeviceBleActivity_ViewBinding implements Unbinder {
    private UpgradeDeviceBleActivity target;

    private View view7f090240;

    public UpgradeDeviceBleActivity_ViewBinding(UpgradeDeviceBleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpgradeDeviceBleActivity_ViewBinding(final UpgradeDeviceBleActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has another type, so
        // a layout that drops one of these ids fails at bind time in onCreate.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mUpgradeLayout = Utils.findRequiredViewAsType(source, R.id.upgrade_layout, "field 'mUpgradeLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressTextView'", TextView.class);
        target.mProcessMsg = Utils.findRequiredViewAsType(source, R.id.process_msg, "field 'mProcessMsg'", TextView.class);
        target.mProcessLeftTime = Utils.findRequiredViewAsType(source, R.id.process_lefttime, "field 'mProcessLeftTime'", TextView.class);
        target.igv = Utils.findRequiredViewAsType(source, R.id.igv, "field 'igv'", ImageView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'mRetryLayout'", LinearLayout.class);
        target.mRetryErrorMsg = Utils.findRequiredViewAsType(source, R.id.retry_error_msg, "field 'mRetryErrorMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.retry, "method 'onViewClicked'");
        view7f090240 = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap does not send two retry requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UpgradeDeviceBleActivity target = this.target;
        // A second unbind throws. The activity calls it once, in onDestroy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mUpgradeLayout = null;
        target.mProgressBar = null;
        target.mProgressTextView = null;
        target.mProcessMsg = null;
        target.mProcessLeftTime = null;
        target.igv = null;
        target.bottomLayout = null;
        target.mRetryLayout = null;
        target.mRetryErrorMsg = null;

        // The retry view is kept in this field so that its listener, which holds the activity, can
        // be removed here.
        view7f090240.setOnClickListener(null);
        view7f090240 = null;
    }
}
