/*
 * Value object for one selectable device type: its numeric type code, display name and cover
 * drawable resource id.
 */
package com.rentetor.dongwu.data.entity;

public class DeviceType {
    public int type;
    public String name;
    public int coverId;

    public DeviceType(int type, String name, int coverId) {
        this.type = type;
        this.name = name;
        this.coverId = coverId;
    }
}
