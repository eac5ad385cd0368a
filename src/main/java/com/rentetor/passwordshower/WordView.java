/*
 * One password slot: a 48 by 56 dp frame holding a centered grey TextView that shows either an
 * entered character or the "*" mask. PasswordShower switches between the two with setWord and
 * setDefaultShow.
 */
package com.rentetor.passwordshower;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentetor.passwordshower.utils.DisplayUtil;

public class WordView extends FrameLayout {

    private TextView mTextView;
    private String defaultText = "*";

    /**
     * Only the one-argument constructor creates mTextView, so setWord and setDefaultShow need an
     * instance built with it.
     */
    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(DisplayUtil.dip2px(getContext(),48),DisplayUtil.dip2px(getContext(),56)));
        mTextView = new TextView(getContext());
        mTextView.setText(defaultText);
        // The size is in sp, the TextView default unit. setIncludeFontPadding(false) below trims
        // the extra space above and below the glyph so it sits centered in the cell.
        mTextView.setTextSize(48);
        mTextView.setTextColor(Color.parseColor("#6b6c70"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mTextView.setLayoutParams(params);
        mTextView.setIncludeFontPadding(false);
        addView(mTextView);
    }

    public void setWord(char c){
        mTextView.setText(String.valueOf(c));
    }

    public void setDefaultShow(){
        mTextView.setText(defaultText);
    }
}
