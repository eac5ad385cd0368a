/*
 * Two device settings stored as Strings that start null; setters keep any text unchecked, so the 0
 * and 1~255 ranges noted on the fields are not enforced here.
 */
package com.eh.db.entities;

import java.io.Serializable;

public class ParamInfo implements Serializable {
    // 门磁
    private String UseMagnatism; // 门磁开关 0 禁用  1 开启
    // 自动上锁时长
    private String AutoLockTime;// 0 禁用  1~255 开启 表示n秒后自动上锁

    public String getUseMagnatism() {
        return UseMagnatism;
    }
    public void setUseMagnatism(String use) {
        UseMagnatism = use;
    }

    public String getAutoLockTime() {
        return AutoLockTime;
    }
    public void setAutoLockTime(String time) {
        AutoLockTime = time;
    }
}
