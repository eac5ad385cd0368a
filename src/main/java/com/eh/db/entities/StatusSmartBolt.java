/*
 * Serializable state for one lock tied to a device by DevAddr, holding lock, door, arming, vistor
 * and normally-open codes as Strings that all start at "0", with DevAddr null until set. Setters
 * overwrite one field each and check nothing.
 */
package com.eh.db.entities;

import java.io.Serializable;

/**
 * 子门锁数据
 */

public class StatusSmartBolt implements Serializable {

    private String DevAddr;
    private String lockStatus = "0";
    private String doorStatus = "0";
    private String arming = "0";
    private String vistor = "0";
    private String isNormallyOpen = "0";

    /**
     * The only constructor takes no arguments, so each instance starts from the field defaults and
     * is filled through setters.
     */
    public StatusSmartBolt(){}


    public String getDevAddr() {
        return DevAddr;
    }

    public void setDevAddr(String DevAddr) {
        this.DevAddr = DevAddr;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }


    public String getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(String doorStatus) {
        this.doorStatus = doorStatus;
    }


    public String getArming() {
        return arming;
    }

    public void setArming(String arming) {
        this.arming = arming;
    }


    public String getVistor() {
        return vistor;
    }

    public void setVistor(String vistor) {
        this.vistor = vistor;
    }


    public String getIsNormallyOpen() {
        return isNormallyOpen;
    }

    public void setIsNormallyOpen(String isNormallyOpen) {
        this.isNormallyOpen = isNormallyOpen;
    }

}
