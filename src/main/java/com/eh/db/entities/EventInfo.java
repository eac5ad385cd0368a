package com.eh.db.entities;

import java.io.Serializable;

/**
 * One row of table event: a lock audit-log entry kept on the phone. eventId is the table's own
 * key (filled in when the row is read back); logID is the entry number on the lock, uId the user
 * number and eventTime "yyyy-MM-dd HH:mm".
 */
public class EventInfo implements Serializable {
    private int eventId;
    private String DevAddr;
    private String devName;
    private int uId;
    private String userName;
    private int eventType;
    private String eventName;
    private String eventTime;
    private int logID;
    private int Enable;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getDevAddr() {
        return DevAddr;
    }

    public void setDevAddr(String DevAddr) {
        this.DevAddr = DevAddr;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public int getLogID() {
        return logID;
    }

    public void setLogID(int logID) {
        this.logID = logID;
    }

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int Enable) {
        this.Enable = Enable;
    }

}
