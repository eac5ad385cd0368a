/*
 * Plain holder of what one scan reports about a device, with its advertising structures as a list
 * of BLEBroadcast.
 */
package com.lanretor.tools.bluetooth.le;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果：Mac地址，设备名称，信号强度，广播数据段
 */
public class BLEScanResult {
    private String macAddress;
    private String deviceName;
    private int rssi;
    /**
     * Starts as an empty list rather than null, and the getter hands out this same list, so
     * callers add to it in place until setBleBroadcastList replaces it.
     */
    private List<BLEBroadcast> bleBroadcastList = new ArrayList<BLEBroadcast>();

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public List<BLEBroadcast> getBleBroadcastList() {
        return bleBroadcastList;
    }

    public void setBleBroadcastList(List<BLEBroadcast> bleBroadcastList) {
        this.bleBroadcastList = bleBroadcastList;
    }
}
