/*
 * Runs device pairing on a background thread and reports each outcome to the view through a
 * main-thread Handler. For Door_Lock devices it first asks the lock for its firmware version;
 * then, for every device, it connects over BLE when needed and sends the code. It registers the
 * device in the cloud, checks the reply's signature and saves a DevInfo record plus, for a new
 * record, a status row matching the device type. The worker and the Handler share the Message what
 * codes and the mPairingDevice field, which the Handler's success branch replaces with the bound
 * device.
 */
package com.rentetor.dongwu.device.pair;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.db.entities.StatusDoorLock2;
import com.eh.db.entities.StatusHomeLock;
import com.eh.db.entities.StatusSafeLock;
import com.eh.db.entities.StatusSmartBolt;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.bluetooth.le.BLEClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class PairDevicePresenter implements PairDeviceContract.Presenter {
    private final PairDeviceContract.View mView;
    private BleBaseVo mPairingDevice;

    PairDevicePresenter(PairDeviceContract.View view) {
        mView = view;
        // setPresenter runs before mHandler is assigned below. verifyCode can only be reached
        // after the user finishes typing, by which time the Handler exists.
        mView.setPresenter(this);
        start();

        // A no-argument Handler uses the Looper of the thread building it, the activity's onCreate
        // on the main thread, so handleMessage can touch views directly.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Every message, including unknown what codes, first closes the waiting dialog.
                mView.showProgress(false);
                // 1: bind result, 100: network, 101: sign, 102: BLE connect, 2: already bound, 3: old lock firmware, 501: exception
                switch(msg.what) {
                    case 1:
                        // arg1 carries the cloud return code, or 1 when the lock's bind returned
                        // null; only 0 counts as success, and then obj holds the bound device.
                        if(msg.arg1 == 0) {
                            mPairingDevice = (BleBaseVo) msg.obj;
                            mView.pairingResult(mPairingDevice, true);
                        }
                        else {
                            mView.pairingResult(mPairingDevice, false);
                        }
                        break;
                    case 102:
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 2:
                        mView.showToast(R.string.error_msg_device_binded);
                        break;
                    case 3:
                        mView.showOldDoorLockTips();
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private Handler mHandler;
    @Override
    public void verifyCode(char[] code, BleBaseVo device) {
        mView.showProgress(true);
        mPairingDevice = device;
        // A code such as {'0','1','2','3'} becomes "0123" and is later parsed as 123. A code that
        // is not all digits, or is above 2147483647, makes parseInt throw; the catch turns that
        // into message 501.
        final String passwd = String.valueOf(code);
        // A new thread is started for each verifyCode call, and nothing cancels an earlier one.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // This message serves the bind and cloud outcomes, with what rewritten to 100,
                    // 101 or 102 on failures; the firmware checks post separate messages.
                    Message msg = new Message();
                    msg.what = 1;
                    BleBaseVo d = null;
                    long mob_addr = MyApplication.getMobAddr();

                    // A device address that is not numeric, or no session for it, throws here or
                    // at getClient, and the catch reports 501.
                    long dev_addr = Long.valueOf(device.getDevAddr());
                    DevSession devSession = DevManager.getInstance().FindDevSessionByDevAddr(dev_addr);

                    BLEClient bleClient = devSession.getClient();

                    // Only Door_Lock devices go through this firmware version check before
                    // binding.
                    if (device.getDevTypeNo() == Constant.Door_Lock) {
                        DevReturn dr;
                        // An existing connection is reused; otherwise a blocking connect waits up
                        // to the BLE timeout, and a failed connect posts 102 and stops.
                        if(bleClient.isM_Connected()){
                            // 连接,发送查询固件版本 查验是否是老的版本
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(dev_addr, mob_addr).NoBindGetVersion(device);
                        }
                        else{
                            // 同步连接蓝牙 查验是否是老的版本
                            if(!devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut))
                            {
                                Message m = new Message();
                                m.what = 102;
                                mHandler.sendMessage(m);
                                return;
                            }
                            // 连接,发送查询固件版本
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(dev_addr, mob_addr).NoBindGetVersion(device);
                        }

                        // A return code of -1 from the version query is treated as a BLE failure;
                        // any other non-zero code posts 3, which opens the old-firmware dialog.
                        // The handler does not read the arg1 set there.
                        if(dr.getRetCode() == -1) {
                            Message m = new Message();
                            m.what = 102;
                            mHandler.sendMessage(m);
                            return;
                        }

                        if(dr.getRetCode() != 0) {
                            Message m = new Message();
                            m.what = 3;
                            m.arg1 = dr.getRetCode();
                            mHandler.sendMessage(m);
                            return;
                        }

                        dr.getRetObject().toString();
                        // Waits one second after a good version reply before the bind step on the
                        // same worker thread.
                        Thread.sleep(1000);
                    }

                    // The connection is checked again, so a device whose link is not up at this
                    // point gets a blocking reconnect before the bind command.
                    if (bleClient.isM_Connected()) {
                        // 在线时直接通过Ctrl发送绑定
                        d = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(dev_addr, mob_addr).BindToDev(Integer.parseInt(passwd));
                    }
                    else {
                        // 同步连接蓝牙
                        if(!devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut))
                        {
                            msg.what = 102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // 连接,发设备
                        d = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(dev_addr, mob_addr).BindToDev(Integer.parseInt(passwd));
                    }

                    // A null bind result is posted as what 1 with arg1 1, which the view shows as
                    // the bond failure.
                    if(d == null) {
                        msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    // 确认绑定
                    ServerPackage sp = CloudCtrl.getInstance().AddDevice(d);
                    // A null cloud reply is reported as a network error, 100.
                    if(sp == null) {
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    // The device is saved to the database only for cloud return code 0 with a
                    // valid signature. Any other return code skips saving and falls through to
                    // post what 1 with that code, which the view shows as the bond failure.
                    if(sp.getRetCode() == 0) {
                        // 检查签名
                        if(!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // 看这台设备本身在数据库当中有没有添加过
                        List<DevInfo> devInfos = DBManager.getInstance().queryDevInfoByDevAddr(
                                String.valueOf(dev_addr));
                        DevInfo devInfo;
                        // A new record starts with an empty unlock password and the remember flag
                        // at 0. When records already exist, only the first is updated.
                        if(devInfos.size() == 0) {
                            devInfo = new DevInfo();
                            devInfo.setUnlockPwd("");
                            devInfo.setIsRememberPwd(0);
                        }
                        else {
                            devInfo = devInfos.get(0);
                        }

                        // Most fields come from the lock's bind result d. The subtype comes from
                        // the device passed in and the address from the parsed dev_addr.
                        devInfo.setBleVersion(d.getBleVersion());
                        devInfo.setDevTypeNo(d.getDevTypeNo());
                        devInfo.setDevSubType(device.getDevSubType());
                        devInfo.setDevName(d.getDevName());
                        devInfo.setMacAddr(d.getMacAddr());
                        devInfo.setDevAddr(String.valueOf(dev_addr));
                        devInfo.setRssi(d.getRssi());
                        devInfo.setVoltage(d.getVoltage());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // The session's keys, binding code and hub password are stored as their
                        // String.valueOf text, read after the bind completed.
                        devInfo.setCommKeyM(String.valueOf(devSession.getCommKeyM()));
                        devInfo.setCommKeyL(String.valueOf(devSession.getCommKeyL()));
                        devInfo.setBindingCode(String.valueOf(devSession.getBindingCode()));
                        devInfo.setHubLoginPwd(String.valueOf(devSession.getHubLoginPwd()));
                        devInfo.setCloudAccountID(String.valueOf(mob_addr));
                        devInfo.setCurrVersion(d.getCurrVersion());
                        devInfo.setStatus(2);
                        devInfo.setInviter(CloudSession.getInstance().getCloudAccountID());
                        devInfo.setRoleType("1");
                        devInfo.setValidDate("*");

                        // Setup time, upgrade and resume status are set only for a new record; an
                        // existing one just gets a new update time.
                        if(devInfos.size() == 0) {
                            devInfo.setSetupTime(sdf.format(new Date()));
                            devInfo.setUpdateTime(sdf.format(new Date()));
                            devInfo.setCurrUpgradeStatus(0);
                            devInfo.setResumeStatus(0);
                            DBManager.getInstance().addDevInfo(devInfo);


                            // At most one status row is created, chosen by type: for example
                            // Door_Lock2_NBIOT gets a StatusDoorLock2 row, while a type in none of
                            // these groups gets no status row.
                            if(devInfo.getDevTypeNo() == Constant.Door_Lock || devInfo.getDevTypeNo() == Constant.Door_Lock1_Nordic){
                                StatusHomeLock statusHomeLock = new StatusHomeLock();
                                statusHomeLock.setDevAddr(String.valueOf(dev_addr));
                                DBManager.getInstance().addStatusHomeLock(statusHomeLock);
                            }
                            else if(devInfo.getDevTypeNo() == Constant.ProLogic
                                    || devInfo.getDevTypeNo() == Constant.ScanLogic
                                    || devInfo.getDevTypeNo() == Constant.Nine_G) {
                                StatusSafeLock statusSafeLock = new StatusSafeLock();
                                statusSafeLock.setDevAddr(String.valueOf(dev_addr));
                                DBManager.getInstance().addStatusSafeLock(statusSafeLock);
                            }
                            else if(devInfo.getDevTypeNo() == Constant.Door_Lock2
                                    || devInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT
                                    || devInfo.getDevTypeNo() == Constant.Door_Lock_Z8) {
                                StatusDoorLock2 statusDoorLock2 = new StatusDoorLock2();
                                statusDoorLock2.setDevAddr(String.valueOf(dev_addr));
                                DBManager.getInstance().addStatusDoorLock2(statusDoorLock2);
                            }
                            else if(devInfo.getDevTypeNo() == Constant.Smart_Bolt) {
                                StatusSmartBolt statusSmartBolt = new StatusSmartBolt();
                                statusSmartBolt.setDevAddr(String.valueOf(dev_addr));
                                DBManager.getInstance().addStatusSmartBolt(statusSmartBolt);
                            }
                        }
                        else {
                            devInfo.setUpdateTime(sdf.format(new Date()));
                            DBManager.getInstance().updateDevInfo(devInfo);
                        }
                    }

                    // msg.what is still 1 here, so the view gets pairingResult with success only
                    // when this code is 0.
                    msg.arg1 = sp.getRetCode();
                    // The bound device is tagged with the current cloud account before it is
                    // handed to the view.
                    d.setCloudAccountID(CloudSession.getInstance().getCloudAccountID());
                    msg.obj = d;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    // Any exception in the worker, including parse errors and missing sessions,
                    // ends as message 501 and an unknown-error toast.
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = 501;
                    mHandler.sendMessage(m);
                }
            }
        });
        t.start();
    }

    @Override
    public void setPairingDevice(BleBaseVo pairingDevice) {
        // Set once from the activity's setPresenter; verifyCode later replaces it with the device
        // it is given.
        mPairingDevice = pairingDevice;
    }

    @Override
    public void start() {

    }
}
