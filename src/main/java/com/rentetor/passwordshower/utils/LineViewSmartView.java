/*
 * FrameLayout that holds a white bar of 32 by 6 dp, centered vertically. It sets no size of its
 * own, so its size comes from the parent's layout params. As in LineView, only the one-argument
 * constructor adds the bar.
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

public class LineViewSmartView extends FrameLayout {

    public LineViewSmartView(@NonNull Context context) {
        super(context);

        int lineWidth = DisplayUtil.dip2px(context, 32);
        int lineHeight = DisplayUtil.dip2px(context, 6);
        View lineView = new View(context);
        LayoutParams lineViewParam = new LayoutParams(lineWidth, lineHeight);
        // The gravity has no horizontal part, so FrameLayout places the bar at its start edge.
        lineViewParam.gravity = Gravity.CENTER_VERTICAL;
        lineView.setLayoutParams(lineViewParam);
        lineView.setBackgroundColor(Color.parseColor("#ffffff"));
        addView(lineView);
    }

    public LineViewSmartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineViewSmartView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
