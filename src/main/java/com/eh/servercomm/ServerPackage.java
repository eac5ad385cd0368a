/*
 * Represents one JSON request or reply exchanged with the server: fields common to every kind,
 * plus ID fields chosen by its ServerPackageType. The string constructor parses a reply, and
 * toString builds the text to send. HubSession reads FuncName, Random and Data, sets CallSEQ and
 * SignCode, and then calls toString.
 */
package com.eh.servercomm;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerPackage {
	/**
	 * Chooses which ID fields are read and written; InnerPackage adds none.
	 */
	private ServerPackageType m_CommType;
	
	
	private long CloudID;// CloudID
	private int HUBID;
	private long Random;// Random
	private long CallSEQ;// CallSEQ
	private String SignCode;// 签名
	private long MobAddr;// Mob address
	private int RetCode;// 函数ret code
	private String FuncName;
	private long DeviceID;
	private JSONObject Data;// data
	private ServerDevPackage DevPkg = null;

	public ServerPackage(ServerPackageType commtype) {
		m_CommType = commtype;
	}
	
	public ServerPackage(ServerPackageType commtype, String strPackage) throws JSONException {
		try {
			m_CommType = commtype;
			JSONTokener jsonParser = new JSONTokener(strPackage);
			// Text that parses to something other than a JSON object fails this cast with
			// ClassCastException, which the catch below does not handle.
			JSONObject serverPackage = (JSONObject) jsonParser.nextValue();
			this.FuncName=serverPackage.getString("FuncName");
			this.Random=serverPackage.getLong("Random");
			// Only CloudPackage reads PhoneID back, although toString writes it for every type;
			// HubPackage sets HUBID and MobAddr to 0 instead of reading them.
			if(m_CommType == ServerPackageType.CloudPackage)
			{
				this.CloudID=serverPackage.getLong("CloudID");
				this.MobAddr=serverPackage.getLong("PhoneID");
			}
			else if(m_CommType == ServerPackageType.HubPackage)
			{
				this.HUBID=0;
				this.MobAddr=0;
			}
			else if(m_CommType == ServerPackageType.DevicePackage)
			{
				// CloudID is optional here and becomes 0 when absent, while DeviceID is required.
				this.CloudID=serverPackage.optLong("CloudID");
				this.DeviceID=serverPackage.getLong("DeviceID");
				this.MobAddr=0;
			}
			// getLong and getInt also accept numeric strings, which is the form in which toString
			// writes these fields.
			this.CallSEQ=serverPackage.getLong("CallSEQ");
			this.RetCode=serverPackage.getInt("RetCode");
			this.SignCode=serverPackage.getString("SignCode");
			this.Data=(JSONObject) serverPackage.getJSONObject("Data");
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply missing a field is no reply: the caller must not read its defaults.
			throw e;
		}
	}
	


	public JSONObject getData() {
		return Data;
	}

	public void setData(JSONObject data) {
		Data = data;
	}

	public long getCloudID() {
		return CloudID;
	}

	public void setCloudID(long cloudID) {
		CloudID = cloudID;
	}

	public int getHUBID() {
		return HUBID;
	}

	public void setHUBID(int hubid) {
		this.HUBID = hubid;
	}

	public long getRandom() {
		return Random;
	}

	public void setRandom(long random) {
		Random = random;
	}

	public long getCallSEQ() {
		return CallSEQ;
	}

	public void setCallSEQ(long callSEQ) {
		CallSEQ = callSEQ;
	}

	public long getMobAddr() {
		return MobAddr;
	}

	public void setMobAddr(long mobAddr) {
		MobAddr = mobAddr;
	}

	public String getSignCode() {
		return SignCode;
	}

	public void setSignCode(String signCode) {
		SignCode = signCode;
	}

	public String getFuncName() {
		return this.FuncName;
	}

	public void setFuncName(String funcname) {
		this.FuncName = funcname;
	}

	public int getRetCode() {
		return RetCode;
	}

	public void setRetCode(int retCode) {
		RetCode = retCode;
	}

	public ServerDevPackage getDevPkg() {
		return DevPkg;
	}

	public void setDevPkg(ServerDevPackage devPkg) {
		DevPkg = devPkg;
	}

	public long getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(long deviceID) {
		DeviceID = deviceID;
	}
	
	@Override
	public String toString() {
		JSONObject rtnJSON=new JSONObject();
		try {
			if(m_CommType == ServerPackageType.CloudPackage)
			{
				// Numbers are written as strings, a form the parsing constructor accepts.
				rtnJSON.put("CloudID", String.valueOf(getCloudID()));
			}
			else if(m_CommType == ServerPackageType.HubPackage)
			{
				rtnJSON.put("HUBID", String.valueOf(getHUBID()));
			}
			else if(m_CommType == ServerPackageType.DevicePackage)
			{
				rtnJSON.put("CloudID", String.valueOf(getCloudID()));
				rtnJSON.put("DeviceID", String.valueOf(getDeviceID()));
			}

			rtnJSON.put("PhoneID", String.valueOf(getMobAddr()));
			rtnJSON.put("Random", String.valueOf(getRandom()));
			rtnJSON.put("CallSEQ", String.valueOf(getCallSEQ()));
			rtnJSON.put("SignCode", getSignCode());
			rtnJSON.put("FuncName", getFuncName());
			rtnJSON.put("RetCode", String.valueOf(getRetCode()));
			// org.json drops a key whose value is null, so an unset SignCode, FuncName or Data
			// leaves that key out of the text.
			rtnJSON.put("Data", getData());
		} catch (JSONException e) {
			// A failing put is printed, and the JSON built up to that point is still returned.
			e.printStackTrace();
		}
		
		return rtnJSON.toString();
	}
}
