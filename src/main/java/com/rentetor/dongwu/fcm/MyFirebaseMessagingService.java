/*
 * Firebase messaging service that turns each incoming push into a system notification and uploads
 * refreshed tokens to the server. onMessageReceived clears the per-message fields and reads
 * devaddr and msgType from the data payload. It may log to a file, then calls sendNotification on
 * Android O and later, where a channel is needed, or sendNotificationLow on older versions. Both
 * methods choose the tap target in the same order: WarrantyActivity for msgType "3", MainActivity
 * when there is no address, and otherwise a broadcast carrying the address. tempId is kept across
 * calls as a rolling notification id.
 */
package com.rentetor.dongwu.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.utils.saveFile.SaveToFile;
import com.rentetor.dongwu.warranty.WarrantyActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set by startService and passed on as the context argument of both notification methods.
     */
    public static Activity mActivity;
    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Must match the action MyReceiver compares against, or the broadcast is dropped there.
     */
    public final String Action = "com.fcm.service.action.open";
    /**
     * Created lazily in sendNotification; sendNotificationLow fetches it again on every call.
     */
    private NotificationManager nm;
    private String devAddr = "";
    private String msgType = "";
    /**
     * Rolling notification id, incremented before each notify and reset to 0 on reaching 100, so
     * ids stay in 0 to 99. For example, from 99 the increment gives 100, which becomes 0.
     */
    private int tempId = 1;
    /**
     * body becomes the notification text; the content title is taken from string resources.
     */
    private String title = "";
    private String body = "";

    public static void startService(Activity activity, Intent intent) {
        MyFirebaseMessagingService.mActivity = activity;
        // The service is started with a new explicit intent for this class.
        Intent intent1 = new Intent(activity, MyFirebaseMessagingService.class);
        activity.startService(intent1);

        // 存log至txt檔，確認啟動服務成功
        if(MyApplication.getSaveNotification().equalsIgnoreCase("1")){
            // Runs only when getSaveNotification is "1", ignoring case, as with the
            // received-message log below.
            SaveToFile.saveToFileLogs("Start Service");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        devAddr = "";
        msgType = "";
        title = "";
        body = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A one-off WorkManager job is queued for every data message, before the payload is
            // parsed.
            scheduleJob();
            // devAddr and msgType are fields, cleared above for every message, so a
            // notification-only message carries no address or type. optString yields ""
            // for an absent key.
            JSONObject json = new JSONObject(remoteMessage.getData());
            devAddr = json.optString("devaddr");
            msgType = json.optString("msgType");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        if(MyApplication.getSaveNotification().equalsIgnoreCase("1")){
            // devAddr is logged after parsing, so it is empty for a message without data.
            SaveToFile.saveToFileLogs("received:"+devAddr+"  "+remoteMessage.toString());
        }

        // NotificationChannel exists only from API 26, so older devices take the path without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification(mActivity, remoteMessage, devAddr, msgType);
        } else {
            sendNotificationLow(mActivity, remoteMessage, devAddr, msgType);
        }
    }

    @Override
    public void onNewToken(String token){
        Log.d(TAG, "Refreshed token");
        sendRegistrationToServer(token);
    }

    public void sendRegistrationToServer(String token) {
        // The upload runs on a new thread. Only a reply with retCode 0 is logged, and other codes
        // and exceptions lead to no retry.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ServerPackage sp = TokenCtrl.getInstance().PushToken(token);
                    if(sp.getRetCode()==0){
                        //success
                        Log.d("fcm", "Refreshed token: success");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {
        // MyWorker's doWork only logs and reports success.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(Context context, RemoteMessage remoteMessage, String devAddr, String msgType) {
        Log.d(TAG, "sendNotification: " +devAddr);

        // The tap target is chosen in priority order: msgType "3", then an empty address, then a
        // broadcast carrying the address.
        PendingIntent pendingIntent = null;
        if("3".equals(msgType)) {
            Intent intent = new Intent(this, WarrantyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT makes this pending intent usable for one send.
            pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        }else if (TextUtils.isEmpty(devAddr)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        } else {
            Intent intent = new Intent();
            intent.setAction(Action);
            Bundle b = new Bundle();
            b.putString("GOOGLE_EXTRA", devAddr);
            intent.putExtra("GOOGLE_ANDROID", b);
            intent.setComponent(new ComponentName(getApplicationContext().getPackageName(),
                    "com.rentetor.dongwu.fcm.MyReceiver"));
            // The request code is tempId before the increment below. Consecutive address
            // notifications therefore get distinct pending intents, and FLAG_UPDATE_CURRENT does
            // not overwrite an earlier notification's address until ids repeat.
            pendingIntent = PendingIntent.getBroadcast(this,
                    tempId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The channel id is the package name, so all these notifications share one channel.
        // Creating a channel whose id already exists does not change its importance or vibration.
        String mChannel_ID = getApplicationContext().getPackageName();

        if (nm == null)
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This is the id passed to notify below; reusing an id that is still shown replaces that
        // notification.
        if (++tempId == 100)
            tempId = 0;

        int importance = NotificationManager.IMPORTANCE_HIGH;
        String deviceName = getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(mChannel_ID, deviceName, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        // Alternating durations in milliseconds, starting with a delay, then vibrate, then pause,
        // and so on.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        nm.createNotificationChannel(channel);

        Notification.Builder notificationBuilder = new Notification.Builder(this, mChannel_ID);

        // title and body are cleared for every message, so a message without a notification
        // payload shows no text rather than an earlier message's.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // "1", ignoring case, selects the first icon and app_name and also shows the time; any
        // other value uses app_name2 and the second icon.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("1"))
        {
            notificationBuilder.setSmallIcon(R.mipmap.icon_launcher_fcm);
            notificationBuilder.setColor(getResources().getColor(R.color.color_fcm));
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setShowWhen(true);
            notificationBuilder.setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setLights(Color.GREEN, 1000, 1000);
        } else {   //Liberty
            notificationBuilder.setSmallIcon(R.mipmap.app_icon_liberty);
            notificationBuilder.setColor(getResources().getColor(R.color.color_fcm));
            notificationBuilder.setContentTitle(getString(R.string.app_name2));
            notificationBuilder.setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setLights(Color.GREEN, 1000, 1000);
        }

        // nm was fetched above if it was null, so this guards only against getSystemService
        // returning null.
        if (nm != null) {
            nm.notify(tempId, notificationBuilder.build());
        }
    }

    /**
     * The same routing for devices before Android O, without a channel. The text is set before the
     * tap target is attached.
     */
    private void sendNotificationLow(Context context, RemoteMessage remoteMessage, String devAddr, String msgType) {
        Log.d(TAG, "sendNotificationLow: " +devAddr);
        if (++tempId == 100)
            tempId = 0;
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder constructor without a channel id is the one these API levels use.
        Notification.Builder notificationBuilder = new Notification.Builder(this);
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        if (MyApplication.getIsLiberty().equalsIgnoreCase("1")) {
            notificationBuilder.setSmallIcon(R.mipmap.icon_launcher_new);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText(body)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setLights(Color.GREEN, 1000, 1000);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
            notificationBuilder.setContentTitle(getString(R.string.app_name2));
            notificationBuilder.setContentText(body)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setLights(Color.GREEN, 1000, 1000);
        }
        if("3".equals(msgType)) {
            Intent intent = new Intent(this, WarrantyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0 /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setContentIntent(pendingIntent);
        }else if (TextUtils.isEmpty(devAddr)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0 /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Action);
            Bundle b = new Bundle();
            b.putString("GOOGLE_EXTRA", devAddr);
            intent.putExtra("GOOGLE_ANDROID", b);

            // As in sendNotification, tempId before the increment keeps each address
            // notification's pending intent distinct.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    tempId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        if (nm != null) {
            nm.notify(tempId, notificationBuilder.build());
        }
    }
}
