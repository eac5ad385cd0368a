/*
 * Extends the base device record with a door lock's reported state: closed, arming, tenant mode,
 * anti-lock, visitor count, pairing need and main-bolt flag, all kept as strings that default to
 * "0". Its Parcel form is the 28 base values followed by these seven strings, 35 values in all.
 */
package com.eh.vo;

import android.os.Parcel;

/**
 * 门锁
 */
public class BleDoorLock2Vo extends BleBaseVo {

    private String IsClosed = "0"; // 0=开状态；1=关状态

    // 门锁布防状态 hex格式 0-撤防 1-阻断 2-布防 3-安全 4-隐私 5-留守
    private String Arming = "0";

    // 租客模式 0-普通 1-限制 2-关闭
    private String TenantMode = "0";

    // 反锁状态
    private String AntiLock = "0";

    // 访客模式计数
    private String Vistor = "0";

    // 是否需要配对 1=需要配对，自动开锁功能不能打开；0=配对完成，可打开自动开锁功能
    private String RequestPair = "0";

    // 是否添加了主板 0-没有添加，1-已经添加
    private String BoltMain = "0";

    public BleDoorLock2Vo() {
    }

    /**
     * super(in) must come first so the base values are consumed before the seven strings, which
     * are read in the order writeToParcel writes them.
     */
    protected BleDoorLock2Vo(Parcel in) {
        super(in);
        IsClosed = in.readString();
        Arming = in.readString();
        TenantMode = in.readString();
        AntiLock = in.readString();
        Vistor = in.readString();
        RequestPair = in.readString();
        BoltMain = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base layout first, then these fields; a new field must be added here and in the Parcel
        // constructor at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(IsClosed);
        dest.writeString(Arming);
        dest.writeString(TenantMode);
        dest.writeString(AntiLock);
        dest.writeString(Vistor);
        dest.writeString(RequestPair);
        dest.writeString(BoltMain);
    }

    /**
     * Hides BleBaseVo.CREATOR so Parcel readers rebuild this type with all seven extra fields.
     */
    public static final Creator<BleDoorLock2Vo> CREATOR = new Creator<BleDoorLock2Vo>() {
        @Override
        public BleDoorLock2Vo createFromParcel(Parcel in) {
            return new BleDoorLock2Vo(in);
        }

        @Override
        public BleDoorLock2Vo[] newArray(int size) {
            return new BleDoorLock2Vo[size];
        }
    };

    /**
     * States are strings, so compare them as strings, e.g. "1".equals(getIsClosed()), not as
     * numbers.
     */
    public String getIsClosed() {
        return IsClosed;
    }

    public void setIsClosed(String isClosed) {
        IsClosed = isClosed;
    }

    public String getArming() {
        return Arming;
    }

    public void setArming(String arming) {
        Arming = arming;
    }

    public String getTenantMode() {
        return TenantMode;
    }

    public void setTenantMode(String tenantMode) {
        TenantMode = tenantMode;
    }

    public String getAntiLock() {
        return AntiLock;
    }

    public void setAntiLock(String antiLock) {
        AntiLock = antiLock;
    }

    public String getVistor() {
        return Vistor;
    }

    public void setVistor(String vistor) {
        Vistor = vistor;
    }

    public String getRequestPair() {
        return RequestPair;
    }

    public void setRequestPair(String requestPair) {
        RequestPair = requestPair;
    }

    public String getBoltMain() {
        return BoltMain;
    }

    public void setBoltMain(String boltMain) {
        BoltMain = boltMain;
    }
}
