/*
 * Presenter for a device settings tab that reads and writes a keyboard-enable parameter and logs
 * in to the device with a password. Each action runs on its own new thread and takes the device
 * address and cloud account ID from mBleBaseVo. The keyboard methods report to the view directly
 * from that thread. loginDevice reports only by posting Messages to mHandler, which hides progress
 * and turns the what and arg codes into a toast or the password dialog. loginDevice goes through
 * the cloud when the session is in range of the hub, and otherwise talks to the device over BLE
 * with retries.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.os.Handler;
import android.os.Message;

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
import com.lanretor.tools.bluetooth.le.BLEClient;

class MorePresenter implements MoreContract.Presenter {
    /**
     * The constructor registers this presenter on the view before it builds the handler.
     */
    private final MoreContract.View mView;
    private BleBaseVo mBleBaseVo;
    /**
     * Receives the result Messages that loginDevice's worker thread posts.
     */
    private Handler mHandler;
    private boolean mHasNewVersion = false;
    private String mCurrentVersion;

    MorePresenter(MoreContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = bleBaseVo;
        // The no-argument constructor binds to the current thread's Looper. The presenter must
        // therefore be built on a thread that has one, such as the main thread, and handleMessage
        // then runs on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                // Only the cases listed here show anything. Other codes just hide progress.
                switch (msg.what) {
                    // A nonzero arg1 opens the dialog when arg1 is 1 or arg2 is 7, 8 or 14. That
                    // test runs before the 103 check, so arg1 103 with arg2 8 opens the dialog
                    // instead of showing the unknown-error toast. Any other nonzero arg1 shows the
                    // download-log error.
                    case 1:
                        if (msg.arg1 != 0) {
                            if (msg.arg1 == 1 || msg.arg2 == 7 || msg.arg2 == 8 || msg.arg2 == 14) {
                                mView.showInputDialog();
                            } else if (msg.arg1 == 103) {
                                WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                            } else {
                                WorldToast.getInstance().showToast(R.string.error_msg_download_log);
                            }
                        }
                        break;
                    // Zero reports success, and every other value, negative ones included, reports
                    // the delete failure.
                    case 4:
                        if (msg.arg1 == 0) {
                            WorldToast.getInstance().showToast(R.string.success_msg_delete_log);
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_delete_log);
                        }
                        break;
                    // arg1 1 or -1 shows the login error and reopens the password dialog. Any
                    // other nonzero code is turned into text by MyApplication.getMsg.
                    case 6:
                        if (msg.arg1 != 0) {
                            if (msg.arg1 == 1 || msg.arg1 == -1) {
                                WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                                mView.showInputDialog();
                            } else {
                                WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                            }
                        }
                        break;
                    // Only 2001 to 2004 and Constant.error_code_30015 have their own text. Any
                    // other nonzero code falls back to the same toast as 2002.
                    case 5:
                        if (msg.arg1 != 0) {
                            if (msg.arg1 == 2001) {
                                WorldToast.getInstance().showToast(R.string.error_msg_download_audit_nothing);
                            } else if (msg.arg1 == 2002) {
                                WorldToast.getInstance().showToast(R.string.error_msg_download_audit);
                            } else if (msg.arg1 == 2003) {
                                WorldToast.getInstance().showToast(R.string.error_msg_network_error);
                            } else if (msg.arg1 == 2004) {
                                WorldToast.getInstance().showToast(R.string.error_msg_sign_error);
                            } else if (msg.arg1 == Constant.error_code_30015) {
                                WorldToast.getInstance().showToast(R.string.error_msg_service_closed);
                            } else {
                                WorldToast.getInstance().showToast(R.string.error_msg_download_audit);
                            }
                        }
                        break;
                    // loginDevice posts this with the result code in arg1, so 0 means success and
                    // only hides progress. Any nonzero code reopens the password dialog and shows
                    // the login error. arg2, which carries the parsed password, is not read here.
                    case 3:
                        if (msg.arg1 != 0) {
                            mView.showInputDialog();
                            WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                        }
                        break;
                    // loginDevice's exception paths post 501 with arg1 2, which shows the
                    // unknown-error toast.
                    case 501:
                        // Codes 5, 6 and 2 show the same unknown-error toast; any other arg1 only
                        // hides progress.
                        if (msg.arg1 == 5) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        } else if (msg.arg1 == 6 || msg.arg1 == 2) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        }
                        break;
                    // loginDevice posts 102 with arg1 2 when the last BLE connect attempt fails.
                    // That shows the BLE connect error.
                    case 102:
                        // Codes 1, 6 and 2 show the same BLE error; other values show nothing.
                        if (msg.arg1 == 1) {
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 6 || msg.arg1 == 2) {
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        }
                        break;
                    // Posted by loginDevice when the cloud call returns null.
                    case 100:
                        WorldToast.getInstance().showToast(R.string.error_msg_network_error);
                        break;
                    // Posted by loginDevice when a zero-code cloud reply fails the signature
                    // check.
                    case 101:
                        WorldToast.getInstance().showToast(R.string.error_msg_sign_error);
                        break;
                }
            }
        };
        // start has an empty body, so this call changes nothing.
        start();
    }

    @Override
    public void start() {

    }


    /**
     * Reads the keyboard-enable parameter and hands the view the inverse of the device flag. If
     * the view is unavailable it returns before showing progress. Otherwise the worker reports
     * through the view and WorldToast directly, not through mHandler.
     */
    @Override
    public void getKeyBoardEnable() {
        if (!mView.isAvailable()) return;

        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogEx.d("SMARTBOLTSetting", "----");
                try {
                    DevReturn dr;
                    // Both parses run inside the try, so a non-numeric address or account ID ends
                    // in the generic catch and the unknown-error toast.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    // An existing connection is reused. Otherwise synchronousConnect blocks this
                    // worker for up to Constant.BLE_Connect_TimeOut.
                    if (devSession.getClient().isM_Connected()) {
                        LogEx.d("SMARTBOLTSetting", "----");
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).getParamNew(mBleBaseVo);
                    } else {
                        LogEx.d("SMARTBOLTSetting", "----");
                        boolean connnectBLE = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (!connnectBLE) {
                            LogEx.d("SMARTBOLTSetting", "----");
                            // On connect failure progress is hidden and the view is never given a
                            // state.
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_ble_connect));
                            mView.showProgress(false);
                            return;
                        } else {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).getParamNew(mBleBaseVo);
                        }
                    }
                    mView.showProgress(false);
                    // A nonzero code is appended after two spaces; for example, code 42 gives the
                    // message text followed by "  42".
                    if (dr.getRetCode() != 0) {
                        LogEx.d("SMARTBOLTSetting", "----");
                        WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_get_keybord_enable)
                                + "  " + dr.getRetCode());
                        return;
                    }
                    LogEx.d("SMARTBOLTSetting", "----");
                    // The result is compared as text, so "1" means disabled and the view gets
                    // false, while any other value, such as "0", gives true. A null result object
                    // throws here and lands in the generic catch.
                    if (dr.getRetObject().toString().equalsIgnoreCase("1")) {
                        mView.getKeyBoardEnable(false);
                    } else {
                        mView.getKeyBoardEnable(true);
                    }
                } catch (InterruptedException e) {
                    // Both catch blocks do the same thing: hide progress, log and show the
                    // unknown-error toast.
                    mView.showProgress(false);
                    LogEx.e("MorePresenter", e.toString());
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                } catch (Exception e) {
                    mView.showProgress(false);
                    LogEx.e("MorePresenter", e.toString());
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes the flag and reports the outcome with setKeyBoardEnableResult. The view gets enabled
     * only when the device returns code 0, and !enabled on each failure path so it can restore the
     * previous switch position. When the view is unavailable, that revert happens at once with no
     * thread.
     */
    @Override
    public void setKeyBoardEnable(final boolean enabled) {
        if (!mView.isAvailable()) {
            mView.setKeyBoardEnableResult(!enabled);
            return;
        }
        LogEx.d("SMARTBOLTSetting", "----");

        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DevReturn dr;
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    // Same reuse-or-connect step as getKeyBoardEnable, but setParamNew carries the
                    // requested value.
                    if (devSession.getClient().isM_Connected()) {
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).setParamNew(enabled, mBleBaseVo);
                    } else {
                        boolean connnectBLE = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        // A failed connect reverts the view to the previous state.
                        if (!connnectBLE) {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_ble_connect));
                            mView.showProgress(false);
                            mView.setKeyBoardEnableResult(!enabled);
                            return;
                        } else {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).setParamNew(enabled, mBleBaseVo);
                        }
                    }
                    mView.showProgress(false);
                    // The revert is sent before any toast. Code 42 has its own message and code 1
                    // shows no toast. Any other code is appended with no separator, so code 7
                    // shows the message followed directly by 7.
                    if (dr.getRetCode() != 0) {
                        mView.setKeyBoardEnableResult(!enabled);
                        if (dr.getRetCode() == 42) {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_cmdErrType42));
                        } else if (dr.getRetCode() == 0x01) {
                            mView.isAvailable();
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_set_keybord_enable)
                                    + dr.getRetCode());
                        }
                        return;
                    }
                    mView.setKeyBoardEnableResult(enabled);


                } catch (InterruptedException e) {
                    // Either exception type also reverts the view to !enabled.
                    mView.showProgress(false);
                    mView.setKeyBoardEnableResult(!enabled);
                    LogEx.e("MorePresenter", e.toString());
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                } catch (Exception e) {
                    mView.showProgress(false);
                    mView.setKeyBoardEnableResult(!enabled);
                    LogEx.e("MorePresenter", e.toString());
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reports only through mHandler Messages and, unlike the keyboard methods, does not check
     * isAvailable first. devType and randomCodeType are fixed at 1 for both the cloud package and
     * the direct BLE login.
     */
    @Override
    public void loginDevice(final String psw) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int devType = 1;
                int randomCodeType = 1;
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient m_client = devSession.getClient();
                boolean isInRange;
                // Chooses the route: in range of the hub goes through the cloud, otherwise the BLE
                // retry loop below.
                isInRange = devSession.isInRangeWithHub();
                if (isInRange) {
                    try {
                        //云端登录门锁
                        byte[] buf = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr), cloudAccountId)
                                .CreateLoginPackage(psw, devType, randomCodeType).ToByteArray();
                        // The login package is sent to the cloud as bytes. A null reply posts what
                        // 100 and stops.
                        ServerPackage cloudReturn = CloudCtrl.getInstance().DevCommand(buf);
                        if (null == cloudReturn) {
                            Message msg = new Message();
                            msg.what = 100;  //无网无响应
                            mHandler.sendMessage(msg);
                            return;
                        } else {
                            int retCode = cloudReturn.getRetCode();
                            Message msg = new Message();
                            // what stays 3 unless the signature check below replaces it.
                            msg.what = 3;

                            if (retCode == 0) {
                                // A zero server code is accepted only after CloudSession verifies
                                // the signature. A failed check posts what 101 with arg1 left at
                                // 0.
                                if (!CloudSession.getInstance().CheckSign(cloudReturn)) {
                                    msg.what = 101;  //错误的包，伪造数据包
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                // The device's own reply arrives as a string under "DevPackage",
                                // and its command code decides the result. On 0,
                                // loginSuccessHandle receives psw parsed as a long, and then what
                                // 3 with arg1 0 is posted.
                                String cmdReturn = cloudReturn.getData().getString("DevPackage");
                                DevCommPackage devCmdReturn = new DevCommPackage(cmdReturn);
                                int CMDRetCode = devCmdReturn.getCMDRetCode();
                                if (CMDRetCode == 0) {
                                    CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), cloudAccountId).loginSuccessHandle(Long.valueOf(psw), devCmdReturn);
                                    msg.arg1 = 0;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.arg1 = CMDRetCode;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                // A server-level failure posts the server code in arg1. psw must
                                // parse as an int here: "12345678901" exceeds the int range and
                                // throws, so the catch posts 501 instead.
                                msg.arg2 = Integer.valueOf(psw);
                                msg.arg1 = retCode;
                                mHandler.sendMessage(msg);
                            }

                        }
                    } catch (Exception e) {
                        // Any exception on the cloud path, such as a failed parse of psw, posts
                        // 501 with arg1 2.
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                } else { //不在云端
                    // dr is declared outside the loop, so it keeps the most recent login result
                    // across iterations.
                    DevReturn dr = null;
                    // Makes up to Constant.Unlock_Retry_times attempts, sleeping 800 ms before the
                    // first and 1500 ms before each later one. With a count of 3, the last attempt
                    // starts after at least 800 + 1500 + 1500 = 3800 ms.
                    for (int i = 0; i < Constant.Unlock_Retry_times; ++i) {
                        try {
                            if (i == 0) { //第一次延迟久一点
                                Thread.sleep(800);
                            } else {
                                Thread.sleep(1500);
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            // This parse runs on every attempt. If it throws, the catch posts 501
                            // and the loop ends.
                            msg.arg2 = Integer.valueOf(psw);

                            boolean connnectBLE = false;
                            if (m_client.isM_Connected()) {
                                connnectBLE = true;
                                dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).LoginToDev(psw, devType, randomCodeType);
                            } else {
                                connnectBLE = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if (connnectBLE) {
                                    dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId).LoginToDev(psw, devType, randomCodeType);
                                } else { //蓝牙连接失败
                                    // Before the last attempt, a failed connect falls through to
                                    // the result check. That check then reads the previous
                                    // attempt's dr, or is skipped while dr is still null. On the
                                    // last attempt, a failed connect posts what 102 with arg1 2.
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        msg.what = 102;
                                        msg.arg1 = 2;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                            // There are three outcomes. true with code 0 succeeds. false with a
                            // nonzero code means the device answered with an error, so retrying
                            // stops. Any mixed pair, such as true with code 5 or false with code
                            // 0, retries until the last attempt and then posts that code.
                            if (null != dr) {
                                int retCode = dr.getRetCode();
                                // The cast assumes a Boolean result. A null or other type throws
                                // and is handled by the catch, which ends the loop.
                                boolean ret = (boolean) dr.getRetObject();
                                if (ret && (retCode == 0)) { //登录成功
                                    // Success waits a further 1000 ms before posting what 3 with
                                    // arg1 0.
                                    Thread.sleep(1000);
                                    msg.arg1 = retCode;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else if (!ret && (retCode != 0)) {//门锁指令执行，但是返回错误，不再尝试执行
                                    i = Constant.Unlock_Retry_times;
                                    msg.arg1 = retCode;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else { // 循环Retry_times次之后，依然返回错误
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        msg.arg1 = retCode;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including an interrupt during a sleep, stops the
                            // retries and posts 501 with arg1 2.
                            e.printStackTrace();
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
