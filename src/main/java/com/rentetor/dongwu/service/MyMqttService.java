/*
 * Keeps an MQTT connection open in an Android service and turns incoming messages into system
 * notifications; tapping one sends a broadcast back to this service, which brings the app forward
 * for that device address. Activities call the static startService, which records the activity and
 * topic, tears down any earlier connection, then starts the service; onStartCommand runs init,
 * which registers the receiver, builds the client and options and connects. The client, receiver,
 * flag, context, activity and topics are static, so the static start, stop and publish helpers
 * share them with the running instance. Failed connects, lost connections and a missing network
 * each queue another doClientConnection after 5 or 8 seconds, and each queued attempt runs only
 * while mReceiverTag is true.
 */
package com.rentetor.dongwu.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.eh.Constant;
import com.eh.servercomm.CloudSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.login.LoginActivity;
import org.eclipse.paho.android.service.MqttService;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.utils.saveFile.SaveToFile;

import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMqttService extends Service {
    /**
     * Used as the tag for both Log and LogEx output.
     */
    public final String TAG = MyMqttService.class.getSimpleName();
    /**
     * Read only by response; nothing in this class assigns it.
     */
    public static String RESPONSE_TOPIC; //响应topic
    /**
     * Set by startService before the service starts, then used both as the subscription topic
     * after each successful connect and as the destination of publish.
     */
    public static String PUBLISH_TOPIC; //发布消息的Topic
    /**
     * HOST, USERNAME, PASSWORD and CLIENTID are read from MyApplication when the service object is
     * constructed, so later changes there only apply to a new instance.
     */
    public String HOST = MyApplication.getMqttHost();
    /**
     * The same action string is registered in init and put on the pending intents of both
     * notification builders; they must stay equal or taps reach no receiver.
     */
    public final String Action = "com.mymqtt.service.action.open";
    public String USERNAME = MyApplication.getMqttName();
    public String PASSWORD = MyApplication.getMqttPassword();
    public String CLIENTID =  MyApplication.getDeviceIMEI();
    public static final String CHANNEL_ID_STRING = "nyd001"; // 通知的channel id
    /**
     * True only between receiver registration in init and unregistration in stopService or
     * onDestroy; every delayed reconnect checks it, so clearing it silences pending retries.
     */
    private static boolean mReceiverTag;   //广播接受者标识
    private MqttConnectOptions mMqttConnectOptions; //mqtt配置项
    /**
     * Static so the static publish and stopService can reach it; init replaces it on each run.
     */
    private static MqttAndroidClient mqttAndroidClient;
    private IntentFilter intentFilter;
    private NotificationManager nm;
    /**
     * Holds the service itself; stopService unregisters through it because the receiver was
     * registered on the service, not on the caller's context.
     */
    private static Context mContext;
    static myreceiver recevier;
    /**
     * Incremented before each use and reset at 100, so values run 2, 3 … 99, 0, 1 …; it is both
     * the notification id and the PendingIntent request code, so the 101st notification replaces
     * the oldest one.
     */
    int tempId = 1;
    /**
     * Set by startService; init does nothing while it is null, finishing or destroyed; it is the
     * context for notifications and taps, and onDestroy restarts the service while it is alive.
     */
    public static Activity mActivity;  // 当前UI生命周期的Activity

    //连接状态回调
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        // Listener for the asynchronous connect: success sets up the offline buffer and
        // subscribes, failure schedules a retry.
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Log.i(TAG, "connect success ");
            LogEx.i(TAG, "connect success");
            try {
                if (mqttAndroidClient != null) {
                    // 断开连接时缓存待发送的消息
                    DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
                    // Up to 1024 messages published while disconnected are held in memory only;
                    // when full, the oldest is dropped to make room.
                    bufferOptions.setBufferEnabled(true);
                    bufferOptions.setBufferSize(1024);
                    bufferOptions.setPersistBuffer(false);
                    bufferOptions.setDeleteOldestMessages(true);
                    mqttAndroidClient.setBufferOpts(bufferOptions);
                    // Runs on every successful connect, including retries; QoS 1 is at-least-once,
                    // so messageArrived can see the same message twice.
                    mqttAndroidClient.subscribe(PUBLISH_TOPIC, 1); //订阅主题
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            if (exception != null) {
                exception.printStackTrace();
            }
            Log.i(TAG, "connect failed mqtt ");
            LogEx.i(TAG, "connect failed mqtt");
            // A "1" from getSaveNotification turns on file logging; the same check guards every
            // saveToFileLogs call here.
            if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
                SaveToFile.saveToFileLogs("connect failed mqtt ");
            }
            // 5秒后重连
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A retry queued before stopService or onDestroy cleared the flag does nothing
                    // when it fires.
                    if (mReceiverTag) {
                        doClientConnection();
                    }
                }
            }, 5000);
        }
    };

    //mqtt回调接口
    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload is read as JSON with devaddr, msg and account keys; optString gives an
            // empty string for a missing key, while a non-JSON payload throws out of
            // messageArrived to the Paho client.
            Log.i(TAG, "recive msg： " + new String(message.getPayload()));
            JSONObject object = new JSONObject(new String(message.getPayload()));
            String devAddr = object.optString("devaddr");
            String msg = object.optString("msg");
            String account = object.optString("account");
            if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
                SaveToFile.saveToFileLogs("received:" + devAddr + "  " + msg);
            }
            // Only messages whose account matches the current cloud account id, ignoring case,
            // raise a notification; others are at most logged.
            if (CloudSession.getInstance().getCloudAccountID().equalsIgnoreCase(account)) {
                Log.i(TAG, "同账号 ");
                // API 26 and up needs a channel-based notification; both paths use mActivity as
                // the context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    receivingNotificationFor8(mActivity, msg, devAddr);
                } else {
                    receivingNotification(mActivity, msg, devAddr);
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Automatic reconnect is also enabled in the options, so this 8-second retry may find
            // the client already connected, in which case doClientConnection skips it.
            Log.i(TAG, "diconnect ");
            LogEx.i(TAG, "connection lost");
            if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
                SaveToFile.saveToFileLogs("connectionLost ");
            }
            // 8秒后重连
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mReceiverTag) {
                        doClientConnection();
                    }
                }
            }, 8000);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    /*
     * 连接mqtt
     * */
    private void doClientConnection() {
        // Guarded so it can be called repeatedly from several retry timers without opening a
        // second connection.
        if (MyApplication.getSaveNotification().equalsIgnoreCase("1")){
            SaveToFile.saveToFileLogs("start connect");
            LogEx.i(TAG, "start connect");

        }
        // The network check comes last because it queues a 5-second retry when it fails;
        // short-circuiting means no retry is queued while the client is missing or already
        // connected.
        if (mqttAndroidClient != null && !mqttAndroidClient.isConnected() && isConnectIsNomarl()) {
            try {
                // Connect is asynchronous: the outcome arrives in iMqttActionListener, so the
                // "connected" log lines below only mean the request was issued.
                mqttAndroidClient.connect(mMqttConnectOptions, null, iMqttActionListener);
                if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
                    SaveToFile.saveToFileLogs("  connected");
                }
                LogEx.i(TAG, "connected");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * mqtt初始化
     * */
    private void init() {
        // Runs on every start command; when the recorded activity is gone it returns before
        // registering anything or building a client.
        mContext = this;
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()){
            return;
        }
        // Creating the channel also calls startForeground, which a service started with
        // startForegroundService must do shortly after it starts.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogEx.d("MqttService", "---  " + PUBLISH_TOPIC);
            createNotificationChannel();
        }
        // *******     注册广播接收者  ************
        mReceiverTag = false;
        // The flag was cleared just before this, so a retry firing before registration finishes
        // sees false and skips.
        recevier = new myreceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Action);
        // From API 33 the not-exported flag limits the receiver to broadcasts from this app, which
        // the notification intents meet by setting the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(recevier, intentFilter, Context.RECEIVER_NOT_EXPORTED);  //注册广播接收者
        } else {
            registerReceiver(recevier, intentFilter);  //注册广播接收者
        }
        mReceiverTag = true;
        LogEx.d("MqttService", "---  " + PUBLISH_TOPIC);
        String serverURI = HOST; //服务器地址（协议+地址+端口号）
        // The client id comes from MyApplication.getDeviceIMEI; with a clean session off, the
        // broker ties session state to that id, while MemoryPersistence keeps in-flight state only
        // in this process.
        mqttAndroidClient = new MqttAndroidClient(this, serverURI, CLIENTID, new MemoryPersistence());
        mqttAndroidClient.setCallback(mqttCallback); //设置监听订阅消息的回调
        mMqttConnectOptions = new MqttConnectOptions();
        mMqttConnectOptions.setAutomaticReconnect(true); //设置自动重连
        // The broker keeps this client id's subscriptions and queued QoS 1 messages across
        // disconnects.
        mMqttConnectOptions.setCleanSession(false); //设置是否清除之前的连接信息
        mMqttConnectOptions.setConnectionTimeout(10); //设置超时时间 单位为秒
        // Under MQTT the broker treats the client as gone after about one and a half keep-alive
        // intervals without traffic, here about 30 seconds.
        mMqttConnectOptions.setKeepAliveInterval(20); //设置心跳包发送间隔，单位为秒（需服务器超时时间）
        mMqttConnectOptions.setUserName(USERNAME); //设置用户名
        mMqttConnectOptions.setPassword(PASSWORD.toCharArray()); //设置密码
        if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
            SaveToFile.saveToFileLogs("init ");
        }
        LogEx.i(TAG, "init");

        doClientConnection();   //鉴权连接mqtt
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    /**
     * Handles taps on the notifications: it expects a bundle under EXTRA_ANDROID8 holding the
     * device address under EXTRA_EXTRA, returns silently if either is missing, and passes the
     * address to openNotification with mActivity as context.
     */
    public class myreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogEx.d(TAG, "-------    ");
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            LogEx.d(TAG, action);
            if (action.equalsIgnoreCase(Action)) {
                Bundle argBundle = intent.getBundleExtra("EXTRA_ANDROID8");
                if (argBundle == null) {
                    return;
                }
                LogEx.d(TAG, argBundle.toString());
                String argExtra = argBundle.getString("EXTRA_EXTRA");
                if (argExtra == null) {
                    return;
                }
                LogEx.d(TAG, action + "  ---   " + argBundle.getString("EXTRA_EXTRA"));
                try {
                    openNotification(mActivity, argExtra);
                    LogEx.d(TAG, action + "  ---   " + argBundle.getString("EXTRA_EXTRA"));
                } catch (Exception e) {
                    // Any exception from openNotification, including its declared JSONException,
                    // is logged and the broadcast ends normally.
                    LogEx.e(TAG, e.toString());
                }
            }


        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, including a system restart, runs init again; after a process restart the
        // static mActivity is null, so init returns at once.
        init();
        return super.onStartCommand(intent, flags, startId);
    }

    /*
     * 开始服务
     * */
    public static void startService(Activity activity, Intent intent) {
        // Read before starting because init subscribes to this topic once connected.
        PUBLISH_TOPIC = MyApplication.getMqttTopic();
        mActivity = activity;
        // A non-null intent means the caller treats the service as running; stopService
        // unregisters, disconnects and closes the old client before the new start.
        if (intent != null) {
            // 已经启动了Service
            stopService(activity, intent);
        }
        // Below API 26 a plain start; from 26 startForegroundService, which obliges the
        // startForeground call made in createNotificationChannel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.startService(new Intent(activity, MyMqttService.class));
        } else {
            activity.startForegroundService(new Intent(activity, MyMqttService.class));
        }
        if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
            SaveToFile.saveToFileLogs("Start Service");
        }
    }

    /*
     * 停止服务
     * */
    public static void stopService(Context context, Intent intent) {
        // Guarded by the flag so the receiver is unregistered once; unregistering an unknown
        // receiver throws IllegalArgumentException.
        if (MyMqttService.recevier != null && mReceiverTag) {
            // 解除 广播接收者
            mContext.unregisterReceiver(recevier);
            mReceiverTag = false;
        }

        try {
            // Disconnect only when connected, but resources are released and the client closed
            // whenever it exists; any exception is printed and stopping continues.
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                // 断开连接
                mqttAndroidClient.disconnect();
                if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
                    SaveToFile.saveToFileLogs("disconnect client");
                }
            }

            if (mqttAndroidClient != null) {
                mqttAndroidClient.unregisterResources();
                mqttAndroidClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops whichever service the intent names; onDestroy passes an intent for Paho's
        // MqttService.
        if (intent != null) {
            context.stopService(intent);
        }
        LogEx.d("MqttService", "destory  ----   enter");
    }

    /*
     * mqtt发布消息
     * */
    public static void publish(String msg) {
        // QoS 1, not retained, to the same topic the client subscribes to; once a connect has
        // succeeded, publishes made while offline go into the buffer set in onSuccess.
        String topic = PUBLISH_TOPIC;
        Integer qos = 1;
        Boolean retained = false;
        try {
            mqttAndroidClient.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    /*
     * 响应主题
     * */
    public void response(String msg) {
        // Same as publish, but an instance method that sends to RESPONSE_TOPIC.
        String topic = RESPONSE_TOPIC;  //mqtt topic
        Integer qos = 1;                //0,发送者只发一次消息，不进行重试  1，mqtt客户端和服务端对控制报文進行重试重发，保证消息到达一次。
        Boolean retained = false;       //服务端是否留存最后一条消息
        try {
            mqttAndroidClient.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());       //发布消息
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from init on API 26 and up; creates the high-importance channel "aabb", then briefly
     * enters the foreground with notification 1002 and leaves it, removing that notification.
     */
    private void createNotificationChannel() {
        if (nm == null) {
            nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Shares the counter with the message notifications, so on these devices the first message
        // gets id 3, not 2.
        tempId++;
        if (tempId == 100) tempId = 0;
        // The getIsLiberty value picks the app name: "1" gives app_name, "2" gives app_name1,
        // anything else app_name2; both notification methods make the same choice.
        String appName = MyApplication.getIsLiberty().equalsIgnoreCase("1")?
                mActivity.getString(R.string.app_name):MyApplication.getIsLiberty().equalsIgnoreCase("2")?
                mActivity.getString(R.string.app_name1) : mActivity.getString(R.string.app_name2);
        // Once a channel with an id exists, Android ignores later changes to its light and
        // vibration settings, so only the first creation counts.
        NotificationChannel mNotificationChannel = new NotificationChannel("aabb", appName+"1", NotificationManager.IMPORTANCE_HIGH);
        //灯光
        mNotificationChannel.enableLights(true);
        mNotificationChannel.setLightColor(Color.RED);
        //震动
        mNotificationChannel.enableVibration(true);
        //角标
        mNotificationChannel.setShowBadge(true);
        //震动的模式
        long[] vibrate = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
        // Alternating wait and vibrate times in milliseconds, starting with a 100 ms wait; the
        // whole pattern lasts 2800 ms.
        mNotificationChannel.setVibrationPattern(vibrate);

        nm.createNotificationChannel(mNotificationChannel);

        // stopForeground(true) right after removes notification 1002 and ends foreground state.
        startForeground(1002, new Notification.Builder(this).setChannelId("aabb").build());
        stopForeground(true);


    }

    /**
     * 检查网络是否畅通
     *
     * @return 网络可用时为true
     */
    private boolean isConnectIsNomarl() {
        // getActiveNetworkInfo gives null when no network is active; that and an unavailable
        // network both count as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            LogEx.i(TAG, "Current network：" + name);
            return true;
        } else {
            // This retry runs only while mReceiverTag is set. Each failed check queues one more
            // attempt, so without a network the check repeats every 5 seconds.
            LogEx.i(TAG, "no net work");
            if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
                SaveToFile.saveToFileLogs("no net work");
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mReceiverTag) {
                        doClientConnection();
                    }
                }
            }, 5000);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (MyApplication.getSaveNotification().equalsIgnoreCase("1")) {
            SaveToFile.saveToFileLogs("Stop Service");
        }
        LogEx.i(TAG, "Stop Service");

        LogEx.d("MqttService", "destory  ----   enter");
        // stopService may already have unregistered the receiver, which the flag reflects.
        if (recevier != null && mReceiverTag) {
            unregisterReceiver(recevier);
        }
        // Cleared unconditionally so queued reconnects do nothing after destruction.
        mReceiverTag = false;
        // While the recorded activity is alive the service restarts itself: the intent is
        // non-null, so startService first runs stopService, closing the old client, and then
        // starts a fresh service.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {

            Intent intent = new Intent(MyMqttService.this, MqttService.class);
            startService(mActivity, intent);  //重启自身service
        }
        super.onDestroy();
    }


    /*
     * 接收消息时的通知
     * */
    private void receivingNotification(Context context, String msg, String devAddr) {
        //1.获取通知管理

        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pre-API 26 path: branding follows getIsLiberty as in createNotificationChannel, and
        // tapping sends the Action broadcast.
        tempId++;
        if (tempId == 100) tempId = 0;
        Notification.Builder builder = new Notification.Builder(this);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("1")) {
            builder.setSmallIcon(R.mipmap.icon_launcher_new);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher_new));
            builder.setContentTitle(getString(R.string.app_name));
        } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2")){
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round));
            builder.setContentTitle(getString(R.string.app_name1));
        }else {
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            builder.setContentTitle(getString(R.string.app_name2));
        }

        builder.setContentText(msg);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);    //默认灯光
        builder.setAutoCancel(true);
        builder.setLights(0xff00ff00, 1000, 1000);       //设置闪光
        // setPackage makes the broadcast reach only this app; the EXTRA_ANDROID8 bundle with
        // EXTRA_EXTRA matches what myreceiver reads.
        Intent yesIntent = new Intent(Action);
        yesIntent.setPackage(getPackageName());
        // 设置要传递的数据
        Bundle argBundle = new Bundle();
        argBundle.putString("EXTRA_EXTRA", devAddr);
        yesIntent.putExtra("EXTRA_ANDROID8", argBundle);
        // tempId as request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT cannot overwrite another's device address; once ids wrap, a reused
        // id replaces both the notification and its extras.
        PendingIntent pi = PendingIntent.getBroadcast(this, tempId, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        //tempId作为通知id
        nm.notify(tempId, builder.build());

    }
    /**
     * API 26 and up path: builds a channel named by the package, attaches the same tap broadcast
     * as the older path, and logs and swallows any exception.
     */
    private void receivingNotificationFor8(Context context, String msg, String devAddr) {

        try {
            // This channel id differs from the "aabb" channel made in createNotificationChannel;
            // recreating it on each message leaves it unchanged after the first.
            String channelID = context.getPackageName();
            if (nm == null)
            { nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); }
            tempId++;
            if (tempId == 100) tempId = 0;

            String appName = MyApplication.getIsLiberty().equalsIgnoreCase("1")?
                    context.getString(R.string.app_name):MyApplication.getIsLiberty().equalsIgnoreCase("2")?
                    context.getString(R.string.app_name1) : context.getString(R.string.app_name2);
            // Android8.0以上通知适配，Android8.0必须给通知添加channel
            NotificationChannel notificationChannel = new NotificationChannel(channelID,appName, NotificationManager.IMPORTANCE_HIGH);
            // 灯光
            notificationChannel.enableLights(true);
            // 灯光颜色
            notificationChannel.setLightColor(Color.RED);
            // 是否允许震动
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            // 震动的模式
            long[] vibrate = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(vibrate);
            // 最后在notificationmanager中创建该通知渠道
            nm.createNotificationChannel(notificationChannel);

            Intent yesIntent = new Intent(Action);
            yesIntent.setPackage(getPackageName());
            // 设置要传递的数据
            Bundle argBundle = new Bundle();
            argBundle.putString("EXTRA_EXTRA", devAddr);
            yesIntent.putExtra("EXTRA_ANDROID8", argBundle);
            PendingIntent pi = PendingIntent.getBroadcast(context, tempId, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Passing the channel id ties the notification to the channel just created; on API 26
            // and up a notification needs a channel to be shown.
            Notification.Builder builder = new Notification.Builder(context,channelID);
            if (MyApplication.getIsLiberty().equalsIgnoreCase("1")) {
                // Create the notification to be displayed.
                builder.setSmallIcon(R.mipmap.icon_launcher_new)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher_new))
                        .setContentTitle(MyApplication.getContext().getString(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pi);
                builder.setAutoCancel(true);
            } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2")){
                builder.setSmallIcon(R.mipmap.ic_launcher_round)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                        .setContentTitle(MyApplication.getContext().getString(R.string.app_name1))
                        .setContentText(msg)
                        .setContentIntent(pi);
                builder.setAutoCancel(true);
            }
            else {
                // Create the notification to be displayed.
                builder.setSmallIcon(R.drawable.app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                        .setContentTitle(MyApplication.getContext().getString(R.string.app_name2))
                        .setContentText(msg)
                        .setContentIntent(pi);
                builder.setAutoCancel(true);
            }

            nm.notify(tempId, builder.build());

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DDZTAG", "极光推送出错:" + e.getMessage());
        }
    }

    /*
     * 启动app
     * */
    private void openNotification(Context context, String devAddr)
            throws JSONException {
        // Opens the right screen for a tapped notification, depending on which activities head the
        // app's recent tasks.
        LogEx.d(TAG, "  ---   ");


        if (devAddr == null)
        { return; }

        // The name comes from the running-process list for this process id, so the following check
        // normally finds it and takes the first branch.
        String packageName = getAppName(context);

        LogEx.d(TAG, "  ---   " + packageName);

        if (packageName == null) {
            return;
        }

        if (isProessRunning(context, packageName)) {
            /*
             * 如果App进程还存活着
             */
            Log.i("NotificationReceiver", "the app process is alive");

            // Checked in order: DeviceEditActivity does nothing; MainActivity gets the address
            // through Constant.devAddr and a "Notification_Main" broadcast; LoginActivity is
            // restarted with DevAddr; otherwise the launcher activity is started with DevAddr.
            if (isExistMainActivity(context, DeviceEditActivity.class)) {
                return;
            }
            else if (isExistMainActivity(context, MainActivity.class)) {
                // Stored before broadcasting so the receiver of "Notification_Main" can read it.
                Constant.devAddr = devAddr;
                context.sendBroadcast(new Intent("Notification_Main"));
                return;
            }
            LogEx.d(TAG, "  ---   ");
            if (isExistMainActivity(context, LoginActivity.class)) {
                LogEx.d(TAG, "  ---   ");
                Constant.devAddr = devAddr;
                Intent gotoMain = new Intent();
                gotoMain.setClass(context, LoginActivity.class);
                gotoMain.putExtra("DevAddr", devAddr);
                // NEW_TASK is needed because the context may not be an activity;
                // RESET_TASK_IF_NEEDED brings an existing task forward instead of stacking
                // another.
                gotoMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(gotoMain);
                return;
            }

            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.rentetor.dongwu");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("DevAddr", devAddr);
            context.startActivity(launchIntent);
        } else {
            /*
             * 如果App进程已经被杀死
             */
            Log.i("NotificationReceiver", "the app process is dead");
            /*
             * 启动app
             */
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(
                            "com.rentetor.dongwu");
            // This branch passes no device address, so the app simply starts.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }

    /*
     *
     * 判断进程是否运行
     * return true 运行中   false 不在运行
     *
     * */

    public boolean isProessRunning(Context context, String proessName) {
        // True if any running process has exactly this name; from API 21 the list holds only the
        // caller's own processes.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo si : lists) {
            if (si.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Returns true whenever the package and class resolve to an installed activity, whether or not
     * it is running.
     */
    public boolean isActivitysRunning(Context context, String pkgName,
                                      String clsName) {
        boolean isExit = false;
        Intent intent = new Intent();
        intent.setClassName(pkgName, clsName);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager
                .queryIntentActivities(intent, 0);
        ComponentName componentName = intent.resolveActivity(packageManager);
        if (componentName != null) {
            isExit = true;
        } else {
            isExit = false;
        }
        return isExit;
    }

    /*
     * 判断是否存在同类型activity   ,在最新启动堆栈 前10个中
     * return true 是   false 否
     *
     * */
    private boolean isExistMainActivity(Context context, Class<?> classType) {
        // Matches only a task's base activity among up to 10 recent tasks: if LoginActivity
        // started MainActivity in one task, the base is LoginActivity, so a MainActivity check
        // returns false.
        Intent intent = new Intent(context, classType);
        //ComponentName是判断是在哪一个Activity上
        ComponentName cmpName = intent.resolveActivity(context
                .getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(10);// 获取最近启动的10个task
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    return true;    // Activity已经启动
                }
            }
        }
        return false;
    }
    /*
     * 根据进程id获取进程名
     *
     * */
    public static String getAppName(Context context) {
        // Returns the name of the process with this process id, or null if the running list lacks
        // it.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
