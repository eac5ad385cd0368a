package com.rentetor.dongwu.device.timezone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the time zone picker: the zone id the hub is set to and the text shown for it.
 * The parcel form is the id then the display name.
 */
public class TimeZone implements Parcelable {
    private String id;
    private String displayName;

    public TimeZone(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    protected TimeZone(Parcel in) {
        id = in.readString();
        displayName = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeZone> CREATOR = new Creator<TimeZone>() {
        @Override
        public TimeZone createFromParcel(Parcel in) {
            return new TimeZone(in);
        }

        @Override
        public TimeZone[] newArray(int size) {
            return new TimeZone[size];
        }
    };
}
