/*
 * Extends the base device record with a home door's state: closed, main and secondary bolt, lock,
 * visitor count and normally-open flags, each a string defaulting to "0". Its Parcel form is the
 * 28 base values followed by six strings, 34 in all.
 */
package com.eh.vo;

import android.os.Parcel;

public class BleHomeDoorVo extends BleBaseVo {

    private String IsClosed = "0"; // 0=开状态；1=关状态
    private String BoltMain = "0"; // 1=已调试反锁,0=未调试反锁
    /**
     * Held as a string, so compare codes with equals rather than numerically.
     */
    private String BoltSub = "0"; // 0：关到位1：半到位2：未关到位3：错误4：掉电5：辅锁自我调试OK6：未调试
    private String IsLocked = "0"; // IsClosed=0时，0-关防盗锁，1-开防盗锁
    private String Vistor = "0";   //访客模式计数
    private String IsNormallyOpen = "0"; // 是否是常开  0=不是常开 1 是常开


    /**
     * super(in) first, then six strings in the order writeToParcel writes them; a mismatched order
     * swaps state values between fields.
     */
    protected BleHomeDoorVo(Parcel in) {
        super(in);
        IsClosed = in.readString();
        BoltMain = in.readString();
        BoltSub = in.readString();
        IsLocked = in.readString();
        Vistor = in.readString();
        IsNormallyOpen = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(IsClosed);
        dest.writeString(BoltMain);
        dest.writeString(BoltSub);
        dest.writeString(IsLocked);
        dest.writeString(Vistor);
        dest.writeString(IsNormallyOpen);
    }

    /**
     * Own CREATOR so Parcel readers rebuild a BleHomeDoorVo with its six extra fields.
     */
    public static final Creator<BleHomeDoorVo> CREATOR = new Creator<BleHomeDoorVo>() {
        @Override
        public BleHomeDoorVo createFromParcel(Parcel in) {
            return new BleHomeDoorVo(in);
        }

        @Override
        public BleHomeDoorVo[] newArray(int size) {
            return new BleHomeDoorVo[size];
        }
    };

    public BleHomeDoorVo() {

    }

    public String getIsClosed() {
        return IsClosed;
    }

    public void setIsClosed(String isClosed) {
        IsClosed = isClosed;
    }

    public String getBoltMain() {
        return BoltMain;
    }

    public void setBoltMain(String boltMain) {
        BoltMain = boltMain;
    }

    public String getBoltSub() {
        return BoltSub;
    }

    public void setBoltSub(String boltSub) {
        BoltSub = boltSub;
    }

    public String getIsLocked() {
        return IsLocked;
    }

    public void setIsLocked(String isLocked) {
        IsLocked = isLocked;
    }

    public String getVistor() {
        return Vistor;
    }

    public void setVistor(String vistor) {
        Vistor = vistor;
    }

    public String getIsNormallyOpen() {
        return IsNormallyOpen;
    }

    public void setIsNormallyOpen(String isNormallyOpen) {
        IsNormallyOpen = isNormallyOpen;
    }
}
