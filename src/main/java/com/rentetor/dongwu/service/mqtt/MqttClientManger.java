package com.rentetor.dongwu.service.mqtt;

import android.content.Context;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.utils.log.LogEx;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Singleton holding one Paho Android client for MqttControl. It connects to the broker of
 * my.properties with the device id as client id, and subscribes to the push topic after each
 * connect, so pushes reach the callback given to init. The message listener is not attached to
 * the push topic: Paho hands a topic's messages to its subscription listener instead of the
 * callback, and the callback is what raises the notifications.
 */
public class MqttClientManger {
    private static final String TAG = "MqttClientManger";
    private static MqttClientManger instance;
    private MqttAndroidClient mqttAndroidClient;

    public static synchronized MqttClientManger getInstance() {
        if (instance == null) {
            instance = new MqttClientManger();
        }
        return instance;
    }

    /**
     * Builds the client, connects asynchronously and subscribes with QoS 1 once connected. A
     * previous client is shut down first.
     */
    public void init(Context context, MqttCallbackExtended callback, IMqttMessageListener listener) {
        onDestroy();
        final String topic = MyApplication.getMqttTopic();
        mqttAndroidClient = new MqttAndroidClient(context.getApplicationContext(), MyApplication.getMqttHost(),
                MyApplication.getDeviceIMEI(), new MemoryPersistence());
        mqttAndroidClient.setCallback(callback);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        options.setUserName(MyApplication.getMqttName());
        options.setPassword(MyApplication.getMqttPassword().toCharArray());
        try {
            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogEx.i(TAG, "connected, subscribe " + topic);
                    try {
                        mqttAndroidClient.subscribe(topic, 1);
                    } catch (MqttException e) {
                        LogEx.e(TAG, e.toString());
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogEx.e(TAG, "connect failed " + exception);
                }
            });
        } catch (MqttException e) {
            LogEx.e(TAG, e.toString());
        }
    }

    /**
     * Disconnects and releases the client. The singleton stays.
     */
    public void onDestroy() {
        if (mqttAndroidClient == null) {
            return;
        }
        try {
            if (mqttAndroidClient.isConnected()) {
                mqttAndroidClient.disconnect();
            }
        } catch (Exception e) {
            LogEx.e(TAG, e.toString());
        }
        mqttAndroidClient.unregisterResources();
        mqttAndroidClient = null;
    }
}
