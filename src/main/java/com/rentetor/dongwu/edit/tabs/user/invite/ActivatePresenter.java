/*
 * Drives the device activation wizard: it adds a lock user over Bluetooth or through the cloud,
 * optionally enrolls a fingerprint, test-unlocks, downgrades the user role when the device rejects
 * it, and finally activates the device in the cloud and local database. Each action starts a
 * worker thread that does blocking device, cloud and database calls and packs its outcome into a
 * Message. The Message goes to one Handler, which turns the result into view calls. Fields shared
 * between the two sides carry data from step to step: the user name, the password, the user ID
 * returned by the add step, the test type and the skip flag.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.DevUserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Presenter for the activation contract; it registers itself with its view in the constructor and
 * relies on the view to call the steps in wizard order.
 */
public class ActivatePresenter implements ActivateContract.Presenter {

    private ActivateContract.View mView;
    private Disposable mDisposable;
    private String mUserName;
    private String mPassword;
    /**
     * Device descriptor used by every step for address, cloud account, role and device type; it is
     * parsed afresh on each worker thread.
     */
    private BleBaseVo mBleBaseVo;
    /**
     * Single channel from worker threads back to the view; view methods are called only from its
     * handleMessage.
     */
    private Handler mHandler;
    /**
     * Set by testUnlock before its thread starts and read when the result arrives, so the handler
     * knows which step follows a successful test.
     */
    private int mTestType;
    /**
     * Device-assigned ID of the user just added, stored by the handler on a success result and
     * later passed to addFinger.
     */
    private int userId;
    /**
     * Set through setIsSkip; addFinger polls it between its blocking steps and stops silently once
     * it is true, and the handler skips the retry prompt while it is true.
     */
    private volatile Boolean isSkip = false;
    /**
     * Set by onDestroy; worker threads keep running after destruction, so the handler checks this
     * before touching the view.
     */
    private volatile boolean mDestroyed = false;

    public ActivatePresenter(ActivateContract.View view, BleBaseVo baseVo) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = baseVo;

        // The no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on a thread that has one, normally the UI thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Results from threads that were still running when onDestroy was called land here
                // and are dropped.
                if (mDestroyed) {
                    return;
                }
                // Every message, including codes without a case below, first hides the progress
                // indicator, because each started operation ends with exactly one message.
                mView.showProgress(false);
                // Codes 100, 101, 102, 501 and 502 are transport or login failures shared by
                // several steps; 2, 3, 4 and 5 are step results whose status is in arg1, or in
                // arg2 for code 2.
                switch (msg.what) {
                    case 100://网络错误
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101://签名错
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102:
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    case 2: {
                        // For code 2, arg2 holds the add-user status and arg1 the user ID; both
                        // addDevUser and downGrade report here, so a successful downgrade moves
                        // the wizard forward just like a first add.
                        int code = msg.arg2;
                        LogEx.d("cystest","----111 "+code);
                        // On success the next step depends only on the device type; a type not
                        // named in any branch stores the user ID and makes no view change.
                        if (code == 0) {
                            LogEx.d("cystest","----111");
                            // Kept for addFinger, which must run after this success because it
                            // needs the ID.
                            userId = msg.arg1;
                            //添加用户成功，判断是否进入下一流程
                            if (mBleBaseVo.getDevTypeNo() == Constant.ProLogic) {
                                LogEx.d("cystest","----111");
                                //如果设备是联动，直接进入添加指纹
                                mView.updateStepView(2, 3);
                            }else if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                mView.cancleId(userId);
                            }else if (mBleBaseVo.getDevTypeNo() == Constant.Nine_G || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
                                //如果门锁需要测试开锁
                                mView.updateStepView(2, 2);
                            }else if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic){
                                mView.updateStepView(2, 2);
                            }else if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                                mView.updateStepView(2, 2);
                            }else if (mBleBaseVo.getDevTypeNo() == Constant.Garage) {
                                //如果车库门，直接进入下一步
                                mView.updateStepView(2, 4);
                            }
                        } else {

                            // Failure statuses choose between a toast, a reset of the step view,
                            // and a downgrade prompt; the second argument to downGrade is the role
                            // the view should pass back to the presenter's downGrade.
                            if (code == 35){//用户未激活
                                mView.showToast(R.string.error_msg_cmdErrType35);
                                mView.updateStepView(2, 0);
                            }else if (code == 29){//蓝牙用户加满
                                mView.downGrade(R.string.down_to_owner,2);
                            }else if (code == 37) {//验证用户备用秘钥错误，进入降级
                                // For this group of device types a rejected backup key offers role
                                // 5, and for all other types role 3, so the downgrade can send a
                                // different role byte per type.
                                if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT || mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {

                                    mView.downGrade(R.string.down_to_guest_doorlock2,5);
                                } else {

                                    mView.downGrade(R.string.down_to_guest,3);
                                }
                            }else if (code == 25) {
                                // Status 25 only shows a toast for the listed types; every other
                                // type is offered the role-3 downgrade. Example: a Garage device
                                // that returns 25 goes to the else branch and calls downGrade with
                                // 3.
                                if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic|| mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt|| mBleBaseVo.getDevTypeNo() == Constant.Nine_G) {
                                    mView.showToast(R.string.error_msg_cmdErrType25);
                                } else {
                                    mView.downGrade(R.string.down_to_guest,3);
                                }
                            }else if (code == 28) {
                                mView.showToast(R.string.error_msg_cmdErrType28);
                            }else if (code == 30) {
                                mView.showToast(R.string.error_msg_cmdErrType25);
                            } else{

                                // Any status not handled above falls back to a message looked up
                                // by its code.
                                mView.showToast(MyApplication.getMsg(code));
                            }
                        }
                    }
                    break;
                    case 3: {
                        // Code 3 carries only a status in arg1: 0 means the fingerprint was
                        // enrolled, any other value means it failed or the connection could not be
                        // made.
                        int code = msg.arg1;
                        if (code == 0) {
                            //添加指纹成功，进入下一流程
                            mView.updateStepView(2, 3);
                        } else {
                            // When the user has chosen to skip the fingerprint, a late failure
                            // must not bring the retry control back.
                            if (!isSkip) {
                                //添加指纹失败，允许重试
                                mView.RetryStatusForAddFinger(true);
                            }
                        }
                    }
                    break;
                    case 4: {
                        int code = msg.arg1;
                        // For code 4, status 0 with test type 1 moves to (1, 2) and with type 2
                        // moves to (2, 4); any other test type makes no step change on success.
                        if (code == 0) {
                            if (mTestType == 1) {
                                DevUserVo devUserVo = (DevUserVo) msg.obj;
                                mView.updateStepView(1, 2);
                            }else if (mTestType == 2) {
                                mView.updateStepView(2, 4);
                            }
                        } else {
                            //测试开锁失败，允许重试
                            mView.showToast(R.string.error_msg_test_unlock);
                            mView.RetryStatusForTestUnlock(true);
                        }
                    }
                    break;
                    // Code 5 is the final cloud activation; success hands control to the view,
                    // which ends the flow.
                    case 5: {
                        int code = msg.arg1;
                        if (code == 0) {
                            mView.onActivateSuccess();
                        } else {
                            mView.showToast(R.string.error_msg_activate_device);
                        }
                    }
                    break;
                    case 501:
                        //未知错误
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    case 502:
                        //登录设备失败
                        mView.showToast(R.string.error_msg_login_device);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // The flag is set first, so a message posted between these two lines is still dropped by
        // the handler.
        mDestroyed = true;
        // A null token removes every pending message and callback on this handler, so results
        // already queued are discarded.
        mHandler.removeCallbacksAndMessages(null);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Adds the wizard user directly to the device over Bluetooth, using the name from setUserName
     * and the role stored on the device descriptor, and reports through code 2 or 102.
     */
    @Override
    public void addDevUser(String password) {
        mPassword = password;
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Message msg = new Message();
                    msg.what = 2;
                    // An address or account ID that is not numeric throws here; the catch turns it
                    // into code 501.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    // An existing connection is reused; otherwise a blocking connect is tried with
                    // the shared timeout, and on failure code 102 is sent with no add attempt.
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = devSession.getClient();
                    DevReturn devReturn;

                    //三天后的日期（yyMMdd）后接 "3"，作为免登录算法参数
                    Date nowDate = new java.util.Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(nowDate);
                    // Calendar.add carries into the next month or year, so three days after the
                    // 30th of a 30-day month formats as the 3rd of the next month.
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                    Date futureDate = cal.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    String date = sdf.format(futureDate);
                    // Six date digits plus the suffix make a seven-digit number of at most
                    // 9912313, which Integer.valueOf below parses within int range.
                    String future = date+"3";

                    if (mClient.isM_Connected()) {
                        // The role string is parsed with Byte.valueOf; a value outside -128..127
                        // or not numeric throws and ends up as code 501.
                        devReturn = CtrlManager.GetInstance().
                                FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                NoLoginAlgorithmAddUser(1,Integer.valueOf(future) ,
                                        Byte.valueOf(mBleBaseVo.getRoleType()),
                                        password, mUserName, mBleBaseVo);
                    } else {
                        Boolean connect =devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if(connect) {
                            devReturn = CtrlManager.GetInstance().
                                    FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                    NoLoginAlgorithmAddUser(1,Integer.valueOf(future),
                                            Byte.valueOf(mBleBaseVo.getRoleType()),
                                            password, mUserName, mBleBaseVo);
                        } else {
                            msg.what = 102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }

                    // Kept for downGrade and addFinger, which reuse the password instead of asking
                    // for it again.
                    mPassword = password;
                    // The return object is unboxed into an int user ID; a null object throws and
                    // becomes code 501.
                    msg.arg1 = (int) devReturn.getRetObject();
                    msg.arg2 = devReturn.getRetCode();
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
     * Cloud path of the add-user step: the server adds the user and the reply goes to the same
     * code-2 handling as the Bluetooth path.
     */
    @Override
    public void addMqttDevUser(String password) {
        mPassword = password;
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage serverPackage = CloudCtrl.getInstance().
                            AddDevUser(mBleBaseVo.getDevAddr(),mBleBaseVo.getRoleType(),password,mUserName);
                    // A null package means no reply reached the app and is reported as a network
                    // error, code 100.
                    if (serverPackage == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg2 = serverPackage.getRetCode();
                    // A failed request keeps -1 here; the handler uses the user ID only when the
                    // status is 0.
                    int userId = -1;
                    // The signature is checked only on a success reply, so an unsigned failure
                    // reply still reaches the handler with its status code.
                    if (serverPackage.getRetCode() == 0) {
                        boolean isSignVerify = CloudSession.getInstance().CheckSign(serverPackage);
                        if (!isSignVerify) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // The ID arrives as a string field; a missing or non-numeric value throws
                        // and becomes code 501.
                        userId = Integer.valueOf( serverPackage.getData().getString("UserID"));
                    }
                    mPassword = password;
                    msg.arg1 = userId;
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
     * Enrolls a fingerprint for the user added earlier: it logs in with the saved password, then
     * calls addFinger with userId, so it must run after a successful add-user result.
     */
    @Override
    public void addFinger() {
        // The flag is cleared and the retry control disabled before the thread starts, so a skip
        // from an earlier attempt does not cancel this one.
        isSkip = false;
        mView.RetryStatusForAddFinger(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 3;

                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = devSession.getClient();
                    boolean isSuccess = false;
                    if (mClient.isM_Connected()) {

                        // The one-second pauses before login and before enrollment give the user
                        // time to skip; each pause is followed by a check so that a skip returns
                        // without sending any message.
                        Thread.sleep(1000);
                        if (isSkip) return;
                        DevReturn devReturn = CtrlManager.
                                GetInstance().FindOrCreateLockCtrlByDevAddr(
                                        devAddr,cloudAccountID).
                                LoginToDev(mPassword,1,1);
                        // A failed login is reported as code 502 instead of a fingerprint failure,
                        // so the view shows the login error and no retry control.
                        isSuccess = (boolean) devReturn.getRetObject();
                        if (!isSuccess) {
                            msg = new Message();
                            msg.what = 502;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        Thread.sleep(1000);
                        if (isSkip) return;
                        isSuccess = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).addFinger(userId, mBleBaseVo);
                    } else {
                        // When the connect call below fails, isSuccess stays false and the result
                        // becomes a normal failure (arg1 1), not code 102.
                        if (isSkip) return;
                        Boolean connect =devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if(connect) {

                            Thread.sleep(1000);
                            if (isSkip) return;
                            DevReturn devReturn = CtrlManager.
                                    GetInstance().FindOrCreateLockCtrlByDevAddr(
                                            devAddr,cloudAccountID).
                                    LoginToDev(mPassword,1,1);
                            isSuccess = (boolean) devReturn.getRetObject();
                            if (!isSuccess) {
                                msg = new Message();
                                msg.what = 502;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            Thread.sleep(1000);
                            if (isSkip) return;
                            isSuccess = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).addFinger(userId, mBleBaseVo);
                        }
                    }

                    // Status 0 means enrolled and 1 means failed; the handler treats any non-zero
                    // value as a failure that can be retried.
                    if (isSuccess) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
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

    /**
     * Checks that the added user can operate the lock; type tells the handler which step follows
     * success, and the view's retry control is disabled while the test runs.
     */
    @Override
    public void testUnlock(int type) {
        mTestType = type;
        mView.RetryStatusForTestUnlock(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Message msg = new Message();
                    msg.what = 4;
                    DevUserVo devUserVo = null;
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = devSession.getClient();
                    //三天后的日期（yyMMdd）后接 "3"，作为免登录算法参数
                    Date nowDate = new java.util.Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(nowDate);
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                    Date futureDate = cal.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    String date = sdf.format(futureDate);
                    String future = date+"3";

                    // Waits two seconds before touching the device; unlike addFinger this wait
                    // cannot be cut short by the skip flag.
                    Thread.sleep(2000);
                    if (mClient.isM_Connected()) {
                        // The listed device types are queried with the learn-status call and all
                        // others with the verify-user call; both return a DevUserVo, or null when
                        // the check fails.
                        if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {

                            devUserVo = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                    NoLoginAlgorithmLearnStatus(1,Integer.valueOf(future), mBleBaseVo);
                        } else {
                            devUserVo = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                    NoLoginAlgorithmVerifyUser(1,Integer.valueOf(future),mBleBaseVo);
                        }
                    } else {
                        Boolean connect =devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if(connect) {
                            if(mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                                devUserVo = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                        NoLoginAlgorithmLearnStatus(1,Integer.valueOf(future), mBleBaseVo);
                            } else {
                                devUserVo = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                        NoLoginAlgorithmVerifyUser(1,Integer.valueOf(future),mBleBaseVo);
                            }
                        }
                    }

                    // A null result, including the case where the connection attempt failed, is
                    // reported as status 1, so the handler shows the unlock error and enables
                    // retry.
                    if (devUserVo == null) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                        msg.obj = devUserVo;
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


    /**
     * Stores the name later sent by addDevUser, addMqttDevUser and downGrade, so it must be called
     * before them.
     */
    @Override
    public void setUserName(String username) {
        mUserName = username;
        mView.updateStepView(2, 1);
    }

    @Override
    public void previousStep() {

    }

    @Override
    public void setPassword(String password) {
        mView.updateStepView(1, 2);
    }

    /**
     * Final step: asks the cloud to activate the device and, on a signed success, marks the local
     * record with status 2 before reporting through code 5.
     */
    @Override
    public void activateDevice() {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply becomes code 100; a reply with a non-zero status skips the
                    // database update and goes straight to the handler as a failure.
                    ServerPackage serverPackage = CloudCtrl.getInstance().ActivateDevice(mBleBaseVo);
                    if (serverPackage == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 =serverPackage.getRetCode();
                    if (serverPackage.getRetCode() == 0) {
                        boolean isSignVerify = CloudSession.getInstance().CheckSign(serverPackage);
                        if (!isSignVerify) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // Takes the first record for this address; if no record exists, get(0)
                        // throws and code 501 is sent instead of code 5.
                        DevInfo devInfo = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr()).get(0);
                        devInfo.setStatus(2);
                        DBManager.getInstance().updateDevInfo(devInfo);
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

    /**
     * Adds the user again with a lower role after the device refused the first attempt, reusing
     * the saved name and password, then records the new role in the cloud and the local database.
     */
    @Override
    public void downGrade(int type) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 2;


                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = devSession.getClient();
                    DevReturn devReturn;
                    //三天后的日期（yyMMdd）后接 "3"，作为免登录算法参数
                    Date nowDate = new java.util.Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(nowDate);
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                    Date futureDate = cal.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    String date = sdf.format(futureDate);
                    String future = date+"3";

                    // Same connect-or-reuse pattern as addDevUser, except that the role byte is
                    // the narrowed type argument, for example 3 or 5 from the handler's downgrade
                    // prompt.
                    if (mClient.isM_Connected()) {
                        devReturn = CtrlManager.GetInstance().
                                FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                NoLoginAlgorithmAddUser(1, Integer.valueOf(future),
                                        (byte) type,
                                        mPassword, mUserName, mBleBaseVo);
                    } else {
                        Boolean connect =devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if(connect) {
                            devReturn = CtrlManager.GetInstance().
                                    FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                    NoLoginAlgorithmAddUser(1, Integer.valueOf(future),
                                            (byte) type,
                                            mPassword, mUserName, mBleBaseVo);
                        } else {
                            msg.what = 102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }

                    // The device status and user ID are set before the cloud call, so every later
                    // branch that changes msg.what sends a message that still carries them.
                    msg.arg1 = (int) devReturn.getRetObject();
                    msg.arg2 = devReturn.getRetCode();
                    // The cloud role update is attempted only after the device accepts the user; a
                    // device failure skips it and reports the device status directly.
                    if (devReturn.getRetCode() == 0) {
                        // The cloud receives the role as its decimal string, for example "3".
                        ServerPackage serverPackage = CloudCtrl.getInstance().UpdateRole(mBleBaseVo, String.valueOf(type));
                        if (serverPackage == null) {
                            // A missing cloud reply switches the message to code 100 even though
                            // the device already added the user with the new role.
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        if (serverPackage.getRetCode() == 0) {
                            boolean isSignVerify = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!isSignVerify) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // Only a signed success reply updates the local role; a non-zero cloud
                            // status leaves the database unchanged, while the message still
                            // carries the device status from above.
                            DevInfo devInfo = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr()).get(0);
                            devInfo.setRoleType(String.valueOf(type));
                            DBManager.getInstance().updateDevInfo(devInfo);
                        }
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
    public void start() {
    }

    /**
     * Called by the view when the user skips fingerprint enrollment; the running addFinger thread
     * sees the value at its next check.
     */
    @Override
    public void setIsSkip(boolean data) {
        isSkip = data;
    }

    /**
     * Removes a fingerprint for the given user ID over Bluetooth and, only on success, deletes
     * that user's local record for this device.
     */
    @Override
    public void cancelUser(int UId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Message msg = new Message();
                    // The handler has no case for code 6, so this result only hides the progress
                    // indicator and then falls to the default branch.
                    msg.what = 6;

                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = devSession.getClient();
                    boolean isSuccess = false;
                    if (mClient.isM_Connected()) {
                        isSuccess = CtrlManager.GetInstance().
                                FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                cancelFinger(UId,mBleBaseVo);
                    } else {
                        Boolean connect = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if(connect) {
                            isSuccess = CtrlManager.GetInstance().
                                    FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).
                                    cancelFinger(UId,mBleBaseVo);
                        }
                    }

                    // A failed connect leaves isSuccess false, so it is reported like a failed
                    // cancel and the local record is kept.
                    if (!isSuccess) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                        // The local row is deleted after the device confirms, so a device failure
                        // never removes a user the lock still holds.
                        DBManager.getInstance().deleteUserByDevAddrAndUId(mBleBaseVo.getDevAddr(),String.valueOf(UId));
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
}
