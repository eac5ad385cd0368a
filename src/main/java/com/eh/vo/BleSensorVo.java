/*
 * Adds two status strings, sensor status and pair request, to the BleBaseVo fields and carries
 * them through a Parcel after the base data.
 */
package com.eh.vo;

import android.os.Parcel;

public class BleSensorVo extends BleBaseVo {
    /**
     * Both strings start as "0" and are stored and parcelled exactly as given, with no parsing.
     */
    private String SensorStatus="0";
    private String RequestPair="0";

    public static final Creator<BleSensorVo> CREATOR = new Creator<BleSensorVo>() {
        @Override
        public BleSensorVo createFromParcel(Parcel in) {
            return new BleSensorVo(in);
        }

        @Override
        public BleSensorVo[] newArray(int size) {
            return new BleSensorVo[size];
        }
    };

    /**
     * Reads the base class first, then the two strings in the order writeToParcel writes them.
     */
    protected BleSensorVo(Parcel in) {
        super(in);
        SensorStatus = in.readString();
        RequestPair = in.readString();
    }

    public BleSensorVo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class must write first because the Parcel constructor calls super(in) before
        // reading these two strings; the string order here must match those reads.
        super.writeToParcel(dest, flags);
        dest.writeString(SensorStatus);
        dest.writeString(RequestPair);
    }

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
