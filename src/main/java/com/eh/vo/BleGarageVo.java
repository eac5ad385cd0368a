/*
 * Extends the base device record with a garage's sensor and keyboard binding and voltage values,
 * all kept as strings defaulting to "0". Its Parcel form is the 28 base values followed by five
 * strings, 33 in all.
 */
package com.eh.vo;

import android.os.Parcel;

/**
 * 车库类
 */

public class BleGarageVo extends BleBaseVo {
    private String SensorBind = "0" ; //可由电池操作或者生产测试工具操作
    /**
     * Stored as a string code, so test it with equals, e.g. "1".equals(SensorStatus).
     */
    private String SensorStatus = "0"; //0=已关上；1=未关上；2=电量过低；3=Gap广播中，绑定中
    private String SensorVoltage = "0";
    private String KeyboardBind = "0";
    private String KeyboardVoltage = "0";

    /**
     * super(in) first, then the five strings in writeToParcel order; any change must be mirrored
     * there.
     */
    protected BleGarageVo(Parcel in) {
        super(in);
        SensorBind = in.readString();
        SensorStatus = in.readString();
        SensorVoltage = in.readString();
        KeyboardBind = in.readString();
        KeyboardVoltage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(SensorBind);
        dest.writeString(SensorStatus);
        dest.writeString(SensorVoltage);
        dest.writeString(KeyboardBind);
        dest.writeString(KeyboardVoltage);
    }

    /**
     * Own CREATOR so readers rebuild a BleGarageVo, not a base record without the five sensor
     * fields.
     */
    public static final Creator<BleGarageVo> CREATOR = new Creator<BleGarageVo>() {
        @Override
        public BleGarageVo createFromParcel(Parcel in) {
            return new BleGarageVo(in);
        }

        @Override
        public BleGarageVo[] newArray(int size) {
            return new BleGarageVo[size];
        }
    };

    /**
     * Every field, base and garage, starts at its declared default.
     */
    public BleGarageVo() {

    }

    public String getSensorBind() {
        return SensorBind;
    }

    public void setSensorBind(String sensorBind) {
        SensorBind = sensorBind;
    }

    public String getSensorStatus() {
        return SensorStatus;
    }

    public void setSensorStatus(String sensorStatus) {
        SensorStatus = sensorStatus;
    }

    public String getSensorVoltage() {
        return SensorVoltage;
    }

    public void setSensorVoltage(String sensorVoltage) {
        SensorVoltage = sensorVoltage;
    }

    public String getKeyboardBind() {
        return KeyboardBind;
    }

    public void setKeyboardBind(String keyboardBind) {
        KeyboardBind = keyboardBind;
    }

    public String getKeyboardVoltage() {
        return KeyboardVoltage;
    }

    public void setKeyboardVoltage(String keyboardVoltage) {
        KeyboardVoltage = keyboardVoltage;
    }

}
