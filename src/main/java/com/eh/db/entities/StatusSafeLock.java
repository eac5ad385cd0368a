/*
 * Serializable record of one lock's door, lock, vibration, destruction and link states, tied to a
 * device by DevAddr. Every state String starts at "0" and DevAddr at null; setters store values
 * unchecked.
 */
package com.eh.db.entities;

import java.io.Serializable;

public class StatusSafeLock implements Serializable{
	// 锁帽子地址
	private String DevAddr;
	
	// 前门门是否是关着的： 0 开着，1 关着
	private String doorStatus = "0";
	
	// 前门锁状态： 0 开着，1 关着
	private String lockStatus = "0";

	
	// 震动状态
	private String vibrationStatus = "0";
	// 是否有破坏
	private String destructionStatus = "0";

	// 是否有连接
	private String linkStatus = "0";
	
	public String getDevAddr() {
		return DevAddr;
	}
	
	public void setDevAddr(String DevAddr) {
		this.DevAddr = DevAddr;
	}

	public String getDoorStatus() {
		return doorStatus;
	}
	
	/**
	 * The parameter named closed fills doorStatus; no other field changes, so lockStatus must be
	 * set on its own.
	 */
	public void setDoorStatus(String closed) {
		doorStatus = closed;
	}

	public String getLockStatus() {
		return lockStatus;
	}
	
	public void setLockStatus(String status) {
		lockStatus = status;
	}
	
	
	public String getVibrationStatus() {
		return vibrationStatus;
	}
	
	public void setVibrationStatus(String status) {
		this.vibrationStatus = status;
	}

	public String getDestructionStatus() {
		return destructionStatus;
	}

	public void setDestructionStatus(String status) {
		this.destructionStatus = status;
	}


	public String getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(String status) {
		this.linkStatus = status;
	}
}
