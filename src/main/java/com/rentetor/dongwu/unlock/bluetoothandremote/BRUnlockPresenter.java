/*
 * Runs a lock screen's unlock actions and reports each outcome to a view through one Handler. The
 * two verifyPassword overloads unlock over Bluetooth on a worker thread. Each pass connects if
 * needed, logs in to the lock through CtrlManager, then unlocks, for up to
 * Constant.Unlock_Retry_times passes. The remoteUnlock overloads send a login package and, when
 * needed, an unlock package to the server through CloudCtrl, and CloudSession checks each reply's
 * signature; the garageDoorOperation overloads send a single door command the same way. Workers
 * post Messages whose what code picks a case in the Handler, and that Handler makes every view
 * call except the initial showProgress(true), which runs on the caller's thread.
 */
package com.rentetor.dongwu.unlock.bluetoothandremote;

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
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEClient;

/**
 * Presenter side of BRUnlockContract. Each public action starts its own thread, so two actions
 * started close together run at the same time and both post into the same Handler. Nothing in this
 * class cancels a running action or queues one behind another, so results reach the view in
 * whatever order the threads finish.
 */
public class BRUnlockPresenter implements BRUnlockContract.Presenter {

    /**
     * Held for the presenter's whole lifetime. The Handler reads it for every message and checks
     * isFinish before any other view call.
     */
    private final BRUnlockContract.View mView;

    /**
     * Shared by every worker thread. A no-argument Handler binds to the Looper of the thread that
     * runs the constructor, so handleMessage, and with it every view update, runs on that thread.
     * Building the presenter on a thread without a Looper makes the Handler constructor throw.
     */
    private Handler mHandler;
    /**
     * Changed only in the what 1 success case and read only for the log line beside it. Because
     * handleMessage is its only user, it is touched on the Handler's thread alone and the worker
     * threads never race on it.
     */
    private int successCount=0;// 开锁成功计数

    /**
     * Stores the view, registers with it and builds the Handler that every worker posts to. No
     * work starts until one of the action methods is called.
     */
    public BRUnlockPresenter(BRUnlockContract.View mView) {
        this.mView = mView;
        // setPresenter runs before mHandler is assigned on the next line, so the view must not
        // start an action from inside setPresenter. A worker started that early could post to a
        // null Handler.
        mView.setPresenter(this);
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Once the view reports it is finished, every message is dropped here, including
                // those that would hide the progress indicator. No view call reaches a screen that
                // has already closed.
                if (mView.isFinish()) {
                    return;
                }
                // The what codes are the only link between the workers and this switch: 1 is a
                // Bluetooth result, 2 a server result, 3 a progress text update, and 40, 100, 101,
                // 102, 501 and 502 are fixed errors. A what code without a case here is ignored
                // and leaves the progress indicator showing.
                switch (msg.what) {
                    // Bluetooth outcome posted by the verifyPassword loops. arg1 holds either the
                    // login code or the unlock code, and 0 is the only value shown as a pass.
                    case 1:
                        // Every result case hides the progress first, because the action method
                        // showed it before starting its worker.
                        mView.showProgress(false);
                        if (msg.arg1 == 0) {// 开锁成功
                            mView.showPasswordPass();
                            successCount++;//开锁成功次数++;
                            Log.i("开锁成功次数:", String.valueOf(successCount));
                        } else if (msg.arg1 == -1) {
                            // arg1 -1 arrives, for example, when a login fails with -1 before the
                            // final pass and the check after the device branches passes that code
                            // on. It maps to the device-login error text.
                            mView.showPasswordError(R.string.error_msg_login_device);
                        } else {
                            // Any other code, from a failed login or a failed unlock, is turned
                            // into text through MyApplication.getMsg.
                            mView.showPasswordError(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    case 2:// 远程开门，服务器接口
                        mView.showProgress(false);
                        // arg1 is the server's own return code and arg2 the lock's command code
                        // carried inside the reply, so both must be 0 for a pass. For example,
                        // arg1 0 with arg2 3 shows getMsg(3), while arg1 30014 is handled below
                        // and arg2 is not read.
                        if (msg.arg1 == 0) {
                            if (msg.arg2 == 0) {
                                mView.showPasswordPass();
                            } else {
                                mView.showPasswordError(MyApplication.getMsg(msg.arg2));
                            }
                        } else {
                            // Non-zero server codes map to fixed texts. The two Constant codes and
                            // the literal 30015 each get their own message, and every other code
                            // falls back to the unknown error.
                            if (msg.arg1 == Constant.error_code_30007) {
                                mView.showPasswordError(R.string.error_msg_hub_offline);
                            } else if (msg.arg1 == Constant.error_code_30014) {
                                mView.showPasswordError(R.string.error_msg_no_remoteunlock_service);
                            } else if (msg.arg1 == 30015) {
                                mView.showPasswordError(R.string.error_msg_service_closed);
                            } else {
                                mView.showPasswordError(R.string.error_msg_unknown);
                            }

                        }
                        break;
                    // Progress text only: arg1 1 means a Bluetooth connect is starting and 2 means
                    // the command is being sent. The indicator stays up, and any other arg1 leaves
                    // the text as it was.
                    case 3:
                        if (msg.arg1 == 1) {
                            mView.setProgressText(MyApplication.getContext().getString(R.string.msg_connecting));
                        } else if (msg.arg1 == 2) {
                            mView.setProgressText(MyApplication.getContext().getString(R.string.msg_sending));
                        }
                        break;
                    case 40:// login 失败
                        mView.showProgress(false);
                        mView.showPasswordError(R.string.error_msg_failed_link_lock);
                        break;
                    case 100:// 网络异常，连接服务器失败
                        // Posted when CloudCtrl returns no package at all for a login, unlock or
                        // door request.
                        mView.showProgress(false);
                        mView.showPasswordError(R.string.error_msg_network_error);
                        break;
                    case 101:// 服务器签名误
                        // Posted when CloudSession.CheckSign rejects a server reply. The device
                        // data inside that reply is never read.
                        mView.showProgress(false);
                        mView.showPasswordError(R.string.error_msg_sign_error);
                        break;
                    case 102:// 蓝牙连接失败
                        // Posted by the Bluetooth loops when the connect fails on the final pass,
                        // or when a true login leaves no unlock reply to judge.
                        mView.showProgress(false);
                        mView.showPasswordError(R.string.error_msg_ble_connect);
                        break;
                    case 501:// 未知原因
                        // Every catch block posts this. In the Bluetooth loops the next pass still
                        // runs after it, so this error may be followed by another result on
                        // screen.
                        mView.showProgress(false);
                        mView.showPasswordError(R.string.error_msg_unknown);
                        break;
                    case 502:// login 失败
                        // Posted when a login fails with code -1 on the final Bluetooth pass.
                        mView.showProgress(false);
                        mView.showPasswordError(R.string.error_msg_login_device);
                        break;
                }
            }

        };
    }

    /**
     * Required by the contract but empty; work starts only through the action methods below.
     */
    @Override
    public void start() {

    }

    /**
     * Bluetooth unlock with the password as a char array. The work runs on a new thread, so the
     * caller never blocks on connect, login or the pauses between passes. The method returns at
     * once, and results arrive later only as Handler messages.
     */
    @Override
    public void verifyPassword(final char[] passwordCode, final BleBaseVo bleBaseVo) {
        // Shown on the calling thread. Only a result case of the Handler hides it again; a what 3
        // message does not.
        mView.showProgress(true);
        // The worker uses only this String. String.valueOf copies the characters, so later changes
        // to the array do not reach the login calls.
        final String passwordOrToken = String.valueOf(passwordCode);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Both IDs are turned into longs once, before the loop. Each later
                // FindOrCreateLockCtrlByDevAddr call uses the same pair, so login and unlock in a
                // pass go to the same lock controller lookup.
                long devAddr = Long.valueOf(bleBaseVo.getDevAddr());
                long cloudAccountID = Long.valueOf(bleBaseVo.getCloudAccountID());
                // One session and its client serve all passes. isM_Connected is read fresh at the
                // top of each pass, so a pass that finds the link down connects it again.
                DevSession session = BLEClientUtil.getDevSession(bleBaseVo);
                BLEClient client = session.getClient();
                // A failure in a pass either returns or breaks. An exception caught at the bottom,
                // or a connect failure before the final pass, lets the loop run a further pass.
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    Log.i("开锁当前次数", String.valueOf(i));
                    // A fresh what 1 message is created each pass because an Android Message can
                    // only be sent once. The error paths below reuse it with another what or arg1.
                    Message message = new Message();
                    message.what = 1;
                    try {
                        // Every pass after the first waits 2 s before doing anything. With
                        // Unlock_Retry_times of 3, for example, passes 1 and 2 each wait, adding 4
                        // s on top of any connect time.
                        if (i != 0) {
                            Thread.sleep(2000);
                        }
                        // Both start null on every pass. The checks after the device branches
                        // decide the outcome from these two, and a null loginDevReturn there means
                        // no login ran in this pass.
                        DevReturn loginDevReturn = null;
                        DevReturn devReturn = null;
                        // Link already up: the connect step is skipped and the view is told at
                        // once that the command is being sent. That update uses its own Message,
                        // so the what 1 message stays free for the result.
                        if (client.isM_Connected()) {
                            Message message2 = new Message();
                            message2.what = 3;
                            message2.arg1 = 2;
                            mHandler.sendMessage(message2);
                            // ScanLogic, ProLogic, Smart_Bolt, Nine_G and Door_Lock_D8 share one
                            // flow. They use a one-time login, LoginToDevOneTime(password, 2, 1),
                            // whose result can already count as the unlock. Every other type takes
                            // the LoginToDev branch at the end of this chain.
                            if (bleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
                                // Login and the unlock below each fetch the controller again with
                                // the same two IDs rather than keeping a local reference.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(passwordOrToken, 2, 1);
                                // The cast unboxes the result object. A null result object throws
                                // here, and the catch at the bottom of the pass posts 501 and
                                // moves on to the next pass.
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                LogEx.d("bleclient", "retobject = " + retobject);
                                // A true result with code 0 is treated as the finished unlock. A
                                // DevReturn with code 0 and result true is built, so the check
                                // after the branches reports success and no unlock command goes to
                                // the lock.
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        // A true result with a non-zero code still needs the
                                        // unlock command, sent with unlock(1, bleBaseVo) after a 1
                                        // s pause.
                                        Thread.sleep(1000);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                    }
                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    // A false login with code -1 on the final pass gets a message
                                    // of its own and ends the thread. On an earlier pass it falls
                                    // through instead: the check after the branches sees the false
                                    // login, posts what 1 with arg1 -1 and breaks, so the loop
                                    // does not run a further pass for it.
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        // Any other false-login code becomes the what 1 result,
                                        // which the Handler turns into text through getMsg, and
                                        // the thread ends.
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.ProLogic) {
                                // ProLogic repeats the ScanLogic flow step for step. A change to
                                // any of these five one-time branches must be made in all of them,
                                // and in the matching branches of the connect path below, or
                                // device types will start to behave differently.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(passwordOrToken, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                LogEx.d("bleclient", "retobject = " + retobject);
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(1000);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                    }
                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                // Smart_Bolt: same flow as above. The 1 s pause before unlock
                                // happens only when the one-time login returns true with a
                                // non-zero code.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(passwordOrToken, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                LogEx.d("bleclient", "retobject = " + retobject);
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(1000);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                    }
                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                                // Nine_G: same one-time login and the same error routing, so the
                                // view sees the same codes for this type as for the other one-time
                                // types.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(passwordOrToken, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                LogEx.d("bleclient", "retobject = " + retobject);
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(1000);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                    }
                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                // Door_Lock_D8: the last of the one-time types. A type that
                                // matches none of the branches so far falls to the LoginToDev
                                // branch below.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(passwordOrToken, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                LogEx.d("bleclient", "retobject = " + retobject);
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(1000);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                    }
                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else {
                                // Every other device type logs in with LoginToDev(password, 1, 1).
                                // A true result here never counts as the unlock itself, so unlock
                                // is sent after every true login in this branch.
                                LogEx.d("Bleclient", "---- login to dev");
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDev(passwordOrToken, 1, 1);
                                // The 1 s pause follows every LoginToDev call, whatever its
                                // result, and comes before the result is read.
                                Thread.sleep(1000);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    // devReturn receives the lock's reply to unlock(1, bleBaseVo).
                                    // The check after the branches posts that reply's result, or
                                    // what 102 if it is null.
                                    devReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .unlock(1, bleBaseVo);

                                } else {
                                    // Same failure routing as the one-time branches: -1 on the
                                    // final pass gets its own message, and any other code goes
                                    // straight to the view and ends the thread.
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Link not up: the view is told a connect is starting, and then this
                            // worker connects synchronously.
                            Message message1 = new Message();
                            message1.what = 3;
                            message1.arg1 = 1;
                            mHandler.sendMessage(message1);
                            // synchronousConnect is given Constant.BLE_Connect_TimeOut, and its
                            // boolean result picks the path. It runs on this worker, so the
                            // Handler thread stays free and can keep updating the view while it
                            // waits.
                            boolean bResult = session.synchronousConnect(MyApplication.getContext(),
                                    Constant.BLE_Connect_TimeOut);
                            // Connected: the progress text switches to sending, and the same
                            // device-type branches as the already-connected path run.
                            if (bResult) {
                                Message message2 = new Message();
                                message2.what = 3;
                                message2.arg1 = 2;
                                mHandler.sendMessage(message2);
                                // ScanLogic after a fresh connect. This branch and the four after
                                // it repeat the connected path's one-time login rules, without the
                                // retobject log line.
                                if (bleBaseVo.getDevTypeNo() == Constant.ScanLogic) {

                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(passwordOrToken, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(1000);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                        }
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);

                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }

                                } else if (bleBaseVo.getDevTypeNo() == Constant.ProLogic) {
                                    // ProLogic after a fresh connect: one-time login, synthetic
                                    // success on code 0, otherwise a 1 s pause and unlock.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(passwordOrToken, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(1000);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                        }
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                    // Smart_Bolt after a fresh connect, with the same rules and
                                    // the same error messages as the connected path.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(passwordOrToken, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(1000);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                        }
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else if (bleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                                    // Nine_G after a fresh connect. Keep it in step with its
                                    // connected-path twin above.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(passwordOrToken, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(1000);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                        }
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                    // Door_Lock_D8 after a fresh connect; the last one-time type
                                    // before the fallback.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(passwordOrToken, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(1000);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                        }
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else {
                                    // Any other type after a fresh connect: LoginToDev, a 1 s
                                    // pause, and then unlock only when the login result is true.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDev(passwordOrToken, 1, 1);
                                    Thread.sleep(1000);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        devReturn = CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                                .unlock(1, bleBaseVo);
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                }

                            } else {
                                // Connect failed. On the final pass this ends with what 102. On
                                // earlier passes nothing is posted here: loginDevReturn stays
                                // null, and the check below moves on to the next pass after its 2
                                // s wait.
                                if (i == Constant.Unlock_Retry_times - 1) {
                                    message.what = 102;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                            }
                        }
                        // Null here means no login was attempted, which happens only when the
                        // connect failed before the final pass. That case moves on to the next
                        // pass.
                        if (loginDevReturn == null) {
                            if (i < Constant.Unlock_Retry_times - 1) {
                                continue;
                            }
                            message.what = 102;
                            mHandler.sendMessage(message);
                            return;
                        }
                        // Reached only when a login ran. A false login posts its code as the what
                        // 1 result and ends the loop; a true login goes on to the unlock reply.
                        boolean loginResult = (boolean) loginDevReturn.getRetObject();
                        int loginRetCode = loginDevReturn.getRetCode();
                        if (!loginResult) {
                            i = Constant.Unlock_Retry_times;
                            message.arg1 = loginRetCode;
                            mHandler.sendMessage(message);// 登陆失败
                            break;
                        } else {
                            // After a true login, devReturn is null only if the unlock call
                            // returned null. That case is reported as what 102, which shows the
                            // Bluetooth-connect error text.
                            if (devReturn == null) {
                                message.what = 102;
                                mHandler.sendMessage(message);
                                break;
                            } else {
                                // The unlock reply is judged like the login: a false result posts
                                // its code with what 1, and a true one posts arg1 0, which the
                                // Handler shows as a pass and counts in successCount.
                                boolean devResult = (boolean) devReturn.getRetObject();
                                int devRetCode = devReturn.getRetCode();
                                if (!devResult) {
                                    i = Constant.Unlock_Retry_times;
                                    message.arg1 = devRetCode;
                                    mHandler.sendMessage(message);// 指令失败
                                    break;
                                } else {
                                    message.arg1 = 0;
                                    mHandler.sendMessage(message);// 指令成功
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the pass ends up here, including an interrupted sleep
                        // or a failed cast. It posts what 501 and then lets the loop start the
                        // next pass, so the view can show the unknown error and later another
                        // result from that pass.
                        e.printStackTrace();
                        Message message1 = new Message();
                        message1.what = 501;
                        mHandler.sendMessage(message1);
                    }
                }
            }
        }).start();

    }

    /**
     * Bluetooth unlock with the password already a String. The flow matches the char overload with
     * longer and shorter waits: 4 s between passes instead of 2 s, and 500 ms before unlock
     * instead of 1 s.
     */
    @Override
    public void verifyPassword(final String sPasswordCode, BleBaseVo bleBaseVo) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr = Long.valueOf(bleBaseVo.getDevAddr());
                long cloudAccountID = Long.valueOf(bleBaseVo.getCloudAccountID());
                // As in the char overload, the session and client are fetched once and shared by
                // every pass, while the connection state is checked anew each pass.
                DevSession session = BLEClientUtil.getDevSession(bleBaseVo);
                BLEClient bleClient = session.getClient();
                // The same loop rules as the char overload: failures return or break, and only a
                // caught exception or a connect failure before the final pass leads to a further
                // pass.
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    Log.i("开锁当前次数", String.valueOf(i));
                    // A new what 1 message each pass, since a sent Message cannot be sent again.
                    Message message = new Message();
                    message.what = 1;
                    try {
                        // With Unlock_Retry_times of 3, for example, passes 1 and 2 each wait 4 s
                        // here. That adds 8 s of idle time when every pass has to run.
                        if (i != 0) {
                            Thread.sleep(4000);
                        }
                        DevReturn loginDevReturn = null;
                        DevReturn devReturn = null;

                        // Link already up: the connect is skipped and the view is told the command
                        // is being sent.
                        if (bleClient.isM_Connected()) {
                            Message message2 = new Message();
                            message2.what = 3;
                            message2.arg1 = 2;
                            mHandler.sendMessage(message2);
                            // ScanLogic and the four types after it use
                            // LoginToDevOneTime(sPasswordCode, 2, 1). Unlike the char overload's
                            // connected path, these branches do not log the result object.
                            if (bleBaseVo.getDevTypeNo() == Constant.ScanLogic) {

                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(sPasswordCode, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    // Code 0 with a true result is taken as the unlock itself. A
                                    // DevReturn of code 0 and true is built, and no unlock call is
                                    // made.
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else {
                                        // A non-zero code with a true result still needs unlock,
                                        // sent after a 500 ms pause.
                                        Thread.sleep(500);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                     }
                                } else {
                                    // A -1 on the last pass gets its own message and ends the
                                    // thread. A -1 earlier falls through to the false-login check
                                    // below, which posts arg1 -1 and breaks. Any other code ends
                                    // the thread with that code as the what 1 result.
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }

                            } else if (bleBaseVo.getDevTypeNo() == Constant.ProLogic) {
                                // ProLogic: same one-time flow and pauses as ScanLogic above.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(sPasswordCode, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(500);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                    }

                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                // Smart_Bolt: same one-time flow; the 500 ms pause runs only
                                // before a needed unlock.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(sPasswordCode, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(500);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                         }

                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                                // Nine_G: same one-time flow and error routing.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(sPasswordCode, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(500);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                     }

                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                // Door_Lock_D8: last one-time type; anything else falls to
                                // LoginToDev below.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDevOneTime(sPasswordCode, 2, 1);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if(errorCode==0){
                                        devReturn=new DevReturn();
                                        devReturn.setRetCode(0);
                                        devReturn.setRetObject(true);
                                    }else{
                                        Thread.sleep(500);
                                        devReturn=CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                     }

                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else {
                                // Other device types use LoginToDev(sPasswordCode, 1, 1). A true
                                // login here always needs a separate unlock call.
                                loginDevReturn = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .LoginToDev(sPasswordCode, 1, 1);
                                // The 500 ms pause follows every LoginToDev call and comes before
                                // its result is read.
                                Thread.sleep(500);
                                boolean retobject = (boolean) loginDevReturn.getRetObject();
                                if (retobject) {
                                    devReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .unlock(1, bleBaseVo);
                                } else {
                                    int errorCode = loginDevReturn.getRetCode();
                                    if (errorCode == -1) {
                                        if (i == Constant.Unlock_Retry_times - 1) {
                                            Message msg = new Message();
                                            if (loginDevReturn.getRetCode() == 40) {
                                                msg.what = 40;
                                            } else {
                                                msg.what = 502;
                                            }
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                    } else {
                                        message.arg1 = loginDevReturn.getRetCode();
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            }

                        } else {
                            // Link not up: the view is told a connect is starting, and then this
                            // worker connects and waits for the result.
                            Message message1 = new Message();
                            message1.what = 3;
                            message1.arg1 = 1;
                            mHandler.sendMessage(message1);
                            // Same connect call and timeout constant as the char overload. The
                            // boolean result decides between the device branches and the
                            // connect-failure path.
                            boolean bResult = session.synchronousConnect(MyApplication.getContext(),
                                    Constant.BLE_Connect_TimeOut);
                            if (bResult) {
                                Message message2 = new Message();
                                message2.what = 3;
                                message2.arg1 = 2;
                                mHandler.sendMessage(message2);
                                // After a fresh connect the device branches repeat the connected
                                // path's rules and 500 ms pauses for each type.
                                if (bleBaseVo.getDevTypeNo() == Constant.ScanLogic) {

                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(sPasswordCode, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(500);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                         }
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }

                                } else if (bleBaseVo.getDevTypeNo() == Constant.ProLogic) {
                                    // ProLogic after a fresh connect, with the same one-time
                                    // rules.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(sPasswordCode, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(500);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                            }

                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                    // Smart_Bolt after a fresh connect, with the same one-time
                                    // rules.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(sPasswordCode, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(500);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                            }

                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else if (bleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                                    // Nine_G after a fresh connect, with the same one-time rules.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(sPasswordCode, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(500);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                             }

                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                    // Door_Lock_D8 after a fresh connect, with the same one-time
                                    // rules.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDevOneTime(sPasswordCode, 2, 1);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if(errorCode==0){
                                            devReturn=new DevReturn();
                                            devReturn.setRetCode(0);
                                            devReturn.setRetObject(true);
                                        }else{
                                            Thread.sleep(500);
                                            devReturn=CtrlManager.GetInstance()
                                                    .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).unlock(1,bleBaseVo);
                                             }

                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                } else {
                                    LogEx.d("Bleclient", "---- login to dev");
                                    // Fallback type after a fresh connect: LoginToDev, a 500 ms
                                    // pause, and then unlock on a true result.
                                    loginDevReturn = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .LoginToDev(sPasswordCode, 1, 1);
                                    Thread.sleep(500);
                                    boolean retobject = (boolean) loginDevReturn.getRetObject();
                                    if (retobject) {
                                        devReturn = CtrlManager.GetInstance()
                                                .FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                                .unlock(1, bleBaseVo);
                                    } else {
                                        int errorCode = loginDevReturn.getRetCode();
                                        if (errorCode == -1) {
                                            if (i == Constant.Unlock_Retry_times - 1) {
                                                Message msg = new Message();
                                                if (loginDevReturn.getRetCode() == 40) {
                                                    msg.what = 40;
                                                } else {
                                                    msg.what = 502;
                                                }
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                        } else {
                                            message.arg1 = loginDevReturn.getRetCode();
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // Connect failed. On the final pass this is what 102 and the
                                // thread returns. Earlier passes post nothing and try again after
                                // the 4 s wait.
                                if (i == Constant.Unlock_Retry_times - 1) {
                                    message.what = 102;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                            }
                        }
                        // Null means the connect failed before the final pass. That case moves on
                        // to the next pass.
                        if (loginDevReturn == null) {
                            if (i < Constant.Unlock_Retry_times - 1) {
                                continue;
                            }
                            message.what = 102;
                            mHandler.sendMessage(message);
                            return;
                        }
                        // A false login result posts its code as the what 1 result and ends the
                        // loop.
                        boolean loginResult = (boolean) loginDevReturn.getRetObject();
                        int loginRetCode = loginDevReturn.getRetCode();
                        if (!loginResult) {
                            i = Constant.Unlock_Retry_times;
                            message.arg1 = loginRetCode;
                            mHandler.sendMessage(message);// 登陆失败
                            break;
                        } else {
                            // A true login with no unlock reply is reported as what 102.
                            if (devReturn == null) {
                                message.what = 102;
                                mHandler.sendMessage(message);
                                break;
                            } else {
                                // A false unlock result posts its code as what 1. A true one posts
                                // 0, which is the only success case.
                                boolean devResult = (boolean) devReturn.getRetObject();
                                int devRetCode = devReturn.getRetCode();
                                if (!devResult) {
                                    i = Constant.Unlock_Retry_times;
                                    message.arg1 = devRetCode;
                                    mHandler.sendMessage(message);// 指令失败
                                    break;
                                } else {
                                    message.arg1 = 0;
                                    mHandler.sendMessage(message);// 指令成功
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception posts 501, and the loop carries on to the next pass, so a
                        // later pass can still post a result after this error.
                        e.printStackTrace();
                        Message message1 = new Message();
                        message1.what = 501;
                        mHandler.sendMessage(message1);
                    }
                }
            }
        }).start();
    }

    /**
     * Remote unlock through the server for a char-array password or token. The lock controller
     * builds a login package and CloudCtrl.DevCommand sends it. If that login does not already
     * settle the outcome, an unlock package is sent the same way. Every result is what 2, with
     * arg1 the server code and arg2 the lock's command code.
     */
    @Override
    public void remoteUnlock(final char[] passwordOrToken, final BleBaseVo bleBaseVo) {
        // This String copy is what reaches the controller and, later, Long.valueOf in the
        // login-success step. A token that is not a decimal number therefore makes Long.valueOf
        // throw once an accepted login reply arrives, and the action ends in what 501.
        String sPasswordOrToken = String.valueOf(passwordOrToken);
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The five types that use the one-time login package here are the same five
                    // that use LoginToDevOneTime over Bluetooth. All other types use
                    // CreateLoginPackage and loginSuccessHandle in the else branch.
                    if (bleBaseVo.getDevTypeNo() == Constant.ProLogic
                            ||bleBaseVo.getDevTypeNo() == Constant.ScanLogic
                            ||bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt
                            ||bleBaseVo.getDevTypeNo() == Constant.Nine_G
                            ||bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                        long cloudAccountID = Long.valueOf(bleBaseVo.getCloudAccountID());
                        // ----- get login package ------------
                        byte[] response = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                .CreateLoginPackageOneTime(sPasswordOrToken, 2, 2)
                                .ToByteArray();
                        // Logs the outgoing login package as hex, under the cystest tag, before it
                        // is sent.
                        LogEx.d("cystest", SXLTools.BytesToHexString(response, 0, response.length));
                        // First round trip to the server. A null package means no reply was
                        // obtained and is reported as what 100, the network error.
                        ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(response);
                        if (serverPackage == null) {
                            Message message = new Message();
                            message.what = 100;
                            mHandler.sendMessage(message);
                            return;
                        }

                        // This one message carries the whole result. arg1 starts as the login
                        // reply's server code, and arg2 stays 0 unless set below. A non-zero
                        // server code skips everything else and goes to the view as it is, where
                        // the Handler maps it to a fixed text.
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = serverPackage.getRetCode();
                        if (serverPackage.getRetCode() == 0) {
                            // process sign
                            boolean signOK = CloudSession.getInstance().CheckSign(serverPackage);
                            // If CheckSign rejects the reply, the message becomes what 101 and the
                            // device package inside is never read.
                            if (!signOK) {
                                message.what = 101;
                                mHandler.sendMessage(message);
                                return;
                            }
                            // The lock's own reply travels inside the server data under the key
                            // DevPackage. DevCommPackage parses it, and getCMDRetCode gives the
                            // lock's status, where 0 means the login was accepted.
                            String dataStr = serverPackage.getData().getString("DevPackage");
                            // ------- process data -------------------
                            DevCommPackage devCommPackage = new DevCommPackage(dataStr);
                            // The lock accepted the login. If loginSuccessHandleOneTime, given the
                            // numeric token and the reply, returns 0, the action ends right here
                            // with arg1 0 and arg2 0, which is a pass, and no unlock package is
                            // sent. Any other return falls through to the unlock step.
                            if (devCommPackage.getCMDRetCode() == 0) {
                                // login success
                                if (CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()),
                                                cloudAccountID)
                                        .loginSuccessHandleOneTime(Long.valueOf(sPasswordOrToken),
                                                devCommPackage) == 0) {
                                    message.arg2 = 0;
                                    mHandler.sendMessage(message);
                                    return;
                                }

                            } else {
                                // The lock refused the login: its code goes out as arg2 with arg1
                                // 0, and the Handler shows it through getMsg.
                                message.arg2 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(message);
                                return;
                            }

                            // ----- remote unlock cmd -----------------
                            response = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                    .remoteUnlock(2, bleBaseVo);
                            // Second round trip, carrying the package from remoteUnlock(2,
                            // bleBaseVo). The same message object is reused, so arg1 is still 0
                            // from the login reply until a server error overwrites it.
                            serverPackage = CloudCtrl.getInstance().DevCommand(response);
                            if (serverPackage == null) {
                                // what 100 does not read arg1 or arg2, so the values left over
                                // from the login step have no effect.
                                message.what = 100;
                                mHandler.sendMessage(message);
                                return;
                            }

                            // The server accepted the unlock request. After the signature check,
                            // arg2 takes the lock's unlock code, so arg1 0 with arg2 0 shows a
                            // pass and any other arg2 goes through getMsg.
                            if (serverPackage.getRetCode() == 0) {
                                // process sign
                                signOK = CloudSession.getInstance().CheckSign(serverPackage);
                                if (!signOK) {
                                    message.what = 101;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                                String dataStr1 = serverPackage.getData().getString("DevPackage");
                                devCommPackage = new DevCommPackage(dataStr1);
                                message.arg2 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(message);
                            } else {
                                // The server refused the unlock request. Its code replaces arg1,
                                // and the Handler maps it to hub offline, no service, service
                                // closed or the unknown error.
                                message.arg1 = serverPackage.getRetCode();
                                mHandler.sendMessage(message);
                            }
                        } else {
                            // The login reply carried a non-zero server code, which is already in
                            // arg1.
                            mHandler.sendMessage(message);
                        }
                        return;
                    } else {
                        // Other device types build a normal login package with
                        // CreateLoginPackage(token, 1, 1), and the unlock package is sent whenever
                        // the lock accepts that login.
                        long cloudAccountID = Long.valueOf(bleBaseVo.getCloudAccountID());
                        // ----- get login package ------------
                        byte[] response = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                .CreateLoginPackage(sPasswordOrToken, 1, 1).ToByteArray();

                        ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(response);
                        if (serverPackage == null) {
                            Message message = new Message();
                            message.what = 100;
                            mHandler.sendMessage(message);
                            return;
                        }

                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = serverPackage.getRetCode();
                        if (serverPackage.getRetCode() == 0) {
                            // process sign
                            boolean signOK = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!signOK) {
                                message.what = 101;
                                mHandler.sendMessage(message);
                                return;
                            }

                            String dataStr = serverPackage.getData().getString("DevPackage");
                            // ------- process data -------------------
                            DevCommPackage devCommPackage = new DevCommPackage(dataStr);
                            // loginSuccessHandle is called only for its effect, and its return
                            // value is not read. An accepted login on this path therefore always
                            // goes on to the unlock package.
                            if (devCommPackage.getCMDRetCode() == 0) {
                                // login success
                                CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()),
                                                cloudAccountID)
                                        .loginSuccessHandle(Long.valueOf(sPasswordOrToken), devCommPackage);
                            } else {
                                // The lock refused the login: its code goes in arg2, and nothing
                                // more is sent.
                                message.arg2 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(message);
                                return;
                            }

                            // ----- remote unlock cmd -----------------
                            response = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                    .remoteUnlock(2, bleBaseVo);
                            // The unlock round trip is routed as for the one-time types: no reply
                            // is what 100, a bad signature is what 101, and otherwise arg2 or arg1
                            // carries the code.
                            serverPackage = CloudCtrl.getInstance().DevCommand(response);
                            if (serverPackage == null) {
                                message.what = 100;
                                mHandler.sendMessage(message);
                                return;
                            }
                            if (serverPackage.getRetCode() == 0) {
                                // process sign
                                signOK = CloudSession.getInstance().CheckSign(serverPackage);
                                if (!signOK) {
                                    message.what = 101;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                                String dataStr1 = serverPackage.getData().getString("DevPackage");
                                devCommPackage = new DevCommPackage(dataStr1);
                                message.arg2 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(message);
                            } else {
                                message.arg1 = serverPackage.getRetCode();
                                mHandler.sendMessage(message);
                            }
                        } else {
                            mHandler.sendMessage(message);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in either path, including a failed token parse, becomes what
                    // 501. The thread then ends, because the remote path has no retry loop.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 车库门/门禁门
     *
     * @param token
     * @param bleBaseVo
     */
    @Override
    public void garageDoorOperation(final char[] token, final BleBaseVo bleBaseVo, final String opt) {
        // Door command through the server for a char-array token. DoorOperation takes the device
        // address, the opt string and the token in one call, so there is no separate login step
        // and no lock package to parse.
        final String sToken = String.valueOf(token);
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A null reply is reported as the network error, what 100.
                    ServerPackage serverPackage = CloudCtrl.getInstance().DoorOperation(
                            bleBaseVo.getDevAddr(), opt, sToken);
                    if (serverPackage == null) {
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }

                    // The result is what 2 with arg1 set to the server code. No lock code is read
                    // from a door reply, so arg2 keeps its default 0, and a 0 server code with a
                    // good signature shows a pass.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = serverPackage.getRetCode();
                    // The signature is checked only when the server code is 0. A non-zero code
                    // goes to the Handler's server-code texts without a check.
                    if (serverPackage.getRetCode() == 0) {
                        // process sign
                        boolean signOK = CloudSession.getInstance().CheckSign(serverPackage);
                        if (!signOK) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }
                    // Reached with either a verified reply or a non-zero server code; both go out
                    // as what 2.
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // Exceptions from the network call or the signature check end as what 501.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * String overload of the remote unlock. For the one-time types the test is written the other
     * way round from the char overload, but the outcome is the same. A non-zero return from
     * loginSuccessHandleOneTime sends the unlock package, and a return of 0 ends at once with a
     * pass.
     */
    @Override
    public void remoteUnlock(final String passwordOrToken, final BleBaseVo bleBaseVo) {
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Same type split as the char overload: these five use the one-time login
                    // package, and the rest use the normal one.
                    if (bleBaseVo.getDevTypeNo() == Constant.ProLogic
                            ||bleBaseVo.getDevTypeNo() == Constant.ScanLogic
                            ||bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt
                            ||bleBaseVo.getDevTypeNo() == Constant.Nine_G
                            ||bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                        long cloudAccountID = Long.valueOf(bleBaseVo.getCloudAccountID());
                        // ----- get login package ------------
                        byte[] response = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                .CreateLoginPackageOneTime(passwordOrToken, 2, 2)
                                .ToByteArray();

                        // Login round trip. A null reply means nothing came back, which ends as
                        // what 100.
                        ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(response);
                        if (serverPackage == null) {
                            Message message = new Message();
                            message.what = 100;
                            mHandler.sendMessage(message);
                            return;
                        }

                        // Single result message: what 2, arg1 set to the login reply's server
                        // code, and arg2 0 until a lock code is known.
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = serverPackage.getRetCode();
                        if (serverPackage.getRetCode() == 0) {
                            // process sign
                            boolean signOK = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!signOK) {
                                message.what = 101;
                                mHandler.sendMessage(message);
                                return;
                            }
                            String dataStr = serverPackage.getData().getString("DevPackage");
                            // ------- process data -------------------
                            DevCommPackage devCommPackage = new DevCommPackage(dataStr);
                            // The lock accepted the login. The token is parsed with Long.valueOf
                            // for the handler call, so a non-numeric token throws here and ends in
                            // what 501.
                            if (devCommPackage.getCMDRetCode() == 0) {
                                // login success
                                if (CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()),
                                                cloudAccountID)
                                        .loginSuccessHandleOneTime(Long.valueOf(passwordOrToken), devCommPackage)!=0){

                                    // ----- remote unlock cmd -----------------
                                    response = CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                            .remoteUnlock(2, bleBaseVo);
                                    // Unlock round trip, reached only when the one-time login
                                    // handler returned non-zero.
                                    serverPackage = CloudCtrl.getInstance().DevCommand(response);
                                    if (serverPackage == null) {
                                        message.what = 100;
                                        mHandler.sendMessage(message);
                                        return;
                                    }

                                    // On a 0 server code the signature is checked before the
                                    // lock's unlock code is put into arg2.
                                    if (serverPackage.getRetCode() == 0) {
                                        // process sign
                                        signOK = CloudSession.getInstance().CheckSign(serverPackage);
                                        if (!signOK) {
                                            message.what = 101;
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                        String dataStr1 = serverPackage.getData().getString("DevPackage");
                                        devCommPackage = new DevCommPackage(dataStr1);
                                        message.arg2 = devCommPackage.getCMDRetCode();
                                        mHandler.sendMessage(message);
                                    } else {
                                        // A server error on the unlock request replaces arg1 and
                                        // is shown through the Handler's server-code mapping.
                                        message.arg1 = serverPackage.getRetCode();
                                        mHandler.sendMessage(message);
                                    }
                                }else{
                                    // A return of 0 from the login handler means the action is
                                    // done. arg1 0 and arg2 0 show a pass, and no unlock package
                                    // is sent.
                                    message.arg2 = 0;
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                // The lock refused the login, so its code goes into arg2.
                                message.arg2 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(message);
                            }
                        } else {
                            // The login reply's non-zero server code is already in arg1.
                            mHandler.sendMessage(message);
                        }
                        return;
                    } else {

                        // Other types: a normal login package, then the unlock package whenever
                        // the lock accepts the login.
                        long cloudAccountID = Long.valueOf(bleBaseVo.getCloudAccountID());
                        // ----- get login package ------------
                        byte[] response = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                .CreateLoginPackage(passwordOrToken, 1, 1).ToByteArray();

                        ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(response);
                        if (serverPackage == null) {
                            Message message = new Message();
                            message.what = 100;
                            mHandler.sendMessage(message);
                            return;
                        }

                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = serverPackage.getRetCode();
                        if (serverPackage.getRetCode() == 0) {
                            // process sign
                            boolean signOK = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!signOK) {
                                message.what = 101;
                                mHandler.sendMessage(message);
                                return;
                            }
                            String dataStr = serverPackage.getData().getString("DevPackage");
                            // ------- process data -------------------
                            DevCommPackage devCommPackage = new DevCommPackage(dataStr);
                            // The login handler's return value is not read here, so an accepted
                            // login always leads to the unlock round trip.
                            if (devCommPackage.getCMDRetCode() == 0) {
                                // login success
                                CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()),
                                                cloudAccountID)
                                        .loginSuccessHandle(Long.valueOf(passwordOrToken), devCommPackage);

                                // ----- remote unlock cmd -----------------
                                response = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()), cloudAccountID)
                                        .remoteUnlock(2, bleBaseVo);
                                // The unlock reply goes through the same null, signature and code
                                // checks as the one-time path.
                                serverPackage = CloudCtrl.getInstance().DevCommand(response);
                                if (serverPackage == null) {
                                    message.what = 100;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                                // A 0 server code means the lock's code inside decides between a
                                // pass and a getMsg text.
                                if (serverPackage.getRetCode() == 0) {
                                    // process sign
                                    signOK = CloudSession.getInstance().CheckSign(serverPackage);
                                    if (!signOK) {
                                        message.what = 101;
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                    String dataStr1 = serverPackage.getData().getString("DevPackage");
                                    devCommPackage = new DevCommPackage(dataStr1);
                                    message.arg2 = devCommPackage.getCMDRetCode();
                                    mHandler.sendMessage(message);
                                } else {
                                    message.arg1 = serverPackage.getRetCode();
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                // The lock refused the login: its code goes into arg2, and no
                                // unlock package is sent.
                                message.arg2 = devCommPackage.getCMDRetCode();
                                mHandler.sendMessage(message);
                            }
                        } else {
                            mHandler.sendMessage(message);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any exception ends as what 501. The remote path has no retry, so this is the
                    // final message for the action.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * 车库门/门禁门
     *
     * @param token
     * @param bleBaseVo
     */
    @Override
    public void garageDoorOperation(final String token, final BleBaseVo bleBaseVo, final String opt) {
        // String overload of the door command, with the same single server call and the same null,
        // signature and code handling as the char overload.
        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // One request carries the address, the opt string and the token. A null reply
                    // becomes what 100 below.
                    ServerPackage serverPackage = CloudCtrl.getInstance().DoorOperation(
                            bleBaseVo.getDevAddr(), opt, token);
                    if (serverPackage == null) {
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }

                    // what 2 with arg1 set to the server code; arg2 stays 0, so a verified 0 code
                    // shows a pass.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = serverPackage.getRetCode();
                    // The signature is checked only on a 0 server code, and a rejected one becomes
                    // what 101.
                    if (serverPackage.getRetCode() == 0) {
                        // process sign
                        boolean signOK = CloudSession.getInstance().CheckSign(serverPackage);
                        if (!signOK) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }
                    // Sends either the verified success or the non-zero server code for the
                    // Handler to map.
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception ends the door action with what 501.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

}
