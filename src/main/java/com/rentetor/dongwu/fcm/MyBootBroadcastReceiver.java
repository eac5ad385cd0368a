/*
 * Starts MyFirebaseMessagingService on every broadcast it receives, whatever the intent's action
 * is.
 */
package com.rentetor.dongwu.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBootBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "MyBootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent sevicer = new Intent(context, MyFirebaseMessagingService.class);
		context.startService(sevicer);
		Log.d(TAG, "onReceive(Context context, Intent intent)");

	}

}
