package com.eh.db.entities;

import java.io.Serializable;

/**
 * One row of table user: a user of a lock as last read from it. userId is the table's own key
 * (filled in when the row is read back, used by DBManager.updateUser); uId is the user number on
 * the lock.
 */
public class UserInfo implements Serializable {
    private int userId;
    private int uId; // user number on the lock
    private String userName;
    private int userRole;
    private int loginWay;
    private String loginPwd;
    private String DevAddr;
    private int Enable;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getDevAddr() {
        return DevAddr;
    }

    public void setDevAddr(String DevAddr) {
        this.DevAddr = DevAddr;
    }

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int Enable) {
        this.Enable = Enable;
    }

}
