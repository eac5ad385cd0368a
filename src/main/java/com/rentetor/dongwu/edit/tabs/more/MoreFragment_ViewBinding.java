/*
 * Connects a MoreFragment to its layout. It assigns the recycler view, three switches and nine
 * container layouts, reads two colors, and routes clicks on the delete-device view to
 * target.onViewClicked. unbind nulls those fields, detaches the listener and throws if it is
 * called twice. Each required lookup throws IllegalStateException when the id is missing or the
 * view has the wrong type.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;


public class MoreFragment_ViewBinding implements Unbinder {
    private MoreFragment target;

    /**
     * Kept so unbind can detach the listener, because no fragment field holds the delete-device
     * view.
     */
    private View viewDeleteDevice;

    public MoreFragment_ViewBinding(final MoreFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwitchUnlockWithoutPwd = Utils.findRequiredViewAsType(source, R.id.switch_unlock_without_password, "field 'mSwitchUnlockWithoutPwd'", SwitchCompat.class);
        target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", RelativeLayout.class);
        target.switch_notify = Utils.findRequiredViewAsType(source, R.id.switch_notify, "field 'switch_notify'", SwitchCompat.class);

        target.switch_keyboard = Utils.findRequiredViewAsType(source, R.id.switch_keyboard, "field 'switch_keyboard'", SwitchCompat.class);
        target.linearlayout_enable_keyboard = Utils.findRequiredViewAsType(source, R.id.linearlayout_enable_keyboard, "field 'linearlayout_enable_keyboard'", RelativeLayout.class);
        target.unlockWithoutPasswordLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_unlock_without_password, "field 'unlockWithoutPasswordLinearLayout'", RelativeLayout.class);
        target.linearlayout_notify = Utils.findRequiredViewAsType(source, R.id.linearlayout_notify, "field 'linearlayout_notify'", RelativeLayout.class);
        target.Instructions_layout = Utils.findRequiredViewAsType(source, R.id.Instructions_layout, "field 'Instructions_layout'", RelativeLayout.class);
        target.Information_layout = Utils.findRequiredViewAsType(source, R.id.Information_layout, "field 'Information_layout'", RelativeLayout.class);
        target.safelert_layout = Utils.findRequiredViewAsType(source, R.id.safelert_layout, "field 'safelert_layout'", RelativeLayout.class);
        target.safe_door_layout = Utils.findRequiredViewAsType(source, R.id.safe_door_layout, "field 'safe_door_layout'", RelativeLayout.class);

        target.more_layout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'more_layout'", LinearLayout.class);


        // This view is looked up only to receive the listener. None of the fragment's fields is
        // set from it.
        View view = Utils.findRequiredView(source, R.id.delete_device, "method 'onViewClicked'");
        viewDeleteDevice = view;
        // The debouncing listener ignores a repeated click that arrives in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The colors are resolved once, from the context of the source view, and are stored as
        // plain ints on the fragment.
        Context context = source.getContext();
        target.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
        target.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
    }

    @Override
    public void unbind() {
        MoreFragment target = this.target;
        // Calling unbind a second time fails here instead of running into the null fields.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mRecyclerView = null;
        target.mSwitchUnlockWithoutPwd = null;
        target.title_layout = null;
        target.switch_notify = null;

        target.switch_keyboard = null;
        target.linearlayout_enable_keyboard = null;
        target.unlockWithoutPasswordLinearLayout = null;
        target.linearlayout_notify = null;
        target.Instructions_layout = null;
        target.Information_layout = null;
        target.safelert_layout = null;
        target.safe_door_layout = null;
        target.more_layout = null;

        // The anonymous listener captures target, so it is removed to stop the view from keeping
        // the fragment reachable.
        viewDeleteDevice.setOnClickListener(null);
        viewDeleteDevice = null;
    }
}
