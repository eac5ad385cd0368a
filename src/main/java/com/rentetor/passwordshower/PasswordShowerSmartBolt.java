/*
 * Works like PasswordShower, but uses LineViewSmartView placeholders and WordViewSmartBolt cells
 * in a horizontal row, with 8 slots by default. The listener gets mPassword after every addWord
 * and every deleteWord, not only when all slots are full, so it can follow partial input in which
 * empty slots read as 0. clearWord does not notify the listener. With auto-hide on, each new
 * character shows for one second before autoHiddenWord masks it.
 */
package com.rentetor.passwordshower;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.rentetor.passwordshower.utils.LineViewSmartView;

import java.util.ArrayList;
import java.util.List;

public class PasswordShowerSmartBolt extends LinearLayout {

    private static final String TAG = "ContentValues";

    private int mCursor = 0;
    /**
     * Slots 0 to mCursor-1 hold the entered characters and the rest hold 0, which is why the loops
     * below stop at the first 0.
     */
    private char[] mPassword;

    private List<View> mLines = new ArrayList<>();
    private List<WordViewSmartBolt> mWords = new ArrayList<>();

    //identify the mount of number item
    private int mNumCount;
    private boolean mAutoHidden;

    private OnPasswordShowerListener mListener;

    public PasswordShowerSmartBolt(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PasswordShowerSmartBolt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordShower, defStyleAttr, 0);
        mNumCount = ta.getInteger(R.styleable.PasswordShower_numCount, 8);
        mAutoHidden = ta.getBoolean(R.styleable.PasswordShower_autoHidden, true);
        ta.recycle();
        mPassword = new char[mNumCount];
        for (int i = 0;i < mNumCount;i++){
            LineViewSmartView lineView = new LineViewSmartView(getContext());
            addView(lineView);
            mLines.add(lineView);
        }
        for (int i = 0;i < mNumCount;i++){
            WordViewSmartBolt wordView = new WordViewSmartBolt(context);
            mWords.add(wordView);
        }

    }

    public PasswordShowerSmartBolt(Context context) {
        this(context, null);
    }

    public void addWord(int num){
        // For num values 0 to 9 this gives '0' to '9', since 48 is the code of '0'; for example, 3
        // gives '3'.
        char c = (char) (48 + num);
        addWord(c);
    }

    public void addWord(char c){
        if (mCursor >= mNumCount){
            Log.e(TAG, "addWord: The count has more than limit");
            return;
        }
        if (mAutoHidden){
            hiddenPassword();
        }

        if (mCursor > 0){
            if (removeCallbacks(autoHiddenWord)){
                if (mAutoHidden){
                    mWords.get(mCursor - 1).setDefaultShow();
                }
            }

        }
        mLines.get(mCursor).setVisibility(GONE);
        WordViewSmartBolt word = mWords.get(mCursor);
        word.setWord(c);
        // Inserting at mCursor keeps the words ahead of the line views, so the last entered word
        // is child mCursor - 1, which is the child deleteWord removes.
        addView(word,mCursor);
        mPassword[mCursor] = c;
        mCursor++;
        if (mAutoHidden){
            postDelayed(autoHiddenWord,1000);
        }
        // mPassword is non-null after construction, so this call runs on every accepted character.
        // With 8 slots and "12" typed, the listener sees '1', '2' and six 0 chars.
        if (mPassword != null && mListener != null){
            mListener.onComplete(mPassword);
        }

    }

    public void deleteWord(){
        if (mCursor == 0){
            Log.w(TAG, "deleteWord: cursor = 0");
            return;
        }
        // The timer is cancelled before mCursor drops, so it cannot run against the slot being
        // removed.
        removeCallbacks(autoHiddenWord);
        removeViewAt(mCursor - 1);
        mLines.get(mCursor - 1).setVisibility(VISIBLE);
        mCursor --;
        // The freed slot is reset to 0 before the listener sees the array.
        mPassword[mCursor] = 0;
        if (mListener != null){
            mListener.onComplete(mPassword);
        }
    }

    public void showPassword(){
        // Cancelling the timer keeps the last character from being masked again right after the
        // reveal.
        removeCallbacks(autoHiddenWord);
        for (int i = 0;i < mPassword.length;i++){
            if (mPassword[i] == 0){
                break;
            }
            mWords.get(i).setWord(mPassword[i]);
        }
    }

    public void hiddenPassword(){
        for (int i = 0;i < mNumCount;i++){
            if (mPassword[i] == 0){
                break;
            }
            mWords.get(i).setDefaultShow();
        }
    }

    public void setListener(OnPasswordShowerListener listener) {
        this.mListener = listener;
    }

    private Runnable autoHiddenWord = new Runnable() {
        @Override
        public void run() {
            // Only addWord posts this runnable, and deleteWord and clearWord cancel it before
            // lowering mCursor, so mCursor is at least 1 when it runs.
            mWords.get(mCursor - 1).setDefaultShow();
        }
    };

    public void clearWord(){
        removeCallbacks(autoHiddenWord);
        for (int i = 0;i < mNumCount;i++){
            if (mPassword[i] == 0){
                break;
            }
            removeView(mWords.get(i));
            mLines.get(i).setVisibility(VISIBLE);
            mPassword[i] = 0;
        }
        mCursor = 0;
    }

    public interface OnPasswordShowerListener{
        void onComplete(char[] password);
    }

    /**
     * Applies only to later addWord calls.
     */
    public void setAutoHidden(boolean autoHidden) {
        this.mAutoHidden = autoHidden;
    }
}
