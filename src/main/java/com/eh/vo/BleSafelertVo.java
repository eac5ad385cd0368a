/*
 * Carries one device's readings on top of the BleBaseVo fields: temperature and humidity as text,
 * and a hex status string whose first byte is decoded into seven alarm flags. setVibration is the
 * only method that derives the flags from that string, while each boolean setter changes one flag
 * and leaves the string alone. The Parcel constructor and writeToParcel must agree on order: base
 * fields first, then the three strings, then the seven flag bytes.
 */
package com.eh.vo;

import android.os.Parcel;

import com.eh.Constant;
import com.lanretor.tools.SXLTools;

public class BleSafelertVo extends BleBaseVo {
      private String temperature="0";
      private String humidity="0";
      /**
       * Status text in hex; the default "00" matches what setVibration stores when it is given a
       * bare "0".
       */
      private String vibration="00";
      /**
       * The seven flags default to false and are normally set by setVibration from the first byte
       * of vibration.
       */
      private boolean highTemp=false;
      private boolean lowTemp=false;
      private boolean highHumidity=false;
      private boolean lowHumidity=false;
      private boolean light=false;
      private boolean isVvibration=false;
      private boolean lowPower=false;

    public static final Creator<BleSafelertVo> CREATOR = new Creator<BleSafelertVo>() {
        @Override
        public BleSafelertVo createFromParcel(Parcel in) {
            return new BleSafelertVo(in);
        }

        @Override
        public BleSafelertVo[] newArray(int size) {
            return new BleSafelertVo[size];
        }
    };

    protected BleSafelertVo(Parcel in) {
        super(in);
         temperature = in.readString();
         humidity = in.readString();
         vibration = in.readString();
        // Each flag is read back from one byte, and any nonzero value gives true.
        highTemp = in.readByte() != 0;
        lowTemp = in.readByte() != 0;
        highHumidity = in.readByte() != 0;
        lowHumidity = in.readByte() != 0;
        light = in.readByte() != 0;
        isVvibration = in.readByte() != 0;
        lowPower = in.readByte() != 0;

    }

    public BleSafelertVo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(temperature);
        dest.writeString(humidity);
        dest.writeString(vibration);
        // Flags go out as single bytes, 1 or 0, in the same order the Parcel constructor reads
        // them.
        dest.writeByte((byte) (highTemp ? 1 : 0));
        dest.writeByte((byte) (lowTemp ? 1 : 0));
        dest.writeByte((byte) (highHumidity ? 1 : 0));
        dest.writeByte((byte) (lowHumidity ? 1 : 0));
        dest.writeByte((byte) (light ? 1 : 0));
        dest.writeByte((byte) (isVvibration ? 1 : 0));
        dest.writeByte((byte) (lowPower ? 1 : 0));

    }


    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getVibration() {
        return vibration;
    }

    public void setVibration(String vibration) {
        // A bare "0" becomes "00" before decoding; any other text is stored exactly as given.
        if(vibration.equals("0")){
            this.vibration="00";
        }
        else{
      this.vibration = vibration;}
      // the first byte is a bit mask of alarm flags
      byte[] temp=SXLTools.hexStringToBytes(this.vibration);
        // A flag is true only when every bit of its constant is set in the first byte; for
        // example, a byte carrying exactly the Status_12_4 bits makes highHumidity true.
        this.highTemp=(temp[0]&Constant.Status_12_1)==Constant.Status_12_1;
        this.lowTemp=(temp[0]&Constant.Status_12_2)==Constant.Status_12_2;
        this.highHumidity=(temp[0]&Constant.Status_12_4)==Constant.Status_12_4;
        this.lowHumidity=(temp[0]&Constant.Status_12_8)==Constant.Status_12_8;
        this.light=(temp[0]&Constant.Status_12_16)==Constant.Status_12_16;
        this.isVvibration=(temp[0]&Constant.Status_12_32)==Constant.Status_12_32;
        this.lowPower=(temp[0]&Constant.Status_12_64)==Constant.Status_12_64;
int t=(temp[0]&Constant.Status_12_128);
int t1=Constant.Status_12_128;


    }

    public boolean isHighTemp() {
        return highTemp;
    }

    /**
     * Changes only this flag; getVibration still returns the old string, and the next setVibration
     * call overwrites the flag.
     */
    public void setHighTemp(boolean highTemp) {
        this.highTemp = highTemp;
    }

    public boolean isLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(boolean lowTemp) {
        this.lowTemp = lowTemp;
    }

    public boolean isHighHumidity() {
        return highHumidity;
    }

    public void setHighHumidity(boolean highHumidity) {
        this.highHumidity = highHumidity;
    }

    public boolean isLowHumidity() {
        return lowHumidity;
    }

    public void setLowHumidity(boolean lowHumidity) {
        this.lowHumidity = lowHumidity;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public boolean isVvibration() {
        return isVvibration;
    }

    public void setVvibration(boolean vvibration) {
        isVvibration = vvibration;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }
}
