/*
 * Holds one device's record as a mutable, Serializable bean: identity and binding IDs, Bluetooth
 * readings, communication and OTC keys, firmware-upgrade progress, sharing details and a nested
 * ParamInfo for its settings. Each field has a getter and setter that return or store the value
 * exactly as given, with no validation, parsing or link between fields, so keeping related values
 * such as status, currUpgradeStatus and lastUpgradeStatusChangeTime consistent is the caller's
 * job. Ints default to 0, Strings to null, and paramInfo to a fresh ParamInfo. With no
 * serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * retyping a field breaks reading instances serialized before the change.
 */
package com.eh.db.entities;

import java.io.Serializable;

public class DevInfo implements Serializable {
    private int DevID; // 数据库自动生成的唯一Id号 ， hub和设备共用一套ID号
    private String DevAddr;//绑定的HUB的ID
    private int DevTypeNo;// 设备类型号
    private String CloudAccountID;// OTC的云端帐号ID
    private String HUBID;
    /**
     * Times here, including UpdateTime and lastUpgradeStatusChangeTime, are plain Strings; nothing
     * in this class parses or checks their format.
     */
    private String SetupTime;//String 设置时间
    private String UpdateTime; // 更新时间
    private String DevName; // 设备名称
    private String MacAddr; // 蓝牙地址
    private int Rssi;// 蓝牙信号强度
    private int Voltage; //电量
    private String CommKeyM; //通信密钥M
    private String CommKeyL; // 通信密钥L
    private String HubLoginPwd;//hub 密码
    /**
     * Starts at 0, the normal state by the codes above; setStatus stores any int, including values
     * outside 0 to 3.
     */
    private int status = 0; //状态 0: 正常  1： 升级中；   2： 升级完成；   3：升级失败
    /**
     * Never set means 0, the no-log value.
     */
    private int logFlag;// 是否有log日志：  1：有日志； 0：无日志
    private String BindingCode; // 设备绑定号, 对应设备上OTC的Key
    private String OTCKey; //OTC Key, 不一定和 OTC绑定号一样
    private String OTCRollingCode; //OTC能开关锁的标志识别码, 2不同的锁，OTC必须对应其id+key的
    private int DevSubType; //设备子类型码
    private String RoleType;//角色权限
    private String ValidDate;// 分享的有效期
    private String unlockPwd;
    private int isRememberPwd;
    private int bleVersion = 0; // 蓝牙版本号
    private String currVersion;
    private String currUpgradeVersion;

    /**
     * Separate from status; setting either one leaves the other unchanged.
     */
    private int currUpgradeStatus = 0; //当前升级状态

    private String lastUpgradeStatusChangeTime;//最后一次状态变化时间，如果发生了变化


    public int getResumeStatus() {
        return resumeStatus;
    }

    public void setResumeStatus(int resumeStatus) {
        this.resumeStatus = resumeStatus;
    }

    /**
     * Declared after its accessors, which Java allows; like the other int fields it reads 0 until
     * setResumeStatus is called.
     */
    private int resumeStatus = 0; // 老版状态

    public int getCurrUpgradeStatus() {
        return currUpgradeStatus;
    }

    public void setCurrUpgradeStatus(int currUpgradeStatus) {
        this.currUpgradeStatus = currUpgradeStatus;
    }

    public String getLastUpgradeStatusChangeTime() {
        return lastUpgradeStatusChangeTime;
    }

    public void setLastUpgradeStatusChangeTime(String lastUpgradeStatusChangeTime) {
        this.lastUpgradeStatusChangeTime = lastUpgradeStatusChangeTime;
    }

    public String getCurrUpgradeVersion() {
        return currUpgradeVersion;
    }

    public void setCurrUpgradeVersion(String currUpgradeVersion) {
        this.currUpgradeVersion = currUpgradeVersion;
    }

    public String getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public String getBindingCode() {
        return BindingCode;
    }

    /**
     * No this. is needed because the parameter bindingCode differs in case from the field
     * BindingCode, and Java names are case-sensitive.
     */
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

    public int getDevID() {
        return DevID;
    }

    /**
     * The parameter DevID shadows the field of the same name, so this. is required; a bare DevID =
     * DevID would assign the parameter to itself and leave the field unchanged.
     */
    public void setDevID(int DevID) {
        this.DevID = DevID;
    }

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

    public String getCloudAccountID() {
        return CloudAccountID;
    }

    public void setCloudAccountID(String cloudAccountID) {
        this.CloudAccountID = cloudAccountID;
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

    public String getDevName() {
        return DevName;
    }

    public void setDevName(String DevName) {
        this.DevName = DevName;
    }

    public String getMacAddr() {
        return MacAddr;
    }

    public void setMacAddr(String MacAddr) {
        this.MacAddr = MacAddr;
    }

    public int getRssi() {
        return Rssi;
    }

    public void setRssi(int Rssi) {
        this.Rssi = Rssi;
    }

    public int getVoltage() {
        return Voltage;
    }

    public void setVoltage(int Voltage) {
        this.Voltage = Voltage;
    }

    public String getCommKeyM() {
        return CommKeyM;
    }

    public void setCommKeyM(String CommKeyM) {
        this.CommKeyM = CommKeyM;
    }

    public String getCommKeyL() {
        return CommKeyL;
    }

    public void setCommKeyL(String CommKeyL) {
        this.CommKeyL = CommKeyL;
    }

    public String getHubLoginPwd() {
        return HubLoginPwd;
    }

    public void setHubLoginPwd(String HubLoginPwd) {
        this.HubLoginPwd = HubLoginPwd;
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

    public int getDevSubType() {
        return DevSubType;
    }

    public void setDevSubType(int DevSubType) {
        this.DevSubType = DevSubType;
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

    public int getIsRememberPwd() {
        return isRememberPwd;
    }

    public void setIsRememberPwd(int isRememberPwd) {
        this.isRememberPwd = isRememberPwd;
    }

    public String getUnlockPwd() {
        return unlockPwd;
    }

    public void setUnlockPwd(String unlockPwd) {
        this.unlockPwd = unlockPwd;
    }


    public int getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    /**
     * A String "1"/"0" flag rather than an int like logFlag, so compare it with equals, not ==; it
     * stays null until set.
     */
    private String NotiStatus; // 1: 回复，0：忽略
    /**
     * The parameter is named status but only NotiStatus is written; the int status field is
     * untouched.
     */
    public void setNotiStatus(String status){
        NotiStatus = status;
    }
    public String getNotiStatus() {return NotiStatus;}

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    private String inviter; // 分享设备的邀请人

    /**
     * Created eagerly so getParamInfo on a new DevInfo never returns null, although both settings
     * inside it start null; setParamInfo(null) can still clear it.
     */
    private ParamInfo paramInfo = new ParamInfo();

    /**
     * Returns the held object itself, so setters called on the result change this device's
     * parameters directly.
     */
    public ParamInfo getParamInfo() {
        return paramInfo;
    }

    /**
     * Keeps the caller's reference rather than a copy, so the caller and this DevInfo share later
     * changes to it.
     */
    public void setParamInfo(ParamInfo paramInfo) {
        this.paramInfo = paramInfo;
    }
}
