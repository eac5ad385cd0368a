/*
 * Connects InviteDetailActivity's annotated fields, string resources and delete click to its
 * inflated layout through ButterKnife's helpers. Each required view that is missing makes the
 * lookup helper throw at bind time. unbind reverses the view and listener wiring once.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class InviteDetailActivity_ViewBinding implements Unbinder {
    private InviteDetailActivity target;

    private View delInviteView;

    public InviteDetailActivity_ViewBinding(InviteDetailActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target,target.getWindow().getDecorView());
    }

    public InviteDetailActivity_ViewBinding(final InviteDetailActivity target, View source) {
        this.target = target;

        // Casts each view to the declared field type; a missing or wrongly typed id fails here
        // rather than later in onCreate.
        target.mToolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'mToolbar'", Toolbar.class);
        target.mUserNameLayout=Utils.findRequiredViewAsType(source,R.id.username,"field 'mUserNameLayout'", LinearLayout.class);
        target.mPermissionLayout=Utils.findRequiredViewAsType(source,R.id.permission,"field 'mPermissionLayout'", LinearLayout.class);
        target.mStatusLayout=Utils.findRequiredViewAsType(source,R.id.status,"field 'mStatusLayout'", LinearLayout.class);
        target.bottomLayout=Utils.findRequiredViewAsType(source,R.id.bottomLayout,"field 'bottomLayout'", RelativeLayout.class);

        View view = null;
        view = Utils.findRequiredView(source, R.id.del_invite, "method 'onViewClicked'");
        delInviteView = view;
        // The debouncing listener drops rapid repeat taps, so one tap opens only one confirmation
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        // String fields are filled from resources here, so they exist before findViews uses them
        // as row titles.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mUserNameTitle = res.getString(R.string.user_name);
        target.mPermission = res.getString(R.string.permission);
        target.mInviteStatus = res.getString(R.string.invite_status);
    }

    @Override
    public void unbind() {
        InviteDetailActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of silently doing nothing; the string fields are not
            // cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mUserNameLayout = null;
        target.mPermissionLayout = null;
        target.mStatusLayout = null;

        target.bottomLayout = null;

        delInviteView.setOnClickListener(null);
        delInviteView = null;
    }
}
