/*
 * Adds seven status strings for a bolt device (lock state, door state, arming, visitor, normally
 * open, back visitor and pair request) to the BleBaseVo fields and moves them through a Parcel.
 * Every value is plain text, stored as given with no checks or conversion.
 */
package com.eh.vo;

import android.os.Parcel;

public class BleSmartBoltVo extends BleBaseVo {


    /**
     * Each field starts as "0", so a freshly built object reports that value until a setter or the
     * Parcel constructor replaces it.
     */
    private String lockStatus="0";
    private String doorStatus="0";
    private String arming="0";
    private String vistor="0";
    private String isNormallyOpen="0";
    private String back_vistor="0";
    private String RequestPair="0";


    public static final Creator<BleSmartBoltVo> CREATOR = new Creator<BleSmartBoltVo>() {
        @Override
        public BleSmartBoltVo createFromParcel(Parcel in) {
            return new BleSmartBoltVo(in);
        }

        @Override
        public BleSmartBoltVo[] newArray(int size) {
            return new BleSmartBoltVo[size];
        }
    };

    protected BleSmartBoltVo(Parcel in) {
       // Reads must mirror writeToParcel exactly: base fields first through super, then the seven
       // strings in field order. Adding a field on only one side shifts every later value.
       super(in);
        lockStatus = in.readString();
        doorStatus = in.readString();
        arming = in.readString();
        vistor = in.readString();
        isNormallyOpen = in.readString();
        back_vistor = in.readString();
        RequestPair = in.readString();
    }

    public BleSmartBoltVo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base data first, then the strings in the same order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(lockStatus);
        dest.writeString(doorStatus);
        dest.writeString(arming);
        dest.writeString(vistor);
        dest.writeString(isNormallyOpen);
        dest.writeString(back_vistor);
        dest.writeString(RequestPair);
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


    public String getRequestPair() {
        return RequestPair;
    }

    public String getBack_vistor() {
        return back_vistor;
    }

    public void setBack_vistor(String back_vistor) {
        this.back_vistor = back_vistor;
    }

    public void setRequestPair(String requestPair) {
        RequestPair = requestPair;
    }
}
