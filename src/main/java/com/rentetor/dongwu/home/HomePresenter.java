/*
 * Runs the home screen's device list. It pulls the account's devices from the cloud, stores them
 * in the local database, builds the in-memory list bleBaseVos from that database, and keeps each
 * device's phone range, hub range and purchased-service flags current in its DevSession. Network
 * and Bluetooth work runs on short-lived threads or java.util.Timer threads, which report back
 * only through mHandler messages; handleMessage then updates the view. Two timers poll over and
 * over: autoCheckDev ages out phone range from BLE state, and autoCheckHubStart also asks the
 * cloud for each device's hub status. The constructor calls start, so creating the presenter
 * begins loading and polling.
 */
package com.rentetor.dongwu.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.db.entities.StatusDoorLock2;
import com.eh.db.entities.StatusGarage;
import com.eh.db.entities.StatusHomeLock;
import com.eh.db.entities.StatusSafeLock;
import com.eh.db.entities.StatusSafelert;
import com.eh.db.entities.StatusSensor;
import com.eh.db.entities.StatusSmartBolt;
import com.eh.devcomm.DevCommPackage;
import com.eh.devcomm.DevInit;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleDoorLock2Vo;
import com.eh.vo.BleGarageVo;
import com.eh.vo.BleHomeDoorVo;
import com.eh.vo.BleSafeLockVo;
import com.eh.vo.BleSafelertVo;
import com.eh.vo.BleSensorVo;
import com.eh.vo.BleSmartBoltVo;
import com.eh.vo.ServiceVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.alerts.AlertsCtrl;
import com.rentetor.dongwu.data.entity.DeviceGroup;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.lanretor.tools.bluetooth.le.BLEScanResult;
import com.lanretor.tools.bluetooth.le.OnDeviceScanListener;
import com.lanretor.tools.cryption.AES;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the home view's presenter and as a BLE scan listener. Its fields are shared between the
 * handler's thread, the two Timer threads, BLE scan callbacks and the worker threads started by
 * the network methods.
 */
public class HomePresenter implements HomeContract.Presenter, OnDeviceScanListener
{
    private static final String TAG = "HomePresenter";

    /**
     * Set once in the constructor. Its isFinish result gates every handler message and ends the
     * device timer.
     */
    private HomeContract.View mHomeView;

    /**
     * Devices shown on screen, in the fixed type order that loadItems builds. loadItems may swap
     * in a whole new list object, so loops read its size on each turn. Size 0 is how loadItems
     * tells a first load from a refresh.
     */
    private ArrayList<BleBaseVo> bleBaseVos = new ArrayList<>();

    private boolean autoStatus = true;

    /**
     * When true, backToNormalTimer returns at once, so no change of the hub-poll interval happens
     * after logout.
     */
    private boolean isLogOut = false;

    /**
     * Device treated as selected. loadItems sets it to the first entry after each reload, and
     * autoConnect sets it to the device it connects. The no-argument closeLock acts on it, and
     * AUTO_CONNECT_FINISH refreshes its button.
     */
    private BleBaseVo currBleBaseVo;

    /**
     * Read by the hub task before each device. autoCheckHubStop sets it, so a pass already running
     * exits between devices instead of finishing the list.
     */
    private boolean isAutoCheckHubStop = false;

    /**
     * Lets autoCheckHubStart schedule a task only when none is running. Only autoCheckHubStop
     * clears it, so a new interval needs a stop before the start.
     */
    private boolean isAutoCheckHubStart = false;

    /**
     * Timer for the hub poll. autoCheckHubStop cancels it and sets it to null, which is also how
     * that method knows whether there is anything to stop.
     */
    private Timer checkHubTimer;

    /**
     * Timer for the phone-range poll in autoCheckDev. Its own task cancels it once the view is
     * finished.
     */
    private Timer checkDevTimer;

    /**
     * Period in milliseconds last passed to autoCheckHubStart. backToNormalTimer compares it with
     * Constant.Normal_Time_Period to decide whether the hub poll must be restarted.
     */
    private int currTimePeriod;

    /**
     * Device last recorded through setCurrUnlockBleBaseVo. backToNormalTimer compares its state
     * with fresh data for the same address to spot a state change.
     */
    private BleBaseVo currUnlockBleBaseVo;

    /**
     * Carries every background result back to the thread that built the presenter. All message
     * codes below share msg.what, so their values only need to differ from one another.
     */
    private Handler mHandler;

    /**
     * Sent by loadDevices after a signed reply with server code 0, with that code in arg1. arg2
     * and obj carry the extra cases decoded in handleMessage.
     */
    private final int GET_DATA_ERROR = 1;

    /**
     * arg1 1 means a timer found the device out of phone range; arg1 2 means it is connected over
     * BLE. obj is the list entry.
     */
    private final int NOTIFY_DATA = 2;

    /**
     * One message per device per hub-poll pass. arg1 is the server return code, and obj is a
     * ServiceVo only when arg1 is 0.
     */
    private final int NOTIFY_SERVICE = 3;

    /**
     * Posted by removeDevice after any reply that passed the signature check, with the server code
     * in arg1.
     */
    private final int REMOVE_FINISH = 4;

    /**
     * obj is the Boolean result of the connection attempt in autoConnect.
     */
    private final int AUTO_CONNECT_FINISH = 5;

    /**
     * arg1 is the server code. When it is 0, the data bundle holds Count and, for requests made
     * with -1, MessageID.
     */
    private final int GET_NEW_MESSAGE_COUNT = 6;

    /**
     * Bundle holds NewVersionNo and Force. It is only sent for server code 0.
     */
    private final int CHECK_UPGRADE_VERSION = 7;

    /**
     * arg1 0 and arg2 set to the server's ValidDay value.
     */
    private final int CHECK_SERVICE = 8;

    /**
     * Reply was null, which the calling code treats as a network failure. Handling hides progress
     * and shows a toast.
     */
    private final int ERROR_NETWORK_ERROR = 100;

    /**
     * Reply had code 0 but failed CloudSession.CheckSign, so none of its data was applied.
     */
    private final int ERROR_SIGN_ERROR = 101;

    /**
     * A worker thread caught an exception. Some senders also set arg1, which the handler does not
     * read for this code.
     */
    private final int ERROR_EXCEPT = 501;

    /**
     * The order of steps matters. setPresenter runs first so the view can call back. The handler
     * must exist before start, because start's loader thread and timers post to it right away.
     */
    public HomePresenter(HomeContract.View HomeView)
    {
        mHomeView = HomeView;
        mHomeView.setPresenter(this);
        // Registers under a fixed key, so onDeviceScan gets BLE scan results from this point on.
        BLEManager.getInstacne().addScanListener("HomePresenter", this);
        // The Handler built with no arguments binds to the looper of the thread that runs the
        // constructor. handleMessage therefore makes its view calls on that thread, whichever
        // thread sent the message.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Drops every message once the view reports it is finished, so late replies from
                // threads or timers never touch a closed view.
                if (mHomeView.isFinish())
                {
                    return;
                }
                switch (msg.what)
                {
                    case ERROR_NETWORK_ERROR:
                        mHomeView.showProgress(false);
                        mHomeView.showToast(R.string.error_msg_network_error);
                        break;
                    case ERROR_SIGN_ERROR:
                        mHomeView.showProgress(false);
                        mHomeView.showToast(R.string.error_msg_sign_error);
                        break;
                    case ERROR_EXCEPT:
                        mHomeView.showProgress(false);
                        mHomeView.showToast(R.string.error_msg_unknown);
                        break;
                    // arg1 is the server code from loadDevices. arg2 is the hub count when the
                    // server listed no devices, -1 when a Smart_Bolt was parsed (then obj is its
                    // UseMagnatism text followed by its address), and 0 otherwise.
                    case GET_DATA_ERROR:
                        mHomeView.showProgress(false);
                        if (msg.arg1 == 0)
                        {
                            DBManager.getInstance().queryAllDevInfo();
                            // Rebuilds the group strip and, through loadItems, the device list
                            // from the rows loadDevices just wrote to the database.
                            loadGroup();
                            // Example: an empty device list with two hubs gives arg2 = 2 and the
                            // only-hub prompt with flag "1". Any arg2 of 0 reaches the no-device
                            // prompt with "0", including a non-empty list that had no Smart_Bolt.
                            if (msg.arg2 > 0)
                            {
                                mHomeView.onOnlyHaveHub(R.string.only_have_hub, "1");
                            }
                            else
                            {
                                if (msg.arg2 == -1)
                                {
                                    mHomeView.smartBolt(String.valueOf(msg.obj));
                                }
                                else
                                {
                                    mHomeView.onOnlyHaveHub(R.string.you_have_not_any_device, "0");
                                }
                            }
                        }
                        else
                        {
                            // Non-zero server code: only a toast is shown, and the view keeps the
                            // list it already had.
                            mHomeView.showToast(MyApplication.getContext().getString(R.string.error_msg_get_devices));
                        }
                        break;
                    case REMOVE_FINISH:
                        mHomeView.showProgress(false);
                        // Reloads the list whatever arg1 holds. Local rows only changed if
                        // removeDevice got code 0 and deleted them, so after a refused delete the
                        // list comes back unchanged.
                        loadGroup();
                        break;
                    case NOTIFY_DATA:
                    {
                        mHomeView.showProgress(false);
                        BleBaseVo vo = (BleBaseVo)msg.obj;
                        // arg1 1 comes from the timers when the phone cannot reach the device, and
                        // it disables action button 2. Any other value, in practice 2 for a live
                        // BLE connection, enables it.
                        if (msg.arg1 == 1)
                        {
                            mHomeView.notifyActionButton(vo, 2, false);
                        }
                        else
                        {
                            mHomeView.notifyActionButton(vo, 2, true);
                        }
                    }
                    break;
                    case AUTO_CONNECT_FINISH:
                        // Only success updates anything: button 2 of currBleBaseVo, which
                        // autoConnect set before it tried to connect.
                        boolean isConnect = (boolean)msg.obj;
                        if (isConnect)
                        {
                            mHomeView.notifyActionButton(currBleBaseVo, 2, true);
                        }
                        break;
                    case NOTIFY_SERVICE:
                        mHomeView.showProgress(false);
                        if (msg.arg1 == 0)
                        {
                            // currVo is the device parsed from the hub's advertisement when the
                            // device was in hub range, or the list entry itself otherwise.
                            ServiceVo serviceVo = (ServiceVo)msg.obj;
                            BleBaseVo currVo = serviceVo.getmBleBaseVo();
                            boolean isInRangeWithPhone = false;
                            // isInRangeWithPhone stays false if the session lookup throws, so the
                            // hub view then shows the device as unreachable by phone.
                            try
                            {
                                DevSession devSession = BLEClientUtil.getDevSession(currVo);
                                isInRangeWithPhone = devSession.isInRangeWithPhone();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            mHomeView.notifyHub(currVo, serviceVo.getHubStatus(), serviceVo.getHubRssi(), isInRangeWithPhone);

                            // Recounts offline devices across the whole list on each reply: a
                            // device counts when neither the phone nor the hub reaches it. Only
                            // the entry whose address matches currVo gets its hub flags changed.
                            int offlineCount = 0;
                            for (int i = 0; i < bleBaseVos.size(); i++)
                            {
                                BleBaseVo vo = bleBaseVos.get(i);
                                // Device addresses must be decimal strings, because Long.valueOf
                                // needs one to find the shared session.
                                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(vo.getDevAddr()));
                                //设置和hub是否连接
                                if (vo.getDevAddr().equals(currVo.getDevAddr()))
                                {
                                    // Hub status 1 (server "U") clears hasHub. Status 0, 2 or 3
                                    // sets it, and so does an unset value, which is left when the
                                    // server sends any other string.
                                    if (serviceVo.getHubStatus() != 1)
                                    {
                                        LogEx.d("ccxx", "---");
                                        devSession.setHasHub(true);
                                    }
                                    else
                                    {
                                        LogEx.d("ccxx", "---");
                                        devSession.setHasHub(false);
                                    }
                                }
                                if (vo.getDevAddr().equals(currVo.getDevAddr()))
                                {
                                    // In hub range: button 3 turns on if remote unlock was bought.
                                    // Garage data is always pushed with its phone-range flag.
                                    // Other types only get hub data pushed when the phone cannot
                                    // reach them, so phone-side data is not overwritten while the
                                    // phone is in range.
                                    if (serviceVo.isInRangeWithHub())
                                    {
                                        devSession.setInRangeWithHub(serviceVo.isInRangeWithHub());
                                        if (devSession.isHasBuyRemoteUnlock())
                                        {
                                            mHomeView.notifyActionButton(vo, 3, true);
                                        }

                                        if (vo.getDevTypeNo() == Constant.Garage)
                                        {
                                            mHomeView.notifyData(vo, devSession.isInRangeWithPhone());
                                            // Lets a state change seen through the hub restore the
                                            // normal poll interval, the same as a BLE scan would.
                                            backToNormalTimer(vo);
                                        }
                                        else
                                        {
                                            if (!devSession.isInRangeWithPhone())
                                            {
                                                mHomeView.notifyData(vo, false);
                                                backToNormalTimer(vo);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Out of hub range: button 3 is turned off whatever was
                                        // bought, and the device is shown offline only if the
                                        // phone cannot see it either.
                                        devSession.setInRangeWithHub(serviceVo.isInRangeWithHub());

                                        mHomeView.notifyActionButton(vo, 3, false);
                                        if (!devSession.isInRangeWithPhone())
                                        {
                                            mHomeView.notifyIsOffline(vo, false, false);
                                        }
                                    }
                                }

                                if (!devSession.isInRangeWithPhone() && !devSession.isInRangeWithHub())
                                {
                                    offlineCount++;
                                }
                            }

                            mHomeView.updateAllDeviceStatus(offlineCount);

                            // Button 1 follows the OTC flag worked out in the hub task. For the
                            // door-lock types that task always sets it.
                            if (serviceVo.isHasBuyOTC())
                            {
                                mHomeView.notifyActionButton(currVo, 1, true);
                            }
                            else
                            {
                                mHomeView.notifyActionButton(currVo, 1, false);
                            }
                        }
                        break;
                    case GET_NEW_MESSAGE_COUNT:
                        //显示消息未读数量
                        if (msg.arg1 == 0)
                        {
                            // MessageID is only in the bundle when the request used -1. Otherwise
                            // Bundle.getLong returns its default of 0.
                            Bundle b = msg.getData();
                            mHomeView.updateAlertsView(b.getInt("Count"), b.getLong("MessageID"));
                        }
                        break;
                    case CHECK_UPGRADE_VERSION:
                        Bundle b = msg.getData();
                        // The same NewVersionNo feeds both the upgrade prompt and the stored
                        // version.
                        mHomeView.checkUpgrade(b.getString("NewVersionNo"), b.getString("Force"));
                        mHomeView.newVersionNo(b.getString("NewVersionNo"));
                        break;
                    case CHECK_SERVICE:
                        if (msg.arg1 == 0)
                        {
                            // arg2 is the ValidDay count from checkService.
                            mHomeView.freeServiceNotice(msg.arg2);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Starts loading and polling as soon as the handler exists.
        start();
    }

    @Override
    public void start()
    {
        // Loading, BLE auto-scan and the device timer start at once. The hub timer starts 1000 ms
        // later on the handler's thread. By then loadDevices may or may not have filled
        // bleBaseVos; each hub pass walks whatever list exists at that moment.
        loadDevices();
        BLEManager.getInstacne().autoScanStart(MyApplication.getContext());
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                autoCheckHubStart(Constant.Normal_Time_Period);
            }
        }, 1000);
        autoCheckDev();
    }

    public void autoCheckDev()
    {
        // Every 5000 ms after a 500 ms delay, on the Timer's own thread, each device's phone range
        // is set from its BLE connection and last scan time, and NOTIFY_DATA is posted. No network
        // call is made, unlike the hub poll. Each call creates a new Timer and overwrites
        // checkDevTimer.
        checkDevTimer = new Timer();
        checkDevTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Ends this poll for good once the view is finished. Nothing restarts it except
                // another call to autoCheckDev.
                if (mHomeView.isFinish())
                {
                    cancel();
                    checkDevTimer.cancel();
                    return;
                }
                try
                {
                    for (int i = 0; i < bleBaseVos.size(); i++)
                    {
                        BleBaseVo bleBaseVo = bleBaseVos.get(i);
                        DevSession devSession = BLEClientUtil.getDevSession(bleBaseVo);
                        // Devices with no BLE client are skipped, so their range is left to scans
                        // and the hub poll.
                        if (devSession.getClient() == null)
                        {
                            continue;
                        }

                        // A live connection counts as in range and refreshes the scan time (else
                        // branch). Without one, the device ages out by its last scan time.
                        if (!devSession.getClient().isM_Connected())
                        {
                            if (devSession.getLastScanTime() != null)
                            {
                                // Timeouts depend on type: DoorSensor 120000 ms, Door_Lock and
                                // Door_Lock1_Nordic 30000 ms, Smart_Bolt 23000 ms, any other type
                                // 10000 ms. Example: a Door_Lock last scanned 31 s ago is marked
                                // out of range and posted, while one scanned 29 s ago is left
                                // alone. Out-of-range posts repeat on each pass while the device
                                // stays silent.
                                if (bleBaseVo.getDevTypeNo() == Constant.DoorSensor)
                                {
                                    if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 120000)
                                    {
                                        devSession.setInRangeWithPhone(false);
                                        Message msg1 = new Message();
                                        msg1.what = NOTIFY_DATA;
                                        msg1.arg1 = 1;
                                        msg1.obj = bleBaseVo;
                                        mHandler.sendMessage(msg1);
                                    }
                                }
                                else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                {
                                    if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 30000)
                                    {
                                        devSession.setInRangeWithPhone(false);
                                        Message msg1 = new Message();
                                        msg1.what = NOTIFY_DATA;
                                        msg1.arg1 = 1;
                                        msg1.obj = bleBaseVo;
                                        mHandler.sendMessage(msg1);
                                    }
                                }
                                else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt)
                                {
                                    if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 23000)
                                    {
                                        devSession.setInRangeWithPhone(false);
                                        Message msg1 = new Message();
                                        msg1.what = NOTIFY_DATA;
                                        msg1.arg1 = 1;
                                        msg1.obj = bleBaseVo;
                                        mHandler.sendMessage(msg1);
                                    }
                                }
                                else
                                {
                                    if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 10000)
                                    {
                                        devSession.setInRangeWithPhone(false);
                                        Message msg1 = new Message();
                                        msg1.what = NOTIFY_DATA;
                                        msg1.arg1 = 1;
                                        msg1.obj = bleBaseVo;
                                        mHandler.sendMessage(msg1);
                                    }
                                }
                            }
                            else
                            {
                                // A device never seen by a scan is out of range from the first
                                // pass.
                                devSession.setInRangeWithPhone(false);
                                Message msg1 = new Message();
                                msg1.what = NOTIFY_DATA;
                                msg1.arg1 = 1;
                                msg1.obj = bleBaseVo;
                                mHandler.sendMessage(msg1);
                            }
                        }
                        else
                        {
                            // Stamping now here keeps the aging rule in both timers from marking a
                            // connected device out of range.
                            devSession.setInRangeWithPhone(true);
                            devSession.setLastScanTime(new Date());
                            Message msg1 = new Message();
                            msg1.what = NOTIFY_DATA;
                            msg1.arg1 = 2;
                            msg1.obj = bleBaseVo;
                            mHandler.sendMessage(msg1);
                        }
                    }
                }
                catch (Exception e)
                {
                    // An exception ends only this pass. Because it is caught inside run, the Timer
                    // thread survives and the next pass runs as planned.
                    e.printStackTrace();
                }
            }
        }, 500, 5000);
    }

    @Override
    public void loadDevices()
    {
        // On a new thread, fetches the account's devices, decrypts their keys into DevSessions,
        // inserts or updates a DevInfo row and one type-specific status row per device, then
        // deletes local devices the server no longer lists. On success one GET_DATA_ERROR message
        // is sent. A sign failure, a failed hub-list fetch or an exception sends its error message
        // instead. A null reply or a non-zero code sends nothing.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ServerPackage sp;
                    // A null reply returns without any message, so no progress spinner is hidden
                    // for it.
                    if (null == (sp = CloudCtrl.getInstance().GetDevices()))
                    {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = GET_DATA_ERROR;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0)
                    {
                        // A reply that fails the signature check is reported as ERROR_SIGN_ERROR
                        // before anything local changes.
                        if (CloudSession.getInstance().CheckSign(sp) != true)
                        {
                            msg.what = ERROR_SIGN_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // getJSONArray throws JSONException if DevList is missing. The outer catch
                        // turns that into ERROR_EXCEPT.
                        JSONArray devListArray = sp.getData().getJSONArray("DevList");
                        byte[] SKey;

                        // An empty server list removes every local device along with its status
                        // row. The hub list is then fetched so the view can tell an account that
                        // has only hubs from one that has nothing.
                        if (devListArray.length() == 0)
                        {
                            List<DevInfo> list = DBManager.getInstance().queryAllDevInfo();
                            for (int i = 0; i < list.size(); i++)
                            {
                                DevInfo currDevInfo = list.get(i);
                                // The type-to-status-table mapping here must match the one in the
                                // update, insert and cleanup blocks below and in removeDevice.
                                // Each type family keeps its own status table keyed by address,
                                // and a type missing from the chain only loses its DevInfo row.
                                if (currDevInfo.getDevTypeNo() == Constant.Door_Lock ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                {
                                    DBManager.getInstance().deleteStatusHomeLockByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.ProLogic ||
                                        currDevInfo.getDevTypeNo() == Constant.ScanLogic ||
                                        currDevInfo.getDevTypeNo() == Constant.Nine_G)
                                {
                                    DBManager.getInstance().deleteStatusSafeLockByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.DoorSensor)
                                {
                                    DBManager.getInstance().deleteStatusSensorByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock2 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock3 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT)
                                {
                                    DBManager.getInstance().deleteStatusDoorLock2ByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.Safelert)
                                {
                                    DBManager.getInstance().deleteStatusSafelertByDevAddr(currDevInfo.getDevAddr());
                                } else if (currDevInfo.getDevTypeNo() == Constant.Garage) {
                                    DBManager.getInstance().deleteStatusGarageByDevAddr(currDevInfo.getDevAddr());
                                } else if (currDevInfo.getDevTypeNo() == Constant.Smart_Bolt){
                                    DBManager.getInstance().deleteStatusSmartBoltByDevAddr(currDevInfo.getDevAddr());
                                }
                                DBManager.getInstance().deleteDevInfo(currDevInfo);
                            }

                            ServerPackage serverPackage;
                            // Unlike the first request, a null hub-list reply is reported as a
                            // network error, after local rows have already been deleted.
                            if (null == (serverPackage = CloudCtrl.getInstance().GetHubList()))
                            {
                                Message answer = new Message();
                                answer.what = ERROR_NETWORK_ERROR;
                                mHandler.sendMessage(answer);
                                return;
                            }
                            // On a non-zero hub-list code arg2 stays 0, so the view shows the
                            // no-device prompt.
                            if (serverPackage.getRetCode() == 0)
                            {
                                if (CloudSession.getInstance().CheckSign(serverPackage) != true)
                                {
                                    msg.what = ERROR_SIGN_ERROR;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                msg.arg2 = serverPackage.getData().getJSONArray("HubList").length();
                            }
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // Collects each device the server still lists. The cleanup pass uses it
                        // through findDevinfo to decide which local rows to delete.
                        List<DevInfo> devList = new ArrayList<>();
                        for (int i = 0; i < devListArray.length(); i++)
                        {
                            // The session key is rebuilt for each entry from the reply's MobAddr
                            // and Random values. All encrypted fields of the entry are decrypted
                            // with it.
                            SKey = CloudSession.getInstance().getAESKeyAfterLogin(sp.getMobAddr(), sp.getRandom());
                            JSONObject jsonObject = devListArray.getJSONObject(i);
                            // optString does not throw on a missing field. The numeric parses
                            // below (Long.valueOf, Integer.parseInt) do throw on text that is not
                            // a number, which aborts the whole load as ERROR_EXCEPT before the
                            // cleanup pass runs.
                            String devCloundAccountID = jsonObject.optString("devCloundAccountID");
                            String devAddr = jsonObject.optString("DevAddr");
                            String devType = jsonObject.optString("DevType");
                            String roleType = jsonObject.optString("RoleType");
                            String devName = jsonObject.optString("DevName");
                            String status = jsonObject.optString("Status");
                            String validDate = jsonObject.optString("ValidDate");
                            String currVersion = jsonObject.optString("CurrVersion");
                            String commKeyM, commKeyL, bindingCode, hubLoginPwd;
                            String macAddr = jsonObject.optString("MacAddr");
                            String inviter = jsonObject.optString("Inviter");
                            String notiStatus = jsonObject.optString("NotiStatus");
                            commKeyM = jsonObject.optString("CommKeyM");
                            commKeyL = jsonObject.optString("CommKeyL");
                            bindingCode = jsonObject.optString("BindingCode");
                            hubLoginPwd = jsonObject.optString("HubLoginPwd");
                            // Each decrypted secret must be a decimal number, since it is stored
                            // as a long in the session just below.
                            commKeyM = AES.Decrypt(commKeyM, SKey);
                            commKeyL = AES.Decrypt(commKeyL, SKey);
                            bindingCode = AES.Decrypt(bindingCode, SKey);
                            hubLoginPwd = AES.Decrypt(hubLoginPwd, SKey);
                            // Keys go into the shared DevSession before the database is touched.
                            // BLE and cloud commands read them from there, so they hold even if a
                            // later database step fails.
                            DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(devAddr));
                            devSession.setCommKeyM(Long.valueOf(commKeyM));
                            devSession.setCommKeyL(Long.valueOf(commKeyL));
                            devSession.setHubLoginPwd(Long.valueOf(hubLoginPwd));
                            devSession.setBindingCode(Long.valueOf(bindingCode));

                            DevInfo devInfo = null;
                            // An existing row is reused, so locally kept fields (MAC address,
                            // unlock password, remember flag) survive. A new row starts with the
                            // server's MAC, an empty password and flag 0.
                            List<DevInfo> list = DBManager.getInstance().queryDevInfoByDevAddr(devAddr);
                            if (list.size() > 0)
                            {
                                devInfo = list.get(0);
                            }
                            else
                            {
                                devInfo = new DevInfo();
                                devInfo.setMacAddr(macAddr);
                                devInfo.setUnlockPwd("");
                                devInfo.setIsRememberPwd(0);
                            }
                            // Server values overwrite these fields on every load. The owner id
                            // comes from MyApplication.getMobAddr(), not from the JSON entry.
                            devInfo.setStatus(Integer.parseInt(status));
                            devInfo.setCloudAccountID(String.valueOf(MyApplication.getMobAddr()));
                            devInfo.setCurrVersion(currVersion);
                            devInfo.setDevName(devName);
                            devInfo.setDevAddr(devAddr);
                            devInfo.setDevTypeNo(Integer.parseInt(devType));
                            devInfo.setInviter(inviter);
                            devInfo.setNotiStatus(notiStatus);
                            devInfo.setRoleType(roleType);
                            devInfo.setValidDate(validDate);

                            // A Smart_Bolt entry must carry a Param object, or getJSONObject
                            // throws. With several bolts, only the last one parsed stays in
                            // msg.obj. Example: UseMagnatism "1" and address "123" give obj
                            // "1123".
                            if (Integer.parseInt(devType) == Constant.Smart_Bolt)
                            {
                                JSONObject paramObject = jsonObject.getJSONObject("Param");
                                String useMagnatism = paramObject.optString("UseMagnatism");
                                devInfo.getParamInfo().setUseMagnatism(useMagnatism);
                                msg.arg2 = -1;
                                msg.obj = useMagnatism + devAddr;
                            }

                            if (devInfo.getDevTypeNo() == Constant.DoorSensor)
                            {
                                // DoorSensor rows store "0" for all four secrets in the database,
                                // while its session still holds the decrypted values set above.
                                devInfo.setCommKeyM("0");
                                devInfo.setCommKeyL("0");
                                devInfo.setBindingCode("0");
                                devInfo.setHubLoginPwd("0");
                            }
                            else
                            {
                                devInfo.setCommKeyM(commKeyM);
                                devInfo.setCommKeyL(commKeyL);
                                devInfo.setBindingCode(bindingCode);
                                devInfo.setHubLoginPwd(hubLoginPwd);
                            }
                            if (devInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT)
                            {
                                // Door_Lock2_NBIOT entries carry three more encrypted values,
                                // decrypted with the same session key.
                                String rollingCode = jsonObject.optString("OTCRollingCode");
                                String otcKey = jsonObject.optString("OTCKey");
                                String otcKey2 = jsonObject.optString("OTCKey2");
                                rollingCode = AES.Decrypt(rollingCode, SKey);
                                otcKey = AES.Decrypt(otcKey, SKey);
                                otcKey2 = AES.Decrypt(otcKey2, SKey);
                                // The session's OTC encryption key is the AES key for both blocks
                                // built below.
                                byte[] hub_key = devSession.getOtcEncryptKey();
                                byte[] OTCKey = new byte[16];
                                LogEx.d(TAG, "OTCKey and OTCKey2 decrypted");
                                // All three values must be present, not "*", and at most 10
                                // characters long. Otherwise the else branch clears the OTC fields
                                // in both the session and the row.
                                if (otcKey != null && !otcKey.equalsIgnoreCase("*") && otcKey.length() <= 10 && otcKey2 != null &&
                                        !otcKey2.equalsIgnoreCase("*") && otcKey2.length() <= 10 && rollingCode != null
                                        && !rollingCode.equalsIgnoreCase("*") && rollingCode.length() <= 10)
                                {
                                    // Builds a 16-byte block: bytes 0-3 from otcKey, 4-7 from
                                    // otcKey2, and 8-15 from two SXLTools.getRandomLong(8) values,
                                    // each time taking the first four bytes of SXLTools.LongToHex.
                                    // The block is then AES-encrypted with hub_key and
                                    // Base64-encoded.
                                    byte[] otcKey_b = SXLTools.LongToHex(Long.valueOf(otcKey), 4);
                                    OTCKey[0] = otcKey_b[0];
                                    OTCKey[1] = otcKey_b[1];
                                    OTCKey[2] = otcKey_b[2];
                                    OTCKey[3] = otcKey_b[3];
                                    otcKey_b = SXLTools.LongToHex(Long.valueOf(otcKey2), 4);
                                    OTCKey[4] = otcKey_b[0];
                                    OTCKey[5] = otcKey_b[1];
                                    OTCKey[6] = otcKey_b[2];
                                    OTCKey[7] = otcKey_b[3];
                                    otcKey_b = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
                                    OTCKey[8] = otcKey_b[0];
                                    OTCKey[9] = otcKey_b[1];
                                    OTCKey[10] = otcKey_b[2];
                                    OTCKey[11] = otcKey_b[3];
                                    otcKey_b = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
                                    OTCKey[12] = otcKey_b[0];
                                    OTCKey[13] = otcKey_b[1];
                                    OTCKey[14] = otcKey_b[2];
                                    OTCKey[15] = otcKey_b[3];
                                    otcKey = Base64.encodeToString(AES.Encrypt(OTCKey, hub_key), Base64.DEFAULT);
                                    // Same layout for the rolling code: bytes 0-3 from
                                    // rollingCode, 4-7 from otcKey2 again, and 8-15 from two more
                                    // getRandomLong(8) values. Since the filler bytes change on
                                    // each call, the stored encoded text changes on every load
                                    // even when the server values stay the same.
                                    byte[] rollingCode_b = new byte[16];
                                    byte[] rollingCode_byte = SXLTools.LongToHex(Long.valueOf(rollingCode), 4);
                                    rollingCode_b[0] = rollingCode_byte[0];
                                    rollingCode_b[1] = rollingCode_byte[1];
                                    rollingCode_b[2] = rollingCode_byte[2];
                                    rollingCode_b[3] = rollingCode_byte[3];
                                    rollingCode_byte = SXLTools.LongToHex(Long.valueOf(otcKey2), 4);
                                    rollingCode_b[4] = rollingCode_byte[0];
                                    rollingCode_b[5] = rollingCode_byte[1];
                                    rollingCode_b[6] = rollingCode_byte[2];
                                    rollingCode_b[7] = rollingCode_byte[3];
                                    rollingCode_byte = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
                                    rollingCode_b[8] = rollingCode_byte[0];
                                    rollingCode_b[9] = rollingCode_byte[1];
                                    rollingCode_b[10] = rollingCode_byte[2];
                                    rollingCode_b[11] = rollingCode_byte[3];
                                    rollingCode_byte = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);
                                    rollingCode_b[12] = rollingCode_byte[0];
                                    rollingCode_b[13] = rollingCode_byte[1];
                                    rollingCode_b[14] = rollingCode_byte[2];
                                    rollingCode_b[15] = rollingCode_byte[3];
                                    rollingCode = Base64.encodeToString(AES.Encrypt(rollingCode_b, hub_key), Base64.DEFAULT);
                                    // The encoded blocks replace the decrypted text in both the
                                    // session and the row.
                                    devSession.setOTCKey(otcKey);
                                    devSession.setOTCRollingCode(rollingCode);
                                    devInfo.setOTCKey(otcKey);
                                    devInfo.setOTCRollingCode(rollingCode);
                                }
                                else
                                {
                                    LogEx.d(TAG, "otckey invalid   " + devInfo.getDevTypeNo() + "  " + devInfo.getDevName());
                                    devSession.setOTCKey("");
                                    devSession.setOTCRollingCode("");
                                    devInfo.setOTCKey("");
                                    devInfo.setOTCRollingCode("");
                                }
                            }
                            // Setup and update times are stored as local-time text in this
                            // pattern.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            LogEx.d(TAG, devInfo.getDevName() + "  dev name = " + list.size());
                            // Existing device: the row is updated, and a status row holding only
                            // the address is updated or inserted. The continue then skips the
                            // insert path below.
                            if (list.size() > 0)
                            {
                                devInfo.setUpdateTime(simpleDateFormat.format(new Date()));
                                DBManager.getInstance().updateDevInfo(devInfo);
                                if (devInfo.getDevTypeNo() == Constant.Door_Lock ||
                                        devInfo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                {
                                    StatusHomeLock statusHomeLock = new StatusHomeLock();
                                    statusHomeLock.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleHomeDoorByDevAddr(devAddr).size() > 0)
                                    {
                                        DBManager.getInstance().updateStatusHomeLock(statusHomeLock);
                                    }
                                    else
                                    {
                                        DBManager.getInstance().addStatusHomeLock(statusHomeLock);
                                    }
                                }
                                else if (devInfo.getDevTypeNo() == Constant.ProLogic ||
                                        devInfo.getDevTypeNo() == Constant.ScanLogic ||
                                        devInfo.getDevTypeNo() == Constant.Nine_G)
                                {
                                    StatusSafeLock statusSafeLock = new StatusSafeLock();
                                    statusSafeLock.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleSafeLockVoByDevAddr(devAddr).size() > 0)
                                    {
                                        DBManager.getInstance().updateStatusSafeLock(statusSafeLock);
                                    }
                                    else
                                    {
                                        DBManager.getInstance().addStatusSafeLock(statusSafeLock);
                                    }
                                }
                                else if (devInfo.getDevTypeNo() == Constant.DoorSensor)
                                {
                                    StatusSensor statusSensor = new StatusSensor();
                                    statusSensor.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleSensorVoByDevAddr(devAddr).size() > 0)
                                    {
                                        DBManager.getInstance().updateStatusSensor(statusSensor);
                                    }
                                    else
                                    {
                                        DBManager.getInstance().addStatusSensor(statusSensor);
                                    }
                                }
                                else if (devInfo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                        devInfo.getDevTypeNo() == Constant.Door_Lock2 ||
                                        devInfo.getDevTypeNo() == Constant.Door_Lock3 ||
                                        devInfo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                        devInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT)
                                {
                                    StatusDoorLock2 statusDoorLock2 = new StatusDoorLock2();
                                    statusDoorLock2.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleDoorLock2ByDevAddr(devAddr).size() == 0)
                                    {
                                        DBManager.getInstance().addStatusDoorLock2(statusDoorLock2);
                                    }
                                    else
                                    {
                                        DBManager.getInstance().updatestatusDoorLock2(statusDoorLock2);
                                    }
                                }
                                else if (devInfo.getDevTypeNo() == Constant.Safelert)
                                {
                                    LogEx.d(TAG, bleBaseVos.size() + "  dev name = " + list.size());
                                    StatusSafelert statusSafelert = new StatusSafelert();
                                    statusSafelert.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleSafelertByDevAddr(devAddr).size() > 0)
                                    {
                                        DBManager.getInstance().updateStatusSafelert(statusSafelert);
                                    }
                                    else
                                    {
                                        DBManager.getInstance().addStatusSafelert(statusSafelert);
                                    }
                                }
                                else if (devInfo.getDevTypeNo() == Constant.Garage) {
                                    StatusGarage statusGarage = new StatusGarage();
                                    statusGarage.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleGarageVoByDevAddr(devAddr).size() == 0) {
                                        DBManager.getInstance().addStatusGarage(statusGarage);
                                    } else {
                                        DBManager.getInstance().updateStatusGarage(statusGarage);
                                    }
                                } else if (devInfo.getDevTypeNo() == Constant.Smart_Bolt) {
                                    StatusSmartBolt statusSmartBolt = new StatusSmartBolt();
                                    statusSmartBolt.setDevAddr(devAddr);
                                    if (DBManager.getInstance().queryBleSmartBoltByDevAddr(devAddr).size() > 0) {
                                        DBManager.getInstance().updateStatusSmartBolt(statusSmartBolt);
                                    } else {
                                        DBManager.getInstance().addStatusSmartBolt(statusSmartBolt);
                                    }
                                }
                                // Keeps the device in devList so the cleanup pass does not delete
                                // it.
                                devList.add(devInfo);
                                continue;
                            }
                            // New device: setup and update time are both now, and the upgrade and
                            // resume status start at 0.
                            devInfo.setSetupTime(simpleDateFormat.format(new Date()));
                            devInfo.setUpdateTime(simpleDateFormat.format(new Date()));
                            devInfo.setCurrUpgradeStatus(0);
                            devInfo.setResumeStatus(0);
                            DBManager.getInstance().addDevInfo(devInfo);
                            if (devInfo.getDevTypeNo() == Constant.Door_Lock ||
                                    devInfo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                            {
                                StatusHomeLock statusHomeLock = new StatusHomeLock();
                                statusHomeLock.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusHomeLock(statusHomeLock);
                            }
                            else if (devInfo.getDevTypeNo() == Constant.ProLogic ||
                                    devInfo.getDevTypeNo() == Constant.ScanLogic ||
                                    devInfo.getDevTypeNo() == Constant.Nine_G)
                            {
                                StatusSafeLock statusSafeLock = new StatusSafeLock();
                                statusSafeLock.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusSafeLock(statusSafeLock);
                            }
                            else if (devInfo.getDevTypeNo() == Constant.DoorSensor)
                            {
                                StatusSensor statusSensor = new StatusSensor();
                                statusSensor.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusSensor(statusSensor);
                            }
                            else if (devInfo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                    devInfo.getDevTypeNo() == Constant.Door_Lock2 ||
                                    devInfo.getDevTypeNo() == Constant.Door_Lock3 ||
                                    devInfo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                    devInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT)
                            {
                                StatusDoorLock2 statusDoorLock2 = new StatusDoorLock2();
                                statusDoorLock2.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusDoorLock2(statusDoorLock2);
                            }
                            else if (devInfo.getDevTypeNo() == Constant.Safelert)
                            {
                                LogEx.d(TAG, bleBaseVos.size() + "  dev name = " + list.size());
                                StatusSafelert statusSafelert = new StatusSafelert();
                                statusSafelert.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusSafelert(statusSafelert);
                            }
                            else if (devInfo.getDevTypeNo() == Constant.Garage){
                                StatusGarage statusGarage = new StatusGarage();
                                statusGarage.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusGarage(statusGarage);
                            }
                            else if (devInfo.getDevTypeNo() == Constant.Smart_Bolt){
                                StatusSmartBolt statusSmartBolt = new StatusSmartBolt();
                                statusSmartBolt.setDevAddr(devAddr);
                                DBManager.getInstance().addStatusSmartBolt(statusSmartBolt);
                            }
                            devList.add(devInfo);
                        }
                        // Deletes every local device whose address is missing from devList, along
                        // with its status row. Example: local A, B, C and server A, C means B is
                        // removed.
                        List<DevInfo> list = DBManager.getInstance().queryAllDevInfo();
                        for (int i = 0; i < list.size(); i++)
                        {
                            DevInfo currDevInfo = list.get(i);
                            if (!findDevinfo(currDevInfo, devList))
                            {
                                if (currDevInfo.getDevTypeNo() == Constant.Door_Lock ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                {
                                    DBManager.getInstance().deleteStatusHomeLockByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.ProLogic ||
                                        currDevInfo.getDevTypeNo() == Constant.ScanLogic ||
                                        currDevInfo.getDevTypeNo() == Constant.Nine_G)
                                {
                                    DBManager.getInstance().deleteStatusSafeLockByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock2 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock3 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                        currDevInfo.getDevTypeNo() == Constant.Door_Lock2_NBIOT)
                                {
                                    DBManager.getInstance().deleteStatusDoorLock2ByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.DoorSensor)
                                {
                                    DBManager.getInstance().deleteStatusSensorByDevAddr(currDevInfo.getDevAddr());
                                }
                                else if (currDevInfo.getDevTypeNo() == Constant.Safelert)
                                {
                                    DBManager.getInstance().deleteStatusSafelertByDevAddr(currDevInfo.getDevAddr());
                                } else if (currDevInfo.getDevTypeNo() == Constant.Garage) {
                                    DBManager.getInstance().deleteStatusGarageByDevAddr(currDevInfo.getDevAddr());
                                } else if(currDevInfo.getDevTypeNo() == Constant.Smart_Bolt){
                                    DBManager.getInstance().deleteStatusSmartBoltByDevAddr(currDevInfo.getDevAddr());
                                }
                                DBManager.getInstance().deleteDevInfo(currDevInfo);
                            }
                        }
                        // One result message for the whole load. arg2 stays 0 unless a Smart_Bolt
                        // set it to -1.
                        mHandler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Message answer = new Message();
                    answer.what = ERROR_EXCEPT;
                    mHandler.sendMessage(answer);
                }
            }
        }).start();
    }

    /**
     * Plain linear search by address. It returns true on the first match, so duplicate addresses
     * in the list do not matter.
     */
    public boolean findDevinfo(DevInfo devInfo, List<DevInfo> list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getDevAddr().equals(devInfo.getDevAddr()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadGroup()
    {
        // Two fixed group names; items are then loaded for the first one.
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.getGroups().add(MyApplication.getContext().getResources().getString(R.string.my_devices));
        deviceGroup.getGroups().add("Grandma's House");

        mHomeView.showGroup(deviceGroup);
        loadItems(deviceGroup.getGroups().get(0));
    }

    /**
     * 刷新数据
     */
    @Override
    public void loadItems(String group)
    {
        // Reads every device type from the database in a fixed order: safe locks, home doors,
        // door-lock2 types, sensors, Safelert, garage, smart bolt. Every type except Safelert and
        // Garage also gets its DevSession created through BLEClientUtil.getDevSession.
        List<BleSafelertVo> list = DBManager.getInstance().queryAllBleSafelert();
        LogEx.d(TAG, bleBaseVos.size() + "  dev name = " + list.size());
        //首次加载数据
        if (bleBaseVos.size() == 0)
        {
            List<BleSafeLockVo> listSafeLock = DBManager.getInstance().queryAllBleSafeLockVo();
            List<BleHomeDoorVo> listHomeDoor = DBManager.getInstance().queryAllBleHomeDoor();
            List<BleSensorVo> listSensor = DBManager.getInstance().queryAllBleSensorVo();
            List<BleDoorLock2Vo> listDoor2 = DBManager.getInstance().queryAllBleDoorLock2();
            List<BleSafelertVo> listDoor3 = DBManager.getInstance().queryAllBleSafelert();
            List<BleGarageVo> listGaraageDoor = DBManager.getInstance().queryAllBleGarage();
            List<BleSmartBoltVo> listSmartBolt = DBManager.getInstance().queryAllBleSmartBolt();
            for (int i = 0; i < listSafeLock.size(); i++)
            {
                BleBaseVo bleBaseVo = listSafeLock.get(i);
                bleBaseVos.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listHomeDoor.size(); i++)
            {
                BleBaseVo bleBaseVo = listHomeDoor.get(i);
                bleBaseVos.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listDoor2.size(); i++)
            {
                bleBaseVos.add(listDoor2.get(i));
                BLEClientUtil.getDevSession(listDoor2.get(i));
            }
            for (int i = 0; i < listSensor.size(); i++)
            {
                BleBaseVo bleBaseVo = listSensor.get(i);
                bleBaseVos.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listDoor3.size(); i++)
            {
                BleSafelertVo safelertVo = listDoor3.get(i);
                bleBaseVos.add(safelertVo);
            }
            for (int i = 0; i < listGaraageDoor.size(); i++)
            {
                BleGarageVo garageVo = listGaraageDoor.get(i);
                bleBaseVos.add(garageVo);
            }
            for (int i = 0; i < listSmartBolt.size(); i++)
            {
                bleBaseVos.add(listSmartBolt.get(i));
                BLEClientUtil.getDevSession(listSmartBolt.get(i));
            }
            if (bleBaseVos.size() > 0)
            {
                setCurrBleBaseVo(bleBaseVos.get(0));
            }
            mHomeView.showItems(bleBaseVos);
        }
        else
        {
            // Refresh builds a new list in temp and swaps it in only when its size differs or
            // isExist finds an entry that is new or has a changed status. Otherwise the old
            // objects stay and the view is not refreshed.
            ArrayList<BleBaseVo> temp = new ArrayList<>();
            List<BleSafeLockVo> listSafeLock = DBManager.getInstance().queryAllBleSafeLockVo();
            List<BleHomeDoorVo> listHomeDoor = DBManager.getInstance().queryAllBleHomeDoor();
            List<BleSensorVo> listSensor = DBManager.getInstance().queryAllBleSensorVo();
            List<BleDoorLock2Vo> listDoor2 = DBManager.getInstance().queryAllBleDoorLock2();
            List<BleSafelertVo> listDoor3 = DBManager.getInstance().queryAllBleSafelert();
            List<BleGarageVo> listGarageDoor = DBManager.getInstance().queryAllBleGarage();
            List<BleSmartBoltVo> listSmartBolt = DBManager.getInstance().queryAllBleSmartBolt();
            for (int i = 0; i < listSafeLock.size(); i++)
            {
                BleBaseVo bleBaseVo = listSafeLock.get(i);
                temp.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listHomeDoor.size(); i++)
            {
                BleBaseVo bleBaseVo = listHomeDoor.get(i);
                temp.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listDoor2.size(); i++)
            {
                BleBaseVo bleBaseVo = listDoor2.get(i);
                temp.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listSensor.size(); i++)
            {
                BleBaseVo bleBaseVo = listSensor.get(i);
                temp.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            for (int i = 0; i < listDoor3.size(); i++)
            {
                temp.add(listDoor3.get(i));
            }
            for (int i = 0; i < listGarageDoor.size(); i++) {
                temp.add(listGarageDoor.get(i));
            }
            for (int i = 0; i < listSmartBolt.size(); i++) {
                BleBaseVo bleBaseVo = listSmartBolt.get(i);
                temp.add(bleBaseVo);
                BLEClientUtil.getDevSession(bleBaseVo);
            }
            // Example: the same three devices with one renamed. isExist copies the name in place
            // and returns true for each, so the list is kept and showItems is not called.
            if (temp.size() == bleBaseVos.size())
            {
                for (int i = 0; i < temp.size(); i++)
                {
                    if (!isExist(temp.get(i)))
                    {
                        bleBaseVos = temp;
                        mHomeView.showItems(temp);
                        break;
                    }
                }
            }
            else
            {
                bleBaseVos = temp;
                mHomeView.showItems(bleBaseVos);
            }
            // The selection goes back to the first entry after every refresh, even when the view
            // was not redrawn.
            if (bleBaseVos.size() > 0)
            {
                setCurrBleBaseVo(bleBaseVos.get(0));
            }
        }
    }

    public boolean isExist(BleBaseVo bleBaseVo)
    {
        // Side effect: copies the new name onto every entry with the same address before the
        // status check. It returns true only if one of those entries also has the same status; an
        // address match with status 1 against 2 gives false.
        for (int i = 0; i < bleBaseVos.size(); i++)
        {
            if (bleBaseVos.get(i).getDevAddr().equals(bleBaseVo.getDevAddr()))
            {
                bleBaseVos.get(i).setDevName(bleBaseVo.getDevName());
                if (bleBaseVos.get(i).getStatus() == bleBaseVo.getStatus())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void disconnectAll()
    {
        for (int i = 0; i < bleBaseVos.size(); i++)
        {
            // Safelert and Garage entries are skipped. For the rest, only clients that exist and
            // report connected are disconnected.
            if (bleBaseVos.get(i).getDevTypeNo() == Constant.Safelert || bleBaseVos.get(i).getDevTypeNo() == Constant.Garage)
            {
                continue;
            }
            DevSession devSession = BLEClientUtil.getDevSession(bleBaseVos.get(i));
            BLEClient client = devSession.getClient();
            if (client == null)
            {
                continue;
            }
            if(client.isM_Connected()) {
                client.disconnect();
            }
        }
        try
        {
            // Blocks the calling thread for 100 ms after the disconnects are issued. An interrupt
            // only cuts the wait short.
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void autoCheckHubStart(final int TIME_PERIOD)
    {
        // The period and stop flag are set on every call, but a task is only scheduled when none
        // is running. A caller that wants a new interval must call autoCheckHubStop first, as
        // backToNormalTimer does.
        currTimePeriod = TIME_PERIOD;
        checkHubTimer = new Timer();
        isAutoCheckHubStop = false;
        LogEx.d("cyss", "----   start check hub " + isAutoCheckHubStop + "   " + TIME_PERIOD);
        if (!isAutoCheckHubStart)
        {
            isAutoCheckHubStart = true;
            // Runs every TIME_PERIOD ms after a 500 ms delay, on the Timer's thread. Each pass
            // does the phone-range aging and then one cloud status request per device, one device
            // after another.
            checkHubTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        for (int i = 0; i < bleBaseVos.size(); i++)
                        {
                            // Checked before each device, so a stop ends the pass between devices.
                            if (isAutoCheckHubStop)
                            {
                                return;
                            }
                            LogEx.d("cyss", "----   start check hub");
                            BleBaseVo bleBaseVo = bleBaseVos.get(i);
                            DevSession devSession = BLEClientUtil.getDevSession(bleBaseVo);
                            if (devSession.getClient() != null)
                            {
                                if (!devSession.getClient().isM_Connected())
                                {
                                    if (devSession.getLastScanTime() != null)
                                    {
                                        // Same timeouts as autoCheckDev except that there is no
                                        // Smart_Bolt case, so here a Smart_Bolt ages out after
                                        // 10000 ms, not 23000 ms.
                                        if (bleBaseVo.getDevTypeNo() == Constant.DoorSensor)
                                        {
                                            if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 120000)
                                            {
                                                devSession.setInRangeWithPhone(false);
                                                Message msg1 = new Message();
                                                msg1.what = NOTIFY_DATA;
                                                msg1.arg1 = 1;
                                                msg1.obj = bleBaseVo;
                                                mHandler.sendMessage(msg1);
                                            }
                                        }
                                        else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock ||
                                                bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                        {
                                            if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 30000)
                                            {
                                                devSession.setInRangeWithPhone(false);
                                                Message msg1 = new Message();
                                                msg1.what = NOTIFY_DATA;
                                                msg1.arg1 = 1;
                                                msg1.obj = bleBaseVo;
                                                mHandler.sendMessage(msg1);
                                            }
                                        }
                                        else
                                        {
                                            if (System.currentTimeMillis() - devSession.getLastScanTime().getTime() > 10000)
                                            {
                                                devSession.setInRangeWithPhone(false);
                                                Message msg1 = new Message();
                                                msg1.what = NOTIFY_DATA;
                                                msg1.arg1 = 1;
                                                msg1.obj = bleBaseVo;
                                                mHandler.sendMessage(msg1);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        devSession.setInRangeWithPhone(false);
                                        Message msg1 = new Message();
                                        msg1.what = NOTIFY_DATA;
                                        msg1.arg1 = 1;
                                        msg1.obj = bleBaseVo;
                                        mHandler.sendMessage(msg1);
                                    }
                                }
                                else
                                {
                                    devSession.setInRangeWithPhone(true);
                                    devSession.setLastScanTime(new Date());
                                    Message msg1 = new Message();
                                    msg1.what = NOTIFY_DATA;
                                    msg1.arg1 = 2;
                                    msg1.obj = bleBaseVo;
                                    mHandler.sendMessage(msg1);
                                }
                            }

                            ServerPackage sp;
                            // A null reply ends the whole pass. Devices later in the list wait for
                            // the next period.
                            if (null == (sp = CloudCtrl.getInstance().GetDeviceStatus(bleBaseVo)))
                            {
                                return;
                            }

                            // Server code 2 stops the hub poll entirely. Only another
                            // autoCheckHubStart call begins it again.
                            if (sp.getRetCode() == 2)
                            {
                                autoCheckHubStop();
                                return;
                            }

                            Message msg = new Message();
                            msg.what = NOTIFY_SERVICE;
                            msg.arg1 = sp.getRetCode();
                            if (sp.getRetCode() == 0)
                            {
                                // A reply that fails the signature check also ends the pass
                                // without any message.
                                if (CloudSession.getInstance().CheckSign(sp) != true)
                                {
                                    return;
                                }
                                // getString throws JSONException if any of the four fields is
                                // missing. The catch below then ends the pass.
                                String hubStatus = sp.getData().getString("HubStatus");
                                String advPackage = sp.getData().getString("AdvPackage");
                                String serviceStatus = sp.getData().getString("SrvStatus");
                                String hubRssi = sp.getData().getString("RSSI");

                                ServiceVo serviceVo = new ServiceVo();
                                // RSSI must be integer text, or parseInt throws and ends the pass.
                                int rssi = Integer.parseInt(hubRssi);

                                serviceVo.setHubRssi(rssi);

                                // Defaults to the list entry. The hub's advertisement is parsed
                                // into a new object only when the device counts as in hub range.
                                BleBaseVo newBleBaseVo = bleBaseVo;
                                // Safelert and Garage count as in hub range whenever AdvPackage is
                                // not "*", whatever the hub status. A Garage in range is also
                                // marked reachable by phone, and a Safelert is marked not
                                // reachable.
                                if (bleBaseVo.getDevTypeNo() == Constant.Safelert || bleBaseVo.getDevTypeNo() == Constant.Garage)
                                {
                                    if (advPackage.equals("*"))
                                    {
                                        serviceVo.setInRangeWithHub(false);
                                    }
                                    else
                                    {
                                        serviceVo.setInRangeWithHub(true);
                                        if (bleBaseVo.getDevTypeNo() == Constant.Garage)
                                        {
                                            devSession.setInRangeWithPhone(true);
                                        }
                                        else
                                        {
                                            devSession.setInRangeWithPhone(false);
                                        }
                                        newBleBaseVo = DevInit.devInit(bleBaseVo, advPackage);
                                    }
                                }
                                else if (!advPackage.equals("*") && (!(hubStatus.equals("U") || hubStatus.equals("N"))
                                        || bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT))
                                {
                                    // Other types need an AdvPackage other than "*", plus either a
                                    // hub status other than "U" or "N", or the Door_Lock2_NBIOT
                                    // type. Example: "Y" with a package means in range; "N" means
                                    // out of range, except for Door_Lock2_NBIOT.
                                    serviceVo.setInRangeWithHub(true);
                                    newBleBaseVo = DevInit.devInit(bleBaseVo, advPackage);
                                }
                                else
                                {
                                    serviceVo.setInRangeWithHub(false);
                                }
                                int serviceNO_1001 = 0;
                                boolean hasOTC = false;
                                serviceVo.setmBleBaseVo(newBleBaseVo);
                                DevSession devSession1 = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
                                // SrvStatus holds entries split by ";", each as number,status. The
                                // first loop finds the 1001 result so the second loop can rely on
                                // it wherever 1002 appears in the text. An entry without a comma
                                // or with a non-numeric number throws and ends the pass.
                                if (!serviceStatus.equals(""))
                                {
                                    String[] serviceStatusArray = serviceStatus.split(";");
                                    for (int j = 0; j < serviceStatusArray.length; j++)
                                    {
                                        String[] serviceNo = serviceStatusArray[j].split(",");
                                        int no = Integer.parseInt(serviceNo[0].trim());
                                        String status = serviceNo[1];
                                        if (no == Constant.Service_NO_1001)
                                        {
                                            if (status.equals("1"))
                                            {
                                                devSession1.setHasBuyRemoteUnlock(true);
                                                serviceNO_1001 = 1;
                                            }
                                            else
                                            {
                                                devSession1.setHasBuyRemoteUnlock(false);
                                                serviceNO_1001 = 0;
                                            }
                                        }
                                    }
                                    for (int j = 0; j < serviceStatusArray.length; j++)
                                    {
                                        String[] serviceNo = serviceStatusArray[j].split(",");
                                        int no = Integer.parseInt(serviceNo[0].trim());
                                        String status = serviceNo[1];
                                        if (no == Constant.Service_NO_1002)
                                        {
                                            // The OTC flag follows the 1001 result, not the 1002
                                            // entry's own status. For example, 1001 paid with 1002
                                            // "0" still gives OTC.
                                            if (serviceNO_1001 != 0)
                                            {
                                                hasOTC = true;
                                                devSession1.setHasBuyOtcUnlock(true);
                                            }
                                            else
                                            {
                                                hasOTC = false;
                                                devSession1.setHasBuyOtcUnlock(false);
                                            }
                                        }
                                        else if (no == Constant.Service_NO_1003)
                                        {
                                            if (status.equals("1"))
                                            {
                                                devSession1.setHasBuyRemoteAudit(true);
                                            }
                                            else
                                            {
                                                devSession1.setHasBuyRemoteAudit(false);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // An empty SrvStatus clears all three purchase flags on the
                                    // session.
                                    devSession1.setHasBuyRemoteUnlock(false);
                                    devSession1.setHasBuyOtcUnlock(false);
                                    devSession1.setHasBuyRemoteAudit(false);
                                }

                                // door locks always get remote unlock and OTC
                                if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock ||
                                        bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                {
                                    // Runs after SrvStatus is parsed, so for these seven types it
                                    // replaces whatever the server reported.
                                    devSession1.setHasBuyOtcUnlock(true);
                                    hasOTC = true;
                                    devSession1.setHasBuyRemoteUnlock(true);
                                    serviceNO_1001 = 1;
                                }
                                serviceVo.setHasBuyOTC(hasOTC);

                                // Maps hub status "U" to 1 and "N" to 2. "Y" maps to 0 for the
                                // door-lock types or when 1001 is paid, and to 3 otherwise. Any
                                // other string leaves the ServiceVo's hub status unset.
                                if (hubStatus.equals("U"))
                                {
                                    serviceVo.setHubStatus(1);
                                }
                                else if (hubStatus.equals("Y"))
                                {
                                    if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                            bleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                                            bleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                                            bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                            bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                                            bleBaseVo.getDevTypeNo() == Constant.Door_Lock ||
                                            bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                                    {
                                        serviceVo.setHubStatus(0);
                                    }
                                    else
                                    {
                                        if (serviceNO_1001 != 0)
                                        {
                                            serviceVo.setHubStatus(0);       //支付
                                        }
                                        else
                                        {
                                            serviceVo.setHubStatus(3); //未支付
                                        }
                                    }
                                }
                                else if (hubStatus.equals("N"))
                                {
                                    serviceVo.setHubStatus(2);
                                }
                                msg.obj = serviceVo;
                            }
                            // Also sent for non-zero codes other than 2, with a null obj. The
                            // handler acts only on arg1 0.
                            mHandler.sendMessage(msg);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NoSuchAlgorithmException e)
                    {
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, 500, TIME_PERIOD);
        }
    }

    @Override
    public void autoCheckHubStop()
    {
        LogEx.d("cyss", "----   stop check hub");
        // Only acts if a timer exists. It resets both flags so autoCheckHubStart can schedule
        // again. Calling it from inside the task, as code 2 does, is allowed: Timer.cancel lets
        // the running task finish, and the task returns right after.
        if (checkHubTimer != null)
        {
            checkHubTimer.cancel();
            checkHubTimer = null;
            isAutoCheckHubStop = true;
            isAutoCheckHubStart = false;
        }
    }

    @Override
    public void removeDevice(final BleBaseVo bleBaseVo)
    {
        // Progress is shown here on the caller's thread. Only the handler messages from the worker
        // thread hide it again.
        mHomeView.showProgress(true);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ServerPackage sp;
                    // Only a server code 0 that passes the signature check deletes anything
                    // locally.
                    if (null == (sp = CloudCtrl.getInstance().DeleteDevice(bleBaseVo)))
                    {
                        Message answer = new Message();
                        answer.what = ERROR_NETWORK_ERROR;
                        mHandler.sendMessage(answer);
                        return;
                    }

                    Message msg = new Message();
                    msg.what = REMOVE_FINISH;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0)
                    {
                        if (CloudSession.getInstance().CheckSign(sp) != true)
                        {
                            msg.what = ERROR_SIGN_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // The status row and DevInfo are removed per type. A type outside this
                        // chain keeps its DevInfo row, though its events and users are still
                        // deleted below.
                        if (bleBaseVo.getDevTypeNo() == Constant.ProLogic ||
                                bleBaseVo.getDevTypeNo() == Constant.ScanLogic ||
                                bleBaseVo.getDevTypeNo() == Constant.Nine_G)
                        {
                            DBManager.getInstance().deleteStatusSafeLockByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());

                        }
                        else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock ||
                                bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                        {
                            DBManager.getInstance().deleteStatusHomeLockByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());

                        }
                        else if (bleBaseVo.getDevTypeNo() == Constant.DoorSensor)
                        {
                            DBManager.getInstance().deleteStatusSensorByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());
                        }
                        else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
                            DBManager.getInstance().deleteStatusSmartBoltByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());
                        }
                        else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                                bleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                                bleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                                bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                                bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT)
                        {
                            DBManager.getInstance().deleteStatusDoorLock2ByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());
                        }
                        else if (bleBaseVo.getDevTypeNo() == Constant.Safelert)
                        {
                            DBManager.getInstance().deleteStatusSafelertByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());
                        }
                        else if (bleBaseVo.getDevTypeNo() == Constant.Garage)
                        {
                            DBManager.getInstance().deleteStatusGarageByDevAddr(bleBaseVo.getDevAddr());
                            DBManager.getInstance().deleteDevInfoByDevAddr(bleBaseVo.getDevAddr());
                        }
                        DBManager.getInstance().deleteEvent(bleBaseVo.getDevAddr());
                        DBManager.getInstance().deleteUserByDevAddr(bleBaseVo.getDevAddr());
                    }
                    // Posted for any non-zero code too, and the handler reloads the list either
                    // way.
                    mHandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Message answer = new Message();
                    answer.what = ERROR_EXCEPT;
                    mHandler.sendMessage(answer);
                }
            }
        }).start();
    }

    @Override
    public void autoConnect(final BleBaseVo autoBleBaseVo)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The selection changes before the attempt, even when the device turns out to be
                // out of range and nothing is sent.
                setCurrBleBaseVo(autoBleBaseVo);
                try
                {
                    MyApplication.getMobAddr();
                    long devAddr = Long.valueOf(autoBleBaseVo.getDevAddr());

                    Log.i("BLEClient", "HomePresenter:mac:" + autoBleBaseVo.getMacAddr() + " 设备地址:" + autoBleBaseVo.getDevAddr());
                    // Uses the lookup without create, so an address with no session throws inside
                    // the try and only logs.
                    DevSession devSession = DevManager.getInstance().FindDevSessionByDevAddr(devAddr);
                    // Out of phone range sends no message at all. In range, synchronousConnect
                    // blocks this thread for up to Constant.BLE_Connect_TimeOut.
                    if (devSession.isInRangeWithPhone())
                    {
                        boolean isConnect = false;
                        if (!devSession.getClient().isM_Connected())
                        {
                            isConnect = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                        }
                        else
                        {
                            isConnect = true;
                        }
                        Message answer = new Message();
                        answer.what = AUTO_CONNECT_FINISH;
                        answer.obj = isConnect;
                        mHandler.sendMessage(answer);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void setAutoStatus(boolean autoStatus)
    {
        this.autoStatus = autoStatus;
    }

    @Override
    public void updateStatus(BleBaseVo bleBaseVo)
    {
        // Same in-range marking as a scan hit, for one device, run on the caller's thread. Unlike
        // onDeviceScan it skips backToNormalTimer and the offline recount.
        DevSession devSession = BLEClientUtil.getDevSession(bleBaseVo);
        devSession.setInRangeWithPhone(true);
        devSession.setLastScanTime(new Date());
        mHomeView.notifyData(bleBaseVo, true);
        mHomeView.notifyActionButton(bleBaseVo, 2, true);
    }

    @Override
    public void disConnectDev(final BleBaseVo bleBaseVo)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Runs without waiting for a result. The reply is discarded and failures are
                    // only logged.
                    CloudCtrl.getInstance().DisConnDev(bleBaseVo);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * ble扫描监听
     *
     * @param scanResult
     */
    @Override
    public void onDeviceScan(BLEScanResult scanResult)
    {
        // Null results, and advertisements DevInit.devInit cannot turn into a device, are ignored.
        if (scanResult == null)
        {
            return;
        }
        BleBaseVo bleBaseVo = DevInit.devInit(scanResult);
        if (bleBaseVo != null)
        {
            // Marks the matching list entry in range and pushes the freshly parsed values to the
            // view. backToNormalTimer then checks for a state change on the last-unlocked device.
            // The offline count covers the whole list.
            int offlineCount = 0;
            for (int i = 0; i < bleBaseVos.size(); i++)
            {
                BleBaseVo temp = bleBaseVos.get(i);
                DevSession devSession = BLEClientUtil.getDevSession(temp);
                if (temp.getDevAddr().equals(bleBaseVo.getDevAddr()))
                {
                    devSession.setInRangeWithPhone(true);
                    devSession.setLastScanTime(new Date());
                    mHomeView.notifyData(bleBaseVo, true);
                    mHomeView.notifyActionButton(bleBaseVo, 2, true);
                    backToNormalTimer(bleBaseVo);
                }
                if (!devSession.isInRangeWithPhone() && !devSession.isInRangeWithHub())
                {
                    offlineCount++;
                }
            }
            mHomeView.updateAllDeviceStatus(offlineCount);
        }
    }

    /**
     * Only stores the reference; the view is not told.
     */
    public void setCurrBleBaseVo(BleBaseVo bleBaseVo)
    {
        this.currBleBaseVo = bleBaseVo;
    }

    @Override
    public int getCurrTimePeriod()
    {
        // Holds the interval the hub poll was last started with, not the one it is currently
        // running with.
        return currTimePeriod;
    }

    @Override
    public BleBaseVo getCurrUnlockBleBaseVo()
    {
        return currUnlockBleBaseVo;
    }

    @Override
    public void setCurrUnlockBleBaseVo(BleBaseVo currUnlockBleBaseVo)
    {
        this.currUnlockBleBaseVo = currUnlockBleBaseVo;
    }

    @Override
    public void backToNormalTimer(BleBaseVo newBleBaseVo)
    {
        // Detects a state change on the last-unlocked device. For a safe lock that means
        // DoorStatus going from "1" to "2"; for a home door, IsClosed going from "1" to "2". On
        // that change it stores the new data and, if the hub poll runs at some other period,
        // restarts it at Constant.Normal_Time_Period.
        if (isLogOut)
        {
            return;
        }
        BleBaseVo currUnlockVo = getCurrUnlockBleBaseVo();
        if (currUnlockVo != null)
        {
            // Only data for the same address is compared, and the new object is cast to the stored
            // one's type. Any other stored type, or any other pair of values, changes nothing.
            if (getCurrUnlockBleBaseVo().getDevAddr().equals(newBleBaseVo.getDevAddr()))
            {
                if (currUnlockVo instanceof BleSafeLockVo)
                {
                    BleSafeLockVo safeLockOld = (BleSafeLockVo)currUnlockVo;
                    BleSafeLockVo safeLockNew = (BleSafeLockVo)newBleBaseVo;
                    if (safeLockOld.getDoorStatus().equals("1") && safeLockNew.getDoorStatus().equals("2"))
                    {
                        setCurrUnlockBleBaseVo(safeLockNew);
                        // Example: the poll was started with a period other than
                        // Normal_Time_Period. The stop and start pair then resets the flags and
                        // schedules a fresh task at the normal period.
                        if (getCurrTimePeriod() != Constant.Normal_Time_Period)
                        {
                            autoCheckHubStop();
                            autoCheckHubStart(Constant.Normal_Time_Period);
                        }
                    }
                }
                else if (currUnlockVo instanceof BleHomeDoorVo)
                {
                    BleHomeDoorVo homeDoorOld = (BleHomeDoorVo)currUnlockVo;
                    BleHomeDoorVo homeDoorNew = (BleHomeDoorVo)newBleBaseVo;
                    if (homeDoorOld.getIsClosed().equals("1") && homeDoorNew.getIsClosed().equals("2"))
                    {
                        setCurrUnlockBleBaseVo(homeDoorNew);
                        if (getCurrTimePeriod() != Constant.Normal_Time_Period)
                        {
                            autoCheckHubStop();
                            autoCheckHubStart(Constant.Normal_Time_Period);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateCurrUnlockBleBaseVo(BleBaseVo bleBaseVo)
    {
        // Replaces the stored device only when the address matches. A different device is ignored,
        // so setCurrUnlockBleBaseVo is the only way to pick a new one.
        if (currUnlockBleBaseVo != null && currUnlockBleBaseVo.getDevAddr().equals(bleBaseVo.getDevAddr()))
        {
            currUnlockBleBaseVo = bleBaseVo;
        }
    }

    @Override
    public void closeLock(final BleBaseVo bleBaseVo, final LockViewPagerFragment view)
    {
        // Marks the app as busy. Each exit path below clears the flag again, including the catch
        // blocks.
        MyApplication.setIsOperating(true);
        DevSession devSession = BLEClientUtil.getDevSession(bleBaseVo);
        devSession.getClient();
        // With a hub and hub range, the command goes through the cloud. Otherwise it goes over
        // BLE, which needs the phone in range.
        if (devSession.isHasHub() && devSession.isInRangeWithHub())
        {
            view.showProgress(true);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        long devAddr = Long.valueOf(bleBaseVo.getDevAddr());
                        long cloudAccountId = Long.valueOf(bleBaseVo.getCloudAccountID());

                        // The lock controller builds the command bytes, and the cloud relays them.
                        // On a signed reply, DevPackage holds the device's answer, and its CMD
                        // return code decides success.
                        byte[] cmdPackage = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr), cloudAccountId).NoLoginCloseLockNet(bleBaseVo).ToByteArray();
                        ServerPackage sp = CloudCtrl.getInstance().DevCommand(cmdPackage);
                        if (sp == null)
                        {
                            Message msg = new Message();
                            msg.what = ERROR_NETWORK_ERROR;
                            mHandler.sendMessage(msg);
                            // View calls in this method are made straight from the worker thread,
                            // not through mHandler.
                            view.showProgress(false);
                            MyApplication.setIsOperating(false);
                            return;
                        }

                        Message msg = new Message();
                        if (sp.getRetCode() == 0)
                        {
                            if (CloudSession.getInstance().CheckSign(sp) != true)
                            {
                                msg.what = ERROR_SIGN_ERROR;
                                mHandler.sendMessage(msg);
                                view.showProgress(false);
                                MyApplication.setIsOperating(false);
                                return;
                            }
                            else
                            {
                                String response = sp.getData().getString("DevPackage");
                                DevCommPackage commPackage = new DevCommPackage(response);
                                if (commPackage.getCMDRetCode() != 0)
                                {
                                    mHomeView.showToast(MyApplication.getContext().getString(R.string.close_lock_failed));
                                }
                                else
                                {
                                    LogEx.d(TAG, "-----   ");
                                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.close_lock_success));
                                }
                            }
                        }
                        else
                        {
                            // Non-zero server codes are appended to the failure text.
                            mHomeView.showToast(MyApplication.getContext().getString(R.string.close_lock_failed) + "  " + sp.getRetCode());
                        }
                        view.showProgress(false);
                        MyApplication.setIsOperating(false);
                    }
                    catch (Exception e)
                    {
                        MyApplication.setIsOperating(false);
                        view.showProgress(false);
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = ERROR_EXCEPT;
                        // The handler ignores arg1 for ERROR_EXCEPT and only shows the generic
                        // error.
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
        else
        {
            view.showProgress(false);
            // Out of phone range, the offline prompt is shown and no thread is started.
            if (!devSession.isInRangeWithPhone())
            {
                mHomeView.showOutOfRange(R.string.device_status_offline);
                MyApplication.setIsOperating(false);
                return;
            }
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        long devAddr = Long.valueOf(bleBaseVo.getDevAddr());
                        long cloudAccountId = Long.valueOf(bleBaseVo.getCloudAccountID());

                        DevSession devSession = BLEClientUtil.getDevSession(bleBaseVo);
                        BLEClient mClient = devSession.getClient();
                        boolean result = false;
                        view.showProgress(true);
                        view.setProgressText(MyApplication.getContext().getString(R.string.msg_connecting));
                        // Already connected: the command is sent at once. Otherwise
                        // synchronousConnect runs first and may block for up to
                        // Constant.BLE_Connect_TimeOut.
                        if (mClient.isM_Connected())
                        {
                            view.setProgressText(MyApplication.getContext().getString(R.string.msg_sending));
                            result = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr), cloudAccountId).NoLoginCloseLock(bleBaseVo);
                            view.showProgress(false);
                            if (!result)
                            {
                                mHomeView.showToast(MyApplication.getContext().getString(R.string.close_lock_failed));
                            }
                            else
                            {
                                view.showProgress(false);
                                mHomeView.showToast(MyApplication.getContext().getString(R.string.close_lock_success));
                                // After a successful close, a Smart_Bolt connection is held for
                                // 2000 ms and then dropped if still open. The sleep blocks only
                                // this worker thread.
                                if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
                                    try {
                                        Thread.sleep(2000);
                                        if(mClient!=null&&mClient.isM_Connected())
                                        {
                                            mClient.disconnect();
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            MyApplication.setIsOperating(false);
                        }
                        else
                        {
                            view.setProgressText(MyApplication.getContext().getString(R.string.msg_connecting));
                            result = devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut);
                            if (result)
                            {
                                view.setProgressText(MyApplication.getContext().getString(R.string.msg_sending));
                                result = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr), cloudAccountId).NoLoginCloseLock(bleBaseVo);
                                view.showProgress(false);
                                if (!result)
                                {
                                    mHomeView.showToast(MyApplication.getContext().getString(R.string.close_lock_failed));
                                }
                                else
                                {
                                    mHomeView.showToast(MyApplication.getContext().getString(R.string.close_lock_success));
                                    if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
                                        try {
                                            Thread.sleep(2000);
                                            if(mClient!=null&&mClient.isM_Connected())
                                            {
                                                mClient.disconnect();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // A failed connection shows only a toast; no command is sent.
                                WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                            }
                            view.showProgress(false);
                            MyApplication.setIsOperating(false);
                        }
                    }
                    catch (Exception e)
                    {
                        MyApplication.setIsOperating(false);
                        view.showProgress(false);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void setIsLogOut(boolean isLogOut)
    {
        this.isLogOut = isLogOut;
    }

    @Override
    public void getNewMessageCount(final long MessageID,final String MessageType)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ServerPackage sp;
                    // A null reply or a failed signature check sends nothing, so the unread count
                    // on screen stays as it was.
                    if (null == (sp = AlertsCtrl.getInstance().GetNewMessageCount(MessageID, MessageType)))
                    {
                        return;
                    }

                    Message msg = new Message();
                    msg.what = GET_NEW_MESSAGE_COUNT;
                    msg.arg1 = sp.getRetCode();
                    if (sp.getRetCode() == 0)
                    {
                        if (CloudSession.getInstance().CheckSign(sp) != true)
                        {
                            return;
                        }
                        int count = sp.getData().getInt("Count");
                        Bundle b = new Bundle();
                        b.putInt("Count", count);
                        // Passing -1 also copies the server's MessageID into the bundle. A
                        // non-zero code sends the message with no bundle, which the handler
                        // ignores.
                        if(MessageID == -1)
                            b.putLong("MessageID",sp.getData().getLong("MessageID"));
                        msg.setData(b);
                    }
                    mHandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void closeLock()
    {
        // BLE-only close of currBleBaseVo with no connect step. The command's result is ignored,
        // and a null selection throws inside the try.
        mHomeView.showProgress(true);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    long devAddr = Long.valueOf(currBleBaseVo.getDevAddr());
                    long cloudAccountId = Long.valueOf(currBleBaseVo.getCloudAccountID());

                    CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(devAddr), cloudAccountId).NoLoginCloseLock(currBleBaseVo);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Posted through mHandler so the spinner is hidden on the handler's thread,
                // whether the command succeeded or threw.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mHomeView.showProgress(false);
                    }
                });
            }
        }).start();
    }

    @Override
    public void checkUpdates(final String versionType, final String CurrVersion)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ServerPackage sp = null;
                    // A null reply or a non-zero code sends nothing. Missing NewVersionNo or Force
                    // throws and is only logged.
                    if (null == (sp = CloudCtrl.getInstance().CheckUpgradeVersion(versionType, CurrVersion)))
                    {
                        return;
                    }
                    if (sp.getRetCode() == 0)
                    {
                        Message msg = new Message();
                        msg.what = CHECK_UPGRADE_VERSION;
                        String NewVersionNo = sp.getData().getString("NewVersionNo");
                        String Force = sp.getData().getString("Force");

                        Bundle b = new Bundle();
                        b.putString("NewVersionNo", NewVersionNo);
                        b.putString("Force", Force);
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void checkService()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ServerPackage sp;
                    // Only server code 0 posts a result. A missing ValidDay throws and is only
                    // logged.
                    if (null == (sp = CloudCtrl.getInstance().CheckService()))
                    {
                        return;
                    }

                    if (sp.getRetCode() == 0)
                    {
                        Message msg = new Message();
                        msg.what = CHECK_SERVICE;
                        msg.arg1 = 0;
                        msg.arg2 = sp.getData().getInt("ValidDay");
                        mHandler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
