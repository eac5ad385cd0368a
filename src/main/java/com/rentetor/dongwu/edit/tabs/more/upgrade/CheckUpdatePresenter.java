/*
 * Drives the firmware update screen for one device. It reads the device's firmware version over
 * Bluetooth, asks the server whether a newer one exists and downloads it, then gates the upgrade
 * behind range, battery and password checks. Slow work runs on new background threads, which
 * report back only by posting numbered messages to mHandler. The handler then updates the view on
 * the thread that built the presenter. mHasNewVersion, set by those messages, decides whether an
 * update click checks again or starts the upgrade path. The view gets the upgrade through
 * upgradeFirmware once loginDevice succeeds and the session reports auth 1, or at once for the
 * NBIOT lock type.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevInit;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.utils.OkHttpUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.BLEScanResult;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CheckUpdatePresenter implements CheckUpdateContract.Presenter {

    private final CheckUpdateContract.View mView;
    private String mCurrentVersion;
    /**
     * Set true by a successful check result (what 1, arg1 0) or by setmHasNewVersion, and cleared
     * by each check failure message; onUpdateClick uses it to choose between starting the upgrade
     * and checking again.
     */
    private boolean mHasNewVersion = false;
    private Handler mHandler;
    /**
     * Device descriptor shared with the worker threads: checkUpdates writes the version it reads
     * back into it, and loadCurrentVersion later reads it from there.
     */
    private BleBaseVo mBleBaseVo;



    /**
     * Registers itself with the view first, builds the handler, then starts a version check at
     * once, so the view must already be able to show progress.
     */
    CheckUpdatePresenter(CheckUpdateContract.View view,BleBaseVo bleBaseVo) {
        this.mView = view;
        mView.setPresenter(this);

        this.mBleBaseVo = bleBaseVo;
        // A Handler made with no arguments is bound to the creating thread's Looper. Message
        // codes: 1 check result, 2 login result, 3 version read failure, 100 no server reply, 101
        // bad signature, 102 Bluetooth connect failure, 501 exception, 1001 scan result.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case 1:
                        mView.showProgress(false);
                        if(msg.arg1 == 0){
                            String objStr = (String)msg.obj;
                            // obj is built in checkUpdates as newVersion|fileName, for example
                            // 2.1.0|lock_v210, so index 0 is the version and index 1 the file
                            // name.
                            String newVersion = objStr.split("\\|")[0];
                            String fileName = objStr.split("\\|")[1];
                            mView.setUpgradeComments(objStr);
                            mHasNewVersion = true;
                            loadCurrentVersion();
                            // mHasNewVersion was just set true, so the new version, not the
                            // current one, is shown.
                            mView.showNewVersion(mHasNewVersion, !mHasNewVersion?mCurrentVersion:newVersion);
                        }else if(msg.arg1 == Constant.error_code_10011){  //此设备已是最新版
                            mHasNewVersion = false;
                            loadCurrentVersion();
                            // mHasNewVersion is false here, so the version read from the device is
                            // shown.
                            mView.showNewVersion(mHasNewVersion, mHasNewVersion?"":mCurrentVersion);
                        }else if(msg.arg1 == 1){
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                            mView.showToast(R.string.error_msg_download_firmware);
                        }
                        break;
                    case 2:
                        mView.showProgress(false);
                        if(msg.arg1 == 0){
                            // A login code of 0 is not enough on its own: the session's auth value
                            // must also be 1 before the password in obj is handed to the upgrade.
                            // A code of -1 and any other code get different error texts, the
                            // latter through MyApplication.getMsg.
                            if (DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr())).getAuth() == 1) {
                                mView.upgradeFirmware((String) msg.obj);
                            } else {
                                mView.showPasswordError(R.string.error_msg_cmdErrType15);
                            }
                        }
                        else if(msg.arg1 == -1)
                            mView.showPasswordError(R.string.error_msg_login_device);
                        else
                            mView.showPasswordError(MyApplication.getMsg(msg.arg1));
                        break;
                    case 100:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101://验签失败
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102://蓝牙连接失败
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        // arg1 1 comes from checkUpdates and shows a toast. arg1 2 comes from
                        // loginDevice after every connect attempt failed and shows the
                        // password-error dialog instead.
                        if(msg.arg1 == 1)
                            mView.showToast(R.string.error_msg_ble_connect);
                        else if(msg.arg1 == 2){
                            mView.showPasswordError(R.string.error_msg_ble_connect);
                        }
                        break;
                    case 501:  //异常
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        // arg1 tells which worker failed: 1 from checkUpdates gives a toast, 2
                        // from loginDevice a password-error dialog.
                        if(msg.arg1 == 1){
                            mView.showToast(R.string.error_msg_unknown);
                        }
                        else if(msg.arg1 == 2){
                            mView.showPasswordError(R.string.error_msg_unknown);
                        }
                        break;
                    case 1001:
                    {
                        // Scan results only refresh presence. A result whose decoded address
                        // matches this device marks its session in range and stamps the scan time,
                        // and isAvailable later checks that flag.
                        BLEScanResult scanResult = (BLEScanResult) msg.obj;
                        if (scanResult != null) {
                            BleBaseVo bleBaseVo = DevInit.devInit(scanResult);
                            if (bleBaseVo != null) {
                                if (mBleBaseVo.getDevAddr().equals(bleBaseVo.getDevAddr())) {
                                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                                    devSession.setInRangeWithPhone(true);  //扫描到设备则设置有效
                                    devSession.setLastScanTime(new Date());
                                }
                            }
                        }
                    }
                        break;
                    // The version read from the device returned a code other than 0 or -1. The
                    // code is in arg1, and the generic error state is shown.
                    case 3:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void start() {
        checkUpdates();
    }

    @Override
    public void loadCurrentVersion() {
        // Reads the version held in mBleBaseVo, which checkUpdates overwrites with the value read
        // over Bluetooth for non-NBIOT devices.
        mCurrentVersion = mBleBaseVo.getCurrVersion();
        mView.updateCurrentVersion(mCurrentVersion);
    }

    @Override
    public void checkUpdates() {
        // Progress is shown on the caller's thread; each message the worker posts goes to a
        // handler case that hides it again.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //NBIOT不用先读版本号
                    if(mBleBaseVo.getDevTypeNo() != Constant.Door_Lock2_NBIOT){
                        long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                        long CloudAccId = Long.valueOf(mBleBaseVo.getCloudAccountID());

                        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                        BLEClient client = devSession.getClient();
                        DevReturn dr;
                        // Connects synchronously only when there is no client or it is not
                        // connected. Both branches then ask the lock for its version the same way.
                        if(client == null || !client.isM_Connected()){
                            if (!devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {   //蓝牙连接失败
                                Message message = new Message();
                                message.what = 102;
                                message.arg1 = 1;  //无绑定情况
                                mHandler.sendMessage(message);
                                return;
                            }
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, CloudAccId).NoBindGetVersion(mBleBaseVo);
                        } else {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, CloudAccId).NoBindGetVersion(mBleBaseVo);
                        }

                        // A code of -1 is treated like a connection failure (102, toast); any
                        // other nonzero code ends the check with message 3.
                        if (dr.getRetCode() == -1) {
                            Message message = new Message();
                            message.what = 102;
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                            return;
                        }
                        if (dr.getRetCode() != 0) {
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = dr.getRetCode();
                            mHandler.sendMessage(message);
                            return;
                        }
                        String ver = dr.getRetObject().toString();
                        mBleBaseVo.setCurrVersion(ver);
                    }

                    // For NBIOT devices the version sent is whatever mBleBaseVo already held,
                    // since the Bluetooth read above is skipped.
                    ServerPackage sp = BusinessCtrl.getInstance().CheckVersion(mBleBaseVo.getDevTypeNo(), mBleBaseVo.getCurrVersion());
                    // A null package is reported as a network error (100).
                    if (sp == null) {
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }
                    if (sp.getRetCode() == 0) {
                        // The response is used only after its signature passes; otherwise message
                        // 101 is sent.
                        if (BusinessSession.getInstance().CheckSign(sp) == false) {  //验签
                            Message message = new Message();
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }

                        sp.getData().getString("UpdateContent");
                        String updateURL = sp.getData().getString("UpdateURL");
                        String newVersionNo = sp.getData().getString("NewVersionNo");
                        // Takes the last path segment of the URL, then drops its last four
                        // characters: .../fw/lock_v210.bin gives lock_v210.bin and then lock_v210.
                        String fileNameWithExt = updateURL.split("\\/")[updateURL.split("\\/").length-1];
                        final String fileName = fileNameWithExt.substring(0,fileNameWithExt.length()-4);
                        final String objStr = newVersionNo + "|" + fileName;
                        //NBIOT不下载固件文件
                        if(mBleBaseVo.getDevTypeNo() != Constant.Door_Lock2_NBIOT){
                            // Removes any earlier ehome/<name>.bin before downloading into the
                            // /ehome/ folder.
                            deleteUpgradeFile(fileName);
                            OkHttpUtil.getInstance().download(updateURL, "/ehome/", new OkHttpUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    // Records the download by setting upgrade status 1 on the
                                    // first stored DevInfo with this address. With no stored row
                                    // nothing is written, and the success message is still sent.
                                    List<DevInfo> list = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                                    if (list.size() > 0) {
                                        DevInfo devInfo = list.get(0);
                                        devInfo.setCurrUpgradeStatus(1);
                                        DBManager.getInstance().updateDevInfo(devInfo);
                                    }
                                    Message message = new Message();
                                    message.what = 1;
                                    message.arg1 = 0;
                                    message.obj = objStr;
                                    mHandler.sendMessage(message);
                                }
                                @Override
                                public void onDownloading(int progress) {
                                }
                                @Override
                                public void onDownloadFailed() {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.arg1 = 1;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                            });
                        }else{
                            // NBIOT devices get the same success message without any download, so
                            // the view shows the new version at once.
                            Message message = new Message();
                            message.what = 1;
                            message.arg1 = 0;
                            message.obj = objStr;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // A nonzero server code is passed through as arg1; the handler treats
                        // Constant.error_code_10011 as already up to date.
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = sp.getRetCode();
                        mHandler.sendMessage(message);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception, such as an address or account id that Long.valueOf cannot
                    // parse, ends as 501 with arg1 1, the toast variant.
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onUpdateClick() {
        // Without a known new version, a click re-runs the check.
        if (mHasNewVersion) {
            if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT){
                // NBIOT devices skip the range, battery and password checks and upgrade with a
                // null password.
                mView.upgradeFirmware(null);
            }else{
                // For Bluetooth devices the flow goes on through the password dialog that
                // isAvailable opens, not through this return value.
                if (!isAvailable()) {
                    return;
                }
            }
        } else {
            checkUpdates();
        }
    }

    @Override
    public void setmHasNewVersion(boolean hasNewVersion) {
        // Lets the view change the flag directly, which changes what the next onUpdateClick does.
        mHasNewVersion = hasNewVersion;
    }

    @Override
    public void deleteUpgradeFile(String fileName) {
        // Builds <external storage>/ehome/<fileName>.bin. A missing file is ignored, and the
        // result of delete is not checked.
        String path = Environment.getExternalStorageDirectory() + "/";
        StringBuilder sb = new StringBuilder(path).append("ehome/").append(fileName + ".bin");
        File file = new File(sb.toString());
        if (file.exists())
            file.delete();
    }

    @Override
    public boolean isAvailable() {
        // The in-range flag is set by handler case 1001 when a scan sees this device; without it
        // the device is reported offline.
        if (!BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone()) {
            mView.showOffline(R.string.device_status_offline);
            return false;
        }
        //蓝牙锁电量低时不允许升级固件
        if ((mBleBaseVo.getVoltage() / 20) < 7) {
            mView.showOffline(R.string.device_low_voltage);
            return false;
        }
        //弹出密码验证
        mView.showInputDialog();
        // Every path returns false. When both checks pass, the password dialog is shown and the
        // upgrade goes on through loginDevice.
        return false;
    }

    //校验密码
    @Override
    public void loginDevice(final String pwd) {
        // Login runs on a new thread and posts at most one message: 2 with the login code, 102
        // with arg1 2 when every connect attempt failed, or 501 with arg1 2 on an exception.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long CloudAccId = Long.valueOf(mBleBaseVo.getCloudAccountID());

                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = devSession.getClient();

                //多次尝试登录
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    try {
                        if (i == 0) {
                            // The first attempt waits 800 ms and each retry 1500 ms, so with three
                            // tries the last one starts after 3.8 s plus connect time.
                            Thread.sleep(800);
                        } else {
                            Thread.sleep(1500);
                        }
                        Message message = new Message();
                        message.what = 2;
                        // The password travels in obj so the handler can pass it to
                        // upgradeFirmware on success.
                        message.obj = pwd;
                        DevReturn dr = null;
                        if (client != null && client.isM_Connected()) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, CloudAccId).LoginToDev(pwd, 1, 1);
                        } else if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, CloudAccId).LoginToDev(pwd, 1, 1);
                        } else {
                            // A failed connect only ends the loop on the last attempt; earlier
                            // failures go on to the next wait.
                            if (i == Constant.Unlock_Retry_times - 1) {  //连接设备失败，重试全部失败
                                message.what = 102;
                                message.arg1 = 2;    //需跳出弹框
                                mHandler.sendMessage(message);
                                break;
                            }
                            continue;
                        }
                        int retCode = dr.getRetCode();
                        // The result object is cast to Boolean; a null or non-Boolean object
                        // throws here and is reported through the 501 branch instead of the login
                        // code.
                        boolean isLogin = (Boolean) dr.getRetObject();
                        message.arg1 = retCode;
                        mHandler.sendMessage(message);
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception stops the retries at once and reports 501 with arg1 2, the
                        // dialog variant.
                        Message message = new Message();
                        message.what = 501;
                        message.arg1 = 2;
                        mHandler.sendMessage(message);
                        break;
                    }
                }
            }
        }).start();
    }
}
