/*
 * Edits the alarm and sensor settings of one device and logs in to it, taking one of two paths
 * chosen by the device type number in the BleBaseVo. Safelert devices are read and written through
 * the cloud, with a signature check on each successful reply, and Nine_G devices are read and
 * written over a BLE session that is connected on demand. Each request runs on its own new thread
 * and reports through a Message whose what is the operation and whose arg1 is the return code. The
 * Handler, built in the constructor, turns those messages into calls on the view. Every handled
 * message first hides the progress indicator that the request showed.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.bluetooth.le.BLEClient;

import org.json.JSONObject;

public class SafeAlertSettingPresenter implements SafeAlertSettingContract.Presenter {

    /**
     * Set once in the constructor, which also registers this presenter with the view before any
     * request can run.
     */
    private final SafeAlertSettingContract.View mView;
    /**
     * Supplies the device type that picks the cloud or BLE path, plus the address and account ID
     * that both paths parse or send.
     */
    private BleBaseVo mBleBaseVo;
    /**
     * Worker threads post results here, and the handler runs them on the thread that built the
     * presenter. The constructor therefore needs a thread with a Looper, normally the main thread.
     */
    private Handler mHandler;

    public SafeAlertSettingPresenter(SafeAlertSettingContract.View view, BleBaseVo bleBaseVo) {

        mView = view;
        mBleBaseVo = bleBaseVo;
        mView.setPresenter(this);
        // 初始化Handle
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Runs before the switch, so codes with no case, such as 100 (null cloud reply)
                // and 101 (bad signature), still clear the progress.
                mView.showProgress(false);

                switch (msg.what) {
                    case 1:    // SETPARAMS
                        if (msg.arg1 == 0) {
                            mView.setParamsSuccess();
                        } else if (msg.arg1 == -1) {
                            mView.showToast(R.string.error_msg_set_params);
                        } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            mView.showInputDialog();
                        } else {
                            mView.showToast(R.string.error_msg_set_params);
                        }
                        break;
                    case 2:    // GETPARAMS
                        if (msg.arg1 == 0) {
                            // obj is only set when arg1 is 0, so this dereference is reached only
                            // when a result string exists.
                            String srtParams = msg.obj.toString();
                            mView.updateView(srtParams);
                        } else if (msg.arg1 == -1) {
                            mView.showToast(R.string.error_msg_get_params);
                        } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            mView.showInputDialog();
                        } else {
                            mView.showToast(R.string.error_msg_get_params);
                        }
                        break;
                    case 3:    // LOGIN TO DEVICE
                        if (msg.arg1 == 0) {
                            mView.onDevLoginSuccess();
                        } else if (msg.arg1 == 1 || msg.arg1 == -1) {
                            mView.showErrorMsg(R.string.error_msg_login_device);
                        } else {
                            mView.showErrorMsg(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    case 102:    // Connect
                        // arg1 1 comes from a failed connect in setParams or getParams and gives a
                        // toast, while arg1 2 comes from the last failed connect in loginDevice
                        // and gives an error message.
                        if (msg.arg1 == 1)
                            mView.showToast(R.string.error_msg_ble_connect);
                        else if (msg.arg1 == 2)
                            mView.showErrorMsg(R.string.error_msg_ble_connect);
                        break;
                    case 501:    // BLE or web exception
                        // arg1 is ignored here, so the 2 that loginDevice puts on its 501 messages
                        // has no effect.
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    default:
                        break;
                }
            }
        };
        // start is empty, so building the presenter does no I/O, and settings are loaded only when
        // getParams is called.
        start();
    }

    @Override
    public void start() {

    }

    /**
     * @param tempHight     温度上限
     * @param tempLow       温度下限
     * @param humidityHight 湿度上限
     * @param humidityLow   湿度下限
     * @param light         人体感应开关
     * @param sensor        碰撞敏感度
     * @param updateData    正常上报时间
     * @param alertData     告警后上报时间
     * */
    @Override
    public void setParams(final String tempHight, final String tempLow,
                          final String humidityHight, final String humidityLow,
                          final String light, final String sensor,
                          final String updateData, final String alertData,
                          final String updataM, final String temp,final String backlight, final String sound) {
        // Set before the availability check, so the view records the operation even when the call
        // returns early.
        mView.setCurrOperation(1);
        // Only Nine_G needs a reachable, logged-in BLE session. Safelert takes the cloud path and
        // skips this check.
        if (mBleBaseVo.getDevTypeNo() == Constant.Nine_G && !isAvailable())
            return;
        mView.showProgress(true);
        Runnable setParamsRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // The Safelert path sends everything except backlight and sound. Nine_G uses
                    // only backlight, sound and sensor.
                    if (mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("MaxTem", tempHight);
                        jsonData.put("MinTem", tempLow);
                        jsonData.put("MaxHum", humidityHight);
                        jsonData.put("MinHum", humidityLow);
                        jsonData.put("LightEnable", light);
                        jsonData.put("VibrationSens", sensor);
                        jsonData.put("ReportFrequency", updateData);
                        jsonData.put("AlarmRepeat", alertData);
                        jsonData.put("NormalFrequency", updataM);
                        jsonData.put("TempType", temp);

                        // The device type goes to the cloud as its decimal string, and a null
                        // reply is posted as what 100.
                        ServerPackage spkg = CloudCtrl.getInstance().SetParams(mBleBaseVo.getDevAddr(), String.valueOf(mBleBaseVo.getDevTypeNo()), jsonData);
                        if (spkg == null) {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 1;    // SETPARAMS
                        msg.arg1 = spkg.getRetCode();
                        if (spkg.getRetCode() == 0) {
                            // The signature is checked only on a success code. A failed check
                            // re-labels the message as 101 and sends nothing to the view's success
                            // path.
                            if (!CloudSession.getInstance().CheckSign(spkg)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // The local temperature-unit setting is stored only after a signed
                            // success, so a failed save leaves the cached value unchanged.
                            MyApplication.setSafeAlertSetting(mBleBaseVo.getDevAddr(),temp);
                        }
                        mHandler.sendMessage(msg);

                    } else if (mBleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                        Message msg = new Message();
                        msg.what = 1;    // SETPARAMS
                        // A non-numeric address or account ID throws NumberFormatException here,
                        // and the outer catch turns it into a 501 toast.
                        long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                        long ownerID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);

                        DevReturn devReturn = null;
                        // An open connection is reused. Otherwise synchronousConnect blocks this
                        // worker thread for up to BLE_Connect_TimeOut.
                        if (devSession.getClient().isM_Connected()) {
                            // Integer.valueOf throws on non-numeric backlight, sound or sensor,
                            // and the exception ends in the 501 branch.
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, ownerID)
                                    .SetParam(Integer.valueOf(backlight), Integer.valueOf(sound), Integer.valueOf(sensor), 20, mBleBaseVo);
                        } else {
                            // 连接设备，连接失败返回错误的代码
                            if (!devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                // Reported as 102 with arg1 1, which the handler shows as a toast.
                                msg.what = 102;
                                msg.arg1 = 1;    // 蓝牙连接失败
                                mHandler.sendMessage(msg);
                                return;
                            }
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, ownerID)
                                    .SetParam(Integer.valueOf(backlight), Integer.valueOf(sound), Integer.valueOf(sensor), 20, mBleBaseVo);
                        }
                        // Both branches either assign devReturn or return, so it is set here.
                        msg.arg1 = devReturn.getRetCode();

                        mHandler.sendMessage(msg);
                    }
                    // Runs after the result is posted, so it keeps the worker alive one more
                    // second without delaying what the user sees.
                    Thread.sleep(1000);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;    // BLE or web exception
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(setParamsRunnable).start();
    }

    @Override
    public void getParams() {
        // Operation key 0 marks a read, and setParams uses 1.
        mView.setCurrOperation(0);
        if (mBleBaseVo.getDevTypeNo() == Constant.Nine_G && !isAvailable())
            return;
        mView.showProgress(true);
        Runnable getParamsRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    if (mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
                        // Same cloud request shape as SetParams, minus the JSON body. A null reply
                        // is posted as 100.
                        ServerPackage spkg = CloudCtrl.getInstance().GetParams(mBleBaseVo.getDevAddr(), String.valueOf(mBleBaseVo.getDevTypeNo()));
                        if (spkg == null) {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 2;    // GETPARAMS
                        msg.arg1 = spkg.getRetCode();
                        if (spkg.getRetCode() == 0) {
                            if (!CloudSession.getInstance().CheckSign(spkg)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            // Builds a comma-separated string of 11 fields in a fixed order, which
                            // updateView splits by position. Fields 7 and 8 are always "1". For
                            // example MaxTem 30, MinTem 10, MaxHum 80, MinHum 20, LightEnable 1,
                            // VibrationSens 2, NormalFrequency 5, Status 0 and TempType 0 give
                            // "30,10,80,20,1,2,1,1,5,0,0".
                            msg.obj = spkg.getData().getString("MaxTem")
                                    + "," + spkg.getData().getString("MinTem")
                                    + "," + spkg.getData().getString("MaxHum")
                                    + "," + spkg.getData().getString("MinHum")
                                    + "," + spkg.getData().getString("LightEnable")
                                    + "," + spkg.getData().getString("VibrationSens")
                                    + "," + "1"
                                    + "," + "1"
                                    + "," + spkg.getData().getString("NormalFrequency")
                                    + "," + spkg.getData().getString("Status")
                                    + "," + spkg.getData().getString("TempType");
                        }
                        mHandler.sendMessage(msg);
                    } else if (mBleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                        Message msg = new Message();
                        msg.what = 2;    // GETPARAMS
                        long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                        long ownerID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);

                        DevReturn devReturn = null;
                        // Same connect-if-needed sequence as the Nine_G branch of setParams.
                        if (devSession.getClient().isM_Connected()) {
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, ownerID).ReadParam(mBleBaseVo);
                        } else {
                            // 连接设备，连接失败返回错误的代码
                            if (!devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                msg.what = 102;
                                msg.arg1 = 1;    // 蓝牙连接失败
                                mHandler.sendMessage(msg);
                                return;
                            }
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, ownerID).ReadParam(mBleBaseVo);
                        }

                        msg.arg1 = devReturn.getRetCode();
                        if (devReturn.getRetCode() == 0) {
                            // For Nine_G the result object is passed on as it is, and the handler
                            // turns it into a string with toString.
                            msg.obj = devReturn.getRetObject();
                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;    // BLE or web exception
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(getParamsRunnable).start();
    }

    @Override
    public boolean isAvailable() {
        boolean ret = false;
        // The session is looked up from the BleBaseVo on each call, so the check uses the current
        // range and auth state.
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        // The range check comes first, so a device out of range gets the out-of-range prompt and
        // never the login prompt.
        if (!devSession.isInRangeWithPhone()) { // 设备不在范围内
            mView.showOutOfRange(R.string.device_status_offline);
            return false;
        }

        // Auth -1 or any value of 2 or more asks for login. Only 0 and 1, or values below -1,
        // count as available.
        if (devSession.getAuth() == -1 || devSession.getAuth() >= 2) {
            mView.showOffline(R.string.device_status_needlogin);
        } else {
            ret = true;
        }

        return ret;
    }

    @Override
    public void loginDevice(final String psw) {
        // No availability check here, so login can be tried when isAvailable has returned false
        // for an auth state.
        mView.showProgress(true);
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                long devAddr;
                long ownerID;
                try {
                    // Parsed once before the retry loop, so a bad ID gives one 501 message and no
                    // attempts.
                    devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    ownerID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 2;
                    mHandler.sendMessage(msg);
                    return;
                }
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient bleClient = devSession.getClient();
                // The worker makes at most Unlock_Retry_times attempts and posts at most one
                // message, because every send is followed by break.
                int cycletime = Constant.Unlock_Retry_times;
                for (int i = 0; i < cycletime; i++) {
                    try {
                        // Waits 800 ms before the first attempt and 1500 ms before each retry.
                        if (i == 0)     // 第一次等待时间
                            Thread.sleep(800);
                        else            // 重试时间
                            Thread.sleep(1500);
                        Message msg = new Message();
                        msg.what = 3;    // login
                        // A non-numeric psw throws here. The catch sends 501 and leaves the loop,
                        // so no later attempt sends another result.
                        msg.arg2 = Integer.valueOf(psw);
                        DevReturn devReturn = null;
                        if (bleClient.isM_Connected()) {     // 判断蓝牙是否连接
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, ownerID)
                                    .LoginToDev(psw, 1, 1);
                        } else {
                            // 连接设备，连接失败返回错误的代码
                            if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut))
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, ownerID)
                                        .LoginToDev(psw, 1, 1);
                            else {
                                // A failed connect on an earlier attempt leaves devReturn null and
                                // moves to the next attempt. Only the last one posts 102 with arg1
                                // 2. For example, with 3 attempts the failures at i 0 and 1 are
                                // silent and i 2 posts.
                                if (i == cycletime - 1) {
                                    msg.what = 102;
                                    msg.arg1 = 2;
                                    mHandler.sendMessage(msg);
                                    break;
                                }
                            }
                        }
                        if (devReturn != null) {
                            int retCode = devReturn.getRetCode();
                            // A null result object makes the unboxing in the next check throw,
                            // which ends in the 501 catch.
                            Boolean isOk = (Boolean) devReturn.getRetObject();
                            if (isOk && retCode == 0) { // 验证成功
                                // The 1-second pause delays the success message, and so the view's
                                // onDevLoginSuccess, after the device accepts the password.
                                Thread.sleep(1000);
                                msg.arg1 = 0;
                                mHandler.sendMessage(msg);
                                break;
                            }
                            // A definite rejection stops at once with the device's code. Mixed
                            // results, such as isOk true with a non-zero code, fall through and
                            // are retried.
                            if (!isOk && retCode != 0) { // 验证失败,对错误代码进行提示，跳出循环
                                msg.arg1 = retCode;
                                mHandler.sendMessage(msg);
                                break;
                            }
                            // On the last attempt any remaining outcome is posted with its code.
                            // For example, code 0 with isOk false is posted as 0, which the
                            // handler treats as success.
                            if (i == cycletime - 1) {                              // 最后一次重试，提示错误代码
                                msg.arg1 = retCode;
                                mHandler.sendMessage(msg);
                                break;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Any exception during an attempt ends all retries, including a failed
                        // parse or an interrupted sleep.
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                        break;
                    }
                }
            }
        };
        new Thread(checkRunnable).start();
    }

}
