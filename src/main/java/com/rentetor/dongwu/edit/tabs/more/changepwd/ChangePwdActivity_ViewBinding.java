/*
 * Fills ChangePwdActivity's bound fields from its layout and resources, and is the Unbinder that
 * ButterKnife.bind(this) returns in onCreate. The constructor looks up each required view by id,
 * casts it to the field's type and, for the two password showers, attaches a click listener that
 * calls target.onClick. Color, drawables and strings are read once from the source view's context.
 * unbind may run only once; it nulls the view fields and detaches both click listeners.
 */
package com.rentetor.dongwu.edit.tabs.more.changepwd;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;

public class ChangePwdActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private ChangePwdActivity target;

    /**
     * Kept only so unbind can remove the click listeners set on these two views.
     */
    private View viewPasswordShower;
    private View viewPasswordShowerSmartBolt;

    @UiThread
    public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
        // With no source view given, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.password_shower_unlock, "field 'mPasswordShower' and method 'onClick'");
        target.mPasswordShower = Utils.castView(view, R.id.password_shower_unlock, "field 'mPasswordShower'", PasswordShower.class);
        viewPasswordShower = view;
        // ButterKnife's DebouncingOnClickListener ignores a repeat click that comes before its
        // previous click has been reset, so a quick double tap runs target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mTvTogglePasswordShow = Utils.findRequiredViewAsType(source, R.id.tv_toggle_password_show_unlock, "field 'mTvTogglePasswordShow'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_unlock, "field 'mToolbar'", Toolbar.class);
        target.mTvDoorNameTem = Utils.findRequiredViewAsType(source, R.id.tv_door_name_unlock, "field 'mTvDoorNameTem'", TextView.class);
        target.mTvChangePwdTitle = Utils.findRequiredViewAsType(source, R.id.tv_change_pwd_title, "field 'mTvChangePwdTitle'", TextView.class);
        target.mTvPasswordError = Utils.findRequiredViewAsType(source, R.id.tv_password_error_unlock, "field 'mTvPasswordError'", TextView.class);
        target.opera_btn = Utils.findRequiredViewAsType(source, R.id.opera_btn, "field 'opera_btn'", ImageView.class);
        target.smartbolt_layout = Utils.findRequiredViewAsType(source, R.id.smartbolt_layout, "field 'smartbolt_layout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.password_smartbolt_unlock, "field 'mPasswordShowerSmartBolt' and method 'onClick'");
        target.mPasswordShowerSmartBolt = Utils.castView(view, R.id.password_smartbolt_unlock, "field 'mPasswordShowerSmartBolt'", PasswordShowerSmartBolt.class);
        viewPasswordShowerSmartBolt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);

        // Resources are resolved here once; the activity then reads these fields rather than the
        // resources.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mDoorNameColor = ContextCompat.getColor(context, R.color.color_ff770d);
        target.mDrawableVisible = ContextCompat.getDrawable(context, R.drawable.ic_visibility);
        target.mDrawableVisibleOff = ContextCompat.getDrawable(context, R.drawable.ic_visibility_off);
        target.mStringOldTem = res.getString(R.string.template_please_input_s_old_password);
        target.mStringNewTem = res.getString(R.string.template_please_input_s_new_password);
        target.mStringNewTemAgain = res.getString(R.string.template_please_input_s_new_again_password);
        target.mStringOldTitle = res.getString(R.string.please_input_old_password);
        target.mStringNewTitle = res.getString(R.string.please_input_new_password);
        target.mStringNewAgainTitle = res.getString(R.string.please_input_new_again_password);
    }

    @Override
    public void unbind() {
        ChangePwdActivity target = this.target;
        // A second call fails with IllegalStateException instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are nulled; the color, drawable and string fields keep their values.
        target.mPasswordShower = null;
        target.mTvTogglePasswordShow = null;
        target.mToolbar = null;
        target.mTvDoorNameTem = null;
        target.mTvChangePwdTitle = null;
        target.mTvPasswordError = null;
        target.opera_btn = null;
        target.smartbolt_layout = null;
        target.mPasswordShowerSmartBolt = null;
        target.bottomLayout = null;

        // Removing the listeners stops the showers from holding a reference back to the activity.
        viewPasswordShower.setOnClickListener(null);
        viewPasswordShower = null;
        viewPasswordShowerSmartBolt.setOnClickListener(null);
        viewPasswordShowerSmartBolt = null;
    }
}
