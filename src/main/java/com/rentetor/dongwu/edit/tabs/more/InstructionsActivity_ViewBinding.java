/*
 * Assigns InstructionsActivity's toolbar and WebView fields from a root view, and nulls them in
 * unbind. A missing view or one of the wrong type throws IllegalStateException. A second unbind
 * also throws.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;


public class InstructionsActivity_ViewBinding implements Unbinder {
    private InstructionsActivity target;

    /**
     * Uses the window's decor view as the root, so this constructor must run after setContentView.
     */
    public InstructionsActivity_ViewBinding(InstructionsActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public InstructionsActivity_ViewBinding(InstructionsActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        InstructionsActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
        target.mWebView = null;

    }
}
