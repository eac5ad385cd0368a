/*
 * Connects the settings fragment to its inflated layout. The constructor finds each required view
 * by ID and stores it in a fragment field, and routes eight clickable views to the fragment's
 * onViewClicked. It also resolves two colours into int fields. The views that received listeners
 * are kept here so that unbind can detach them. unbind clears the fragment's view fields and those
 * listeners, and may be called only once per binding.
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

public class SmartBlotSettingFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. Its null state is how a second unbind is detected.
     */
    private SmartBlotSettingFragment target;

    /**
     * Kept only so unbind can remove the click listener. The fragment holds its own typed
     * reference to the switches.
     */
    private View switchProtectView;
    private View switchForceUsersView;
    private View switchDoorSensorView;
    private View refreshView;
    private View saveView;
    private View soundLayoutView;
    private View lockLayoutView;
    private View lanuageLayoutView;

    /**
     * The fragment parameter is captured by every listener below, so clicks call onViewClicked on
     * the instance bound here.
     */
    public SmartBlotSettingFragment_ViewBinding(SmartBlotSettingFragment fragment, View view) {
        
        target = fragment;

        fragment.sound_level
                = Utils.findRequiredViewAsType(view, R.id.level_txt, "field 'sound_level'", TextView.class);

        fragment.lock_level_txt
                = Utils.findRequiredViewAsType(view, R.id.lock_level_txt, "field 'lock_level_txt'", TextView.class);

        fragment.switch_disable_keyboard
                = Utils.findRequiredViewAsType(view, R.id.switch_disable_keyboard, "field 'switch_disable_keyboard'", SwitchCompat.class);

        // The protect switch is both a field and a click target, so it is looked up untyped, cast
        // separately and then kept for listener removal.
        View view_protect
                = Utils.findRequiredView(view, R.id.switch_protect, "field 'switch_protect' and method 'onViewClicked'");
        fragment.switch_protect = Utils.castView(view_protect, R.id.switch_protect, "field 'switch_protect'", SwitchCompat.class);
        switchProtectView = view_protect;
        // The listener is debounced, so a quick double tap gives one onViewClicked call, with the
        // clicked view passed on so the fragment can tell sources apart by ID.
        view_protect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        fragment.page_layout
                = Utils.findRequiredViewAsType(view, R.id.page_layout, "field 'page_layout'", RelativeLayout.class);

        fragment.layout_vis
                = Utils.findRequiredViewAsType(view, R.id.layout_vis, "field 'layout_vis'", RelativeLayout.class);

        fragment.lanuage_level_txt
                = Utils.findRequiredViewAsType(view, R.id.lanuage_level_txt, "field 'lanuage_level_txt'", TextView.class);

        // Same field, cast and listener steps as the protect switch. The force-users and
        // door-sensor switches are the only other views that are both a field and a click target.
        View view_forceUsers
                = Utils.findRequiredView(view, R.id.switch_force_users, "field 'switch_force_users' and method 'onViewClicked'");
        fragment.switch_force_users = Utils.castView(view_forceUsers, R.id.switch_force_users, "field 'switch_force_users'", SwitchCompat.class);
        switchForceUsersView = view_forceUsers;
        view_forceUsers.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        fragment.force_users_layout
                = Utils.findRequiredViewAsType(view, R.id.force_users_layout, "field 'force_users_layout'", RelativeLayout.class);

        fragment.door_sensor_layout
                = Utils.findRequiredViewAsType(view, R.id.door_sensor_layout, "field 'door_sensor_layout'", RelativeLayout.class);

        View view_doorSensor
                = Utils.findRequiredView(view, R.id.switch_door_sensor, "field 'switch_door_sensor' and method 'onViewClicked'");
        fragment.switch_door_sensor = Utils.castView(view_doorSensor, R.id.switch_door_sensor, "field 'switch_door_sensor'", SwitchCompat.class);
        switchDoorSensorView = view_doorSensor;
        view_doorSensor.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        // Refresh, save and the sound, lock and language layouts are click targets only. No
        // fragment field is set for them, and their description names just the method.
        View refresh
                = Utils.findRequiredView(view, R.id.refresh, "method 'onViewClicked'");
        refreshView = refresh;
        refresh.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        View save
                = Utils.findRequiredView(view, R.id.save, "method 'onViewClicked'");
        saveView = save;
        save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        View soundLayout
                = Utils.findRequiredView(view, R.id.sound_layout, "method 'onViewClicked'");
        soundLayoutView = soundLayout;
        soundLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        View lockLayout
                = Utils.findRequiredView(view, R.id.lock_layout, "method 'onViewClicked'");
        lockLayoutView = lockLayout;
        lockLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        View lanuageLayout
                = Utils.findRequiredView(view, R.id.lanuage_layout, "method 'onViewClicked'");
        lanuageLayoutView = lanuageLayout;
        lanuageLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });

        // The layout's context resolves the colours. They are read once here and stored as plain
        // ints.
        Context context = view.getContext();
        fragment.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
        fragment.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
    }

    @Override
    public void unbind() {
        
        // Read into a local before target is cleared, so the fields below can still be reached.
        SmartBlotSettingFragment fragment = target;
        
        // A second call, or a call after a failed first call, ends here.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the views are released, so a later unbind fails fast instead of touching
        // the nulled listener views.
        target = null;
        
        // Only view fields are released. The two colour ints set at bind time stay on the
        // fragment.
        fragment.sound_level = null;
        fragment.lock_level_txt = null;
        fragment.switch_disable_keyboard = null;
        fragment.switch_protect = null;
        fragment.page_layout = null;
        fragment.layout_vis = null;
        fragment.lanuage_level_txt = null;
        fragment.switch_force_users = null;
        fragment.force_users_layout = null;
        fragment.door_sensor_layout = null;
        fragment.switch_door_sensor = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the fragment after unbind.
        switchProtectView.setOnClickListener(null);
        switchProtectView = null;
        switchForceUsersView.setOnClickListener(null);
        switchForceUsersView = null;
        switchDoorSensorView.setOnClickListener(null);
        switchDoorSensorView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        soundLayoutView.setOnClickListener(null);
        soundLayoutView = null;
        lockLayoutView.setOnClickListener(null);
        lockLayoutView = null;
        lanuageLayoutView.setOnClickListener(null);
        lanuageLayoutView = null;
    }
}
