/*
 * Runs a step-by-step wizard that binds a Bluetooth lock. The device is renamed on the cloud, a
 * user is added to the lock, a fingerprint is enrolled and an unlock is tested. Each device or
 * cloud action runs on a new Thread, which connects over BLE if needed and calls the lock control
 * from CtrlManager or CloudCtrl. The thread then posts a Message whose what code names the step
 * that answered. The Handler hides progress, then advances or rewinds mCurrentStep or shows an
 * error on the view. mUserName, mPassword and userId carry results from one step to the next, so
 * the name step must come before add-user, and add-user before addFinger. The volatile isSkip flag
 * lets the UI stop fingerprint and unlock workers that are still running.
 */
package com.rentetor.dongwu.device.bind;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import java.util.List;

import org.json.JSONObject;

class BindDevicePresenter implements BindDeviceContract.Presenter {

    private final BindDeviceContract.View mView;
    /**
     * Index of the wizard step. nextStep and previousStep change it and pass it, or -1 or 6, to
     * updateStepView. start() sets it to 0.
     */
    private int mCurrentStep;
    /**
     * Captured from the view when leaving step 0. It is an empty string when that step is skipped.
     */
    private String mDeviceName;
    /**
     * Captured when leaving step 2. addDevUser's worker reads it as the user name sent to the
     * lock.
     */
    private String mUserName;
    /**
     * Shared device record. setDeviceName and setCurrVersion write into this object directly, so
     * its fields change even when the cloud call that follows fails.
     */
    private BleBaseVo mBleBaseVo;
    private Disposable mDisposable;
    private String mPassword;
    /**
     * Volatile so that a skip set on the UI thread is seen by the addFinger and testUnlock
     * workers. Those workers check it between pauses and return without posting a message when it
     * is true.
     */
    private volatile Boolean isSkip = false;
    /**
     * Set from arg1 of a successful add-user reply and passed to addFinger as the user to enroll.
     */
    private int userId;

    /**
     * Receives every worker result. msg.what picks the step that answered (1 to 6) or the kind of
     * error (100, 101, 501, 502).
     */
    private Handler mHandler;

    BindDevicePresenter(BindDeviceContract.View view,BleBaseVo bleBaseVo) {

        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = bleBaseVo;

        // Built with the no-argument constructor, so it is tied to the Looper of the thread that
        // runs this constructor, and handleMessage runs on that thread, where it calls the view.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Progress is hidden for every message. This includes codes that no case below
                // matches, such as the what 0 that noLoginGetParams posts when no parameters were
                // read.
                mView.showProgress(false);
                switch (msg.what) {
                    case 1://设置设备名称回调
                    {
                        // arg1 holds the cloud return code. D8 locks first query the user already
                        // bound and do not advance here; every other type moves straight to the
                        // next step.
                        if (msg.arg1 == 0) {

                            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ) {

                                getBindUser();
                            } else {

                                nextStep(false);
                            }

                        } else {

                            mView.showToast(R.string.error_msg_set_device_name);
                        }
                    }
                    break;
                    case 2://添加绑定用户回调
                    {

                        // arg2 is the lock's return code and arg1 the new user id. -1 is set
                        // locally when the BLE connection could not be made. Code 35 also steps
                        // back one step. Codes not listed here only hide the progress.
                        int resultCode = msg.arg2;
                        if (resultCode == 0) {

                            userId = msg.arg1;
                            mView.showKeyboard(false);
                            nextStep(false);
                        } else if (resultCode == 35) {

                            mView.showToast(R.string.error_msg_cmdErrType35);
                            previousStep();
                        } else if (resultCode == 28) {

                            mView.showToast(R.string.error_msg_cmdErrType28);
                        } else if (resultCode == 29) {

                            mView.showAdminFullTip();
                        } else if (resultCode == -1) {

                            mView.showToast(R.string.error_msg_add_dev_user);
                        }
                    }
                    break;
                    case 3://添加指纹回调
                    {
                        if (msg.arg1 == 0) {
                            nextStep(false);
                        } else {
                            // A failure that arrives while isSkip is true is dropped, since the
                            // user has already moved past this step.
                            if (!isSkip) {
                                mView.showToast(R.string.error_msg_add_dev_user_finger);/*指纹失败后，跳过想对应的视图要做相应的变化*/
                                mView.RetryStatus(true);
                            }
                        }
                    }
                    break;
                    case 4://测试开锁回调
                    {
                        if (msg.arg1 == 0) {

                            nextStep(false);
                            // Raised after a successful test, so that a finger or unlock worker
                            // still running returns at its next isSkip check. Failure replies
                            // after this point then show no toast.
                            setIsSkip(true);      /*同上 情况这个*/
                        } else {
                            if (!isSkip) {
                                mView.showToast(R.string.error_msg_test_unlock);
                                mView.RetryStatus(true);
                            }
                        }
                    }
                    break;
                    case 5://获取参数回调
                    {

                        if (msg.arg1 == 0) {
                            // Only a zero code carries a result, since noLoginGetParams sets obj
                            // only in that case.
                            if (msg.obj != null) {
                                String result = msg.obj.toString();
                                mView.setParamsService(result);
                            }
                        }
                    }
                    break;
                    case 6://获取绑定用户
                    {
                        if (msg.arg1 == 0) {
                            if (msg.obj != null){
                                String obj = msg.obj.toString();
                                // obj is read as two integers joined by '&': a user id, then a
                                // user type. '0&2' gives addUser(1), '1&3' gives addUser(2), and
                                // '1&2' or '5&3' give addUser(3). This local userId shadows the
                                // field and leaves it unchanged.
                                int userId = Integer.parseInt(obj.split("&")[0]);
                                int userType = Integer.parseInt(obj.split("&")[1]);
                                if (userId == 0) {
                                    mView.addUser(1);
                                } else if (userId == 1&&userType == 3) {
                                    mView.addUser(2);
                                } else {
                                    mView.addUser(3);
                                }
                            }
                        } else {
                            // Covers both a refused query and the failed connect that getBindUser
                            // reports with arg1 1.
                            mView.showToast(R.string.communication_failure);
                        }
                    }
                    break;
                    case 100: {//服务器访问失败

                        mView.showToast(R.string.error_msg_network_error);
                    }
                    break;
                    case 101: {//签名检查失败

                        mView.showToast(R.string.error_msg_sign_error);
                    }
                    break;
                    case 501: {//代码异常

                        mView.showToast(R.string.error_msg_unknown);
                    }
                    break;
                    case 502: {//登录失败

                        mView.showToast(R.string.error_msg_login_device);
                    }
                    break;
                }
            }
        };
        // start() only resets the step counter, so each new presenter begins at step 0.
        start();
    }

    @Override
    public void start() {

        mCurrentStep = 0;
    }

    @Override
    public void nextStep(boolean isSkip) {

        LogEx.d("BindDevices", isSkip + "  ----  ");
        // The input of the step being left is captured before the counter moves: step 0 holds the
        // device name and step 2 the user name. A skip stores an empty string instead of reading
        // the view.
        if (mCurrentStep == 0) {//跳过时名称为空，否则从视图获取

            mDeviceName = isSkip ? "" : mView.fetchDeviceName();
        } else if (mCurrentStep == 2) {

            mUserName = isSkip ? "" : mView.fetchUserName();
        }

        LogEx.d("BindDevices", mCurrentStep + "  ----  ");
        mCurrentStep++;

        LogEx.d("BindDevices", mCurrentStep + "  ----  ");

        // A skip from steps 1 to 3 jumps over the remaining device steps. Listed types land on
        // step 5 and the rest on step 6. The three type lists differ: Door_Lock3 appears only from
        // step 3 on, and Smart_Bolt and Nine_G are absent from the last list. So for those types
        // the landing step depends on which step was skipped. A skip from step 0, or from step 4
        // or later, falls through to the normal path below.
        if (isSkip) {
            if (mCurrentStep == 2){
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                // Step 1 skipped, counter now 2: adding 3 reaches 5 for these types and adding 4
                // reaches 6 for the rest.
                if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic|| mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo()==Constant.Door_Lock2_NBIOT|| mBleBaseVo.getDevTypeNo()==Constant.ProLogic || mBleBaseVo.getDevTypeNo()==Constant.ScanLogic || mBleBaseVo.getDevTypeNo()==Constant.Smart_Bolt || mBleBaseVo.getDevTypeNo()==Constant.Nine_G){
                    mCurrentStep++;
                    mCurrentStep++;
                    mCurrentStep++;
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                } else {
                    mCurrentStep++;
                    mCurrentStep++;
                    mCurrentStep++;
                    mCurrentStep++;
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                }
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                mView.updateStepView(mCurrentStep);
                return;
            }else if (mCurrentStep==3){
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                // Step 2 skipped, counter now 3: adding 2 reaches 5 and adding 3 reaches 6. For
                // example, ProLogic goes from 3 to 5.
                if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic|| mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2||mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo()==Constant.Door_Lock2_NBIOT|| mBleBaseVo.getDevTypeNo()==Constant.ProLogic || mBleBaseVo.getDevTypeNo()==Constant.ScanLogic || mBleBaseVo.getDevTypeNo()==Constant.Smart_Bolt || mBleBaseVo.getDevTypeNo()==Constant.Nine_G){
                    mCurrentStep++;
                    mCurrentStep++;
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                }else {
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                    mCurrentStep++;
                    mCurrentStep++;
                    mCurrentStep++;
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                }
                mView.updateStepView(mCurrentStep);
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                return;
            }else if (mCurrentStep==4){
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                // Step 3 skipped, counter now 4: adding 1 reaches 5 and adding 2 reaches 6.
                if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic|| mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo()==Constant.Door_Lock2_NBIOT|| mBleBaseVo.getDevTypeNo()==Constant.ProLogic || mBleBaseVo.getDevTypeNo()==Constant.ScanLogic){
                    mCurrentStep++;
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                }else {
                    mCurrentStep++;
                    mCurrentStep++;
                    LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                }
                mView.updateStepView(mCurrentStep);
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
                return;
            }

        }

        // ProLogic and Smart_Bolt never show step 4 on the normal path: arriving there moves on to
        // 5.
        if (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo()==Constant.Smart_Bolt){
            if (mCurrentStep==4){
                mCurrentStep++;
                LogEx.d("BindDevices", mCurrentStep + "  ----  ");
            }
        }
        // For these two types the view is told step 6 on every normal advance, while mCurrentStep
        // keeps counting from its own value.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic|| mBleBaseVo.getDevTypeNo() == Constant.Door_Lock){
            mView.updateStepView(6);
        }else {
            mView.updateStepView(mCurrentStep);
            LogEx.d("BindDevices", mCurrentStep + "  ----  ");
        }

    }

    @Override
    public void previousStep() {
        // Past step 3 the view receives -1 instead of a smaller step. Otherwise the counter drops
        // by one, so stepping back from 0 also sends -1 and leaves the counter at -1.
        if (mCurrentStep > 3) {//any other reason should back to main activity

            mView.updateStepView(-1);
        } else {

            mView.updateStepView(--mCurrentStep);
        }
    }

    @Override
    public void onDestroy() {

        // Disposes only a live subscription. A null or already disposed one is left alone.
        if (mDisposable != null && !mDisposable.isDisposed()) {

            mDisposable.dispose();
        }
    }

    @Override
    public String getDeviceName() {

        return mDeviceName;
    }

    @Override
    public int getCurrentStep() {
        return mCurrentStep;
    }

    @Override
    public void setDeviceName(final String deviceName) {

        // The progress indicator stays up until the handler receives what 1, 100, 101 or 501.
        mView.showProgress(true);
        // temp is the same object as mBleBaseVo, so the new name is set on the shared record
        // before the cloud answers.
        final BleBaseVo temp = mBleBaseVo;
        temp.setDevName(deviceName);
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {

                    ServerPackage sp = CloudCtrl.getInstance().UpdateDevice(temp);
                    // A null package means the server could not be reached, and this is reported
                    // as 100.
                    if (sp == null) {

                        Message msg = new Message();
                        msg.what = 100;//服务器访问失败
                        mHandler.sendMessage(msg);
                    } else {

                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = sp.getRetCode();
                        // Only a zero code goes on to the signature check and the local database
                        // update. A non-zero code is sent under what 1 with arg1 set, and the
                        // handler shows it as a name error.
                        if (sp.getRetCode() == 0) {

                            // On a bad signature the same message is retagged 101 and the local
                            // record is not touched.
                            if (!CloudSession.getInstance().CheckSign(sp)) {//签名检查失败
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            //Update Dev Name to Local
                            List<DevInfo> list = DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(temp.getDevAddr()));
                            // Devices are looked up by their address as a string. If several rows
                            // match, only the first is renamed; an empty list renames nothing.
                            if (list.size() > 0) {

                                DevInfo devInfo = list.get(0);
                                devInfo.setDevName(temp.getDevName());
                                DBManager.getInstance().updateDevInfo(devInfo);
                            }
                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                    // Any exception, including one from the database calls, is reported as 501.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        });
        th.start();
    }

    @Override
    public void addDevUser(final String newPassWord) {

        mView.showProgress(true);
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {

                    Message msg = new Message();
                    msg.what = 2;
                    // mUserName is set when nextStep leaves step 2, so this worker must start
                    // after that. A skipped name step sends an empty string.
                    String userName = BindDevicePresenter.this.mUserName;
                    DevReturn devRet = null;
                    long devAddr = Long.valueOf(BindDevicePresenter.this.mBleBaseVo.getDevAddr());
                    long accountId = Long.valueOf(BindDevicePresenter.this.mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(BindDevicePresenter.this.mBleBaseVo);
                    BLEClient bleClient = devSession.getClient();


                    // The one-time code is the date three days ahead in yyMMdd form with a 3
                    // appended. That gives seven digits, which Integer.valueOf turns into an int.
                    Date dt = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dt);
                    calendar.add(calendar.DATE, 3);
                    dt = calendar.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    String varPwd = sdf.format(dt);
                    varPwd += "3";

                    // An existing connection is reused. Otherwise a blocking connect is tried with
                    // Constant.BLE_Connect_TimeOut before the add-user command is sent.
                    if (bleClient.isM_Connected()) {

                        devRet = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                .NoLoginAlgorithmAddUser(1, Integer.valueOf(varPwd), (byte)1, newPassWord, userName, mBleBaseVo);
                    } else {

                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {

                            devRet = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .NoLoginAlgorithmAddUser(1, Integer.valueOf(varPwd), (byte)1, newPassWord, userName, mBleBaseVo);
                        } else {
                            // A failed connect is reported as arg2 -1 under what 2, which the
                            // handler shows as an add-user error.
                            msg.arg2 = -1;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    // Stored before the result is read, because addFinger logs into the lock with
                    // it. It is kept even when the lock rejected the user.
                    mPassword = newPassWord;
                    // Unboxing a null result object throws, and the catch turns that into 501.
                    msg.arg1 = (Integer) devRet.getRetObject();
                    msg.arg2 = devRet.getRetCode();
                    mHandler.sendMessage(msg);
                } catch (Exception e) {

                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        });
        th.start();
    }

    @Override
    public void addFinger() {

        // Clears any earlier skip and hides the retry control before a new attempt starts.
        isSkip = false;
        mView.RetryStatus(false);
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {
                    Message msg = new Message();
                    msg.what = 3;
                    boolean varRet = false;
                    long devAddr = Long.valueOf(BindDevicePresenter.this.mBleBaseVo.getDevAddr());
                    long accountId = Long.valueOf(BindDevicePresenter.this.mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(BindDevicePresenter.this.mBleBaseVo);
                    BLEClient bleClient = devSession.getClient();

                    if (bleClient.isM_Connected()) {
                        // Each one-second pause is followed by an isSkip check. A skip during
                        // enrollment therefore ends the worker with no message posted and no
                        // further lock commands.
                        Thread.sleep(1000);
                        /*跳过时不再继续操作设备*/
                        if (isSkip) {
                            return;
                        }
                        DevReturn devRet = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                .LoginToDev(mPassword, 1, 1);
                        // A false login result retags the message 502. A null result object throws
                        // on unboxing and becomes 501.
                        Boolean result = (Boolean) devRet.getRetObject();
                        if (!result) {
                            msg.what = 502;//登录失败
                            mHandler.sendMessage(msg);
                            return;
                        }

                        Thread.sleep(1000);
                        if (isSkip) {
                            return;
                        }
                        // Enrollment uses the user id saved from the add-user reply, logged in
                        // with the password stored by addDevUser.
                        varRet = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, accountId).addFinger(userId, mBleBaseVo);
                    } else {
                        if (isSkip) {
                            return;
                        }
                        // If this connect fails, varRet stays false and the attempt is reported as
                        // a fingerprint failure.
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {

                            Thread.sleep(1000);
                            if (isSkip) {
                                return;
                            }
                            DevReturn devRet = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .LoginToDev(mPassword, 1, 1);
                            Boolean result = (Boolean) devRet.getRetObject();
                            if (!result) {
                                msg.what = 502;//登录失败
                                mHandler.sendMessage(msg);
                                return;
                            }
                            Thread.sleep(1000);
                            if (isSkip) {
                                return;
                            }

                            varRet = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .addFinger(userId, mBleBaseVo);
                        }
                    }
                    // The boolean result becomes arg1 0 for success and 1 for failure, as the
                    // handler's case 3 expects.
                    if (varRet) {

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
        });
        th.start();
    }

    @Override
    public void testUnlock() {
        // Clears any earlier skip and hides the retry control before the test starts.
        isSkip = false;
        mView.RetryStatus(false);
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {
                    Message msg = new Message();
                    msg.what = 4;
                    DevUserVo devuservo = null;
                    long devAddr = Long.valueOf(BindDevicePresenter.this.mBleBaseVo.getDevAddr());
                    long accountId = Long.valueOf(BindDevicePresenter.this.mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(BindDevicePresenter.this.mBleBaseVo);
                    BLEClient bleClient = devSession.getClient();

                    // Same code as in addDevUser: the date three days ahead as yyMMdd plus a
                    // trailing 3.
                    Date dt = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dt);
                    calendar.add(calendar.DATE, 3);
                    dt = calendar.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    String varPwd = sdf.format(dt);
                    varPwd += "3";

                    // A two-second pause comes before the connection check and the first isSkip
                    // check.
                    Thread.sleep(2000);
                    if (bleClient.isM_Connected()) {
                        if (isSkip) {
                            return;
                        }
                        // These lock types are tested with the learn-status command and all others
                        // with verify-user. Both use the code above and need no login.
                        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8|| mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                            devuservo = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .NoLoginAlgorithmLearnStatus(1, Integer.valueOf(varPwd), mBleBaseVo);
                        } else {
                            devuservo = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .NoLoginAlgorithmVerifyUser(1, Integer.valueOf(varPwd), mBleBaseVo);
                        }
                    } else {
                        if (isSkip) {
                            return;
                        }
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            if (isSkip) {
                                return;
                            }
                            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8|| mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                                devuservo = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                        .NoLoginAlgorithmLearnStatus(1, Integer.valueOf(varPwd), mBleBaseVo);
                            } else {
                                devuservo = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                        .NoLoginAlgorithmVerifyUser(1, Integer.valueOf(varPwd), mBleBaseVo);
                            }
                        }
                    }
                    // A null reply counts as a failed test. This includes the case where the
                    // connect failed and no command was sent.
                    if (devuservo == null) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {

                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        });
        th.start();
    }

    @Override
    public void setIsSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

    @Override
    public void noLoginGetParams() {
        // No progress is shown for this call. Its only handler reply is what 5 on success or what
        // 0 otherwise.
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    DevReturn devRet = null;
                    DevReturn versionRet;
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    BLEClient bleClient = devSession.getClient();

                    if (bleClient.isM_Connected()) {

                        // Only Smart_Bolt reads its parameters; every type reads its firmware
                        // version.
                        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                            devRet = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .NoLoginGetParams(mBleBaseVo);
                        }
                        versionRet = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                .NoBindGetVersion(mBleBaseVo);

                    } else {
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)){
                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                devRet = CtrlManager.GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                        .NoLoginGetParams(mBleBaseVo);
                            }
                            versionRet = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .NoBindGetVersion(mBleBaseVo);
                        }else {
                            // A failed connect ends the worker silently, with no message to the
                            // handler.
                            return;
                        }
                    }
                    // A version that was read is stored on the shared record and passed to
                    // setCurrVersion, which sets it again and uploads the record on its own
                    // thread.
                    if (versionRet.getRetCode() == 0) {
                        String currVersion = versionRet.getRetObject().toString();
                        mBleBaseVo.setCurrVersion(currVersion);
                        setCurrVersion(currVersion);
                    }

                    Message msg = new Message();
                    // When no parameters were read, the message keeps what 0. No handler case
                    // matches that, so it only hides progress.
                    if (devRet != null) {
                        msg.what = 5;//获取参数回调
                        msg.arg1 = devRet.getRetCode();
                        if (devRet.getRetCode() == 0) {
                            msg.obj = devRet.getRetObject();
                        }
                    } else {
                        msg.arg1 = 1;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {

                    // Exceptions are only printed, so the view gets no error for this call.
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    @Override
    public void setParamsSevice(final String useMagnatism, final String autoLockTime) {
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {
                  // The two values go to the cloud as strings under these keys, together with the
                  // device address and type number.
                  JSONObject newParams = new JSONObject();
                    newParams.put("UseMagnatism", useMagnatism);
                    newParams.put("AutoLockTime", autoLockTime);
                    ServerPackage sp = CloudCtrl.getInstance().SetParams(mBleBaseVo.getDevAddr(), String.valueOf(mBleBaseVo.getDevTypeNo()), newParams);
                    // The result is only logged; the view is told neither of success nor of
                    // failure.
                    if (sp == null) {
                        return;
                    } else {
                       if (sp.getRetCode() == 0) {
                            Log.d("setParamsSevice", "success");
                       }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    @Override
    public void getCurrVersion(){
        // Runs on the caller's thread, so a needed BLE connect blocks that thread.
        // Door_Lock2_NBIOT devices are skipped entirely.
        try {
            if (mBleBaseVo.getDevTypeNo() != Constant.Door_Lock2_NBIOT) {
                DevReturn devRet;
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long accountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient bleClient = devSession.getClient();

                if (bleClient.isM_Connected()) {

                    devRet = CtrlManager.GetInstance()
                            .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                            .NoBindGetVersion(mBleBaseVo);

                } else {
                    if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                        devRet = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                .NoBindGetVersion(mBleBaseVo);
                    } else {
                        // A failed connect returns without a version and without any upload.
                        return;
                    }
                }
                if (devRet.getRetCode() == 0) {
                    String currVersion = devRet.getRetObject().toString();
                    mBleBaseVo.setCurrVersion(currVersion);
                    setCurrVersion(currVersion);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void setCurrVersion(final String currVersion) {
        // Sets the version on the shared record at once. The upload sends the whole record and its
        // reply is ignored.
        final BleBaseVo tempVersion = mBleBaseVo;
        tempVersion.setCurrVersion(currVersion);
        Thread th = new Thread(new Runnable() {

            public void run() {

               try {
                    CloudCtrl.getInstance().UpdateDevice(tempVersion);
                } catch (Exception e) {

                    e.printStackTrace();
               }
            }
        });
        th.start();
    }

    @Override
    public void getBindUser() {
        Thread th = new Thread(new Runnable() {

            public void run() {

                try {
                    // Reached from the handler after a D8 device name is set. Its replies come
                    // back as what 6.
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    DevReturn devRet = null;
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    BLEClient bleClient = devSession.getClient();

                    if (bleClient.isM_Connected()) {

                        devRet = CtrlManager.GetInstance()
                                .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                .NoLoginGetUser(mBleBaseVo);

                    } else {
                        // A failed connect is reported as what 6 with arg1 1, which the handler
                        // shows as a communication failure.
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)){
                            devRet = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr, accountId)
                                    .NoLoginGetUser(mBleBaseVo);
                        }else {
                            Message msg = new Message();
                            msg.what = 6;//获取绑定用户
                            msg.arg1 = 1;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    // A null reply posts nothing, and the wizard stays on its current step.
                    if (devRet != null) {
                        Message msg = new Message();
                        msg.what = 6;//获取绑定用户
                        msg.arg1 = devRet.getRetCode();
                        if (devRet.getRetCode() == 0) {
                            msg.obj = devRet.getRetObject();
                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    // Any exception, including a failed parse of the address or account id, is
                    // reported as 501.
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        });
        th.start();
    }



}
