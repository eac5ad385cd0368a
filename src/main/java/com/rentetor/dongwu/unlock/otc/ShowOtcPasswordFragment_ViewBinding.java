/*
 * Binds the fragment's annotated fields to its inflated view and resources. The constructor looks
 * up the four views by id and resolves the colour and format string from the view's context.
 * unbind later releases the view references and blocks any second call.
 */
package com.rentetor.dongwu.unlock.otc;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class ShowOtcPasswordFragment_ViewBinding implements Unbinder {
    private ShowOtcPasswordFragment target;

    /**
     * findRequiredViewAsType fails when an id is missing from the layout or the view has another
     * type. All four views must therefore exist in fragment_show_otc_password.
     */
    public ShowOtcPasswordFragment_ViewBinding(ShowOtcPasswordFragment target, View source) {
        this.target = target;

        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
        target.mTvOtcPassword = Utils.findRequiredViewAsType(source, R.id.tv_otc_password, "field 'mTvOtcPassword'", TextView.class);
        target.mTvValidDate = Utils.findRequiredViewAsType(source, R.id.tv_valid_date, "field 'mTvValidDate'", TextView.class);
        target.input_code = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'input_code'", AppCompatButton.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat resolves the colour against the context's theme. The string is read once
        // here, so a later locale change does not update it in this fragment.
        target.mDoorNameColor = ContextCompat.getColor(context, R.color.color_ff770d);
        target.otcValidDateStr = res.getString(R.string.otc_valid_date);
    }

    @Override
    public void unbind() {
        ShowOtcPasswordFragment target = this.target;
        // A second unbind call throws because target was cleared by the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvStatus = null;
        target.mTvOtcPassword = null;
        target.mTvValidDate = null;
        target.input_code = null;
    }
}
