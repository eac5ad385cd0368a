/*
 * A themed alert dialog with a title, a message and two text-view buttons, built from one layout
 * resource. The one-argument constructor inflates the layout and caches its four TextViews; the
 * setters then write text and click listeners into those cached views, so they depend on that
 * constructor. The negative button dismisses the dialog until a caller supplies its own listener,
 * while the positive button gets a listener only through setPositiveButton.
 */
package com.lanretor.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanretor.tools.R;

public class RectangleAlertDialog extends Dialog {

    private Context mContext;

    private View view;

    private TextView title_tv, content_tv, positive_tv, negative_tv;

    private CharSequence mPositiveButtonText = "确定";

    private CharSequence mNegativeButtonText = "取消";

    private android.view.View.OnClickListener mPositiveButtonListener ;

    /**
     * Default cancel action, kept when setNegativeButton receives a null listener.
     */
    private android.view.View.OnClickListener mNegativeButtonListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    public RectangleAlertDialog(Context context){
        super(context, R.style.Translucent_NoTitle);
        mContext = context;

        view = getLayoutInflater().inflate(R.layout.alert_dialog_rectangle,null);
        setContentView(view);

        title_tv = (TextView) view.findViewById(R.id.alert_dialog_rectangle_title);
        content_tv = (TextView) view.findViewById(R.id.alert_dialog_rectangle_content);
        positive_tv = (TextView) view.findViewById(R.id.alert_dialog_rectangle_positive);
        negative_tv = (TextView) view.findViewById(R.id.alert_dialog_rectangle_negative);

        // Wired here so the default dismiss works even if setNegativeButton is never called.
        negative_tv.setOnClickListener(mNegativeButtonListener);
    }

    /**
     * Shows the caller's layout with the default dialog theme and looks up none of the TextViews,
     * so the title, content and button setters belong to the other constructor.
     */
    public RectangleAlertDialog(Context context, View layout) {
        super(context);
        mContext = context;
        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title){
        title_tv.setText(title);
    }

    @Override
    public void setTitle(int resId){
        title_tv.setText(mContext.getText(resId));
    }

    public void setContent(CharSequence message){
        content_tv.setText(message);
    }

    public void setContent(int resId){
        content_tv.setText(mContext.getText(resId));
    }

    public void setPositiveButton(int resId,final android.view.View.OnClickListener listener){

        mPositiveButtonText = mContext.getText(resId);
        // The listener is attached as given; null leaves the positive button with no click action.
        mPositiveButtonListener = listener;
        positive_tv.setText(mPositiveButtonText);
        positive_tv.setOnClickListener(mPositiveButtonListener);
    }

    public void setPositiveButton(CharSequence text,final android.view.View.OnClickListener listener){

        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        positive_tv.setText(mPositiveButtonText);
        positive_tv.setOnClickListener(mPositiveButtonListener);
    }

    public void setNegativeButton(int resId,final android.view.View.OnClickListener listener){

        mNegativeButtonText = mContext.getText(resId);
        // Null keeps the current listener, by default the dismiss one; this variant always shows
        // the text and never hides the button.
        if(listener != null)mNegativeButtonListener = listener;
        negative_tv.setText(mNegativeButtonText);
        negative_tv.setOnClickListener(mNegativeButtonListener);
    }

    public void setNegativeButton(CharSequence text,final android.view.View.OnClickListener listener){

        mNegativeButtonText = text;
        if(listener != null)mNegativeButtonListener = listener;
        // Empty or null text hides the button instead of showing a blank one, and leaves the
        // listener already on the view unchanged.
        if (TextUtils.isEmpty(mNegativeButtonText)) {
            negative_tv.setVisibility(View.GONE);
        }else{
            negative_tv.setText(mNegativeButtonText);
            negative_tv.setOnClickListener(mNegativeButtonListener);
        }
    }
}
