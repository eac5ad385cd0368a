/*
 * Binds the views of the temperature and percentage alarm settings screen to fields of
 * SafeAlertSettingActivity, and later clears them. The constructor looks up each view by resource
 * id and stores it in the matching field. unbind() nulls those same fields. None of the views gets
 * a listener here, so binding only fills fields. It must run once per activity instance, and
 * unbind() may be called at most once after it.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.widget.rangeseekbar.RangeSeekBar;

public class SafeAlertSettingActivity_ViewBinding implements Unbinder {
    private SafeAlertSettingActivity target;

    /**
     * Looks views up under the window's decor view, so the activity's content view must already be
     * set. Otherwise each required lookup throws before any field is usable.
     */
    public SafeAlertSettingActivity_ViewBinding(SafeAlertSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A lookup fails fast when its id is absent or its view has the wrong class, and the quoted
     * field description appears in that exception message. Fields bound before the failing line
     * keep their values.
     */
    public SafeAlertSettingActivity_ViewBinding(SafeAlertSettingActivity target, View source) {
        this.target = target;

        target.degrees_layout = Utils.findRequiredViewAsType(source, R.id.degrees_layout, "field 'degrees_layout'", RelativeLayout.class);
        target.fahrenheit_layout = Utils.findRequiredViewAsType(source, R.id.fahrenheit_layout, "field 'fahrenheit_layout'", RelativeLayout.class);
        target.degrees_txt = Utils.findRequiredViewAsType(source, R.id.degrees_txt, "field 'degrees_txt'", TextView.class);
        target.fahrenheit_txt = Utils.findRequiredViewAsType(source, R.id.fahrenheit_txt, "field 'fahrenheit_txt'", TextView.class);
        // The field name and the layout id differ here, so renaming either side means editing this
        // line as well.
        target.seekBar_tem_alarm = Utils.findRequiredViewAsType(source, R.id.seekbar2, "field 'seekBar_tem_alarm'", RangeSeekBar.class);
        target.seekbar_percent = Utils.findRequiredViewAsType(source, R.id.seekbar_percent, "field 'seekbar_percent'", RangeSeekBar.class);
        target.level_txt = Utils.findRequiredViewAsType(source, R.id.level_txt, "field 'level_txt'", TextView.class);
        target.times_txt = Utils.findRequiredViewAsType(source, R.id.times_txt, "field 'times_txt'", TextView.class);
        target.min_txt = Utils.findRequiredViewAsType(source, R.id.min_txt, "field 'min_txt'", TextView.class);
        target.max_txt = Utils.findRequiredViewAsType(source, R.id.max_txt, "field 'max_txt'", TextView.class);
        target.min_percent_txt = Utils.findRequiredViewAsType(source, R.id.min_percent_txt, "field 'min_percent_txt'", TextView.class);
        target.max_percent_txt = Utils.findRequiredViewAsType(source, R.id.max_percent_txt, "field 'max_percent_txt'", TextView.class);
    }

    @Override
    public void unbind() {
        SafeAlertSettingActivity target = this.target;
        // A second unbind() is rejected rather than ignored, because target is already null after
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before nulling the fields leaves this binding unusable even if a
        // later step throws.
        this.target = null;

        target.degrees_layout = null;
        target.fahrenheit_layout = null;
        target.degrees_txt = null;
        target.fahrenheit_txt = null;
        target.seekBar_tem_alarm = null;
        target.seekbar_percent = null;
        target.level_txt = null;
        target.times_txt = null;
        target.min_txt = null;
        target.max_txt = null;
        target.min_percent_txt = null;
        target.max_percent_txt = null;
    }
}
