package com.rentetor.dongwu.utils;

import android.os.Handler;
import android.os.Message;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.utils.log.LogEx;

/**
 * App-wide toast that any thread may call. It only posts a message to the main-thread handler
 * that MyApplication installs with setHandler: MSG_SHOW_STRING_TEXT_TOAST with the text in obj,
 * or MSG_SHOW_STRING_RESOURCE_TOAST with the boxed string resource id in obj. Before a handler is
 * set the toast is only logged.
 */
public class WorldToast {

    private static final String TAG = "WorldToast";

    private static volatile WorldToast sInstance;

    private volatile Handler mHandler;

    private WorldToast() {
    }

    public static WorldToast getInstance() {
        if (sInstance == null) {
            synchronized (WorldToast.class) {
                if (sInstance == null) {
                    sInstance = new WorldToast();
                }
            }
        }
        return sInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void showToast(String text) {
        send(MyApplication.MSG_SHOW_STRING_TEXT_TOAST, text);
    }

    public void showToast(int resId) {
        send(MyApplication.MSG_SHOW_STRING_RESOURCE_TOAST, resId);
    }

    private void send(int what, Object obj) {
        Handler handler = mHandler;
        if (handler == null) {
            LogEx.e(TAG, "no handler, toast dropped: " + obj);
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
