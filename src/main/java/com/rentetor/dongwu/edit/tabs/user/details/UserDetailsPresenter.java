/*
 * Edits one lock user from a detail screen. Each action runs on a new worker thread and reaches
 * the lock in one of three ways: directly over Bluetooth LE, through a hub using the cloud command
 * channel, or through plain cloud user calls. Results come back as a Message posted to mHandler,
 * which runs on the thread that built the presenter and turns each what code into view calls: 1
 * load, 2 delete, 3 rename, 4 server list, 5 device list, 6 fingerprint delete, 7 enable toggle,
 * and 100, 101 or 501 for failures. The devUserVo field is shared state: a load stores the user
 * there, and the later delete, device rename and fingerprint handling read its id, role, password
 * and status, so a load must finish before them. User list, delete and rename replies that succeed
 * are copied into the local database through DBManager.
 */
package com.rentetor.dongwu.edit.tabs.user.details;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.UserInfo;
import com.eh.devcomm.DevCommPackage;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.ChangeNameVo;
import com.eh.vo.DevUserVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Fingerprint;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Permission;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the contract's presenter. The view is fixed at construction, and the device
 * descriptor mBleBaseVo supplies the address, account id and device type that the device and cloud
 * calls use.
 */
public class UserDetailsPresenter implements UserDetailsContract.Presenter {
    /**
     * Set once. It is used from the handler and, in the hub paths, also straight from worker
     * threads.
     */
    private final UserDetailsContract.View mView;
    /**
     * Supplies the device address and cloud account id, which the workers parse with Long.valueOf,
     * and the device type, which picks the permission lists, delete guards and reply parsers. A
     * value that is not a number throws inside the worker's try block.
     */
    private BleBaseVo mBleBaseVo;
    /**
     * Last user loaded from the lock, written by worker threads in loadOneUser and
     * loadOneUserOnLine. The delete, device rename and fingerprint handling read it, so it must be
     * non-null before they run.
     */
    private DevUserVo devUserVo = null;
    /**
     * Created in the constructor. Workers post their results here, so view updates happen on the
     * constructing thread's looper.
     */
    private Handler mHandler;

    /**
     * Registers itself with the view before building the handler, then calls start(), whose body
     * is empty.
     */
    public UserDetailsPresenter(UserDetailsContract.View mView, BleBaseVo mBleBaseVo) {
        this.mView = mView;
        mView.setPresenter(this);
        this.mBleBaseVo = mBleBaseVo;


        // The no-argument Handler binds to the looper of the constructing thread, so the presenter
        // must be created on a thread that has a looper, normally the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message, whatever its code, hides the progress indicator first, so the
                // explicit hide calls in cases 100 to 102 repeat it.
                UserDetailsPresenter.this.mView.showProgress(false);
                switch (msg.what) {
                    case 1://获取用户详情
                        // Code 1 with arg1 0 means obj holds the downloaded DevUserVo. Permissions
                        // and fingerprints are built from it before the user itself is shown, and
                        // any other arg1 reports a failed download.
                        if (msg.arg1 == 0) {//成功
                            // This local shadows the field. The worker already stored the same
                            // object in the field before posting.
                            DevUserVo devUserVo = (DevUserVo) msg.obj;
                            loadPermissions(devUserVo);
                            loadFingerprints(devUserVo);
                            UserDetailsPresenter.this.mView.loadOneUser(devUserVo);
                        } else {//失败
                            UserDetailsPresenter.this.mView.showToast(R.string.error_msg_download_user_detail);
                            UserDetailsPresenter.this.mView.loadDetailFailed();
                        }
                        break;
                    case 2://删除用户
                        // Code 2 carries the lock or server return code in arg1. 0 is success, -1
                        // is what deleteUser posts when no reply came, and any other code is
                        // turned into text by MyApplication.getMsg.
                        if (msg.arg1 == 0) {//成功
                            UserDetailsPresenter.this.mView.showDeleteUserSucceeded();
                        } else if(msg.arg1 == -1){
                            UserDetailsPresenter.this.mView.showDeleteUserFailed();
                        }else{
                            WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    case 3://修改用户名
                        // Code 3 carries the new name as a String in obj only on success. Code 35
                        // has its own message, -1 is a generic rename failure, and other codes go
                        // through getMsg; for example, a reply of 35 shows error_msg_cmdErrType35
                        // and leaves the shown name unchanged.
                        if (msg.arg1 == 0) {//成功
                            String changeName = msg.obj.toString();
                            UserDetailsPresenter.this.mView.setDeviceUserName(changeName);
                        } else if (msg.arg1 == -1) {
                            UserDetailsPresenter.this.mView.showToast(R.string.error_msg_change_user_name);
                        }else if(msg.arg1 == 35){
                            UserDetailsPresenter.this.mView.showToast(R.string.error_msg_cmdErrType35);
                        }else{
                            WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    case 4://从服务器获取到的userList信息
                        // Code 4 reads the list back from the database rather than from the
                        // message, because the worker has just rewritten the cache. A non-zero
                        // arg1 shows nothing beyond hiding progress.
                        if (msg.arg1 == 0) {
                            // Only the rows for this device address are read.
                            List<UserInfo> userInfoList = DBManager.getInstance().queryUserByDevAddr(UserDetailsPresenter.this.mBleBaseVo.getDevAddr());
                            // arg2 1 marks an empty server list. If the cache is empty too nothing
                            // is redrawn; otherwise the cached rows are shown as they are.
                            if (msg.arg2 == 1 && userInfoList.size() == 0) {
                                break;
                            }
                            List<UserVo> mItems = new ArrayList<>();
                            // Each cached row becomes a UserVo of uid, role and name, in the order
                            // the database returns them.
                            for (int i = 0; i < userInfoList.size(); i++) {
                                UserInfo userInfo = userInfoList.get(i);
                                mItems.add(new UserVo(userInfo.getuId(), userInfo.getUserRole(),
                                        userInfo.getUserName()));
                            }
                            UserDetailsPresenter.this.mView.updateUserChangeList(mItems);
                        }
                        break;
                    case 5://从设备获取到的userList信息
                        // Both the device return code in arg2 and the list flag in arg1 must be 0.
                        // obj then holds the UserVo list taken straight from the lock.
                        if (msg.arg2 == 0 && msg.arg1 == 0) {
                            List<UserVo> userList = (List<UserVo>) msg.obj;
                            UserDetailsPresenter.this.mView.updateUserChangeList(userList);
                        }
                        break;
                    case 6://删除指纹
                        // On success, code 6 wipes the fingerprint ids of the user held in the
                        // field and redraws the now empty list, whatever user id deleteFinger was
                        // given. That user must have been loaded first.
                        if (msg.arg1 == 0) {
                            UserDetailsPresenter.this.mView.showToast(R.string.remove_success);
                            DevUserVo devUserVo = UserDetailsPresenter.this.devUserVo;
                            devUserVo.setFingerId(new ArrayList<Integer>());
                            loadFingerprints(devUserVo);
                        } else {
                            UserDetailsPresenter.this.mView.showToast(R.string.remove_failed);
                        }
                        break;
                    case 7://启用或禁用用户
                        // Only a toast follows. The user's enabled state is not changed in memory
                        // or in the database here.
                        if (msg.arg1 == 0) {
                            UserDetailsPresenter.this.mView.showToast(R.string.operation_successful);
                        } else {
                            UserDetailsPresenter.this.mView.showToast(R.string.operation_faile);
                        }
                        break;
                    // Posted when a cloud call returns no package at all.
                    case 100:
                        UserDetailsPresenter.this.mView.showProgress(false);
                        UserDetailsPresenter.this.mView.showToast(R.string.error_msg_network_error);
                        break;
                    // Posted when a reply's signature fails CloudSession.CheckSign.
                    case 101:
                        UserDetailsPresenter.this.mView.showProgress(false);
                        UserDetailsPresenter.this.mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102:
                        UserDetailsPresenter.this.mView.showProgress(false);
                        // arg1 values 1 and 2 show the same connect error; any other value only
                        // hides progress.
                        if (msg.arg1 == 1) {
                            UserDetailsPresenter.this.mView.showToast(R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 2) {
                            UserDetailsPresenter.this.mView.showToast(R.string.error_msg_ble_connect);
                        }
                        break;
                    // Posted from the workers' catch blocks. Its arg1 is not read.
                    case 501:
                        UserDetailsPresenter.this.mView.showToast(R.string.error_msg_unknown);
                        break;
                    default:
                        break;
                }
            }
        };
        // start() does nothing, so construction ends with no request; the view must call a load
        // method itself.
        start();
    }

    /**
     * Builds one row per fingerprint id by appending the id to the localized fingerprint label;
     * for example, ids [3, 7] give two rows ending in 3 and 7. An empty id list shows an empty
     * list. It runs on the caller's thread and needs a non-null id list.
     */
    public void loadFingerprints(DevUserVo devUserVo) {
        Items mFingerprints = new Items();
        List<Integer> fingerId = devUserVo.getFingerId();
        for (int i = 0; i < fingerId.size(); i++) {
            String fingerprint = MyApplication.getContext().getString(R.string.fingerprint) + fingerId.get(i).toString();
            Fingerprint fingerprintSuperior = new Fingerprint(fingerprint);
            mFingerprints.add(fingerprintSuperior);
        }
        mView.showFingerprints(mFingerprints);
    }

    /**
     * Builds a super, an admin and a normal permission list for the device type, each Permission
     * pairing a label with a flag that is true where that role holds the right. Only the list
     * matching the user's role is shown.
     */
    public void loadPermissions(DevUserVo devUserVo) {
        Items mPermissions_super = new Items();
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_1), true));
        // Label 2 is left out for ScanLogic, ProLogic, Garage, Nine_G and Door_Lock_D8; every
        // other type, Smart_Bolt included, gets it.
        if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic
                && mBleBaseVo.getDevTypeNo() != Constant.ProLogic
                && mBleBaseVo.getDevTypeNo() != Constant.Garage
                && mBleBaseVo.getDevTypeNo() != Constant.Nine_G
                && mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8) {
            mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), true));
        }
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), true));
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), true));

        // Door_Lock_D8 lists label 4 without label 3, while other types list 3 and then 4. The
        // full order is therefore 1, 2, 6, 7, 3, 4, 5.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
            mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), true));
        } else {
            mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), true));
            mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), true));
        }

        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), true));

        Items mPermissions_admin = new Items();
        mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_1), true));

        // Smart_Bolt admins get labels 1, 2, 6 and 7 granted and 3, 4 and 5 denied. Admins of
        // other types are granted only label 1 and, where present, label 2.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), true));
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), true));
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), true));
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), false));
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), false));
        } else {
            // Worked example for Door_Lock_D8 with role 2: label 1 is true, label 2 is skipped,
            // then 6, 7, 4 and 5 are all false, so five rows are shown with the value 50.
            if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic
                    && mBleBaseVo.getDevTypeNo() != Constant.ProLogic
                    && mBleBaseVo.getDevTypeNo() != Constant.Garage
                    && mBleBaseVo.getDevTypeNo() != Constant.Nine_G
                    && mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8) {
                mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), true));
            }
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), false));
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), false));

            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
            } else {
                mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), false));
                mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
            }

            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), false));

        }

        // Normal users are granted only label 1. Every other row, including label 2 where present,
        // is false.
        Items mPermissions_normal = new Items();
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_1), true));
        if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic
                && mBleBaseVo.getDevTypeNo() != Constant.ProLogic
                && mBleBaseVo.getDevTypeNo() != Constant.Garage
                && mBleBaseVo.getDevTypeNo() != Constant.Nine_G
                && mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8) {
            mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), false));
        }
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), false));
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), false));
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
            mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
        } else {
            mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), false));
            mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
        }
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), false));
        // Role 1 shows the super list with 0, role 2 the admin list with 50, and role 3 or more
        // the normal list with 100. A role of 0 or below shows nothing, and the two lists not
        // chosen are dropped.
        int userRole = devUserVo.getUserRole();
        if (userRole == 0x01) {
            this.mView.showPermissions(mPermissions_super, 0);
        } else if (userRole == 0x02) {
            this.mView.showPermissions(mPermissions_admin, 50);
        } else if (userRole >= 0x03) {
            this.mView.showPermissions(mPermissions_normal, 100);
        }
    }

    /**
     * Required by the contract. It does nothing, so no work starts when the constructor calls it.
     */
    @Override
    public void start() {

    }

    /**
     * Downloads one user straight from the lock over Bluetooth LE, connecting first with
     * Constant.BLE_Connect_TimeOut when the client is not connected. The result is stored in
     * devUserVo and posted as code 1, with arg1 0 and the user in obj, or arg1 1 when it is null.
     * Any exception posts 501 instead.
     */
    @Override
    public void loadOneUser(int userId) {
        LogEx.d("ccxx", "---");
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    // Both ids are parsed from strings. A non-numeric value throws here, and the
                    // catch posts 501.
                    long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    // The session for this device supplies the Bluetooth client whose connection
                    // state decides whether a connect is needed.
                    DevSession mDevSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = mDevSession.getClient();
                    if (mClient.isM_Connected()) {
                        devUserVo = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId).downloadOneUser(userId, mBleBaseVo);
                    } else {
                        //执行连接
                        if (mDevSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            devUserVo = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId).downloadOneUser(userId, mBleBaseVo);
                        }
                    }

                    // devUserVo is not cleared before the request. When the connect fails, it
                    // still holds whatever an earlier call stored (null on first use), and that
                    // value decides arg1.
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
     * Fetches one user through a hub. Only when the session reports a hub that is in range is the
     * direct link dropped, the command bytes sent with CloudCtrl.DevCommand, and the DevPackage in
     * the reply parsed by convertUser. Without a hub in range it reports the load failed at once.
     */
    @Override
    public void loadOneUserOnLine(int userId) {

        LogEx.d("ccxx", "---");
        this.mView.showProgress(true);

        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        BLEClient bleClient = devSession.getClient();
        if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
            // The direct Bluetooth link is closed on the calling thread before the worker relays
            // the command through the hub.
            bleClient.disconnect();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                        long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        byte[] cmd_bytes = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId)
                                .downloadOneUserOneLine(userId, mBleBaseVo).ToByteArray();
                        ServerPackage result = CloudCtrl.getInstance().DevCommand(cmd_bytes);
                        // No package came back, so the worker posts code 100 for the network
                        // message and also tells the view the load failed.
                        if (result == null) {
                            LogEx.d("ccxx", "---");
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            mView.showProgress(false);
                            mView.loadDetailFailed();
                            return;
                        }

                        Message msg = new Message();
                        // Server code 0 with a valid signature carries the lock's reply. The
                        // result then goes out as code 1, exactly as in loadOneUser.
                        if (result.getRetCode() == 0) {//服务器返回正确码
                            LogEx.d("ccxx", "---");
                            if (CloudSession.getInstance().CheckSign(result)) {//签名有效
                                mView.showProgress(false);
                                msg.what = 1;
                                // The lock's reply is stored as a string under DevPackage in the
                                // server data and is wrapped in a DevCommPackage for parsing.
                                String sPackedData = result.getData().getString("DevPackage");
                                DevCommPackage devPkg = new DevCommPackage(sPackedData);

                                devUserVo = CtrlManager.GetInstance().
                                        FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId)
                                        .convertUser(devPkg);
                                if (devUserVo == null) {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = 1;
                                } else {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = 0;
                                    msg.obj = devUserVo;
                                    DevUserVo userVo = devUserVo;
                                    LogEx.d("cxxa", userVo.getUserName() + "   " + (int) userVo.getUserId());
                                }
                                mHandler.sendMessage(msg);
                            } else {
                                LogEx.d("ccxx", "---");
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                mView.showProgress(false);
                                mView.loadDetailFailed();
                                return;
                            }
                        } else {
                            // A non-zero server code posts no message. A toast appends the code to
                            // error_msg_del_invite (for example, code 7 shows that text followed
                            // by 7), and progress is hidden below.
                            LogEx.d("ccxx", "---");
                            WorldToast.getInstance().showToast(MyApplication.getContext().
                                    getString(R.string.error_msg_del_invite) + result.getRetCode());
                        }
                        mView.showProgress(false);

                    } catch (Exception e) {
                        // Parse or relay errors post 501 and also mark the load failed. The arg1
                        // value 2 is not read by the handler.
                        LogEx.d("ccxx", "---");
                        mView.showProgress(false);
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                        mView.loadDetailFailed();
                    }
                }
            }).start();
        } else {
            // With no hub in range nothing is sent, and the view is told at once that the load
            // failed.
            this.mView.showProgress(false);
            this.mView.loadDetailFailed();
        }
    }

    /**
     * Refreshes the local user cache for this device from the server and posts code 4. A null
     * reply, a bad signature or an exception ends the worker with no message, and this method
     * never shows progress.
     */
    @Override
    public void downloadUsersFromServerCN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage result = CloudCtrl.getInstance().GetDevUser(mBleBaseVo.getDevAddr());
                    if (result == null) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    // arg1 holds the server code even when it is not 0; in that case the handler
                    // draws nothing.
                    msg.arg1 = result.getRetCode();
                    if (result.getRetCode() == 0) {//服务器返回正确码
                        if (!CloudSession.getInstance().CheckSign(result)) {//签名无效
                            return;
                        }
                        // The reply data must hold a UserList array. A missing key throws, and the
                        // exception is only printed below.
                        JSONArray userList = result.getData().getJSONArray("UserList");
                        // An empty list leaves the cache untouched and sends arg2 1, so the
                        // handler shows the cached rows or, if there are none, nothing.
                        if (userList.length() == 0) {
                            msg.arg2 = 1;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // The first pass reads DevID, UserName, AddTime, UserID and UserRole of
                        // each entry and parses the last two as integers, discarding the values.
                        // For example, a UserID of "a1" throws NumberFormatException here.
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject entry = userList.getJSONObject(i);
                            entry.getString("DevID");
                            entry.getString("UserName");
                            entry.getString("AddTime");
                            Integer.valueOf(entry.getString("UserID"));
                            Integer.valueOf(entry.getString("UserRole"));
                        }
                        // All cached users for the device are removed before the list is re-added.
                        // Every entry was read once above, so a bad entry leaves them in place.
                        DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                        // The second pass writes each entry, parsing UserID and UserRole again
                        // with Integer.valueOf.
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject jsonObject = userList.getJSONObject(i);
                            jsonObject.getString("DevID");
                            String userID = jsonObject.getString("UserID");
                            String userName = jsonObject.getString("UserName");
                            String userRole = jsonObject.getString("UserRole");
                            jsonObject.getString("AddTime");
                            // Looks up a cached row by uid and device address. A row found is
                            // updated; otherwise a new UserInfo is added.
                            List<UserInfo> infoList = DBManager.getInstance().queryUserByUIdAndDevAddr(Integer.valueOf(userID), mBleBaseVo.getDevAddr());
                            UserInfo userInfo;
                            if (infoList.size() > 0) {
                                userInfo = infoList.get(0);
                            } else {
                                userInfo = new UserInfo();
                            }

                            userInfo.setUserName(userName);
                            userInfo.setuId(Integer.valueOf(userID));
                            userInfo.setUserRole(Integer.valueOf(userRole));
                            userInfo.setDevAddr(mBleBaseVo.getDevAddr());
                            if (infoList.size() > 0) {
                                DBManager.getInstance().updateUser(userInfo);
                            } else {
                                DBManager.getInstance().addUser(userInfo);
                            }
                            // Events stored for this uid take the new name as well.
                            DBManager.getInstance().updateEventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr());
                        }
                    }
                    // Sent on server success with arg2 0, or with a non-zero server code in arg1.
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the full user list from the lock over Bluetooth LE, rebuilds the cache from it and
     * posts code 5 with the device return code in arg2. If the connect fails the worker returns
     * without posting, and exceptions are only printed.
     */
    @Override
    public void downloadUsersCN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 5;
                    DevSession mDevSession = null;
                    DevReturn ret = null;

                    long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    long devId = Long.valueOf(mBleBaseVo.getDevAddr());

                    mDevSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = mDevSession.getClient();
                    if (mClient.isM_Connected()) {
                        ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId).downloadUser(mBleBaseVo);
                    } else {
                        //执行连接
                        boolean b = mDevSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (b) {
                            ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId).downloadUser(mBleBaseVo);
                        } else {
                            //连接失败
                            return;
                        }
                    }

                    // The return object is cast to a UserVo list. A non-empty list sets arg1 0 and
                    // becomes obj; an empty one sets arg1 1 and leaves the cache as it is.
                    List<UserVo> userList = (List<UserVo>) ret.getRetObject();
                    msg.arg2 = ret.getRetCode();
                    if (userList.size() > 0) {
                        msg.arg1 = 0;
                        msg.obj = userList;
                        // There is no check pass here: the device's rows are deleted first, then
                        // each user is updated or added together with its enable flag. Its events
                        // are updated through updateD8EventByUID with the name and enable flag.
                        DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                        for (int i = 0; i < userList.size(); i++) {
                            UserVo userVo = userList.get(i);
                            List<UserInfo> infoList = DBManager.getInstance().queryUserByUIdAndDevAddr(userVo.getUserId(), mBleBaseVo.getDevAddr());
                            UserInfo userInfo;
                            if (infoList.size() > 0) {
                                userInfo = infoList.get(0);
                            } else {
                                userInfo = new UserInfo();
                            }
                            userInfo.setUserName(userVo.getUserName());
                            userInfo.setuId(userVo.getUserId());
                            userInfo.setUserRole(userVo.getUserRole());
                            userInfo.setDevAddr(mBleBaseVo.getDevAddr());
                            userInfo.setEnable(userVo.getEnable());
                            if (infoList.size() > 0) {
                                DBManager.getInstance().updateUser(userInfo);
                            } else {
                                DBManager.getInstance().addUser(userInfo);
                            }
                            DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(), userInfo.getEnable());//更新事件
                        }
                    } else {
                        msg.arg1 = 1;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Hub variant of downloadUsersCN. It runs only when a hub is in range, relays the list request
     * through CloudCtrl.DevCommand, and feeds the parsed reply into the same cache rebuild and
     * code 5 message. With no hub in range, a null reply, a bad signature or an exception, nothing
     * is posted.
     */
    @Override
    public void downloadUsersOneLineCN() {
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        BLEClient bleClient = devSession.getClient();
        if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
            bleClient.disconnect();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                        long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        byte[] cmd_bytes = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId)
                                .downloadUserOnLine(mBleBaseVo).ToByteArray();
                        ServerPackage result = CloudCtrl.getInstance().DevCommand(cmd_bytes);
                        if (result == null) {
                            return;
                        }

                        Message msg = new Message();
                        if (result.getRetCode() == 0) {//服务器返回正确码
                            if (CloudSession.getInstance().CheckSign(result)) {//签名有效
                                msg.what = 5;
                                String sPackedData = result.getData().getString("DevPackage");
                                DevCommPackage devcmd = new DevCommPackage(sPackedData);
                                DevReturn ret = null;
                                // Door_Lock_D8 replies are parsed by downloadUserOnLineReplyD8;
                                // all other types use downloadUserOnLineReply.
                                if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                    ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId).downloadUserOnLineReplyD8(devcmd);
                                } else {
                                    ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId).downloadUserOnLineReply(devcmd);
                                }
                                List<UserVo> userList = (List<UserVo>) ret.getRetObject();
                                // arg2 carries the device return code that the handler checks
                                // alongside arg1.
                                msg.arg2 = ret.getRetCode();
                                if (userList.size() > 0) {
                                    msg.arg1 = 0;
                                    msg.obj = userList;
                                    DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                                    for (int i = 0; i < userList.size(); i++) {
                                        UserVo userVo = userList.get(i);
                                        List<UserInfo> infoList = DBManager.getInstance().queryUserByUIdAndDevAddr(userVo.getUserId(), mBleBaseVo.getDevAddr());
                                        UserInfo userInfo;
                                        if (infoList.size() > 0) {
                                            userInfo = infoList.get(0);
                                        } else {
                                            userInfo = new UserInfo();
                                        }
                                        userInfo.setUserName(userVo.getUserName());
                                        userInfo.setuId(userVo.getUserId());
                                        userInfo.setUserRole(userVo.getUserRole());
                                        userInfo.setDevAddr(mBleBaseVo.getDevAddr());
                                        userInfo.setEnable(userVo.getEnable());
                                        if (infoList.size() > 0) {
                                            DBManager.getInstance().updateUser(userInfo);
                                        } else {
                                            DBManager.getInstance().addUser(userInfo);
                                        }
                                        DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(), userInfo.getEnable());//更新事件
                                    }
                                } else {
                                    msg.arg1 = 1;
                                }
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // For a non-zero server code only a toast is shown; no message reaches
                            // the handler.
                            WorldToast.getInstance().showToast(MyApplication.getContext().
                                    getString(R.string.error_msg_del_invite) + result.getRetCode());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Hands the name change list to CloudCtrl.getSynchronization on a worker. Nothing is posted
     * back, and errors are only printed.
     */
    @Override
    public void getSynchronization(final List<ChangeNameVo> mChangeNameVo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudCtrl.getInstance().getSynchronization(mChangeNameVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Removes the user held in devUserVo from the lock over Bluetooth LE and, when the device
     * answers 0, from the local cache. The result goes out as code 2, and devUserVo must have been
     * loaded first because both the guard and the request read it.
     */
    @Override
    public void deleteUser() {
        LogEx.d("ccxx", "---");
        // Guard: for Smart_Bolt, ScanLogic, ProLogic and Door_Lock_D8 the user with id 2 cannot be
        // removed, while for other types any user with role 1 is refused. For example, a Garage
        // user with role 1 is refused, but a Smart_Bolt user with role 1 and id 5 passes.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt
                || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic
                || mBleBaseVo.getDevTypeNo() == Constant.ProLogic
                || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
            if (devUserVo.getUserId() == 2) {
                mView.showToast(R.string.error_msg_remove_user);
                return;
            }
        } else {
            if (devUserVo.getUserRole() == 0x01) {
                mView.showToast(R.string.error_msg_remove_user);
                return;
            }
        }

        // Progress shows only once the guard passes.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 2;
                    long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevReturn ret = null;
                    DevSession mDevSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = mDevSession.getClient();
                    if (mClient.isM_Connected()) {
                        ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId).deleteOneUser(devUserVo.getUserId(), mBleBaseVo);
                    } else {
                        //执行连接
                        boolean b = mDevSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (b) {
                            ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId).deleteOneUser(devUserVo.getUserId(), mBleBaseVo);
                        }
                    }
                    // A null ret means the connect failed or the call returned nothing; arg1 -1
                    // then drives showDeleteUserFailed.
                    if (ret == null) {
                        LogEx.d("ccxx", "---");
                        msg.arg1 = -1;
                    } else {
                        // Any returned code is passed on as it is. For example, code 3 reaches the
                        // handler as arg1 3 and is shown through getMsg(3); only 0 touches the
                        // cache.
                        msg.arg1 = ret.getRetCode();
                        if (ret.getRetCode() == 0x00) {//删除用户成功后更新数据库
                            // The cache delete takes the uid as a String.
                            DBManager.getInstance().deleteUserByDevAddrAndUId(mBleBaseVo.getDevAddr(), String.valueOf(devUserVo.getUserId()));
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

    /**
     * Hub variant of deleteUser with the same guard, checked only once a hub is in range; with no
     * hub it does nothing. Unlike the other hub paths, the direct link is not disconnected first.
     */
    @Override
    public void deleteUserOnLine() {
        LogEx.d("ccxx", "---");
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        devSession.getClient();
        if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt
                    || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic
                    || mBleBaseVo.getDevTypeNo() == Constant.ProLogic
                    || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                if (devUserVo.getUserId() == 2) {
                    mView.showToast(R.string.error_msg_remove_user);
                    return;
                }
            } else {
                if (devUserVo.getUserRole() == 0x01) {
                    mView.showToast(R.string.error_msg_remove_user);
                    return;
                }
            }
            mView.showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                        long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        // deleteOneUserPkg builds the delete command for the loaded user's id, and
                        // only its bytes travel through the server.
                        byte[] cmd_bytes = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId)
                                .deleteOneUserPkg(devUserVo.getUserId(), mBleBaseVo).ToByteArray();
                        ServerPackage result = CloudCtrl.getInstance().DevCommand(cmd_bytes);
                        if (result == null) {
                            LogEx.d("ccxx", "---");
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            mView.showProgress(false);
                            return;
                        }
                        Message msg = new Message();
                        if (result.getRetCode() == 0) {
                            LogEx.d("ccxx", "---");
                            if (CloudSession.getInstance().CheckSign(result)) {//签名有效
                                mView.showProgress(false);
                                msg.what = 2;
                                String sPackedData = result.getData().getString("DevPackage");
                                DevCommPackage devcmd = new DevCommPackage(sPackedData);
                                // The device's own result code comes from getCMDRetCode. A
                                // non-zero code is posted as it is and leaves the cache alone,
                                // while 0 removes the cached row.
                                if (devcmd.getCMDRetCode() != 0) {
                                    LogEx.d("ccxx", "---   " + devcmd.getCMDRetCode());
                                    msg.arg1 = devcmd.getCMDRetCode();
                                } else {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = 0;
                                    //删除用户成功后更新数据库
                                    DBManager.getInstance().deleteUserByDevAddrAndUId(mBleBaseVo.getDevAddr(), String.valueOf(devUserVo.getUserId()));
                                }
                                mHandler.sendMessage(msg);
                            } else {
                                LogEx.d("ccxx", "---");
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                mView.showProgress(false);
                                return;
                            }
                        } else {
                            LogEx.d("ccxx", "---");
                            WorldToast.getInstance().showToast(MyApplication.getContext().
                                    getString(R.string.error_msg_del_invite) + result.getRetCode());
                        }
                        // Reached after a success message or a non-zero server code. In the latter
                        // case progress is hidden here without any message.
                        mView.showProgress(false);
                    } catch (Exception e) {
                        LogEx.d("ccxx", "---");
                        mView.showProgress(false);
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }

                }
            }).start();
        }
    }

    /**
     * 更改用户名
     */
    @Override
    public void changeUserName(final String newName) {
        // Renames the loaded user on the lock by rewriting its record with the id, role, long
        // password and status from devUserVo, replacing only the name. On code 0 the cached row
        // and its events take the new name, and the result posts as code 3.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 3;
                    long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevReturn ret = null;
                    DevSession mDevSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = mDevSession.getClient();
                    if (mClient.isM_Connected()) {
                        ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId)
                                .updateOneUser(devUserVo.getUserId(), devUserVo.getUserRole(), devUserVo.getLongPwd(),
                                        newName, devUserVo.getStatus(), mBleBaseVo);
                    } else {
                        //执行连接
                        boolean b = mDevSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (b) {
                            ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId)
                                    .updateOneUser(devUserVo.getUserId(), devUserVo.getUserRole(), devUserVo.getLongPwd(),
                                            newName, devUserVo.getStatus(), mBleBaseVo);
                        }
                    }

                    // When the connect fails, ret stays null, reading its code throws, and the
                    // catch below posts 501.
                    msg.arg1 = ret.getRetCode();
                    if (ret.getRetCode() == 0) {//设置用户名成功
                        msg.arg1 = 0;
                        msg.obj = newName;
                        // Only the cache and the message change. The name inside devUserVo stays
                        // the old one, and the handler shows the String from obj.
                        List<UserInfo> userInfoList = DBManager.getInstance().queryUserByUIdAndDevAddr(devUserVo.getUserId(), mBleBaseVo.getDevAddr());
                        if (userInfoList.size() > 0) {
                            UserInfo userInfo = userInfoList.get(0);
                            userInfo.setUserName(newName);
                            DBManager.getInstance().updateUser(userInfo);
                            DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(), userInfo.getEnable());//更新事件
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

    /**
     * Hub variant of changeUserName. It builds the same full-record update with the new name,
     * relays it through CloudCtrl.DevCommand and checks the lock's answer with
     * updateOneUserOnLineReply. Success updates the cached row and its events through
     * updateEventByUID, which receives no enable flag.
     */
    @Override
    public void changeUserNameOneLine(String newName) {
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        BLEClient bleClient = devSession.getClient();
        // Needs a hub in range; otherwise the call does nothing and no progress is shown.
        if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
            bleClient.disconnect();
            mView.showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                        long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        byte[] cmd_bytes = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId).
                                updateOneUserOnLine(devUserVo.getUserId(), devUserVo.getUserRole(), devUserVo.getLongPwd(),
                                        newName, devUserVo.getStatus(), mBleBaseVo).ToByteArray();
                        ServerPackage result = CloudCtrl.getInstance().DevCommand(cmd_bytes);
                        if (result == null) {
                            LogEx.d("ccxx", "---");
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        Message msg = new Message();
                        if (result.getRetCode() == 0) {
                            LogEx.d("ccxx", "---");
                            if (CloudSession.getInstance().CheckSign(result)) {//签名有效
                                msg.what = 3;
                                String sPackedData = result.getData().getString("DevPackage");
                                DevCommPackage devPkg = new DevCommPackage(sPackedData);
                                DevReturn ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId).updateOneUserOnLineReply(devPkg);
                                // A null parse result posts arg1 1, which the handler passes to
                                // getMsg because it is neither 0, -1 nor 35.
                                if (ret == null) {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = 1;
                                } else {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = ret.getRetCode();
                                    // For a non-zero code obj holds the user, but the handler
                                    // reads obj only when arg1 is 0.
                                    msg.obj = devUserVo;
                                    if (ret.getRetCode() == 0) {//设置用户名成功
                                        msg.arg1 = 0;
                                        msg.obj = newName;
                                        List<UserInfo> userInfoList = DBManager.getInstance().queryUserByUIdAndDevAddr(devUserVo.getUserId(), mBleBaseVo.getDevAddr());
                                        // If no cached row exists, the change on the device stands
                                        // and the cache is left as it is.
                                        if (userInfoList.size() > 0) {
                                            UserInfo userInfo = userInfoList.get(0);
                                            userInfo.setUserName(newName);
                                            DBManager.getInstance().updateUser(userInfo);
                                            DBManager.getInstance().updateEventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr());//更新事件
                                        }
                                        // Reads back every cached user of the device only to log
                                        // how many there are.
                                        List<UserInfo> userInfoList1 = DBManager.getInstance().queryUserByDevAddr(mBleBaseVo.getDevAddr());
                                        Log.d("11111======", userInfoList1.size() + "");

                                    }
                                }
                                mHandler.sendMessage(msg);
                            } else {
                                LogEx.d("ccxx", "---");
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        } else {
                            LogEx.d("ccxx", "---");
                            WorldToast.getInstance().showToast(MyApplication.getContext().
                                    getString(R.string.error_msg_del_invite) + result.getRetCode());
                        }

                    } catch (Exception e) {
                        LogEx.d("ccxx", "---");
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Same hub rename as changeUserNameOneLine, except that events are updated through
     * updateD8EventByUID, which also receives the cached enable flag, and the user count is not
     * logged.
     */
    @Override
    public void changeUserNameOneLineD8(String newName) {
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        BLEClient bleClient = devSession.getClient();
        if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
            bleClient.disconnect();
            mView.showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                        long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        byte[] cmd_bytes = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId).
                                updateOneUserOnLine(devUserVo.getUserId(), devUserVo.getUserRole(), devUserVo.getLongPwd(),
                                        newName, devUserVo.getStatus(), mBleBaseVo).ToByteArray();
                        ServerPackage result = CloudCtrl.getInstance().DevCommand(cmd_bytes);
                        if (result == null) {
                            LogEx.d("ccxx", "---");
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        Message msg = new Message();
                        if (result.getRetCode() == 0) {
                            LogEx.d("ccxx", "---");
                            if (CloudSession.getInstance().CheckSign(result)) {//签名有效
                                msg.what = 3;
                                String sPackedData = result.getData().getString("DevPackage");
                                DevCommPackage devPkg = new DevCommPackage(sPackedData);
                                DevReturn ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devId), accId).updateOneUserOnLineReply(devPkg);
                                if (ret == null) {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = 1;
                                } else {
                                    LogEx.d("ccxx", "---");
                                    msg.arg1 = ret.getRetCode();
                                    msg.obj = devUserVo;
                                    if (ret.getRetCode() == 0) {//设置用户名成功
                                        msg.arg1 = 0;
                                        msg.obj = newName;
                                        List<UserInfo> userInfoList = DBManager.getInstance().queryUserByUIdAndDevAddr(devUserVo.getUserId(), mBleBaseVo.getDevAddr());
                                        if (userInfoList.size() > 0) {
                                            UserInfo userInfo = userInfoList.get(0);
                                            userInfo.setUserName(newName);
                                            DBManager.getInstance().updateUser(userInfo);
                                            DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(), userInfo.getEnable());//更新事件
                                        }
                                    }
                                }
                                mHandler.sendMessage(msg);
                            } else {
                                LogEx.d("ccxx", "---");
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        } else {
                            LogEx.d("ccxx", "---");
                            WorldToast.getInstance().showToast(MyApplication.getContext().
                                    getString(R.string.error_msg_del_invite) + result.getRetCode());
                        }


                    } catch (Exception e) {
                        LogEx.d("ccxx", "---");
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }


    /**
     * Renames a user on the server only, by device address and the given user id string; the
     * result posts as code 3 with the server code in arg1. The id string is parsed with
     * Integer.valueOf only for the cache lookup, so a non-numeric id throws after the server has
     * already accepted the change, and 501 is posted.
     */
    @Override
    public void changeUserNameServer(final String newName, final String userId) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage result = CloudCtrl.getInstance().ChangeDevName(mBleBaseVo.getDevAddr(),
                            userId, newName);
                    if (result == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    // A non-zero server code keeps code 3, so the handler shows the -1 message,
                    // the code 35 message or a getMsg text.
                    msg.arg1 = result.getRetCode();
                    if (result.getRetCode() == 0) {
                        // A bad signature turns the message into code 101 even though the server
                        // reported success.
                        if (!CloudSession.getInstance().CheckSign(result)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        msg.obj = newName;
                        List<UserInfo> userInfoList = DBManager.getInstance().queryUserByUIdAndDevAddr(Integer.valueOf(userId),
                                mBleBaseVo.getDevAddr());
                        if (userInfoList.size() > 0) {
                            UserInfo userInfo = userInfoList.get(0);
                            userInfo.setUserName(newName);
                            DBManager.getInstance().updateUser(userInfo);
                            DBManager.getInstance().updateEventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr());//更新事件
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

    /**
     * Builds the permission lists for a role id given directly rather than read from a user, using
     * its own rules. Label 2 is dropped for ScanLogic, ProLogic, Smart_Bolt and Garage, label 3
     * only for Garage, and the labels run 1 to 7 in order.
     */
    @Override
    public void loadPermissionsByRoleId(int role_id) {
        Items mPermissions_super = new Items();
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_1), true));
        if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic
                && mBleBaseVo.getDevTypeNo() != Constant.ProLogic
                && mBleBaseVo.getDevTypeNo() != Constant.Smart_Bolt
                && mBleBaseVo.getDevTypeNo() != Constant.Garage) {
            mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), true));
        }
        if (mBleBaseVo.getDevTypeNo() != Constant.Garage) {
            mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), true));
        }
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), true));
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), true));
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), true));
        mPermissions_super.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), true));

        Items mPermissions_admin = new Items();
        mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_1), true));
        if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic
                && mBleBaseVo.getDevTypeNo() != Constant.ProLogic
                && mBleBaseVo.getDevTypeNo() != Constant.Smart_Bolt
                && mBleBaseVo.getDevTypeNo() != Constant.Garage) {
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), true));
        }
        if (mBleBaseVo.getDevTypeNo() != Constant.Garage) {
            mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), false));
        }
        mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
        mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), false));
        mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), false));
        mPermissions_admin.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), false));

        Items mPermissions_normal = new Items();
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_1), true));
        if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic
                && mBleBaseVo.getDevTypeNo() != Constant.ProLogic
                && mBleBaseVo.getDevTypeNo() != Constant.Smart_Bolt
                && mBleBaseVo.getDevTypeNo() != Constant.Garage) {
            mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_2), false));
        }
        if (mBleBaseVo.getDevTypeNo() != Constant.Garage) {
            mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_3), false));
        }
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_4), false));
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_5), false));
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), false));
        mPermissions_normal.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), false));
        // Roles map to lists and values as in loadPermissions. For example, Garage with role 3
        // shows label 1 true and labels 4 to 7 false, five rows with the value 100, while role 0
        // shows nothing.
        if (role_id == 0x01) {
            this.mView.showPermissions(mPermissions_super, 0);
        } else if (role_id == 0x02) {
            this.mView.showPermissions(mPermissions_admin, 50);
        } else if (role_id >= 0x03) {
            this.mView.showPermissions(mPermissions_normal, 100);
        }
    }

    /**
     * Deletes a user on the server by device address and the given id, then drops the cached row
     * on success; the results post as code 2. The guard checks the user held in devUserVo, not the
     * userId argument, so a user must be loaded first.
     */
    @Override
    public void deleteUserServer(final int userId) {
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt
                || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic
                || mBleBaseVo.getDevTypeNo() == Constant.ProLogic
                || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
            if (devUserVo.getUserId() == 2) {
                mView.showToast(R.string.error_msg_remove_user);
                return;
            }
        } else {
            if (devUserVo.getUserRole() == 0x01) {
                mView.showToast(R.string.error_msg_remove_user);
                return;
            }
        }

        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id goes to the server as a decimal String, as it does for the cache
                    // delete below.
                    ServerPackage result = CloudCtrl.getInstance().DelDevUser(mBleBaseVo.getDevAddr(), String.valueOf(userId));
                    if (result == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = result.getRetCode();
                    // On server code 0, a bad signature is reported as 101 and the cache is left
                    // as it is.
                    if (result.getRetCode() == 0) {
                        if (!CloudSession.getInstance().CheckSign(result)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        //删除用户成功后更新数据库
                        DBManager.getInstance().deleteUserByDevAddrAndUId(mBleBaseVo.getDevAddr(), String.valueOf(userId));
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
     * Deletes fingerprints of the given user over Bluetooth LE, connecting first if needed. The
     * boolean result posts as code 6, with arg1 0 for true and 1 for false.
     */
    @Override
    public void deleteFinger(int userId) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    boolean ret = false;

                    DevSession mDevSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = mDevSession.getClient();
                    if (mClient.isM_Connected()) {
                        // Both branches pause one second right before the command, so every
                        // request takes at least that long.
                        Thread.sleep(1000);
                        ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId)
                                .deleteFinger(userId, mBleBaseVo);
                    } else {
                        //执行连接
                        boolean b = mDevSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (b) {
                            Thread.sleep(1000);
                            ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId)
                                    .deleteFinger(userId, mBleBaseVo);
                        }
                    }
                    Message msg = new Message();
                    msg.what = 6;
                    // ret stays false when the connect fails, so that case also shows
                    // remove_failed.
                    if (ret) {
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
     * 启用或禁用用户
     */
    @Override
    public void disableOrEnableUser(final int type, final int userId) {
        // Sends the enable or disable command with type and userId passed through unchanged, after
        // the same connect step and one-second pause as deleteFinger. Only a success or failure
        // toast follows through code 7, and neither devUserVo nor the cache changes.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long devId = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    boolean ret = false;

                    DevSession mDevSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient mClient = mDevSession.getClient();
                    if (mClient.isM_Connected()) {
                        Thread.sleep(1000);
                        ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId)
                                .disableOrEnableUser(type, userId, mBleBaseVo);
                    } else {
                        //执行连接
                        boolean b = mDevSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (b) {
                            Thread.sleep(1000);
                            ret = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devId, accId)
                                    .disableOrEnableUser(type, userId, mBleBaseVo);
                        }
                    }
                    Message msg = new Message();
                    msg.what = 7;
                    // A failed connect leaves ret false and is shown as operation_faile, the same
                    // as a refusal by the lock.
                    if (ret) {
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

}
