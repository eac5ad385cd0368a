/*
 * Runs the steps of adding a D8 user on a background thread each time: creating the user on the
 * lock, enrolling its fingerprint, and cancelling the user again. Results come back through one
 * Handler that updates the view. Each worker builds a Message whose what names the step (1 name, 2
 * finger, 3 cancel) and whose arg1 carries the outcome, or it sends what 501 when an exception
 * escapes. Each worker reuses the device's Bluetooth session, connecting synchronously first if it
 * is not connected. It then calls the lock controller found or created for the device address and
 * cloud account.
 */
package com.rentetor.dongwu.edit.tabs.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eh.Constant;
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
import com.lanretor.tools.bluetooth.le.BLEClient;

/**
 * 添加D8用户 Presenter
 *
 */
public class AddUserD8Presenter implements AddUserD8Contract.Presenter {

    private AddUserD8Contract.View mView;
    private BleBaseVo mBleBaseVo;
    private Handler mHandler;

    public AddUserD8Presenter(AddUserD8Contract.View view, BleBaseVo device) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = device;
        // The no-argument Handler binds to the Looper of the thread that builds the presenter, so
        // the presenter must be built on the main thread for these view calls to run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every result, errors included, hides the progress indicator before anything
                // else.
                mView.showProgress(false);
                switch (msg.what) {
                    case 1:
                        // On success, obj holds the device's return object and is cast to int as
                        // the new user ID, so it must be an Integer; the name comes back from the
                        // bundle.
                        if (msg.arg1 == 0) {
                            Bundle bundle = msg.getData();
                            mView.addName((int) msg.obj, bundle.getString("newName"));
                        } else {
                            // -1 means no DevReturn was obtained, because the connection attempt
                            // failed; any other code is shown as the text MyApplication.getMsg
                            // gives for it.
                            if (msg.arg1 == -1) {
                                mView.showToast(R.string.error_msg_cmdErrType27);
                            } else {
                                WorldToast.getInstance().showToast(MyApplication.getMsg((int) msg.arg1));
                            }
                        }
                        break;
                    case 2:
                        if (msg.arg1 == 0) {
                            mView.addSuccess();
                        } else {
                            // Codes -1 and 27 report failure kind 1 without a toast; any other
                            // nonzero code reports kind 2 plus a toast, e.g. arg1 5 gives
                            // addFaied(2) and the getMsg(5) text.
                            if (msg.arg1 == -1 || msg.arg1 == 27) {
                                mView.addFaied(1);
                            } else {
                                mView.addFaied(2);
                                WorldToast.getInstance().showToast(MyApplication.getMsg((int) msg.arg1));
                            }
                        }
                        break;
                    // Cancelling ends the add flow either way; only a zero arg1 also shows the
                    // success toast.
                    case 3:
                        if (msg.arg1 == 0) {
                            mView.showToast(R.string.operation_success);
                            mView.addSuccess();
                        } else {
                            mView.addSuccess();
                        }
                        break;
                    // Codes 100, 101, 102 and 502 are never posted by this class; 501 comes from
                    // the catch block of every worker.
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102:
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    case 502:
                        mView.showToast(R.string.error_msg_login_device);
                        break;
                }
            }
        };
    }

    @Override
    public void start() {

    }

    /**
     * D8系列添加用户
     */
    @Override
    public void setName(final int mType, final String newName, final long pwd) {
        // Progress is shown before the thread starts; the handler hides it again for every result.
        mView.showProgress(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 1;

                    // Any exception in this try, whether from the lookups, the connection or the
                    // lock command, ends in the catch, which posts what 501.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    DevReturn devReturn = null;
                    BLEClient client = devSession.getClient();
                    // An existing connection is used as is; otherwise synchronousConnect blocks
                    // this worker for up to Constant.BLE_Connect_TimeOut, and devReturn stays null
                    // if it fails.
                    if (client.isM_Connected()) {
                        // ble is connected
                        devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                .addOneUser((byte) mType, newName, pwd, mBleBaseVo);
                    } else {
                        boolean connected = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (connected) {
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .addOneUser((byte) mType, newName, pwd, mBleBaseVo);
                            }
                    }

                    // retCode starts at -1 so that a null devReturn reaches the else branch with
                    // arg1 -1; e.g. connect fails, arg1 -1, and the handler shows
                    // error_msg_cmdErrType27.
                    int retCode = -1;
                    if (devReturn == null) {
                        msg.arg1 = -1;
                    } else {
                        retCode = devReturn.getRetCode();
                    }
                    // obj and the name bundle are filled only on success, since the handler's
                    // addName needs both.
                    if (retCode == 0) {
                        msg.arg1 = retCode;
                        msg.obj = devReturn.getRetObject();
                        Bundle bundle = new Bundle();
                        bundle.putString("newName", newName);
                        msg.setData(bundle);
                        msg.setData(bundle);
                        Log.d("adduser===",retCode+"");
                    } else {
                        msg.arg1 = retCode;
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
        thread.start();
    }

    /**
     * Enrolls a fingerprint for userID on the lock and, on return code 0, stores the user locally
     * with the given name and role; it shows no progress itself.
     */
    @Override
    public void setFinger(final int userID, final String name, final int mType) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 2;

                    DevReturn devReturn = new DevReturn();
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    // ble is connected
                    if (devSession.getClient().isM_Connected()) {
                        Thread.sleep(1000);
                        devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                .addFingerD8(userID, mBleBaseVo);
                    } else {
                        boolean connected = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (connected) {
                                Thread.sleep(1000);
                                devReturn = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .addFingerD8(userID, mBleBaseVo);
                            }
                    }

                    // If the connection attempt fails, devReturn is still the default-built
                    // instance, so the code is whatever a new DevReturn holds.
                    int retCode = devReturn.getRetCode();


                    // The local database row is written only after the device confirms, so a
                    // failed enrolment leaves no local user.
                    if (retCode == 0) {
                        msg.arg1 = retCode;
                        UserInfo mUserInfo = new UserInfo();
                        mUserInfo.setUserId(userID);
                        mUserInfo.setUserName(name);
                        mUserInfo.setUserRole(mType);
                        DBManager.getInstance().addUser(mUserInfo);
                    } else {
                        msg.arg1 = retCode;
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
        thread.start();
    }

    /**
     * Undoes an added user in two device steps, cancelFinger then deleteOneUserD8AddUser, and
     * removes the local row only when both return true.
     */
    @Override
    public void cancelUser(final int userID) {
        mView.showProgress(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 3;
                    boolean deleteSuccess = false;

                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    // ble is connected
                    if (devSession.getClient().isM_Connected()) {
                        Thread.sleep(1000);
                        deleteSuccess = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                .cancelFinger(userID, mBleBaseVo);
                        // The delete runs only after a successful fingerprint cancel; a failed
                        // cancel leaves deleteSuccess false.
                        if (deleteSuccess) {
                            Thread.sleep(1000);
                            deleteSuccess = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                    .deleteOneUserD8AddUser(userID, mBleBaseVo);
                        }
                    } else {
                        // ble is not connected
                        boolean connected = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (connected) {
                                Thread.sleep(1000);
                                deleteSuccess = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                        .cancelFinger(userID, mBleBaseVo);
                                if (deleteSuccess) {
                                    Thread.sleep(1000);
                                    deleteSuccess = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID)
                                            .deleteOneUserD8AddUser(userID, mBleBaseVo);
                                }
                            }
                    }

                    // arg1 here is 0 or 1, not a device code; e.g. cancelFinger true but delete
                    // false gives arg1 1, keeps the local row, and the handler still calls
                    // addSuccess.
                    if (!deleteSuccess) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                        // The row is keyed by the device address and the user ID as text.
                        DBManager.getInstance().deleteUserByDevAddrAndUId(mBleBaseVo.getDevAddr(), String.valueOf(userID));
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
        thread.start();
    }
}
