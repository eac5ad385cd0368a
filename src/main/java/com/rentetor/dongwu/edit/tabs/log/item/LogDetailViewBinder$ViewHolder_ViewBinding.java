/*
 * Assigns the five views of a log detail row to the holder's fields: two ImageViews for the
 * timeline image and the dot, and three TextViews for user, operation and date. Each lookup throws
 * IllegalStateException if the id is missing or the view has a different type. unbind nulls all
 * five fields and throws if it is called again.
 */
package com.rentetor.dongwu.edit.tabs.log.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;


public class LogDetailViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private LogDetailViewBinder.ViewHolder target;

    public LogDetailViewBinder$ViewHolder_ViewBinding(LogDetailViewBinder.ViewHolder target, View source) {
        this.target = target;

        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
        target.indicatorPoint = Utils.findRequiredViewAsType(source, R.id.indicator_point, "field 'indicatorPoint'", ImageView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.operation = Utils.findRequiredViewAsType(source, R.id.operation, "field 'operation'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    }

    @Override
    public void unbind() {
        LogDetailViewBinder.ViewHolder target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first is what makes the check above reject a repeated unbind.
        this.target = null;

        target.indicator = null;
        target.indicatorPoint = null;
        target.username = null;
        target.operation = null;
        target.date = null;
    }
}
