/*
 * Lazily created singleton that sends the push token to the cloud server. PushToken builds a cloud
 * package for UpdatePushToken with the session's account id, the mobile address, a random value
 * and the token as data. It sends the package with the TCP timeout and returns the server's reply.
 */
package com.rentetor.dongwu.fcm;

import com.eh.Constant;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.servercomm.ServerPackageType;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;

import org.json.JSONObject;

public class TokenCtrl {
	private static TokenCtrl _inst = null;

	private TokenCtrl() {
		// private to prevent others instance this class
	}

	public static TokenCtrl getInstance() {
		if (_inst == null) {
			_inst = new TokenCtrl();
		}
		return _inst;
	}


	public ServerPackage PushToken(String token) throws Exception {
		CloudSession cs = CloudSession.getInstance();
		ServerPackage sp = new ServerPackage(ServerPackageType.CloudPackage);
		sp.setCloudID(Long.valueOf(cs.getCloudAccountID()));
		sp.setFuncName("UpdatePushToken");
		sp.setMobAddr(MyApplication.getMobAddr());
		sp.setRandom(SXLTools.getRandomLong(8));
		// The caller judges success by the retCode of the returned package, where 0 means success.
		sp.setRetCode(0);
		JSONObject jparam = new JSONObject();
		jparam.put("PushToken", token);
		sp.setData(jparam);

		return cs.SendPackage(sp, Constant.TCP_Send_TimeOut);
	}
}
