/*
 * Binds KeyBoardActivity's toolbar and enable button from its view tree and loads the success
 * status string from resources. The one-argument constructor uses the window's decor view as root,
 * so it only finds the views after setContentView. unbind clears the two view fields, leaves the
 * string in place, and throws if called twice.
 */
package com.rentetor.dongwu.unlock.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class KeyBoardActivity_ViewBinding implements Unbinder {
    private KeyBoardActivity target;

    public KeyBoardActivity_ViewBinding(KeyBoardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public KeyBoardActivity_ViewBinding(KeyBoardActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.enable_keyboard = Utils.findRequiredViewAsType(source, R.id.enable_keyboard, "field 'enable_keyboard'", Button.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resolved through the source view's context rather than the activity directly.
        target.mStringStatusSucceeded = res.getString(R.string.create_otc_password_status_succeeded);
    }

    @Override
    public void unbind() {
        KeyBoardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.enable_keyboard = null;
    }
}
