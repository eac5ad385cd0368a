/*
 * Holds one alert message for the list: the four server fields filled by the five-argument
 * constructor, plus a display flag and the pull marker set later. AlertsPresenter builds these
 * from the server reply, and AlertsActivity reads them to render rows.
 */
package com.rentetor.dongwu.alerts;

public class Alerts {

    /**
     * Set only by AlertsActivity.updateListView, to "1" or "2"; the five-argument constructor
     * leaves it null.
     */
    private String newAlerts;


    public Alerts(long messageID, String devAddr, String content, String sendTime, boolean pull) {
        this.MessageID = messageID;
        this.DevAddr = devAddr;
        this.Content = content;
        this.SendTime = sendTime;
        this.pull = pull;
    }

    public Alerts() {
    }

    private long MessageID;
    private String DevAddr;
    private String Content;
    private String SendTime;
    private boolean pull;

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

    public String getNewAlerts() {
        return newAlerts;
    }

    public void setNewAlerts(String newAlerts) {
        this.newAlerts = newAlerts;
    }

    public boolean isPull() {
        return pull;
    }

    public void setPull(boolean pull) {
        this.pull = pull;
    }
}
