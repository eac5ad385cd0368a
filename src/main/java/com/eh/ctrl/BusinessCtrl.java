/*
 * Builds and sends requests to the server for accounts, verification codes, version checks,
 * invitations and Safa updates, one method per server function name. Each method fills a
 * ServerPackage of type CloudPackage with a function name, the mobile address from MyApplication,
 * a fresh random value and a zero return code. It then adds a JSONObject payload, blocks in the
 * session's SendPackage with a timeout from Constant, and returns the reply package. Registration,
 * sign-in, the verification calls, password reset, account change and version check use cloud ID
 * 1. Of these, SubmitRegister, SignIn and ResetPassword AES-encrypt each field with a key the
 * session derives from the package's own mobile address and random value. The other methods send
 * the session's cloud account ID, and the two Safa methods talk through CloudSession instead of
 * BusinessSession.
 */
package com.eh.ctrl;

import com.eh.Constant;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.servercomm.ServerPackageType;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCtrl {
	
	/**
	 * The instance is created lazily on the first getInstance call; the private constructor stops
	 * other code from creating more.
	 */
	private static BusinessCtrl _inst = null;
	public static String TAG = "BusinessCtrl";

	public static BusinessCtrl getInstance() {
		if(_inst == null) {
			_inst = new BusinessCtrl();
		}
		return _inst;
	}
	
	private BusinessCtrl() {
		
	}
	
	/**
	 * @param UserName
	 * @param PhoneNo
	 * @param Mail
	 * @param Password
	 * @throws Exception 
	 */
	public ServerPackage SubmitRegister(String UserName, String PhoneNo, String Mail, String Password) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("SubmitRegister");
		pack.setMobAddr(MyApplication.getMobAddr());
		// The random value must be set before the payload is built, because every
		// getAESKeyBeforeLogin call below reads it and the mobile address back from this package.
		// All four fields are therefore encrypted with keys from the same inputs.
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
		// 加密发送
        jObj.put("UserName", AES.Encrypt(UserName, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        jObj.put("PhoneNo", AES.Encrypt(PhoneNo, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        jObj.put("Mail", AES.Encrypt(Mail, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        jObj.put("Password", AES.Encrypt(Password, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
		pack.setData(jObj);
		
		// Waits up to TCP_Send_TimeOut, 10 s, for the reply. The result of SendPackage is returned
		// unchanged, and this method does not check its return code.
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * @param AccountType
	 * @param UserAccount
	 * @throws JSONException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InterruptedException 
	 */
	public ServerPackage UserAccountVerify(String AccountType, String UserAccount) throws JSONException, InterruptedException, NoSuchAlgorithmException {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("UserAccountVerify");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
        // Both values go into the payload as given, with no AES step.
        jObj.put("AccountType", AccountType);
        jObj.put("UserAccount", UserAccount);
		pack.setData(jObj);
		
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * @param VerCodeType
	 * @param UserAccount
	 * @throws JSONException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InterruptedException 
	 */
	public ServerPackage ApplyVerCode(String VerCodeType, String UserAccount) throws JSONException, InterruptedException, NoSuchAlgorithmException {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("ApplyVerCode");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
        jObj.put("VerCodeType", VerCodeType);
        jObj.put("UserAccount", UserAccount);
		pack.setData(jObj);
		
		// This is the only method here that uses the 15-second send timeout rather than 10 s.
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut_15);
		return retPack;
	}
	
	/**
	 * @param VerCodeType
	 * @param VerCode
	 * @throws InterruptedException 
	 * @throws NoSuchAlgorithmException 
	 * @throws JSONException 
	 */
	public ServerPackage SubmitVerCode(String VerCodeType, String VerCode) throws JSONException, InterruptedException, NoSuchAlgorithmException {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("SubmitVerCode");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
        jObj.put("VerCodeType", VerCodeType);
        jObj.put("VerCode", VerCode);
		pack.setData(jObj);
		
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * @param UserAccount
	 * @param Password
	 * @param AllowLogin
	 * @param PushToken
	 * @throws Exception 
	 */
	public ServerPackage SignIn(String UserAccount, String Password, String AllowLogin, String PushToken) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("SignIn");
		pack.setMobAddr(MyApplication.getMobAddr());
		// The random value is set before any field is encrypted, for the same reason as in
		// SubmitRegister: the key is derived from it.
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
        jObj.put("UserAccount", AES.Encrypt(UserAccount, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        jObj.put("Password", AES.Encrypt(Password, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        
        // A fresh random string is made on each sign-in and stored on the session before
        // GetLoginSignBySha1 runs, so the session already holds it when the sign is computed. Both
        // the string and the sign are then sent encrypted.
        String loginRandomKey = SXLTools.getRandomString(100);
        session.setLoginRandomKey(loginRandomKey);
        jObj.put("LoginRandomKey", AES.Encrypt(loginRandomKey, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        
        String loginSign = session.GetLoginSignBySha1();
        jObj.put("LoginSign", AES.Encrypt(loginSign, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        
        jObj.put("AllowLogin", AES.Encrypt(AllowLogin, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));

        // PushToken is added only when getIsLiberty is "1" or "3", each with its own fixed prefix
        // joined to the token by @. Any other value leaves PushToken out of the payload.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("1"))
        {
            jObj.put("PushToken", AES.Encrypt("com.rentetor.dongwu.liberty@" + PushToken, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        }else if(MyApplication.getIsLiberty().equalsIgnoreCase("3"))
        {
            jObj.put("PushToken", AES.Encrypt("com.rentetor.dongwu.libertyblue@" + PushToken, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        }
        pack.setData(jObj);
		
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * @param UserAccount
	 * @param NewPassword
	 * @throws Exception 
	 */
	public ServerPackage ResetPassword(String UserAccount, String NewPassword) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("ResetPassword");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
        // Both fields use the same pre-login key scheme as SignIn, with the key drawn from this
        // package's mobile address and random value.
        jObj.put("UserAccount", AES.Encrypt(UserAccount, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        jObj.put("NewPassword", AES.Encrypt(NewPassword, session.getAESKeyBeforeLogin(pack.getMobAddr(), pack.getRandom())));
        
        pack.setData(jObj);
		
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * @param NewAccount
	 * @throws Exception 
	 */
	public ServerPackage ChangeAccount(String NewAccount) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("ChangeAccount");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
        jObj.put("NewAccount", NewAccount);
        
        pack.setData(jObj);
		
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * 下载用户信息
	 * @throws Exception 
	 */
	public ServerPackage DownloadUser() throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		// Sends the session's cloud account ID, converted with Long.valueOf, instead of the fixed
		// 1. The payload is an empty JSON object.
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("DownloadUser");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);

		JSONObject jObj = new JSONObject();
		pack.setData(jObj);

		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}

	/**
	 * 修改用户信息
	 * @param userName 用户名
	 * @throws Exception
	 */
    public ServerPackage ModifyUser(String userName) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("ModifyUser");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);

		JSONObject jObj = new JSONObject();
		// Sends a single KEY/VALUE pair: BSUserName names the field being changed, and VALUE
		// carries the new user name.
		jObj.put("KEY", "BSUserName");
		jObj.put("VALUE", userName);
		pack.setData(jObj);

		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}

	/**
	 * 版本升级检测
	 * @param VersionType
	 * @param VersionNo
	 * @throws Exception
	 */
	public ServerPackage CheckVersion(int VersionType, String VersionNo) throws Exception{
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(1L);
		pack.setFuncName("CheckVersion");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);

		JSONObject jObj = new JSONObject();
		// VersionType goes into the JSON as a number, and VersionNo as a string.
		jObj.put("VersionType", VersionType);
		jObj.put("VersionNo", VersionNo);
		pack.setData(jObj);

		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}

	/**
	 * update Safa 密码器升级
	 * @param DevAddr 设备地址
	 * @throws Exception
	 */
	public ServerPackage UpdateSafaVersion(String DevAddr) throws Exception{
		// Uses CloudSession rather than BusinessSession, so both the account ID and the connection
		// come from that session.
		CloudSession session = CloudSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("StartUpdate");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);

		JSONObject jObj = new JSONObject();
		jObj.put("DevAddr", DevAddr);
		// Timeout 120 is payload data sent to the server. The app itself waits only
		// TCP_Send_TimeOut, 10 s, for the reply.
		jObj.put("Timeout", 120);
		pack.setData(jObj);
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}

	/**
	 * 获取 Safa密码器当前的升级进度信息
	 * @param DevAddr 设备地址
	 * @throws Exception
	 */
	public ServerPackage UpdateSafaResult(String DevAddr) throws Exception {
		// Each call builds a new GetUpdateResult package for the given DevAddr, so progress is
		// read by calling this method again.
		CloudSession session = CloudSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("GetUpdateResult");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);

		JSONObject jObj = new JSONObject();
		jObj.put("DevAddr", DevAddr);
		pack.setData(jObj);
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}

	/**
	 * 邀请其他人
	 * @param email email
	 * @param dev_addr dev_addr
	 * @param permission permission
	 * @param valid_time valid_time 天数
	 * @throws Exception
	 */
    public ServerPackage InviteUser(String email, String dev_addr, int permission, int valid_time) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("InviteUser");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		JSONObject jObj = new JSONObject();
		jObj.put("Email", email);
		jObj.put("DevAddr", dev_addr);
		jObj.put("Permission", permission);
		// The end date is now plus valid_time days. Calendar.add rolls over month and year ends,
		// so adding 40 days late in a month lands in a later month.
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(new Date());
		rightNow.add(Calendar.DAY_OF_MONTH, valid_time);
		Date dt = rightNow.getTime();
		// ValidDate is the end date as yyMMdd, which substring(2, 8) cuts from the yyyyMMdd
		// string, followed by valid_time in decimal. With valid_time 7 it is six date digits then
		// 7, and with 30 it is six digits then 30, so its length varies with the day count.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		// yyMMdd 截止日期后接天数
		jObj.put("ValidDate", formatter.format(dt).substring(2, 8) + valid_time);
		pack.setData(jObj);
		// Uses the 20-second timeout, the longest send limit in this class.
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut_20);
		return retPack;
	}

	/**
	 * 发送 获取邀请列表的请求
	 * @param dev_addr 设备地址
	 * @throws Exception
	 */
	public ServerPackage GetInviteList(String dev_addr) throws Exception {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("GetInviteList");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		JSONObject jObj = new JSONObject();
		jObj.put("DevAddr", dev_addr);
		pack.setData(jObj);
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}

	/**
	 * 删除邀请
	 * @param dev_addr	设备地址
	 * @param mobile    被邀请者手机号也叫电话号
	 * @param email	    被邀请者邮箱
	 * @param CloudAccountID	被邀请者云账号ID
	 */
	public ServerPackage DelInvite(String dev_addr, String mobile, String email, String CloudAccountID) throws Exception{
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		// The server function name sent is DelInviteUser, not the method's name. The invitee is
		// identified by the mobile number, email and cloud account ID together with the device
		// address.
		pack.setFuncName("DelInviteUser");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);

		JSONObject jObj = new JSONObject();
		jObj.put("DevAddr", dev_addr);
		jObj.put("MobileNo", mobile);
		jObj.put("MailAddress", email);
		jObj.put("CloudAccountId", CloudAccountID);
		pack.setData(jObj);
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
	
	/**
	 * @throws NoSuchAlgorithmException 
	 * @throws InterruptedException 
	 * @throws JSONException 
	 */
	public ServerPackage SignOut() throws InterruptedException, NoSuchAlgorithmException, JSONException {
		BusinessSession session = BusinessSession.getInstance();
		ServerPackage pack = new ServerPackage(ServerPackageType.CloudPackage);
		// Sends the session's cloud account ID with an empty payload. Nothing in this method
		// clears session state.
		pack.setCloudID(Long.valueOf(session.getCloudAccountID()));
		pack.setFuncName("SignOut");
		pack.setMobAddr(MyApplication.getMobAddr());
		pack.setRandom(SXLTools.getRandomLong(8));
		pack.setRetCode(0);
		
		JSONObject jObj = new JSONObject();
		pack.setData(jObj);
		
		ServerPackage retPack = session.SendPackage(pack, Constant.TCP_Send_TimeOut);
		return retPack;
	}
}
