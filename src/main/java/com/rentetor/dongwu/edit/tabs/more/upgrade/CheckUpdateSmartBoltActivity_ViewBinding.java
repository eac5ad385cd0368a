/*
 * Binds the activity's views and click handlers by resource id and undoes this in unbind. The
 * one-argument constructor looks views up in the window's decor view. Each view is required and
 * cast to its field type, and a missing or mistyped view throws with the field name in its
 * message. Clicks on version_detail and update both go to onViewClicked.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class CheckUpdateSmartBoltActivity_ViewBinding implements Unbinder {
    private CheckUpdateSmartBoltActivity target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View viewVersionDetail;
    private View viewUpdate;

    public CheckUpdateSmartBoltActivity_ViewBinding(CheckUpdateSmartBoltActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CheckUpdateSmartBoltActivity_ViewBinding(final CheckUpdateSmartBoltActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCheckUpdateLinearlayout = Utils.findRequiredViewAsType(source, R.id.check_update_linearlayout, "field 'mCheckUpdateLinearlayout'", LinearLayout.class);
        target.mInfoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoView'", TextView.class);
        target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.version_detail, "field 'mVersionDetailView' and method 'onViewClicked'");
        target.mVersionDetailView = Utils.castView(view, R.id.version_detail, "field 'mVersionDetailView'", TextView.class);
        viewVersionDetail = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.update, "field 'mUpdateView' and method 'onViewClicked'");
        target.mUpdateView = Utils.castView(view, R.id.update, "field 'mUpdateView'", AppCompatButton.class);
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout,
                "field 'bottomLayout'", RelativeLayout.class);
        target.igv = Utils.findRequiredViewAsType(source, R.id.igv,
                "field 'igv'", ImageView.class);

    }

    @Override
    public void unbind() {
        CheckUpdateSmartBoltActivity target = this.target;
        // A second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields return to null, so activity code running after onDestroy must check them before
        // use.
        target.mToolbar = null;
        target.mCheckUpdateLinearlayout = null;
        target.mInfoView = null;
        target.mVersionView = null;
        target.mVersionDetailView = null;
        target.mUpdateView = null;
        target.bottomLayout = null;
        target.igv = null;

        viewVersionDetail.setOnClickListener(null);
        viewVersionDetail = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
    }
}
