/*
 * Connects SafeAlertSettingFragment to the views of its settings layout, and disconnects them
 * again. The constructor first resolves each required view by id into a fragment field. For the
 * unit choices, vibration, repeat, normal frequency and save views, it also attaches a click
 * listener that forwards to the fragment's single onViewClicked(View). It then resolves two
 * colours from the layout's context. unbind() reverses all of this. It nulls the fragment fields
 * and detaches the six listeners, using views this object kept for that purpose. It can only be
 * called once.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.widget.rangeseekbar.RangeSeekBar;

/**
 * Unlike the activity binding, there is only a constructor taking an explicit source view, so the
 * caller must pass the fragment's inflated root.
 */
public class SafeAlertSettingFragment_ViewBinding implements Unbinder {
    private SafeAlertSettingFragment target;

    /**
     * These six views are held here only so that unbind() can remove their listeners. The save
     * view has no fragment field, so this is its only reference.
     */
    private View degreesLayoutView;
    private View fahrenheitLayoutView;
    private View vibrationLayoutView;
    private View repeatLayoutView;
    private View normalFrequencyLayoutView;
    private View saveView;

    public SafeAlertSettingFragment_ViewBinding(SafeAlertSettingFragment target, View source) {
        this.target = target;

        View view;
        // This two-step form is used when a view needs both a field and a listener.
        // findRequiredView throws if the id is missing, and castView then throws if the view is
        // not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.degrees_layout, "field 'degrees_layout' and method 'onViewClicked'");
        target.degrees_layout = Utils.castView(view, R.id.degrees_layout, "field 'degrees_layout'", RelativeLayout.class);
        degreesLayoutView = view;
        // The debouncing listener ignores repeat taps that arrive before it re-enables itself.
        // This keeps a double tap from running onViewClicked twice. The clicked view is passed on
        // so the fragment can tell the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.fahrenheit_layout, "field 'fahrenheit_layout' and method 'onViewClicked'");
        target.fahrenheit_layout = Utils.castView(view, R.id.fahrenheit_layout, "field 'fahrenheit_layout'", RelativeLayout.class);
        fahrenheitLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.degrees_txt = Utils.findRequiredViewAsType(source, R.id.degrees_txt, "field 'degrees_txt'", TextView.class);
        target.fahrenheit_txt = Utils.findRequiredViewAsType(source, R.id.fahrenheit_txt, "field 'fahrenheit_txt'", TextView.class);
        // The layout id and the field name do not match. Renaming either side means editing this
        // line too.
        target.seekBar_tem_alarm = Utils.findRequiredViewAsType(source, R.id.seekbar2, "field 'seekBar_tem_alarm'", RangeSeekBar.class);
        target.seekbar_percent = Utils.findRequiredViewAsType(source, R.id.seekbar_percent, "field 'seekbar_percent'", RangeSeekBar.class);
        target.level_txt = Utils.findRequiredViewAsType(source, R.id.level_txt, "field 'level_txt'", TextView.class);
        target.times_txt = Utils.findRequiredViewAsType(source, R.id.times_txt, "field 'times_txt'", TextView.class);
        target.normal_frequency_txt = Utils.findRequiredViewAsType(source, R.id.normal_frequency_txt, "field 'normal_frequency_txt'", TextView.class);
        target.min_txt = Utils.findRequiredViewAsType(source, R.id.min_txt, "field 'min_txt'", TextView.class);
        target.max_txt = Utils.findRequiredViewAsType(source, R.id.max_txt, "field 'max_txt'", TextView.class);
        target.min_percent_txt = Utils.findRequiredViewAsType(source, R.id.min_percent_txt, "field 'min_percent_txt'", TextView.class);
        target.max_percent_txt = Utils.findRequiredViewAsType(source, R.id.max_percent_txt, "field 'max_percent_txt'", TextView.class);
        target.max_left_txt = Utils.findRequiredViewAsType(source, R.id.max_left_txt, "field 'max_left_txt'", TextView.class);
        target.min_left_txt = Utils.findRequiredViewAsType(source, R.id.min_left_txt, "field 'min_left_txt'", TextView.class);
        target.param_status = Utils.findRequiredViewAsType(source, R.id.param_status, "field 'param_status'", TextView.class);
        // These switches are bound under ids that differ from their field names: switch_human
        // here, and backlight and sound further down.
        target.mHumanNotification = Utils.findRequiredViewAsType(source, R.id.switch_human, "field 'mHumanNotification'", SwitchCompat.class);
        target.page_layout = Utils.findRequiredViewAsType(source, R.id.page_layout, "field 'page_layout'", RelativeLayout.class);
        target.temperature_layout = Utils.findRequiredViewAsType(source, R.id.temperature_layout, "field 'temperature_layout'", LinearLayout.class);
        target.temperature_alarm_layout = Utils.findRequiredViewAsType(source, R.id.temperature_alarm_layout, "field 'temperature_alarm_layout'", LinearLayout.class);
        target.humidity_alarm_layout = Utils.findRequiredViewAsType(source, R.id.humidity_alarm_layout, "field 'humidity_alarm_layout'", LinearLayout.class);
        target.dooropen_alarm_layout = Utils.findRequiredViewAsType(source, R.id.dooropen_alarm_layout, "field 'dooropen_alarm_layout'", RelativeLayout.class);
        target.backlight_layout = Utils.findRequiredViewAsType(source, R.id.backlight_layout, "field 'backlight_layout'", RelativeLayout.class);
        target.sound_layout = Utils.findRequiredViewAsType(source, R.id.sound_layout, "field 'sound_layout'", RelativeLayout.class);

        // Bound after the plain lookups, but in the same way as the unit layouts. Order matters
        // only for which missing view is reported first.
        view = Utils.findRequiredView(source, R.id.vibration_layout, "field 'vibration_layout' and method 'onViewClicked'");
        target.vibration_layout = Utils.castView(view, R.id.vibration_layout, "field 'vibration_layout'", RelativeLayout.class);
        vibrationLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.repeat_layout, "field 'repeat_layout' and method 'onViewClicked'");
        target.repeat_layout = Utils.castView(view, R.id.repeat_layout, "field 'repeat_layout'", RelativeLayout.class);
        repeatLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.normal_frequency_layout, "field 'normal_frequency_layout' and method 'onViewClicked'");
        target.normal_frequency_layout = Utils.castView(view, R.id.normal_frequency_layout, "field 'normal_frequency_layout'", RelativeLayout.class);
        normalFrequencyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mbacklightNotification = Utils.findRequiredViewAsType(source, R.id.backlight, "field 'mbacklightNotification'", SwitchCompat.class);
        target.msoundNotification = Utils.findRequiredViewAsType(source, R.id.sound, "field 'msoundNotification'", SwitchCompat.class);

        // Save is looked up only to get a click handler. The error text therefore names just the
        // method, and the fragment gets no field for it.
        view = Utils.findRequiredView(source, R.id.save, "method 'onViewClicked'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The colours are resolved from the source view's context. With ContextCompat.getColor,
        // theme-dependent colour resources are read against that context's theme.
        Context context = source.getContext();
        // These two values are plain ints, so unbind() leaves them in place.
        target.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
        target.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
    }

    @Override
    public void unbind() {
        SafeAlertSettingFragment target = this.target;
        // Calling unbind() twice throws instead of silently doing nothing, because target is
        // cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the fragment drop its view references. Code in the
        // fragment that touches these fields after unbind() will hit null.
        target.degrees_layout = null;
        target.fahrenheit_layout = null;
        target.degrees_txt = null;
        target.fahrenheit_txt = null;
        target.seekBar_tem_alarm = null;
        target.seekbar_percent = null;
        target.level_txt = null;
        target.times_txt = null;
        target.normal_frequency_txt = null;
        target.min_txt = null;
        target.max_txt = null;
        target.min_percent_txt = null;
        target.max_percent_txt = null;
        target.max_left_txt = null;
        target.min_left_txt = null;
        target.param_status = null;
        target.mHumanNotification = null;
        target.page_layout = null;
        target.temperature_layout = null;
        target.temperature_alarm_layout = null;
        target.humidity_alarm_layout = null;
        target.dooropen_alarm_layout = null;
        target.backlight_layout = null;
        target.sound_layout = null;
        target.vibration_layout = null;
        target.repeat_layout = null;
        target.normal_frequency_layout = null;
        target.mbacklightNotification = null;
        target.msoundNotification = null;

        // The anonymous listeners capture the fragment. Setting them to null breaks the link from
        // these views back to it, and the stored references are then released too.
        degreesLayoutView.setOnClickListener(null);
        degreesLayoutView = null;
        fahrenheitLayoutView.setOnClickListener(null);
        fahrenheitLayoutView = null;
        vibrationLayoutView.setOnClickListener(null);
        vibrationLayoutView = null;
        repeatLayoutView.setOnClickListener(null);
        repeatLayoutView = null;
        normalFrequencyLayoutView.setOnClickListener(null);
        normalFrequencyLayoutView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
