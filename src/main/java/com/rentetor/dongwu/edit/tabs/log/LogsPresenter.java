/*
 * Loads, downloads and deletes a device's event log and shows it grouped by day in the logs tab.
 * Events come either over BLE from the device (downloadLogs, downloadLogs17) or as audit records
 * from the cloud (downloadAudit). Each path is merged into the local database first, and then
 * onDownloadComplete rebuilds the on-screen list from that database. Each long operation runs on a
 * new Thread and reports back through one Message, where `what` names the operation and arg1
 * carries the result code; mHandler turns that Message into view calls. downloadLogs also starts a
 * Timer that reads the BLE client's receive counters to drive a progress bar; cancelDownload and
 * cancelTimer stop that Timer.
 */
package com.rentetor.dongwu.edit.tabs.log;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.db.entities.EventInfo;
import com.eh.db.entities.UserInfo;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.EventVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.log.item.LogDetail;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEClient;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the logs tab. It holds the view, one device description and the progress Timer;
 * every background result is routed through mHandler so the view is only touched from the
 * handler's thread.
 */
class LogsPresenter implements LogsContract.Presenter {
    /**
     * Set once in the constructor; the handler checks isFinish on it before every update so that
     * late worker results never reach a finished view.
     */
    private final LogsContract.View mView;
    /**
     * The device being shown: its address and account id are parsed as longs for every device
     * call, its type number and firmware string pick the download window and the labels, and its
     * log flag is rewritten after a successful BLE download.
     */
    private BleBaseVo mBleBaseVo;
    private boolean mConnected = true;
    /**
     * Progress Timer of the current downloadLogs run; a new Timer is made for each run because a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer downloadTimer;
    /**
     * Disposed in cancelDownload and onDestroy only when set and not already disposed.
     */
    private Disposable mDisposable;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the presenter; worker threads and the Timer thread only post Messages to it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Worker threads keep running after the screen closes, so their results are dropped
            // here instead of calling a finished view.
            if (mView.isFinish()) return;
            // Runs for every message, including the frequent progress ticks, so any spinner
            // started by showProgress(true) is hidden by the first message that arrives.
            mView.showProgress(false);
            switch (msg.what) {
                // Result of downloadLogs: arg1 is the device return code from downloadLog28, or
                // 103 when the worker threw. On 0 the bar is filled, the Timer stopped and the
                // list rebuilt from the database, which the worker has already written.
                case 1:
                    if (msg.arg1 == 0) {
                        mView.updateDownloadProgress(100);
                        cancelDownload();
                        List<EventVo> logs = (List<EventVo>) msg.obj;
                        //下载成功后更新日志
                        onDownloadComplete();
                    } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                        cancelDownload();
                        mView.showInputDialog();
                    } else if (msg.arg1 == 103) {
                        cancelDownload();
                        mView.showToast(R.string.error_msg_unknown);
                    } else {
                        cancelDownload();
                        mView.showToast(R.string.error_msg_download_log);
                    }
                    break;
                // Connection failure: downloadLogs posts it with arg1 1 (toast), and loginDevice
                // posts it with arg1 6 after its last attempt (error message). The download state
                // is reset in both cases.
                case 102:
                    cancelDownload();
                    if (msg.arg1 == 1) {
                        mView.showToast(R.string.error_msg_ble_connect);
                    } else if (msg.arg1 == 6) {
                        mView.showErrorMsg(R.string.error_msg_ble_connect);
                    }
                    break;
                // Exception in a cloud or login worker: downloadAudit posts arg1 5 (toast) and
                // loginDevice posts arg1 6 (error message).
                case 501:
                    if (msg.arg1 == 5) {
                        mView.showToast(R.string.error_msg_unknown);
                    } else if (msg.arg1 == 6) {
                        mView.showErrorMsg(R.string.error_msg_unknown);
                    }
                    break;
                // Connection failure from downloadLogs17. That path never shows the downloading
                // view or starts the Timer, so nothing is cancelled here.
                case 104:
                    mView.showProgress(false);
                    if (msg.arg1 == 1) {
                        mView.showToast(R.string.error_msg_ble_connect);
                    } else if (msg.arg1 == 6) {
                        mView.showErrorMsg(R.string.error_msg_ble_connect);
                    }
                    break;
                // Progress tick from the downloadLogs Timer; arg1 is the percentage it computed.
                case 2:
                    int progress = msg.arg1;
                    mView.updateDownloadProgress(progress);
                    break;
                // arg1 0 starts a full downloadLogs run; any other value stops the download state
                // and shows the download error.
                case 3:
                    if (msg.arg1 == 0) {
                        downloadLogs();
                    } else {
                        cancelDownload();
                        mView.showToast(R.string.error_msg_download_log);
                    }
                    break;
                // Result of deleteLogs: on 0 the worker has already removed the device's stored
                // events, so rebuilding the list clears them from the screen.
                case 4:
                    //删除结果
                    if (msg.arg1 == 0) {
                        onDownloadComplete();
                        mView.showToast(R.string.success_msg_delete_log);
                    } else {
                        mView.showToast(R.string.error_msg_delete_log);
                    }
                    break;
                // Result of downloadAudit. downloadAuditResult runs first for every code. The
                // worker sets 2001 for an empty audit list, 2003 when no package came back and
                // 2004 when the signature check failed; any other value is the server's own return
                // code.
                case 5:
                    mView.downloadAuditResult();
                    if (msg.arg1 == 0) {
                        onDownloadComplete();
                        mView.showToast(R.string.error_msg_download_audit_success);
                    } else if (msg.arg1 == 2001) {
                        mView.showToast(R.string.error_msg_download_audit_nothing);
                    } else if (msg.arg1 == 2002) {
                        mView.showToast(R.string.error_msg_download_audit);
                    } else if (msg.arg1 == 2003) {
                        mView.showToast(R.string.error_msg_network_error);
                    } else if (msg.arg1 == 2004) {
                        mView.showToast(R.string.error_msg_sign_error);
                    } else if (msg.arg1 == Constant.error_code_30015) {
                        mView.showToast(R.string.error_msg_service_closed);
                    } else if (msg.arg1 == Constant.error_code_30014) {
                        mView.showToast(R.string.error_msg_no_service);
                    } else {
                        mView.showToast(R.string.error_msg_download_audit);
                    }
                    break;
                // Result of loginDevice: 0 reports success to the view, 1 and -1 show the login
                // error, and any other code is shown as the text that MyApplication.getMsg maps it
                // to.
                case 6:
                    if (msg.arg1 == 0) {
                        mView.onDevLoginSuccess();
                    } else if (msg.arg1 == 1 || msg.arg1 == -1) {
                        mView.showErrorMsg(R.string.error_msg_login_device);
                    } else {
                        WorldToast.getInstance().showToast(MyApplication.getMsg(msg.arg1));
                    }
                    break;
                // Result of downloadLogs17, with the same return codes as case 1 but no progress
                // bar to reset; on success the rebuilt list is followed by a success toast.
                case 7:
                    mView.showProgress(false);
                    if (msg.arg1 == 0) {
                        List<EventVo> logs = (List<EventVo>) msg.obj;
                        onDownloadComplete();
                        mView.showToast(R.string.error_msg_download_log_secc);
                    } else if (msg.arg1 == 1 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 14) {
                        mView.showInputDialog();
                    } else if (msg.arg1 == 103) {
                        mView.showToast(R.string.error_msg_unknown);
                    } else {
                        mView.showToast(R.string.error_msg_download_log);
                    }
                    break;
            }
        }
    };

    /**
     * The presenter registers itself with the view before start, so the view already holds it when
     * start pushes the first list.
     */
    LogsPresenter(LogsContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = bleBaseVo;
        start();
    }

    /**
     * Only shows what is already stored for the device; it does no BLE or network work and runs on
     * the calling thread.
     */
    @Override
    public void start() {
        onDownloadComplete();
    }

    @Override
    public void downloadLogs17() {
        // isAvailable already updates the view when it fails, so this method just returns.
        if (!isAvailable()) return;
        mView.showProgress(true);
        final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        final BLEClient bleClientTemp = devSession.getClient();
        // Clears the client's receive counters before a new transfer so that values left by an
        // earlier transfer are not carried over.
        bleClientTemp.setDataLen(0);
        bleClientTemp.setDataStr("");
        new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 7;
                try {
                    // The worker waits one second before its first device request.
                    Thread.sleep(1000);
                    // A non-numeric address or account id throws here; the outer catch turns that
                    // into result 103.
                    long DevAddr = Long.parseLong(mBleBaseVo.getDevAddr());
                    long AccountID = Long.parseLong(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient client = devSession.getClient();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Fixed wide window, used unchanged when the device has no stored event.
                    String endTime = "2099-09-25 23:00:00";
                    String startTime = "2000-09-25 01:00:00";
                    // The stored time lacks seconds, which is why ":00" is appended before it is
                    // parsed with the seconds pattern below.
                    String maxTime = DBManager.getInstance().queryMaxEventTimeByDevAddr(mBleBaseVo.getDevAddr());//获取最近日志时间
                    if (!TextUtils.isEmpty(maxTime)) {
                        if (!maxTime.equals("")) {
                            maxTime = maxTime + ":00";
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH) + 1;
                            int day = cal.get(Calendar.DATE);
                            String maxDate = maxTime.substring(0, 10);
                            String[] arr = maxDate.split("-");
                            // The stored date is compared against today. If it is later, the
                            // stored time is not used as a start
                            // point: start falls back to the fixed early default and end becomes
                            // tomorrow.
                            if (Integer.parseInt(arr[0]) * 10000 + Integer.parseInt(arr[1]) * 100 + Integer.parseInt(arr[2]) > year * 10000 + month * 100 + day) {
                                startTime = "2000-09-25 01:00:00";
                                cal.setTime(new Date());
                                cal.add(Calendar.DATE, 1);
                                endTime = simpleDateFormat.format(cal.getTime());
                            } else {
                                // Normal case: start is the latest stored event minus one day and
                                // end is now plus one day. For a latest event at D 14:30 the
                                // window starts at D-1 14:30:00. The one-day overlap fetches some
                                // events again; each is matched against the stored row below and
                                // updated, not added twice.
                                cal.setTime(simpleDateFormat.parse(maxTime));
                                cal.add(Calendar.DATE, -1);
                                startTime = simpleDateFormat.format(cal.getTime());
                                cal.setTime(new Date());
                                cal.add(Calendar.DATE, 1);
                                endTime = simpleDateFormat.format(cal.getTime());
                            }
                        }
                    }
                    // For the four lock types, the firmware string after its first five characters
                    // is read as an integer. At or below the per-type cutoff, the computed window
                    // is replaced by the fixed wide one. A suffix that is not numeric throws and
                    // ends as result 103.
                    if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic
                            || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
                        if (mBleBaseVo.getCurrVersion().length() > 5) {
                            String str = mBleBaseVo.getCurrVersion().substring(5);
                            if ((mBleBaseVo.getDevTypeNo() == Constant.Door_Lock && Integer.parseInt(str) <= 190719) ||
                                    (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic && Integer.parseInt(str) <= 190719) ||
                                    (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 && Integer.parseInt(str) <= 190709)) {
                                startTime = "2000-09-25 01:00:00";
                                endTime = "2099-09-25 23:00:00";
                            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 && Integer.parseInt(str) <= 191122) {
                                startTime = "2000-09-25 01:00:00";
                                endTime = "2099-09-25 23:00:00";
                            }
                        }
                    }
                    DevReturn dr;
                    DevReturn userdr;
                    Log.d("logs", startTime + "====" + endTime);
                    // When the link is down, synchronousConnect blocks this worker for up to the
                    // connect timeout; if it fails, message 104 is posted at once and nothing is
                    // downloaded.
                    if (!client.isM_Connected()) {
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            // Users come first here so that the event loop below can resolve names
                            // from the user table that was just refreshed.
                            userdr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadUser(mBleBaseVo);
                            // One second pause between the two device requests.
                            Thread.sleep(1000);
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadLog17(simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime), mBleBaseVo);
                        } else {
                            message.what = 104;
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                            return;
                        }
                    } else {
                        userdr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadUser(mBleBaseVo);
                        Thread.sleep(1000);
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadLog17(simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime), mBleBaseVo);
                    }
                    // Stored users for the device are replaced only when the device returned at
                    // least one user; an empty list keeps the existing rows.
                    List<UserVo> users = (List<UserVo>) userdr.getRetObject();
                    if (users.size() > 0) {
                        DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                        for (int i = 0; i < users.size(); i++) {
                            UserVo user = users.get(i);
                            List<UserInfo> dbuser = DBManager.getInstance().queryUserByUIdAndDevAddr(user.getUserId(), mBleBaseVo.getDevAddr());
                            UserInfo info;
                            if (dbuser.size() > 0) {
                                info = dbuser.get(0);
                            } else {
                                info = new UserInfo();
                            }
                            info.setUserName(user.getUserName());
                            info.setuId(user.getUserId());
                            info.setUserRole(user.getUserRole());
                            info.setDevAddr(mBleBaseVo.getDevAddr());
                            if (dbuser.size() > 0) {
                                DBManager.getInstance().updateUser(info);
                            } else {
                                DBManager.getInstance().addUser(info);
                            }
                            //更新日志中用户名为空的用户ID
                            DBManager.getInstance().updateEventByUID(info.getuId(), info.getUserName(), mBleBaseVo.getDevAddr());
                        }
                    }
                    // The message carries the event download's return code whatever the user
                    // download returned.
                    message.arg1 = dr.getRetCode();
                    if (dr.getRetCode() == 0) {
                        List<EventVo> result = (List<EventVo>) dr.getRetObject();
                        message.obj = result;
                        // Each downloaded event is looked up by device, user id, type, time and
                        // log id, so a repeated download updates the matching row instead of
                        // adding a copy.
                        if (result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                EventVo eventVo = result.get(i);
                                List<EventInfo> eventInfos = DBManager.getInstance().queryEvent(mBleBaseVo.getDevAddr(), eventVo.getUserId(), eventVo.getEventType(), eventVo.getTime(), eventVo.getLogID());
                                EventInfo eventInfo;
                                if (eventInfos.size() == 0) {
                                    eventInfo = new EventInfo();
                                } else {
                                    eventInfo = eventInfos.get(0);
                                }
                                //跳过年份晚于今年的日志
                                String[] date = eventVo.getTime().split("-");
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                if (Integer.valueOf(date[0]) > year) {
                                    LogEx.d("Logress", eventVo.getTime() + "   " + year);
                                } else {
                                    // Events dated in a later year than the current one never get
                                    // here, so they are neither stored nor updated.
                                    eventInfo.setEventType(eventVo.getEventType());
                                    eventInfo.setDevName(mBleBaseVo.getDevName());
                                    eventInfo.setDevAddr(mBleBaseVo.getDevAddr());
                                    eventInfo.setEventTime(eventVo.getTime());
                                    eventInfo.setuId(eventVo.getUserId());
                                    eventInfo.setLogID(eventVo.getLogID());
                                    // Name resolution: a stored user's name wins. Otherwise D8
                                    // locks label event types 1, 2, 11, 12, 15 and 16 as the user
                                    // string plus id minus one (user id 5 gives the label ending
                                    // in 4). Other types use a label only for events 11 and 12,
                                    // minus one on Smart_Bolt and the plain id elsewhere; every
                                    // other case gets an empty name.
                                    List<UserInfo> userInfos = DBManager.getInstance().queryUserByUIdAndDevAddr(eventVo.getUserId(), mBleBaseVo.getDevAddr());
                                    if (userInfos.size() > 0) {
                                        eventInfo.setUserName(userInfos.get(0).getUserName());
                                    } else {
                                        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                            if (eventInfo.getEventType() == 1 || eventInfo.getEventType() == 2 || eventInfo.getEventType() == 15 || eventInfo.getEventType() == 16 || eventInfo.getEventType() == 11 || eventInfo.getEventType() == 12) {
                                                eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + (eventVo.getUserId() - 1));
                                            } else {
                                                eventInfo.setUserName("");
                                            }
                                        } else {
                                            if (eventInfo.getEventType() == 11 || eventInfo.getEventType() == 12) {
                                                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                                    eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + (eventVo.getUserId() - 1));
                                                } else {
                                                    eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + eventVo.getUserId());
                                                }
                                            } else {
                                                eventInfo.setUserName("");
                                            }
                                        }
                                    }
                                    // Fixed ids override the name chosen above, including a stored
                                    // user name: 99 becomes "OTC", 255 becomes empty, and id 1
                                    // becomes "Super" on ProLogic or ScanLogic and empty on
                                    // Smart_Bolt.
                                    if (eventInfo.getuId() == 99) {
                                        eventInfo.setUserName("OTC");
                                    } else if (eventInfo.getuId() == 255) {
                                        eventInfo.setUserName("");
                                    } else {
                                        if (eventInfo.getuId() == 1 && (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic)) {
                                            eventInfo.setUserName("Super");
                                        } else if (eventInfo.getuId() == 1 && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                            eventInfo.setUserName("");
                                        }
                                    }
                                    // Maps the event type to a localized name, with device
                                    // variants for type 1 (Smart_Bolt with id 1), type 3
                                    // (Smart_Bolt) and type 5 (ProLogic or ScanLogic). A type
                                    // outside 1–18 and 26 sets no name, so an existing row keeps
                                    // its old one.
                                    switch (eventVo.getEventType()) {
                                        case 1:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt && eventInfo.getuId() == 1) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Smart_bolt_Event1));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event1));
                                            }
                                            break;
                                        case 2:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event2));
                                            break;
                                        case 3:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Smart_bolt_Event3));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event3));
                                            }
                                            break;
                                        case 4:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event4));
                                            break;
                                        case 5:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event5_b22));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event5));
                                            }
                                            break;
                                        case 6:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event6));
                                            break;
                                        case 7:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event7));
                                            break;
                                        case 8:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event8));
                                            break;
                                        case 9:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event9));
                                            break;
                                        case 10:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event10));
                                            break;
                                        case 11:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event11));
                                            break;
                                        case 12:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event12));
                                            break;
                                        case 13:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event13));
                                            break;
                                        case 14:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event14));
                                            break;
                                        case 15:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event15));
                                            break;
                                        case 16:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event16));
                                            break;
                                        case 17:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event17));
                                            break;
                                        case 18:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event18));
                                            break;
                                        case 26:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event26));
                                            break;
                                    }
                                    // Inserts or updates depending on whether the lookup before
                                    // the year check found a row.
                                    if (eventInfos.size() == 0) {
                                        DBManager.getInstance().addEvent(eventInfo);
                                    } else {
                                        DBManager.getInstance().updateEvent(eventInfo);
                                    }
                                }
                            }
                            //保存LogFlag
                            int FlagLog = result.get(result.size() - 1).getLogID();
                            // The log flag is the log id of the last event in the returned list,
                            // even when that event was skipped for its year. It is kept on the
                            // in-memory device and on the first stored DevInfo row for the
                            // address; with no such row only the in-memory copy changes.
                            mBleBaseVo.setLogFlag(FlagLog);
                            List<DevInfo> devInfos = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                            if (devInfos.size() > 0) {
                                DevInfo dev = devInfos.get(0);
                                dev.setLogFlag(FlagLog);
                                DBManager.getInstance().updateDevInfo(dev);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Both catch blocks report 103, so the handler cannot tell an interruption
                    // from any other failure.
                    message.arg1 = 103;
                    e.printStackTrace();
                } catch (Exception e) {
                    message.arg1 = 103;
                    e.printStackTrace();
                }
                // One message is posted for success and for every caught failure; only the
                // connection failure returned earlier with its own message.
                mHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * The progress-bar version of the BLE download. The worker fetches events with downloadLog28
     * and then users, merges both into the database and posts message 1. Meanwhile a Timer turns
     * the client's receive counters into progress ticks. The handler ends the Timer and the
     * downloading view on every result.
     */
    @Override
    public void downloadLogs() {

        if (!isAvailable()) return;
        mView.showDownloadingView(true);
        final DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        final BLEClient bleClientTemp = devSession.getClient();
        // The Timer below compares these counters, so they must start at zero or the first ticks
        // would show progress left from an earlier transfer.
        bleClientTemp.setDataLen(0);
        bleClientTemp.setDataStr("");
        // Starts the bar at 0 before the first tick, which comes no sooner than two seconds later.
        mView.updateDownloadProgress(0);
        new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                try {
                    Thread.sleep(1000);
                    long DevAddr = Long.parseLong(mBleBaseVo.getDevAddr());
                    long AccountID = Long.parseLong(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient client = devSession.getClient();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String endTime = "2099-09-25 23:00:00";
                    String startTime = "2000-09-25 01:00:00";
                    String maxTime = DBManager.getInstance().queryMaxEventTimeByDevAddr(mBleBaseVo.getDevAddr());//获取最近日志时间
                    if (!TextUtils.isEmpty(maxTime)) {
                        if (!maxTime.equals("")) {
                            maxTime = maxTime + ":00";
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH) + 1;
                            int day = cal.get(Calendar.DATE);
                            String maxDate = maxTime.substring(0, 10);
                            String[] arr = maxDate.split("-");
                            // Same window rule as downloadLogs17: stored dates after today fall
                            // back to the fixed start with end set to tomorrow; otherwise the
                            // window runs from one day before the latest stored event to one day
                            // after now.
                            if (Integer.parseInt(arr[0]) * 10000 + Integer.parseInt(arr[1]) * 100 + Integer.parseInt(arr[2]) > year * 10000 + month * 100 + day) {
                                startTime = "2000-09-25 01:00:00";
                                cal.setTime(new Date());
                                cal.add(Calendar.DATE, 1);
                                endTime = simpleDateFormat.format(cal.getTime());
                            } else {
                                cal.setTime(simpleDateFormat.parse(maxTime));
                                cal.add(Calendar.DATE, -1);
                                startTime = simpleDateFormat.format(cal.getTime());
                                cal.setTime(new Date());
                                cal.add(Calendar.DATE, 1);
                                endTime = simpleDateFormat.format(cal.getTime());
                            }
                        }
                    }

                    // Same firmware override as downloadLogs17: for the four lock types at or
                    // below their cutoffs the fixed wide window is used.
                    if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic
                            || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
                        if (mBleBaseVo.getCurrVersion().length() > 5) {
                            String str = mBleBaseVo.getCurrVersion().substring(5);
                            if ((mBleBaseVo.getDevTypeNo() == Constant.Door_Lock && Integer.parseInt(str) <= 190719) ||
                                    (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic && Integer.parseInt(str) <= 190719) ||
                                    (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 && Integer.parseInt(str) <= 190709)) {
                                startTime = "2000-09-25 01:00:00";
                                endTime = "2099-09-25 23:00:00";
                            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 && Integer.parseInt(str) <= 191122) {
                                startTime = "2000-09-25 01:00:00";
                                endTime = "2099-09-25 23:00:00";
                            }
                        }
                    }
                    DevReturn dr;
                    DevReturn userdr;

                    // If the connect attempt fails, message 102 with arg1 1 is posted and the
                    // worker ends before any download.
                    if (!client.isM_Connected()) {
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            // The Timer is stopped right after the event transfer, so the user
                            // download that follows cannot move the bar; the handler still fills
                            // the bar to 100 on success.
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadLog28(simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime), mBleBaseVo);
                            cancelTimer();
                            // One second pause between the event request and the user request.
                            Thread.sleep(1000);
                            userdr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadUser(mBleBaseVo);
                        } else {
                            message.what = 102;
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                            return;
                        }
                    } else {
                        dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadLog28(simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime), mBleBaseVo);
                        cancelTimer();
                        Thread.sleep(1000);
                        userdr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).downloadUser(mBleBaseVo);
                    }
                    // Users are merged after the events here, so events written later in this run
                    // use the new names, while events written earlier get names through
                    // updateEventByUID.
                    List<UserVo> users = (List<UserVo>) userdr.getRetObject();
                    if (users.size() > 0) {
                        DBManager.getInstance().deleteUserByDevAddr(mBleBaseVo.getDevAddr());
                        for (int i = 0; i < users.size(); i++) {
                            UserVo user = users.get(i);
                            List<UserInfo> dbuser = DBManager.getInstance().queryUserByUIdAndDevAddr(user.getUserId(), mBleBaseVo.getDevAddr());
                            UserInfo info;
                            if (dbuser.size() > 0) {
                                info = dbuser.get(0);
                            } else {
                                info = new UserInfo();
                            }
                            info.setUserName(user.getUserName());
                            info.setuId(user.getUserId());
                            info.setUserRole(user.getUserRole());
                            info.setDevAddr(mBleBaseVo.getDevAddr());
                            if (dbuser.size() > 0) {
                                DBManager.getInstance().updateUser(info);
                            } else {
                                DBManager.getInstance().addUser(info);
                            }
                            //更新日志中用户名为空的用户ID
                            DBManager.getInstance().updateEventByUID(info.getuId(), info.getUserName(), mBleBaseVo.getDevAddr());
                        }
                    }
                    // arg1 is the return code of the event download; the user download's code is
                    // not used.
                    message.arg1 = dr.getRetCode();
                    if (dr.getRetCode() == 0) {
                        List<EventVo> result = (List<EventVo>) dr.getRetObject();
                        message.obj = result;
                        if (result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                EventVo eventVo = result.get(i);
                                // Same lookup as in downloadLogs17: device, user id, type, time
                                // and log id decide between update and insert.
                                List<EventInfo> eventInfos = DBManager.getInstance().queryEvent(mBleBaseVo.getDevAddr(), eventVo.getUserId(), eventVo.getEventType(), eventVo.getTime(), eventVo.getLogID());
                                EventInfo eventInfo;
                                if (eventInfos.size() == 0) {
                                    eventInfo = new EventInfo();
                                } else {
                                    eventInfo = eventInfos.get(0);
                                }
                                //跳过年份晚于今年的日志
                                String[] date = eventVo.getTime().split("-");
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                if (Integer.valueOf(date[0]) > year) {
                                    LogEx.d("Logress", eventVo.getTime() + "   " + year);
                                } else {
                                    eventInfo.setEventType(eventVo.getEventType());
                                    eventInfo.setDevName(mBleBaseVo.getDevName());
                                    eventInfo.setDevAddr(mBleBaseVo.getDevAddr());
                                    eventInfo.setEventTime(eventVo.getTime());
                                    eventInfo.setuId(eventVo.getUserId());
                                    eventInfo.setLogID(eventVo.getLogID());
                                    // Same name fallback as in downloadLogs17: stored user first,
                                    // then the D8 and Smart_Bolt id-minus-one labels, then empty.
                                    List<UserInfo> userInfos = DBManager.getInstance().queryUserByUIdAndDevAddr(eventVo.getUserId(), mBleBaseVo.getDevAddr());
                                    if (userInfos.size() > 0) {
                                        eventInfo.setUserName(userInfos.get(0).getUserName());
                                    } else {
                                        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                            if (eventInfo.getEventType() == 1 || eventInfo.getEventType() == 2 || eventInfo.getEventType() == 15
                                                    || eventInfo.getEventType() == 16 || eventInfo.getEventType() == 11 || eventInfo.getEventType() == 12) {
                                                eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + (eventVo.getUserId() - 1));
                                            } else {
                                                eventInfo.setUserName("");
                                            }
                                        } else {
                                            if (eventInfo.getEventType() == 11 || eventInfo.getEventType() == 12) {
                                                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                                    eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + (eventVo.getUserId() - 1));
                                                } else {
                                                    eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + eventVo.getUserId());
                                                }
                                            } else {
                                                eventInfo.setUserName("");
                                            }
                                        }
                                    }
                                    // Same fixed-id overrides as in downloadLogs17, applied after
                                    // the lookup so they win over stored names.
                                    if (eventInfo.getuId() == 99) {
                                        eventInfo.setUserName("OTC");
                                    } else if (eventInfo.getuId() == 255) {
                                        eventInfo.setUserName("");
                                    } else {
                                        if (eventInfo.getuId() == 1 && (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic)) {
                                            eventInfo.setUserName("Super");
                                        } else if (eventInfo.getuId() == 1 && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                            eventInfo.setUserName("");
                                        }
                                    }
                                    // Same type-to-name table as downloadLogs17; types outside it
                                    // leave the name as it was.
                                    switch (eventVo.getEventType()) {
                                        case 1:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt && eventInfo.getuId() == 1) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Smart_bolt_Event1));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event1));
                                            }
                                            break;
                                        case 2:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event2));
                                            break;
                                        case 3:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Smart_bolt_Event3));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event3));
                                            }
                                            break;
                                        case 4:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event4));
                                            break;
                                        case 5:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event5_b22));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event5));
                                            }
                                            break;
                                        case 6:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event6));
                                            break;
                                        case 7:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event7));
                                            break;
                                        case 8:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event8));
                                            break;
                                        case 9:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event9));
                                            break;
                                        case 10:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event10));
                                            break;
                                        case 11:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event11));
                                            break;
                                        case 12:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event12));
                                            break;
                                        case 13:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event13));
                                            break;
                                        case 14:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event14));
                                            break;
                                        case 15:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event15));
                                            break;
                                        case 16:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event16));
                                            break;
                                        case 17:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event17));
                                            break;
                                        case 18:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event18));
                                            break;
                                        case 26:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event26));
                                            break;
                                    }
                                    // The choice depends on the match found before the year check,
                                    // so a skipped event is never written.
                                    if (eventInfos.size() == 0) {
                                        DBManager.getInstance().addEvent(eventInfo);
                                    } else {
                                        DBManager.getInstance().updateEvent(eventInfo);
                                    }
                                }
                            }
                            //保存LogFlag
                            int FlagLog = result.get(result.size() - 1).getLogID();
                            // Log id of the list's last element, written to the device object and
                            // to its first DevInfo row.
                            mBleBaseVo.setLogFlag(FlagLog);
                            List<DevInfo> devInfos = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
                            if (devInfos.size() > 0) {
                                DevInfo dev = devInfos.get(0);
                                dev.setLogFlag(FlagLog);
                                DBManager.getInstance().updateDevInfo(dev);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Every caught exception is reported as 103.
                    message.arg1 = 103;
                    e.printStackTrace();
                } catch (Exception e) {
                    message.arg1 = 103;
                    e.printStackTrace();
                }
                // Posted once for both success and caught failure.
                mHandler.sendMessage(message);
            }
        }).start();

        // Each call replaces the field with a new Timer; cancelDownload and cancelTimer act on
        // whichever Timer is stored at that moment.
        downloadTimer = new Timer();
        //每0.1秒获取接收的数据并更新进度条
        downloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The client reference was captured when the download started, so every tick reads
                // the same client.
                if (bleClientTemp == null) return;
                int dataLen = bleClientTemp.getDataLen();
                String bleStr1 = bleClientTemp.getDataStr();
                // Ticks are skipped until a length is known and some data has arrived, which also
                // avoids dividing by a zero length.
                if (dataLen > 0 && (bleStr1 != null) && (!bleStr1.equals(""))) {
                    int percent = (int) ((double) bleStr1.length() / (double) (dataLen * 2) * 100.0);
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = percent;
                    // Posted from the Timer thread, so the view update happens on the handler's
                    // thread.
                    mHandler.sendMessage(message);
                }
            }
        }, 2000, 100);
    }

    /**
     * Ends a downloadLogs run: stops the Timer, hides the downloading view, resets the bar and the
     * client's receive counters, and disposes the subscription. The handler calls it for download
     * results, connection failures and the failure branch of message 3.
     */
    @Override
    public void cancelDownload() {
        //结束进度条定时器
        if (downloadTimer != null) {
            // Cancelling stops later ticks, but a tick already posted can still reach the handler
            // after this.
            downloadTimer.cancel();
        }
        mView.showDownloadingView(false);
        mView.updateDownloadProgress(0);
        //清空数据接收器
        final BLEClient bleClient = BLEClientUtil.getDevSession(mBleBaseVo).getClient();
        bleClient.setDataLen(0);
        bleClient.setDataStr("");
        bleClient.isM_Connected();
        //取消订阅蓝牙连接状态
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Stops the progress timer and disposes the subscription. Late messages from running threads
     * are dropped by the isFinish check in the handler.
     */
    @Override
    public void onDestroy() {
        // Only the Timer and the subscription are released; worker threads already started keep
        // running until they post their message.
        cancelTimer();
        //取消订阅蓝牙连接状态
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Gate for the BLE operations: it returns false, and shows why on the view, when the device is
     * out of range or its auth state is not accepted. Smart_Bolt accepts any auth value other than
     * -1 up to 2; other types accept any value other than -1 that is below 2.
     */
    @Override
    public boolean isAvailable() {
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        // Range is checked before auth, so an out-of-range device always shows the offline prompt.
        if (!devSession.isInRangeWithPhone()) {
            mView.showOffline(R.string.prompt_device_not_connected);
            return false;
        }
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            if (devSession.getAuth() == -1 || devSession.getAuth() > 2) {
                LogEx.d("ccxx", "---");
                mView.showNotConnected();
                return false;
            }
        } else {
            if (devSession.getAuth() == -1) {
                mView.showNotConnected();
                return false;
            }
            if (devSession.getAuth() >= 2) {
                mView.showNotConnected();
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the log on the device over BLE on a worker thread and posts message 4. arg1 is 0 on
     * success, 1 when the device refused or the connection failed, and 2 on an exception.
     */
    @Override
    public void deleteLogs() {
        if (!isAvailable()) return;
        mView.showProgress(true);
        new Thread(new Runnable() {

            public void run() {
                Message message = new Message();
                message.what = 4;
                try {
                    // Long.valueOf throws on a non-numeric address; the catch reports it as 2.
                    long DevAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long AccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    BLEClient client = devSession.getClient();
                    boolean flag = false;
                    // Reuses an open link, otherwise connects first; when the connect fails flag
                    // stays false and the result is 1.
                    if (client.isM_Connected()) {
                        flag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).deleteLog(mBleBaseVo);
                    } else {
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            flag = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).deleteLog(mBleBaseVo);
                        }
                    }
                    if (flag) {
                        message.arg1 = 0;
                        // Local events are deleted only after the device confirmed its own
                        // deletion, so a failed device call leaves the stored log untouched.
                        DBManager.getInstance().deleteEvent(String.valueOf(DevAddr));
                    } else {
                        message.arg1 = 1;
                    }
                } catch (InterruptedException e) {
                    message.arg1 = 2;
                    e.printStackTrace();
                } catch (Exception e) {
                    message.arg1 = 2;
                    e.printStackTrace();
                }
                mHandler.sendMessage(message);

            }
        }).start();
    }

    /**
     * Fetches audit records for the device from the cloud, not over BLE, so isAvailable is not
     * consulted. The records are written as events and message 5 is posted; any exception posts
     * message 501 with arg1 5 instead.
     */
    @Override
    public void downloadAudit() {
        mView.showProgress(true);
        // Resets the shared static field before the request.
        Constant.devAddr = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 5;
                    String maxTime = DBManager.getInstance().queryMaxEventTimeByDevAddr(mBleBaseVo.getDevAddr());
                    String endTime;
                    String startTime;
                    // Minute precision here, matching the stored time string, which is parsed
                    // without appending seconds, unlike the BLE paths.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // With no stored event the window is 100 days either side of now.
                    if (maxTime == null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        cal.add(Calendar.DATE, -100);
                        startTime = simpleDateFormat.format(cal.getTime());
                        cal.setTime(new Date());
                        cal.add(Calendar.DATE, 100);
                        endTime = simpleDateFormat.format(cal.getTime());
                    } else {
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DATE);
                        String maxDate = maxTime.substring(0, 10);
                        String[] arr = maxDate.split("-");
                        // If the stored date is later than today, start
                        // is now minus 100 days. Otherwise start is the stored time minus 10 days.
                        // Example: a stored time of D 09:00 gives start D-10 09:00.
                        if (Integer.valueOf(arr[0]) > year) {
                            cal.setTime(new Date());
                            cal.add(Calendar.DATE, -100);
                            startTime = simpleDateFormat.format(cal.getTime());
                        } else if (Integer.parseInt(arr[0]) == year && Integer.parseInt(arr[1]) > month) {
                            cal.setTime(new Date());
                            cal.add(Calendar.DATE, -100);
                            startTime = simpleDateFormat.format(cal.getTime());
                        } else if (Integer.parseInt(arr[0]) == year && Integer.parseInt(arr[1]) == month && Integer.parseInt(arr[2]) > day) {
                            cal.setTime(new Date());
                            cal.add(Calendar.DATE, -100);
                            startTime = simpleDateFormat.format(cal.getTime());
                        } else {
                            cal.setTime(simpleDateFormat.parse(maxTime));
                            cal.add(Calendar.DATE, -10);
                            startTime = simpleDateFormat.format(cal.getTime());
                        }
                        // In every branch the end is now plus 100 days.
                        cal.setTime(new Date());
                        cal.add(Calendar.DATE, 100);
                        endTime = simpleDateFormat.format(cal.getTime());
                    }


                    // Same firmware override as the BLE paths. The fixed strings are passed to the
                    // cloud request as they are and are not parsed with this method's formatter.
                    if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic
                            || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
                        if (mBleBaseVo.getCurrVersion().length() > 5) {
                            String str = mBleBaseVo.getCurrVersion().substring(5);
                            if ((mBleBaseVo.getDevTypeNo() == Constant.Door_Lock && Integer.parseInt(str) <= 190719) ||
                                    (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic && Integer.parseInt(str) <= 190719) ||
                                    (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 && Integer.parseInt(str) <= 190709)) {
                                startTime = "2000-09-25 01:00:00";
                                endTime = "2099-09-25 23:00:00";
                            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 && Integer.parseInt(str) <= 191122) {
                                startTime = "2000-09-25 01:00:00";
                                endTime = "2099-09-25 23:00:00";
                            }
                        }
                    }
                    // A null package is treated as a network failure and reported as 2003.
                    ServerPackage sp = CloudCtrl.getInstance().DownloadAudit(mBleBaseVo, startTime, endTime);
                    if (sp == null) {
                        message.arg1 = 2003;
                        mHandler.sendMessage(message);
                        return;
                    }
                    message.arg1 = sp.getRetCode();
                    // The signature is checked only for a 0 code; any other server code goes
                    // straight to the handler.
                    if (sp.getRetCode() == 0) {
                        boolean flag = CloudSession.getInstance().CheckSign(sp);
                        if (!flag) {
                            message.arg1 = 2004;
                            mHandler.sendMessage(message);
                            return;
                        }
                        // A missing list key throws and ends as message 501.
                        JSONArray array = sp.getData().getJSONArray("AuditList");
                        // An empty list is reported as 2001 and nothing is written.
                        if (array.length() == 0) {
                            DBManager.getInstance().queryAllDevInfo();
                            message.arg1 = 2001;
                            mHandler.sendMessage(message);
                            return;
                        }
                        // Records are processed in order; if a key is missing or a number doesn't
                        // parse, the loop stops with 501, and the records before it stay stored.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String DevAddr = object.getString("DevAddr");
                            String AuditType = object.getString("AuditType");
                            String UserID = object.getString("UserID");
                            String LogID = object.getString("LogID");
                            String AuditTime = object.getString("AuditTime");
                            String UserName = object.getString("UserName");
                            String[] date = AuditTime.split("-");
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            // The year is the text before the first '-'; records from a later year
                            // than the current one are skipped.
                            if (Integer.valueOf(date[0]) > year) {
                                LogEx.d("Logress", AuditTime + "   " + year);
                            } else {
                                int eventType = Integer.parseInt(AuditType);
                                int userId = Integer.parseInt(UserID);
                                int logId = Integer.parseInt(LogID);
                                List<EventInfo> eventInfos = DBManager.getInstance().queryEvent(DevAddr, userId, eventType, AuditTime, logId);
                                EventInfo eventInfo;
                                // DoorSensor records always start from a new EventInfo. The insert
                                // or update below still follows whether the lookup found a match.
                                if (mBleBaseVo.getDevTypeNo() == Constant.DoorSensor) {
                                    eventInfo = new EventInfo();
                                } else {
                                    if (eventInfos.size() == 0) {
                                        eventInfo = new EventInfo();
                                    } else {
                                        eventInfo = eventInfos.get(0);
                                    }
                                }
                                eventInfo.setEventType(eventType);
                                eventInfo.setDevName(mBleBaseVo.getDevName());
                                // The device address comes from each record, not from mBleBaseVo,
                                // so lookups and writes use the record's address.
                                eventInfo.setDevAddr(DevAddr);
                                eventInfo.setEventTime(AuditTime);
                                eventInfo.setuId(userId);
                                eventInfo.setLogID(logId);
                                // A real server name is kept. For "*" or an empty name: ids 0 and
                                // 255 become empty, a stored user name is used next, then "Super"
                                // for id 1 on ProLogic or ScanLogic, then the user label. The
                                // label uses the id minus one on Smart_Bolt and D8 (id 3 gives 2)
                                // and the plain id elsewhere.
                                if (UserName.equals("*") || UserName.equals("")) {
                                    if (userId == 0 || userId == 255) {
                                        eventInfo.setUserName("");
                                    } else {
                                        List<UserInfo> userInfos = DBManager.getInstance().queryUserByUIdAndDevAddr(userId, DevAddr);
                                        if (userInfos.size() > 0) {
                                            eventInfo.setUserName(userInfos.get(0).getUserName());
                                        } else {
                                            if (userId == 1 && (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic)) {
                                                eventInfo.setUserName("Super");
                                            } else {
                                                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                                    eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + (userId - 1));
                                                } else {
                                                    eventInfo.setUserName(MyApplication.getContext().getString(R.string.user) + userId);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    eventInfo.setUserName(UserName);
                                }
                                // Fixed-id overrides apply to server names as well; unlike the BLE
                                // paths, Smart_Bolt id 1 is not cleared here.
                                if (eventInfo.getuId() == 99) {
                                    eventInfo.setUserName("OTC");
                                } else if (eventInfo.getuId() == 255) {
                                    eventInfo.setUserName("");
                                } else {
                                    if (eventInfo.getuId() == 1 && (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic)) {
                                        eventInfo.setUserName("Super");
                                    }
                                }
                                // Event names depend on the device type: DoorSensor knows types 0
                                // and 1, Garage 1 and 2, Safelert 1 to 7, and every other type
                                // uses the same table as the BLE downloads. An unlisted type sets
                                // no name.
                                if (mBleBaseVo.getDevTypeNo() == Constant.DoorSensor) {
                                    switch (eventType) {
                                        case 0:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Door_Sensor_Event0));
                                            break;
                                        case 1:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Door_Sensor_Event1));
                                            break;
                                    }
                                } else if (mBleBaseVo.getDevTypeNo() == Constant.Garage) {
                                    switch (eventType) {
                                        case 1:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Garage_Event1));
                                            break;
                                        case 2:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Garage_Event2));
                                            break;
                                    }
                                } else if (mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
                                    switch (eventType) {
                                        case 1:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event1));
                                            break;
                                        case 2:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event2));
                                            break;
                                        case 3:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event3));
                                            break;
                                        case 4:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event4));
                                            break;
                                        case 5:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event5));
                                            break;
                                        case 6:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event6));
                                            break;
                                        case 7:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.SafeAlert_Event7));
                                            break;
                                    }
                                } else {
                                    switch (eventType) {
                                        case 1:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt && eventInfo.getuId() == 1) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Smart_bolt_Event1));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event1));
                                            }
                                            break;
                                        case 2:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event2));
                                            break;
                                        case 3:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Smart_bolt_Event3));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event3));
                                            }
                                            break;
                                        case 4:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event4));
                                            break;
                                        case 5:
                                            if (mBleBaseVo.getDevTypeNo() == Constant.ProLogic || mBleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event5_b22));
                                            } else {
                                                eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event5));
                                            }
                                            break;
                                        case 6:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event6));
                                            break;
                                        case 7:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event7));
                                            break;
                                        case 8:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event8));
                                            break;
                                        case 9:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event9));
                                            break;
                                        case 10:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event10));
                                            break;
                                        case 11:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event11));
                                            break;
                                        case 12:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event12));
                                            break;
                                        case 13:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event13));
                                            break;
                                        case 14:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event14));
                                            break;
                                        case 15:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event15));
                                            break;
                                        case 16:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event16));
                                            break;
                                        case 17:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event17));
                                            break;
                                        case 18:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event18));
                                            break;
                                        case 26:
                                            eventInfo.setEventName(MyApplication.getContext().getString(R.string.Event26));
                                            break;
                                    }
                                }
                                // Insert or update follows the lookup done before the DoorSensor
                                // choice.
                                if (eventInfos.size() == 0) {
                                    DBManager.getInstance().addEvent(eventInfo);
                                } else {
                                    DBManager.getInstance().updateEvent(eventInfo);
                                }
                            }
                        }
                    }
                    // Reached after all records; arg1 still holds the server's 0 code.
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    message.arg1 = 5;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    //下载成功后更新日志
    private void onDownloadComplete() {
        // Rebuilds the whole list from the database, from five days ahead down to 365 days back,
        // newest day first: 371 daily queries on the calling thread. Empty user names are filled
        // from the user table and written back. Each entry gets a position marker within its day:
        // 0 for the first, 2 for the last and 1 in between.
        List<LogDetail> logDetails = new ArrayList<>();
        //取出未来5天到过去1年内的日志

        for (int j = -5; j <= 365; j++) {
            // A fresh Calendar starting at now is made for each day, so each offset is counted
            // from the current time and not added to the previous one.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Subtracting j: j = -5 gives five days ahead and j = 365 gives a year back.
            cal.add(Calendar.DATE, -j);
            String date = simpleDateFormat.format(cal.getTime());
            // Day bounds use the same minute-precision text as the stored times.
            List<EventInfo> eventInfos = DBManager.getInstance().queryEventByEventTime(date + " 00:00", date + " 23:59", mBleBaseVo.getDevAddr());
            for (int i = 0; i < eventInfos.size(); i++) {
                EventInfo info = eventInfos.get(i);
                // Names left empty when the event was stored are filled in once the matching user
                // is known, and the row is saved so the next rebuild needn't look it up again.
                if (info.getUserName().equals("")) {
                    List<UserInfo> userInfos = DBManager.getInstance().queryUserByUIdAndDevAddr(info.getuId(), info.getDevAddr());
                    if (userInfos.size() > 0) {
                        info.setUserName(userInfos.get(0).getUserName());
                        DBManager.getInstance().updateEvent(info);
                    }
                }
                // The first-entry test comes first, so a day with one event gets marker 0 only; a
                // day with three events gets 0, 1, 2.
                if (i == 0) {
                    logDetails.add(new LogDetail(info.getUserName(), MyApplication.getMsgByEventType(info.getEventType(), mBleBaseVo.getDevTypeNo(), info.getuId()), info.getEventTime(), 0, info.getEventType(), mBleBaseVo.getDevTypeNo()));
                } else if (i == eventInfos.size() - 1) {
                    logDetails.add(new LogDetail(info.getUserName(), MyApplication.getMsgByEventType(info.getEventType(), mBleBaseVo.getDevTypeNo(), info.getuId()), info.getEventTime(), 2, info.getEventType(), mBleBaseVo.getDevTypeNo()));
                } else {
                    logDetails.add(new LogDetail(info.getUserName(), MyApplication.getMsgByEventType(info.getEventType(), mBleBaseVo.getDevTypeNo(), info.getuId()), info.getEventTime(), 1, info.getEventType(), mBleBaseVo.getDevTypeNo()));
                }
            }
        }
        // The view gets the complete list in one call, including an empty list when nothing is
        // stored.
        mView.updateLogs(logDetails);
    }

    /**
     * Logs into the device with the given password on a worker thread, trying up to
     * Constant.Unlock_Retry_times times, and posts message 6. A true result with code 0 means
     * success. A false result with a non-zero code stops at once with that code. Any other mix is
     * retried, and its code is posted only after the last attempt.
     */
    @Override
    public void loginDevice(final String pwd) {
        mView.showProgress(true);
        new Thread(new Runnable() {

            public void run() {
                long DevAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                long AccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                BLEClient client = devSession.getClient();
                for (int i = 0; i < Constant.Unlock_Retry_times; i++) {
                    try {
                        if (i == 0) {
                            // The first attempt waits 800 ms, later ones 1500 ms.
                            Thread.sleep(800);
                        } else {
                            Thread.sleep(1500);
                        }
                        Message message = new Message();
                        message.what = 6;
                        // The password is parsed as an integer here; if it isn't numeric, the
                        // exception goes to the catch below and the attempt counts as failed.
                        message.arg2 = Integer.valueOf(pwd);
                        DevReturn dr = null;
                        // An open link is reused; otherwise each attempt connects again.
                        if (client.isM_Connected()) {
                            dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).LoginToDev(pwd, 1, 1);
                        } else {
                            if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                dr = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(DevAddr, AccountID).LoginToDev(pwd, 1, 1);
                            } else if (i == Constant.Unlock_Retry_times - 1) {
                                message.what = 102;
                                message.arg1 = 6;
                                mHandler.sendMessage(message);
                                return;
                            }
                        }
                        if (dr != null) {
                            int ret = dr.getRetCode();
                            // The result object is cast to boolean; a null object throws, and the
                            // catch below handles it like any other failed attempt.
                            boolean bl = (boolean) dr.getRetObject();
                            if (bl && ret == 0) {
                                // Waits one second after a successful login before reporting it.
                                Thread.sleep(1000);
                                message.arg1 = 0;
                                mHandler.sendMessage(message);
                                return;
                            } else if (!bl && ret != 0) {
                                i = Constant.Unlock_Retry_times;
                                message.arg1 = ret;
                                mHandler.sendMessage(message);
                                return;
                            } else if (i == Constant.Unlock_Retry_times - 1) {
                                message.arg1 = ret;
                                mHandler.sendMessage(message);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // An exception is caught inside the loop, so the next attempt still runs;
                        // only an exception on the last attempt posts 501 with arg1 6.
                        e.printStackTrace();
                        // Earlier attempts just move on to the next one.
                        if (i < Constant.Unlock_Retry_times - 1) continue;
                        Message message = new Message();
                        message.what = 501;
                        message.arg1 = 6;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Stops only the progress Timer. Unlike cancelDownload, it leaves the view, the client's
     * counters and the subscription alone, which is why downloadLogs can call it from its worker
     * in the middle of a run.
     */
    @Override
    public void cancelTimer() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
        }
    }

    /**
     * Resets the downloading view and the bar to 0 and shows the disconnected state on the view.
     */
    private void onDeviceDisconnected() {
        mView.showDownloadingView(false);
        mView.updateDownloadProgress(0);
        mView.showDisConnected();
    }
}
