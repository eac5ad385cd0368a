package com.eh.db.entities;

import java.io.Serializable;

/**
 * Last known state of a Safelert monitor (table StatusSafelert). The readings start at the zero
 * defaults of BleSafelertVo, which is read back from these rows (its vibration must not be null).
 */
public class StatusSafelert implements Serializable {
    private String DevAddr;
    private String temperature = "0";
    private String humidity = "0";
    private String vibration = "00";

    public String getDevAddr() {
        return DevAddr;
    }

    public void setDevAddr(String DevAddr) {
        this.DevAddr = DevAddr;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getVibration() {
        return vibration;
    }

    public void setVibration(String vibration) {
        this.vibration = vibration;
    }

}
