/*
 * Binds PairDeviceActivity's bottom layout, toolbar, password shower and error text by id, and
 * routes clicks on the solve view to onViewClicked. ButterKnife.bind in the activity's onCreate
 * builds this object, and the activity's onDestroy calls unbind to drop those references again.
 */
package com.rentetor.dongwu.device.pair;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.passwordshower.PasswordShower;

public class PairDeviceActivity_ViewBinding implements Unbinder {
    private PairDeviceActivity target;

    private View solveView;

    @UiThread
    public PairDeviceActivity_ViewBinding(PairDeviceActivity target) {
        // Uses the activity window's decor view as the root to search for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PairDeviceActivity_ViewBinding(final PairDeviceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or has the wrong type; the quoted field
        // name goes into that error message.
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mPasswordShower = Utils.findRequiredViewAsType(source, R.id.password_shower, "field 'mPasswordShower'", PasswordShower.class);
        target.mErrorTipsView = Utils.findRequiredViewAsType(source, R.id.error_tips, "field 'mErrorTipsView'", TextView.class);
        solveView = Utils.findRequiredView(source, R.id.solve, "method 'onViewClicked'");
        // The debouncing listener swallows a click that follows another too quickly, so a fast
        // double tap opens the help screen only once.
        solveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PairDeviceActivity target = this.target;
        // Only the first unbind can succeed; nulling target afterwards makes any later call throw
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomLayout = null;
        target.mToolbar = null;
        target.mPasswordShower = null;
        target.mErrorTipsView = null;

        // Removing the listener drops the anonymous listener's hold on the activity before the
        // view field is cleared.
        solveView.setOnClickListener(null);
        solveView = null;
    }
}
