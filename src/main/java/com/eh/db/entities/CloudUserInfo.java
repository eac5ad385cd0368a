package com.eh.db.entities;

import java.io.Serializable;

/**
 * One row of table clouduser: a cloud account that signed in on this phone. accountId is the
 * table's own key, filled in only when the row is read back; rememberMe is 1 when the password
 * is kept (AES-encrypted) for the next sign-in.
 */
public class CloudUserInfo implements Serializable {
    private int accountId;
    private String userAccount; // phone number or e-mail
    private String password;
    private String lastLoginTime;
    private int rememberMe;
    private String sessionKey;
    private String ReturnRandomKey;
    private String UserID;
    private String CloudAccountID;
    private String UserName;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(int rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getReturnRandomKey() {
        return ReturnRandomKey;
    }

    public void setReturnRandomKey(String ReturnRandomKey) {
        this.ReturnRandomKey = ReturnRandomKey;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getCloudAccountID() {
        return CloudAccountID;
    }

    public void setCloudAccountID(String CloudAccountID) {
        this.CloudAccountID = CloudAccountID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

}
