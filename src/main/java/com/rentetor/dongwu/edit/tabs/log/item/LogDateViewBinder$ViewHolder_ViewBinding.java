/*
 * Assigns the holder's logDate field from the R.id.log_date TextView of an item view, and clears
 * it again in unbind. A missing view or one of another type throws IllegalStateException when the
 * binding is constructed. A second unbind also throws.
 */
package com.rentetor.dongwu.edit.tabs.log.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;


public class LogDateViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private LogDateViewBinder.ViewHolder target;

    public LogDateViewBinder$ViewHolder_ViewBinding(LogDateViewBinder.ViewHolder target, View source) {
        this.target = target;

        target.logDate = Utils.findRequiredViewAsType(source, R.id.log_date, "field 'logDate'", TextView.class);
    }

    @Override
    public void unbind() {
        LogDateViewBinder.ViewHolder target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.logDate = null;

    }
}
