/*
 * Plain holder for one hub row: name, bound flag, id, timezone, online text and RSSI, all stored
 * as given. RSSI is a string that HubViewBinder parses as a number, and HubPresenter sets it to
 * "0" at load before a status check overwrites it.
 */
package com.rentetor.dongwu.edit.tabs.hub.itemtype;

public class Hub {

    private String mName;

    private boolean isBind;

    private String hubId;

    private String timezone;

    private String isOnline;

    private String RSSI;

    /**
     * Leaves every field unset, so getRSSI returns null and the row shows the no-hub icon.
     */
    public Hub() {
        super();
    }

    public Hub(String name, boolean isBind, String hubId, String timezone, String RSSI) {
        mName = name;
        this.isBind = isBind;
        this.hubId = hubId;
        this.timezone = timezone;
        this.RSSI = RSSI;
    }

    public String getName() {
        return mName;
    }

    public boolean isBind() {
        return isBind;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getRSSI() {
        return RSSI;
    }

    public void setRSSI(String RSSI) {
        this.RSSI = RSSI;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }
}
