/*
 * Drives a firmware upgrade of a BLE device and reports progress to a view. The constructor loads
 * the device's database row, builds a Handler that turns numbered messages into view calls, and
 * starts the first attempt. Each attempt runs on a new worker thread that connects, logs in on
 * retries, reads the device version, pushes the firmware file, and then records the new version in
 * the cloud and the database, posting status text through sedProcessMsg along the way. Failures go
 * through resendMessage, which posts a retry until the counter reaches its limit, while a Timer
 * polls a shared percent value into the view once a second. stopUpgradeTimer ends both the polling
 * and further retries and drops the BLE link.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.bluetooth.le.BLEClient;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class UpgradeFirmwarePresenter implements UpgradeFirmwareContract.Presenter {

    private final UpgradeFirmwareContract.View mView;
    private Handler mHandler;
    private BleBaseVo mBleBaseVo;
    private DevInfo devInfo;
    private boolean mConnected = true;
    private String mdownVersion;
    private String mNewVersion;
    private String mPassword;
    private Disposable mDisposable;
    /**
     * Failures counted by resendMessage in the current run; attemptUpgrade resets it to 0,
     * stopUpgradeTimer forces it to tryMaxUpgradeCount, and a value of 0 also tells the worker to
     * skip the login step.
     */
    private int tryUpgradeCount = 0;
    /**
     * Retry limit: because resendMessage compares before incrementing, failures while the count is
     * 0 through 14 each post a retry, and the 16th failure posts the give-up message.
     */
    private int tryMaxUpgradeCount = 15;
    /**
     * Root of external storage with a trailing slash; the firmware file is looked up under its
     * ehome folder.
     */
    private String sdcard = Environment.getExternalStorageDirectory() + "/";
    /**
     * Progress poller; a cancelled Timer cannot be scheduled again, so attemptUpgrade replaces it
     * with a new one each run.
     */
    private Timer upgradeTimer;


    /**
     * 配件升级
     *
     * @param view       页面实体
     * @param bleBaseVo  设备基本信息
     * @param newVersion 设备新版本
     * @param version    新版本下载的固件文件名
     * @param password   设备登录密码
     */
    UpgradeFirmwarePresenter(UpgradeFirmwareContract.View view, BleBaseVo bleBaseVo, String newVersion, String version, String password) {
        this.mView = view;
        this.mPassword = password;
        view.setPresenter(this);

        this.mBleBaseVo = bleBaseVo;
        this.mdownVersion = version;
        this.mNewVersion = newVersion;
        // Uses the first row stored for this address; when the list is empty devInfo stays null.
        List<DevInfo> devInfoList = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
        if (devInfoList.size() > 0) {
            devInfo = devInfoList.get(0);
        }

        // Created with no Looper argument, so it binds to the Looper of the thread running the
        // constructor; every message from the worker thread and the Timer is handled there, which
        // keeps view calls on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Once the view reports it is finished, every message is dropped, including retry
                // requests, so no new attempt starts after that.
                if(mView.isFinish()){
                    return;
                }
                switch (msg.what){
                    case 1:
                        // Stopping first also pins tryUpgradeCount at the limit and disconnects
                        // the device.
                        stopUpgradeTimer();
                        //更新UI成功
                        mView.onUpgradeComplete(mNewVersion);
                        break;
                    case 2:
                        //重新连接
                        retry();
                        //显示状态
                        mView.updateProcessMsg(MyApplication.getContext().getString(R.string.update_msg_5) + tryUpgradeCount);
                        break;
                    case 3:
                        //更新进度
                        int percent = msg.arg1;
                        mView.updateProgress(percent);
                        break;
                    case 4:
                        String ProcessMsg = msg.obj.toString();
                        mView.updateProcessMsg(ProcessMsg);
                        break;
                    case 5:
                        // Reached only when resendMessage finds the retry limit used up.
                        mView.onDeviceConnectStatus(false );
                        //停止升级定时器
                        stopUpgradeTimer();
                        break;
                    case 100:
                        //网络错误
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        //签名错误
                        mView.showToast(R.string.error_msg_sign_error);
                        break;

                }
            }
        };
        // The first attempt begins as soon as the presenter exists, so the view must be ready to
        // receive calls at this point.
        start();

    }

    /**
     * 配件升级开始
     */
    @Override
    public void start() {
        attemptUpgrade();
    }

    /**
     * 尝试升级
     */
    @Override
    public void attemptUpgrade() {
        // A fresh run starts at 0, so its first attempt skips login and the retry allowance is
        // full again.
        tryUpgradeCount = 0;
        retry();
        // Cancelling the previous Timer keeps a repeated call from leaving two pollers running.
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
        upgradeTimer = new Timer();
        // After 2000 ms and then every 1000 ms, posts the current shared percent; it keeps running
        // until stopUpgradeTimer or onDestroy cancels it.
        upgradeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = Constant.Current_Upgrade_Percent;
                mHandler.sendMessage(msg);
            }
        }, 2000, 1000);
    }

    /**
     * 尝试连接
     */
    @Override
    public void attemptConnect() {
        mConnected = true;
        // Tells the view the link is back before starting a new run with a reset counter.
        mView.onDeviceConnectStatus(true);
        attemptUpgrade();
    }


    /**
     * 升级操作
     */
    private void retry() {
        // Range is checked on the calling thread; if the device is out of range no retry is
        // posted, so attempts stop until attemptUpgrade or attemptConnect is called again.
        final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        if(!devSession.isInRangeWithPhone()){
            mView.onDeviceConnectStatus(false);
            return;
        }
        // The BLE, cloud and database calls below block, so they run on this worker; results reach
        // the view only through mHandler messages.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                // Both IDs are stored as strings; a non-numeric value throws and lands in the
                // catch, which counts as a failed attempt.
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());

                BLEClient mClient = devSession.getClient();
                // Only retries log in: the first attempt of a run goes straight to reading the
                // version, while later ones connect if needed and then call LoginToDev, treating
                // any non-zero return code as a failure.
                if (tryUpgradeCount != 0){
                    if (mClient.isM_Connected()){
                        sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_1));
                        if (CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                .LoginToDev(mPassword, 1, 1).getRetCode() != 0){
                            resendMessage();
                            return;
                        }

                    }else {
                        sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));

                        boolean ret = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (!ret) {
                            resendMessage();
                            return;
                        }
                        sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_1));
                        if (CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                .LoginToDev(mPassword, 1, 1).getRetCode() != 0){
                            resendMessage();
                            return;
                        }

                    }
                }
                // The version string is read through updateAddr, connecting first when the link is
                // down; a failed connect counts as a failure.
                String strVersionInfo = "";
                if (mClient.isM_Connected()){
                    Thread.sleep(1000);
                    sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_3));
                    strVersionInfo = CtrlManager.GetInstance()
                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                            .updateAddr(mBleBaseVo);
                }else {
                    sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));

                    boolean ret = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                    if (!ret) {
                        resendMessage();
                        return;
                    }
                    Thread.sleep(1000);
                    sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_3));
                    strVersionInfo = CtrlManager.GetInstance()
                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                            .updateAddr(mBleBaseVo);
                }

                final String version;
                final String iUpLockBatteryLevel;
                boolean upgrade = false;
                // Both null and empty mean no version info was read, and either one costs a retry.
                if (!(strVersionInfo != null)) {
                    resendMessage();
                    return;
                } else {
                    if (strVersionInfo.equals("")) {
                        //未获取到版本信息，重试
                        resendMessage();
                        return;
                    } else {
                        // The 15 retries count every failure since the run started.
                        //获取更新前的版本号
                        version = strVersionInfo.split(",")[0].trim();
                        iUpLockBatteryLevel = strVersionInfo.split(",")[1].trim();
                        Thread.sleep(2000);
                        // When the device already reports mNewVersion the parsed battery level is
                        // passed to upgrade; otherwise 0 is passed in its place. Either way the
                        // upgrade status is set to 2 and saved before the transfer starts, and the
                        // link is reconnected first if it has dropped.
                        if (mNewVersion.equals(version)) {
                            if (mClient.isM_Connected()){
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                // The file path is the storage root plus ehome/, mdownVersion and
                                // .bin, e.g. mdownVersion "v2" gives ".../ehome/v2.bin"; a true
                                // result is treated as success.
                                upgrade = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), cloudAccountId)
                                        .upgrade(
                                                sdcard + "ehome/"
                                                        + mdownVersion + ".bin",
                                                devInfo.getDevTypeNo(), Integer.parseInt(iUpLockBatteryLevel),
                                                mNewVersion
                                                , mBleBaseVo
                                        );
                            }else {
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));

                                boolean ret = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if (!ret) {
                                    resendMessage();
                                    return;
                                }
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                Thread.sleep(1000);
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                upgrade = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), cloudAccountId)
                                        .upgrade(
                                                sdcard + "ehome/"
                                                        + mdownVersion + ".bin",
                                                devInfo.getDevTypeNo(), Integer.parseInt(iUpLockBatteryLevel),
                                                mNewVersion
                                                , mBleBaseVo
                                        );
                            }

                        } else {
                            if (mClient.isM_Connected()){
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                Thread.sleep(1000);
                                upgrade = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), cloudAccountId)
                                        .upgrade(
                                                sdcard + "ehome/"
                                                        + mdownVersion + ".bin",
                                                devInfo.getDevTypeNo(), 0,
                                                mNewVersion
                                                , mBleBaseVo
                                        );
                            }else {
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));

                                boolean ret = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if (!ret) {
                                    resendMessage();
                                    return;
                                }
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                Thread.sleep(1000);
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                upgrade = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), cloudAccountId)
                                        .upgrade(
                                                sdcard + "ehome/"
                                                        + mdownVersion + ".bin",
                                                devInfo.getDevTypeNo(), 0,
                                                mNewVersion
                                                , mBleBaseVo
                                        );
                            }
                        }
                        // The in-memory record takes the new version before the cloud call, so
                        // UpdateDevice sends it.
                        if (upgrade) {
                            //升级成功，更新云端和数据库
                            mBleBaseVo.setCurrVersion(mNewVersion);
                               ServerPackage updateDeviceRet = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                            // A null reply gets one more try; two nulls post the network-error
                            // message and end the run without completing or retrying.
                            if (updateDeviceRet == null){
                                updateDeviceRet = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                                if (updateDeviceRet == null){
                                    //网络错误
                                    Message msg = new Message();
                                    msg.what = 100;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                            }
                            // Only a zero return code with a valid signature updates the stored
                            // version; a non-zero code skips the database but still falls through
                            // to report completion.
                            if (updateDeviceRet.getRetCode() == 0){
                                if (!CloudSession.getInstance().CheckSign(updateDeviceRet)){
                                    Message msg = new Message();
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                List<DevInfo> devInfoList = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                                if (devInfoList.size() > 0) {
                                    DevInfo updateDevInfo = devInfoList.get(0);
                                    updateDevInfo.setCurrVersion(mNewVersion);
                                    DBManager.getInstance().updateDevInfo(updateDevInfo);
                                }

                            }
                            // Completion message; its handler stops the timer and the retries and
                            // disconnects.
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }else {
                            //升级失败，重试
                            resendMessage();
                            return;
                        }
                    }
                }
                }catch (Exception e){
                    //出错时重试
                    resendMessage();
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * 发送重试消息
     */
    private void resendMessage() {
        // Post-increment compares the old count: with a limit of 15, failures at counts 0 to 14
        // post message 2, and the next one posts 5.
        if (tryUpgradeCount++ < tryMaxUpgradeCount) {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 5;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 发送进度消息
     */
    private void sedProcessMsg(String ProcessMsg) {
        Message message = new Message();
        message.what = 4;
        // The text travels in obj and is shown by the handler on its thread, since the worker does
        // not touch the view.
        message.obj = ProcessMsg;
        mHandler.sendMessage(message);
    }

    /**
     * 页面销毁时调用
     */
    @Override
    public void onDestroy() {
        // Disposes the subscription only if one is set and still active.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();//切断管道
        }
        // Only the progress poller is cancelled here; a worker thread already running keeps going,
        // and its later messages reach the handler, which checks isFinish.
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
    }

    /**
     * 停止升级定时器
     */
    @Override
    public void stopUpgradeTimer() {
        if (upgradeTimer != null){
            upgradeTimer.cancel();
        }
        // Pinning the counter at the limit makes any failure reported after this post message 5
        // instead of a new retry.
        tryUpgradeCount = tryMaxUpgradeCount;


        // The session is looked up by address again, and its client is disconnected only if one
        // exists and is connected.
        BLEClient mClient = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr())).getClient();
        if (mClient != null && mClient.isM_Connected()) {
            mClient.disconnect();
        }
    }

}
