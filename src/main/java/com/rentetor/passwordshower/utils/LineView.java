/*
 * FrameLayout, 48 by 50 dp, showing a grey bar of 32 by 6 dp centered both ways. Only the
 * one-argument constructor sets the size and adds the bar. The attribute-set constructors used for
 * XML inflation add nothing, so the view they build is empty.
 */
package com.rentetor.passwordshower.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LineView extends FrameLayout {

    public LineView(@NonNull Context context) {
        super(context);
        // These FrameLayout params are set before the view has a parent, so an addView call that
        // passes its own params replaces them.
        setLayoutParams(new LayoutParams(DisplayUtil.dip2px(getContext(), 48), DisplayUtil.dip2px(getContext(), 50)));

        int lineWidth = DisplayUtil.dip2px(context, 32);
        int lineHeight = DisplayUtil.dip2px(context, 6);
        View lineView = new View(context);
        LayoutParams lineViewParam = new LayoutParams(lineWidth, lineHeight);
        lineViewParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lineView.setLayoutParams(lineViewParam);
        lineView.setBackgroundColor(Color.parseColor("#676767"));
        addView(lineView);
    }

    public LineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
