/*
 * Lets a device edit screen rename a device through the cloud server and local database, drop its
 * Bluetooth link, and send lock settings over Bluetooth. Each slow action runs on a new background
 * thread and reports back only by posting a Message to mHandler. handleMessage turns each what
 * code into a call on the view. The worker threads and handleMessage share mBleBaseVo, and
 * modifyDeviceName writes its name from a worker thread. Every lock setting method follows the
 * same steps: find the session, connect synchronously if needed, run the lock command, then post
 * one result message.
 */
package com.rentetor.dongwu.edit;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevCMDHandler;
import com.eh.devcomm.DevInit;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.BLEConstant;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.lanretor.tools.bluetooth.le.BLEScanResult;

import java.util.Date;
import java.util.List;

public class DeviceEditPresenter implements DeviceEditContract.Presenter {

    private final DeviceEditContract.View mView;
    /**
     * Device record that every action reads. During a rename its devName holds the new value until
     * the server reply decides whether it stays or is rolled back.
     */
    private BleBaseVo mBleBaseVo;
    private boolean canScanDevice = false;

    /**
     * Only way worker threads reach the view. Each message's what code picks one view update in
     * handleMessage.
     */
    private Handler mHandler;

    /**
     * The no-argument Handler binds to the Looper of the thread running this constructor, so
     * handleMessage and its view calls run on that thread rather than on the worker threads.
     */
    DeviceEditPresenter(DeviceEditContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        view.setPresenter(this);
        mBleBaseVo = bleBaseVo;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 1 is a rename reply with the server return code in arg1, 3 is a lock
                // command result, 100 means no server reply, 101 a failed signature check, 102 a
                // Bluetooth connect failure, 501 an exception during rename, 2 offline and 1001 a
                // scan result.
                switch (msg.what) {
                    case 1:
                        if (msg.arg1 == 0) {
                            // arg1 of 0 only arrives after the signature check passed, so
                            // mBleBaseVo still holds the new name.
                            mView.setDeviceName(mBleBaseVo.getDevName());
                        } else {
                            // A non-zero server code already restored the old name before posting,
                            // so the view keeps showing it.
                            mView.showToast(R.string.error_msg_set_device_name);
                        }

                        break;
                    case 2:
                        mView.showOffline(R.string.device_status_offline);
                        break;
                    case 3:
                        // obj stays null when the command threw; treat that as failure
                        boolean rslt = Boolean.TRUE.equals(msg.obj);
                        if (rslt) {
                            mView.showToast(R.string.success);
                        } else {
                            mView.showToast(R.string.failure);
                        }
                        break;
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102:
                        mView.showToast(R.string.failure);
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    case 1001:
                        // The cast throws if obj is anything other than a BLEScanResult.
                        BLEScanResult sdev = (BLEScanResult) msg.obj;
                        if (sdev != null) {
                            // A result counts only if DevInit can parse it and its devAddr equals
                            // this device's. The matching session is then marked in range and
                            // stamped with the time of this scan. Unparsed or other devices'
                            // results are ignored.
                            BleBaseVo sbv = DevInit.devInit(sdev);
                            if (sbv != null && mBleBaseVo.getDevAddr().equals(sbv.getDevAddr())) {
                                DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                                session.setInRangeWithPhone(true);
                                session.setLastScanTime(new Date());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        start();
    }

    /**
     * Has no work. The constructor calls it once, after the handler exists.
     */
    @Override
    public void start() {
    }

    /**
     * Outcomes: no reply posts 100; code 0 with a valid signature updates the database and posts
     * what=1, arg1=0; code 0 with a bad signature posts 101; any other code posts what=1 with that
     * code; an exception posts 501. For example, a reply with code 3 restores the old name and
     * shows error_msg_set_device_name.
     */
    @Override
    public void modifyDeviceName(String newName) {
        // The name is changed locally before the server call so that it is sent with the update.
        // After a failed, missing or unsigned reply the previous name is put back.
        final String oldName = mBleBaseVo.getDevName();
        mBleBaseVo.setDevName(newName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, which is why this runs off the handler's thread.
                    ServerPackage serverPackage = CloudCtrl.getInstance().UpdateDevice(mBleBaseVo);
                    if (serverPackage == null) {
                        mBleBaseVo.setDevName(oldName);
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    // Set before the code check so both the success and the rejection path send
                    // the server's own code to the handler.
                    msg.arg1 = serverPackage.getRetCode();
                    if (serverPackage.getRetCode() == 0) {
                        // The signature is verified only for code 0. A rejection is reported
                        // without checking it.
                        if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                            mBleBaseVo.setDevName(oldName);
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // Rows are looked up by devAddr as a string and only the first match is
                        // renamed. With no match the rename still reports success without touching
                        // the database.
                        List<DevInfo> infoList = DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(mBleBaseVo.getDevAddr()));
                        DevInfo bleDevInfo;
                        if (infoList.size() > 0) {
                            bleDevInfo = infoList.get(0);
                            bleDevInfo.setDevName(mBleBaseVo.getDevName());
                            DBManager.getInstance().updateDevInfo(bleDevInfo);
                        }
                    } else {
                        mBleBaseVo.setDevName(oldName);
                    }
                    // Reached for both code 0 with a good signature and any non-zero code. The
                    // earlier failure paths returned after posting their own message.
                    mHandler.sendMessage(msg);
                } catch (Exception es) {
                    es.printStackTrace();
                    final Message msg = new Message();
                    // Any exception in the block, including one from the database step, restores
                    // the old name and reports 501.
                    mBleBaseVo.setDevName(oldName);
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Picks the client by device type: Door_Lock uses the Lierda service and characteristics, and
     * the listed types use the Nordic ones. Any other type leaves client null, and the method does
     * nothing. findOrCreate can create a client here only for this check.
     */
    @Override
    public void disConnectBleDevice() {
        int devtype = mBleBaseVo.getDevTypeNo();
        BLEClient client = null;
        if (devtype == Constant.Door_Lock) {
            client = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(mBleBaseVo.getMacAddr(),
                    BLEConstant.BT_SERVICE_Lierda, BLEConstant.BT_CHARACTERISTIC_READ_Lierda,
                    BLEConstant.BT_CHARACTERISTIC_WRITE_Lierda);
        } else if (devtype == Constant.ProLogic
                || devtype == Constant.ScanLogic
                || devtype == Constant.DoorSensor
                || devtype == Constant.Door_Lock_Z8
                || devtype == Constant.Door_Lock2
                || devtype == Constant.Door_Lock3
                || devtype == Constant.Door_Lock2_NBIOT
                || devtype == Constant.Door_Lock1_Nordic
                || devtype == Constant.Smart_Bolt
                || devtype == Constant.Nine_G) {
            client = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(mBleBaseVo.getMacAddr(),
                    BLEConstant.BT_SERVICE_Nordic, BLEConstant.BT_CHARACTERISTIC_READ_Nordic,
                    BLEConstant.BT_CHARACTERISTIC_WRITE_Nordic);
        }
        // Gives the client a DevCMDHandler if it has none, and keeps any handler it already has.
        if (client != null && client.getBleHandle() == null) {
            client.setBleHandle(new DevCMDHandler());
        }
        // Disconnects only a connected client, so calling this while disconnected has no effect.
        if (client != null && client.isM_Connected()) {
            client.disconnect();
        }
    }

    /**
     * Sends the language setting to the lock and posts the outcome as what=3 with a Boolean, or
     * 102 if the link cannot be opened.
     */
    @Override
    public void setLanguage(final int paramData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // what=3 is set up front. obj is assigned only after the command returns, so any
                // exception leaves obj null, which handleMessage shows as failure. arg2 of -1
                // marks the exception path.
                Message msg = new Message();
                msg.what = 3;
                try {
                    // devAddr and cloudAccountID are turned into longs to find the lock
                    // controller. A non-numeric value throws, is caught below, and is reported as
                    // failure.
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    // A live link is used directly. Otherwise synchronousConnect blocks this
                    // thread for up to Constant.BLE_Connect_TimeOut while it tries to connect.
                    if (session.getClient().isM_Connected()) {
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setLanguage(paramData, mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setLanguage(paramData, mBleBaseVo);
                        } else {
                            // Posts and returns at once, skipping the final send, so each call
                            // posts exactly one message.
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                // One send covers both a finished command and a caught exception.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same steps as setLanguage, with the command replaced by setVoice. The result comes back as
     * what=3 or 102.
     */
    @Override
    public void setVoice(final int paramData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                try {
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    // Session lookup, connect and the result message match setLanguage exactly.
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    if (session.getClient().isM_Connected()) {
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setVoice(paramData, mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setVoice(paramData, mBleBaseVo);
                        } else {
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same steps as setLanguage, with the command replaced by setArming.
     */
    @Override
    public void setArming(final int paramData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                try {
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    // Connected and just-connected paths send the identical command. Only the
                    // connect step differs.
                    if (session.getClient().isM_Connected()) {
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setArming(paramData, mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setArming(paramData, mBleBaseVo);
                        } else {
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same steps as setLanguage, with the command replaced by setTenantMode.
     */
    @Override
    public void setTenantMode(final int paramData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                try {
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    // The connect timeout reports 102 instead of the what=3 failure toast, so the
                    // view shows a separate message for it.
                    if (session.getClient().isM_Connected()) {
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setTenantMode(paramData, mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setTenantMode(paramData, mBleBaseVo);
                        } else {
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same steps as setLanguage, with the command replaced by setVistorMode.
     */
    @Override
    public void setVistorMode(final int paramData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                try {
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    // Any exception from the lock controller leaves obj null and shows failure.
                    if (session.getClient().isM_Connected()) {
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setVistorMode(paramData, mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setVistorMode(paramData, mBleBaseVo);
                        } else {
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same steps as setLanguage, with the command replaced by deleteAllTenant. paramData is passed
     * unchanged to the lock controller.
     */
    @Override
    public void deleteAllTenant(final int paramData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                try {
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    // Once the link is up, the deletion runs in a single controller call.
                    if (session.getClient().isM_Connected()) {
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).deleteAllTenant(paramData, mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).deleteAllTenant(paramData, mBleBaseVo);
                        } else {
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Takes no input. It sends the fixed value 10 and two Dates, both created at call time,
     * through the same connect-then-command steps as the other setters.
     */
    @Override
    public void setExtension() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                try {
                    long lockID = Long.valueOf(mBleBaseVo.getDevAddr());
                    long userID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                    Boolean resultFlag = false;
                    if (session.getClient().isM_Connected()) {
                        // Each new Date() holds the moment it is built, so the two arguments can
                        // differ by a few milliseconds.
                        resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setExtension(10, new Date(), new Date(), mBleBaseVo);
                    } else {
                        boolean isConnected = session.synchronousConnect(MyApplication.getContext(),
                                Constant.BLE_Connect_TimeOut);
                        if (isConnected) {
                            resultFlag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lockID, userID).setExtension(10, new Date(), new Date(), mBleBaseVo);
                        } else {
                            msg.what = 102;//蓝牙连接超时失败
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.obj = resultFlag;
                } catch (InterruptedException e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg2 = -1;
                    e.printStackTrace();
                }
                // Posts the what=3 result, or the null-obj failure if an exception was caught.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

}
