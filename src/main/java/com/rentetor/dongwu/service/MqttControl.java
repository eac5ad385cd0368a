/*
 * Starts and stops an MQTT client through MqttClientManger and turns each arriving message into a
 * system notification. getInstance keeps one shared instance and records the Activity passed in,
 * which startClient and the notification builders then use as context. Each payload is parsed as
 * JSON: its msg field becomes the notification text and its devaddr field rides in the tap
 * broadcast, with a channel-based builder on Android 8 and later. A wrapping counter, tempId,
 * gives each notification and its PendingIntent an id, and showClientToast only writes debug logs.
 */
package com.rentetor.dongwu.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.service.mqtt.MqttClientManger;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.utils.saveFile.SaveToFile;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class MqttControl {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    public static MqttControl instance;
    private NotificationManager nm;
    /**
     * Static and replaced on every getInstance call, so the last Activity passed is the one
     * startClient and the notification code use.
     */
    private static Activity mContext;

    public static MqttControl getInstance(Activity context){
        if (instance == null)
            instance = new MqttControl();
        mContext = context;
            return instance;
    }

    public MqttControl(){
        // Matches the field initializer; the counter is incremented before use, so the first
        // notification id is 2.
        tempId = 1;
    }

    public void startClient(){
        showClientToast("startClient  :");
        // The stored Activity is passed to init, so getInstance must have been called first; the
        // second listener given here only logs what it receives.
        MqttClientManger.getInstance().init(mContext, new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                showClientToast("连接成功  :" + serverURI);
            }

            @Override
            public void connectionLost(Throwable cause) {
                showClientToast("连接丢失");
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                showClientToast("接收到消息 :" + new String(message.getPayload()));
                Log.i(LOG_TAG, "recive msg： " + new String(message.getPayload()));
                // The payload is decoded with the platform default charset and must be a JSON
                // object, otherwise the constructor throws out of messageArrived.
                JSONObject jsPush = new JSONObject(new String(message.getPayload()));

                // optString returns an empty string for a missing key, so a message without
                // devaddr or msg still produces a notification with empty values.
                String devaddr = jsPush.optString("devaddr");
                String push_msg = jsPush.optString("msg");

                // When the saved-notification setting equals "1", ignoring case, each received
                // message is also appended to a log file.
                if (MyApplication.getSaveNotification().equalsIgnoreCase("1")){
                    SaveToFile.saveToFileLogs("received:" + devaddr + "  " + push_msg);
                }
                // Android 8 (API 26) and later require a notification channel, so those versions
                // take the channel-based path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    receivingNotificationFor8(mContext, push_msg,devaddr);
                }else {
                    receivingNotification(mContext,push_msg,devaddr);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                showClientToast("消息发送成功");

            }

        }, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                showClientToast("收到订阅消息 :" + new String(message.getPayload()));

            }
        });

    }

    int tempId = 1;
    /**
     * Action of the broadcast fired when a notification is tapped; a receiver must match this
     * exact string.
     */
    public final String Action = "com.mymqtt.service.action.open";
    private final String LOG_TAG = "MqttControl";

    // 拿到通知通过nm传递intent
    private void receivingNotification(Context context, String push_msg,String devaddr) {
        // The NotificationManager is looked up once and cached in nm, which the Android 8 path
        // shares.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Incremented before use and reset at 100, so ids run 2 to 99, then 0 to 99 again; after
        // the first wrap, the 101st notification reuses and replaces the one posted with the same
        // id.
        ++tempId;
        if(tempId == 100){
            tempId = 0;
        }
        // Built with the stored Activity rather than the context argument; messageArrived passes
        // the same object for both.
        Notification.Builder builder = new Notification.Builder(mContext);
        // The isLiberty setting picks icon and title: "1" and "2" select their own resources, and
        // any other value falls back to app_icon and app_name2.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("1")){
            builder.setSmallIcon(R.mipmap.icon_launcher_new);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_launcher_new));
            builder.setContentTitle(mContext.getString(R.string.app_name));
        } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2")){
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_round));
            builder.setContentTitle(mContext.getString(R.string.app_name1));
        }else {
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon));
            builder.setContentTitle(mContext.getString(R.string.app_name2));
        }
        builder.setContentText(push_msg);
        // Default lights are requested, then setLights sets a green LED flashing 1000 ms on and
        // 1000 ms off.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);//点击通知后，该通知通知栏消失
        builder.setLights(Color.GREEN,1000,1000);

        // The device address travels in a Bundle under EXTRA_EXTRA, nested in the intent under
        // EXTRA_ANDROID8; both notification paths use these keys, so one receiver can read either.
        Intent intent  = new Intent(Action);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_EXTRA",devaddr);
        intent.putExtra("EXTRA_ANDROID8",bundle);

        // tempId doubles as the request code; with FLAG_UPDATE_CURRENT, a later notification with
        // the same id updates the extras of the existing PendingIntent instead of making a new
        // one.
        PendingIntent broadcast = PendingIntent.getBroadcast(mContext, tempId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(broadcast);//广播

        Notification notification = builder.build();
        nm.notify(tempId, notification);
    }

    /*************************    android8 推送     *********************/
    private void receivingNotificationFor8(Context context, String push_msg,String devaddr) {
        // Exceptions while building or posting are caught and logged here, so they do not reach
        // the MQTT callback.
        try{
            String packageName = context.getPackageName();
            if (nm == null) {
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            ++tempId;
            if(tempId == 100){
                tempId = 0;
            }
            //构建一个通道对象  第三个参数表示打开通知横幅
            String APP_NAME = context.getString(R.string.app_name);
            // The channel id is the package name; creating a channel whose id already exists adds
            // no second channel, so running this on every message is harmless.
            NotificationChannel channel = new NotificationChannel(packageName,APP_NAME,NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            // Timings in milliseconds alternate wait and vibrate, starting with a 100 ms wait and
            // then 200 ms of vibration.
            channel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            nm.createNotificationChannel(channel);

            Intent intent  = new Intent(Action);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_EXTRA",devaddr);
            intent.putExtra("EXTRA_ANDROID8",bundle);
            PendingIntent broadcast = PendingIntent.getBroadcast(context, tempId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The builder is tied to the channel created above through the same package-name id.
            Notification.Builder builder = new Notification.Builder(context,packageName);
            // Same icon and title choice as the pre-Android 8 path, with titles read through the
            // application context.
            if (MyApplication.getIsLiberty().equalsIgnoreCase("1")){
                builder
                        .setSmallIcon(R.mipmap.icon_launcher_new)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_launcher_new))
                        .setContentTitle(MyApplication.getContext().getString(R.string.app_name))
                        .setContentText(push_msg)
                        .setContentIntent(broadcast);
                builder.setAutoCancel(true);
            } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2")){
                builder.setSmallIcon(R.mipmap.ic_launcher_round)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_round))
                        .setContentTitle(MyApplication.getContext().getString(R.string.app_name1))
                        .setContentText(push_msg)
                        .setContentIntent(broadcast);
                builder.setAutoCancel(true);
            }else {
                builder.setSmallIcon(R.drawable.app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                        .setContentTitle(MyApplication.getContext().getString(R.string.app_name2))
                        .setContentText(push_msg)
                        .setContentIntent(broadcast);
                builder.setAutoCancel(true);
            }
            nm.notify(tempId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DDZTAG","极光推送出错:" + e.getMessage());
        }
    }

    /**
     * Static, so it shuts the client down without touching the shared instance or its stored
     * Activity.
     */
    public static void endClient(){
        MqttClientManger.getInstance().onDestroy();
    }

    /**
     * Despite its name, only writes a debug line through LogEx; nothing is shown to the user.
     */
    public void showClientToast(CharSequence info){
        LogEx.d(LOG_TAG,info.toString());
    }
}
