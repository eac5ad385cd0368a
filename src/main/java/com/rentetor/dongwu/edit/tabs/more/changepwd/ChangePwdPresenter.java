/*
 * Changes a lock's password on a background thread and reports the outcome to the view through a
 * Handler. changePwd works over Bluetooth: it connects if needed, logs in with the old password,
 * then sends the change. changePwdForGarage sends the change through the cloud and checks the
 * reply's signature. Each path posts one Message: its what selects the outcome and its arg1
 * carries a return code. handleMessage hides the progress indicator and then maps that code to a
 * view call.
 */
package com.rentetor.dongwu.edit.tabs.more.changepwd;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.bluetooth.le.BLEClient;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */
public class ChangePwdPresenter implements ChangePwdContract.Presenter {

    private final ChangePwdContract.View mView;
    private Handler mHandler;

    public ChangePwdPresenter(ChangePwdContract.View view) {
        mView = view;
        mView.setPresenter(this);

        // A no-argument Handler binds to the Looper of the thread that builds it, so the presenter
        // must be constructed on the UI thread; the worker threads hand results back there through
        // sendMessage.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Progress is hidden for every posted message, including unmatched what values,
                // before any other view call.
                mView.showProgress(false);
                switch (msg.what){
                    // what 1 is a finished change: arg1 0 shows the pass state, and any other code
                    // is turned into a message resource by MyApplication.getMsg and shown as a
                    // password error.
                    case 1:
                        if (msg.arg1 == 0){
                            mView.showPasswordPass();
                        }else {
                            mView.showPasswordError(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    // what 2 is a failed login before the change, and arg1 0 shows nothing. For
                    // example, arg1 6 marks the old-password error, while -1 and 1 both show the
                    // device-login toast.
                    case 2:
                        if (msg.arg1 != 0){
                            switch (msg.arg1){
                                case -1:
                                    mView.showToast(R.string.error_msg_login_device);
                                    break;
                                case 1:
                                    mView.showToast(R.string.error_msg_login_device);
                                    break;
                                case 6:
                                    mView.showPasswordError1(R.string.error_msg_wrongoldpwd);
                                    break;
                                default:
                                    mView.showToast(MyApplication.getMsg(msg.arg1));
                                    break;
                            }
                        }
                        break;
                    // 100 (no cloud reply), 101 (failed signature check) and 501 (exception in the
                    // worker) all show the same unknown-error text; 102 means the Bluetooth link
                    // could not be made.
                    case 100:
                    case 101:
                    case 501:
                        mView.showPasswordError(R.string.error_msg_unknown);
                        break;
                    case 102:
                        mView.showPasswordError(R.string.error_msg_ble_connect);
                        break;
                    case 502:
                        mView.showToast(R.string.error_msg_login_device);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void start() {

    }

    @Override
    public void changePwd(final char[] oldPassword, final char[] newPassword, final BleBaseVo device) {
        mView.showProgress(true);
        final String mEtOldPassword = String.valueOf(oldPassword);
        final String mEtNewPassword = String.valueOf(newPassword);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long lDevID = Long.valueOf(device.getDevAddr());
                final long cloudAccountID = Long.valueOf(device.getCloudAccountID());

                DevSession ds = BLEClientUtil.getDevSession(device);
                final BLEClient bc = ds.getClient();

                try {
                    Message msg = new Message();
                    msg.what = 1;
                    final DevReturn loginReturn, changePwdReturn;
                    // An open link is reused; otherwise a blocking connect waits up to
                    // Constant.BLE_Connect_TimeOut, and a failure ends the request with what 102.
                    if (!bc.isM_Connected()){
                        if (!ds.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)){
                            msg.what = 102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    // The login and the change go to the same lock controller, found or created
                    // from the device address and cloud account ID, and the login must succeed
                    // before the change is sent.
                    loginReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lDevID, cloudAccountID).LoginToDev(mEtOldPassword, 1, 1);
                    Thread.sleep(1000);
                    // A false login result stops here with what 2 and the login return code.
                    if (!(boolean)loginReturn.getRetObject()){
                        Message lMessage = new Message();
                        lMessage.what = 2;
                        lMessage.arg1 = loginReturn.getRetCode();
                        mHandler.sendMessage(lMessage);
                        return;
                    }
                    changePwdReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lDevID, cloudAccountID).changePwd(mEtOldPassword, mEtNewPassword, device);

                    // Once the login has passed, a -1 code on either return is reported as what
                    // 102, the Bluetooth connect error.
                    if (loginReturn.getRetCode() == -1){
                        msg.what = 102;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    boolean loginSuccess = (boolean)loginReturn.getRetObject();
                    int logCode = loginReturn.getRetCode();

                    if (!loginSuccess){
                        msg.arg1 = logCode;
                        mHandler.sendMessage(msg);
                        return;
                    } else if (changePwdReturn.getRetCode() == -1) {
                        msg.what = 102;
                        mHandler.sendMessage(msg);
                        return;
                    } else {
                        // A true change result sets arg1 to 0 so the view shows the pass state;
                        // otherwise the device's code is passed on with what still 1. For example,
                        // code 6 here goes through getMsg rather than becoming the old-password
                        // error.
                        boolean lb_IsSuccess = (boolean)changePwdReturn.getRetObject();
                        int lRetCode = changePwdReturn.getRetCode();

                        if (!lb_IsSuccess){
                            msg.arg1 = lRetCode;
                        } else {
                            msg.arg1 = 0;
                        }
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the connect, login or change steps, including a null result
                    // object failing the boolean cast, is reported as what 501.
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }
    @Override
    public void changePwdForGarage(final char[] oldPassword, final char[] newPassword, final BleBaseVo device) {
        mView.showProgress(true);
        final String mEtOldPassword = String.valueOf(oldPassword);
        final String mEtNewPassword = String.valueOf(newPassword);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp =  CloudCtrl.getInstance().ChangePwd(device.getDevAddr(), mEtOldPassword, mEtNewPassword);
                    if (sp == null){
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = sp.getRetCode();
                    // Only a success code has its signature checked, and a failed check turns the
                    // message into what 101. Non-zero codes go straight to the view as password
                    // errors.
                    if (sp.getRetCode() == 0){
                        if (!CloudSession.getInstance().CheckSign(sp)){
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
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
}
