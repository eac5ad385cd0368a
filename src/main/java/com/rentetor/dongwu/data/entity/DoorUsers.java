/*
 * Mutable pair of a door user's name and level, both stored as strings. The getters and setters do
 * no validation, and either value may be null.
 */
package com.rentetor.dongwu.data.entity;

public class DoorUsers {
    private String mUserName;
    private String mLevel;


    public DoorUsers(String mUserName, String mLevel) {
        this.mUserName = mUserName;
        this.mLevel = mLevel;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String mLevel) {
        this.mLevel = mLevel;
    }
}
