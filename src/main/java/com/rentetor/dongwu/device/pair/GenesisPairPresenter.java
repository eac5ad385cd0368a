/*
 * Registers a Bluetooth device with the cloud under a name chosen by the user, and records the
 * device in the local database. setDeviceName shows progress and runs the cloud call on a new
 * thread. That thread posts a result Message to a Handler, whose handleMessage hides the progress
 * and maps the message code to a toast or to onAddDeviceSuccess. The BleBaseVo object is the one
 * the activity also holds, and its name is set before the upload.
 */
package com.rentetor.dongwu.device.pair;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.db.entities.StatusSensor;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GenesisPairPresenter implements GenesisPairContract.Presenter {

    private GenesisPairContract.View mView;
    private Handler mHandler;

    private BleBaseVo mBleBaseVo;

    public GenesisPairPresenter(GenesisPairContract.View view, BleBaseVo ble) {
        mView = view;
        mView.setPresenter(this);

        mBleBaseVo = ble;
        // No Looper is passed, so the Handler binds to the thread that builds the presenter. The
        // activity builds it in onCreate, so messages are handled on the main thread, where view
        // calls are allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message, including unknown codes, hides the progress dialog first.
                mView.showProgress(false);
                switch (msg.what) {
                    case 100:
                        // 网络连接失败
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 1:
                        // arg1 carries the server's return code, and only 0 counts as success.
                        if (msg.arg1 == 0) {
                            mView.onAddDeviceSuccess();
                        } else {
                            mView.showToast(R.string.error_msg_add_device);// 绑定失败了
                        }
                        break;
                    case 2:
                        // device already bound
                        mView.showToast(R.string.error_msg_device_binded);
                        break;
                    case 102:
                        // 蓝牙连接失败
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);// 未知的错误
                        break;
                    case 101:
                        // 返回包认证失败
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void setDeviceName(String name) {
        mView.showProgress(true);
        mBleBaseVo.setDevName(name);

        // The cloud request and the database writes run off the main thread, and their results
        // come back only through mHandler.
        new Thread(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    // The code starts as 1 and is replaced by 100 when no package comes back, or
                    // by 101 when the signature check fails.
                    msg.what = 1;
                    long mobAddr = MyApplication.getMobAddr();
                    ServerPackage outPkg = CloudCtrl.getInstance().AddDevice(mBleBaseVo);
                    if (outPkg == null) {
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    // A nonzero return code skips the signature check and the database work. It
                    // falls through to send code 1 with that return code in arg1, which shows the
                    // add-device error.
                    if (outPkg.getRetCode() == 0) {
                        if (!CloudSession.getInstance().CheckSign(outPkg)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // The database write is keyed on the device address. With no matching row,
                        // a new DevInfo is built with an empty unlock password and a remember flag
                        // of 0; otherwise the first matching row is reused and overwritten.
                        List<DevInfo> list = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                        DevInfo devInfo;
                        if (list.size() == 0) {
                            devInfo = new DevInfo();
                            devInfo.setUnlockPwd("");
                            devInfo.setIsRememberPwd(0);
                        } else {
                            devInfo = list.get(0);
                        }
                        devInfo.setDevTypeNo(mBleBaseVo.getDevTypeNo());
                        devInfo.setDevSubType(mBleBaseVo.getDevSubType());
                        devInfo.setDevName(mBleBaseVo.getDevName());
                        devInfo.setMacAddr(mBleBaseVo.getMacAddr());
                        devInfo.setDevAddr(mBleBaseVo.getDevAddr());
                        devInfo.setRssi(mBleBaseVo.getRssi());
                        devInfo.setVoltage(mBleBaseVo.getVoltage());
                        // Setup and update times are stored as text in this pattern, in the
                        // device's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        devInfo.setCommKeyM("0");
                        devInfo.setCommKeyL("0");
                        devInfo.setBindingCode("0");
                        devInfo.setHubLoginPwd("0");
                        devInfo.setCloudAccountID(String.valueOf(mobAddr));
                        devInfo.setCurrVersion(mBleBaseVo.getCurrVersion());
                        devInfo.setStatus(2);
                        devInfo.setInviter(CloudSession.getInstance().getCloudAccountID());
                        devInfo.setRoleType("1");
                        devInfo.setValidDate("*");

                        // Only a new row gets a setup time, upgrade and resume status of 0 and,
                        // for a door sensor, an empty StatusSensor row for its address. An
                        // existing row only has its update time refreshed, so its original setup
                        // time is kept.
                        if (list.size() == 0) {
                            devInfo.setSetupTime(sdf.format(new Date()));
                            devInfo.setUpdateTime(sdf.format(new Date()));
                            devInfo.setCurrUpgradeStatus(0);
                            devInfo.setResumeStatus(0);
                            DBManager.getInstance().addDevInfo(devInfo);
                            if (devInfo.getDevTypeNo() == Constant.DoorSensor) {
                                StatusSensor status = new StatusSensor();
                                status.setDevAddr(mBleBaseVo.getDevAddr());
                                DBManager.getInstance().addStatusSensor(status);
                            }
                        } else {
                            devInfo.setUpdateTime(sdf.format(new Date()));
                            DBManager.getInstance().updateDevInfo(devInfo);
                        }
                    }
                    // This is reached both on success and on a nonzero return code; the Handler
                    // tells them apart by arg1.
                    msg.arg1 = outPkg.getRetCode();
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

}
