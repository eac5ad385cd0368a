package com.eh.vo;

/**
 * Both fields are strings that start as "0" rather than null.
 */
public class BleSensorVo extends BleBaseVo {
    private String SensorStatus="0";
    private String RequestPair="0";

    public String getSensorStatus() {
        return SensorStatus;
    }

    public void setSensorStatus(String sensorStatus) {
        SensorStatus = sensorStatus;
    }

    public String getRequestPair() {
        return RequestPair;
    }

    public void setRequestPair(String requestPair) {
        RequestPair = requestPair;
    }
}
