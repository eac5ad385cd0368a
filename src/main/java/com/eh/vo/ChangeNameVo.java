/*
 * Plain holder of six fields describing a lock user on one device; apart from getters and setters
 * it only renders itself as text in toString.
 */
package com.eh.vo;

/**
 * A lock user's name as sent to the cloud by CloudCtrl.getSynchronization.
 */
public class ChangeNameVo {
    private int userId;
    private int userRole;
    private String userName;
    private String addTime;
    private String devAddr;
    private int devType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDevAddr() {
        return devAddr;
    }

    public void setDevAddr(String devAddr) {
        this.devAddr = devAddr;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers are not, and a null field prints as 'null'; for
        // example userId 3, userName Ann and devType 8 give ChangeNameVo{userId=3, ...,
        // userName='Ann', ..., devType=8}.
        return "ChangeNameVo{userId=" + userId + ", userRole=" + userRole + ", userName='" + userName
                + "', addTime='" + addTime + "', devAddr='" + devAddr + "', devType=" + devType + "}";
    }
}
