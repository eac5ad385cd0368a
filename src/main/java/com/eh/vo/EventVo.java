package com.eh.vo;

/**
 * One audit-log entry as read from the lock over BLE (LockCtrl); LogsPresenter stores it as an
 * EventInfo. time is "yyyy-MM-dd HH:mm".
 */
public class EventVo {
    private int eventType;
    private String time;
    private int userId;
    private int logID;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLogID() {
        return logID;
    }

    public void setLogID(int logID) {
        this.logID = logID;
    }

}
