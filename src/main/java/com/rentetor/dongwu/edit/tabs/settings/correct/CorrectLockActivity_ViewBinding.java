/*
 * Binds CorrectLockActivity's view fields. The constructor looks up each required view by id in
 * the source view and casts it to the field's type; unbind nulls those fields again.
 */
package com.rentetor.dongwu.edit.tabs.settings.correct;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class CorrectLockActivity_ViewBinding implements Unbinder {
    private CorrectLockActivity target;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set.
     */
    public CorrectLockActivity_ViewBinding(CorrectLockActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CorrectLockActivity_ViewBinding(CorrectLockActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name is what that error reports.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.correct_btn = Utils.findRequiredViewAsType(source, R.id.correct_btn, "field 'correct_btn'",
                RelativeLayout.class);
        target.more_layout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'more_layout'",
                LinearLayout.class);
        target.name_top = Utils.findRequiredViewAsType(source, R.id.name_top, "field 'name_top'",
                TextView.class);
        target.name_top_detail = Utils.findRequiredViewAsType(source, R.id.name_top_detail, "field 'name_top_detail'",
                TextView.class);
        target.correct_txt = Utils.findRequiredViewAsType(source, R.id.correct_txt, "field 'correct_txt'",
                TextView.class);

    }

    @Override
    public void unbind() {
        CorrectLockActivity target = this.target;
        // A second unbind throws, because the first one cleared target. Target is nulled before
        // the fields, so the binding keeps no reference to the activity afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.correct_btn = null;
        target.more_layout = null;
        target.name_top = null;
        target.name_top_detail = null;
        target.correct_txt = null;

    }
}
