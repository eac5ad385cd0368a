/*
 * Deletes a device through the cloud on a worker thread. Once the server returns success with a
 * valid signature, it also removes the device's local records and session. The result comes back
 * as a Message to a Handler, which hides the progress dialog and maps what and arg1 to toasts and,
 * on success, to onDeviceRemoveResult(true). The constructor registers the presenter with the view
 * and calls start to enable the remove button.
 */
package com.rentetor.dongwu.edit.tabs.more.remove;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.eh.devcomm.DevManager;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

/**
 * 設備管理刪除
 */
class RemovePresenter implements RemoveContract.Presenter{

    private final RemoveContract.View mView;
    private Handler mHandler;

    RemovePresenter(RemoveContract.View view) {
        mView = view;
        mView.setPresenter(this);

        // Bound to the constructing thread's Looper, so the presenter must be built on the UI
        // thread for the view calls below.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                switch (msg.what){
                    case 1:
                        // what 1 carries the server code in arg1: 0 is success, and
                        // Constant.error_code_30004 and error_code_30005 have their own messages.
                        // Any other code only hides the progress dialog.
                        if (msg.arg1 == 0){
                            mView.showToast(R.string.remove_success);
                            mView.onDeviceRemoveResult(true);
                        }else if(msg.arg1 == Constant.error_code_30004){
                            mView.showToast(R.string.error_msg_delete_device_1);
                        }else if(msg.arg1 == Constant.error_code_30005){
                            mView.showToast(R.string.error_msg_delete_device_2);
                        }
                        break;
                    // 501 is an exception in the worker, 100 a missing server reply and 101 a
                    // failed signature check.
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    default:
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void start() {
        mView.updateRemoveButton(true);
    }

    @Override
    public void removeDevice(final BleBaseVo device) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null package means no reply and becomes what 100, with nothing deleted
                    // locally.
                    ServerPackage sp = CloudCtrl.getInstance().DeleteDevice(device);
                    if (sp == null){
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = sp.getRetCode();
                    // Local data is touched only after a success code with a valid signature; any
                    // other code is sent on unchanged for the view to handle.
                    if (sp.getRetCode() == 0){
                        if (!CloudSession.getInstance().CheckSign(sp)){
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
                        //刪除數據庫數據
                        if (device.getDevTypeNo() == Constant.ProLogic || device.getDevTypeNo() == Constant.ScanLogic || device.getDevTypeNo() == Constant.Nine_G){
                            // Each device type has its own status table, which is cleared together
                            // with the device-info row. For example, a Door_Lock_D8 falls in the
                            // third branch and clears the DoorLock2 status table. A type matching
                            // no branch keeps both.
                            DBManager.getInstance().deleteStatusSafeLockByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        }else if (device.getDevTypeNo() == Constant.Door_Lock || device.getDevTypeNo() == Constant.Door_Lock1_Nordic){
                            DBManager.getInstance().deleteStatusHomeLockByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        }else if (device.getDevTypeNo() == Constant.Door_Lock2 || device.getDevTypeNo() == Constant.Door_Lock3 || device.getDevTypeNo() == Constant.Door_Lock_D8 || device.getDevTypeNo() == Constant.Door_Lock_Z8 || device.getDevTypeNo() == Constant.Door_Lock2_NBIOT){
                            DBManager.getInstance().deleteStatusDoorLock2ByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        }else if (device.getDevTypeNo() == Constant.DoorSensor){
                            DBManager.getInstance().deleteStatusSensorByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        } else if (device.getDevTypeNo() == Constant.Smart_Bolt){
                            DBManager.getInstance().deleteStatusSmartBoltByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        }else if (device.getDevTypeNo() == Constant.Safelert){
                            DBManager.getInstance().deleteStatusSafelertByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        }else if(device.getDevTypeNo() == Constant.Garage){
                            DBManager.getInstance().deleteStatusGarageByDevAddr(device.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                        }

                        // Events, users and the device session are removed for every device type
                        // before the result is posted, so the view hears of success only after the
                        // local cleanup has run.
                        DBManager.getInstance().deleteEvent(device.getDevAddr());
                        DBManager.getInstance().deleteUserByDevAddr(device.getDevAddr());
                        DevManager.getInstance().RemoveDevSessionByDevAddr(Long.valueOf(device.getDevAddr()));
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception, including one during local cleanup, is reported as 501, and
                    // onDeviceRemoveResult is then not called.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

}
