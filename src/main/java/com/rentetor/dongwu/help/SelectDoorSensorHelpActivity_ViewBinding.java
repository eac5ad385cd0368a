/*
 * Wires SelectDoorSensorHelpActivity's fields to its layout and sends taps on the input_code
 * button to the activity's onViewClicked. The button view is looked up once, cast into the
 * mInputCodeView field and also kept here. Keeping it lets unbind remove its click listener after
 * the activity's fields are cleared. The activity's onDestroy calls unbind.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectDoorSensorHelpActivity_ViewBinding implements Unbinder {
    private SelectDoorSensorHelpActivity target;

    private View inputCodeView;

    public SelectDoorSensorHelpActivity_ViewBinding(SelectDoorSensorHelpActivity target) {
        // Binds against the decor view, so the activity's content must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public SelectDoorSensorHelpActivity_ViewBinding(final SelectDoorSensorHelpActivity target, View source) {
        this.target = target;

        target.mLeftImg = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'mLeftImg'", ImageView.class);
        target.mRightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'mRightImg'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // A single lookup serves both the field and the click handler; castView then checks that
        // the view is an AppCompatButton and throws if it is not.
        View view = Utils.findRequiredView(source, R.id.input_code, "field 'mInputCodeView' and method 'onViewClicked'");
        target.mInputCodeView = Utils.castView(view, R.id.input_code, "field 'mInputCodeView'", AppCompatButton.class);
        inputCodeView = view;
        // The debouncing listener ignores a second tap until the first has been handled, so a
        // double tap gives a single onViewClicked call.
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
        SelectDoorSensorHelpActivity target = this.target;
        // unbind works only once: target is cleared first, so any repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftImg = null;
        target.mRightImg = null;
        target.mToolbar = null;
        target.mInputCodeView = null;
        target.bottomLayout = null;

        inputCodeView.setOnClickListener(null);
        inputCodeView = null;
    }
}
