/*
 * Signs and sends JSON request packages to the hub over one TCP client, which the private
 * constructor obtains for the configured hub address and which all callers share through the
 * singleton. Both send paths first pick a call sequence number under a lock on the session, then
 * sign with GetSignCodeBySha1, serialise the package and unescape slashes. PostPackage returns as
 * soon as it sends; SendPackage waits up to a timeout and parses the reply as the
 * ServerPackageType the caller names.
 */
package com.eh.servercomm;

import com.eh.Constant;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.SHA1;
import com.lanretor.tools.tcp.asynchronous.netty.TCPManage;
import com.lanretor.tools.tcp.asynchronous.netty.client.TCPClient;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class HubSession {
	private String HubCommKey = "123456";
	/**
	 * Sequence counter shared by both send paths, each of which either increments it or replaces
	 * it with a random value while holding the lock on this session.
	 */
	private long CallSEQ;
	private String SessionKey;
	private String CloudAccountID;
	private int fix1 = 37632979;// Fixed value
	private int fix2 = 77198367;// Fixed value

	private static HubSession _inst = null;
	private TCPClient client;

	private HubSession() {
		client=TCPManage.getInstance().findOrCreateTCPClient(Constant.HUB_IP, Constant.HUB_Port,null,null);
	}

	public static HubSession getInstance() {
		if (_inst == null) {
			_inst = new HubSession();
		}

		return _inst;
	}

	/**
	 * Packs four 4-byte values into the key, each with its bytes reversed: the account ID in bytes
	 * 0 to 3, SEQ in 4 to 7, fix1 in 8 to 11 and fix2 in 12 to 15. CloudAccountID must already be
	 * set to a decimal number, or Long.valueOf throws NumberFormatException.
	 */
	public byte[] getAESKey(long SEQ) throws  NoSuchAlgorithmException {
		byte[] ks = new byte[16];
		byte[] kt;
		kt = SXLTools.LongToHex(Long.valueOf(CloudAccountID), 4);
		ks[0] = kt[3];
		ks[1] = kt[2];
		ks[2] = kt[1];
		ks[3] = kt[0];
		kt = SXLTools.LongToHex(SEQ, 4);
		ks[4] = kt[3];
		ks[5] = kt[2];
		ks[6] = kt[1];
		ks[7] = kt[0];
		kt = SXLTools.LongToHex(this.fix1, 4);
		ks[8] = kt[3];
		ks[9] = kt[2];
		ks[10] = kt[1];
		ks[11] = kt[0];
		kt = SXLTools.LongToHex(this.fix2, 4);
		ks[12] = kt[3];
		ks[13] = kt[2];
		ks[14] = kt[1];
		ks[15] = kt[0];
		return ks;
	}

	public String GetSignCodeBySha1(String FuncName, String Random,
			String Data, long CallSEQ) throws NoSuchAlgorithmException {
		String s;
		// These six functions are signed with a fixed literal key instead of HubCommKey, so
		// setHubCommKey does not change their signatures.
		if (FuncName.equals("SubmitRegister")
				|| FuncName.equals("UserAccountVerify")
				|| FuncName.equals("ApplyVerCode")
				|| FuncName.equals("SubmitVerCode")
				|| FuncName.equals("SignIn")
				|| FuncName.equals("ResetPassword"))
			try {
				// The hashed text is a plain concatenation; for example FuncName SignIn, CallSEQ
				// 7, Random 42 and empty Data hash the string SignIn742 followed by the key.
				s = SHA1.Sha1(FuncName + CallSEQ + Random + Data + "123456");
			} catch (NoSuchAlgorithmException e) {
				throw e;
			}
		else
			try {
				s = SHA1.Sha1(FuncName + CallSEQ + Random + Data + HubCommKey);
			} catch (NoSuchAlgorithmException e) {
				throw e;
			}
		return s;
	}

	public void PostPackage(ServerPackage sp) throws NoSuchAlgorithmException {
		// send, don't care about the return
		synchronized (this) {
			// The two login calls restart the sequence at a value from SXLTools.getRandomLong(9),
			// and every other call takes the next number; holding the lock keeps two threads from
			// being given the same number.
			if (sp.getFuncName().equals("MobLogin")
					|| sp.getFuncName().equals("ManagerSignIN"))
				CallSEQ=SXLTools.getRandomLong(9);
			else
				this.CallSEQ++;
			
			sp.setCallSEQ(this.CallSEQ);
		}
		
		// PostPackage signs the Data object's JSON text prefixed with "Data":, whereas SendPackage
		// signs either a field concatenation or an empty string; a null Data throws
		// NullPointerException here.
		String Data = "\"Data\":" + sp.getData().toString();
		String s;
		try {
			s = this.GetSignCodeBySha1(sp.getFuncName(), String.valueOf(sp.getRandom()),
					Data, sp.getCallSEQ());
		} catch (NoSuchAlgorithmException e) {
			throw e;
		}
		sp.setSignCode(s);

		String sendstr = sp.toString();
		// Turns each escaped slash \/ in the JSON text back into a plain / before sending.
		sendstr=sendstr.replace("\\/", "/");
		
		// Any reply is not read here.
		client.postStr(sendstr);
	}

	public ServerPackage SendPackage(ServerPackage sp, int TimeOut, ServerPackageType SPT)
			throws NoSuchAlgorithmException, InterruptedException,
			JSONException {
		synchronized (this) {
			// Here only LS_WifiConfig restarts the sequence at a random value; the login calls
			// that PostPackage reseeds simply increment on this path.
			if(sp.getFuncName().equals("LS_WifiConfig"))
			{
				this.CallSEQ=SXLTools.getRandomLong(9);
			}
			else
				this.CallSEQ++;
			sp.setCallSEQ(this.CallSEQ);
		}

		
		String Para="";
		switch (sp.getFuncName()) {
		case "LS_WifiConfig":
			// For LS_WifiConfig the signed text is six Data fields joined in this order with no
			// separators; a missing field throws JSONException before anything is sent.
			Para=sp.getData().getString("Para_CloudKey")+sp.getData().getString("Para_SSID")+
			sp.getData().getString("Para_Pwd")+sp.getData().getString("Para_ServerIP")+sp.getData().getString("Para_ServerPort")+
			sp.getData().getString("Para_CloudID");
			break;			
		default:
			break;
		}
		
		try {
			String s = this.GetSignCodeBySha1(sp.getFuncName(), String.valueOf(sp.getRandom()),Para,
					sp.getCallSEQ());
			sp.setSignCode(s);
		} catch (NoSuchAlgorithmException e) {
			throw e;
		}
		String sendstr = sp.toString();
		sendstr=sendstr.replace("\\/", "/");
		
		String rtnstr="";		
		// Locking the client means only one thread at a time sends and waits on it.
		synchronized (client) {
			rtnstr=client.sendStr(sendstr, TimeOut);
		}

		
		// A null from sendStr is passed on as null; otherwise the reply is parsed as type SPT, and
		// a malformed reply throws JSONException to the caller.
		if(rtnstr==null)
		    return null;
		else
			return new ServerPackage(SPT,rtnstr);
	}
	
	/**
	 * Get and Set methods
	 * */
	public TCPClient getClient() {
		return client;
	}

	public void setClient(TCPClient client) {
		this.client = client;
	}

	public String getHubCommKey() {
		return HubCommKey;
	}

	public void setHubCommKey(String hubCommKey) {
		HubCommKey = hubCommKey;
	}

	public String getSessionKey() {
		return SessionKey;
	}

	public void setSessionKey(String sessionKey) {
		SessionKey = sessionKey;
	}

	public long getCallSEQ() {
		return CallSEQ;
	}

	public void setCallSEQ(long seq) {
		CallSEQ = seq;
	}

	public int getFix1() {
		return fix1;
	}

	public void setFix1(int fix1) {
		this.fix1 = fix1;
	}

	public int getFix2() {
		return fix2;
	}

	public void setFix2(int fix2) {
		this.fix2 = fix2;
	}

	public String getCloudAccountID() {
		return CloudAccountID;
	}

	public void setCloudAccountID(String cloudAccountID) {
		CloudAccountID = cloudAccountID;
	}
}
