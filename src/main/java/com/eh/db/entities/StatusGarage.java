/*
 * Serializable state for a sensor and a keyboard tied to one DevAddr, each with a bind flag and a
 * voltage, plus a status for the sensor. No field has an initializer, so all read null until set,
 * unlike the lock status classes that start their flags at "0". Voltages are Strings, so numeric
 * use needs parsing by the caller.
 */
package com.eh.db.entities;

import java.io.Serializable;

public class StatusGarage implements Serializable{
	// 传感器帽子地址
	private String DevAddr;

	// 传感器绑定状态
	private String SensorBind;
	// 传感器状态
	private String SensorStatus;
	// 传感器电压
	private String SensorVoltage;


	// 键盘绑定状态
	private String KeyboardBind;
	// 键盘电压
	private String KeyboardVoltage;
	
	public String getDevAddr() {
		return DevAddr;
	}
	
	public void setDevAddr(String DevAddr) {
		this.DevAddr = DevAddr;
	}

	public String getSensorBind() {
		return SensorBind;
	}
	public void setSensorBind(String bind) {
		this.SensorBind = bind;
	}

	public String getSensorStatus() {
		return SensorStatus;
	}
	public void setSensorStatus(String status) {
		this.SensorStatus = status;
	}

	public String getSensorVoltage() {
		return SensorVoltage;
	}
	public void setSensorVoltage(String voltage) {
		this.SensorVoltage = voltage;
	}

	public String getKeyboardBind() {
		return KeyboardBind;
	}
	public void setKeyboardBind(String bind) {
		this.KeyboardBind = bind;
	}

	public String getKeyboardVoltage() {
		return KeyboardVoltage;
	}
	public void setKeyboardVoltage(String voltage) {
		this.KeyboardVoltage = voltage;
	}
}
