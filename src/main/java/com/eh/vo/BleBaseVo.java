/*
 * Carries one Bluetooth device's cloud record, credentials and last reported state, and lets
 * Android pass it between components as a Parcelable. The Parcel constructor and writeToParcel
 * form one fixed layout of 28 values (8 ints, 1 long, 19 strings) that must keep the same order
 * and types. The door, garage and safe subclasses call the super versions first and append their
 * own strings. BLEClientUtil.getDevSession reads the address, credentials, type and MAC address
 * from here to set up a session.
 */
package com.eh.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BleBaseVo implements Parcelable {
    private int DevID;
    // Device Address，设备地址，蓝牙产品中为8byte的值码，激活成功后云端会赋予该设备
    private String DevAddr = "0";

    /**
     * Chooses the service/characteristic set in BLEClientUtil.getDevSession and is copied into the
     * BLEClient as a decimal string; types outside its two lists get no client.
     */
    private int DevTypeNo = 0;

    private int DevSubType = 0;

    private String CloudAccountID;

    private String HUBID;

    /**
     * SetupTime and UpdateTime start as a fixed placeholder timestamp string, not null.
     */
    private String SetupTime = "2000-01-01 00:00:00";

    private String UpdateTime = "2000-01-01 00:00:00";

    private String DevName;

    // 蓝牙地址
    private String MacAddr;

    // 外部传过来的rssi
    private int Rssi = 0;

    // 设备上传的电量 0-100
    private int Voltage = 0;

    /**
     * CommKeyM and CommKeyL are parsed with Long.valueOf and copied into a DevSession only while
     * that session's own key is 0, so changing them here does not replace a key the session
     * already holds.
     */
    private String CommKeyM= "0";

    private String CommKeyL= "0";

    /**
     * Parsed with Integer.valueOf, so it must fit the int range, unlike the address, password and
     * keys, which are parsed as long.
     */
    private String BindingCode = "0";

    private String OTCKey = "0";

    private String OTCRollingCode = "0";

    /**
     * Parsed with Long.valueOf and written into the session on every getDevSession call.
     */
    private String HubLoginPwd = "0";

    private String CurrVersion = "";

    private String RoleType;// 权限信息，枚举 Manager/Guest

    private String ValidDate;// 车库和权限过期之前的天数

    private String UseMagnatism;

    private int status;// 1=本家;2=邀请

    private int logFlag;// 0--1个月 1--7天 2--1天

    /**
     * Parceled with writeLong/readLong; changing its type means changing both sides.
     */
    private long RandomForUnlock = 0;// 开锁随机值

    private String timezone = "*";// 用户端同步设备时区字段

    private int bleVersion = 0;  //蓝牙版本号--区分新老旧版本

    private String inviter;// 邀请人邮箱

    /**
     * Not part of the Parcel layout, so a copy rebuilt from a Parcel has it null.
     */
    private String NotiStatus;

    public void setNotiStatus(String notiStatus) {
        NotiStatus = notiStatus;
    }

    public String getNotiStatus() {
        return NotiStatus;
    }

    public BleBaseVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; from status onward this differs from the
     * field declaration order, and one missing or extra read shifts every later field onto another
     * field's data.
     */
    protected BleBaseVo(Parcel in) {
        DevID = in.readInt();
        DevAddr = in.readString();
        DevTypeNo = in.readInt();
        DevSubType = in.readInt();
        CloudAccountID = in.readString();
        HUBID = in.readString();
        SetupTime = in.readString();
        UpdateTime = in.readString();
        DevName = in.readString();
        MacAddr = in.readString();
        Rssi = in.readInt();
        Voltage = in.readInt();
        CommKeyM = in.readString();
        CommKeyL = in.readString();
        BindingCode = in.readString();
        OTCKey = in.readString();
        OTCRollingCode = in.readString();
        HubLoginPwd = in.readString();
        CurrVersion = in.readString();
        status = in.readInt();
        logFlag = in.readInt();
        inviter = in.readString();
        RoleType = in.readString();
        ValidDate = in.readString();
        RandomForUnlock = in.readLong();
        timezone = in.readString();
        UseMagnatism = in.readString();
        bleVersion = in.readInt();
    }

    public int getDevID() {
        return DevID;
    }

    public void setDevID(int DevID) {
        this.DevID = DevID;
    }

    /**
     * Parsed with Long.valueOf by BLEClientUtil, so it must hold a decimal number within long
     * range or NumberFormatException is thrown.
     */
    public String getDevAddr() {
        return DevAddr;
    }

    public void setDevAddr(String DevAddr) {
        this.DevAddr = DevAddr;
    }

    public int getDevTypeNo() {
        return DevTypeNo;
    }

    public void setDevTypeNo(int DevTypeNo) {
        this.DevTypeNo = DevTypeNo;
    }

    public int getDevSubType() {
        return DevSubType;
    }

    public void setDevSubType(int devSubType) {
        DevSubType = devSubType;
    }

    public String getCloudAccountID() {
        return CloudAccountID;
    }

    public void setCloudAccountID(String CloudAccountID) {
        this.CloudAccountID = CloudAccountID;
    }

    public String getHUBID() {
        return HUBID;
    }

    public void setHUBID(String HUBID) {
        this.HUBID = HUBID;
    }

    public String getSetupTime() {
        return SetupTime;
    }

    public void setSetupTime(String setupTime) {
        SetupTime = setupTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUseMagnatism() {
        return UseMagnatism;
    }

    public void setUseMagnatism(String useMagnatism) {
        UseMagnatism = useMagnatism;
    }

    public String getDevName() {
        return DevName;
    }

    public void setDevName(String DevName) {
        this.DevName = DevName;
    }

    /**
     * Null means getDevSession attaches no BLEClient; Parcel writeString/readString keep a null as
     * null.
     */
    public String getMacAddr() {
        return MacAddr;
    }

    public void setMacAddr(String MacAddr) {
        this.MacAddr = MacAddr;
    }

    public int getRssi() {
        return Rssi;
    }

    public void setRssi(int rssi) {
        Rssi = rssi;
    }

    public int getVoltage() {
        return Voltage;
    }

    public void setVoltage(int voltage) {
        Voltage = voltage;
    }

    public String getCommKeyM() {
        return CommKeyM;
    }

    public void setCommKeyM(String commKeyM) {
        CommKeyM = commKeyM;
    }

    public String getCommKeyL() {
        return CommKeyL;
    }

    public void setCommKeyL(String commKeyL) {
        CommKeyL = commKeyL;
    }

    public String getBindingCode() {
        return BindingCode;
    }

    public void setBindingCode(String bindingCode) {
        BindingCode = bindingCode;
    }

    public String getOTCKey() {
        return OTCKey;
    }

    public void setOTCKey(String OTCKey) {
        this.OTCKey = OTCKey;
    }

    public String getOTCRollingCode() {
        return OTCRollingCode;
    }

    public void setOTCRollingCode(String OTCRollingCode) {
        this.OTCRollingCode = OTCRollingCode;
    }

    public String getHubLoginPwd() {
        return HubLoginPwd;
    }

    public void setHubLoginPwd(String hubLoginPwd) {
        HubLoginPwd = hubLoginPwd;
    }

    public String getCurrVersion() {
        return CurrVersion;
    }

    public void setCurrVersion(String currVersion) {
        CurrVersion = currVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLogFlag() {
        return logFlag;
    }

    public void setLogFlag(int logFlag) {
        this.logFlag = logFlag;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getRoleType() {
        return RoleType;
    }

    public void setRoleType(String roleType) {
        RoleType = roleType;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public long getRandomForUnlock() {
        return RandomForUnlock;
    }

    public void setRandomForUnlock(long randomForUnlock) {
        RandomForUnlock = randomForUnlock;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the layout the Parcel constructor reads back; a new field must go at the same
     * position in both, and subclasses append after this call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DevID);
        dest.writeString(DevAddr);
        dest.writeInt(DevTypeNo);
        dest.writeInt(DevSubType);
        dest.writeString(CloudAccountID);
        dest.writeString(HUBID);
        dest.writeString(SetupTime);
        dest.writeString(UpdateTime);
        dest.writeString(DevName);
        dest.writeString(MacAddr);
        dest.writeInt(Rssi);
        dest.writeInt(Voltage);
        dest.writeString(CommKeyM);
        dest.writeString(CommKeyL);
        dest.writeString(BindingCode);
        dest.writeString(OTCKey);
        dest.writeString(OTCRollingCode);
        dest.writeString(HubLoginPwd);
        dest.writeString(CurrVersion);
        dest.writeInt(status);
        dest.writeInt(logFlag);
        dest.writeString(inviter);
        dest.writeString(RoleType);
        dest.writeString(ValidDate);
        dest.writeLong(RandomForUnlock);
        dest.writeString(timezone);
        dest.writeString(UseMagnatism);
        dest.writeInt(bleVersion);
    }

    /**
     * Subclasses declare their own CREATOR, so a subclass instance must be read back with that
     * subclass's CREATOR to get its appended fields.
     */
    public static final Creator<BleBaseVo> CREATOR = new Creator<BleBaseVo>() {
        @Override
        public BleBaseVo createFromParcel(Parcel in) {
            return new BleBaseVo(in);
        }

        @Override
        public BleBaseVo[] newArray(int size) {
            return new BleBaseVo[size];
        }
    };
}
