/*
 * Backs the door-lock settings screen by running each remote action on its own worker thread and
 * reporting the outcome to a Handler. The actions are reading and writing the door-status
 * parameter through the cloud, reading and setting the visitor parameter, and logging in to the
 * device. Each worker ends by posting a Message whose what names the action and whose arg1 carries
 * a return code. The Handler turns that Message into a toast, a view update or a request for the
 * input dialog. The view and the device record are shared by every worker, and the Handler is the
 * only place that touches the view after a worker starts.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.devcomm.DevCommPackage;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.cryption.AES;

import org.json.JSONObject;

/**
 * Presenter for the D8 lock settings view. Workers never call the view directly except for the
 * progress, availability and dialog calls made through the Handler.
 */
class DoorLockD8Presenter implements DoorLockD8Contract.Presenter {

    /**
     * View this presenter drives. The constructor registers the presenter with it right away.
     */
    private final DoorLockD8Contract.View mView;

    /**
     * Receives the result messages posted by the worker threads. It runs them on the thread that
     * built the presenter, which must have a Looper.
     */
    private Handler mHandler;

    /**
     * Device record passed to every cloud and BLE call. Its address and account ID are parsed as
     * longs where the lock controller needs them.
     */
    private BleBaseVo mBleBaseVo;

    /**
     * The presenter binds itself to the view and builds its Handler before calling start(), so any
     * message a worker posts later already has a receiver.
     */
    DoorLockD8Presenter(DoorLockD8Contract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);

        mBleBaseVo = bleBaseVo;

        // The no-argument Handler constructor attaches to the calling thread's Looper. Building
        // the presenter on the main thread therefore makes all view updates below run there.
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                // Hides the spinner for every message before dispatching. Codes the switch doesn't
                // match, such as 100 or 101, end the wait and show nothing else.
                mView.showProgress(false);

                // what picks the action. 1 is a set result (setParams and setVistor), 2 is a
                // visitor read, 3 is a login, 4 is a door-status read, 501 is a worker exception
                // and 102 is a failed BLE connect.
                switch (msg.what){
                    case 1:
                        // arg1 is the return code. 0 means success, -1 means failure or no hub in
                        // range, and any other value is a code passed on from the cloud or the
                        // device.
                        if(msg.arg1 == 0){  //设置远程参数
                            WorldToast.getInstance().showToast(R.string.success_msg_set_params);
                        }else if(msg.arg1 == -1){
                            WorldToast.getInstance().showToast(R.string.error_msg_set_params);
                        }else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            mView.showInputDialog();
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_set_params);
                        }
                        break;
                    case 2:
                        // A successful visitor read carries the decoded status as a string in
                        // msg.obj. With a null obj, it falls back to the read-error toast.
                        if(msg.arg1 == 0){  //查询访客参数
                            if(msg.obj != null) {
                                String ShowDoorStatus = msg.obj.toString();
                                mView.updateView(ShowDoorStatus);
                            }else{
                                WorldToast.getInstance().showToast(R.string.error_msg_get_params);
                            }
                        }else if(msg.arg1 == -1){
                            WorldToast.getInstance().showToast(R.string.error_msg_get_params);
                        }else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            mView.showInputDialog();
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_get_params);
                        }
                        break;
                    case 3:
                        // A successful login checks the session's auth level. A level of 0 or 1
                        // only hides the progress again. A level of -1, or 2 and above, calls
                        // mView.isAvailable(), which is the same check the actions use as their
                        // gate.
                        if(msg.arg1 == 0){
                            DevSession devSessionTemp = BLEClientUtil.getDevSession(mBleBaseVo);
                            // Example: auth 1 takes the first branch, while auth -1 or auth 3 take
                            // the second.
                            if (devSessionTemp.getAuth() != -1 && devSessionTemp.getAuth() < 2){
                                mView.showProgress(false);
                            }else{
                                mView.isAvailable();
                            }
                        }else if(msg.arg1 == 1 || msg.arg1 == -1){
                            WorldToast.getInstance().showToast(R.string.error_msg_login_device);
                        }else {
                            WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    // Filled by getParams. On success msg.obj holds the ShowDoorStatus string read
                    // from the cloud reply.
                    case 4:     //get
                        if(msg.arg1 == 0){  //查询远程参数
                            String ShowDoorStatus = msg.obj.toString();
                            mView.updateViewDoor(ShowDoorStatus);

                        }else if(msg.arg1 == -1){
                            WorldToast.getInstance().showToast(R.string.error_msg_get_params);
                        }else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            mView.showInputDialog();
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_get_params);
                        }
                        break;
                    case 5:     //set
                        // No worker in this class posts what 5, so this case only runs if a
                        // message with that code reaches the Handler from elsewhere.
                        if (msg.arg1 == 0) {
                            // success: nothing to show
                        } else if (msg.arg1 == -1) {
                            WorldToast.getInstance().showToast(R.string.error_msg_set_params);
                        } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                            mView.showInputDialog();
                        } else {
                            WorldToast.getInstance().showToast(R.string.error_msg_set_params);
                        }
                        break;
                    // Worker exceptions arrive here. Login failures set arg1 to 5. The other
                    // actions leave arg1 at 0, so for them only the spinner is hidden.
                    case 501:
                        if (msg.arg1 == 5) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        } else if (msg.arg1 == 6) {
                            WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                        }
                        break;
                    // loginDevice sends 102 with arg1 2 when its last BLE connect attempt fails.
                    case 102:
                        if (msg.arg1 == 1 || msg.arg1 == 2) {
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 6) {
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // start() has an empty body, so construction ends once the Handler exists.
        start();
    }

    /**
     * Method that lets the presenter do its work after being bound to the corresponding view.
     */
    @Override
    public void start() {

    }

    /**
     * 获取远程参数
     */
    @Override
    public void getParams() {
        // Every action except loginDevice returns early when the view reports it is not available.
        // In that case no thread is started and no spinner is shown.
        if(!mView.isAvailable()){
            return;
        }

        mView.showProgress(true);

        // Cloud calls block, so they run off the Handler's thread. Each result comes back only
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = CloudCtrl.getInstance().GetParams(mBleBaseVo.getDevAddr(), String.valueOf(mBleBaseVo.getDevTypeNo()));
                    // A null package means no reply from the server. It is posted as what 100,
                    // which the Handler matches to no case, so only the spinner is hidden.
                    if (sp == null){
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = 4;
                        msg.arg1 = sp.getRetCode();
                        // The payload is read only for return code 0, and only after the signature
                        // check passes. For nonzero codes the message goes out with obj left null.
                        if(sp.getRetCode() == 0){
                            // A package that fails CheckSign is reported as what 101 and its data
                            // is never read.
                            if(!CloudSession.getInstance().CheckSign(sp)){
                                msg.what=101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            // getString throws if the reply lacks ShowDoorStatus. The catch then
                            // reports what 501.
                            JSONObject joData = sp.getData();
                            String ShowDoorStatus = joData.getString("ShowDoorStatus");
                            msg.obj = ShowDoorStatus;
                        }
                        mHandler.sendMessage(msg);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 设置远程参数
     */
    @Override
    public void setParams(final String ShowDoorStatus) {
        // Writes the same ShowDoorStatus field that getParams reads, and reports under what 1.
        if(!mView.isAvailable()){
            return;
        }

        mView.showProgress(true);

        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("ShowDoorStatus", ShowDoorStatus);
                    // The parameter is sent as a one-key JSON object. The device address and type
                    // number identify the target lock.
                    ServerPackage sp = CloudCtrl.getInstance().SetParams(mBleBaseVo.getDevAddr(), String.valueOf(mBleBaseVo.getDevTypeNo()),jo);

                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = sp.getRetCode();
                        // The new value is stored locally with MyApplication.setD8DoorSetting,
                        // keyed by device address. This happens only when the server returns 0 and
                        // the signature verifies, so a rejected write never changes the saved
                        // setting.
                        if(sp.getRetCode() == 0){
                            if(!CloudSession.getInstance().CheckSign(sp)){

                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }

                            //保存到app配置文件中
                            MyApplication.setD8DoorSetting(mBleBaseVo.getDevAddr(), ShowDoorStatus);
                        }

                        mHandler.sendMessage(msg);
                    }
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
     * 获取访客参数
     */
    @Override
    public void getVistor() {
        // The visitor command only goes out when the session has a hub and is in range of it.
        // Otherwise the worker posts what 2 with arg1 -1 and sends nothing.
        if(!mView.isAvailable()){
            return;
        }
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same DevSession later supplies the AES key for decrypting the device's
                    // reply, so it must be the session for this exact device.
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                        // Long.valueOf throws on a non-numeric account ID or address. That
                        // exception is caught below and reported as 501.
                        long userId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        byte[] bs = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), userId)
                                .getParamVistor(mBleBaseVo).ToByteArray();

                        // The lock command bytes are relayed to the device through the cloud. The
                        // reply wraps the device's answer in the DevPackage field.
                        ServerPackage sp = CloudCtrl.getInstance().DevCommand(bs);
                        if (sp == null) {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = sp.getRetCode();
                            if (sp.getRetCode() == 0) {
                                //签名验证
                                if (!CloudSession.getInstance().CheckSign(sp)) {
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                JSONObject joData = sp.getData();
                                String DevPackage = joData.getString("DevPackage");

                                // The device's own return code is separate from the server's. A
                                // server 0 with a nonzero device code is posted as what 2 with the
                                // device code in arg1.
                                DevCommPackage dcp = new DevCommPackage(DevPackage);
                                if (dcp.getCMDRetCode() == 0) {
                                    //解密
                                    byte[] _temp = AES.Decrypt(dcp.getData(),devSession.getEncryptKey());

                                    // On success the decrypted bytes are read as a payload whose
                                    // byte at index 4 holds the visitor status.
                                    SXLTools.byteToInt(new byte[]{0, 0, _temp[1], _temp[0]});
                                    // Masking with 0xFF reads the signed byte as 0 to 255. For
                                    // example, byte -1 becomes 255 and the view receives "255"
                                    // rather than "-1".
                                    int D8VistorStatus = _temp[4] & 0x00FF;
                                    String ShowDoorStatus = String.valueOf(D8VistorStatus);

                                    msg.arg1 = dcp.getCMDRetCode();
                                    if (msg.arg1 == 0) {
                                        msg.obj = ShowDoorStatus;
                                    }
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.arg1 = dcp.getCMDRetCode();
                                    mHandler.sendMessage(msg);
                                }

                            } else {
                                mHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        // No hub in range is reported like a failed read. The Handler shows the
                        // read-error toast for arg1 -1.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogEx.e("LockCtrl", e.toString());

                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 设置访客参数
     */
    @Override
    public void setVistor(final boolean open) {
        if (!mView.isAvailable()) {
            return;
        }
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    // Same relay path as getVistor, but the command built is the set-visitor
                    // package for the open flag.
                    if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                        long userId = Long.valueOf(mBleBaseVo.getCloudAccountID());
                        byte[] bs = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), userId)
                                .setParamVistor(open, mBleBaseVo).ToByteArray();

                        ServerPackage sp = CloudCtrl.getInstance().DevCommand(bs);
                        if (sp == null) {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                            return;
                        } else {
                            // A nonzero server code skips the device check and is reported
                            // directly as arg1. With a server 0, a valid signature and a device
                            // code of 0, arg1 is 0 and the Handler shows the set-success toast.
                            if (sp.getRetCode() == 0) {
                                //签名验证
                                if (!CloudSession.getInstance().CheckSign(sp)) {
                                    Message msg = new Message();
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                    return;
                                }

                                JSONObject joData = sp.getData();
                                String DevPackage = joData.getString("DevPackage");

                                DevCommPackage dcp = new DevCommPackage(DevPackage);
                                // A device-level failure returns the device code under what 1.
                                // This lets codes 1, 7, 8 or 14 open the input dialog.
                                if (dcp.getCMDRetCode() != 0) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = dcp.getCMDRetCode();
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                            }

                            // Reached both when the server code is nonzero and when server and
                            // device both succeed. In either case arg1 is the server code.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = sp.getRetCode();
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // No hub in range is reported as a failed set, what 1 with arg1 -1.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }

                    // The sleep comes after the result is posted, so it keeps this worker alive a
                    // second longer without delaying the UI. Paths that return early skip it.
                    Thread.sleep(1000);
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
     * 登录
     */
    @Override
    public void loginDevice(final String password) {
        // Unlike the other actions, login doesn't check mView.isAvailable() first. It always shows
        // the spinner and starts a worker.
        mView.showProgress(true);

        new Thread(new Runnable() {
            public void run() {
                // Both IDs are parsed before any try block. They key the lock controller that both
                // login paths use.
                long devAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long cloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());

                // The BLE client is taken from the session up front. Only the direct Bluetooth
                // branch below uses it.
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = devSession.getClient();
                //网关在范围内时通过云端登录
                if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                    // Cloud login: the login package for this password goes out as a device
                    // command, and the outcome is posted as what 3.
                    try {
                        //远程登录
                        byte[] bs = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr), cloudAccountID)
                                .CreateLoginPackage(password, 1,1).ToByteArray();
                        // A null reply is posted as what 100, which only hides the spinner.
                        ServerPackage sp = CloudCtrl.getInstance().DevCommand(bs);
                        if (sp == null) {
                            Message msg = new Message();
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            // A nonzero server code is reported before any signature check, so
                            // unsigned error replies still reach the user.
                            if (sp.getRetCode() != 0) {
                                // arg2 carries the password as an int. A non-numeric password
                                // throws here and ends as what 501 with arg1 5.
                                msg.arg2 = Integer.valueOf(password);
                                msg.arg1 = sp.getRetCode();
                                mHandler.sendMessage(msg);

                                return;
                            }
                            // Signature failure is reported as what 101. The DevPackage of such a
                            // reply is never parsed.
                            if(!CloudSession.getInstance().CheckSign(sp)){
                                msg.what=101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            JSONObject joData = sp.getData();
                            String DevPackage = joData.getString("DevPackage");

                            DevCommPackage dcp = new DevCommPackage(DevPackage);
                            // The server accepted the command but the device refused the login.
                            // The device code goes to the Handler, where codes 1 and -1 show the
                            // login-error toast and others use MyApplication.getMsg.
                            if (dcp.getCMDRetCode() != 0) {
                                msg.arg1 = dcp.getCMDRetCode();
                                mHandler.sendMessage(msg);

                                return;
                            }

                            // The lock controller records the successful login from the device
                            // reply. It parses the password with Long.valueOf, so a non-numeric
                            // password throws here and is reported as 501 with arg1 5.
                            CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()), cloudAccountID)
                                    .loginSuccessHandle(Long.valueOf(password), dcp);

                            // arg1 0 sends the Handler into its auth-level check for what 3.
                            msg.arg1 = 0;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        Message msg = new Message();
                        msg.what = 501;
                        msg.arg1 = 5;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
                else {  //通过蓝牙直接登录
                    // dr keeps the last reply across iterations, so a failed connect on a later
                    // try still sees the previous attempt's reply in the checks below.
                    DevReturn dr = null;
                    // Direct Bluetooth login tries up to Unlock_Retry_times times. Each attempt
                    // gets a fresh Message, so nothing set in a failed attempt leaks into the
                    // next.
                    for (int i = 0; i < Constant.Unlock_Retry_times; ++i) {
                        try {
                            // The first attempt waits 800 ms and each retry waits 1500 ms. With
                            // three attempts, for example, the waits would be 800, 1500 and 1500
                            // ms.
                            if (i == 0) {   //首次尝试
                                Thread.sleep(800);
                            } else {
                                Thread.sleep(1500);
                            }

                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg2 = Integer.valueOf(password);
                            // An existing BLE connection is reused. Otherwise synchronousConnect
                            // blocks for up to BLE_Connect_TimeOut before the login is sent.
                            if (client.isM_Connected()) {
                                dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).LoginToDev(password,1,1);
                            } else {

                                // If the connect fails before the last attempt, no message is sent
                                // and the loop goes on to the null check with whatever dr holds.
                                if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                    dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(devAddr, cloudAccountID).LoginToDev(password,1,1);
                                } else {
                                    // Only a connect failure on the final attempt is reported, as
                                    // what 102 with arg1 2. The Handler shows the BLE connect
                                    // error for that.
                                    if (i == Constant.Unlock_Retry_times - 1) {
                                        msg.what = 102;
                                        msg.arg1 = 2;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            }

                            // No reply from the lock counts as a retry, and as a failure only on
                            // the last attempt.
                            if (dr == null) {
                                if (i == Constant.Unlock_Retry_times - 1) {
                                    msg.arg1 = -1;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                continue;
                            }

                            // The reply carries both a return code and a Boolean result. The two
                            // together decide whether to stop or retry.
                            int ret = dr.getRetCode();
                            // The result object is cast and unboxed to boolean. If it is not a
                            // Boolean, the exception falls into the catch below and is reported as
                            // 501 with arg1 5.
                            boolean success = (boolean) dr.getRetObject();
                            // Success requires both a true result and code 0. The worker then
                            // waits one second before posting arg1 0.
                            if (success && ret == 0) {
                                Thread.sleep(1000);
                                msg.arg1 = 0;
                                mHandler.sendMessage(msg);
                                return;
                            } else if (!success && ret != 0) {
                                i = Constant.Unlock_Retry_times;
                                msg.arg1 = ret;
                                mHandler.sendMessage(msg);
                                return;
                            } else if (i == Constant.Unlock_Retry_times - 1) {
                                msg.arg1 = ret;
                                mHandler.sendMessage(msg);
                                return;
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                            // Any exception inside an attempt, including a non-numeric password at
                            // Integer.valueOf, ends the whole login. It is reported as 501 with
                            // arg1 5, which shows the unknown-error toast.
                            e.printStackTrace();

                            Message msg = new Message();
                            msg.what = 501;
                            msg.arg1 = 5;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                }
            }
        }).start();
    }
}
