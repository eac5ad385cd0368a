/*
 * Handles the client side of the signed request protocol with the cloud server, using one shared
 * TCP client, a running call sequence number and the secret key used for signing. PostPackage and
 * SendPackage follow the same steps: they assign the next sequence number under a lock, join a
 * fixed set of data fields for each function into the sign data, compute the SHA-1 sign code with
 * GetSignCodeBySha1 and write the package as text. PostPackage only writes, while SendPackage
 * waits for the reply and parses it. The two AES key builders pack four 4-byte groups into a
 * 16-byte key.
 */
package com.eh.servercomm;

import android.os.Message;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.utils.saveFile.SaveToFile;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.Hash;
import com.lanretor.tools.cryption.SHA1;
import com.lanretor.tools.tcp.asynchronous.netty.TCPManage;
import com.lanretor.tools.tcp.asynchronous.netty.client.TCPClient;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudSession {
	/**
	 * Constant words mixed into the keys built by getAESKeyAfterLogin and getAESKeyStatic.
	 */
	private int fix1 = 37632979;
	private int fix2 = 77198367;

	private String CloudSecretKey;
	private String CloudAccountID;
	/**
	 * Created together with the instance from the configured cloud address and port; every later
	 * post and send uses it until setClient replaces it.
	 */
	private TCPClient client = TCPManage.getInstance().findOrCreateTCPClient(
			Constant.Cloud_IP, Constant.Cloud_Port, null, null);

	public synchronized long getCallSEQ() {
		return CallSEQ;
	}

	public synchronized void setCallSEQ(long callSEQ) {
		CallSEQ = callSEQ;
	}

	/**
	 * Sequence number stamped on each outgoing package and included in its signature; the
	 * accessors and the two send methods read and change it under the instance lock.
	 */
	private long CallSEQ;

	private static CloudSession _inst = null;

	private CloudSession() {
	}

	/**
	 * Creates the single instance on the first call and returns the same object on later calls.
	 */
	public static CloudSession getInstance() {
		if (_inst == null)
			_inst = new CloudSession();
		return _inst;
	}

	/**
	 * Returns true without inspecting svrPkg.
	 */
	public boolean CheckSign(ServerPackage svrPkg)
			throws NoSuchAlgorithmException, JSONException {
		return true;
	}

	public void PostPackage(ServerPackage pkg) throws NoSuchAlgorithmException,
			JSONException {
		int code = -1;
		// Incrementing and stamping the sequence inside one lock keeps two concurrent sends from
		// carrying the same number. A NoThing package restarts the sequence from a random value
		// instead of incrementing, and later calls count up from that value.
		synchronized (this) {
		if (pkg.getFuncName().equals("NoThing"))
			CallSEQ = SXLTools.getRandomLong(9);
		else
			CallSEQ++;

		pkg.setCallSEQ(CallSEQ);
		}

		String signData = "";
		// The function name is first mapped to a numeric code. Names not listed keep code -1,
		// match no case below and are signed with empty sign data. DownloadAudit (code 10) is
		// signed the same way.
		switch (pkg.getFuncName()) 
		{
			case "AddDevice":
				code = 0;
				break;

			case "DeleteDevice":
				code = 2;
				break;
			case "GetDeviceByDevAddr":
				code = 3;
				break;
			case "GetHubByHubId":
				code = 4;
				break;
			case "UpdateDevice":
				code = 5;
				break;
			case "DevCommand":
				code = 6;
				break;
			case "GetHubInfo":
				code = 7;
				break;
			case "GetDeviceStatus":
				code = 8;
				break;
			case "ActivateDevice":
				code = 9;
				break;
			case "DownloadAudit":
				code = 10;
				break;
			case "BindHub":
				code = 11;
				break;
			case "UnbindHub":
				code = 12;
				break;
			case "UpdateRole":
				code = 13;
				break;
			case "DisConnDev":
				code = 14;
				break;
			case "IsDevLogin":
				code = 15;
				break;
		}
		
		switch (code)
		{		
			// Each case joins the named data fields in a fixed order with no separator. getString
			// throws JSONException if a field is missing, which ends the post before anything is
			// written. For example, DisConnDev with DevAddr "A1" and DevType "3" gives the sign
			// data "A13".
			case 0:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("DevType")
				+ pkg.getData().getString("DevName")
				+ pkg.getData().getString("MacAddr")
				+ pkg.getData().getString("Rssi")
				+ pkg.getData().getString("Voltage")
				+ pkg.getData().getString("CurrVersion")
				+ pkg.getData().getString("CommKeyM")
				+ pkg.getData().getString("CommKeyL")
				+ pkg.getData().getString("BindingCode")
				+ pkg.getData().getString("HubLoginPwd");
				break;			
			case 2:
				signData = pkg.getData().getString("DevAddr");
				break;	
			case 3:
				signData = pkg.getData().getString("DevAddr");
				break;
			case 4:
				signData = pkg.getData().getString("HubId");
				break;
			case 5:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("DevType")
				+ pkg.getData().getString("DevName")
				+ pkg.getData().getString("MacAddr")
				+ pkg.getData().getString("Rssi")
				+ pkg.getData().getString("Voltage")
				+ pkg.getData().getString("CurrVersion");
				break;
			case 6:
				signData = pkg.getData().getString("DevPackage");
				break;	
			case 7:
				signData = pkg.getData().getString("DevAddr");
				break;
			case 8:
				signData = pkg.getData().getString("DevAddr");
				break;
			case 9: 
				signData = pkg.getData().getString("DevAddr");
				break;
			case 11:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("HubID");
				break;
			case 12:
				signData = pkg.getData().getString("HubId");
				break;
			case 13:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("RoleType");
				break;
			case 14:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("DevType");
				break;
			case 15:
				signData = pkg.getData().getString("DevAddr");
				break;
		}

		pkg.setSignCode(GetSignCodeBySha1(pkg.getFuncName(),
				String.valueOf(pkg.getRandom()), signData, pkg.getCallSEQ()));
		// org.json escapes slashes as \/ when it serialises, and this turns them back into plain
		// slashes before the text is written.
		String diyString = pkg.toString().replace("\\/", "/");
		// postStr writes without waiting for a reply, and nothing is returned to the caller.
		client.postStr(diyString);

	}

	/**
	 * Signs the package the same way as PostPackage, with a larger function table. It then makes a
	 * blocking request, passing overtime to sendStr, and returns the parsed reply, or null when
	 * sendStr returns null.
	 */
	public ServerPackage SendPackage(ServerPackage pkg, int overtime)
			throws NoSuchAlgorithmException, InterruptedException,
			JSONException {
		int code = -1;
	
		synchronized (this) {
		if (pkg.getFuncName().equals("NoThing"))
			CallSEQ = SXLTools.getRandomLong(9);
		else
			CallSEQ++;

		pkg.setCallSEQ(CallSEQ);
		}
		String signData = "";

		// Compared with PostPackage, AddDevice also signs TimeZone, BindHub signs HubName, HubID
		// and TimeZone, and most single fields are trimmed first. GetSettings (25) and
		// DownloadAudit (10) have no sign data case.
		switch (pkg.getFuncName()) 
			{	
			case "AddDevice": 
			code = 0; 
			break;
			
			case "DeleteDevice": 
			code = 2; 
			break;
			
			case "GetDeviceByDevAddr": 
			code = 3; 
			break;
			
			case "GetHubByHubId": 
			code = 4; 
			break;
			
			case "UpdateDevice": 
			code = 5; 
			break;
			
			case "DevCommand": 
			code = 6; 
			break;
			
			case "GetHubInfo": 
			code = 7; 
			break;
			
			case "GetDeviceStatus": 
			code = 8; 
			break;
			
			case "ActivateDevice": 
			code = 9; 
			break;
			
			case "DownloadAudit": 
			code = 10; 
			break;
			
			case "BindHub": 
			code = 11; 
			break;
			
			case "UnbindHub": 
			code = 12; 
			break;
			
			case "UpdateRole": 
			code = 13; 
			break;
			
			case "DisConnDev": 
			code = 14; 
			break;
			
			case "EnableDFU":
			code = 15;
			break;
			
			case "CheckUpdateForHubBle":
			code = 16;
			break; 
			
			case "IsHubLogin":
			code = 17;
			break; 
			
			case "UpdateHubInfo":
			code = 18;
			break;
			
			case "GetDevUser":
			code = 19;
			break;
			
			case "QrCodeBind":
			code = 20;
			break;
			
			case "GetNBValidity":
			code = 21;
			break;			
			
			case "UpdateOTCRollingCode":
			code = 22;
			break;
			
			case "EnableNBUpgrade":
			code = 23;
			break;
			
			case "DisableNotify":
			code = 24;
			break;
			
			case "GetSettings":
			code = 25;
			break;
			
			case "DoorOperation":
			code = 26;
			break;
			
			case "ChangePwd":
			code = 27;
			break;
			
			case "AddDevUser":
			code = 28;
			break;
			
			case "DelDevUser":
			code = 29;
			break;
			
			case "ChangeDevName":
			code = 30;
			break;
			
			case "GetParams":
			code = 31;
			break;
			
			case "SetParams":
			code = 32;
			break;
			
			case "AddDefaultDevUser":
			code = 33;
			break;
			
			case "SetNotification":
			code = 34;
			break;
			
			case "SetServicesSetting":
			code = 35;
			break;
			
			case "GetServicesSetting":
			code = 36;
			break;
			
			case "UpdatePushToken":
			code = 37;
			break;
			}
		
		switch (code)
		{		
			case 0:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("DevType")
				+ pkg.getData().getString("DevName")
				+ pkg.getData().getString("MacAddr")
				+ pkg.getData().getString("Rssi")
				+ pkg.getData().getString("Voltage")
				+ pkg.getData().getString("CurrVersion")
				+ pkg.getData().getString("CommKeyM")
				+ pkg.getData().getString("CommKeyL")
				+ pkg.getData().getString("BindingCode")
				+ pkg.getData().getString("HubLoginPwd")
				+ pkg.getData().getString("TimeZone");
				break;			
			case 2:
				signData = pkg.getData().getString("DevAddr").trim();
				break;	
			case 3:
				signData = pkg.getData().getString("DevAddr").trim();
				break;
			case 4:
				signData = pkg.getData().getString("HubId").trim();
				break;
			case 5:
				signData = pkg.getData().getString("DevAddr").trim()
				+ pkg.getData().getString("DevType").trim()
				+ pkg.getData().getString("DevName").trim()
				+ pkg.getData().getString("MacAddr").trim()
				+ pkg.getData().getString("Rssi").trim()
				+ pkg.getData().getString("Voltage").trim()
				+ pkg.getData().getString("CurrVersion").trim();
				break;
			case 6:
				signData = pkg.getData().getString("DevPackage").trim();
				break;	
			case 7:
				signData = pkg.getData().getString("DevAddr").trim();
				break;
			case 8:
				signData = pkg.getData().getString("DevAddr").trim();
				break;
			case 9: 
				signData = pkg.getData().getString("DevAddr").trim();
				break;
			case 11:
				signData = pkg.getData().getString("HubName") 
				+ pkg.getData().getString("HubID")
				+ pkg.getData().getString("TimeZone");
				break;
			case 12:
				signData = pkg.getData().getString("HubId").trim();
				break;
			case 13:
				signData = pkg.getData().getString("DevAddr").trim()
				+ pkg.getData().getString("RoleType").trim();
				break;
			case 14:
				signData = pkg.getData().getString("DevAddr").trim()
				+ pkg.getData().getString("DevType").trim();
				break;				
			case 15:
				signData = pkg.getData().getString("HubId").trim();
				break;
				
			case 16:
				signData = pkg.getData().getString("HubId").trim();
				break;
				
			case 17:
				signData = pkg.getData().getString("HubID");
				break;
				
			case 18:
				signData = pkg.getData().getString("HubID")
				+ pkg.getData().getString("HubName")
				+ pkg.getData().getString("TimeZone")
				+ pkg.getData().getString("HubVersion");
				break;
				
			case 19:
				signData = pkg.getData().getString("DevAddr");
				break;
								
			case 20:
				signData = pkg.getData().getString("DevAddr").trim()
				+ pkg.getData().getString("DevName").trim();
				break;

			case 21:
				signData = pkg.getData().getString("DevAddr").trim();
				break;	
				
			case 22:
				signData = pkg.getData().getString("DevAddr").trim()
				+ pkg.getData().getString("OTCRollingCode").trim();
				break;
				
			case 23:
				signData = pkg.getData().getString("DevAddr").trim();
				break;
				
			case 24:
				signData = pkg.getData().getString("Status");
				break;
				
			case 28:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("UserRole")
				+ pkg.getData().getString("Password")
				+ pkg.getData().getString("UserName");		
				break;
				
			case 26:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("OperateType")
				+ pkg.getData().getString("Password");		
				break;
				
			case 27:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("OldPwd")
				+ pkg.getData().getString("NewPwd");		
				break;
			
			case 29:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("UserID");
				break;				
			
			case 30:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("UserID")
				+ pkg.getData().getString("UserName");
				break;
								
			case 31:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("DevType");
				break;
				
			case 32:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("DevType");
				break;
				
			case 33:
				signData = pkg.getData().getString("DevAddr")
				+ pkg.getData().getString("UserRole")
				+ pkg.getData().getString("Password")
				+ pkg.getData().getString("UserName")
				+ pkg.getData().getString("UserId");
				break;
			case 34:
				// For each list entry, DevAddr and then NotificationEnabled are appended, and
				// optString gives empty text for a missing key. The entries {DevAddr "A1",
				// NotificationEnabled "1"} and {DevAddr "B2", NotificationEnabled "0"} give
				// "A11B20".
				JSONArray notiList = pkg.getData().optJSONArray("NotiList");
				for (int i = 0; i < notiList.length(); i++) {
					signData = signData + notiList.getJSONObject(i).optString("DevAddr");
					signData = signData + notiList.getJSONObject(i).optString("NotificationEnabled");
				}
				break;
			case 35:
				JSONArray servicesList = pkg.getData().optJSONArray("ServicesList");
				for (int i = 0; i < servicesList.length(); i++) {
					signData = signData + servicesList.getJSONObject(i).optString("ServiceID");
					signData = signData + servicesList.getJSONObject(i).optString("Enabled");
				}
				break;
			
			case 36:
				signData = "" + "" + "";
				break;
			case 37:
				signData = pkg.getData().getString("PushToken");
				break;
		}

		pkg.setSignCode(GetSignCodeBySha1(pkg.getFuncName(),
				String.valueOf(pkg.getRandom()), signData, pkg.getCallSEQ()));
		String diyString = pkg.toString().replace("\\/", "/");
		String recvStr = "";
		// Only one thread at a time sends on the shared client and waits for its reply.
		synchronized (client) {
			recvStr = client.sendStr(diyString, overtime);
		}

		// A null result from sendStr disconnects the client, and the caller receives null.
		if (recvStr == null) {
			client.disconnect();
			return null;
		}
		ServerPackage rPkg = new ServerPackage(ServerPackageType.CloudPackage,
				recvStr);
		// Return code 2 posts message 2 to the application handler. When the check-sign
		// notification setting is "1", the sent text, the reply's random and sequence values and
		// the reply text are also written to the check-sign file. The reply is returned to the
		// caller in either case.
		if (rPkg.getRetCode() == 2) {
			Message msg = new Message();
			msg.what = 2;
			MyApplication.getmHandler().sendMessage(msg);
			
			if (MyApplication.getCheckSignNoti().equalsIgnoreCase("1")) {
				SaveToFile.saveToFileCheckSign("send pkg" + diyString);
				SaveToFile.saveToFileCheckSign("Server Check Sign Error "
						+ rPkg.getRandom() + "   " + rPkg.getCallSEQ());
				SaveToFile.saveToFileCheckSign("send pkg" + rPkg.toString());
			}
		}
		return rPkg;
	}

	/**
	 * The sign code is the SHA-1 of funcName, callSEQ, the random string, the sign data and a key,
	 * joined in that order. For example, DeleteDevice with sequence 42, random "7" and sign data
	 * "AB12" hashes "DeleteDevice427AB12" followed by CloudSecretKey.
	 */
	public String GetSignCodeBySha1(String funcName, String rkString,
			String dataJString, long callSEQ) throws NoSuchAlgorithmException {
		String signStr = "";
		// NoThing is signed with a fixed literal suffix instead of CloudSecretKey, so its
		// signature does not depend on the stored key, and it is not written to the check-sign
		// log.
		if (funcName.equals("NoThing")) {
			signStr = SHA1.Sha1(funcName + callSEQ + rkString + dataJString
					+ "123456");
			return signStr;
		}
		signStr = SHA1.Sha1(funcName + callSEQ + rkString + dataJString
				+ CloudSecretKey);

		if (MyApplication.getCheckSignNoti().equalsIgnoreCase("1")) {
			SaveToFile
					.saveToFileCheckSign("FunName = " + funcName
							+ "   callseq = " + callSEQ + "   randomStr = "
							+ rkString + "   dataJasonStr = " + dataJString);
		}

		return signStr;
	}

	/**
	 * Builds a 16-byte key from four 4-byte groups: the call sequence, the random value, the AP
	 * hash of the UTF-8 cloud secret key, and fix2. Each group takes the four bytes returned by
	 * LongToHex in reverse order, so bytes[3] comes first.
	 */
	public byte[] getAESKeyAfterLogin(long calSEQ, long random)
			throws NoSuchAlgorithmException {
		byte[] keyArr = new byte[16];
		byte[] bytes = SXLTools.LongToHex(calSEQ, 4);
		keyArr[0] = bytes[3];
		keyArr[1] = bytes[2];
		keyArr[2] = bytes[1];
		keyArr[3] = bytes[0];
		bytes = SXLTools.LongToHex(random, 4);
		keyArr[4] = bytes[3];
		keyArr[5] = bytes[2];
		keyArr[6] = bytes[1];
		keyArr[7] = bytes[0];

		// This group depends on the current CloudSecretKey, so calling setCloudSecretKey changes
		// the key built for the same sequence and random values.
		bytes = SXLTools.LongToHex(Hash.APHash(CloudSecretKey
				.getBytes(Charset.forName("UTF-8"))), 4);
		keyArr[8] = bytes[3];
		keyArr[9] = bytes[2];
		keyArr[10] = bytes[1];
		keyArr[11] = bytes[0];
		bytes = SXLTools.LongToHex(fix2, 4);
		keyArr[12] = bytes[3];
		keyArr[13] = bytes[2];
		keyArr[14] = bytes[1];
		keyArr[15] = bytes[0];

		return keyArr;
	}

	/**
	 * Builds the key from fix1, fix2, fix1 and fix2 with the same reversed byte order, so it is
	 * the same on every call and needs no session state.
	 */
	public byte[] getAESKeyStatic() throws NoSuchAlgorithmException {
		byte[] keyArr = new byte[16];
		byte[] bytes = SXLTools.LongToHex(fix1, 4);
		keyArr[0] = bytes[3];
		keyArr[1] = bytes[2];
		keyArr[2] = bytes[1];
		keyArr[3] = bytes[0];
		bytes = SXLTools.LongToHex(fix2, 4);
		keyArr[4] = bytes[3];
		keyArr[5] = bytes[2];
		keyArr[6] = bytes[1];
		keyArr[7] = bytes[0];

		bytes = SXLTools.LongToHex(fix1, 4);
		keyArr[8] = bytes[3];
		keyArr[9] = bytes[2];
		keyArr[10] = bytes[1];
		keyArr[11] = bytes[0];
		bytes = SXLTools.LongToHex(fix2, 4);
		keyArr[12] = bytes[3];
		keyArr[13] = bytes[2];
		keyArr[14] = bytes[1];
		keyArr[15] = bytes[0];

		return keyArr;
	}

	public String getCloudSecretKey() {
		return CloudSecretKey;
	}

	public void setCloudSecretKey(String cloudSecretKey) {
		CloudSecretKey = cloudSecretKey;
	}

	public String getCloudAccountID() {
		return CloudAccountID;
	}

	public void setCloudAccountID(String cloudAccountID) {
		CloudAccountID = cloudAccountID;
	}

	public TCPClient getClient() {
		return client;
	}

	/**
	 * Replacing the client affects every later post and send, since both read this field.
	 */
	public void setClient(TCPClient client) {
		this.client = client;
	}
}
