/*
 * Processes one message from the cloud server when run is called: it parses the text into a cloud
 * ServerPackage, checks it through the BusinessSession singleton and dispatches on the package's
 * function name. A failed signature check or a positive return code clears the session's
 * mobile-login flag and stops processing. An accepted MobLogin reply makes the newly derived
 * session key the cloud secret key used for later signing.
 */
package com.eh.servercomm;

import android.util.Log;

import com.lanretor.tools.cryption.SHA1;
import com.lanretor.tools.tcp.asynchronous.netty.iTCPHandle;

import io.netty.channel.ChannelHandlerContext;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudMsgHandler extends iTCPHandle {
	public static String TAG = "CloudMsgHandler";
	private String msg;
	private ChannelHandlerContext ctx;

	/**
	 * The no-argument form leaves msg and ctx null, so setMsg and setCtx must be called before
	 * run.
	 */
	public CloudMsgHandler() {
	}

	public CloudMsgHandler(String msg, ChannelHandlerContext ctx) {
		this.msg = msg;
		this.ctx = ctx;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public ChannelHandlerContext getCtx() {
		return ctx;
	}

	@Override
	public void setCtx(ChannelHandlerContext ctx) {
		this.ctx = ctx;
	}

	@Override
	public void HandelMsg(String msg, ChannelHandlerContext ctx) {
		try {
			ServerPackage cloudPkg = new ServerPackage(
					ServerPackageType.CloudPackage, msg);

			BusinessSession session = BusinessSession.getInstance();
			// Both rejection paths mark the mobile login as failed before returning, so a rejected
			// reply leaves the session logged out.
			if (session.CheckSign(cloudPkg) == false) {
				Log.d(TAG, "签名检查错误");
				session.setMobLogin(false);
				return;
			}
			if (cloudPkg.getRetCode() > 0) {
				Log.d(TAG, "Error RetCode");
				session.setMobLogin(false);
				return;
			}

			// Function names other than the three below are ignored without logging.
			switch (cloudPkg.getFuncName()) {
			case "MobLogin":
				MobLogin(cloudPkg);
				break;
			case "GetStatusReport": {
				GetStatusReport(cloudPkg);
				break;
			}

			case "Event": {
				Event(cloudPkg);
				break;
			}

			}
		} catch (NoSuchAlgorithmException e) {
			Log.d(TAG, "系统错误");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d(TAG, "系统错误");
			e.printStackTrace();
		}
	}

	private ServerPackage MobLogin(ServerPackage cloudPkg)
			throws JSONException, NoSuchAlgorithmException {
		JSONObject jasonObj = cloudPkg.getData();
		BusinessSession session = BusinessSession.getInstance();
		String returnRdKey = jasonObj.getString("ReturnRandomKey");
		String returnSign = jasonObj.getString("ReturnSign");
		// The reply is accepted only if ReturnSign equals the SHA-1 of ReturnRandomKey followed by
		// the current cloud secret key.
		String selfReturnSign = SHA1.Sha1(returnRdKey
				+ session.getCloudSecretKey());
		if (returnSign.equals(selfReturnSign)) {
			// The random key is stored before GetSessionKey is called, and the derived key then
			// replaces the cloud secret key.
			session.setReturnRandomKey(returnRdKey);
			String sessionKey = session.GetSessionKey();
			session.setSessionKey(sessionKey);
			session.setCloudSecretKey(sessionKey);
			return cloudPkg;
		} else {
			Log.d(TAG, "MobLogin内部签名错误");
			return null;
		}
	}

	private ServerPackage GetStatusReport(ServerPackage cloudPkg)
			throws JSONException, NoSuchAlgorithmException {
		// Any exception while reading the data, such as a missing key, is caught and printed here,
		// and the method returns null in every case.
		try {
			JSONObject jasonObj = cloudPkg.getData();

			BusinessSession session = BusinessSession.getInstance();
			JSONArray devList = jasonObj.getJSONArray("DevList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private ServerPackage Event(ServerPackage cloudPkg) throws JSONException,
			NoSuchAlgorithmException {
		try {
			JSONObject jasonObj = cloudPkg.getData();
			BusinessSession session = BusinessSession.getInstance();
			int devType = jasonObj.getInt("DevType");
			String tiptText = jasonObj.getString("TipText");
			String time = jasonObj.getString("Time");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void run() {
		HandelMsg(msg, ctx);
	}
}
