/*
 * Wraps a Wi-Fi network as its SSID plus, when built from a scan, the full ScanResult, and carries
 * both through a Parcel.
 */
package com.eh.vo;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

public class WifiVo implements Parcelable{

    private String ssid;
    private ScanResult scanResult;

    public WifiVo(ScanResult scanResult) {
        // The SSID is copied once here; setScanResult later does not update it.
        this.ssid = scanResult.SSID;
       this.scanResult=scanResult;
    }

    /**
     * Leaves scanResult null; writeParcelable and readParcelable carry that null through the round
     * trip.
     */
    public WifiVo(String ssid) {
        this.ssid = ssid;
    }

    protected WifiVo(Parcel in) {
        ssid = in.readString();
        scanResult=in.readParcelable(ScanResult.class.getClassLoader());
    }

    public static final Creator<WifiVo> CREATOR = new Creator<WifiVo>() {
        @Override
        public WifiVo createFromParcel(Parcel in) {
            return new WifiVo(in);
        }

        @Override
        public WifiVo[] newArray(int size) {
            return new WifiVo[size];
        }
    };

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The SSID is written before the ScanResult, which is the order the Parcel constructor reads
      // them.
      dest.writeString(ssid);
      dest.writeParcelable(scanResult,flags);
    }
}
