/*
 * Looks up SelectHubHelp2Activity's toolbar, input_code button and bottom bar, and routes button
 * taps to onViewClicked. The button is also stored in inputCodeView so that unbind can remove its
 * listener after clearing the activity's fields. unbind runs from the activity's onDestroy and
 * works only once.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectHubHelp2Activity_ViewBinding implements Unbinder {

    private SelectHubHelp2Activity target;

    private View inputCodeView;

    public SelectHubHelp2Activity_ViewBinding(SelectHubHelp2Activity target) {
        // Searches the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SelectHubHelp2Activity_ViewBinding(final SelectHubHelp2Activity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View view = Utils.findRequiredView(source, R.id.input_code, "field 'mInputCodeView' and method 'onViewClicked'");
        // The view found for the click handler is also cast for the field; a view of another type
        // throws here.
        target.mInputCodeView = Utils.castView(view, R.id.input_code, "field 'mInputCodeView'", AppCompatButton.class);
        inputCodeView = view;

        // Debounced, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SelectHubHelp2Activity target = this.target;
        // Clearing target before the fields makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mInputCodeView = null;
        target.bottomLayout = null;

        inputCodeView.setOnClickListener(null);
        inputCodeView = null;
    }
}
