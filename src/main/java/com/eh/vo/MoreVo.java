/*
 * Pairs a display name with an integer function id and carries both through a Parcel, the string
 * first and then the int.
 */
package com.eh.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreVo implements Parcelable{

    private String funcName;
    private int funcId;

    /**
     * Reads the name before the id to match writeToParcel; swapping either side would misread the
     * data.
     */
    protected MoreVo(Parcel in) {
        funcName = in.readString();
        funcId = in.readInt();
    }

    /**
     * Values are stored as given, and a null name survives the Parcel round trip as null.
     */
    public MoreVo(String funcName, int funcId) {
        this.funcName = funcName;
        this.funcId = funcId;
    }

    public static final Creator<MoreVo> CREATOR = new Creator<MoreVo>() {
        @Override
        public MoreVo createFromParcel(Parcel in) {
            return new MoreVo(in);
        }

        @Override
        public MoreVo[] newArray(int size) {
            return new MoreVo[size];
        }
    };


    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(funcName);
        dest.writeInt(funcId);
    }
}
