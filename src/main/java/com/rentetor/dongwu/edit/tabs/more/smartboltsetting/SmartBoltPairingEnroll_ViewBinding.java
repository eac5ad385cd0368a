/*
 * Attaches the views of the SmartBoltPairingEnroll layout to its annotated fields and later
 * detaches them. The constructor looks up each of the eleven views by id in the source view and
 * casts it to the field's type. unbind then clears the same fields and the stored target, and may
 * be called only once.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

import pl.droidsonroids.gif.GifImageView;

public class SmartBoltPairingEnroll_ViewBinding implements Unbinder {
    private SmartBoltPairingEnroll target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    public SmartBoltPairingEnroll_ViewBinding(SmartBoltPairingEnroll target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmartBoltPairingEnroll_ViewBinding(SmartBoltPairingEnroll target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails at once with an exception naming the field in
        // the quoted text, rather than leaving the field null.
        target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
        target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
        target.view_step1 = Utils.findRequiredViewAsType(source, R.id.view_step1, "field 'view_step1'", LinearLayout.class);
        target.view_step2 = Utils.findRequiredViewAsType(source, R.id.view_step2, "field 'view_step2'", LinearLayout.class);
        target.view_step3 = Utils.findRequiredViewAsType(source, R.id.view_step3, "field 'view_step3'", LinearLayout.class);
        target.view_step4 = Utils.findRequiredViewAsType(source, R.id.view_step4, "field 'view_step4'", LinearLayout.class);
        target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
        target.gif_1 = Utils.findRequiredViewAsType(source, R.id.gif_1, "field 'gif_1'", GifImageView.class);
        target.gif_2 = Utils.findRequiredViewAsType(source, R.id.gif_2, "field 'gif_2'", GifImageView.class);
        target.gif_3 = Utils.findRequiredViewAsType(source, R.id.gif_3, "field 'gif_3'", GifImageView.class);
        target.gif_4 = Utils.findRequiredViewAsType(source, R.id.gif_4, "field 'gif_4'", GifImageView.class);

    }

    @Override
    public void unbind() {
        SmartBoltPairingEnroll target = this.target;
        // A second call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any repeated call hits the check above.
        this.target = null;

        // Nulling the fields stops the destroyed activity from keeping its views reachable through
        // them.
        target.left_layout = null;
        target.right_layout = null;
        target.view_step1 = null;
        target.view_step2 = null;
        target.view_step3 = null;
        target.view_step4 = null;
        target.title_txt = null;

        target.gif_1 = null;
        target.gif_2 = null;
        target.gif_3 = null;
        target.gif_4 = null;

    }



}
