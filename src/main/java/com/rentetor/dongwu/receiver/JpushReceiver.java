/*
 * Extends BroadcastReceiver, but onReceive and both notification helpers have empty bodies, so a
 * delivered intent returns without any work and the nm field is not set anywhere in this class.
 */
package com.rentetor.dongwu.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JpushReceiver";
    private NotificationManager nm;

    private void receivingNotification(Context context, Bundle bundle) {
    }

    /*************************    android8 推送     *********************/
    private void receivingNotificationFor8(Context context, Bundle bundle) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
