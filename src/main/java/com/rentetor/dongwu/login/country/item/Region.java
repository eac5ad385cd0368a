package com.rentetor.dongwu.login.country.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the region picker: the region's display name and its calling code, e.g. ("China",
 * "+86"). Parcelable, so the list travels to CountryCodeActivity in an Intent.
 */
public class Region implements Parcelable {

    public String name;
    public String code;

    public Region(String name, String code) {
        this.name = name;
        this.code = code;
    }

    protected Region(Parcel in) {
        name = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
