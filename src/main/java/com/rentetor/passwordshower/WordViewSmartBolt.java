/*
 * A smaller password slot for PasswordShowerSmartBolt: a 28 by 35 dp frame with a grey TextView
 * that shows an entered character or the "*" mask. Unlike WordView, masking also changes the text
 * view's layout, so a slot is laid out differently before and after its first mask.
 */
package com.rentetor.passwordshower;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentetor.passwordshower.utils.DisplayUtil;

public class WordViewSmartBolt extends FrameLayout {

    private TextView mTextView;
    private String defaultText = "*";

    /**
     * mTextView exists only when the one-argument constructor is used, and setWord and
     * setDefaultShow rely on it.
     */
    public WordViewSmartBolt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordViewSmartBolt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordViewSmartBolt(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(DisplayUtil.dip2px(getContext(),28),DisplayUtil.dip2px(getContext(),35)));
        mTextView = new TextView(getContext());
        mTextView.setText(defaultText);
        mTextView.setTextSize(26);
        mTextView.setTextColor(Color.parseColor("#6b6c70"));
        // Until the first mask, the text sits in a fixed 28 by 35 dp box that is offset by an 8 dp
        // left margin.
        LayoutParams params = new LayoutParams(DisplayUtil.dip2px(getContext(),28),DisplayUtil.dip2px(getContext(),35));
        params.leftMargin = DisplayUtil.dip2px(getContext(),8);
        params.gravity = Gravity.CENTER;
        mTextView.setLayoutParams(params);
        mTextView.setIncludeFontPadding(false);
        addView(mTextView);
    }

    public void setWord(char c){
        mTextView.setText(String.valueOf(c));
    }

    public void setDefaultShow(){
        // Replaces the fixed box and margin with wrap-content sizing and horizontal centering; the
        // second gravity assignment overrides the first. setWord does not restore the original
        // params, so characters entered later keep this layout.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mTextView.setLayoutParams(params);
        mTextView.setIncludeFontPadding(false);
        mTextView.setText(defaultText);
    }
}
