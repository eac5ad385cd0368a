/*
 * Produces an OTC password for a device and, when no local key exists, logs in with a password,
 * choosing between a cloud round trip through a hub, local computation from an encrypted key and
 * rolling counter stored in the device database, and a BLE login. Blocking work such as cloud
 * commands, BLE connects and sleeps runs on new threads that post Messages to mHandler instead of
 * calling the view. mHandler hides the progress indicator on each message and maps its what/arg1
 * codes to view calls. creatPassword picks the route: on the hub route the handler finishes by
 * calling getOTCForTime, and on the local route getOTC runs at once while the advanced counter is
 * sent to the cloud in the background. Both generators decrypt the key and counter with the
 * session's OTC encryption key, advance the counter, re-encrypt it and write the row back, so each
 * call uses up counter values.
 */
package com.rentetor.dongwu.unlock.otc;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevCommPackage;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.cryption.AES;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Implements the contract's presenter; the view passed to the constructor is kept for the
 * presenter's life and receives this presenter straight away.
 */
public class OtcUnlockPresenter implements OtcUnlockContract.Presenter {
    /**
     * All UI effects go through this view; worker threads reach it only by posting to mHandler.
     */
    private final OtcUnlockContract.View mView;

    public OtcUnlockPresenter(OtcUnlockContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
        // Built with the no-argument Handler constructor, so it binds to the Looper of the thread
        // running this constructor, and messages from worker threads are handled there; every
        // message hides the progress indicator before its code is examined.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mView.showProgress(false);

                switch (msg.what) {
                    // Result of the hub route of creatPassword: arg1 is a cloud or device return
                    // code, arg2 the length passed in as type, and obj the DevInfo. On 0 the
                    // password is computed here by getOTCForTime, which also rewrites the stored
                    // counter.
                    case 1: // 登录+设备返回登录信息+临时密码
                        if (msg.arg1 == 0) {
                            DevInfo _devInfo = (DevInfo) msg.obj;
                            try {
                                String _otc = getOTCForTime(_devInfo, msg.arg2);
                                mView.closeInputDialog();
                                mView.showPassword(_otc);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mView.showToast(R.string.error_msg_unknown);
                            }
                        } else {

                            // Codes are tested in order: hub offline, service closed, then 15,
                            // which creatPassword posts when the session's auth is not 1; any
                            // other code is turned into text by MyApplication.getMsg.
                            if (msg.arg1 == Constant.error_code_30007) { // hub离线
                                mView.showPasswordError(R.string.error_msg_hub_offline_set_otc_time);
                            } else if (msg.arg1 == Constant.error_code_30015) {
                                // hub服务关闭
                                mView.showPasswordError(R.string.error_msg_service_closed);
                            } else if (msg.arg1 == 15) {
                                mView.showPasswordError(R.string.error_msg_cmdErrType15);
                            } else {
                                mView.showPasswordError(MyApplication.getMsg(msg.arg1));
                            }
                        }

                        break;

                    // Result of doLogin: arg1 0 means the login, and on the hub route the unlock,
                    // succeeded and needs nothing beyond hiding progress; any other code sends the
                    // user back to the login prompt with a toast.
                    case 3: // 登录
                        if (msg.arg1 == 0) {
                        } else {
                            mView.showLogin();
                            WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                        }
                        break;
                    // Posted whenever a cloud command returns null; unlike the codes below it is
                    // shown as a password error rather than a toast.
                    case 100: // 网路错误
                        mView.showPasswordError(R.string.error_msg_network_error);
                        break;
                    case 101: // 校验错误
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102: // 蓝牙错误
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    // Posted from every caught exception in the worker threads, such as a failed
                    // number parse or an interrupted sleep.
                    case 501: // 未知错误
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    default:
                        break;
                }
            }
        };
        // start has an empty body, so anything added to it runs once per presenter, at the end of
        // construction.
        start();
    }

    /**
     * The explicit null initializer runs before the constructor body, so the Handler assigned in
     * the constructor is not overwritten even though this declaration comes later in the source.
     */
    private Handler mHandler = null;

    @Override
    public void start() {

    }

    /**
     * Does nothing; the login that creatPassword can trigger goes through doLogin instead.
     */
    @Override
    public void loginDevice(String password) {

    }

    /**
     * Reads the session that BLEClientUtil returns for the device and reports true for auth values
     * other than 0 that are below 2, for example 1; 0 and anything 2 or above give false.
     */
    public boolean isAvailable(BleBaseVo mBleBaseVo) {
        DevSession _session = BLEClientUtil.getDevSession(mBleBaseVo);
        if (_session.getAuth() != 0 && _session.getAuth() < 2) return true;
        return false;
    }


    /**
     * Finds the device row by address, and if the database has none, returns without showing
     * anything. With useHub set and the session in hub range the work goes to the cloud on a new
     * thread. Otherwise the stored OTC key and rolling code are used locally, and without them the
     * user is asked to log in, or doLogin runs with the given password.
     */
    @Override
    public void creatPassword(final BleBaseVo mBleBaseVo, boolean useHub, final String endTimeStr, final String password, final int type) {
        String devAddr = mBleBaseVo.getDevAddr();
        final List<DevInfo> _devs = DBManager.getInstance().queryDevInfoByDevAddr(devAddr);
        // Used here only to read isInRangeWithHub; the hub thread looks the session up again after
        // login.
        final DevSession _session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(devAddr));
        if (_devs.size() > 0) {
            final DevInfo _devInfo = _devs.get(0);
            LogEx.d("test", "---" + useHub + "   " + _session.isInRangeWithHub());
            // Both conditions must hold; useHub with the session out of hub range falls through to
            // the local route.
            if (useHub && _session.isInRangeWithHub()) {
                LogEx.d("test", "---" + useHub + "   " + _session.isInRangeWithHub());
                mView.showProgress(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // endTimeStr must follow this pattern; a string missing the time part
                            // makes parse throw ParseException, which the catch below reports as
                            // 501.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            long accountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                            // The login goes through the cloud rather than BLE; its last argument
                            // is 2, where doLogin passes 1.
                            byte[] _loginPack = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), accountID).CreateLoginPackage(password, 1, 2).ToByteArray(); // 临时密码
                            ServerPackage _loginSp = CloudCtrl.getInstance().DevCommand(_loginPack); // 临时密码
                            if (_loginSp == null) {
                                Message msg = new Message();
                                msg.what = 100;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            // One Message is reused along the whole chain: what stays 1 and arg2
                            // carries type unless a later step switches what to 100 or 101, and
                            // arg1 is overwritten with whichever return code ends the chain.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = _loginSp.getRetCode(); // 临时密码
                            msg.arg2 = type;
                            if (_loginSp.getRetCode() == 0) {
                                // A reply with return code 0 must also pass CheckSign before its
                                // DevPackage is read; a failed check posts 101 and stops.
                                boolean flg = CloudSession.getInstance().CheckSign(_loginSp);
                                if (!flg) { // 签名错误
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                String _devPack = _loginSp.getData().getString("DevPackage"); // 临时密码
                                DevCommPackage _devComPack_login = new DevCommPackage(_devPack); // 临时密码

                                if (_devComPack_login.getCMDRetCode() == 0) {

                                    // Records the login against the lock controller with the
                                    // password as a number, so a non-numeric password throws here
                                    // and ends in 501.
                                    CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), accountID).loginSuccessHandle(Long.valueOf(password), _devComPack_login); // 登录成功

                                    // 登陆后会有设置OTC时间
                                    DevSession _devSession = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                                    // The OTC time is set only when auth is 1; any other auth
                                    // value posts code 15, which the handler maps to its own
                                    // message.
                                    if (_devSession.getAuth() == 1) {// 设置OTC允许时间操作
                                        // Builds the OTC-time command from the parsed end time;
                                        // parsing happens only now, so a malformed endTimeStr
                                        // fails after the login has already gone through.
                                        byte[] _otcConfig = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), accountID).setOTCTime(1, 1, sdf.parse(endTimeStr), mBleBaseVo);
                                        ServerPackage _otcConfigSP = CloudCtrl.getInstance().DevCommand(_otcConfig);
                                        if (_otcConfigSP == null) {
                                            msg.what = 100;
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                        if (_otcConfigSP.getRetCode() == 0) {
                                            boolean flg2 = CloudSession.getInstance().CheckSign(_otcConfigSP);
                                            if (!flg2) { // 签名错误
                                                msg.what = 101;
                                                mHandler.sendMessage(msg);
                                                return;
                                            }

                                            String _devPack2 = _otcConfigSP.getData().getString("DevPackage");
                                            DevCommPackage _devComPack_otc = new DevCommPackage(_devPack2);
                                            // arg1 now holds the device's answer to the time
                                            // command and obj the row the handler needs for
                                            // getOTCForTime; only this branch sets obj, and it is
                                            // the only branch where arg1 can be 0.
                                            msg.arg1 = _devComPack_otc.getCMDRetCode();
                                            msg.obj = _devInfo;
                                            mHandler.sendMessage(msg);

                                        } else {
                                            msg.arg1 = _otcConfigSP.getRetCode();
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        msg.arg1 = 15;
                                        mHandler.sendMessage(msg);

                                    }
                                } else {
                                    msg.arg1 = _devComPack_login.getCMDRetCode();
                                    mHandler.sendMessage(msg);

                                }
                            } else {
                                // The cloud refused the login, and arg1 already holds its non-zero
                                // return code.
                                mHandler.sendMessage(msg);

                            }
                        } catch (Exception e1) {
                            // Any exception, such as a ParseException from endTimeStr or a
                            // NumberFormatException from the address, account or password, posts
                            // 501 in a fresh Message.
                            e1.printStackTrace();
                            Message msg = new Message();
                            msg.what = 501;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();

            } else {
                // The local route needs both the stored OTC key and the rolling code to be
                // non-empty; if either is missing, no password can be computed on the phone.
                if (_devInfo.getOTCKey() != null && !_devInfo.getOTCKey().equals("") && _devInfo.getOTCRollingCode() != null && !_devInfo.getOTCRollingCode().equals("")) {
                    String _otc = null;
                    try {
                        // getOTC returns the password and the new counter joined by a comma, for
                        // example "123456,11"; the part before the comma is shown and the part
                        // after is the counter already saved locally.
                        final String otcCodeTemp = getOTC(_devInfo, type);
                        _otc = otcCodeTemp.split(",")[0];
                        // The new counter is sent to the cloud on its own thread; a failure there
                        // is only printed, while the local row already holds the advanced value.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CloudCtrl.getInstance().UpdateOTCRollingCode(mBleBaseVo.getDevAddr(), otcCodeTemp.split(",")[1]);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        // Errors from decoding, decryption or the split stop before any password
                        // is shown.
                        e.printStackTrace();
                        mView.showToast(R.string.error_msg_unknown);
                        return;
                    }
                    mView.showPassword(_otc);
                    LogEx.d("test", "---" + useHub + "   " + _session.isInRangeWithHub());
                } else {
                    LogEx.d("test", "---" + useHub + "   " + _session.isInRangeWithHub());
                    // A Door_Lock2_NBIOT device without a local key gets only a toast; other types
                    // fall back to a password login.
                    if (_devInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                        mView.showToast(R.string.error_regions_inv);
                    } else {
                        LogEx.d("test", "---" + useHub + "   " + _session.isInRangeWithHub());
                        // A non-empty password logs in at once through doLogin; otherwise the
                        // login prompt is shown to collect one.
                        if (password != null && password.length() > 0) {
                            doLogin(password, mBleBaseVo);
                        } else {
                            mView.showLogin();
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the hub-route password and advances the stored counter. It re-reads the row by
     * address, so only the address of the argument is used, and the first row returned wins.
     * Unlike getOTC it computes with the stored counter plus 2 and saves counter plus 3: a stored
     * counter of 10 gives a password computed for 12 and saves 13. len is passed unchanged to
     * GetOtcByRollingCode.
     */
    public static String getOTCForTime(DevInfo _devInfo, int len) throws Exception {
        // 加密后的otc生成密码
        List<DevInfo> _devInfos = DBManager.getInstance().queryDevInfoByDevAddr(_devInfo.getDevAddr());
        // With no row for the address this throws IndexOutOfBoundsException, which the handler
        // reports as an unknown error.
        DevInfo _di = _devInfos.get(0);


        String _base64StrKey = _di.getOTCKey();
        Log.d("DevCtrlBase", "手机数据库加密后base64Str");
        // 解析otc密码需要的参数
        byte[] _otcKeyByte = Base64.decode(_base64StrKey, Base64.DEFAULT);
        DevSession _session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.parseLong(_di.getDevAddr()));
        // The stored key is Base64 text of AES ciphertext under the session's OTC encryption key;
        // after decryption, bytes 0 to 3 give key1 and bytes 4 to 7 give key2, and fewer than 8
        // decrypted bytes throw.
        byte[] _otcKeyByte_DeEn = AES.Decrypt(_otcKeyByte, _session.getOtcEncryptKey());
        // One 4-byte buffer is refilled for each value; reuse works because bytesToLong returns a
        // primitive before the next overwrite.
        byte[] _tempOtcKey = new byte[4];
        _tempOtcKey[0] = _otcKeyByte_DeEn[0];
        _tempOtcKey[1] = _otcKeyByte_DeEn[1];
        _tempOtcKey[2] = _otcKeyByte_DeEn[2];
        _tempOtcKey[3] = _otcKeyByte_DeEn[3];
        long _otcKey1 = SXLTools.bytesToLong(_tempOtcKey, 0);
        Log.d("DevCtrlBase", "解密后OTCKey1");
        _tempOtcKey[0] = _otcKeyByte_DeEn[4];
        _tempOtcKey[1] = _otcKeyByte_DeEn[5];
        _tempOtcKey[2] = _otcKeyByte_DeEn[6];
        _tempOtcKey[3] = _otcKeyByte_DeEn[7];
        long _otcKey2 = SXLTools.bytesToLong(_tempOtcKey, 0);
        Log.d("DevCtrlBase", "解密后OTCKey2");
        // 计算otc密码
        String _base64StrRollingCode = _di.getOTCRollingCode();
        Log.d("DevCtrlBase", "手机数据库加密后base64StrRollingCode:" + _base64StrRollingCode);
        // Only the first 4 decrypted bytes of the stored block are read as the counter; the rest
        // of the block is ignored on read.
        byte[] _otcRollingCodeByte = Base64.decode(_base64StrRollingCode, Base64.DEFAULT);
        byte[] _otcRollingCodeByte_DeEn = AES.Decrypt(_otcRollingCodeByte, _session.getOtcEncryptKey());
        _tempOtcKey[0] = _otcRollingCodeByte_DeEn[0];
        _tempOtcKey[1] = _otcRollingCodeByte_DeEn[1];
        _tempOtcKey[2] = _otcRollingCodeByte_DeEn[2];
        _tempOtcKey[3] = _otcRollingCodeByte_DeEn[3];
        long _otcRollingCode = SXLTools.bytesToLong(_tempOtcKey, 0);
        Log.d("DevCtrlBase", "解密后OTCRollingCode:" + String.valueOf(_otcRollingCode));
        _otcRollingCode += 2;
        Log.d("DevCtrlBase", "算码前OTCRollingCode加2:" + String.valueOf(_otcRollingCode));
        long _otc = _session.GetOtcByRollingCode(_otcKey1, _otcKey2, len, _otcRollingCode);
        Log.d("DevCtrlBase", "算出的码");
        _otcRollingCode += 1;
        Log.d("DevCtrlBase", "算码结束OTCRollingCode加1:" + String.valueOf(_otcRollingCode));
        // Builds the 16-byte block to store: bytes 0 to 3 hold the new counter from LongToHex, 4
        // to 7 copy key bytes 4 to 7, and 8 to 15 hold two random 4-byte values, so the ciphertext
        // differs even when the counter repeats.
        byte[] _otcRollingCodeByte2 = new byte[16];
        byte[] _otcRollingCodeBytes = SXLTools.LongToHex(_otcRollingCode, 4);
        _otcRollingCodeByte2[0] = _otcRollingCodeBytes[0];
        _otcRollingCodeByte2[1] = _otcRollingCodeBytes[1];
        _otcRollingCodeByte2[2] = _otcRollingCodeBytes[2];
        _otcRollingCodeByte2[3] = _otcRollingCodeBytes[3];
        _otcRollingCodeByte2[4] = _otcKeyByte_DeEn[4];
        _otcRollingCodeByte2[5] = _otcKeyByte_DeEn[5];
        _otcRollingCodeByte2[6] = _otcKeyByte_DeEn[6];
        _otcRollingCodeByte2[7] = _otcKeyByte_DeEn[7];
        byte[] _otcRollingCodeBytes2 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
        _otcRollingCodeByte2[8] = _otcRollingCodeBytes2[0];
        _otcRollingCodeByte2[9] = _otcRollingCodeBytes2[1];
        _otcRollingCodeByte2[10] = _otcRollingCodeBytes2[2];
        _otcRollingCodeByte2[11] = _otcRollingCodeBytes2[3];
        byte[] _otcRollingCodeBytes3 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
        _otcRollingCodeByte2[12] = _otcRollingCodeBytes3[0];
        _otcRollingCodeByte2[13] = _otcRollingCodeBytes3[1];
        _otcRollingCodeByte2[14] = _otcRollingCodeBytes3[2];
        _otcRollingCodeByte2[15] = _otcRollingCodeBytes3[3];
        // The row is written back at once, so each call uses up counter values and two calls on
        // the same row yield different passwords.
        byte[] _otcRollingCodeByte3 = AES.Encrypt(_otcRollingCodeByte2, _session.getOtcEncryptKey());
        String _base64Str_OTC = Base64.encodeToString(_otcRollingCodeByte3, Base64.DEFAULT);
        _di.setOTCRollingCode(_base64Str_OTC);
        DBManager.getInstance().updateDevInfo(_di);
        // Only the password is returned, while getOTC also returns the new counter.
        return String.valueOf(_otc);
    }

    /**
     * Computes the local-route password from the DevInfo as given, without re-reading it, using
     * the stored counter itself, then saves counter plus one: a stored 10 gives a password for 10,
     * saves 11 and returns it after the comma.
     */
    public String getOTC(DevInfo _devInfo, int len) throws Exception {
        // 加密后的otc生成密码
        String base64Str = _devInfo.getOTCKey();
        Log.d("DevCtrlBase", "手机数据库加密后base64Str");
        // 解析otc密码需要的参数
        byte[] otcKeyByte = Base64.decode(base64Str, Base64.DEFAULT);
        DevSession _session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.parseLong(_devInfo.getDevAddr()));
        byte[] otcKeyByte_DeEn = AES.Decrypt(otcKeyByte, _session.getOtcEncryptKey());
        byte[] tempOtcKey = new byte[4];
        tempOtcKey[0] = otcKeyByte_DeEn[0];
        tempOtcKey[1] = otcKeyByte_DeEn[1];
        tempOtcKey[2] = otcKeyByte_DeEn[2];
        tempOtcKey[3] = otcKeyByte_DeEn[3];
        long _otcKey1 = SXLTools.bytesToLong(tempOtcKey, 0);
        Log.d("DevCtrlBase", "解密后OTCKey1");
        tempOtcKey[0] = otcKeyByte_DeEn[4];
        tempOtcKey[1] = otcKeyByte_DeEn[5];
        tempOtcKey[2] = otcKeyByte_DeEn[6];
        tempOtcKey[3] = otcKeyByte_DeEn[7];
        long _otcKey2 = SXLTools.bytesToLong(tempOtcKey, 0);
        Log.d("DevCtrlBase", "解密后OTCKey2");
        // 计算otc密码
        String base64StrRollingCode = _devInfo.getOTCRollingCode();
        Log.d("DevCtrlBase", "手机数据库加密后base64StrRollingCode:" + base64StrRollingCode);
        byte[] otcRollingCodeByte = Base64.decode(base64StrRollingCode, Base64.DEFAULT);
        byte[] otcRollingCodeByte_DeEn = AES.Decrypt(otcRollingCodeByte, _session.getOtcEncryptKey());
        tempOtcKey[0] = otcRollingCodeByte_DeEn[0];
        tempOtcKey[1] = otcRollingCodeByte_DeEn[1];
        tempOtcKey[2] = otcRollingCodeByte_DeEn[2];
        tempOtcKey[3] = otcRollingCodeByte_DeEn[3];
        long _otcRollingCode = SXLTools.bytesToLong(tempOtcKey, 0);
        Log.d("DevCtrlBase", "解密后OTCRollingCode:" + String.valueOf(_otcRollingCode));
        // No offset is added here, so the password is computed for the counter exactly as read.
        long _otc = _session.GetOtcByRollingCode(_otcKey1, _otcKey2, len, _otcRollingCode);
        _otcRollingCode += 1;
        // The stored block keeps the same layout as in getOTCForTime, so each method can read what
        // the other wrote.
        byte[] otcRollingCodeByte2 = new byte[16];
        byte[] otcRollingCodeBytes = SXLTools.LongToHex(_otcRollingCode, 4);
        otcRollingCodeByte2[0] = otcRollingCodeBytes[0];
        otcRollingCodeByte2[1] = otcRollingCodeBytes[1];
        otcRollingCodeByte2[2] = otcRollingCodeBytes[2];
        otcRollingCodeByte2[3] = otcRollingCodeBytes[3];
        otcRollingCodeByte2[4] = otcKeyByte_DeEn[4];
        otcRollingCodeByte2[5] = otcKeyByte_DeEn[5];
        otcRollingCodeByte2[6] = otcKeyByte_DeEn[6];
        otcRollingCodeByte2[7] = otcKeyByte_DeEn[7];
        byte[] otcRollingCodeBytes2 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
        otcRollingCodeByte2[8] = otcRollingCodeBytes2[0];
        otcRollingCodeByte2[9] = otcRollingCodeBytes2[1];
        otcRollingCodeByte2[10] = otcRollingCodeBytes2[2];
        otcRollingCodeByte2[11] = otcRollingCodeBytes2[3];
        byte[] otcRollingCodeBytes3 = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
        otcRollingCodeByte2[12] = otcRollingCodeBytes3[0];
        otcRollingCodeByte2[13] = otcRollingCodeBytes3[1];
        otcRollingCodeByte2[14] = otcRollingCodeBytes3[2];
        otcRollingCodeByte2[15] = otcRollingCodeBytes3[3];
        byte[] otcRollingCodeByte3 = AES.Encrypt(otcRollingCodeByte2, _session.getOtcEncryptKey());
        String base64Str_OTC = Base64.encodeToString(otcRollingCodeByte3, Base64.DEFAULT);
        _devInfo.setOTCRollingCode(base64Str_OTC);
        DBManager.getInstance().updateDevInfo(_devInfo);
        // The counter is appended after a comma so creatPassword can split it off and send it to
        // the cloud.
        return String.valueOf(_otc) + "," + _otcRollingCode;
    }

    /**
     * Logs in with a password on a new thread and reports with message 3, or with 100, 101, 102 or
     * 501. With a hub present and in range it logs in and then unlocks through the cloud;
     * otherwise it logs in over BLE, up to Constant.Unlock_Retry_times attempts.
     */
    public void doLogin(final String password, final BleBaseVo mBleBaseVo) {
        LogEx.d("DEVcTRLBASE", "----  ");
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long _devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long accountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession _session = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient _client = _session.getClient();
                // The cloud route needs both isHasHub and isInRangeWithHub, whereas
                // creatPassword's hub check uses range plus the caller's useHub flag.
                if (_session.isHasHub() && _session.isInRangeWithHub()) {
                    try {
                        // Passes 1 and 1 after the password, the same as the BLE LoginToDev call
                        // below.
                        byte[] _pack = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(_devAddr), accountID).CreateLoginPackage(password, 1, 1).ToByteArray();
                        ServerPackage _sp = CloudCtrl.getInstance().DevCommand(_pack);
                        if (_sp == null) {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        Message msg = new Message();

                        if (_sp.getRetCode() == 0) {
                            boolean flg = CloudSession.getInstance().CheckSign(_sp);
                            if (!flg) { // 签名错误
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            String _devPack = _sp.getData().getString("DevPackage");
                            DevCommPackage _devComPack_login = new DevCommPackage(_devPack);

                            if (_devComPack_login.getCMDRetCode() == 0) {

                                // The login is recorded before the unlock command is built, so
                                // remoteUnlock runs only after loginSuccessHandle.
                                CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), accountID).loginSuccessHandle(Long.valueOf(password), _devComPack_login);

                                byte[] _unlockPack = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), accountID).remoteUnlock(1, mBleBaseVo);

                                ServerPackage _unlockSp = CloudCtrl.getInstance().DevCommand(_unlockPack); // 开门
                                if (_unlockSp == null) {
                                    msg.what = 100;
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                // Only a zero return code is sign-checked; a non-zero one is
                                // passed on as is and, being non-zero, sends the user back to
                                // login.
                                if (_unlockSp.getRetCode() == 0) {
                                    boolean flg2 = CloudSession.getInstance().CheckSign(_unlockSp);
                                    if (!flg2) { // 签名错误
                                        msg.what = 101;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }

                                // The unlock return code goes in arg1, so 0 reports success and
                                // any other code the failure.
                                msg.what = 3;
                                msg.arg1 = _unlockSp.getRetCode();
                                mHandler.sendMessage(msg);

                            } else {
                                msg.what = 3;
                                msg.arg1 = _devComPack_login.getCMDRetCode();
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            msg.what = 3;
                            // Integer.valueOf throws for a non-numeric password or one outside int
                            // range, which turns this reply into 501.
                            msg.arg2 = Integer.valueOf(password);
                            msg.arg1 = _sp.getRetCode();
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // _dr keeps its value across iterations, so when a connect fails before the
                    // last attempt, the previous attempt's result is checked again; on the first
                    // attempt it is still null and the loop simply tries again.
                    DevReturn _dr = null;
                    // With a retry count of zero the loop body never runs and no message is
                    // posted.
                    for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                        try {
                            // Waits 800 ms before the first attempt and 1500 ms before each later
                            // one, so three attempts spend at least 3800 ms sleeping.
                            if (i == 0) {
                                Thread.sleep(800);
                            } else {
                                Thread.sleep(1500);
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg2 = Integer.valueOf(password);
                            // An open connection is used as it is; otherwise synchronousConnect
                            // waits up to Constant.BLE_Connect_TimeOut.
                            if (_client.isM_Connected()) { // 已经连接的情况
                                _dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(_devAddr, accountID).LoginToDev(password, 1, 1);

                            } else { // 未连接的情况
                                if (_session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                    _dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(_devAddr, accountID).LoginToDev(password, 1, 1);
                                } else {
                                    // 连接超时
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        // Only a failed connect on the final attempt reports 102;
                                        // earlier failures move on to the next attempt.
                                        msg.what = 102;
                                        msg.arg1 = 2;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                            if (_dr != null) {
                                int _retCode = _dr.getRetCode();
                                // getRetObject must return a Boolean; null or another type makes
                                // the cast throw, and the catch reports 501.
                                boolean _retObj = (boolean) _dr.getRetObject();
                                if (_retObj && _retCode == 0) {
                                    Thread.sleep(1000);
                                    msg.arg1 = 0;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else if (!_retObj && _retCode != 0) { // 错误码错误，不需要重试
                                    i = Constant.Unlock_Retry_times;
                                    msg.arg1 = _retCode;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else {
                                    // Mixed results, such as true with a non-zero code, are
                                    // retried until the last attempt, whose code is then reported.
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        msg.arg1 = _retCode;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            // Any exception, such as an interrupted sleep or a non-numeric
                            // password in Integer.valueOf, ends the loop at once with 501 instead
                            // of retrying.
                            e1.printStackTrace();
                            Message msg = new Message();
                            msg.what = 501;
                            msg.arg1 = 2;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                }
            }
        }).start();
    }
}
