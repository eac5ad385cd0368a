/*
 * Drives a door lock's settings screen. It reads and writes two settings: the keypad enable flag
 * and the auto-close time. It also logs in to the lock when the lock asks for a password. Each
 * action runs on a new thread and talks to the lock either directly over a BLE DevSession,
 * connecting first if needed, or through a cloud DevCommand whose reply is sign-checked and
 * unwrapped from its "DevPackage" field. Results reach the view through callbacks and toasts
 * issued from the worker thread. Some outcomes are posted as Messages to mHandler, which hides
 * progress and turns what/arg1 codes into toasts or follow-up reads.
 */
package com.rentetor.dongwu.edit.tabs.settings;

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

/**
 * desc: 门锁
 */
class DoorLockPresenter implements DoorLockContract.Presenter {
    /**
     * Screen this presenter serves. It is final and gets this presenter through setPresenter in
     * the constructor.
     */
    private final DoorLockContract.View mView;

    /**
     * Receives the network, signature, connect, exception and login-result messages posted from
     * worker threads, so those outcomes are handled on the thread that built the presenter.
     */
    private Handler mHandler;
    /**
     * Source of the device address, cloud account ID and type number, and the key used to look up
     * the DevSession for this lock.
     */
    private BleBaseVo mBleBaseVo;
    private boolean mHasNewVersion = false;
    private String mCurrentVersion;

    /**
     * Registers with the view before anything else, then builds the handler and calls start. The
     * no-arg Handler constructor binds to the Looper of the calling thread, so the presenter must
     * be created on a thread that has one. Every message posted later is handled on that thread.
     */
    DoorLockPresenter(DoorLockContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);

        mBleBaseVo = bleBaseVo;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message hides progress first. The null-reply, sign-failure and login paths
                // rely on this instead of hiding progress themselves.
                mView.showProgress(false);
                switch (msg.what) {
                    // Posted when a cloud DevCommand returns no ServerPackage at all.
                    case 100:
                        WorldToast.getInstance().showToast(R.string.error_msg_network_error);
                        break;
                    // Posted when CloudSession.CheckSign rejects a cloud reply.
                    case 101:
                        WorldToast.getInstance().showToast(R.string.error_msg_sign_error);
                        break;
                    // loginDevice posts 102 with arg1 2 when the last connect attempt fails. That
                    // value shows the connect error, as arg1 1 does.
                    case 102:
                        if (msg.arg1 == 1 || msg.arg1 == 2) {
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 6) {
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        }
                        break;
                    // arg1 0 is silent. 1 or -1 shows the login-failed toast and reopens the input
                    // dialog. Any other code is turned into text by MyApplication.getMsg.
                    case 6:// login
                        if (msg.arg1 == 0) {
                            break;
                        } else if (msg.arg1 == 1 || msg.arg1 == -1) {
                            WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                            mView.showInputDialog();
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    // arg1 0 means the log was deleted. Any other value shows the delete failure
                    // toast.
                    case 4:
                        if (msg.arg1 == 0) {
                            WorldToast.getInstance().showToast(R.string.success_msg_delete_log);
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_delete_log);
                        }
                        break;
                    // arg1 0 is silent. 2001 to 2004 and the remote-service-closed code each have
                    // their own toast. Any other non-zero code falls back to the generic audit
                    // download error.
                    case 5:
                        if (msg.arg1 == 0) {
                            break;
                        } else if (msg.arg1 == 2001) {
                            WorldToast.getInstance().showToast(R.string.error_msg_download_audit_nothing);
                        } else if (msg.arg1 == 2002) {
                            WorldToast.getInstance().showToast(R.string.error_msg_download_audit);
                        } else if (msg.arg1 == 2003) {
                            WorldToast.getInstance().showToast(R.string.error_msg_network_error);
                        } else if (msg.arg1 == 2004) {
                            WorldToast.getInstance().showToast(R.string.error_msg_sign_error);
                        } else if (msg.arg1 == Constant.error_code_30015) {//远程服务不可用
                            WorldToast.getInstance().showToast(R.string.error_msg_service_closed);
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_download_audit);
                        }
                        break;
                    // arg1 0 re-reads the keypad settings over BLE. The second test mixes arg1 and
                    // arg2, so arg2 7, 8 or 14 opens the input dialog whatever arg1 holds. For
                    // example, arg1 5 with arg2 8 opens the dialog rather than showing the log
                    // error.
                    case 1:
                        if (msg.arg1 == 0) {
                            getKeyBoardEnable();
                        } else if (msg.arg1 == 1 || msg.arg2 == 7 || msg.arg2 == 8 || msg.arg2 == 14) {
                            mView.showInputDialog();
                        } else if (msg.arg1 == 103) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_download_log);
                        }
                        break;
                    // Posted by loginDevice on both of its paths. arg1 0 means the lock accepted
                    // the password.
                    case 3:// login
                        if (msg.arg1 == 0) {
                            DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                            // Reads the settings only for an auth level below 2 other than -1. So
                            // 0 and 1 pass, while -1, 2 and above do not.
                            if (session.getAuth() != -1 && session.getAuth() < 2) {
                                mView.showProgress(false);
                                // A hub that is in range routes the read through the cloud.
                                // Otherwise it goes straight to the lock over BLE.
                                if (session.isHasHub() && session.isInRangeWithHub()) {
                                    getKeyBoardEnableOnLine();
                                } else {
                                    getKeyBoardEnable();
                                }
                            } else {
                                // For any other auth level nothing is read, and the boolean from
                                // isAvailable is not used.
                                mView.isAvailable();
                            }

                        } else if (msg.arg1 == 1 || msg.arg1 == -1) {
                            WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    // loginDevice posts 501 with arg1 5, which shows the unknown-error toast.
                    case 501: {
                        if (msg.arg1 == 5) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        } else if (msg.arg1 == 6) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        }
                    }
                    break;
                }
            }
        };

        start();
    }

    @Override
    public void start() {
        // Only logs for the six door lock type numbers. Other types do nothing here.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
            LogEx.d("SMARTBOLTSetting", "----");
        }
    }

    /**
     * Reads the keypad flag and close time over BLE. It reuses a live connection or connects
     * synchronously first. It reports to the view directly from the worker thread rather than
     * through mHandler.
     */
    @Override
    public void getKeyBoardEnable() {
        // An unavailable view ends the call silently, without showing progress or starting a
        // thread.
        if (!mView.isAvailable()) {
            return;
        }
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Both IDs are stored as strings. A non-numeric value throws
                    // NumberFormatException here, which the generic catch turns into the
                    // unknown-error toast.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevReturn dr = null;
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient client = session.getClient();

                    // A connect attempt is bounded by Constant.BLE_Connect_TimeOut. If it fails,
                    // the connect toast ends the call before dr is ever read.
                    if (client.isM_Connected() == true) {
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).getParamdoor(mBleBaseVo);
                    } else {
                        if (session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).getParamdoor(mBleBaseVo);
                        } else {
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_ble_connect));
                            return;
                        }
                    }
                    mView.showProgress(false);
                    if (dr.getRetCode() == 0) {
                        // reply is "<keyboard flag>&<close time>"
                        String enableFlag = dr.getRetObject().toString().split("&")[0];
                        // A reply with no "&" has no element 1, so this line throws
                        // ArrayIndexOutOfBoundsException. The generic catch reports it as unknown.
                        String closeTime = dr.getRetObject().toString().split("&")[1];

                        // A flag of "1" makes the view show the keypad as disabled (false), and
                        // any other flag as enabled. For example, "1&10" gives
                        // getKeyBoardEnable(false) and getCloseTime("10"), while "0&10" gives
                        // getKeyBoardEnable(true).
                        if (enableFlag.equalsIgnoreCase("1")) {
                            mView.getKeyBoardEnable(false);
                        } else {
                            mView.getKeyBoardEnable(true);
                        }
                        mView.getCloseTime(closeTime);
                        WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.get_success));
                    } else if (dr.getRetCode() == 1 || dr.getRetCode() == 7 || dr.getRetCode() == 8 || dr.getRetCode() == 14) {
                        mView.showInputDialog();
                    } else if (dr.getRetCode() == 103) {
                        WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                    } else if (dr.getRetCode() == -1) {
                        client.disconnect();
                        WorldToast.getInstance().showToast(R.string.ble_timeout);
                    } else {
                        // Unlisted codes are appended after two spaces. For example, code 9 shows
                        // the keypad error text followed by "  9".
                        WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_get_keybord_enable) + "  " + dr.getRetCode());
                    }
                } catch (InterruptedException e) {
                    mView.showProgress(false);
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                } catch (Exception e) {
                    mView.showProgress(false);
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Cloud counterpart of getKeyBoardEnable, used when the lock has a hub in range. It builds the
     * lock request, sends it through CloudCtrl, and decodes the lock's reply carried inside the
     * server package.
     */
    @Override
    public void getKeyBoardEnableOnLine() {
        if (!mView.isAvailable()) {
            return;
        }
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    // The lock controller for this address and account builds the request, and its
                    // byte form is what the cloud forwards to the lock.
                    byte[] pack_send = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).getParamOnLine(mBleBaseVo).ToByteArray();
                    ServerPackage sp = CloudCtrl.getInstance().DevCommand(pack_send);
                    if (sp != null) {
                        if (sp.getRetCode() == 0) {
                            // The reply's signature is checked before its payload is used. A
                            // rejected reply posts 101 and stops.
                            boolean value = CloudSession.getInstance().CheckSign(sp);
                            if (value == false) {
                                LogEx.d("ccxx", "---");
                                Message msg = new Message();
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                mView.showProgress(false);
                                return;
                            }
                            // The lock's own reply travels as a string under "DevPackage". It is
                            // rebuilt into a DevCommPackage and decoded by the same lock
                            // controller.
                            String data = sp.getData().getString("DevPackage");
                            DevCommPackage dp = new DevCommPackage(data);
                            DevReturn dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).getParamOnLineOnLineReply(dp, mBleBaseVo);
                            mView.showProgress(false);
                            if (dr.getRetCode() == 0) {
                                // reply is "<keyboard flag>&<close time>"
                                String enableFlag = dr.getRetObject().toString().split("&")[0];
                                String closeTime = dr.getRetObject().toString().split("&")[1];

                                if (enableFlag.equalsIgnoreCase("1")) {
                                    mView.getKeyBoardEnable(false);
                                } else {
                                    mView.getKeyBoardEnable(true);
                                }
                                mView.getCloseTime(closeTime);
                                WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.get_success));
                            } else if (dr.getRetCode() == 1 || dr.getRetCode() == 7 || dr.getRetCode() == 8 || dr.getRetCode() == 14) {
                                mView.showInputDialog();
                            } else if (dr.getRetCode() == 103) {
                                WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                            } else if (dr.getRetCode() == -1) {
                                WorldToast.getInstance().showToast(R.string.ble_timeout);
                            } else {
                                WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_get_keybord_enable) + "  " + dr.getRetCode());
                            }
                        } else {
                            // A non-zero server code means the command did not reach the lock.
                            // getMsg turns that code into the toast text.
                            LogEx.d("ccxx", "---");
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(MyApplication.getMsg(sp.getRetCode()));
                        }
                    } else {
                        // A null reply posts 100. The handler hides progress in that case, because
                        // this branch does not.
                        LogEx.d("ccxx", "---");
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    mView.showProgress(false);
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                } catch (Exception e) {
                    mView.showProgress(false);
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes the keypad flag over BLE. The view gets the requested state on success and the
     * opposite state on each reported failure, so a toggle can roll back. The connect-failure
     * return and both catch blocks do not call setKeyBoardEnableResult.
     */
    @Override
    public void setKeyBoardEnable(final boolean enable) {
        // An unavailable view gets the reverted state at once, and no thread is started.
        if (!mView.isAvailable()) {
            mView.setKeyBoardEnableResult(!enable);
            return;
        }
        LogEx.d("SMARTBOLTSetting", "----");
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient client = session.getClient();
                    DevReturn dr = null;

                    // A live link is reused. Otherwise one synchronous connect, bounded by
                    // Constant.BLE_Connect_TimeOut, must succeed before the write is sent.
                    if (client.isM_Connected()) {
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamNew(enable, mBleBaseVo);
                    } else {
                        if (session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamNew(enable, mBleBaseVo);
                        } else {
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_ble_connect));
                            return;
                        }
                    }

                    mView.showProgress(false);
                    if (dr.getRetCode() == 0) {
                        mView.setKeyBoardEnableResult(enable);
                        mView.setKeyBoardEnableResult(enable);
                        WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.setting_success));
                    } else {
                        // The reverted state is reported before the toast for every non-zero code,
                        // including the input-dialog codes.
                        mView.setKeyBoardEnableResult(!enable);

                        if (dr.getRetCode() == 1 || dr.getRetCode() == 7 || dr.getRetCode() == 8 || dr.getRetCode() == 14) {
                            mView.showInputDialog();
                        } else if (dr.getRetCode() == 103) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        } else if (dr.getRetCode() == -1) {
                            // Drops the link so the next write reconnects.
                            client.disconnect();
                            WorldToast.getInstance().showToast(R.string.ble_timeout);
                        } else if (dr.getRetCode() == 42) {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_cmdErrType42));
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getMsg(dr.getRetCode()));
                        }
                    }
                } catch (InterruptedException e) {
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
     * Cloud counterpart of setKeyBoardEnable. Every reported failure also sends !enable to the
     * view: a rejected signature, a non-zero server code, a null reply and a non-zero lock code.
     * The catch blocks only hide progress and toast.
     */
    @Override
    public void setKeyBoardEnableOnline(final boolean enable) {
        if (!mView.isAvailable()) {
            mView.setKeyBoardEnableResult(!enable);
            return;
        }
        LogEx.d("SMARTBOLTSetting", "----");
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    // The write request is built by the lock controller and forwarded as bytes
                    // through CloudCtrl.
                    byte[] pack_send = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamNewOnline(enable, mBleBaseVo).ToByteArray();
                    ServerPackage sp = CloudCtrl.getInstance().DevCommand(pack_send);
                    if (sp != null) {
                        if (sp.getRetCode() == 0) {
                            boolean value = CloudSession.getInstance().CheckSign(sp);
                            // A bad signature posts 101 and also reverts the view's toggle.
                            if (value == false) {
                                LogEx.d("ccxx", "---");
                                Message msg = new Message();
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                mView.showProgress(false);
                                mView.setKeyBoardEnableResult(!enable);
                                return;
                            }
                            String data = sp.getData().getString("DevPackage");
                            DevCommPackage dp = new DevCommPackage(data);
                            // The lock's reply is decoded by setParamNewOnlineReply before its
                            // return code is checked.
                            DevReturn dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamNewOnlineReply(dp);
                            mView.showProgress(false);
                            if (dr.getRetCode() == 0) {
                                mView.setKeyBoardEnableResult(enable);
                                mView.setKeyBoardEnableResult(enable);
                                WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.setting_success));
                            } else {
                                mView.setKeyBoardEnableResult(!enable);
                                if (dr.getRetCode() == 1 || dr.getRetCode() == 7 || dr.getRetCode() == 8 || dr.getRetCode() == 14) {
                                    mView.showInputDialog();
                                } else if (dr.getRetCode() == 103) {
                                    WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                                } else if (dr.getRetCode() == -1) {
                                    WorldToast.getInstance().showToast(R.string.ble_timeout);
                                } else if (dr.getRetCode() == 42) {
                                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_cmdErrType42));
                                } else {
                                    WorldToast.getInstance().showToast(MyApplication.getMsg(dr.getRetCode()));
                                }
                            }
                        } else {
                            // A non-zero server code reverts the toggle and shows the getMsg text
                            // for that code.
                            mView.setKeyBoardEnableResult(!enable);
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(MyApplication.getMsg(sp.getRetCode()));
                        }
                    } else {
                        // A null reply posts 100, which also hides progress, and reverts the
                        // toggle.
                        LogEx.d("ccxx", "---");
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        mView.setKeyBoardEnableResult(!enable);
                    }
                } catch (InterruptedException e) {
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
     * Writes the auto-close time through the cloud. setCloseTimeResult reports success with true,
     * and false on each reported failure, always echoing the time string that was asked for.
     */
    @Override
    public void setCloseTimeOnline(final String time) {
        // An unavailable view gets the failure result at once, and no thread is started.
        if (!mView.isAvailable()) {
            mView.setCloseTimeResult(time, false);
            return;
        }
        LogEx.d("SMARTBOLTSetting", "----");
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    // The time must be a decimal int string. For example, "15" sends 15, while ""
                    // or "1.5" throws NumberFormatException, which the catch turns into the
                    // unknown-error toast without calling setCloseTimeResult.
                    byte[] pack_send = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamZ8Online(Integer.parseInt(time), mBleBaseVo).ToByteArray();
                    ServerPackage sp = CloudCtrl.getInstance().DevCommand(pack_send);
                    if (sp != null) {
                        if (sp.getRetCode() == 0) {
                            boolean value = CloudSession.getInstance().CheckSign(sp);
                            // A bad signature posts 101 and reports the time as not set.
                            if (value == false) {
                                LogEx.d("ccxx", "---");
                                Message msg = new Message();
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                mView.showProgress(false);
                                mView.setCloseTimeResult(time, false);
                                return;
                            }
                            String data = sp.getData().getString("DevPackage");
                            DevCommPackage dp = new DevCommPackage(data);
                            // The reply is decoded with the same setParamNewOnlineReply used for
                            // the keypad flag.
                            DevReturn dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamNewOnlineReply(dp);
                            mView.showProgress(false);
                            if (dr.getRetCode() == 0) {
                                mView.setCloseTimeResult(time, true);
                                WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.setting_success));
                            } else {
                                mView.setCloseTimeResult(time, false);
                                if (dr.getRetCode() == 1 || dr.getRetCode() == 7 || dr.getRetCode() == 8 || dr.getRetCode() == 14) {
                                    mView.showInputDialog();
                                } else if (dr.getRetCode() == 103) {
                                    WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                                } else if (dr.getRetCode() == -1) {
                                    WorldToast.getInstance().showToast(R.string.ble_timeout);
                                } else if (dr.getRetCode() == 42) {
                                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_cmdErrType42));
                                } else {
                                    // The code is joined with no separator. For example, code 9
                                    // shows the error text immediately followed by "9".
                                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_set_keybord_enable) + dr.getRetCode());
                                }
                            }
                        } else {
                            // A non-zero server code reports failure and shows the getMsg text.
                            mView.setCloseTimeResult(time, false);
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(MyApplication.getMsg(sp.getRetCode()));
                        }
                    } else {
                        // A null reply posts 100 and reports failure to the view.
                        LogEx.d("ccxx", "---");
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        mView.setCloseTimeResult(time, false);
                    }
                } catch (InterruptedException e) {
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
     * BLE counterpart of setCloseTimeOnline. It follows the same connect-or-reuse pattern as
     * setKeyBoardEnable and the same result rules as the cloud version.
     */
    @Override
    public void setCloseTime(final String time) {
        if (!mView.isAvailable()) {
            mView.setCloseTimeResult(time, false);
            return;
        }
        LogEx.d("SMARTBOLTSetting", "----");
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient client = session.getClient();
                    DevReturn dr = null;

                    if (client.isM_Connected()) {
                        // Integer.parseInt runs only after the link is up. A non-numeric time
                        // therefore fails after connecting and ends in the catch.
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamZ8(Integer.parseInt(time), mBleBaseVo);
                    } else {
                        if (session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).setParamZ8(Integer.parseInt(time), mBleBaseVo);
                        } else {
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_ble_connect));
                            return;
                        }
                    }
                    mView.showProgress(false);
                    if (dr.getRetCode() == 0) {
                        mView.setCloseTimeResult(time, true);
                        WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.setting_success));
                    } else {
                        mView.setCloseTimeResult(time, false);
                        if (dr.getRetCode() == 1 || dr.getRetCode() == 7 || dr.getRetCode() == 8 || dr.getRetCode() == 14) {
                            mView.showInputDialog();
                        } else if (dr.getRetCode() == 103) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        } else if (dr.getRetCode() == -1) {
                            // A -1 result drops the link before showing the timeout toast.
                            client.disconnect();
                            WorldToast.getInstance().showToast(R.string.ble_timeout);
                        } else if (dr.getRetCode() == 42) {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_msg_cmdErrType42));
                        } else {
                            WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.error_set_keybord_enable) + dr.getRetCode());
                        }
                    }
                } catch (InterruptedException e) {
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
     * Sends the password to the lock. It has no isAvailable check, and every outcome is reported
     * only through mHandler messages: 3 for a login result, 100, 101, 102 and 501. The handler's
     * case 3 then reads the keypad settings after a success.
     */
    @Override
    public void loginDevice(final String password) {
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long cloud_accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = session.getClient();
                // With a hub in range, one cloud attempt is made. Otherwise the BLE path retries
                // up to Constant.Unlock_Retry_times times.
                if (session.isHasHub() && session.isInRangeWithHub()) {
                    try {
                        // Builds the login request from the password and the two fixed arguments 1
                        // and 1.
                        byte[] pack_send = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).CreateLoginPackage(password, 1, 1).ToByteArray();
                        ServerPackage sp = CloudCtrl.getInstance().DevCommand(pack_send);
                        if (sp != null) {
                            Message msg = new Message();
                            msg.what = 3;
                            if (sp.getRetCode() == 0) {
                                boolean value = CloudSession.getInstance().CheckSign(sp);
                                if (value == false) {
                                    // The same Message is reused with what changed to 101, so no
                                    // login result is posted.
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                String data = sp.getData().getString("DevPackage");
                                DevCommPackage dp = new DevCommPackage(data);

                                // Success is judged by the lock's command return code inside the
                                // package, not by the server code, which was already 0.
                                if(dp.getCMDRetCode() == 0) {
                                    // The password is parsed as a Long here. A non-numeric
                                    // password throws and ends in the catch as 501.
                                    CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), cloud_accId).loginSuccessHandle(Long.valueOf(password), dp);

                                    msg.arg1 = 0;
                                    mHandler.sendMessage(msg);
                                } else{
                                    msg.arg1 = dp.getCMDRetCode();
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                // arg2 holds the password parsed as an int, which case 3 of the
                                // handler does not read. arg1 carries the server code into case
                                // 3's error toasts.
                                msg.arg2 = Integer.valueOf(password);
                                msg.arg1 = sp.getRetCode();
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // Any exception on the hub path, including parse and decode failures, is
                        // reported as 501 with arg1 5.
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 5;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                } else {
                    // dr is declared outside the loop, so a result from an earlier pass survives
                    // into the next.
                    DevReturn dr = null;
                    // If Constant.Unlock_Retry_times is zero or less, the loop never runs, nothing
                    // is posted, and the progress shown above stays visible.
                    for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                        try {
                            // Waits 800 ms before the first attempt and 1500 ms before each retry.
                            // For example, a limit of 3 spends 800 + 1500 + 1500 ms in these
                            // sleeps alone.
                            if (i == 0) {
                                Thread.sleep(800);
                            } else {
                                Thread.sleep(1500);
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            // Integer.valueOf runs on every attempt, before connecting. A password
                            // that is not a decimal number, or that is outside int range (e.g.
                            // "9999999999"), throws here on the first pass. That pass posts 501
                            // and the loop stops instead of logging in.
                            msg.arg2 = Integer.valueOf(password);

                            if (client.isM_Connected()) {
                                dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).LoginToDev(password, 1, 1);
                            } else {
                                // On any pass but the last, a failed connect posts nothing. dr
                                // keeps its previous value, which is null on the first pass, and
                                // the loop moves on.
                                if (session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                    dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloud_accId).LoginToDev(password, 1, 1);
                                } else {
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        msg.what = 102;
                                        msg.arg1 = 2;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }

                            // dr is null only when no login call has returned yet, so that pass
                            // evaluates nothing.
                            if (dr != null) {
                                int retCode = dr.getRetCode();
                                // The returned object is unboxed as Boolean. A null or non-Boolean
                                // object throws here and is reported through the catch as 501 with
                                // arg1 5.
                                boolean value = (Boolean) dr.getRetObject();
                                // Only true with code 0 counts as success. It waits one second,
                                // then posts arg1 0, and case 3 of the handler reads the keypad
                                // settings.
                                if (value == true && retCode == 0) {
                                    Thread.sleep(1000);
                                    msg.arg1 = 0;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else if (value == false && retCode != 0) {
                                    msg.arg1 = retCode;
                                    mHandler.sendMessage(msg);
                                    return;
                                } else {
                                    // report the last result once all retries are used
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        // Example: false with code 0 on every pass retries until
                                        // the last pass, then posts arg1 0, which case 3 of the
                                        // handler treats as a successful login.
                                        msg.arg1 = retCode;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Restores the thread's interrupt flag before giving up, so an
                            // interrupted sleep is not silently lost.
                            if (e instanceof InterruptedException) {
                                Thread.currentThread().interrupt();
                            }
                            // Any exception ends all remaining retries with 501 and arg1 5.
                            Message msg = new Message();
                            msg.what = 501;
                            msg.arg1 = 5;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                }
            }
        }).start();
    }
}
