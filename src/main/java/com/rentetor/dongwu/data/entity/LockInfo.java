/*
 * Mutable record of a lock's single, battery, name and status values that can travel in Intents or
 * Bundles as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the
 * same order. Android rebuilds instances from a Parcel through CREATOR.
 */
package com.rentetor.dongwu.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LockInfo implements Parcelable {
    private int single;
    private int battery;
    private String name;
    private int status;


    public LockInfo(int single, int battery, String name,int status) {
        this.single = single;
        this.battery = battery;
        this.name = name;
        this.status = status;
    }

    public int getSingle() {
        return single;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is int, int, String, int. The Parcel stores no field names, so reordering here
     * without matching the reading constructor would shift every value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.single);
        dest.writeInt(this.battery);
        dest.writeString(this.name);
        dest.writeInt(this.status);
    }

    /**
     * Leaves the three ints at 0 and name at null.
     */
    public LockInfo() {
    }

    protected LockInfo(Parcel in) {
        this.single = in.readInt();
        this.battery = in.readInt();
        this.name = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<LockInfo> CREATOR = new Parcelable.Creator<LockInfo>() {
        @Override
        public LockInfo createFromParcel(Parcel source) {
            return new LockInfo(source);
        }

        @Override
        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };
}
