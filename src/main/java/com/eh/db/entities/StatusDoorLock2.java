/*
 * Mutable snapshot of one lock's reported flags, tied to a device by DevAddr, each flag a String
 * code starting at "0". Setters overwrite one field each with no checks. It does not implement
 * Serializable, unlike the other status classes here, so Java serialization of it, or of an object
 * holding it, throws NotSerializableException.
 */
package com.eh.db.entities;

public class StatusDoorLock2 {
	// 锁 0 是锁上，1 是开锁（门口锁的情况下， 是：门锁是否关闭)
	private String IsClosed = "0";
	//设防状态
	private String Arming = "0";
	//租客模式 0禁用，1启用
	private String TenantMode = "0";
	//防挟持（0 关闭，1 开启)
	private String AntiLock = "0";
	
	

		//是否客人模式标志位(0 关闭，1开启在家模式，2开启离家模式）
		private String Vistor = "0";
		
		// 斜门舌 低0
		private String BoltMain = "0";
		
		// 请求配对码
		private String RequestPair = "0";


	public String getIsClosed() {
		return IsClosed;
	}

	public void setIsClosed(String isClosed) {
		IsClosed = isClosed;
	}


	public String getArming() {
		return Arming;
	}
	
	public void setArming(String arming) {
		Arming = arming;
	}

	public String getTenantMode() {
		return TenantMode;
	}

	public void setTenantMode(String tenantMode) {
		TenantMode = tenantMode;
	}


	public String getAntiLock() {
		return AntiLock;
	}
	
	public void setAntiLock(String antiLock) {
		AntiLock = antiLock;
	}


	public String getVistor() {
		return Vistor;
	}
	
	public void setVistor(String vistor) {
		Vistor = vistor;
	}
	
	
	/**
	 * The only field here with no default, so it reads null until setDevAddr is called.
	 */
	private String DevAddr;
	public String getDevAddr() {
		return DevAddr;
	}
	
	public void setDevAddr(String DevAddr) {
		this.DevAddr = DevAddr;
	}
	public String getBoltMain() {
		return BoltMain;
	}
	
	public void setBoltMain(String boltMain) {
		this.BoltMain = boltMain;
	}

	public String getRequestPair() {
		return RequestPair;
	}

	public void setRequestPair(String requestPair) {
		RequestPair = requestPair;
	}
}
