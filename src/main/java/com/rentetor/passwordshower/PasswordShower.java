/*
 * Shows a fixed number of entry slots in a LinearLayout. Each slot starts as a LineView
 * placeholder, and an entered character swaps in a WordView. addWord, deleteWord and clearWord
 * move mCursor and keep mPassword, the child views and line visibility in step. With auto-hide on,
 * each new character shows for one second before the autoHiddenWord runnable masks it. The
 * listener is told only when the last slot fills.
 */
package com.rentetor.passwordshower;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rentetor.passwordshower.utils.LineView;

import java.util.ArrayList;
import java.util.List;

public class PasswordShower extends LinearLayout {

    private static final String TAG = "ContentValues";

    private int mCursor = 0;
    /**
     * Slots 0 to mCursor-1 hold the entered characters and a 0 marks an empty slot. Because slots
     * fill in order, the loops below stop at the first 0.
     */
    private char[] mPassword;

    private List<View> mLines = new ArrayList<>();
    private List<WordView> mWords = new ArrayList<>();

    //identify the mount of number item
    private int mNumCount;
    private boolean mAutoHidden;

    private OnPasswordShowerListener mListener;

    public PasswordShower(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PasswordShower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // numCount defaults to 6 and autoHidden to true. The count fixes the size of mPassword and
        // both view lists.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordShower, defStyleAttr, 0);
        mNumCount = ta.getInteger(R.styleable.PasswordShower_numCount, 6);
        mAutoHidden = ta.getBoolean(R.styleable.PasswordShower_autoHidden, true);
        ta.recycle();
        mPassword = new char[mNumCount];
        for (int i = 0;i < mNumCount;i++){
            LineView lineView = new LineView(getContext());
            addView(lineView);
            mLines.add(lineView);
        }
        for (int i = 0;i < mNumCount;i++){
            WordView wordView = new WordView(context);
            mWords.add(wordView);
        }

    }

    public PasswordShower(Context context) {
        this(context, null);
    }

    public void addWord(int num){
        // 48 is the code of '0', so num values 0 to 9 map to '0' to '9'; for example, 7 gives '7'.
        char c = (char) (48 + num);
        addWord(c);
    }

    public void addWord(char c){
        if (mCursor >= mNumCount){
            Log.e(TAG, "addWord: The count has more than limit");
            return;
        }
        // Masks every entered character first, so that after the new one is added only it is
        // visible.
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
        WordView word = mWords.get(mCursor);
        word.setWord(c);
        // Words are inserted at index mCursor, ahead of all line views. With 6 slots and two
        // entries, the children are W0, W1, then L0 to L5 with L0 and L1 gone, so deleteWord can
        // remove child mCursor - 1.
        addView(word,mCursor);
        mPassword[mCursor] = c;
        mCursor++;
        if (mAutoHidden){
            postDelayed(autoHiddenWord,1000);
        }
        if (mCursor == mNumCount){
            if (mPassword != null && mListener != null){
                // The listener receives mPassword itself, so later edits change the array it was
                // given.
                mListener.onComplete(mPassword);
            }
        }
    }

    public void deleteWord(){
        if (mCursor == 0){
            Log.w(TAG, "deleteWord: cursor = 0");
            return;
        }
        // Cancelling first keeps the timer from masking a slot after mCursor has dropped.
        removeCallbacks(autoHiddenWord);
        removeViewAt(mCursor - 1);
        mLines.get(mCursor - 1).setVisibility(VISIBLE);
        mCursor --;
        mPassword[mCursor] = 0;
    }

    public void showPassword(){
        // Cancels the pending mask so the revealed characters stay visible until the next addWord
        // with auto-hide on.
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
            // Masks the most recently entered slot; a cursor below 1 is raised to 1 first.
            if (mCursor < 1){
                mCursor = 1;
            }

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
     * Takes effect from the next addWord; characters already shown stay as they are.
     */
    public void setAutoHidden(boolean autoHidden) {
        this.mAutoHidden = autoHidden;
    }
}
