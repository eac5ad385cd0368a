/*
 * Holds a list of group name strings and passes it between Android components as a Parcelable.
 * writeToParcel writes the list with writeStringList, and the Parcel constructor reads it back
 * with createStringArrayList, so both sides keep the same format. The no-argument constructor
 * starts from an empty list. getGroups returns that same list object, so callers can add to it
 * directly.
 */
package com.rentetor.dongwu.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroup implements Parcelable {

    private List<String> groups;

    public DeviceGroup() {
        groups = new ArrayList<>();
    }

    protected DeviceGroup(Parcel in) {
        groups = in.createStringArrayList();
    }

    public List<String> getGroups() {
        return groups;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceGroup> CREATOR = new Creator<DeviceGroup>() {
        @Override
        public DeviceGroup createFromParcel(Parcel in) {
            return new DeviceGroup(in);
        }

        @Override
        public DeviceGroup[] newArray(int size) {
            return new DeviceGroup[size];
        }
    };
}
