/*
 * Drives a firmware upgrade of a BLE device for a view. The constructor splits two "firmware,dfu"
 * version strings, then retry runs one attempt on a worker thread: connect, log in on repeat
 * attempts, query the device, push a .bin file from external storage, and on success report the
 * new version to the cloud and the local database. Worker threads and the Timer never call the
 * view directly; they post numbered messages to mHandler, which updates text, percent, completion
 * or failure. Each failed step calls resendMessage, which has the handler run retry again until
 * the attempt limit is passed. updateDFU and startBolader start a DFU service with a .zip package
 * instead.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.content.Context;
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
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Implements the contract's presenter and binds itself to the view through setPresenter during
 * construction.
 */
class SmartBoltUpgradeFirmwarePresenter implements SmartBoltUpgradeFirmwareContract.Presenter {

    private final SmartBoltUpgradeFirmwareContract.View mView;
    private BleBaseVo mBleBaseVo;
    private String mPassword;
    private Context mContext;
    /**
     * Full target version as "firmware,dfu"; it is what onUpgradeComplete receives and what is
     * stored as the device's current version on success.
     */
    private String mNewVersion;
    /**
     * Already-downloaded version pair in the same comma layout; its parts name the files
     * ehome/<firmware>.bin and ehome/<dfu>.zip under the external storage root.
     */
    private String mDownVersion;
    /**
     * Firmware part of mNewVersion, or empty when mNewVersion ends with a comma; retry compares it
     * with the version the device reports.
     */
    private String mFirwareNewVersion;
    private String mDFUNewVersion;
    private Handler mHandler;
    /**
     * Polls the shared upgrade percentage once a second while an upgrade run is active; replaced
     * on every attemptUpgrade.
     */
    private Timer upgradeTimer;
    /**
     * 记录是否连接成功
     */
    private boolean mConnected = true;

    /**
     * Failed attempts in the current run: reset by attemptUpgrade, raised by resendMessage, and
     * forced to the maximum by stopUpgradeTimer so a later failure posts the give-up message
     * instead of another retry.
     */
    private int tryUpgradeCount = 0;
    /**
     * 最大重复升级次数
     */
    private int tryMaxUpgradeCount = 15;

    private String mFirwareVersion;

    private String mDFUVersion;

    /**
     * Set by every retry; updateDFU uses it to wait 30 seconds on its first start after a retry
     * and clears it so later starts wait 1 second.
     */
    boolean isFirstDFU = false;

    /**
     * External storage root with a trailing slash, prefixed to every firmware and DFU file path.
     */
    private String sdcard = Environment.getExternalStorageDirectory() + "/";

    /**
     * Controller returned by starter.start in updateDFU; kept so a running DFU can be aborted by
     * the next updateDFU call or by onDestroy.
     */
    DfuServiceController mController;

    /**
     * Built lazily once by updateDFU and reused afterwards, including by startBolader.
     */
    DfuServiceInitiator starter;

    /**
     * First database record for the device's address; stays null when the query finds none.
     */
    private DevInfo devInfo;

    SmartBoltUpgradeFirmwarePresenter(SmartBoltUpgradeFirmwareContract.View mView, BleBaseVo mBleBaseVo, String newVersion,String downVersion, String password, Context mContext) {
        this.mView = mView;
        mPassword = password;
        mView.setPresenter(this);
        this.mBleBaseVo = mBleBaseVo;
        this.mNewVersion = newVersion;
        this.mDownVersion = downVersion;
        this.mContext = mContext;
        // Java's split drops trailing empty strings, hence the three cases: ",2.0" splits to ["",
        // "2.0"] giving DFU "2.0" and empty firmware; "1.5," splits to just ["1.5"], where index 1
        // would not exist, giving firmware "1.5" and empty DFU; "1.5,2.0" fills both.
        if (mDownVersion.charAt(0) == ',') {
            mDFUVersion = mDownVersion.split(",")[1];
            mFirwareVersion = "";
        }
        else if (mDownVersion.charAt(mDownVersion.length() - 1) == ',') {
            mFirwareVersion = mDownVersion.split(",")[0];
            mDFUVersion = "";
        }
        else {
            mFirwareVersion = mDownVersion.split(",")[0];
            mDFUVersion = mDownVersion.split(",")[1];
        }
        LogEx.d("newVersion", mNewVersion);
        LogEx.d("newVersion", mFirwareVersion);

        // Same three-case parse as above, applied to the target version.
        if (mNewVersion.charAt(0) == ',') {
            mDFUNewVersion = mNewVersion.split(",")[1];
            mFirwareNewVersion = "";
        }
        else if (mNewVersion.charAt(mNewVersion.length() - 1) == ',') {
            mFirwareNewVersion = mNewVersion.split(",")[0];
            mDFUNewVersion = "";
        }
        else {
            mFirwareNewVersion = mNewVersion.split(",")[0];
            mDFUNewVersion = mNewVersion.split(",")[1];
        }

        List<DevInfo> devInfoList = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
        if (devInfoList.size() > 0) {
            devInfo = devInfoList.get(0);
        }

        // A Handler built without a Looper binds to the constructing thread's looper, so all view
        // updates below run there no matter which thread posted them. Codes: 1 complete, 2 retry,
        // 3 percent in arg1, 4 text in obj, 5 give up, 100 and 101 toasts.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages still queued after the view has finished are dropped so no view methods
                // run on a closed screen.
                if (mView.isFinish()) {
                    return;
                }
                switch (msg.what) {
                    case 1 :
                        //升级成功
                        stopUpgradeTimer();
                        mView.onUpgradeComplete(mNewVersion);
                        break;
                    case 2:
                        //重连设备
                        retry();
                        // tryUpgradeCount was already raised by resendMessage before this message
                        // was posted, so the first retry shows 1.
                        mView.updateProcessMsg(MyApplication.getContext().getString(R.string.update_msg_5) + tryUpgradeCount);
                        break;
                    case 3:
                        int percent = msg.arg1;
                        mView.updateProgress(percent);
                        break;
                    case 5:
                        //升级失败
                        mView.onDeviceConnectStatus(false);
                        stopUpgradeTimer();
                        break;
                    case 100 :
                            mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101 :
                            mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 4 :
                        String info = msg.obj.toString();
                        mView.updateProcessMsg(info);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    public void start() {
        attemptUpgrade();
    }


    @Override
    public void attemptUpgrade() {
        // Each run starts with a zero failure count, so the device gets the full number of retries
        // again.
        tryUpgradeCount = 0;
        retry();
        // Cancelling the previous timer keeps a single poller even when attemptUpgrade is called
        // repeatedly.
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
        upgradeTimer = new Timer();
        // First poll fires after 2000 ms, then every 1000 ms, posting whatever
        // Constant.Current_Upgrade_Percent holds at that moment as code 3.
        upgradeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                message.arg1 = Constant.Current_Upgrade_Percent;
                mHandler.sendMessage(message);
            }
        }, 2000, 1000);
    }

    /**
     * 手动连接
     */
    @Override
    public void attemptConnect() {
        // Reports the device as connected to the view before a fresh upgrade run starts.
        mConnected = true;
        mView.onDeviceConnectStatus(true);
        attemptUpgrade();
    }


    /**
     * Runs one upgrade attempt. The range check happens on the calling thread; the slow BLE and
     * network work runs on a new thread, and every failure path ends in resendMessage so the
     * handler can start the next attempt.
     */
    private void retry() {
        isFirstDFU = true;
        final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        // When the device is out of range, no retry is queued, so the chain stops here until
        // attemptUpgrade or attemptConnect is called again.
        if (!devSession.isInRangeWithPhone()){
            mView.onDeviceConnectStatus(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every attempt, the first included, begins after a 3-second pause.
                    Thread.sleep(3000);
                    String newVersion = "";
                    // Long.valueOf throws NumberFormatException on a non-numeric address or
                    // account id; the catch below counts that as a failed attempt.
                    long devAddrLong = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accountIdLong = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    BLEClient client = devSession.getClient();
                    // Only repeat attempts log in first: connect if needed, then LoginToDev with
                    // the stored password, treating any non-zero return code as a failure.
                    if (tryUpgradeCount != 0) {
                        if (client.isM_Connected()) {
                            sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_1));
                            if (CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddrLong, accountIdLong)
                                    .LoginToDev(mPassword, 1, 1).getRetCode() != 0) {
                                resendMessage();
                                return;
                            }
                        }
                        else {
                            sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));
                            boolean isConnectSuccess = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (!isConnectSuccess) {
                                resendMessage();
                                return;
                            }
                            sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_1));
                            if (CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddrLong, accountIdLong)
                                    .LoginToDev(mPassword, 1, 1).getRetCode() != 0) {
                                resendMessage();
                                return;
                            }
                        }
                    }
                    LogEx.d("newVersion", mBleBaseVo.getCurrVersion());
                    // Reads the device's reply through updateAddr, connecting first if the link
                    // dropped. A failed connect counts as a failed attempt.
                    if (client.isM_Connected()) {
                        Thread.sleep(1000);
                        sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_3));
                        newVersion = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddrLong, accountIdLong)
                                .updateAddr(mBleBaseVo);
                    }
                    else {
                        sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));
                        boolean isConnectSuccess = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (!isConnectSuccess) {
                            resendMessage();
                            return;
                        }
                        Thread.sleep(1000);
                        sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_3));
                        newVersion = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddrLong, accountIdLong)
                                .updateAddr(mBleBaseVo);
                    }
                    // The reply is split on its comma. For example, "1.5, 120" gives strNewVersion
                    // "1.5" and recPackStr "120". A reply without a comma makes index 1 throw,
                    // which the catch counts as a failure. A null or empty reply also counts as
                    // one.
                    if (newVersion != null && !newVersion.equals("")) {
                        String strNewVersion = newVersion.split(",")[0].trim();
                        String recPackStr = newVersion.split(",")[1].trim();
                        LogEx.d("newVersion", recPackStr + "  = recPackStr");

                        Thread.sleep(2000);
                        boolean isSuccess = false;

                        // When the device already reports the target firmware version, its second
                        // reply field is passed to upgrade as an integer; otherwise 0 is passed.
                        // Both paths reconnect if needed and store upgrade status 2 before the
                        // transfer starts.
                        if (mFirwareNewVersion.equals(strNewVersion)) {
                            if (client.isM_Connected()) {
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                // The status change is written to the database before the
                                // transfer, so the record shows an upgrade in progress while the
                                // file is sent.
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                isSuccess = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), accountIdLong)
                                        .upgrade(sdcard + "ehome/"+mFirwareVersion+".bin", devInfo.getDevTypeNo(), Integer.parseInt(recPackStr), mFirwareNewVersion, mBleBaseVo);
                            } else {
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));
                                boolean connectSuccess = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if (!connectSuccess) {
                                    resendMessage();
                                    return;
                                }
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                Thread.sleep(1000);
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                isSuccess = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), accountIdLong)
                                        .upgrade(sdcard + "ehome/"+mFirwareVersion+".bin", devInfo.getDevTypeNo(), Integer.parseInt(recPackStr), mFirwareNewVersion, mBleBaseVo);
                            }
                        }
                        else {
                            if (client.isM_Connected()) {
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                Thread.sleep(1000);
                                isSuccess = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), accountIdLong)
                                        .upgrade(sdcard + "ehome/"+mFirwareVersion+".bin", devInfo.getDevTypeNo(), 0, mFirwareNewVersion, mBleBaseVo);
                            }
                            else {
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_2));
                                boolean connectSuccess = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if (!connectSuccess) {
                                    resendMessage();
                                    return;
                                }
                                sedProcessMsg(MyApplication.getContext().getString(R.string.update_msg_4));
                                Thread.sleep(1000);
                                devInfo.setCurrUpgradeStatus(2);
                                DBManager.getInstance().updateDevInfo(devInfo);
                                isSuccess = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.parseLong(devInfo.getDevAddr()), accountIdLong)
                                        .upgrade(sdcard + "ehome/"+mFirwareVersion+".bin", devInfo.getDevTypeNo(), 0, mFirwareNewVersion, mBleBaseVo);
                            }
                        }

                        // On success the new version is set on the value object and sent to the
                        // cloud up to four times. If all four return null, completion is still
                        // posted, but the local record is not updated.
                        if (isSuccess) {
                            mBleBaseVo.setCurrVersion(mNewVersion);
                            ServerPackage serverPackage = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                            if (serverPackage == null) {
                                serverPackage = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                                if (serverPackage == null) {
                                    serverPackage = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                                    if (serverPackage == null) {
                                        serverPackage = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                                        if (serverPackage == null) {
                                            Message message = new Message();
                                            message.what = 1;
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                }
                            }
                            // Only a zero return code with a valid signature updates the local
                            // record. A bad signature posts 101 and no completion message. A
                            // non-zero code skips the database and still completes.
                            if (serverPackage.getRetCode() == 0) {
                                if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                                    Message message2 = new Message();
                                    message2.what = 101;
                                    mHandler.sendMessage(message2);
                                    return;
                                }
                                // Queries a fresh record rather than reusing the field; the local
                                // devInfo shadows the field here.
                                List<DevInfo> devInfoList = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                                if (devInfoList.size() > 0) {
                                    DevInfo devInfo = devInfoList.get(0);
                                    devInfo.setCurrVersion(mNewVersion);
                                    DBManager.getInstance().updateDevInfo(devInfo);
                                }
                            }
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);
                            return;
                        }
                        else {
                            resendMessage();
                            return;
                        }
                    }
                    else {
                        resendMessage();
                        return;
                    }
                } catch (Exception e) {
                    resendMessage();
                    e.printStackTrace();
                    return;
                }
            }
        }).start();
    }

    /**
     * Uses a post-increment, so the old value is compared. With a maximum of 15, failures seen at
     * counts 0 to 14 post retry code 2, and the sixteenth failure, at count 15, posts give-up code
     * 5.
     */
    private void resendMessage() {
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
     * Posts progress text as code 4 so the handler can show it on its own thread.
     */
    private void sedProcessMsg(String info) {
        Message message = new Message();
        message.what = 4;
        message.obj = info;
        mHandler.sendMessage(message);
    }

    private Disposable mDisposable;

    /**
     * Stops the percent poller and aborts a DFU started by updateDFU. The BLE connection is left
     * as it is.
     */
    @Override
    public void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
        if(mController != null){
            mController.abort();
        }
    }

    /**
     * Runs from the handler on completion and on final failure. Besides cancelling polling, it
     * raises the failure count to the maximum so a still-running attempt cannot queue another
     * retry, and it drops the BLE link if connected.
     */
    @Override
    public void stopUpgradeTimer() {
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
        tryUpgradeCount = tryMaxUpgradeCount;
        BLEClient client = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr())).getClient();
        if (client != null && client.isM_Connected()) {
            client.disconnect();
        }
    }

    /**
     * Starts a DFU with ehome/<mDFUVersion>.zip. The view is first told the device is connected,
     * and any DFU still running from an earlier call is aborted.
     */
    @Override
    public void updateDFU() {
        String internalFilePath = sdcard + "ehome/"+ mDFUVersion+".zip";
        LogEx.d("cyssmartbolt", "--   " + internalFilePath.toString());
        mView.onDeviceConnectStatus(true);

        if(mController != null && !mController.isAborted()){
            mController.abort();
        }
        // The initiator is configured once. It keeps no bond, does not force DFU, disables resume,
        // turns packet receipt notifications off (so the value 12 is set but not used) and allows
        // buttonless secure DFU.
        if(starter == null){
            int intervalValue = 12;
            try {
                intervalValue = Integer.parseInt( "12");
            } catch(NumberFormatException ignore) {
            }
            starter = new DfuServiceInitiator(mBleBaseVo.getMacAddr())
                    .setDeviceName(null)
                    .setKeepBond(false)
                    .setForceDfu(false)
                    .disableResume()
                    .setPacketsReceiptNotificationsEnabled(false)
                    .setPacketsReceiptNotificationsValue(intervalValue)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            ;
            starter.setZip(null, internalFilePath.toString());
        }
        // Picks the start delay. For example, a non-empty DFU version on the first call after a
        // retry waits 30000 ms; any later call, or an empty DFU version, waits 1000 ms.
        if(mDFUVersion.length() > 0 && isFirstDFU){
            isFirstDFU = false;
            // new Handler() binds to the calling thread's looper, so updateDFU must be called from
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mController = starter.start(mContext, DfuService.class);
                }
            },30000);
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mController = starter.start(mContext, DfuService.class);
                }
            },1000);
        }

    }

    /**
     * Starts the DFU service on a background thread with the initiator that updateDFU built,
     * connecting first if needed and pausing 500 ms before the start. If the connection fails, it
     * shows a toast and stops. The returned controller is not stored.
     */
    public void startBolader(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = devSession.getClient();
                try {
                    if (client.isM_Connected()){
                        Thread.sleep(500);
                        starter.start(mContext, DfuService.class);
                    }else {
                        boolean isConnectSuccess = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (!isConnectSuccess) {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_ble_connect));
                            return;
                        }else {
                            Thread.sleep(500);
                            starter.start(mContext, DfuService.class);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
