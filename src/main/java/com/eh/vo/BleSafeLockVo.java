/*
 * Extends the base device record with a safe lock's state: door, lock, vibration, damage alarm,
 * connect-to-open, quick-pair setting and door-open timeout, each a string defaulting to "0". Its
 * Parcel form is the 28 base values followed by seven strings, 35 in all.
 */
package com.eh.vo;

import android.os.Parcel;

public class BleSafeLockVo extends BleBaseVo {

    private String doorStatus = "0";  // 0=开状态；1=关状态
    private String lockStatus = "0";  // 0=开状态；1=关状态
    private String vibrationStatus = "0";  // 是否有振动状态 0=开状态；1=无振动
    private String destructionStatus = "0";  // 是否有坏锁警告 0=开状态；1=有报警
    private String linkStatus = "0";  // 是否连接可开 0=不可开；1=可开
    /**
     * The lock classes do not share this field: each declares and parcels its own RequestPair.
     */
    private String RequestPair = "0"; //是否是否快速配对开启关闭  0 开启  1 关闭
    /**
     * Stored as a string; parse it before any arithmetic.
     */
    private String doorOpenOverTime = "0";   //超时提醒  5分钟 10 分钟 20分钟

    /**
     * super(in) first, then the seven strings in writeToParcel order.
     */
    protected BleSafeLockVo(Parcel in) {
        super(in);
        doorStatus = in.readString();
        lockStatus = in.readString();
        vibrationStatus = in.readString();
        destructionStatus = in.readString();
        linkStatus = in.readString();
        RequestPair = in.readString();
        doorOpenOverTime = in.readString();
    }

    /**
     * Writes the base values, then the seven state strings; keep this order in step with the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(doorStatus);
        dest.writeString(lockStatus);
        dest.writeString(vibrationStatus);
        dest.writeString(destructionStatus);
        dest.writeString(linkStatus);
        dest.writeString(RequestPair);
        dest.writeString(doorOpenOverTime);
    }

    /**
     * Own CREATOR so Parcel readers rebuild a BleSafeLockVo with its seven extra fields.
     */
    public static final Creator<BleSafeLockVo> CREATOR = new Creator<BleSafeLockVo>() {
        @Override
        public BleSafeLockVo createFromParcel(Parcel in) {
            return new BleSafeLockVo(in);
        }

        @Override
        public BleSafeLockVo[] newArray(int size) {
            return new BleSafeLockVo[size];
        }
    };

    /**
     * Leaves every field at its declared default.
     */
    public BleSafeLockVo() {
    }

    public String getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(String doorStatus) {
        this.doorStatus = doorStatus;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getVibrationStatus() {
        return vibrationStatus;
    }

    public void setVibrationStatus(String vibrationStatus) {
        this.vibrationStatus = vibrationStatus;
    }

    public String getDestructionStatus() {
        return destructionStatus;
    }

    public void setDestructionStatus(String destructionStatus) {
        this.destructionStatus = destructionStatus;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }

    public String getRequestPair() {
        return RequestPair;
    }

    public void setRequestPair(String requestPair) {
        RequestPair = requestPair;
    }

    public String getDoorOpenOverTime() {
        return doorOpenOverTime;
    }

    public void setDoorOpenOverTime(String doorOpenOverTime) {
        this.doorOpenOverTime = doorOpenOverTime;
    }
}
