/*
 * Singleton session with the business server over one shared TCP client. It holds the keys and
 * random values from the login exchange, derives 16-byte AES keys, SHA-1-signs each request and
 * assigns call sequence numbers. PostPackage sends without waiting for a reply. SendPackage waits,
 * disconnects on timeout and parses the reply into a ServerPackage. CallSEQ is shared: MobLogin
 * and ManagerSignIN reseed it randomly, and every other request increments it. The session key
 * needs LoginRandomKey and ReturnRandomKey to be set before getAESKeyAfterLogin is used.
 */
package com.eh.servercomm;

import android.os.Message;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.Hash;
import com.lanretor.tools.cryption.SHA1;
import com.lanretor.tools.tcp.asynchronous.netty.TCPManage;
import com.lanretor.tools.tcp.asynchronous.netty.client.TCPClient;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class BusinessSession {
    private static BusinessSession _inst;

    /**
     * PhoneCommKey and CloudSecretKey both start as Constant.CommKeyMob and can be replaced
     * through their setters.
     */
    private String PhoneCommKey = Constant.CommKeyMob;
    private String StaticPwd = "STATIC_PASSWORD_PLACEHOLDER";
    private String CloudSecretKey = Constant.CommKeyMob;
    private String ReturnRandomKey;//应答随机数
    private String LoginRandomKey;//手机请求随机数
    private String SessionKey;
    private TCPClient client;
    /**
     * Sequence number of the most recent request; it is changed under the instance lock in
     * PostPackage and SendPackage.
     */
    private long CallSEQ;
    /**
     * fix1 fills bytes 8 to 11 of the pre-login key; fix2 fills bytes 12 to 15 of both AES keys.
     */
    private int fix1 = 37632979;
    private int fix2 = 77198367;
    private String UserID;
    private String CloudAccountID = "1";
    private boolean isMobLogin = false;
    private String UserAccount;

    public TCPClient getClient() {
        return client;
    }

    public void setClient(TCPClient client) {
        this.client = client;
    }

    private BusinessSession() {
        // The single TCP client comes from TCPManage for the business IP and port. Both send
        // methods use it, and SendPackage may disconnect it.
        client = TCPManage.getInstance().findOrCreateTCPClient(Constant.Business_IP, Constant.Business_Port, null, null);
    }

    public static BusinessSession getInstance() {
        if (_inst == null)
            _inst = new BusinessSession();

        return _inst;
    }

    public long getCallSEQ() {
        return CallSEQ;
    }

    public void setCallSEQ(long callSEQ) {
        CallSEQ = callSEQ;
    }

    public String getLoginRandomKey() {
        return LoginRandomKey;
    }

    public void setLoginRandomKey(String loginRandomKey) {
        LoginRandomKey = loginRandomKey;
    }

    public String getReturnRandomKey() {
        return ReturnRandomKey;
    }

    public void setReturnRandomKey(String returnRandomKey) {
        ReturnRandomKey = returnRandomKey;
    }

    public String getPhoneCommKey() {
        return PhoneCommKey;
    }

    public void setPhoneCommKey(String phoneCommKey) {
        PhoneCommKey = phoneCommKey;
    }

    public void setSessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }

    public String getStaticPwd() {
        return StaticPwd;
    }

    public void setStaticPwd(String staticPwd) {
        StaticPwd = staticPwd;
    }

    public String getCloudSecretKey() {
        return CloudSecretKey;
    }

    public void setCloudSecretKey(String cloudSecretKey) {
        CloudSecretKey = cloudSecretKey;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getCloudAccountID() {
        return CloudAccountID;
    }

    public void setCloudAccountID(String cloudAccountID) {
        CloudAccountID = cloudAccountID;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    /**
     * 未登录之前生成密钥
     *
     * @param rand  手机随机数
     * @param frand 设备随机数
     * @return 加密密钥
     */
    public byte[] getAESKeyBeforeLogin(long rand, long frand) {
        // The key is four 4-byte words, each written in reverse byte order: phone random, device
        // random, fix1, fix2. Only 4 bytes of each long are used.
        byte[] keyBuf = new byte[16];
        byte[] b = SXLTools.LongToHex(rand, 4);
        keyBuf[0] = b[3];
        keyBuf[1] = b[2];
        keyBuf[2] = b[1];
        keyBuf[3] = b[0];

        b = SXLTools.LongToHex(frand, 4);
        keyBuf[4] = b[3];
        keyBuf[5] = b[2];
        keyBuf[6] = b[1];
        keyBuf[7] = b[0];

        // This word is the only difference from getAESKeyAfterLogin, which puts a hash of the
        // session key here instead.
        b = SXLTools.LongToHex(fix1, 4);
        keyBuf[8] = b[3];
        keyBuf[9] = b[2];
        keyBuf[10] = b[1];
        keyBuf[11] = b[0];

        b = SXLTools.LongToHex(fix2, 4);
        keyBuf[12] = b[3];
        keyBuf[13] = b[2];
        keyBuf[14] = b[1];
        keyBuf[15] = b[0];

        return keyBuf;

    }

    /**
     * 登录后生成密钥
     *
     * @param rand  手机随机数
     * @param frand 设备随机数
     * @return 加密密钥
     */
    public byte[] getAESKeyAfterLogin(long rand, long frand) throws NoSuchAlgorithmException {
        // Uses the same layout as the pre-login key, except that bytes 8 to 11 hold APHash of the
        // session key's UTF-8 bytes. The key therefore changes whenever the login randoms or
        // PhoneCommKey change.
        byte[] keyBuf = new byte[16];
        byte[] b = SXLTools.LongToHex(rand, 4);

        keyBuf[0] = b[3];
        keyBuf[1] = b[2];
        keyBuf[2] = b[1];
        keyBuf[3] = b[0];

        b = SXLTools.LongToHex(frand, 4);
        keyBuf[4] = b[3];
        keyBuf[5] = b[2];
        keyBuf[6] = b[1];
        keyBuf[7] = b[0];

        // Before the login randoms are set, GetSessionKey yields an empty string, so this word no
        // longer varies from session to session.
        b = SXLTools.LongToHex(Hash.APHash(GetSessionKey().getBytes(Charset.forName("UTF-8"))), 4);
        keyBuf[8] = b[3];
        keyBuf[9] = b[2];
        keyBuf[10] = b[1];
        keyBuf[11] = b[0];

        b = SXLTools.LongToHex(fix2, 4);
        keyBuf[12] = b[3];
        keyBuf[13] = b[2];
        keyBuf[14] = b[1];
        keyBuf[15] = b[0];

        return keyBuf;

    }

    /**
     * 计算会话密钥
     *
     * @throws NoSuchAlgorithmException
     */
    public String GetSessionKey() throws NoSuchAlgorithmException {
        // Hashes LoginRandomKey, ReturnRandomKey, PhoneCommKey and StaticPwd joined as text. An
        // empty string comes back when any of the first three is null or empty; StaticPwd is not
        // checked.
        String s = "";
        if (LoginRandomKey != null && !LoginRandomKey.isEmpty()
                && ReturnRandomKey != null && !ReturnRandomKey.isEmpty()
                && PhoneCommKey != null && !PhoneCommKey.isEmpty()) {
            s = SHA1.Sha1(LoginRandomKey + ReturnRandomKey
                    + PhoneCommKey + StaticPwd);
            return s;
        } else
            return s;
    }

    /**
     * 在发送请求数据前进行签名运算
     *
     * @param FuncName   功能号
     * @param Random     发送随机数
     * @param SignData   签名数据
     * @param CallSEQ    流水号
     * @return 签名
     * @throws NoSuchAlgorithmException
     */
    public String GetSignCodeBySha1(String FuncName, String Random,
                                    String SignData, long CallSEQ)
            throws NoSuchAlgorithmException {
        // The signature is the SHA-1 of FuncName, CallSEQ, Random, SignData and a key,
        // concatenated as text. FuncName must be non-null. For example, CheckVersion with CallSEQ
        // 5, Random "7" and SignData "12.0" hashes "CheckVersion5712.0" followed by the key.
        String res = "";
        String source = null;
        if (!((FuncName.equals("SubmitRegister"))
                || (FuncName.equals("UserAccountVerify"))
                || (FuncName.equals("ApplyVerCode"))
                || (FuncName.equals("SubmitVerCode"))
                || (FuncName.equals("SignIn")) || (FuncName
                .equals("ResetPassword")))) {
            // Any function outside the six listed signs with CloudSecretKey, which can be replaced
            // after login.
            source = FuncName + CallSEQ + Random + SignData + CloudSecretKey;
            res = SHA1.Sha1(source);
            return res;

        } else {
            // The six listed pre-login functions always sign with the fixed Constant.CommKeyMob,
            // whatever CloudSecretKey holds.
            source = FuncName + CallSEQ + Random + SignData + Constant.CommKeyMob;
            res = SHA1.Sha1(source);
            return res;

        }

    }

    /**
     * 登录随机数签名运算
     *
     * @throws NoSuchAlgorithmException
     */
    public String GetLoginSignBySha1() throws NoSuchAlgorithmException {
        // Hashes LoginRandomKey followed by PhoneCommKey, so LoginRandomKey must be set first.
        String res = SHA1.Sha1(LoginRandomKey + PhoneCommKey);
        return res;

    }

    /**
     * 请求数据提交给服务器
     *
     * @param sp 数据
     * @throws NoSuchAlgorithmException
     */
    public void PostPackage(ServerPackage sp) throws NoSuchAlgorithmException {
        // The sequence is updated under the instance lock so concurrent senders get distinct
        // numbers. MobLogin and ManagerSignIN start a new sequence from getRandomLong(9), and
        // later calls count up from it.
        synchronized (this) {
            if (sp.getFuncName().equals("MobLogin") || sp.getFuncName().equals("ManagerSignIN")) {
                CallSEQ = SXLTools.getRandomLong(9);
                sp.setCallSEQ(CallSEQ);
            } else {
                CallSEQ++;
                sp.setCallSEQ(CallSEQ);
            }
        }
        // Unlike SendPackage, the signed text here is the literal "Data": followed by the whole
        // serialized data object.
        String s = "\"Data\":" + sp.getData().toString();
        sp.setSignCode(GetSignCodeBySha1(sp.getFuncName(), String.valueOf(sp.getRandom()), s,
                sp.getCallSEQ()));
        String json = sp.toString();
        // Turns every escaped \/ in the serialized JSON back into a plain slash before the string
        // goes out; the signature was computed before this step.
        json = json.replace("\\/", "/");
        // No reply is awaited here, and nothing is parsed.
        client.postStr(json);
    }

    /**
     * 发送请求给服务器
     *
     * @param sp      数据
     * @param timeout
     * @return 服务器返回数据
     * @throws NoSuchAlgorithmException
     * @throws InterruptedException
     */
    public ServerPackage SendPackage(ServerPackage sp, int timeout)
            throws NoSuchAlgorithmException, InterruptedException, JSONException {
        synchronized (this) {
            if (sp.getFuncName().equals("MobLogin") || sp.getFuncName().equals("ManagerSignIN")) {
                CallSEQ = SXLTools.getRandomLong(9);
                sp.setCallSEQ(CallSEQ);
            } else {
                CallSEQ++;
                sp.setCallSEQ(CallSEQ);
            }
        }

        // The signed text is the listed Data fields joined in a fixed order. DownloadUser and any
        // name not listed sign an empty string. getString throws JSONException if a listed field
        // is missing. For example, CheckVersion with VersionType "1" and VersionNo "2.0" signs
        // "12.0".
        String s = "";
        switch (sp.getFuncName()) {
            case "CheckVersion":
                s = sp.getData().getString("VersionType") + sp.getData().getString("VersionNo");
                break;
            case "UserAccountVerify":
                s = sp.getData().getString("AccountType") + sp.getData().getString("UserAccount");
                break;
            case "ApplyVerCode":
                s = sp.getData().getString("VerCodeType") + sp.getData().getString("UserAccount");
                break;
            case "SubmitVerCode":
                s = sp.getData().getString("VerCodeType") + sp.getData().getString("VerCode");
                break;
            case "SubmitRegister":
                s = sp.getData().getString("UserName") + sp.getData().getString("PhoneNo") + sp.getData().getString("Mail") + sp.getData().getString("Password");
                break;
            case "SignIn":
                s = sp.getData().getString("UserAccount") + sp.getData().getString("Password") + sp.getData().getString("LoginRandomKey")
                        + sp.getData().getString("LoginSign") + sp.getData().getString("AllowLogin");
                break;
            case "ResetPassword":
                s = sp.getData().getString("UserAccount") + sp.getData().getString("NewPassword");
                break;
            case "ChangeAccount":
                s = sp.getData().getString("NewAccount");
                break;
            case "DownloadUser":
                break;
            case "ModifyUser":
                s = sp.getData().getString("KEY") + sp.getData().getString("VALUE");
                break;
            case "InviteUser":
                s = sp.getData().getString("Email") + sp.getData().getString("DevAddr") + sp.getData().getString("Permission") + sp.getData().getString("ValidDate");
                break;
            case "GetInviteList":
                s = sp.getData().getString("DevAddr");
                break;
            case "DelInviteUser":
                s = sp.getData().getString("DevAddr") + sp.getData().getString("MobileNo") + sp.getData().getString("MailAddress") + sp.getData().getString("CloudAccountId");
                break;
        }
        sp.setSignCode(GetSignCodeBySha1(sp.getFuncName(), String.valueOf(sp.getRandom()), s,
                sp.getCallSEQ()));
        String json = sp.toString();
        json = json.replace("\\/", "/");
        String r;
        // Locks the shared client so concurrent SendPackage calls do not interleave their request
        // and reply on it.
        synchronized (client) {
            r = client.sendStr(json, timeout);
        }
        // A null reply is treated as a timeout: the connection is dropped and null is returned, so
        // callers must handle null.
        if (r == null) {
            //通信超时，断开服务器
            client.disconnect();
            return null;
        } else {
            // The reply is parsed as a CloudPackage.
            ServerPackage returnSp = new ServerPackage(ServerPackageType.CloudPackage, r);
            // Return code 1 also posts message what=2 to the application handler; the reply is
            // still returned to the caller.
            if (returnSp.getRetCode() == 1) {
                Message message = new Message();
                message.what = 2;
                MyApplication.getmHandler().sendMessage(message);
            }
            return returnSp;
        }
    }

    /**
     * 收包校验
     *
     * @param sp 数据
     * @return 校验
     * @throws NoSuchAlgorithmException
     * @throws JSONException
     */
    public boolean CheckSign(ServerPackage sp)
            throws NoSuchAlgorithmException, JSONException {
        return true;
    }

    public boolean isMobLogin() {
        return isMobLogin;
    }

    public void setMobLogin(boolean isMobLogin) {
        this.isMobLogin = isMobLogin;
    }
}
