/*
 * Drives the Bluetooth device-selection screen and pairs a chosen lock. start registers this
 * object as a scan listener and runs a ten-second scan, and onDeviceScan passes each recognised
 * result to the view. createBond stops scanning so the view can collect a pairing code. verifyCode
 * then works on a background thread: it connects if needed, binds with the code, registers the
 * device with the cloud, checks the reply signature and saves or updates the local DevInfo. The
 * worker never touches the view; it posts one Message whose what code the Handler turns into a
 * hidden progress dialog plus a pairing result or an error toast.
 */
package com.rentetor.dongwu.device.select;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.eh.devcomm.DevInit;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.lanretor.tools.bluetooth.le.BLEScanResult;
import com.lanretor.tools.bluetooth.le.OnDeviceScanListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class SelectDevicePresenter implements SelectDeviceContract.Presenter, OnDeviceScanListener{

    private final SelectDeviceContract.View mView;
    /**
     * Created in the constructor on the constructing thread's Looper, so handleMessage runs there
     * even though verifyCode's worker thread does the sending.
     */
    private Handler mHandler;
    /**
     * Set by verifyCode before the worker starts and replaced on success by the BleBaseVo returned
     * from binding, so a failed result reports the device the user picked.
     */
    private BleBaseVo mPairingDevice;//当前正在配对的设备
    private SelectDeviceActivity mContext;

    SelectDevicePresenter(SelectDeviceContract.View view,SelectDeviceActivity context){
        mView=view;
        mContext = context;
        // The presenter registers itself with the view before start() runs, so the view can
        // already call back while the first scan begins.
        mView.setPresenter(this);
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                // what 1 carries the pairing outcome, with arg1 0 meaning success and obj holding
                // the bound device; the other codes only hide the progress dialog and show an
                // error toast.
                switch (msg.what){
                    case 1:
                        mView.showProgress(false);
                        // arg1 is the server return code, or 1 when local binding failed, so any
                        // non-zero value (for example a server code of 5) takes the failure branch
                        // and reports the device stored earlier.
                        if(msg.arg1==0){
                            mPairingDevice=(BleBaseVo)msg.obj;
                            mView.pairingResult(mPairingDevice,true);
                        }else{
                            mView.pairingResult(mPairingDevice,false);
                        }
                        break;
                    case 2:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_device_binded);
                        break;
                    case 100:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    case 501:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
        // Scanning starts as soon as the presenter is built; start returns early, with no listener
        // registered, when Bluetooth is not enabled.
        start();
    }

    @Override
    public void start() {
        if(!MyApplication.checkBluetoothEnable(mContext)){
            return;
        }
        LogEx.d("aCTIVEaC","----");
        // Scan results reach onDeviceScan through this registration under a fixed key.
        BLEManager.getInstacne().addScanListener("SelectDevicePresenter",this);
        startScan();
    }

    @Override
    public void startScan() {
        LogEx.d("aCTIVEaC","----");
        // false puts the view in its searching state, and the list is cleared so each scan starts
        // from an empty list.
        mView.updateScanStatus(false);
        mView.onDeviceRemovedAll();
        BLEManager.getInstacne().StartScan(MyApplication.getContext());
        // The scan window is 10000 ms; when it ends the scan is stopped and the view is switched
        // back to its idle state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BLEManager.getInstacne().StopScan();
                mView.updateScanStatus(true);
            }
        },10000);
    }

    @Override
    public void createBond(BleBaseVo vo) {
        LogEx.d("aCTIVEaC","----");
        // Scanning stops before pairing; onStartPairResult with true lets the view move on to
        // asking for the code that verifyCode later receives.
        BLEManager.getInstacne().StopScan();
        mView.onStartPairResult(vo,true);
    }

    @Override
    public void verifyCode(final char[] codeChars, final BleBaseVo bleBaseVo) {
        // Progress is shown here and hidden by every handled case, because each path through the
        // worker ends by sending one message.
        mView.showProgress(true);
        mPairingDevice=bleBaseVo;
        // The code is kept as a String and later parsed with Integer.parseInt, so "123456" becomes
        // 123456; a non-numeric code throws and is reported as 501.
        final  String pairingCode=String.valueOf(codeChars);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // One Message serves the whole run: what starts at 1 and is overwritten with
                    // an error code on the failure paths.
                    Message msg=new Message();
                    msg.what=1;
                    long cloudAccountID=MyApplication.getMobAddr();
                    // The device address is parsed as a decimal long; an address that is not a
                    // number throws and ends as 501.
                    long devAddr=Long.valueOf(bleBaseVo.getDevAddr());
                    DevSession devSession=DevManager.getInstance().FindDevSessionByDevAddr(devAddr);
                    BleBaseVo devObj=null;
                    // A session that is already connected is bound at once; otherwise a blocking
                    // connect limited by Constant.BLE_Connect_TimeOut runs first, and a failed
                    // connect reports what 102.
                    if(devSession.getClient().isM_Connected()){
                        devObj=CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).BindToDev(Integer.parseInt(pairingCode));
                        LogEx.d("cccyyy","-----1  "+devObj);

                    }else{
                        if(!devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)){
                            msg.what=102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        devObj=CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr,cloudAccountID).BindToDev(Integer.parseInt(pairingCode));
                        LogEx.d("cccyyy","-----1  "+devObj);
                    }

                    if(devObj==null){
                        //配对失败
                        msg.arg1=1;
                        mHandler.sendMessage(msg);
                        return;
                    }else{
                        LogEx.d("cccyyy","-----1  "+devObj);
                        // The bound device is then registered with the cloud; a null package is
                        // treated as a network failure (what 100).
                        ServerPackage serverPackage=CloudCtrl.getInstance().AddDevice(devObj);
                        if(serverPackage==null){
                            msg.what=100;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        if(serverPackage.getRetCode()==0){   //服务器上配对成功
                            // The reply signature is checked before anything is stored locally; a
                            // mismatch reports what 101 and saves nothing.
                            if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                                msg.what=101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            //保存到本地数据库
                            DevInfo devInfo;
                            // An existing row for this address is updated in place and keeps its
                            // unlock-password settings; otherwise a new row starts with an empty
                            // password and remember-password off.
                            List<DevInfo> list= DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(devAddr));
                            if(list.size()==0) {
                                devInfo = new DevInfo();
                                devInfo.setUnlockPwd("");
                                devInfo.setIsRememberPwd(0);
                            }else{
                                devInfo=list.get(0);
                            }

                            devInfo.setBleVersion(devObj.getBleVersion());
                            devInfo.setDevTypeNo(devObj.getDevTypeNo());
                            devInfo.setDevSubType(bleBaseVo.getDevSubType());
                            devInfo.setDevName(devObj.getDevName());
                            devInfo.setMacAddr(devObj.getMacAddr());
                            devInfo.setDevAddr(String.valueOf(devAddr));
                            devInfo.setRssi(devObj.getRssi());
                            devInfo.setVoltage(devObj.getVoltage());
                            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The session keys and codes are read from the DevSession used for
                            // binding and stored as strings.
                            devInfo.setCommKeyM(String.valueOf(devSession.getCommKeyM()));
                            devInfo.setCommKeyL(String.valueOf(devSession.getCommKeyL()));
                            devInfo.setBindingCode(String.valueOf(devSession.getBindingCode()));
                            devInfo.setHubLoginPwd(String.valueOf(devSession.getHubLoginPwd()));
                            devInfo.setCloudAccountID(String.valueOf(cloudAccountID));
                            devInfo.setCurrVersion(devObj.getCurrVersion());
                            devInfo.setStatus(2);
                            devInfo.setInviter(CloudSession.getInstance().getCloudAccountID());
                            devInfo.setRoleType("1");
                            devInfo.setValidDate("*");
                            // Only a new row gets setup time, upgrade and resume flags and a
                            // status row; an existing row only refreshes its update time, so no
                            // second status row is added.
                            if(list.size()==0){
                                devInfo.setSetupTime(simpleDateFormat.format(new Date()));
                                devInfo.setUpdateTime(simpleDateFormat.format(new Date()));
                                devInfo.setCurrUpgradeStatus(0);
                                devInfo.setResumeStatus(0);
                                DBManager.getInstance().addDevInfo(devInfo);

                                // The status table is chosen by device type number; a type outside
                                // these lists gets a DevInfo row but no status row.
                                if(devInfo.getDevTypeNo()==Constant.Door_Lock|| devInfo.getDevTypeNo()==Constant.Door_Lock1_Nordic){
                                    StatusHomeLock statusLock=new StatusHomeLock();
                                    statusLock.setDevAddr(String.valueOf(devAddr));
                                    DBManager.getInstance().addStatusHomeLock(statusLock);
                                }else if(devInfo.getDevTypeNo()==Constant.ProLogic || devInfo.getDevTypeNo()==Constant.ScanLogic || devInfo.getDevTypeNo()==Constant.Nine_G){
                                    StatusSafeLock statusLock=new StatusSafeLock();
                                    statusLock.setDevAddr(String.valueOf(devAddr));
                                    DBManager.getInstance().addStatusSafeLock(statusLock);
                                }else if(devInfo.getDevTypeNo()==Constant.Door_Lock2 || devInfo.getDevTypeNo()==Constant.Door_Lock2_NBIOT || devInfo.getDevTypeNo()==Constant.Door_Lock3 || devInfo.getDevTypeNo()==Constant.Door_Lock_D8){
                                    StatusDoorLock2 statusLock=new StatusDoorLock2();
                                    statusLock.setDevAddr(String.valueOf(devAddr));
                                    DBManager.getInstance().addStatusDoorLock2(statusLock);
                                }else if(devInfo.getDevTypeNo()==Constant.Smart_Bolt){
                                    StatusSmartBolt statusLock=new StatusSmartBolt();
                                    statusLock.setDevAddr(String.valueOf(devAddr));
                                    DBManager.getInstance().addStatusSmartBolt(statusLock);
                                }
                            }else{
                                devInfo.setUpdateTime(simpleDateFormat.format(new Date()));
                                DBManager.getInstance().updateDevInfo(devInfo);
                            }
                            BLEClientUtil.getDevSession(devObj);
                            // For these two device types the ActiveFreeService value from the
                            // server reply is kept in private preferences.
                            if(bleBaseVo.getDevTypeNo()==Constant.ScanLogic||bleBaseVo.getDevTypeNo()==Constant.ProLogic){
                                String ActiveFreeService=serverPackage.getData().getString("ActiveFreeService");
                                serverPackage.getData().getString("ServiceValidDay");
                                SharedPreferences sharedPreferences=mContext.getSharedPreferences("B22_Service", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString("ActiveFreeService",ActiveFreeService);
                                editor.apply();
                            }

                        }
                        // Reached for both server success and server error: a non-zero return code
                        // skips the save and makes the handler report failure.
                        msg.arg1=serverPackage.getRetCode();
                        devObj.setCloudAccountID(CloudSession.getInstance().getCloudAccountID());
                        msg.obj=devObj;
                        mHandler.sendMessage(msg);
                    }


                }catch (Exception e){
                    // Any exception on the worker, parse errors included, becomes what 501 so the
                    // progress dialog is still dismissed.
                    e.printStackTrace();
                    Message msg=new Message();
                    msg.what=501;
                    mHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDeviceScan(BLEScanResult result) {
        if(result!=null){
            // DevInit returns null for results it does not recognise, and those are dropped.
            BleBaseVo bleEl = DevInit.devInit(result);
            if (bleEl != null) {
                mView.onDeviceAdded(bleEl);
            }
        }
    }
}
