/*
 * Runs the lock commands that set a one-time code's valid time and turns their outcome into screen
 * updates. Both command methods look up the stored DevInfo and do the network or Bluetooth work on
 * a new thread. They report through one Message: its what field gives the kind of outcome, and
 * arg1 holds a result code. The Handler built in the constructor receives these messages, hides
 * progress and maps each code to a View call. On success it computes the code with
 * OtcUnlockPresenter.getOTCForTime from the DevInfo and arg2.
 */
package com.rentetor.dongwu.unlock.keyboard;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.ctrl.LockCtrl;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevCommPackage;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.unlock.otc.OtcUnlockPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KeyBoardPresenter implements KeyBoardContract.Presenter {

    private final KeyBoardContract.View mView;
    /**
     * Built without a Looper argument, so handleMessage runs on the constructing thread; the
     * activity builds the presenter in onCreate, which lets worker threads reach the views only
     * through this handler.
     */
    private Handler mHandler;

    public KeyBoardPresenter(KeyBoardContract.View keyBoardView) {
        this.mView = keyBoardView;
        mView.setPresenter(this);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every outcome ends the wait, so progress is hidden before the code is examined.
                mView.showProgress(false);
                switch (msg.what) {
                    // 100 means no server reply and 101 a reply whose signature failed. 102 covers
                    // both a failed Bluetooth connect and a refused local time set, so both show
                    // the connect message.
                    case 100:
                        mView.showPasswordError(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 102:
                        mView.showToast(R.string.error_msg_ble_connect);
                        break;
                    // what 1 carries a result in arg1. 0 is success, and 15 is sent when the
                    // session's auth is not 1. 30007 shows the hub-offline text, and any other
                    // code is looked up through MyApplication.getMsg.
                    case 1:
                        //成功
                        if (msg.arg1 == 0) {
                            DevInfo devInfo = (DevInfo) msg.obj;
                            try {
                                mView.closeInputDialog();
                                // arg2 is the code mode chosen by the sender; an exception while
                                // computing the code is shown as the unknown-error toast.
                                mView.showPassword(OtcUnlockPresenter.getOTCForTime(devInfo, msg.arg2));
                            } catch (Exception e) {
                                e.printStackTrace();
                                mView.showToast(R.string.error_msg_unknown);
                            }
                        } else if (msg.arg1 == Constant.error_code_30007) {
                            mView.showPasswordError(R.string.error_msg_hub_offline_set_otc_time);
                        }else if (msg.arg1 == 15) {
                            mView.showPasswordError(R.string.error_msg_cmdErrType15);
                        } else {
                            mView.showPasswordError(MyApplication.getMsg(msg.arg1));
                        }
                        break;
                    // Sent for any exception on a worker thread.
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);


                        break;

                }
            }
        };

        start();
    }

    /**
     * Sets the lock's one-time code time (an hour from now) and shows the code for it. With the hub
     * online and in range the packets go through the cloud (DevCommand), otherwise over Bluetooth.
     * A typed admin code logs in first; a null password uses the session's login, which must be the
     * admin's. isStatusNotNull picks the code mode (1 or 0).
     */
    @Override
    public void setKeyBoardEnable(final BleBaseVo mDevice, boolean isHubOnLine, final String password,
                                  final boolean isStatusNotNull) {
        // Without a stored DevInfo there is nothing to compute the code from, so it returns before
        // showing progress and the screen gets no reply.
        List<DevInfo> listUserInfo = DBManager.getInstance().queryDevInfoByDevAddr(mDevice.getDevAddr());
        if (listUserInfo.size() == 0) {
            return;
        }
        final DevInfo devInfo = listUserInfo.get(0);
        final DevSession session = DevManager.getInstance()
                .FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
        // Decided on the calling thread before the worker starts; the hub route needs both the
        // caller's flag and the session being in range of the hub.
        final boolean useHub = isHubOnLine && session.isInRangeWithHub();
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long devAddr = Long.valueOf(mDevice.getDevAddr());
                    LockCtrl ctrl = CtrlManager.GetInstance()
                            .FindOrCreateLockCtrlByDevAddr(devAddr, Long.valueOf(mDevice.getCloudAccountID()));
                    // An hour, the first step of the OTC time chooser.
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.HOUR_OF_DAY, 1);
                    // A single Message carries the outcome, and every exit path sends it exactly
                    // once; Android rejects sending a Message that is already queued.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg2 = isStatusNotNull ? 1 : 0;
                    if (useHub) {
                        if (password != null) {
                            //先登陆到锁
                            ServerPackage sp = CloudCtrl.getInstance()
                                    .DevCommand(ctrl.CreateLoginPackage(password, 1, 2).ToByteArray());
                            // A null return means devPackage has already sent the failure, so this
                            // path must stop without sending msg again.
                            DevCommPackage rdp = devPackage(sp, msg);
                            if (rdp == null) {
                                return;
                            }
                            // The typed code is parsed as a long here, so a non-numeric password
                            // throws and ends as the 501 toast.
                            ctrl.loginSuccessHandle(Long.valueOf(password), rdp);
                        }
                        // Checked after the optional login, so a null password relies on whatever
                        // auth the session already has; anything but 1 reports code 15.
                        if (session.getAuth() != 1) {
                            msg.arg1 = 15;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        //设置OTC时间
                        ServerPackage sp = CloudCtrl.getInstance()
                                .DevCommand(ctrl.setOTCTime(1, 1, end.getTime(), mDevice));
                        if (devPackage(sp, msg) == null) {
                            return;
                        }
                    } else {
                        // Connects only when not already connected, blocking this worker for up to
                        // the BLE timeout; a failed connect reports 102.
                        if (!session.getClient().isM_Connected()
                                && !session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            msg.what = 102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        if (password != null) {
                            // A nonzero login return code is passed on as-is in arg1, so the
                            // handler shows the message mapped to it.
                            DevReturn dr = ctrl.LoginToDev(password, 1, 1);
                            if (dr.getRetCode() != 0) {
                                msg.arg1 = dr.getRetCode();
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                        if (session.getAuth() != 1) {
                            msg.arg1 = 15;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // A false return from the local set is reported as 102, the same as a
                        // failed connect.
                        if (!ctrl.setOTCTimeLocal(1, 1, end.getTime(), mDevice)) {
                            msg.what = 102;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    // Reached by both routes; arg1 0 and the DevInfo let the handler compute and
                    // show the code.
                    msg.arg1 = 0;
                    msg.obj = devInfo;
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
     * The lock's reply a DevCommand relayed, or null once msg reports the failure: 100 without a
     * reply, 101 for a bad signature, otherwise the server's or the lock's return code in arg1.
     */
    private DevCommPackage devPackage(ServerPackage sp, Message msg) throws Exception {
        // what stays at the caller's 1 for nonzero return codes, so they are shown as results. The
        // signature is checked only on a successful reply, before its DevPackage is parsed.
        if (sp == null) {
            msg.what = 100;
        } else if (sp.getRetCode() != 0) {
            msg.arg1 = sp.getRetCode();
        } else if (!CloudSession.getInstance().CheckSign(sp)) {
            msg.what = 101;
        } else {
            DevCommPackage rdp = new DevCommPackage(sp.getData().getString("DevPackage"));
            if (rdp.getCMDRetCode() == 0) {
                return rdp;
            }
            msg.arg1 = rdp.getCMDRetCode();
        }
        // Every failure branch sends from here, so callers only return when the result is null.
        mHandler.sendMessage(msg);
        return null;
    }

    /**
     * True when the session's auth is nonzero and below 2; for example, 1 passes while 0 and 2
     * fail.
     */
    public boolean isAvailable(BleBaseVo device)
    {
        DevSession sess = BLEClientUtil.getDevSession(device);
        return sess.getAuth() != 0 && sess.getAuth() < 2;
    }


    /**
     * Variant with an explicit end time and code mode. Over the hub it logs in with unlockCode,
     * sets the time, and puts cycleNum in arg2. Without the hub it first requires the stored OTC
     * key and rolling code.
     */
    public void creatPassword(final BleBaseVo device, boolean isHubOnLine, final String endTimeStr, final String unlockCode,
                              final int cycleNum) {
        List<DevInfo> listUserInfo = DBManager.getInstance().queryDevInfoByDevAddr(device.getDevAddr());
        DevSession session = DevManager.getInstance()
                .FindOrCreateDevSessionByDevAddr(Long.valueOf(device.getDevAddr()));
        if (listUserInfo.size() > 0) {
            final DevInfo devInfo = listUserInfo.get(0);
            if (isHubOnLine && session.isInRangeWithHub()) {
                //设置临时密码，先登陆到锁
                mView.showProgress(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // endTimeStr must match yyyy-MM-dd HH:mm; a parse failure ends as the
                            // 501 toast.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            long accountID=Long.valueOf(device.getCloudAccountID());
                            byte[] spData = CtrlManager.GetInstance()
                                    .FindOrCreateLockCtrlByDevAddr(Long.valueOf(device.getDevAddr()),accountID)
                                    .CreateLoginPackage(unlockCode, 1, 2).ToByteArray();
                            ServerPackage sp = CloudCtrl.getInstance().DevCommand(spData);
                            if(sp == null)
                            {
                                Message msg = new Message();
                                msg.what = 100;//服务器无返回，访问服务器失败
                                mHandler.sendMessage(msg);
                                return;
                            }
                            final Message msg = new Message();
                            msg.what = 1;
                            // Unlike setKeyBoardEnable, arg1 starts as the server return code, so
                            // a failed login is reported under that code.
                            msg.arg1 = sp.getRetCode();
                            msg.arg2 = cycleNum;
                            if (sp.getRetCode() == 0) {
                                //ret成功
                                boolean bOk = CloudSession.getInstance().CheckSign(sp);
                                if (bOk == false) {
                                    msg.what = 101;//签名错误
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                String devPack = sp.getData().getString("DevPackage");
                                DevCommPackage rdp = new DevCommPackage(devPack);
                                if (rdp.getCMDRetCode() == 0) {
                                    //锁成功登陆
                                    CtrlManager.GetInstance()
                                            .FindOrCreateLockCtrlByDevAddr(Long.valueOf(device.getDevAddr()),accountID)
                                            .loginSuccessHandle(Long.valueOf(unlockCode), rdp);
                                } else {
                                    msg.arg1 = rdp.getCMDRetCode();
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                            } else {
                                //ret失败
                                mHandler.sendMessage(msg);
                                return;
                            }

                            DevSession sess =
                                    DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(device.getDevAddr()));
                            // Read after the login; any auth other than 1 is reported as code 15.
                            if (sess.getAuth() == 1) {
                                //登陆锁管理
                                {
                                    //发送设置
                                    Date date =sdf.parse(endTimeStr);
                                    byte[] spData1 =
                                            CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(device.getDevAddr()), accountID)
                                                    .setOTCTime(1, 1, date,device);
                                    sp = CloudCtrl.getInstance().DevCommand(spData1);
                                    if (sp == null) {
                                        msg.what = 100;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }

                                    if (sp.getRetCode() == 0) {
                                        boolean bOk = CloudSession.getInstance().CheckSign(sp);
                                        if (bOk == false) {
                                            msg.what = 101;
                                            mHandler.sendMessage(msg);
                                            return;
                                        }
                                        String DevPackage = sp.getData().getString("DevPackage");
                                        DevCommPackage resDp = new DevCommPackage(DevPackage);
                                        // The lock's own return code becomes the result: 0 with
                                        // the DevInfo shows the code, and any other value shows an
                                        // error.
                                        msg.arg1 = resDp.getCMDRetCode();
                                        msg.obj = devInfo;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        msg.arg1 = sp.getRetCode();
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } else {
                                msg.arg1=15;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 501;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                // The offline route needs both the OTC key and the rolling code; if either is null
                // or empty, it shows the apply-OTC toast and nothing else.
                if (devInfo.getOTCKey() == null || devInfo.getOTCKey().equals("")
                        || (devInfo.getOTCRollingCode() == null || devInfo.getOTCRollingCode().equals(""))) {
                    mView.showToast(R.string.error_msg_apply_otc);
                    return;
                }
                String strOtcPassword = null;
                try {
                    String tempStr = "";
                    String[] tempStrs = tempStr.split(",");
                    strOtcPassword = tempStrs[0];
                    //更新rollingCode
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String tempStr = "";
                                String[] tempStrs = tempStr.split(",");
                                CloudCtrl.getInstance().UpdateOTCRollingCode(device.getDevAddr(), tempStrs[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mView.showPassword(strOtcPassword);
            }
        }
    }

    /**
     * Does nothing; the constructor calls it last, after the handler exists.
     */
    @Override
    public void start() {

    }
}
