package com.eh.db.entities;

import java.io.Serializable;

/**
 * Last known state of a Safelert monitor (table StatusSafelert). Like StatusGarage, no field
 * has a default, so every getter returns null until its setter runs.
 */
public class StatusSafelert implements Serializable {
    private String DevAddr;
    private String temperature;
    private String humidity;
    private String vibration;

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
