/*
 * loginDevice, setName and setFinger each run on a worker thread and post their outcome to
 * mHandler, whose handleMessage calls the view on the main thread under what codes 4 (login), 1
 * (add owner), 2 (fingerprint) and 501 (unexpected failure). The BLE workers parse the device's
 * decimal address and cloud account ID from mBleBaseVo, reuse the session's BLE link or open one
 * with a timeout, then call the lock controller that CtrlManager finds for that address.
 * noLoginGetParams reports nothing to the view and passes a version it reads to setCurrVersion,
 * which uploads the device.
 */
package com.rentetor.dongwu.device.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.UserInfo;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

/**
 * Presenter of the D8 owner step of binding (BindAddUserD8Activity): logs in to the lock over
 * BLE, adds the owner with name and code, enrols a fingerprint, then reads the firmware version
 * and stores it in the cloud. Worker threads report to the view through mHandler.
 */
public class BindAddUserD8Presenter implements BindAddUserD8Contract.Presenter {

    private BindAddUserD8Contract.View mView;
    /**
     * The device being bound; every worker reads its address and account ID from it, and
     * setCurrVersion writes the version into it.
     */
    private BleBaseVo mBleBaseVo;
    private Handler mHandler;

    public BindAddUserD8Presenter(BindAddUserD8Contract.View view, BleBaseVo device) {
        mView = view;
        // The view gets this presenter as soon as it exists, before the handler below is built.
        mView.setPresenter(this);
        mBleBaseVo = device;
        // Built on the main thread, so the view calls below run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Login result: arg1 0 means logged in; the progress stays up for setName.
                    case 4:
                        if (msg.arg1 == 0) {
                            mView.loginDeviceSuccess();
                        } else {
                            mView.showProgress(false);
                            mView.showToast(R.string.error_msg_login_device);
                        }
                        break;
                    // setName result: obj is the new user's ID.
                    case 1:
                        mView.showProgress(false);
                        if (msg.arg1 == 0) {
                            Bundle bundle = msg.getData();
                            // obj is unboxed to int here, so the reply object that setName puts
                            // there must be an Integer, or the cast throws on the main thread.
                            mView.addName((int) msg.obj, bundle.getString("newName"));
                        } else if (msg.arg1 == -1) {
                            // arg1 -1 comes from setName when the lock gave no reply; any other
                            // nonzero code is turned into text by MyApplication.getMsg.
                            mView.showToast(R.string.error_msg_cmdErrType27);
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    // setFinger result.
                    case 2:
                        if (msg.arg1 == 0) {
                            mView.addSuccess();
                        } else {
                            // Codes -1 and 27 show no toast of their own; either way the view is
                            // told the fingerprint step failed.
                            if (msg.arg1 != -1 && msg.arg1 != 27) {
                                WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                            }
                            mView.addFaied();
                        }
                        break;
                    // Sent when the address or account ID does not parse, or when setName or
                    // setFinger throws; it only hides the progress and shows a generic error.
                    case 501:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
    }

    /**
     * Nothing to prepare when the view starts; every action here is begun by a view call.
     */
    @Override
    public void start() {

    }

    @Override
    public void loginDevice(String pwd) {
        // Progress shows on the calling thread; the lock talk runs on a new thread so the caller
        // is not blocked.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr;
                long lockAccID;
                try {
                    // Long.valueOf reads a decimal string, so an address such as "12AB" throws
                    // here and the view gets what 501.
                    devAddr = Long.valueOf(mBleBaseVo.getDevAddr());//地址转长整型
                    lockAccID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                    return;
                }
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                // mClient is checked for an open link again at each attempt.
                BLEClient mClient = devSession.getClient();
                LogEx.d("ccxx", "---");
                // With, say, 3 attempts and a lock that never connects, the waits are 800, 1500
                // and 1500 ms plus each connect timeout, and only the third failure sends arg1 1.
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    try {
                        // The first attempt waits 800 ms, and later attempts wait 1500 ms between
                        // tries.
                        if (i == 0) {
                            Thread.sleep(800);//延时用约指令时间短
                        } else {
                            Thread.sleep(1500);//延时用于重试的间隔
                        }
                        LogEx.d("ccxx", "---");
                        DevReturn devReturn = null;
                        // A fresh message per attempt, since an Android Message that was sent
                        // cannot be sent again.
                        Message message = new Message();
                        message.what = 4;

                        final DevReturn ret;
                        // A link left open by an earlier step is reused; otherwise a blocking
                        // connect with BLE_Connect_TimeOut is tried first.
                        if (mClient.isM_Connected()) {
                            ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, lockAccID).
                                    LoginToDev(pwd, 1, 1);

                            devReturn = ret;
                        } else {
                            if (devSession.synchronousConnect(MyApplication.getContext(),
                                    Constant.BLE_Connect_TimeOut)) {
                                ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, lockAccID).
                                        LoginToDev(pwd, 1, 1);
                                devReturn = ret;
                            } else {
                                // A failed connect is reported only on the last attempt; earlier
                                // ones just retry.
                                if (i == Constant.Unlock_Retry_times - 1) {
                                    message.arg1 = 1;
                                    mHandler.sendMessage(message);
                                }
                                continue;
                            }
                        }
                        LogEx.d("ccxx", "---");
                        // devReturn is null only when LoginToDev returned null; that attempt sends
                        // nothing and the loop moves on.
                        if (devReturn != null) {
                            int code = devReturn.getRetCode();
                            // The result object must be a Boolean. Null or another type throws and
                            // lands in the catch below.
                            boolean bLogined = (boolean) devReturn.getRetObject();
                            // For example, logged in with code 0 reports success; logged in with a
                            // nonzero code, or not logged in with code 0, retries.
                            if (bLogined && code == 0) {
                                // Waits one second after a successful login before reporting it.
                                Thread.sleep(1000);
                                message.arg1 = 0;
                                mHandler.sendMessage(message);
                                break;
                            }
                            // A clear rejection (not logged in and a nonzero code) stops retrying
                            // at once. Mixed outcomes fall through and retry.
                            if (!bLogined && code != 0) {
                                i = Constant.Unlock_Retry_times;
                                message.arg1 = 1;
                                mHandler.sendMessage(message);
                                break;
                            }
                            // The last attempt without a clear result reports failure.
                            if (i == Constant.Unlock_Retry_times - 1) {
                                message.arg1 = 1;
                                mHandler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        // An exception reports failure and leaves the loop, so no later
                        // attempt sends another result.
                        LogEx.d("ccxx", "---");
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = 1;
                        mHandler.sendMessage(message);
                        break;
                    } finally {
                        LogEx.d("ccxx", "---");
                    }
                }
            }
        }).start();
    }

    /**
     * Adds the owner (role mType) with its name and code; the reply carries the new user's ID.
     */
    @Override
    public void setName(final int mType, final String bindName, final long bindPwd) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    // Parsed inside the try, so a bad address or account ID ends as what 501
                    // rather than a crash.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    DevReturn devReturn = null;
                    // The || connects only when no link is open, and if that connect fails
                    // devReturn stays null.
                    if (devSession.getClient().isM_Connected()
                            || devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                        // The role is cast to a byte, so only its low eight bits reach the lock.
                        devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                .addOneUser((byte) mType, bindName, bindPwd, mBleBaseVo);
                    }
                    // -1: no reply, the lock could not be reached.
                    msg.arg1 = devReturn == null ? -1 : devReturn.getRetCode();
                    if (msg.arg1 == 0) {
                        // The new user's ID travels in obj and the name in the bundle only on
                        // success, as the handler reads them only for arg1 0.
                        msg.obj = devReturn.getRetObject();
                        Bundle bundle = new Bundle();
                        bundle.putString("newName", bindName);
                        msg.setData(bundle);
                    }
                    LogEx.d("BindAddUserD8", "add owner " + msg.arg1);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Enrols a fingerprint for the new owner; the owner is kept in the local user table once the
     * lock accepts it.
     */
    @Override
    public void setFinger(final int userId, final String mName, final int mType) {
        // Shows no progress of its own; it waits for the lock's answer and reports under what 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 2;
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    DevReturn devReturn = null;
                    if (devSession.getClient().isM_Connected()
                            || devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                        // The lock needs a moment after the previous command.
                        Thread.sleep(1000);
                        devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                .addFingerD8(userId, mBleBaseVo);
                    }
                    // -1 again stands for no reply, which the handler shows without a toast.
                    msg.arg1 = devReturn == null ? -1 : devReturn.getRetCode();
                    if (msg.arg1 == 0) {
                        // The local row is built from the arguments, not read back from the lock,
                        // and is added before the result is posted.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setuId(userId);
                        userInfo.setUserName(mName);
                        userInfo.setUserRole(mType);
                        userInfo.setDevAddr(mBleBaseVo.getDevAddr());
                        userInfo.setEnable(1);
                        DBManager.getInstance().addUser(userInfo);
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void noLoginGetParams() {
        // Reports nothing to the view: failures are only printed, and a failed connect just ends
        // the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());//地址转长整型
                    long lockID = Long.valueOf(mBleBaseVo.getCloudAccountID());

                    DevReturn devReturn;
                    // Unlike loginDevice there is no retry; one connect attempt decides.
                    if (devSession.getClient().isM_Connected()) {
                        devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(
                                devAddr, lockID
                        ).NoBindGetVersion(mBleBaseVo);
                    } else {
                        if (devSession.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut)) {
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(
                                    devAddr, lockID
                            ).NoBindGetVersion(mBleBaseVo);
                        } else {
                            // Without a link the thread ends silently and the version is not read.
                            return;
                        }
                    }
                    // The returned object is used as the version text only when the code is 0.
                    if (devReturn.getRetCode() == 0) {
                        // The result object may be of any type, since toString gives its text; a
                        // null here throws into the catch.
                        String version = devReturn.getRetObject().toString();
                        mBleBaseVo.setCurrVersion(version);
                        // Stores the version and also starts the cloud upload.
                        setCurrVersion(version);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void setCurrVersion(String version) {
        // tempVersion is the same object as mBleBaseVo, not a copy, so the version lands in the
        // shared device before the upload reads it.
        BleBaseVo tempVersion = mBleBaseVo;
        tempVersion.setCurrVersion(version);
        // The upload runs on its own thread, so this returns at once and an upload failure is only
        // printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudCtrl.getInstance().UpdateDevice(tempVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
