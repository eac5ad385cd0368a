/*
 * Declares storage for MQTT messages that have arrived, grouped by client handle. Messages can be
 * stored with their topic, read back as StoredMessage entries, discarded by message id, or cleared
 * per client.
 */
package com.rentetor.dongwu.service.mqtt;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

interface MessageStore {

    public interface StoredMessage {
        String getClientHandle();

        MqttMessage getMessage();

        String getMessageId();

        String getTopic();
    }

    void clearArrivedMessages(String clientHandle);

    void close();

    boolean discardArrived(String clientHandle, String messageId);

    Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

    String storeArrived(String clientHandle, String topic, MqttMessage message);
}
