/*
 * Drives the screen that lists a lock device's users. It fetches that list from the cloud server,
 * straight from the device over BLE, or through a hub that the server relays to, and it also logs
 * in to the device and enables or disables single users. Downloaded lists replace the device's
 * rows in the local database, keyed by the device address taken from mBleBaseVo. Slow work runs on
 * a new thread per call, and each thread reports by posting a Message to mHandler. The handler
 * dispatches on what (1 BLE or relayed list, 2 login, 3 server list, 4 enable or disable, 100
 * network, 101 signature, 102 BLE connect, 501 exception) and updates the view. isAvailable gates
 * most device calls on range and on the session's auth level.
 */
package com.rentetor.dongwu.edit.tabs.user;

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
import com.eh.vo.UserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the presenter side of UsersContract. It holds the view and the device descriptor for
 * its whole life and never replaces either.
 */
public class UsersPresenter implements UsersContract.Presenter {

    /**
     * Built in the constructor on the calling thread, so it is bound to that thread's Looper.
     * Worker threads never touch the list directly; they send a fresh Message here, and
     * handleMessage turns it into view calls.
     */
    private Handler mHandler;

    /**
     * Set from the isProgress argument of the two download methods: true for 2, false for 1, and
     * left as it was for any other value.
     */
    private Boolean isShowProgress = false;

    private final UsersContract.View mView;
    /**
     * Identifies the device. getDevAddr is used as a string key for database rows and is parsed
     * with Long.valueOf for controller lookups. A non-numeric address throws inside a worker's try
     * and ends in a 501 message.
     */
    private BleBaseVo mBleBaseVo;

    /**
     * The presenter registers itself on the view before the handler exists, so the view must not
     * trigger a download from inside setPresenter. The no-argument Handler needs a Looper on this
     * thread, which in practice means the constructor is called on the UI thread.
     */
    UsersPresenter(UsersContract.View view, BleBaseVo vo) {
        mView = view;
        view.setPresenter(this);
        mBleBaseVo = vo;
        mHandler = new Handler() {
            // handle the message
            @Override
            public void handleMessage(Message msg) {
                // Progress is hidden for every message, including codes that show nothing else,
                // such as a 501 whose arg1 is neither 1 nor 2.
                mView.showProgress(false);

                switch (msg.what) {
                    // Result of a BLE or hub download. arg2 holds the device return code and arg1
                    // is 0 when obj carries a non-empty list, 1 when the list came back empty.
                    // Example: return code 0 with three users gives arg2 0 and arg1 0, and the
                    // three users are shown. Return code 7 opens the password dialog whatever arg1
                    // is. Any other non-zero code, such as 5, only hides progress.
                    case 1:
                        if (msg.arg2 == 0) {
                            if (msg.arg1 == 0) {// 显示用户列表
                                // Unchecked cast. obj is the List<UserVo> taken from
                                // DevReturn.getRetObject in the worker.
                                List<UserVo> userList = (List<UserVo>) msg.obj;
                                mView.updateUserList(userList);
                            } else {// 没有用户
                                mView.updateUserList(null);
                                mView.showToast(R.string.error_msg_download_user_no_user);
                            }
                        } else if (msg.arg2 == -1) {// 下载失败
                            mView.showToast(R.string.error_msg_download_user);
                        } else if (msg.arg2 == 1 || msg.arg2 == 7
                                || msg.arg2 == 8 || msg.arg2 == 14) { //认证失败
                            mView.showInputDialog();
                        }
                        break;
                    // Result of downloadUsersFromServer. arg1 is the server return code and arg2
                    // is 1 when the server sent an empty list. The list is rebuilt from the
                    // database, not from obj, so it shows the rows the worker has just written.
                    case 3:
                        if (msg.arg1 == 0) {
                            List<UserInfo> userInfos = DBManager.getInstance().queryUserByDevAddr(mBleBaseVo.getDevAddr());
                            // An empty server list returns before any delete, so the device's
                            // earlier rows are still stored. If any exist they are listed here,
                            // and the "no user" toast appears only when the table has none for
                            // this device.
                            if (msg.arg2 == 1 && userInfos.size() == 0) {// 没有用户
                                mView.showToast(R.string.error_msg_download_user_no_user);
                            } else {// 显示用户列表
                                List<UserVo> userList = new ArrayList<UserVo>();
                                for (int i = 0; i < userInfos.size(); i++) {
                                    UserInfo userInfo = userInfos.get(i);
                                    // Built with the three-argument UserVo, so the enable flag is
                                    // not carried into this list, unlike loadUsersFromDb.
                                    UserVo userVo = new UserVo(userInfo.getuId(), userInfo.getUserRole(), userInfo.getUserName());
                                    userList.add(userVo);
                                }
                                mView.updateUserList(userList);
                            }
                        } else {// 下载失败
                            mView.showToast(R.string.error_msg_download_user);
                        }
                        break;
                    // Result of an enable or disable command, with the outcome in arg1. On
                    // authentication codes and on other failures the view flips its switch back
                    // through disableOrEnableUser, so the UI matches the unchanged device.
                    case 4:
                        if (msg.arg1 == 0) {
                            mView.showToast(R.string.operation_successful);
                        } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) { //认证失败
                            mView.disableOrEnableUser();
                            mView.showInputDialog();
                        } else {
                            mView.showToast(R.string.operation_faile);
                            mView.disableOrEnableUser();
                        }
                        break;
                    // Posted when CloudSession rejects the signature of a server reply.
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    // Posted when the server call returns null, which every server path here
                    // treats as a network failure.
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    // BLE connect failure. Downloads send arg1 1 for a toast, and login sends arg1
                    // 2 for an error message.
                    case 102:
                        if (msg.arg1 == 1)
                            mView.showToast(R.string.error_msg_ble_connect);
                        else if (msg.arg1 == 2)
                            mView.showErrorMsg(R.string.error_msg_ble_connect);
                        break;
                    // 501 comes from caught exceptions. arg1 1 gives a toast and 2 an error
                    // message. Any other value shows nothing.
                    case 501:
                        if (msg.arg1 == 1)
                            mView.showToast(R.string.error_msg_unknown);
                        else if (msg.arg1 == 2)
                            mView.showErrorMsg(R.string.error_msg_unknown);
                        break;

                    // Result of loginDevice. arg1 0 is success, and any other value is an error
                    // code. Codes 1 and -1 share one generic message, and other codes are turned
                    // into text by MyApplication.getMsg. arg2 may hold the password as an int but
                    // is not read here.
                    case 2:
                        if (msg.arg1 != 0) {
                            if (msg.arg1 == 1 || msg.arg1 == -1) {
                                mView.showErrorMsg(R.string.error_msg_login_device);
                            } else {
                                mView.showErrorMsg(MyApplication.getMsg(msg.arg1));
                            }
                        } else { //登录成功
                            // obj carries the key authority from the hub path or the login user
                            // from the direct path. Device types whose success message has no obj
                            // report -1.
                            if (msg.obj != null)
                                mView.onDevLoginSuccess((Integer) msg.obj);
                            else
                                mView.onDevLoginSuccess(-1);
                        }
                        break;

                }
            }

        };
        // start has an empty body, so nothing is loaded on construction; the view must call a load
        // or download method itself.
        start();
    }

    @Override
    public void start() {
    }


    /**
     * Fetches the user list from the cloud server by device address. It makes no isAvailable
     * check, since the device itself is not contacted.
     */
    @Override
    public void downloadUsersFromServer() {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null package is the only case reported as a network error. Any package,
                    // even a failing one, goes on to the return-code check.
                    ServerPackage serverPackage = CloudCtrl.getInstance().GetDevUser(mBleBaseVo.getDevAddr());
                    if (serverPackage == null) {//网络异常
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 3;
                        // A non-zero server code skips the signature check and the database and is
                        // posted as case 3 with that code in arg1, which shows the download-failed
                        // toast.
                        message.arg1 = serverPackage.getRetCode();
                        if (serverPackage.getRetCode() == 0) {
                            // The data is used only after the signature check passes. A failed
                            // check is posted as 101 and leaves the stored rows unchanged.
                            boolean isT = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!isT) {
                                message.what = 101;// 服务器签名校验失败
                                mHandler.sendMessage(message);
                                return;
                            } else {
                                // getJSONArray throws JSONException when UserList is missing or
                                // not an array. That lands in the catch below as a 501 with arg1
                                // 1.
                                JSONArray userlist = serverPackage.getData().getJSONArray("UserList");
                                if (userlist.length() == 0) {// 没有任何用户
                                    message.arg2 = 1;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                                // Rows are deleted only once a non-empty list has passed the
                                // signature check. With this device's rows cleared, the lookup
                                // below can only match a row written earlier in this loop, so a
                                // repeated UserID updates that row instead of adding another.
                                // Every entry is read once before the delete, so a bad entry
                                // leaves the stored rows as they are.
                                for (int i = 0; i < userlist.length(); ++i) {
                                    JSONObject entry = userlist.getJSONObject(i);
                                    entry.getString("DevID");
                                    entry.getString("UserName");
                                    entry.getString("AddTime");
                                    Integer.valueOf(entry.getString("UserID"));
                                    Integer.valueOf(entry.getString("UserRole"));
                                }
                                // From here on, an exception thrown by a database call ends in the
                                // catch, and only the entries already written by this loop remain
                                // for the device.
                                DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                                for (int i = 0; i < userlist.length(); ++i) {
                                    JSONObject user = userlist.getJSONObject(i);
                                    // The results are unused, but getString throws if DevID or
                                    // AddTime is missing. Such an entry ends the download in the
                                    // catch (501, arg1 1) before the delete runs.
                                    user.getString("DevID");
                                    String userid = user.getString("UserID");
                                    String username = user.getString("UserName");
                                    String userRole = user.getString("UserRole");
                                    user.getString("AddTime");
                                    UserInfo userInfo;
                                    // Integer.valueOf cannot fail at this point, because the same
                                    // strings were parsed before the delete.
                                    List<UserInfo> users = DBManager.getInstance().queryUserByUIdAndDevAddr(Integer.valueOf(userid), mBleBaseVo.getDevAddr());
                                    if (users.size() > 0) {
                                        userInfo = users.get(0);
                                    } else {
                                        userInfo = new UserInfo();
                                    }

                                    userInfo.setUserName(username);
                                    userInfo.setuId(Integer.valueOf(userid));
                                    userInfo.setUserRole(Integer.valueOf(userRole));
                                    userInfo.setDevAddr(mBleBaseVo.getDevAddr());

                                    if (users.size() > 0) {
                                        DBManager.getInstance().updateUser(userInfo);
                                    } else {
                                        DBManager.getInstance().addUser(userInfo);
                                    }
                                    // Copies the user's current name onto the stored events of
                                    // this UID and device, so event history shows names matching
                                    // the new list.
                                    DBManager.getInstance().updateEventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr());
                                }
                            }
                        }
                        // Reached on success with arg1 0 and arg2 0, and for any non-zero server
                        // code with arg1 set to that code.
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception, including malformed JSON, is reported as 501 with arg1 1,
                    // which gives a toast.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Downloads users straight from the device over BLE. isProgress 2 shows a progress indicator
     * and 1 does not. The isAvailable check below already tells the view why it returned, so this
     * method adds nothing on that path.
     */
    @Override
    public void downloadUsers(final int isProgress) {// isProgress==2显示进度条
        if (!isAvailable())
            return;
        if (isProgress == 2) {
            isShowProgress = true;
            mView.showProgress(true);
        } else if (isProgress == 1) {// 不显示进度条
            isShowProgress = false;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 1;
                    // Both ids are parsed inside the try, so a non-numeric value ends as a 501
                    // toast and not as a crash.
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    boolean isSyncConnect = false;
                    DevReturn dr = null;
                    // An open connection is reused. Otherwise synchronousConnect blocks this
                    // worker for up to Constant.BLE_Connect_TimeOut, and a failed connect posts
                    // 102 with arg1 1, which gives a toast.
                    if (devSession.getClient().isM_Connected()) {
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                .downloadUser(mBleBaseVo);
                    } else {
                        // 连接
                        isSyncConnect = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        if (isSyncConnect) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                    .downloadUser(mBleBaseVo);
                        } else {
                            message.what = 102;
                            message.arg1 = 1;
                            mHandler.sendMessage(message);

                            return;
                        }
                    }

                    // If the controller returns a null list, size() below throws and the thread
                    // posts 501 instead of a list message.
                    List<UserVo> userList = (List<UserVo>) dr.getRetObject();
                    // The device return code goes in arg2 in both branches, so case 1 can ask for
                    // the password even when a list came back.
                    message.arg2 = dr.getRetCode();
                    // Rows are replaced only for a non-empty list. An empty one sets arg1 1 and
                    // leaves the stored users as they were.
                    if (userList.size() > 0) {
                        message.arg1 = 0;
                        message.obj = userList;

                        //更新列表
                        DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                        for (int i = 0; i < userList.size(); i++) {
                            UserVo uv = userList.get(i);
                            UserInfo userInfo;
                            List<UserInfo> users = DBManager.getInstance().queryUserByUIdAndDevAddr(uv.getUserId(), mBleBaseVo.getDevAddr());
                            if (users.size() > 0) {
                                userInfo = users.get(0);
                            } else {
                                userInfo = new UserInfo();
                            }

                            userInfo.setUserName(uv.getUserName());
                            userInfo.setuId(uv.getUserId());
                            userInfo.setUserRole(uv.getUserRole());
                            userInfo.setDevAddr(mBleBaseVo.getDevAddr());
                            // This BLE path also stores the enable flag and passes it to
                            // updateD8EventByUID along with the name.
                            userInfo.setEnable(uv.getEnable());

                            if (users.size() > 0) {
                                DBManager.getInstance().updateUser(userInfo);
                            } else {
                                DBManager.getInstance().addUser(userInfo);
                            }
                            DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(),userInfo.getEnable());
                        }

                    } else {// 未下载到,下载失败
                        message.arg1 = 1;
                    }
                    // One message covers both outcomes. arg1 0 with obj set shows the list, and
                    // arg1 1 gives the "no user" toast.
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // Exceptions from connecting, parsing or the database all become 501 with arg1
                    // 1.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    //一线通下载用户
    @Override
    public void downloadUsersOneLine(final int isProgress) {// isProgress==2显示进度条
        // Downloads users through a hub, with the server relaying a device command and its reply.
        // The work starts only when a hub is bound and in range, and isProgress has the same
        // meaning as in downloadUsers.
        if (!isAvailable())
            return;
        if (isProgress == 2) {
            isShowProgress = true;
            mView.showProgress(true);
        } else if (isProgress == 1) {// 不显示进度条
            isShowProgress = false;
        }

        // The session is read on the calling thread, so its hub flags are judged at call time and
        // not when the worker runs.
        DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
        BLEClient client = session.getClient();

        // Without a hub in range, this method only hides the progress it showed above.
        if (session.isHasHub() && session.isInRangeWithHub()) {

            // 中央控制器连接着表具
            client.disconnect();
            // Progress is shown here whatever isProgress was, so even a call with 1 shows progress
            // while the relay runs.
            mView.showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                        long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());

                        // The controller builds the download request for the device, and its bytes
                        // go to the server via DevCommand to be forwarded through the hub.
                        byte[] data = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                .downloadUserOnLine(mBleBaseVo).ToByteArray();
                        ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(data);
                        Log.d("11111======", "" + serverPackage);

                        if (serverPackage == null) { // 网络异常
                            LogEx.d("ccxx", "---");
                            Message message = new Message();
                            message.what = 100;
                            mHandler.sendMessage(message);
                            mView.showProgress(false);
                        } else {
                            Message message = new Message();
                            // Only return code 0 goes on to the signature check and the device
                            // reply. Other codes are shown through WorldToast from this worker,
                            // with no handler message.
                            if (serverPackage.getRetCode() == 0) { // 成功
                                LogEx.d("ccxx", "---");
                                boolean isT = CloudSession.getInstance().CheckSign(serverPackage);
                                if (!isT) {// 签名错误
                                    LogEx.d("ccxx", "---");
                                    message.what = 101;
                                    mHandler.sendMessage(message);
                                    mView.showProgress(false);
                                    return;
                                }
                                mView.showProgress(false);
                                message.what = 1;
                                // DevPackage holds the device's reply as relayed by the server.
                                // getString throws JSONException if it is absent, which leads to
                                // the 501 path.
                                String devPackage = serverPackage.getData().getString("DevPackage");
                                // 表具将用户列表下发
                                DevCommPackage devCommPackage = new DevCommPackage(devPackage);
                                // downloadUserOnLineReply turns the relayed reply into a DevReturn
                                // whose object is the user list and whose code is the device
                                // status.
                                DevReturn dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                        .downloadUserOnLineReply(devCommPackage);
                                List<UserVo> userList = (List<UserVo>) dr.getRetObject();
                                message.arg2 = dr.getRetCode();
                                if (userList.size() > 0) {
                                    message.arg1 = 0;
                                    message.obj = userList;
                                    // 更新列表
                                    DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                                    for (int i = 0; i < userList.size(); i++) {
                                        UserVo uv = userList.get(i); // 得到某一个用户的信息
                                        UserInfo userInfo;
                                        List<UserInfo> users = DBManager.getInstance().queryUserByUIdAndDevAddr(uv.getUserId(), mBleBaseVo.getDevAddr());
                                        if (users.size() > 0) {
                                            userInfo = users.get(0);
                                        } else {
                                            userInfo = new UserInfo();
                                        }

                                        // Unlike the BLE path, this path does not set the enable
                                        // flag, and it updates events by name only.
                                        userInfo.setUserName(uv.getUserName());
                                        userInfo.setuId(uv.getUserId());
                                        userInfo.setUserRole(uv.getUserRole());
                                        userInfo.setDevAddr(mBleBaseVo.getDevAddr());

                                        if (users.size() > 0) {
                                            DBManager.getInstance().updateUser(userInfo);
                                        } else {
                                            DBManager.getInstance().addUser(userInfo);
                                        }
                                        DBManager.getInstance().updateEventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr());
                                    }

                                } else {// 未下载到,下载失败
                                    message.arg1 = 1;
                                }
                                // The result arrives as a case 1 message, so the same arg1 and
                                // arg2 rules as the direct BLE download apply.
                                mHandler.sendMessage(message);

                            } else {
                                LogEx.d("ccxx", "---");
                                mView.showProgress(false);
                                WorldToast.getInstance().showToast(MyApplication.getMsg(serverPackage.getRetCode()));
                            }
                            // Runs after both the success branch and the non-zero-code branch, so
                            // progress is hidden even when no message was sent.
                            mView.showProgress(false);

                        }

                    } catch (Exception e) {
                        // Errors here use arg1 2, so case 501 shows an error message rather than a
                        // toast.
                        LogEx.d("ccxx", "---");
                        mView.showProgress(false);
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 501;
                        message.arg1 = 2;
                        mHandler.sendMessage(message);
                    }
                }
            }).start();
        } else if (isProgress == 2) {
            mView.showProgress(false);
        }
    }

    /**
     * Rebuilds the list from the database on the calling thread, with no device or network access.
     * The enable flag is kept, so switches can show disabled users.
     */
    @Override
    public void loadUsersFromDb() {
        List<UserInfo> userInfos = DBManager.getInstance().queryUserByDevAddr(mBleBaseVo.getDevAddr());
        List<UserVo> userList = new ArrayList<UserVo>();
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfo userInfo = userInfos.get(i);
            UserVo userVo = new UserVo(userInfo.getuId(), userInfo.getUserRole(), userInfo.getUserName(), userInfo.getEnable());
            userList.add(userVo);
        }
        mView.updateUserList(userList);
    }

    /**
     * Returns whether device commands can go ahead. When they cannot, it tells the view why: out
     * of range, or a login is needed.
     */
    @Override
    public boolean isAvailable() {
        boolean isHasAuth = true;
        DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
        LogEx.d("ccxx", "--- " + session.isHasHub());
        LogEx.d("ccxx", "--- " + session.isInRangeWithHub());
        LogEx.d("ccxx", "--- " + session.isInRangeWithPhone());
        // The device is offline unless a bound hub is in range or the phone is in range.
        if (!(session.isHasHub() && session.isInRangeWithHub()) && !session.isInRangeWithPhone()) {
            isHasAuth = false;
            mView.showOutOfRange(R.string.device_status_offline);
            LogEx.d("ccxx", "---");
        } else {
            // Smart_Bolt devices pass with auth 0, 1 or 2 and other types only below 2, and -1
            // fails for both. Example: auth 2 is accepted for a Smart_Bolt but needs a login for
            // any other type.
            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                if (session.getAuth() == -1
                        || session.getAuth() > 2) {
                    LogEx.d("ccxx", "---");
                    mView.showOffline(R.string.device_status_needlogin_smart);
                    isHasAuth = false;
                }
            } else {
                if (session.getAuth() == -1
                        || session.getAuth() >= 2) {
                    LogEx.d("ccxx", "---");
                    mView.showOffline(R.string.device_status_needlogin);
                    isHasAuth = false;
                }
            }
        }
        return isHasAuth;
    }

    /**
     * Logs in to the device with password on a worker thread, through the hub relay or by direct
     * BLE with retries. The result is posted as case 2.
     */
    @Override
    public void loginDevice(final String password) {
        LogEx.d("ccxx", "---");
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = devSession.getClient();

                // Only the listed lock types can log in through the hub. Every other type takes
                // the direct BLE retry loop in the outer else branch.
                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt || mBleBaseVo.getDevTypeNo() == Constant.ProLogic
                        || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2
                        || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||  mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8
                        || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                    if (devSession.isHasHub() && devSession.isInRangeWithHub()) { // 支持一线通使用中央控制器控制的

                        try {
                            // The phone's BLE link is dropped before the relayed login, so the
                            // device is left to the hub.
                            client.disconnect();

                            // CreateLoginPackage(password, 1, 1) builds the login command, which
                            // is sent through the server instead of over BLE.
                            byte[] data = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                    .CreateLoginPackage(password, 1, 1).ToByteArray();
                            ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(data);

                            if (serverPackage == null) {// 网络异常
                                LogEx.d("ccxx", "---");
                                Message message = new Message();
                                message.what = 100;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 2;
                                if (serverPackage.getRetCode() == 0) {// 成功
                                    LogEx.d("ccxx", "---");
                                    boolean isT = CloudSession.getInstance().CheckSign(serverPackage);
                                    if (!isT) {// 签名校验失败
                                        message.what = 101;
                                        mHandler.sendMessage(message);
                                        return;
                                    } else {// 校验成功
                                        String devPackage = serverPackage.getData().getString("DevPackage");
                                        DevCommPackage devCommPackage = new DevCommPackage(devPackage);
                                        // The device accepted the login when its command code is
                                        // 0. loginSuccessHandle then yields the key authority,
                                        // which is sent as obj so the view gets it in
                                        // onDevLoginSuccess.
                                        if (devCommPackage.getCMDRetCode() == 0) {// 成功获取信息
                                            LogEx.d("ccxx", "---");
                                            // Long.valueOf(password) throws for a non-digit
                                            // password, and that ends as 501 with arg1 2.
                                            int keyAuth = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), cloudAccountId).loginSuccessHandle(Long.valueOf(password), devCommPackage);
                                            message.arg1 = 0;
                                            message.obj = keyAuth;
                                            mHandler.sendMessage(message);
                                        } else {
                                            LogEx.d("ccxx", "---");
                                            // A device-level refusal code goes in arg1, and case 2
                                            // turns it into a message through MyApplication.getMsg
                                            // unless it is 1 or -1.
                                            message.arg1 = devCommPackage.getCMDRetCode();
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    LogEx.d("ccxx", "---");
                                    // Integer.valueOf throws for a password outside int range,
                                    // such as "99999999999", so such a login ends as 501 rather
                                    // than case 2.
                                    message.arg2 = Integer.valueOf(password);
                                    message.arg1 = serverPackage.getRetCode();
                                    mHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            LogEx.d("ccxx", "---");
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 501;
                            message.arg1 = 2;
                            mHandler.sendMessage(message);
                            e.printStackTrace();
                        }
                    } else { // 使用手机直连控制的门锁模块
                        DevReturn dr = null;
                        LogEx.d("ccxx", "---");
                        // Direct BLE login with up to Constant.Unlock_Retry_times attempts. It
                        // waits 800 ms before the first and 1500 ms before each later one.
                        // Example: with three attempts that fail to connect, waits of 800, 1500
                        // and 1500 ms come before the 102 message.
                        for (int k = 0; k < Constant.Unlock_Retry_times; k++) {
                            try {
                                if (k == 0) {// 第一次休息500*1.6ms等会
                                    Thread.sleep(800);
                                } else {// 之后休息1500ms
                                    Thread.sleep(1500);
                                }
                                LogEx.d("ccxx", "---");
                                Message message = new Message();
                                message.what = 2;
                                // The password is parsed before connecting, so a non-numeric one
                                // fails on the first attempt through the 501 catch, with no
                                // connection tried.
                                message.arg2 = Integer.valueOf(password);
                                if (client.isM_Connected()) {
                                    dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                            .LoginToDev(password, 1, 1);

                                } else {
                                    // A connect failure before the last attempt posts nothing and
                                    // goes on to the checks below. On the last attempt it posts
                                    // 102 with arg1 2 and stops.
                                    boolean isSyncConnect = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                    if (isSyncConnect) {
                                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                                .LoginToDev(password, 1, 1);
                                    } else if (k == Constant.Unlock_Retry_times - 1) {
                                        message.what = 102;
                                        message.arg1 = 2;
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                                LogEx.d("ccxx", "---");
                                // With no reply yet, the next attempt starts after its sleep.
                                if (dr == null)
                                    continue;

                                int retCode = dr.getRetCode();
                                // The unboxing cast throws if getRetObject is null, which ends the
                                // login through the 501 catch.
                                boolean retObj = (boolean) dr.getRetObject();

                                // Three outcomes. Success reports at once. A false result with a
                                // non-zero code is a definite refusal and stops retrying. Mixed
                                // results, such as true with code 3, are retried and reported only
                                // on the last attempt.
                                if (retObj && retCode == 0) {// 登录成功
                                    // Success is reported one second after the device confirms it.
                                    Thread.sleep(1000);
                                    message.arg1 = 0;
                                    // The login user is sent as obj, and case 2 casts it to
                                    // Integer before passing it to onDevLoginSuccess.
                                    message.obj = dr.getLoginUser();
                                    mHandler.sendMessage(message);
                                    return;
                                } else if (!retObj && retCode != 0) {
                                    k = Constant.Unlock_Retry_times;
                                    message.arg1 = retCode;
                                    mHandler.sendMessage(message);
                                    return;
                                } else {
                                    if (k == Constant.Unlock_Retry_times - 1) {// 登录失败
                                        message.arg1 = retCode;
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                // This catch sits inside the loop. An exception posts a 501 and
                                // ends the login, with no further attempt.
                                LogEx.d("ccxx", "---");
                                e.printStackTrace();
                                Message message = new Message();
                                message.what = 501;
                                message.arg1 = 2;
                                mHandler.sendMessage(message);
                                return;
                            } finally {
                                LogEx.d("ccxx", "---");
                            }
                        }
                    }
                } else {
                    // Device types outside the hub list log in only by direct BLE. The rules are
                    // the same as the loop above, but success sends no obj, so the view gets -1.
                    DevReturn dr = null;
                    LogEx.d("ccxx", "---");
                    for (int k = 0; k < Constant.Unlock_Retry_times; k++) {
                        try {
                            if (k == 0) {// 第一次休息500*1.6ms等会
                                Thread.sleep(800);
                            } else {// 之后休息1500ms
                                Thread.sleep(1500);
                            }
                            LogEx.d("ccxx", "---");
                            Message message = new Message();
                            message.what = 2;
                            message.arg2 = Integer.valueOf(password);
                            if (client.isM_Connected()) {
                                dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                        .LoginToDev(password, 1, 1);

                            } else {
                                boolean isSyncConnect = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                                if (isSyncConnect) {
                                    dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                            .LoginToDev(password, 1, 1);
                                } else if (k == Constant.Unlock_Retry_times - 1) {
                                    message.what = 102;
                                    message.arg1 = 2;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                            }
                            LogEx.d("ccxx", "---");
                            if (dr == null)
                                continue;

                            int retCode = dr.getRetCode();
                            boolean retObj = (boolean) dr.getRetObject();

                            // No obj is set here, so case 2 reports -1 as the login result.
                            if (retObj && retCode == 0) {// 登录成功
                                Thread.sleep(1000);
                                message.arg1 = 0;
                                mHandler.sendMessage(message);
                                return;
                            } else if (!retObj && retCode != 0) {
                                k = Constant.Unlock_Retry_times;
                                message.arg1 = retCode;
                                mHandler.sendMessage(message);
                                return;
                            } else {
                                if (k == Constant.Unlock_Retry_times - 1) {// 登录失败
                                    message.arg1 = retCode;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            LogEx.d("ccxx", "---");
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 501;
                            message.arg1 = 2;
                            mHandler.sendMessage(message);
                            return;
                        } finally {
                            LogEx.d("ccxx", "---");
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Sends the name changes to the server on a worker thread. Nothing is posted to the handler,
     * so the view learns nothing of success or failure, and exceptions are only printed.
     */
    @Override
    public void getSynchronization(final List<ChangeNameVo> changeNameVoList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudCtrl.getInstance().getSynchronization(changeNameVoList);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads users through the server relay without checking hub presence or range, and checks
     * only the session's auth level. When a non-Smart_Bolt device needs a login it opens the
     * password dialog at once instead of showing an offline notice.
     */
    @Override
    public void downloadUsersOneLineOther() {
        final DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);

        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            if (session.getAuth() == -1
                    || session.getAuth() > 2) {
                LogEx.d("ccxx", "---");
                mView.showOffline(R.string.device_status_needlogin_smart);
                return;
            }
        } else {
            if (session.getAuth() == -1
                    || session.getAuth() >= 2) {
                LogEx.d("ccxx", "---");
                mView.showInputDialog();
                return;
            }
        }
        session.getClient();

        // Progress is shown only after the auth checks pass, so an early return leaves nothing to
        // hide.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());

                    byte[] data = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                            .downloadUserOnLine(mBleBaseVo).ToByteArray();
                    ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(data);

                    if (serverPackage == null) { // 网络异常
                        LogEx.d("ccxx", "---");
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        mView.showProgress(false);
                    } else {
                        Message message = new Message();
                        if (serverPackage.getRetCode() == 0) { // 成功
                            LogEx.d("ccxx", "---");
                            boolean isT = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!isT) {// 签名错误
                                LogEx.d("ccxx", "---");
                                message.what = 101;
                                mHandler.sendMessage(message);
                                mView.showProgress(false);
                                return;
                            }
                            mView.showProgress(false);
                            message.what = 1;
                            String devPackage = serverPackage.getData().getString("DevPackage");
                            // 表具将用户列表下发
                            DevCommPackage devCommPackage = new DevCommPackage(devPackage);

                            DevReturn dr;
                            // Door_Lock_D8 replies are parsed by their own method, and every other
                            // type uses the common reply parser.
                            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                 dr = CtrlManager
                                        .GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr,
                                                cloudAccountId).downloadUserOnLineReplyD8(devCommPackage);
                            } else {
                                 dr = CtrlManager
                                        .GetInstance()
                                        .FindOrCreateLockCtrlByDevAddr(devAddr,
                                                cloudAccountId).downloadUserOnLineReply(devCommPackage);
                            }

                            List<UserVo> userList = (List<UserVo>) dr.getRetObject();
                            message.arg2 = dr.getRetCode();
                            if (userList.size() > 0) {
                                message.arg1 = 0;
                                message.obj = userList;
                                // 更新列表
                                DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                                for (int i = 0; i < userList.size(); i++) {
                                    UserVo uv = userList.get(i); // 得到某一个用户的信息
                                    UserInfo userInfo;
                                    List<UserInfo> users = DBManager.getInstance().queryUserByUIdAndDevAddr(uv.getUserId(), mBleBaseVo.getDevAddr());
                                    if (users.size() > 0) {
                                        userInfo = users.get(0);
                                    } else {
                                        userInfo = new UserInfo();
                                    }

                                    userInfo.setUserName(uv.getUserName());
                                    userInfo.setuId(uv.getUserId());
                                    userInfo.setUserRole(uv.getUserRole());
                                    userInfo.setDevAddr(mBleBaseVo.getDevAddr());
                                    // Like the direct BLE download, this path keeps the enable
                                    // flag and updates events with it.
                                    userInfo.setEnable(uv.getEnable());

                                    if (users.size() > 0) {
                                        DBManager.getInstance().updateUser(userInfo);
                                    } else {
                                        DBManager.getInstance().addUser(userInfo);
                                    }
                                    DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(),userInfo.getEnable());
                                }

                            } else {// 未下载到,下载失败
                                message.arg1 = 1;
                            }
                            mHandler.sendMessage(message);

                        } else {
                            LogEx.d("ccxx", "---");
                            mView.showProgress(false);
                            // A non-zero server code is shown by WorldToast from the worker, and
                            // no handler message follows.
                            WorldToast.getInstance().showToast(MyApplication.getMsg(serverPackage.getRetCode()));
                        }
                    }

                } catch (Exception e) {
                    LogEx.d("ccxx", "---");
                    e.printStackTrace();
                    Message message = new Message();
                    // Failures use arg1 2, so case 501 shows an error message.
                    message.what = 501;
                    message.arg1 = 2;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Enables or disables one user through the server relay. type 80 disables and 69 enables, and
     * the outcome is posted as case 4.
     */
    @Override
    public void disableOrEnableUserOneLine(final int type, final int userId) {
        if (!isAvailable())
            return;

        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());

                    byte[] data = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                            .disableOrEnableUserOnLine(type, userId,mBleBaseVo).ToByteArray();
                    ServerPackage serverPackage = CloudCtrl.getInstance().DevCommand(data);

                    if (serverPackage == null) { // 网络异常
                        LogEx.d("ccxx", "---");
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        // Case 100 hides progress, so returning here leaves nothing showing.
                        return;
                    } else {
                        Message message = new Message();
                        message.what = 4;
                        if (serverPackage.getRetCode() == 0) { // 成功
                            boolean isT = CloudSession.getInstance().CheckSign(serverPackage);
                            if (!isT) {// 签名错误
                                LogEx.d("ccxx", "---");
                                message.what = 101;
                                mHandler.sendMessage(message);
                                mView.showProgress(false);
                                return;
                            }
                            String devPackage = serverPackage.getData().getString("DevPackage");
                            DevCommPackage devCommPackage = new DevCommPackage(devPackage);
                            DevReturn dr = CtrlManager
                                    .GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(devAddr,
                                            cloudAccountId).disableOrEnableUserOnLineReply(devCommPackage);
                            // A rejected command passes its return code in arg1, and case 4 of
                            // the handler asks for the password only for authentication codes.
                            // A missing reply sets arg1 to 1, which gets the password dialog.
                            if (dr == null) {
                                // The reply is parsed only after a server code of 0 and a valid
                                // signature.
                                message.arg1 = 1;
                            } else if (dr.getRetCode() == 0) {// 成功
                                message.arg1 = 0;

                                // A user missing from the database is added as a new row here, but
                                // only its enable flag is set in this method.
                                UserInfo userInfo;
                                List<UserInfo> users = DBManager.getInstance().queryUserByUIdAndDevAddr(userId, mBleBaseVo.getDevAddr());
                                if (users.size() > 0) {
                                    userInfo = users.get(0);
                                } else {
                                    userInfo = new UserInfo();
                                }

                                // 80 disables the user, 69 enables it
                                if (type == 80) {
                                    // Enable 2 means disabled and 1 enabled. A type other than 80
                                    // or 69 leaves the flag unchanged, but the row is still
                                    // written.
                                    userInfo.setEnable(2);
                                } else if (type == 69) {
                                    userInfo.setEnable(1);
                                }

                                if (users.size() > 0) {
                                    DBManager.getInstance().updateUser(userInfo);
                                } else {
                                    DBManager.getInstance().addUser(userInfo);
                                }
                                DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(),userInfo.getEnable());
                            } else {
                                message.arg1 = dr.getRetCode();
                            }
                        } else {
                            // A non-zero server code goes straight into arg1. Example: 7 brings up
                            // the password dialog, and 5 gives the failure toast.
                            message.arg1 = serverPackage.getRetCode();
                        }

                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    LogEx.d("ccxx", "---");
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    message.arg1 = 2;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Enables or disables one user over direct BLE after the isAvailable check. type 80 disables
     * and 69 enables, and the result is posted as case 4.
     */
    @Override
    public void disableOrEnableUser(final int type, final int userId) {
        if (!isAvailable())
            return;

        mView.showProgress(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);

                    boolean isSyncConnect = false;
                    boolean dr = false;
                    if (devSession.getClient().isM_Connected()) {
                        // Waits one second after confirming the link before sending the command,
                        // and the connect branch below does the same.
                        Thread.sleep(1000);
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                .disableOrEnableUser(type, userId, mBleBaseVo);
                    } else {
                        // 连接
                        isSyncConnect = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        // If the connect fails, dr stays false, arg1 becomes 1 and case 4 treats
                        // it as an authentication code: the switch is reverted and the password
                        // dialog opens.
                        if (isSyncConnect) {
                            Thread.sleep(1000);
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountId)
                                    .disableOrEnableUser(type, userId, mBleBaseVo);
                        }
                    }
                    Message message = new Message();
                    message.what = 4;
                    // Only a true result changes the database. Any false result is reported as
                    // arg1 1, with no finer code.
                    if (dr) {// 成功
                        message.arg1 = 0;

                        UserInfo userInfo;
                        List<UserInfo> users = DBManager.getInstance().queryUserByUIdAndDevAddr(userId, mBleBaseVo.getDevAddr());
                        if (users.size() > 0) {
                            userInfo = users.get(0);
                        } else {
                            userInfo = new UserInfo();
                        }

                        // 80 disables the user, 69 enables it
                        if (type == 80) {
                            userInfo.setEnable(2);
                        } else if (type == 69) {
                            userInfo.setEnable(1);
                        }

                        if (users.size() > 0) {
                            DBManager.getInstance().updateUser(userInfo);
                        } else {
                            DBManager.getInstance().addUser(userInfo);
                        }
                        DBManager.getInstance().updateD8EventByUID(userInfo.getuId(), userInfo.getUserName(), mBleBaseVo.getDevAddr(),userInfo.getEnable());
                    } else {
                        message.arg1 = 1;
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // A thrown exception never reaches the database writes above, so the stored
                    // enable flag keeps its old value.
                    e.printStackTrace();
                    // This is reported as a failed command, so case 4 shows the failure toast
                    // and reverts the switch.
                    Message message = new Message();
                    message.what = 4;
                    message.arg1 = -1;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

}
