/*
 * Binds the fragment's layout to its fields. Four views are looked up by id and must exist, and
 * the refresh button gets a debouncing click listener that forwards to onViewClicked. Two colors
 * are also resolved from resources. unbind reverses this and may run only once.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class DoorLockFragment_ViewBinding implements Unbinder {
    private DoorLockFragment target;

    /**
     * Kept so unbind can remove the click listener installed here.
     */
    private View viewRefresh;

    public DoorLockFragment_ViewBinding(DoorLockFragment target, View source) {
        this.target = target;

        target.page_layout = Utils.findRequiredViewAsType(source, R.id.page_layout, "field 'page_layout'", RelativeLayout.class);
        target.switch_keyboard = Utils.findRequiredViewAsType(source, R.id.switch_keyboard, "field 'switch_keyboard'", SwitchCompat.class);
        target.text_delay_closing = Utils.findRequiredViewAsType(source, R.id.text_delay_closing, "field 'text_delay_closing'", TextView.class);
        target.delay_closed_text = Utils.findRequiredViewAsType(source, R.id.delay_closed_text, "field 'delay_closed_text'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.refresh, "method 'onViewClicked'");
        viewRefresh = view;
        // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so fast
        // taps on refresh trigger a single query.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        Context context = source.getContext();
        target.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
        target.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
    }

    @Override
    public void unbind() {
        DoorLockFragment target = this.target;
        // A second call finds target already null and throws, so bindings are cleared exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.page_layout = null;
        target.switch_keyboard = null;
        target.text_delay_closing = null;
        target.delay_closed_text = null;

        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
    }
}
