package com.rentetor.dongwu.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    public static void showKeyboard(View v,Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The toggle follows as a second request after showSoftInput. toggleSoftInput flips the
        // current state instead of setting it.
        imm.showSoftInput(v,InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(View view,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a view attached to a window, since the window token comes from it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0 );
    }
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides from the focused view's window when an activity is given; otherwise toggles,
        // so the result depends on whether the keyboard is up at the time.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if(focus != null){
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }else if(imm.isActive()){
            imm.toggleSoftInput(0, 0);
        }
    }
}
