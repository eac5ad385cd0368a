/*
 * Holds one device user record: id, role, name, finger and phone id lists with their counts, two
 * numeric passwords, a login-way bit mask and an enabled flag. It is Serializable rather than
 * Parcelable, so it moves through Java serialization of its fields.
 */
package com.eh.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevUserVo implements Serializable{

    /**
     * user id
     */
    private byte userId;
    /**
     * User role  1: Administrator  2: VIP 3: Visitor  4: Adlt with Vst  5： Vst because of emergency
     */
    private byte userRole;
    /**
     * User name
     */
    private String userName;
    /**
     * Finger ids are kept as a list; totalFinger is a separate field, and nothing here keeps it
     * equal to this list's size.
     */
    private List<Integer> fingerId;

    /**
     * Stored as a signed Java byte, so a count above 127 reads back negative; mask it with 0xFF to
     * get the range 0 to 255.
     */
    private byte totalPhone;
    private List<Integer> phoneId;
    /**
     * the finger image num
     */
    private byte totalFinger;
    /**
     * 6bit pwd
     */
    private int shortPwd;
    /**
     * 10bit pwd
     */
    private long longPwd;
    /**
     * 0x01: Finger without finger vein
     * 0x02: Finger + Finger vein
     * 0x04：Card
     * 0x08：Six-digit password
     * 0x10：Ten-digit password
     * 0x20：Cloud password
     */
    private byte loginWay;
    /**
     * User status Enabled: 1 Disable: 0
     */
    private byte status;

    /**
     * 构造函数  初始化加载List
     */
    public DevUserVo() {
        // Both lists start empty rather than null, so callers can add to the list returned by a
        // getter straight away.
        fingerId = new ArrayList<>();
        phoneId = new ArrayList<>();
    }


    public byte getUserId() {
        return userId;
    }

    public void setUserId(byte userId) {
        this.userId = userId;
    }

    public byte getUserRole() {
        return userRole;
    }

    public void setUserRole(byte userRole) {
        this.userRole = userRole;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public byte getTotalFinger() {
        return totalFinger;
    }

    public void setTotalFinger(byte totalFinger) {
        this.totalFinger = totalFinger;
    }

    public List<Integer> getFingerId() {
        return fingerId;
    }

    /**
     * Replaces the list reference without copying, so later changes to the caller's list show up
     * here; passing null makes getFingerId return null.
     */
    public void setFingerId(List<Integer> fingerId) {
        this.fingerId = fingerId;
    }

    public byte getTotalPhone() {
        return totalPhone;
    }

    public void setTotalPhone(byte totalPhone) {
        this.totalPhone = totalPhone;
    }

    public List<Integer> getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(List<Integer> phoneId) {
        this.phoneId = phoneId;
    }

    public int getShortPwd() {
        return shortPwd;
    }

    public void setShortPwd(int shortPwd) {
        this.shortPwd = shortPwd;
    }

    public long getLongPwd() {
        return longPwd;
    }

    public void setLongPwd(long longPwd) {
        this.longPwd = longPwd;
    }

    public byte getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(byte loginWay) {
        this.loginWay = loginWay;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
