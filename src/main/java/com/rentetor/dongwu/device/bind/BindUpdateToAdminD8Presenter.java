/*
 * Runs device operations for a lock record held in a BleBaseVo on background threads and reports
 * the outcome to the view through a Handler. Each operation parses the record's device address and
 * cloud account id as longs and gets a DevSession for the record. If the session is not connected,
 * it connects synchronously, then calls a lock control obtained from CtrlManager. Results travel
 * as Messages: the what field picks the handler branch and arg1 carries a return code. loginDevice
 * retries with delays, and noLoginGetParams writes a version it reads back into the record and
 * uploads it through setCurrVersion.
 */
package com.rentetor.dongwu.device.bind;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

public class BindUpdateToAdminD8Presenter implements BindUpdateToAdminD8Contract.Presenter {

    private BindUpdateToAdminD8Contract.View mView;
    private Handler mHandler;
    /**
     * The device record every operation reads from; noLoginGetParams and setCurrVersion also write
     * its current version.
     */
    private BleBaseVo mBleBaseVo;

    public BindUpdateToAdminD8Presenter(BindUpdateToAdminD8Contract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);
        this.mBleBaseVo = bleBaseVo;
        // handleMessage runs on the thread whose Looper this Handler was created with, so the view
        // is called there rather than on the worker threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 100:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_sign_error);
                        break;

                    case 102:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;

                    // Result of loginDevice. arg1 0 calls loginDeviceSuccess and leaves the
                    // progress dialog showing; any other value hides it and shows the login error.
                    case 4:
                        if (message.arg1 == 0) {
                            mView.loginDeviceSuccess();
                        } else {
                            mView.showProgress(false);
                            mView.showToast(R.string.error_msg_login_device);
                        }
                        break;
                    // Result of updateToAdmin. arg1 0 is success. -1, which updateToAdmin also
                    // sets when no DevReturn was produced, shows a fixed error. Any other code is
                    // turned into text by MyApplication.getMsg and shown through WorldToast.
                    case 1:
                        mView.showProgress(false);
                        if (message.arg1 == 0) {
                            mView.updateSuccess();
                        } else if (message.arg1 == -1) {
                            mView.showToast(R.string.error_msg_cmdErrType27);
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getMsg(message.arg1));
                        }
                        break;
                    case 502:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_login_device);
                        break;
                    // Sent by updateToAdmin when any step throws, and by loginDevice when the ids
                    // fail to parse.
                    case 501:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
    }

    /**
     * Nothing runs at start; every operation is triggered by an explicit call from the view.
     */
    @Override
    public void start() {

    }

    @Override
    public void updateToAdmin(String newName, long pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 1;
                    // Long.valueOf throws NumberFormatException for null or non-numeric text; the
                    // catch below turns that into a 501.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long lockID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(
                            mBleBaseVo
                    );
                    BLEClient mClient = devSession.getClient();
                    DevReturn devReturn = null;
                    // Reuses an open connection; otherwise this worker thread blocks in
                    // synchronousConnect until it connects or the timeout expires.
                    if (mClient.isM_Connected()) {
                        devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(
                                devAddr, lockID
                        ).updateToAdminD8(newName, pwd, mBleBaseVo);
                    } else {
                        if (devSession.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut)) {
                            devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(
                                    devAddr, lockID
                            ).updateToAdminD8(newName, pwd, mBleBaseVo);
                        }
                    }
                    // Reaching here with null means the connect failed, and -1 makes the handler
                    // show the error_msg_cmdErrType27 toast.
                    if (devReturn == null) {
                        message.arg1 = -1;
                    } else {
                        int code = devReturn.getRetCode();
                        message.arg1 = code;
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void noLoginGetParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());//地址转长整型
                    long lockID = Long.valueOf(mBleBaseVo.getCloudAccountID());

                    DevReturn devReturn;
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
                            return;
                        }
                    }
                    if (devReturn.getRetCode() == 0) {
                        // The version comes from toString on the return object, so that object
                        // must be non-null whenever the code is 0.
                        String version = devReturn.getRetObject().toString();
                        mBleBaseVo.setCurrVersion(version);
                        // setCurrVersion sets the same value on the record and starts a further
                        // thread for the upload, so this worker does not wait for it.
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
        BleBaseVo tempVersion = mBleBaseVo;
        tempVersion.setCurrVersion(version);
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

    @Override
    public void loginDevice(String pwd) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr;
                long lockAccID;
                try {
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
                BLEClient mClient = devSession.getClient();
                LogEx.d("ccxx", "---");
                // For example, with Unlock_Retry_times at 3, the tries start about 0.8 s, 2.3 s
                // and 3.8 s in, plus the time each connect and login takes. With 0, no try runs
                // and no message is sent.
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    try {
                        if (i == 0) {
                            Thread.sleep(800);//延时用约指令时间短
                        } else {
                            Thread.sleep(1500);//延时用于重试的间隔
                        }
                        LogEx.d("ccxx", "---");
                        DevReturn devReturn = null;
                        Message message = new Message();
                        // A new Message is built on each pass, because an Android Message that has
                        // been sent cannot be sent again.
                        message.what = 4;

                        final DevReturn ret;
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
                                // A failed connect reports failure only on the last pass; earlier
                                // passes go straight on to the next retry.
                                if (i == Constant.Unlock_Retry_times - 1) {
                                    message.arg1 = 1;
                                    mHandler.sendMessage(message);
                                }
                                continue;
                            }
                        }
                        LogEx.d("ccxx", "---");
                        if (devReturn != null) {
                            int code = devReturn.getRetCode();
                            // The return object is cast to boolean, so a null or non-Boolean
                            // object throws, and the catch below treats that as a failed try.
                            boolean bLogined = (boolean) devReturn.getRetObject();
                            if (bLogined && code == 0) {
                                // Waits one more second before reporting success; the handler then
                                // calls loginDeviceSuccess without hiding the progress.
                                Thread.sleep(1000);
                                message.arg1 = 0;
                                mHandler.sendMessage(message);
                                break;
                            }
                            // A definite refusal, with a false flag and a non-zero code, stops
                            // retrying at once and reports arg1 1.
                            if (!bLogined && code != 0) {
                                i = Constant.Unlock_Retry_times;
                                message.arg1 = 1;
                                mHandler.sendMessage(message);
                                break;
                            }
                            // Mixed results, such as code 0 with a false flag, fall through to
                            // another try and count as failure only on the last one.
                            if (i == Constant.Unlock_Retry_times - 1) {
                                message.arg1 = 1;
                                mHandler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        // An exception retries, and reports failure only on the last attempt.
                        LogEx.d("ccxx", "---");
                        e.printStackTrace();
                        if (i == Constant.Unlock_Retry_times - 1) {
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                        }
                    } finally {
                        LogEx.d("ccxx", "---");
                    }
                }
            }
        }).start();
    }
}
