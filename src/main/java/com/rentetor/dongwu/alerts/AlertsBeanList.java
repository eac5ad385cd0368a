/*
 * Serializable record of one server message with the same four fields as Alerts: message ID,
 * device address, content and send time as text. Unlike Alerts, it has no display flag or pull
 * marker.
 */
package com.rentetor.dongwu.alerts;

import java.io.Serializable;

public class AlertsBeanList implements Serializable {

    private long MessageID;
    private String DevAddr;
    private String Content;
    private String SendTime;

    public long getMessageID() {
        return MessageID;
    }

    public void setMessageID(long messageID) {
        MessageID = messageID;
    }

    public String getDevAddr() {
        return DevAddr;
    }

    public void setDevAddr(String DevAddr) {
        this.DevAddr = DevAddr;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String SendTime) {
        this.SendTime = SendTime;
    }

}
