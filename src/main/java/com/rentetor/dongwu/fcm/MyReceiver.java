/*
 * Receiver for the open action that MyFirebaseMessagingService and FCMMainActivity send when a
 * notification is tapped. onReceive takes the device address from the GOOGLE_ANDROID bundle and
 * passes it to openNotification, which decides by what is running. If DeviceEditActivity is the
 * base of a running task, nothing happens. If MainActivity is, the address goes into
 * Constant.devAddr and a Notification_Main broadcast is sent. If LoginActivity is, it is brought
 * to the front with the address. Otherwise, or when this app's process is not found, the app's
 * launch intent is started with the address as DevAddr.
 */
package com.rentetor.dongwu.fcm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eh.Constant;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.login.LoginActivity;

import java.util.List;

import org.json.JSONException;

public class MyReceiver extends BroadcastReceiver {
    public final String Action = "com.fcm.service.action.open";

    public MyReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no action, no GOOGLE_ANDROID bundle or no GOOGLE_EXTRA are dropped
        // without any notice.
        String action = intent.getAction();
        if (action == null)
            return;
        if (action.equalsIgnoreCase(Action)) {
            Bundle bdl = intent.getBundleExtra("GOOGLE_ANDROID");
            if (bdl == null)
                return;
            String devAddr = bdl.getString("GOOGLE_EXTRA");
            if (devAddr == null)
                return;
            // Any exception from openNotification is caught here, so routing that fails just does
            // nothing.
            try {
                openNotification(context, devAddr);
            } catch (Exception e) {
            }
        }
    }

    public void openNotification(Context context, String addr) throws JSONException {
        if (addr == null){
            return;
        }
        // The process is found by comparing against this app's own process name from getAppName.
        if (isProessRunning(context, this.getAppName(context))) {
            Log.i("NotificationReceiver", "the app process is alive");
            // The checks run in order, so when several of these activities are task bases, the
            // earliest match wins.
            if (isExistMainActivity(context, DeviceEditActivity.class)) {
                //noop
            } else if (isExistMainActivity(context, MainActivity.class)) {
                // The address is set in the shared static field before the broadcast is sent.
                Constant.devAddr = addr;
                context.sendBroadcast(new Intent("Notification_Main"));
            } else if (isExistMainActivity(context, LoginActivity.class)) {
                Constant.devAddr = addr;
                Intent i = new Intent();
                i.setClass(context, LoginActivity.class);
                i.putExtra("DevAddr", addr);
                // NEW_TASK is required to start an activity from a receiver's context;
                // REORDER_TO_FRONT brings an existing LoginActivity forward instead of adding
                // another.
                i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                // Launch intent of the fixed package name, with the address passed as DevAddr.
                Intent i = context.getPackageManager().getLaunchIntentForPackage("com.rentetor.dongwu");
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("DevAddr", addr);
                context.startActivity(i);
            }
        } else {
            Log.i("NotificationReceiver", "the app process is dead");
            Intent i = context.getPackageManager().getLaunchIntentForPackage("com.rentetor.dongwu");
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("DevAddr", addr);
            context.startActivity(i);
        }
    }


    /**
     * Checks every running process and returns true if any name matches.
     */
    public boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
            if (appProcess.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * True when the class resolves to an activity and is the base activity of one of at most 10
     * tasks from getRunningTasks, which on recent Android versions lists only the caller's own
     * tasks.
     */
    private boolean isExistMainActivity(final Context context, Class<?> cls) {
        boolean isExist = false;
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when none
     * matches.
     */
    private static String getAppName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    processName = process.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
