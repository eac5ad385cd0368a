/*
 * Shows a toast built from the toast_rectangle layout, placed at the bottom of the screen and
 * raised 70dp. The two overloads differ only in where the text comes from.
 */
package com.lanretor.tools.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretor.tools.R;
import com.lanretor.tools.SXLTools;

public class SXLToast {

    public static void ShowRectangleToast(Context context, int resourceId, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_rectangle, null);
        TextView tv = layout.findViewById(R.id.toast_tv);
        // setText(int) treats the value as a string resource id rather than as a number to print,
        // so an id that does not exist throws.
        tv.setText(resourceId);
        // Each call creates a new Toast, so calls made in quick succession queue up instead of
        // replacing one another.
        Toast mToast = new Toast(context);
        mToast.setGravity(Gravity.BOTTOM, 0, SXLTools.dp2px(context, 70));// 一般用于底部弹出消息
        // duration is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        mToast.setDuration(duration);
        mToast.setView(layout);
        mToast.show();
    }

    public static void ShowRectangleToast(Context context, String msg, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_rectangle, null);
        TextView tv = layout.findViewById(R.id.toast_tv);
        // The literal text goes straight into the same layout.
        tv.setText(msg);
        Toast mToast = new Toast(context);
        mToast.setGravity(Gravity.BOTTOM, 0, SXLTools.dp2px(context, 70));// 一般用于底部弹出消息
        mToast.setDuration(duration);
        mToast.setView(layout);
        mToast.show();
    }

}
