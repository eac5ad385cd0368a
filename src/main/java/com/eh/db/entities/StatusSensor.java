/*
 * Serializable pairing of a sensor's DevAddr, null until set, with its SensorStatus code, a String
 * that starts at "0".
 */
package com.eh.db.entities;

import java.io.Serializable;

public class StatusSensor implements Serializable{
	// 传感器地址
	private String DevAddr;
	
	// 传感器已开状态
	private String SensorStatus = "0";
	
	
	public String getDevAddr() {
		return DevAddr;
	}
	
	public void setDevAddr(String DevAddr) {
		this.DevAddr = DevAddr;
	}

	public String getSensorStatus() {
		return SensorStatus;
	}
	
	public void setSensorStatus(String sensorStatus) {
		SensorStatus = sensorStatus;
	}
}
