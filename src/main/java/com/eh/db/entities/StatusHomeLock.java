/*
 * Serializable snapshot of one lock's door, bolt, lock and mode flags, tied to a device by
 * DevAddr. Each flag is a String code that starts at "0" and is overwritten by its setter without
 * checks, while DevAddr reads null until set.
 */
package com.eh.db.entities;

import java.io.Serializable;

public class StatusHomeLock implements Serializable{
	// 锁帽子地址
	private String DevAddr;
	
	// 门是否是关着的： 0 开着，1 关着
	private String IsClosed = "0";
	
	// 斜门舌 低0, 0没伸出，1伸出
	private String BoltMain = "0";
	
	// 方门舌 低0, 0没伸出，1伸出
	private String BoltSub = "0";

	// 是否上锁
	private String IsLocked = "0";

	
	// 0是正常模式  1是客人模式
	private String Vistor = "0";
	// 长期常开
	private String IsNormallyOpen = "0";

	public String getDevAddr() {
		return DevAddr;
	}
	
	public void setDevAddr(String DevAddr) {
		this.DevAddr = DevAddr;
	}

	public String getIsClosed() {
		return IsClosed;
	}
	
	public void setIsClosed(String closed) {
		IsClosed = closed;
	}

	public String getBoltMain() {
		return BoltMain;
	}
	
	public void setBoltMain(String boltMain) {
		this.BoltMain = boltMain;
	}
	
	public String getBoltSub() {
		return BoltSub;
	}
	
	public void setBoltSub(String boltSub) {
		this.BoltSub = boltSub;
	}
	
	/**
	 * IsLocked is stored on its own; nothing here derives it from IsClosed, BoltMain or BoltSub,
	 * so each must be set separately.
	 */
	public String getIsLocked() {
		return IsLocked;
	}
	
	public void setIsLocked(String isLocked) {
		this.IsLocked = isLocked;
	}
	
	public String getVistor() {
		return Vistor;
	}
	
	public void setVistor(String vistor) {
		Vistor = vistor;
	}
	
	public String getIsNormallyOpen() {
		return IsNormallyOpen;
	}
	
	public void setIsNormallyOpen(String normallyOpen) {
		IsNormallyOpen = normallyOpen;
	}

}
