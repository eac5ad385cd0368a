/*
 * Checks a smart bolt's firmware against the server and pre-downloads the new firmware so the view
 * can start an upgrade. On construction a worker thread reads the current version over BLE, except
 * for the NB-IoT lock type. It then asks the server for a newer version, parses the
 * comma-separated version and URL pairs, and downloads one or two files. Worker threads report
 * only by posting Messages whose what code (1, 2, 3, 100, 101, 102, 501, 1001) selects a branch in
 * mHandler, and that branch drives the view. After a successful check, an update click leads to a
 * password prompt, and loginDevice then authenticates with retries before the view is told to
 * upgrade.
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
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.BLEScanResult;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Presenter that checks for and downloads smart bolt firmware updates.
 */
public class CheckUpdateSmartBoltPresenter implements CheckUpdateSmartBoltContract.Presenter {
    /**
     * Version strings for the first and second firmware part, split from the server's
     * NewVersionNo. An empty string means that part has no update.
     */
    String version_1 = "";
    String version_2 = "";
    /**
     * Download URLs for the two parts, split from UpdateURL. The download branch is chosen by
     * which of these is empty.
     */
    String url_1 = "";
    String url_2 = "";
    /**
     * Normalised "v1,v2" version pair, with an empty side kept, e.g. ",2.0". It is written on the
     * worker thread and sent to the view through responseData.
     */
    String newVersion = "";
    /**
     * File names (URL last segment minus its 4-character extension) for each part and their "a,b"
     * pair. The delete helpers use them to remove stale copies before downloading.
     */
    String downVersion_1 = "";
    String downVersion_2 = "";
    String downVersion = "";
    private final CheckUpdateSmartBoltContract.View mView;
    private BleBaseVo mBleBaseVo;
    /**
     * Set true only by a successful download result (message 1 with arg1 0). It decides whether
     * onUpdateClick proceeds to the upgrade or just re-checks.
     */
    private boolean mHasNewVersion = false;
    private String mCurrentVersion;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the presenter. That lets the worker threads below hand results back to the view's thread.
     */
    private Handler mHandler;

    /**
     * Registers itself with the view, builds the result handler, and then immediately starts an
     * update check, so the view must be ready to show progress when this constructor runs.
     */
    CheckUpdateSmartBoltPresenter(CheckUpdateSmartBoltContract.View view, BleBaseVo smartBoltBleBaseVo) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = smartBoltBleBaseVo;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dispatches on what: 1 is the check/download outcome, 2 is the login outcome,
                // 3/100/101/102/501 are failures, and 1001 is a BLE scan result.
                switch (msg.what) {
                    case 1:
                        mView.showProgress(false);
                        // arg1 0 means every needed file was downloaded; obj then holds
                        // "newVersion|downVersion", e.g. "1.0,2.0|fw1,fw2".
                        if (msg.arg1 == 0) {//没错
                            String response = (String) msg.obj;
                            String newVersionValue = response.split("\\|")[0];
                            String downVersion = response.split("\\|")[1];
                            mView.setUpgradeComments(response);
                            mHasNewVersion = true;
                            // Reads the version that checkUpdates stored on mBleBaseVo from the
                            // device.
                            loadCurrentVersion();
                            mView.showNewVersion(mHasNewVersion, !mHasNewVersion ? mCurrentVersion : newVersionValue);
                        } else if (msg.arg1 == Constant.error_code_10011) {
                            mHasNewVersion = false;
                            loadCurrentVersion();
                            mView.showNewVersion(mHasNewVersion, !mHasNewVersion ? mCurrentVersion : "");
                        } else if (msg.arg1 == 1) {
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                            mView.showToast(R.string.error_msg_download_firmware);
                        } else {
                            LogEx.d("CheckUpdateSmartBoltPresenter", "----  " + msg.arg1);
                            mView.showToast(R.string.error_msg_check_firemare);
                        }
                        break;
                    // Login result from loginDevice: arg1 is the device return code and obj is the
                    // password entered.
                    case 2:
                        mView.showProgress(false);
                        if (msg.arg1 == 0) {
                            // Even after a zero return code, the upgrade starts only if the
                            // session reports auth state 1. Otherwise the password dialog shows an
                            // error.
                            if (DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr())).getAuth() == 1)
                            {
                                mView.upgradeFirmware((String) msg.obj);
                            } else {
                                mView.showPasswordError(R.string.error_msg_cmdErrType15);
                            }

                        } else if (msg.arg1 == -1) {
                            mView.showPasswordError(R.string.error_msg_login_device);
                        } else {
                            mView.showPasswordError(MyApplication.getMsg(msg.arg1));
                        }
                        break;

                    // The server call returned no package.
                    case 100:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        // The server package failed the signature check.
                        mView.showCheckVersionErr();
                        mView.showToast(com.rentetor.dongwu.R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        mView.showToast(com.rentetor.dongwu.R.string.error_msg_sign_error);
                        break;
                    // BLE connect failure. arg1 1 comes from checkUpdates and shows a toast; arg1
                    // 2 comes from loginDevice and shows the error in the password dialog.
                    case 102:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        if (msg.arg1 == 1) {
                            mView.showToast(com.rentetor.dongwu.R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 2) {
                            mView.showPasswordError(com.rentetor.dongwu.R.string.error_msg_ble_connect);
                        }
                        break;
                    // An exception was caught in a worker. arg1 picks the toast (1, from
                    // checkUpdates) or the dialog error (2, from loginDevice), matching case 102.
                    case 501:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        if (msg.arg1 == 1) {
                            mView.showToast(R.string.error_msg_unknown);
                        } else if (msg.arg1 == 2) {
                            mView.showPasswordError(R.string.error_msg_unknown);
                        }
                        break;
                    // The device answered the version query with a nonzero code.
                    case 3:
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        break;

                    // Scan results mark the session as in range only when the decoded address
                    // equals this bolt's. isAvailable later reads that flag.
                    case 1001: {
                        //处理门锁发过来的蓝牙数据
                        BLEScanResult result = (BLEScanResult) msg.obj;
                        if (result != null) {
                            BleBaseVo AddBleBaseVo = DevInit.devInit(result);
                            if (AddBleBaseVo != null && mBleBaseVo.getDevAddr().equals(AddBleBaseVo.getDevAddr())) {
                                DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                                session.setInRangeWithPhone(true);
                                session.setLastScanTime(new Date());
                            }
                        }
                        break;
                    }
                }
            }
        };
        // Triggers the first check, so building the presenter starts BLE and network work.
        start();
    }

    @Override
    public void start() {
        checkUpdates();
    }

    /**
     * Caches the version held by mBleBaseVo and pushes it to the view. It is only up to date after
     * checkUpdates has read it from the device.
     */
    @Override
    public void loadCurrentVersion() {
         mCurrentVersion = mBleBaseVo.getCurrVersion();
        mView.updateCurrentVersion(mCurrentVersion);
    }

    /**
     * Runs the whole check on a new thread: BLE version read, server query, filename derivation,
     * stale file removal, then the downloads. Each exit posts exactly one Message, and any
     * exception becomes 501/1.
     */
    @Override
    public void checkUpdates() {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The NB-IoT lock type skips the BLE read and queries the server with whatever
                    // current version mBleBaseVo already holds.
                    if (mBleBaseVo.getDevTypeNo() != Constant.Door_Lock2_NBIOT) {

                        long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                        long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                        BLEClient client = session.getClient();
                        // Drops any existing link first. The isM_Connected test below then decides
                        // whether a fresh synchronous connect with the configured timeout is
                        // needed.
                        client.disconnect();//先断开之前的连接
                        DevReturn r = null;
                        if (client.isM_Connected()) {
                            r = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).NoBindGetVersion(mBleBaseVo);
                        } else {
                            boolean isConnect = session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (isConnect) {
                                r = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).NoBindGetVersion(mBleBaseVo);
                            } else {
                                Message msg = new Message();
                                msg.what = 102;
                                msg.arg1 = 1;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }


                        // A return code of -1 is reported like a failed connect (102/1), not as a
                        // device error (3).
                        if (r.getRetCode() == -1) {
                            Message msg = new Message();
                            msg.what = 102;
                            msg.arg1 = 1;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        //1.解析返回结果
                        if (r.getRetCode() != 0) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = r.getRetCode();
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // Stores the device-reported version on the shared value object, so the
                        // server query and loadCurrentVersion both use it.
                        String  currVersion = r.getRetObject().toString();
                        mBleBaseVo.setCurrVersion(currVersion);
                    }
                    //2：调用服务器接口去查询
                    ServerPackage serverPkg = BusinessCtrl.getInstance().CheckVersion(mBleBaseVo.getDevTypeNo(), mBleBaseVo.getCurrVersion());
                    // A null package is treated as a network failure.
                    if (serverPkg == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    // The package data is trusted only after CheckSign passes. A nonzero return
                    // code skips to the else branch and is sent through as arg1 of message 1.
                    if (serverPkg.getRetCode() == 0) {
                        if (BusinessSession.getInstance().CheckSign(serverPkg) == false) {
                            Message msg = new Message();
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        String updateContent = serverPkg.getData().getString("UpdateContent");
                        String mainMCUUrl = serverPkg.getData().getString("UpdateURL");
                        newVersion = serverPkg.getData().getString("NewVersionNo");
                        // NewVersionNo is "a,b", where either side may be empty. ",2.0" gives
                        // version_1 "" and version_2 "2.0". "1.0," gives "1.0" and "" (split drops
                        // the trailing empty string, so only index 0 is read). A value with no
                        // comma makes split(",")[1] throw, which is caught and reported as 501.
                        if (newVersion.charAt(0) == ',') {
                            version_1 = "";
                            version_2 = newVersion.split(",")[1];
                            newVersion = "," + version_2;
                        } else if (newVersion.charAt(newVersion.length() - 1) == ',') {
                            version_1 = newVersion.split(",")[0];
                            version_2 = "";
                            newVersion = version_1 + ",";
                        } else {
                            version_1 = newVersion.split(",")[0];
                            version_2 = newVersion.split(",")[1];
                            newVersion = version_1 + "," + version_2;
                        }
                        // UpdateURL uses the same "a,b" layout. Each file name is the last path
                        // segment minus 4 characters, e.g. ".../fw1.bin" becomes "fw1". That
                        // assumes a 4-character extension such as ".bin" or ".zip".
                        if (mainMCUUrl.charAt(0) == ',') {
                            url_1 = "";
                            url_2 = mainMCUUrl.split(",")[1];
                            downVersion_1 = "";
                            String[] first = url_2.split("\\/");
                            String low = first[first.length - 1];
                            downVersion_2 = low.substring(0, low.length() - 4);
                            downVersion = "," + downVersion_2;
                            LogEx.d("cyssmartbolt",  "--   " + downVersion_1 + "   " + downVersion_2);
                        } else if (mainMCUUrl.charAt(mainMCUUrl.length() - 1) == ',') {
                            url_1 = mainMCUUrl.split(",")[0];
                            url_2 = "";
                            downVersion_2 = "";
                            String[] first = url_1.split("\\/");
                            String low = first[first.length - 1];
                            downVersion_1 = low.substring(0, low.length() - 4);
                            downVersion = downVersion_1 + ",";
                            LogEx.d("cyssmartbolt",  "--   " + version_1 + "   " + downVersion_2);
                        } else {
                            url_1 = mainMCUUrl.split(",")[0];
                            url_2 = mainMCUUrl.split(",")[1];
                            String[] first = url_1.split("\\/");
                            String low = first[first.length - 1];
                            downVersion_1 = low.substring(0, low.length() - 4);
                            String[] second = url_2.split("\\/");
                            String seclow = second[second.length - 1];
                            downVersion_2 = seclow.substring(0, seclow.length() - 4);
                            downVersion = downVersion_1 + "," + downVersion_2;
                            LogEx.d("cyssmartbolt",  "--   " + downVersion_1 + "   " + downVersion_2);
                        }
                        LogEx.d("cyssmartbolt",  "--   " + url_2 + "   " + newVersion);
                        // Built before the downloads start so every success callback sends the
                        // same "versions|names" text to the handler.
                        final String responseData = newVersion + "|" + downVersion;
                        // Removes ehome/<name>.bin for part one and ehome/<name>.zip for part two
                        // from external storage, under the same folder name passed to the
                        // downloads.
                        deleteUpgradeFile(downVersion_1);
                        deleteUpgradeFileNew(downVersion_2);
                        // Only the second part exists, so only url_2 is fetched.
                        if (url_1.length() == 0) {
                            OkHttpUtil.getInstance().download(url_2, "/ehome/", new OkHttpUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    LogEx.d("cyssmartbolt",  "--   " + url_2);
                                    // On success, the first stored device record with this address
                                    // is marked with upgrade status 1 before the view is notified.
                                    // No record means no database change.
                                    List<DevInfo> devInfos = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                                    if (devInfos.size() > 0) {
                                        DevInfo devInfo = devInfos.get(0);
                                        devInfo.setCurrUpgradeStatus(1);
                                        DBManager.getInstance().updateDevInfo(devInfo);
                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 0;
                                    msg.obj = responseData;
                                    mHandler.sendMessage(msg);
                                }

                                // Progress is ignored; the view only sees the progress spinner
                                // until a result message arrives.
                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed() {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    mHandler.sendMessage(msg);
                                }
                            });

                        } else if (url_2.length() == 0) {
                            // Only the first part exists, so only url_1 is fetched. Success and
                            // failure are handled as in the single-file branch above.
                            OkHttpUtil.getInstance().download(url_1, "/ehome/", new OkHttpUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    List<DevInfo> devInfos = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                                    if (devInfos.size() > 0) {
                                        DevInfo devInfo = devInfos.get(0);
                                        devInfo.setCurrUpgradeStatus(1);
                                        DBManager.getInstance().updateDevInfo(devInfo);
                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 0;
                                    msg.obj = responseData;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed() {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    mHandler.sendMessage(msg);
                                }
                            });

                        } else {
                            // Both parts exist, so the downloads run one after the other. url_2
                            // starts only inside url_1's success callback, so a failure of either
                            // one posts 1/1 and the second never runs after a first failure.
                            OkHttpUtil.getInstance().download(url_1, "/ehome/", new OkHttpUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    // The database update and success message happen only after
                                    // this second file completes.
                                    OkHttpUtil.getInstance().download(url_2, "/ehome/", new OkHttpUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess() {
                                            List<DevInfo> devInfos = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                                            if (devInfos.size() > 0) {
                                                DevInfo devInfo = devInfos.get(0);
                                                devInfo.setCurrUpgradeStatus(1);
                                                DBManager.getInstance().updateDevInfo(devInfo);
                                            }
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.arg1 = 0;
                                            msg.obj = responseData;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onDownloading(int progress) {

                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.arg1 = 1;
                                            mHandler.sendMessage(msg);
                                        }
                                    });
                                }

                                @Override
                                public void onDownloadFailed() {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                            });


                        }
                    } else {
                        // Passes the server's return code through as arg1. The handler recognises
                        // the "no new version" code and 1; every other code just gets a toast.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = serverPkg.getRetCode();
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // 501 with arg1 1 routes the error to a toast rather than the password dialog.
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * With a pending version, the NB-IoT type goes straight to the upgrade with no password. Other
     * types go through the range and voltage checks, which end in the password dialog. Without a
     * pending version, the click runs a fresh check.
     */
    @Override
    public void onUpdateClick() {
        if (mHasNewVersion) {
            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                mView.upgradeFirmware(null);
            } else {
                isAvailable();
            }
        } else {
            checkUpdates();
        }
    }

    /**
     * Lets the view reset the pending-version flag, e.g. so the next click re-checks instead of
     * upgrading.
     */
    @Override
    public void setmHasNewVersion(boolean hasNewVersion) {
        mHasNewVersion = hasNewVersion;
    }

    /**
     * Builds "<external storage>/ehome/<version>.bin" and deletes it if present. With an empty
     * version this targets "ehome/.bin".
     */
    @Override
    public void deleteUpgradeFile(String version) {
        String appPath = Environment.getExternalStorageDirectory() + "/";
        StringBuilder pathBuilder = new StringBuilder(appPath).append("ehome/").append(version + ".bin");
        File file = new File(pathBuilder.toString());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Same as deleteUpgradeFile but for the ".zip" file of the second part.
     */
    public void deleteUpgradeFileNew(String version) {
        String appPath = Environment.getExternalStorageDirectory() + "/";
        StringBuilder pathBuilder = new StringBuilder(appPath).append("ehome/").append(version + ".zip");
        File file = new File(pathBuilder.toString());
        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * The in-range flag is set by handler case 1001 scan results. The outcome reaches the user
     * through the view (offline, low voltage, or password dialog), not through the returned value,
     * which is false on each path.
     */
    @Override
    public boolean isAvailable() {
        if (!BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone()) {
            mView.showOffline(R.string.device_status_offline);
            return false;
        }
        // Voltage is compared against 102 in the units mBleBaseVo reports.
        if(mBleBaseVo.getVoltage()<102)
        {
            mView.showOffline(R.string.device_low_voltage);
            return false;
        }
        mView.showInputDialog();
        return false;
    }

    /**
     * Authenticates to the bolt on a worker thread, trying up to Constant.Unlock_Retry_times
     * times. The first attempt waits 800 ms and later ones 1500 ms. The first login reply that
     * arrives is posted as message 2, and the loop ends.
     */
    @Override
    public void loginDevice(String password) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = session.getClient();
                // If the retry count is zero or less, nothing is posted and the progress indicator
                // stays on.
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    try {
                        if (i == 0) {
                            Thread.sleep(800);
                        } else {
                            Thread.sleep(1500);
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = password;
                        DevReturn r = null;
                        // Each attempt logs in directly when already linked, otherwise it connects
                        // first. A failed connect moves on to the next attempt.
                        if (client.isM_Connected()) {//在连接状态就直接鉴权
                            r = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).LoginToDev(password, 1, 1);
                        } else {//先重连，再鉴权
                            boolean isConnect = session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (isConnect) {
                                r = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).LoginToDev(password, 1, 1);
                            } else {
                                // Only the last failed connect is reported (102 with arg1 2), so
                                // earlier failures stay silent.
                                if (i == Constant.Unlock_Retry_times - 1) {
                                    msg.what = 102;
                                    msg.arg1 = 2;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                continue;
                            }
                        }
                        // The device return code is forwarded as arg1. Casting the result object
                        // to Boolean throws if it is null, which sends the attempt to the catch
                        // block and retries it.
                        int ret = r.getRetCode();
                        boolean isLock = (Boolean) r.getRetObject();
                        msg.arg1 = ret;
                        mHandler.sendMessage(msg);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Exceptions are retried silently; only an exception on the final attempt
                        // posts 501 with arg1 2 to show the error in the password dialog.
                        if (i == Constant.Unlock_Retry_times - 1) {
                            Message msg = new Message();
                            msg.what = 501;
                            msg.arg1 = 2;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }).start();
    }
}
