/*
 * Bundles a device's BLE data object with hub-related state (signal strength, hub status, a
 * purchase flag and whether the device is in range of the hub) so the whole set can cross a Parcel
 * together.
 */
package com.eh.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceVo implements Parcelable {
    private int hubRssi;
    private BleBaseVo mBleBaseVo;
    private boolean hasBuyOTC;
    private int hubStatus;
 private boolean inRangeWithHub;

    public int getHubRssi() {
        return hubRssi;
    }

    public void setHubRssi(int hubRssi) {
        this.hubRssi = hubRssi;
    }

    public ServiceVo() {
    }

    protected ServiceVo(Parcel in) {
        // readParcelable restores whichever BleBaseVo subclass was written, using the class name
        // stored by writeParcelable; a null object that was written reads back as null.
        mBleBaseVo = in.readParcelable(BleBaseVo.class.getClassLoader());
        hasBuyOTC = in.readByte() != 0;
        hubStatus = in.readInt();
        inRangeWithHub=in.readByte() != 0;
        // hubRssi is declared first but parcelled last, so the read order must follow
        // writeToParcel rather than the field order.
        hubRssi = in.readInt();
    }


    public static final Creator<ServiceVo> CREATOR = new Creator<ServiceVo>() {
        @Override
        public ServiceVo createFromParcel(Parcel in) {
            return new ServiceVo(in);
        }

        @Override
        public ServiceVo[] newArray(int size) {
            return new ServiceVo[size];
        }
    };

    public BleBaseVo getmBleBaseVo() {
        return mBleBaseVo;
    }

    public void setmBleBaseVo(BleBaseVo mBleBaseVo) {
        this.mBleBaseVo = mBleBaseVo;
    }

    public boolean isHasBuyOTC() {
        return hasBuyOTC;
    }

    public void setHasBuyOTC(boolean hasBuyOTC) {
        this.hasBuyOTC = hasBuyOTC;
    }

    public boolean isInRangeWithHub() {
        return inRangeWithHub;
    }

    public void setInRangeWithHub(boolean inRangeWithHub) {
        this.inRangeWithHub = inRangeWithHub;
    }

    public int getHubStatus() {
        return hubStatus;
    }

    public void setHubStatus(int hubStatus) {
        this.hubStatus = hubStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       // writeParcelable records the concrete class, so a subclass such as BleSensorVo comes back
       // as that same subclass.
       dest.writeParcelable(mBleBaseVo,flags);
       dest.writeByte((byte) (hasBuyOTC ? 1 : 0));
       dest.writeInt(hubStatus);
       dest.writeByte((byte) (inRangeWithHub ? 1 : 0));
       dest.writeInt(hubRssi);
    }
}
