/*
 * Drives the lock settings screen. Each call to getParams, setParams or loginDevice starts a
 * worker thread that reaches the device in one of two ways: through the cloud when the device
 * session reports a hub in range, otherwise directly over Bluetooth. The thread then posts a
 * Message whose what field names the operation or failure kind and whose arg1 carries a return
 * code. The Handler built in the constructor turns those messages into view calls such as
 * updateView, setSave, showInputDialog or error toasts. isAvailable gates getParams and setParams
 * on range and on the session's auth level, while setParamsSevice pushes two values to the server
 * without reporting back to the view.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.devcomm.DevCommPackage;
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

import org.json.JSONObject;

/**
 * All device and cloud I/O runs on threads created per call, and results come back only through
 * mHandler, so view methods are invoked from the handler's thread rather than from the workers.
 */
public class SmartBoltSettingPresenter implements SmartBoltContract.Presenter {

    /**
     * Receives results from the worker threads: what selects the operation (1 set, 2 read, 3
     * login) or a failure kind (40, 100, 101, 102, 501, 502), and arg1 usually carries the device
     * or server return code.
     */
    private Handler mHandler;

    private final SmartBoltContract.View mView;

    /**
     * Identifies the target device; its address, type number and cloud account ID are read on
     * every call, and the address and account ID are parsed as long values before any command is
     * built.
     */
    private BleBaseVo mBleBaseVo;

    public SmartBoltSettingPresenter(SmartBoltContract.View view , BleBaseVo mBleBaseVo) {
        this.mView = view;
        this.mBleBaseVo = mBleBaseVo;
        view.setPresenter(this);

        // The no-argument Handler binds to the Looper of the thread that constructs the presenter,
        // so it must be built on the UI thread for the view calls below to run there; worker
        // threads only send messages to it.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Every message ends the running operation, so the progress indicator is hidden
                // before any case is examined, even for codes that fall to default.
                mView.showProgress(false);
                switch (msg.what) {
                    case 1: // 设置锁参数
                        // Set result: 0 means saved, while -1 and unlisted codes report a generic
                        // failure. The codes 1, 7, 8 and 14 open the input dialog instead of
                        // marking the save failed, and 42 has its own message. For example, a
                        // reply with arg1 8 opens the dialog and leaves the save state untouched.
                        if (msg.arg1 == 0) {
                            WorldToast.getInstance().showToast(R.string.success_msg_set_params);
                            mView.setSave();
                        } else if (msg.arg1 == -1) {
                            mView.showToast(R.string.error_msg_set_params);
                            mView.setSaveFailed();
                        } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            //验证失败
                            mView.showInputDialog();
                        } else if (msg.arg1 == 42) {
                            mView.showToast(R.string.error_msg_cmdErrType42);
                            mView.setSaveFailed();
                        } else {
                            mView.showToast(R.string.error_msg_set_params);
                            mView.setSaveFailed();
                        }
                        break;
                    case 2: // 读取锁参数返回
                        // Read result: only code 0 with a non-null obj reaches updateView,
                        // carrying the joined parameter string built in getParams; the
                        // verification codes 1, 7, 8 and 14 open the input dialog as in case 1.
                        if (msg.arg1 == 0) {
                            if (msg.obj != null) {
                                String lockParams = msg.obj.toString();
                                mView.updateView(lockParams , true);
                            } else {
                                mView.showToast(R.string.error_msg_get_params);
                            }
                        } else if (msg.arg1 == -1) {
                            mView.showToast(R.string.error_msg_get_params);
                        }else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            //验证失败
                            mView.showInputDialog();
                        } else {
                            mView.showToast(R.string.error_msg_get_params);
                        }
                        break;
                    case 3://用户登录到锁
                        // Login result: 0 reports success, 1 and -1 share one fixed message, and
                        // any other code is turned into text by MyApplication.getMsg.
                        if (msg.arg1 == 0) {
                            mView.onDevLoginSuccess();
                        } else if (msg.arg1 == 1 || msg.arg1 == -1) {
                            mView.showErrorMsg(R.string.error_msg_login_device);
                        } else {
                            mView.showErrorMsg(MyApplication.getMsg(msg.arg1));
                        }
                        break;

                    case 40:
                        mView.showProgress(false);
                        WorldToast.getInstance().showToast(R.string.error_msg_failed_link_lock);
                        break;

                    case 101:
                        mView.showProgress(false);
                        WorldToast.getInstance().showToast(R.string.error_msg_sign_error);
                        break;

                    case 100:
                        mView.showProgress(false);
                        WorldToast.getInstance().showToast(R.string.error_msg_network_error);
                        break;

                    case 102:
                        // Connection failures: arg1 1, posted by getParams and setParams, shows a
                        // toast; arg1 2, posted after the last login attempt, shows an error
                        // message; other values show nothing.
                        if (msg.arg1 == 1) {
                            mView.showToast(R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 2) {
                            mView.showErrorMsg(R.string.error_msg_ble_connect);
                        }
                        break;
                    // Posted by the catch blocks of getParams, setParams and loginDevice, so
                    // number parsing errors, decoding errors and communication exceptions all end
                    // in this one message.
                    case 501: // 发生异常
                        mView.showToast(R.string.error_msg_unknown);
                        break;

                    case 502:
                        mView.showProgress(false);
                        WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                        break;

                    default:
                        break;
                }

            }
        };

        start();
    }

    /**
     * Does nothing, so constructing the presenter starts no device traffic; reading begins only
     * when getParams is called.
     */
    @Override
    public void start() {}

    @Override
    public void getParams() {
        LogEx.d("SMARTBOLTSetting", "----");
        // Code 0 is recorded before the availability check, so the view knows the current
        // operation even when the call returns early with the offline state or the input dialog
        // shown.
        mView.setCurrOperation(0);
        if(!isAvailable()){
            return;
        }
        LogEx.d("SMARTBOLTSetting","-----");
        // Stays visible until the worker posts any message, since the handler hides it first for
        // every case.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Safelert devices are read with a single cloud GetParams call and no device
                    // command; the type number is sent as its decimal string.
                    if(mBleBaseVo.getDevTypeNo() == Constant.Safelert){
                        ServerPackage serverPackage = CloudCtrl.getInstance().GetParams(mBleBaseVo.getDevAddr(),""+mBleBaseVo.getDevTypeNo());

                        // A null reply is treated as a network failure and reported with code 100.
                        if(serverPackage == null){
                            //network error
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        Message msg = new Message();
                        msg.what = 2;
                        // A nonzero server code is forwarded unchanged as arg1 under what 2, so
                        // the handler's read branch picks the message.
                        msg.arg1 = serverPackage.getRetCode();

                        if(serverPackage.getRetCode() == 0){
                            //签名验证
                            if(!CloudSession.getInstance().CheckSign(serverPackage)){
                                //签名验证失败
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            // Joins eleven server fields with commas in a fixed order starting
                            // with MaxTem and ending with TempType, so the view has to read the
                            // values by position.
                            msg.obj = serverPackage.getData().getString("MaxTem") + "," +
                                    serverPackage.getData().getString("MinTem") + "," +
                                    serverPackage.getData().getString("MaxHum") + "," +
                                    serverPackage.getData().getString("MinHum") + "," +
                                    serverPackage.getData().getString("PirEnable") + "," +
                                    serverPackage.getData().getString("VibrationSens") + "," +
                                    serverPackage.getData().getString("ReportFrequency") + "," +
                                    serverPackage.getData().getString("AlarmRepeat") + "," +
                                    serverPackage.getData().getString("NormalFrequency") + "," +
                                    serverPackage.getData().getString("Status") + "," +
                                    serverPackage.getData().getString("TempType");
                        }
                        mHandler.sendMessage(msg);
                    }else if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
                        // The session decides the route: with a hub present and in range the
                        // command travels through the cloud, otherwise it runs locally over
                        // Bluetooth.
                        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                        //先判断有hub并且在hub范围内
                        if(devSession.isHasHub() && devSession.isInRangeWithHub()){
                            // A non-numeric account ID or address makes Long.valueOf throw, which
                            // the catch below reports as 501.
                            long userNum = Long.valueOf(mBleBaseVo.getCloudAccountID());
                            //获取命令byte数组
                            byte[] cmd = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()),userNum).
                                    ReadSmartBoltParam(mBleBaseVo).ToByteArray();

                            //发送云端
                            ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(cmd);

                            // The sign and the device code are checked only after a non-null reply
                            // with server code 0.
                            if(serverPackage == null){//网络错误
                                Message msg = new Message();
                                msg.what = 100;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = serverPackage.getRetCode();
                            if(serverPackage.getRetCode() == 0){
                                //签名错误
                                if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                // The device's own reply arrives inside the server data as
                                // DevPackage; DevCommPackage parses it so the device's command
                                // code can be checked separately from the server's code.
                                String devPackage = serverPackage.getData().getString("DevPackage");
                                //解析云端命令返回的锁包
                                DevCommPackage devCommPackage = new DevCommPackage(devPackage);

                                if (devCommPackage.getCMDRetCode() == 0) {
                                    byte[] temp = devCommPackage.getData();

                                    // The payload is AES-encrypted with the session's key, so it
                                    // is decrypted with devSession.getEncryptKey() before any byte
                                    // is read.
                                    byte[] key = devSession.getEncryptKey();
                                    byte[] data = AES.Decrypt(temp, key);
                                    //前两字节为小端序
                                    int maxTemp = SXLTools.byteToInt(new byte[]{0, 0, data[1], data[0]});

                                    // Single-byte fields are masked with 0xFF so they read as
                                    // unsigned; a byte 0xC8 becomes 200 rather than -56.
                                    int maxHum = data[2] & 0XFF;
                                    int minHum = data[3] & 0XFF;
                                    int minTemp = data[4] & 0XFF;
                                    int reportFrequency = data[5] & 0XFF;
                                    int alarmRepeat = data[6] & 0XFF;
                                    int normalFrequency = data[7] & 0XFF;
                                    int status = data[8] & 0XFF;
                                    int type = data[9] & 0XFF;

                                    // The values are joined with '&' in an order that differs from
                                    // the byte layout: alarmRepeat first, then maxTemp,
                                    // reportFrequency, minHum, minTemp, maxHum, normalFrequency,
                                    // status and type. The view therefore receives a different
                                    // separator and order than on the Safelert path.
                                    String obj = String.valueOf(alarmRepeat) + "&" + String.valueOf(maxTemp) + "&"
                                            + String.valueOf(reportFrequency) + "&" + String.valueOf(minHum)
                                            + "&" + String.valueOf(minTemp) + "&"
                                            + String.valueOf(maxHum) + "&" + String.valueOf(normalFrequency)
                                            + "&" + String.valueOf(status) + "&" + String.valueOf(type);
                                    msg.arg1 = devCommPackage.getCMDRetCode();
                                    if (devCommPackage.getCMDRetCode() == 0) {
                                        msg.obj = obj;
                                    }
                                    mHandler.sendMessage(msg);
                                } else {//执行命令失败
                                    // The device's code replaces the server's 0 in arg1, so a
                                    // device refusal such as 7 opens the input dialog through the
                                    // handler.
                                    msg.arg1 = devCommPackage.getCMDRetCode();
                                    mHandler.sendMessage(msg);
                                }
                            }else{
                                //错误值
                                mHandler.sendMessage(msg);
                            }
                        }else{//按照本地命令执行
                            // The local path reports under what 2 as well, so the handler treats
                            // cloud and Bluetooth reads alike.
                            Message msg = new Message();
                            msg.what = 2;
                            //开始执行命令
                            DevReturn devReturn;
                            long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                            long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                            // An open Bluetooth link is reused; otherwise synchronousConnect
                            // blocks this worker thread for up to Constant.BLE_Connect_TimeOut
                            // before the command is sent.
                            if(devSession.getClient().isM_Connected()){
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,userID).
                                        ReadParamSmartBolt(mBleBaseVo);
                            }else{
                                //连接设备
                                Boolean isConn = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                // arg1 1 selects the toast form of the connection failure in the
                                // handler.
                                if(!isConn){
                                    //连接失败
                                    msg.what = 102;
                                    msg.arg1 = 1;
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                //执行命令
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,userID).
                                        ReadParamSmartBolt(mBleBaseVo);
                            }
                            msg.arg1 = devReturn.getRetCode();
                            if(devReturn.getRetCode() == 0){
                                // Only a successful read carries an object; on failure obj stays
                                // null and the code alone chooses the message.
                                msg.obj = devReturn.getRetObject();
                            }
                            mHandler.sendMessage(msg);
                        }
                    }
                }catch (Exception e){
                    // Every failure in the thread, including decryption and index errors on a
                    // short payload, is logged here and then shown as the generic unknown error.
                    e.printStackTrace();
                    LogEx.e("LockCtrl",e.toString());

                    Message lockAlgorithm = new Message();
                    lockAlgorithm.what = 501;
                    mHandler.sendMessage(lockAlgorithm);
                }
            }
        }).start();
    }

    //autolock --自动上锁
    //alopen --报警功能
    //doorSensor --门磁功能
    //protect --智能保护
    //lanuage --语言
    //voice --静音功能
    //keyboard_disable --键盘禁用
    @Override
    public void setParams(String autolock,String alopen,String doorSensor,String protect,String lanuage,
                          String vis,String voice,String keyboard_disable) {
        // Code 1 is recorded before the checks, matching the 0 that getParams records.
        mView.setCurrOperation(1);
        if(mBleBaseVo.getDevTypeNo() == Constant.Nine_G){
            if(!isAvailable()){
                return;
            }
        }

        // An out-of-range or unverified session stops here, with the view already showing the
        // offline state or the input dialog, so no thread is started.
        if(!isAvailable()){
            return;
        }

        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Only Smart_Bolt devices are written here.
                    if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                        //先判断有hub并且在hub范围内
                        if(devSession.isHasHub() && devSession.isInRangeWithHub()){
                            long userNum = Long.valueOf(mBleBaseVo.getCloudAccountID());

                            // All eight string arguments are parsed with Integer.valueOf while the
                            // command is built, so a non-numeric value throws
                            // NumberFormatException and is reported as 501 before anything is
                            // sent.
                            byte[] cmd = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()),userNum).
                                    SetSmartBoltParam(Integer.valueOf(autolock),Integer.valueOf(alopen),Integer.valueOf(doorSensor),Integer.valueOf(protect),Integer.valueOf(lanuage),
                                            Integer.valueOf(vis),Integer.valueOf(voice),Integer.valueOf(keyboard_disable),mBleBaseVo).ToByteArray();

                            //发送云端
                            ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(cmd);

                            if(serverPackage == null){//网络错误
                                Message msg = new Message();
                                msg.what = 100;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // On server success, the sign and then the device code are checked,
                            // and a nonzero device code is posted as the result. When both pass,
                            // execution falls through and posts the server's 0 below, which the
                            // handler treats as saved.
                            if(serverPackage.getRetCode() == 0){
                                //签名错误
                                if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                                    Message msg = new Message();
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                              String devPackage = serverPackage.getData().getString("DevPackage");

                                //解析云端命令返回的锁包
                                DevCommPackage devCommPackage = new DevCommPackage(devPackage);

                                if (devCommPackage.getCMDRetCode() != 0) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = devCommPackage.getCMDRetCode();
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                            }

                            // Reached both after a verified success and when the server itself
                            // failed; in the second case arg1 carries the server's nonzero code,
                            // and -1, for example, marks the save failed.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = serverPackage.getRetCode();
                            mHandler.sendMessage(msg);

                        }else{//按照本地命令执行
                            Message msg = new Message();
                            msg.what = 1;
                            //开始执行命令
                            DevReturn devReturn;
                            long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                            long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                            if(devSession.getClient().isM_Connected()){
                                // The local command receives 255 in the position where the cloud
                                // command receives vis, so vis is not used on this path.
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,userID).SetParamSmartBolt(Integer.valueOf(autolock),Integer.valueOf(alopen),Integer.valueOf(doorSensor),Integer.valueOf(protect),Integer.valueOf(lanuage),
                                        255,Integer.valueOf(voice),Integer.valueOf(keyboard_disable),mBleBaseVo);
                            }else{
                                //连接设备
                                Boolean isConn = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if(!isConn){
                                    //连接失败
                                    msg.what = 102;
                                    msg.arg1 = 1;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                //执行命令
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,userID).SetParamSmartBolt(Integer.valueOf(autolock),Integer.valueOf(alopen),Integer.valueOf(doorSensor),Integer.valueOf(protect),Integer.valueOf(lanuage),
                                        255,Integer.valueOf(voice),Integer.valueOf(keyboard_disable),mBleBaseVo);
                            }
                            // Only the device's return code is posted; a write returns no object
                            // to the view.
                            msg.arg1 = devReturn.getRetCode();
                            mHandler.sendMessage(msg); }
                    }
                    // Runs after the result has already been posted, so it only delays the end of
                    // this worker thread, not the view update.
                    Thread.sleep(1000);
                }catch (Exception e){
                    e.printStackTrace();

                    Message lockAlgorithm = new Message();
                    lockAlgorithm.what = 501;
                    mHandler.sendMessage(lockAlgorithm);
                }

            }
        }).start();
    }

    @Override
    public boolean isAvailable() {
        LogEx.d("SMARTBOLTSetting","----");
        // Only the session's range and auth flags are read; no connection is made here.
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);

        //设备不在范围内
        if(!(devSession.isHasHub() && devSession.isInRangeWithHub()) && !(devSession.isInRangeWithPhone())){
            // Shown when neither route exists, for example when a hub is present but out of its
            // range and the phone is out of range too.
            mView.showOutOfRange(R.string.device_status_offline);
            return false;
        }

        //是否验证
        if(devSession.getAuth() != -1 && devSession.getAuth() < 2){
            // Auth values below 2 other than -1, such as 0 or 1, allow the operation. A value of
            // -1, or 2 and above, opens the input dialog and returns false, so the caller starts
            // no thread.
            return true;
        }else{
            //弹出用提权
            LogEx.d("SMARTBOLTSetting","----");
            mView.showInputDialog();
            return false;
        }

    }

    @Override
    public void loginDevice(final String password){
        LogEx.d("SMARTBOLTSetting", "----");

        // Unlike getParams and setParams, login runs no availability check, so it can proceed
        // while the session's auth level would block other operations.
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long userNum = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = devSession.getClient();

                //有hub并且在hub范围内
                if(devSession.isHasHub() && devSession.isInRangeWithHub()){
                    try{
                        // The password goes into the login package with the fixed arguments 1 and
                        // 1, the same values LoginToDev receives on the Bluetooth path.
                        byte[] cmd = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr),userNum).
                                CreateLoginPackage(password,1,1).ToByteArray();

                        //发送云端
                        ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(cmd);

                        if(serverPackage == null){//网络错误
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }


                        LogEx.d("ccttag","  retcode = "+serverPackage.getRetCode());
                        Message msg = new Message();
                        msg.what = 3;
                        if(serverPackage.getRetCode() == 0){
                            //签名错误
                            if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            String devPackage = serverPackage.getData().getString("DevPackage");

                            //解析云端命令返回的锁包
                            DevCommPackage devCommPackage = new DevCommPackage(devPackage);

                            if (devCommPackage.getCMDRetCode() == 0) {
                                // On device success, loginSuccessHandle receives the password as a
                                // long together with the device package, so a non-numeric password
                                // throws here and the catch posts 501.
                                CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()),userNum).loginSuccessHandle(Long.valueOf(password),devCommPackage);
                                msg.arg1 = 0;
                                mHandler.sendMessage(msg);
                            } else {
                                msg.arg1 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(msg);
                            }
                        }else{
                            // A server failure carries the password as an int in arg2, so a
                            // password that is not a number within int range throws and becomes
                            // 501 instead.
                            msg.arg2 = Integer.valueOf(password);
                            msg.arg1 = serverPackage.getRetCode();
                            mHandler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Message msgEx = new Message();
                        msgEx.what = 501;
                        // The handler's 501 case shows the same message whatever arg1 holds.
                        msgEx.arg1 = 2;
                        mHandler.sendMessage(msgEx);

                        e.printStackTrace();
                    }

                }else{//通过蓝牙本地登录，失败时重试
                    DevReturn devReturn = null;
                    // Runs up to Constant.Unlock_Retry_times attempts, pausing 800 ms before the
                    // first and 1500 ms before each later one.
                    for (int i = 0; i < Constant.Unlock_Retry_times;i++){
                        try {
                            if (i == 0) {
                                Thread.sleep(800);
                            } else {
                                Thread.sleep(1500);
                            }

                            Message msg = new Message();

                            msg.what = 3;
                            // The password is parsed as an int on every attempt, so a non-numeric
                            // value fails on the first attempt before any connection is tried.
                            msg.arg2 = Integer.valueOf(password);

                            // A connection is opened only when the client is not already
                            // connected. A failed connection before the last attempt posts nothing
                            // and moves on to the next attempt when no earlier result exists.
                            if (client.isM_Connected()) {
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, userNum).LoginToDev(password,1,1);
                            } else {
                                //连接锁
                                if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                    //锁在线，发送指令
                                    devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, userNum).LoginToDev(password,1,1);
                                } else {
                                    // Only the final failed connection is reported, with arg1 2,
                                    // which the handler shows as an error message rather than a
                                    // toast.
                                    if (i == (Constant.Unlock_Retry_times - 1)) {//最后一次重试连接
                                        msg.what = 102;
                                        msg.arg1 = 2;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }

                            if (devReturn != null) {
                                int retCode = devReturn.getRetCode();
                                // The result object is cast and unboxed as Boolean, so a null
                                // object makes the test throw and the catch posts 501.
                                Boolean isloginSuccess = (Boolean) devReturn.getRetObject();
                                // True with code 0 is success, posted after a one-second pause.
                                // False with a nonzero code is a refusal and ends without retry.
                                // Any mixed result retries, and on the last attempt its code is
                                // posted as the result.
                                if (isloginSuccess && retCode == 0) {
                                    Thread.sleep(1000);
                                    msg.arg1 = 0;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else if ((!isloginSuccess) && retCode != 0) {
                                    //登录被拒绝，不再重试
                                    i = Constant.Unlock_Retry_times;
                                    msg.arg1 = retCode;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else {
                                    if (i == (Constant.Unlock_Retry_times - 1)) {//最后一次重试锁返回未知
                                        msg.arg1 = retCode;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();

                            // An exception posts 501 and leaves the loop, so no further
                            // attempts run.
                            Message msgEx = new Message();
                            msgEx.what = 501;
                            msgEx.arg1 = 2;
                            mHandler.sendMessage(msgEx);
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void setParamsSevice(final String UseMagnatism, final String AutoLockTime) {
        // Sends UseMagnatism and AutoLockTime to the server as one JSON object on its own thread.
        // It shows no progress, checks no range or auth, and reports nothing to the view: success
        // is only logged, while a null reply or an exception ends the thread quietly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject data = new JSONObject();

                    data.put("UseMagnatism",UseMagnatism);
                    data.put("AutoLockTime",AutoLockTime);

                    // The device type number is sent as its decimal string, as GetParams receives
                    // it in getParams.
                    ServerPackage serverPackage = CloudCtrl.getInstance().SetParams(mBleBaseVo.getDevAddr(), String.valueOf((mBleBaseVo.getDevTypeNo())),data);

                    if (serverPackage == null) {
                        return;
                    }
                    if (serverPackage.getRetCode() == 0) {
                        Log.d("setParamsSevice", "success");
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
