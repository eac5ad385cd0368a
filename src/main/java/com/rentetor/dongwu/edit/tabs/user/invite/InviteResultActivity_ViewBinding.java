/*
 * Connects InviteResultActivity's text view, bottom bar and confirm click to its layout through
 * ButterKnife's helpers, and undoes that wiring in unbind.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class InviteResultActivity_ViewBinding implements Unbinder {
    private InviteResultActivity target;

    private View btnConfirmView;

    public InviteResultActivity_ViewBinding(InviteResultActivity target) {
        // Looks up views from the window's decor view.
        this(target,target.getWindow().getDecorView());
    }

    public InviteResultActivity_ViewBinding(final InviteResultActivity target, View source) {
        this.target = target;

        target.newEmail = Utils.findRequiredViewAsType(source,R.id.had_send_invited_to,"field 'newEmail'",TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);

        View view = null;
        view = Utils.findRequiredView(source,R.id.btn_confirm,"method 'onClick'");
        btnConfirmView=view;
        // The debouncing listener drops rapid repeat taps before calling onClick, which finishes
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        InviteResultActivity target  = this.target;
        // A second unbind throws; after the first one, the fields and the button listener are
        // cleared.
        if(target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target=null;

        target.newEmail=null;
        target.bottomLayout=null;

        btnConfirmView.setOnClickListener(null);
        btnConfirmView=null;
    }
}
