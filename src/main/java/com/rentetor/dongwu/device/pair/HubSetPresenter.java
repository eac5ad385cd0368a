package com.rentetor.dongwu.device.pair;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.HubCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.HubSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.eh.vo.WifiVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;

import java.util.List;

/**
 * Puts a hub (or a safe monitor / garage controller) on the home Wi-Fi. The phone is joined to
 * the device's own access point: the Wi-Fi settings, the hub key and the cloud address go to the
 * device through HubCtrl, the phone goes back to the home network, and once the device has logged
 * in to the cloud it is bound to the account (a hub through BindHub, a Wi-Fi device is named
 * through UpdateDevice). Worker threads report to the view through mHandler.
 */
public class HubSetPresenter implements HubSetContract.Presenter {

    private static final String TAG = "HubSetPresenter";

    /**
     * How often and how many times the cloud is asked whether the device has logged in.
     */
    private static final int LOGIN_CHECK_INTERVAL = 3000;
    private static final int LOGIN_CHECK_TIMES = 20;
    private static final int CLOUD_TRIES = 3;

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_NO_REPLY = 100;
    private static final int MSG_CONFIG_REFUSED = 101;
    private static final int MSG_NOT_ONLINE = 102;
    private static final int MSG_BIND_FAILED = 103;
    private static final int MSG_ERROR = 501;

    private HubSetContract.View mView;
    private WifiVo mDevice;
    private Handler mHandler;
    private WifiManager mWifiManager;
    private volatile boolean mDestroyed;

    public HubSetPresenter(HubSetContract.View view, WifiVo device) {
        mView = view;
        mDevice = device;
        mView.setPresenter(this);
        mWifiManager = (WifiManager) MyApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Built on the main thread, so the view calls below run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mDestroyed) {
                    return;
                }
                switch (msg.what) {
                    case MSG_PROGRESS:
                        mView.setProgressText(MyApplication.getContext().getString(msg.arg1));
                        break;
                    case MSG_SUCCESS:
                        mView.showProgress(false);
                        mView.onHubSetSuccess();
                        break;
                    // The device did not answer: the phone may have left its access point.
                    case MSG_NO_REPLY:
                        mView.showProgress(false);
                        mView.showToast(msg.arg1 == Constant.Safelert ? R.string.safe_netconfig_failed
                                : R.string.hub_netconfig_failed);
                        break;
                    case MSG_CONFIG_REFUSED:
                    case MSG_NOT_ONLINE:
                        mView.showProgress(false);
                        mView.onHubSetFailure();
                        break;
                    case MSG_BIND_FAILED:
                        mView.showProgress(false);
                        if (msg.arg1 == -1) {
                            mView.showToast(R.string.error_msg_network_error);
                        } else {
                            mView.showToast(R.string.error_msg_bind_hub);
                        }
                        mView.onHubSetFailure();
                        break;
                    case MSG_ERROR:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * suffix is the part of the hub's access-point name after "_", which is the hub's ID.
     */
    @Override
    public void initHub(final String password, final String hubName, final String suffix,
                        final String timeZoneId, final WifiInfo wifiInfo, final WifiVo device) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progress(R.string.hub_set_progress_config);
                    ServerPackage sp = HubCtrl.getInstance().LS_WifiConfig1(Constant.CommKeyHUB,
                            device.getSsid(), password, Constant.Cloud_IP, Constant.Cloud_Port_Hub,
                            Constant.Para_MQTTUrl, Constant.Para_MQTTPort, Constant.Para_MqttAcount,
                            Constant.Para_MqttPwd);
                    if (!configAccepted(sp, 0)) {
                        return;
                    }
                    wifiGoBack(wifiInfo, device);

                    progress(R.string.hub_set_progress_bind);
                    if (!accepted(bindWithRetry(hubName, suffix, timeZoneId))) {
                        return;
                    }

                    progress(R.string.hub_set_progress_wait);
                    if (waitLogin(suffix, true)) {
                        send(MSG_SUCCESS, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    send(MSG_ERROR, 0);
                }
            }
        }).start();
    }

    /**
     * type is Constant.Safelert or Constant.Garage. The device's reply carries its address
     * (DeviceID), under which it logs in to the cloud.
     */
    @Override
    public void initSafelert(final String password, final String hubName, final String suffix,
                             final String timeZoneId, final WifiInfo wifiInfo, final WifiVo device,
                             final int type) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progress(R.string.hub_set_progress_config);
                    ServerPackage sp = HubCtrl.getInstance().LS_WifiConfigForSafelert(Constant.CommKeyHUB,
                            device.getSsid(), password, Constant.Cloud_IP, Constant.Cloud_Port_Hub,
                            Constant.Para_MQTTUrl, Constant.Para_MQTTPort, Constant.Para_MqttAcount,
                            Constant.Para_MqttPwd);
                    if (!configAccepted(sp, Constant.Safelert)) {
                        return;
                    }
                    String devAddr = String.valueOf(sp.getDeviceID());
                    wifiGoBack(wifiInfo, device);

                    progress(R.string.hub_set_progress_wait);
                    if (!waitLogin(devAddr, false)) {
                        return;
                    }

                    progress(R.string.hub_set_progress_bind);
                    BleBaseVo vo = new BleBaseVo();
                    vo.setDevAddr(devAddr);
                    vo.setDevTypeNo(type);
                    vo.setDevName(hubName);
                    vo.setTimezone(timeZoneId);
                    // UpdateDevice signs these too; a Wi-Fi device has no BLE address to send
                    vo.setMacAddr("");
                    vo.setCurrVersion("");
                    if (accepted(CloudCtrl.getInstance().UpdateDevice(vo))) {
                        send(MSG_SUCCESS, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    send(MSG_ERROR, 0);
                }
            }
        }).start();
    }

    /**
     * Takes the phone off the device's access point and back onto the home network.
     */
    @Override
    public void wifiGoBack(WifiInfo wifiInfo, WifiVo device) {
        if (mWifiManager == null) {
            return;
        }
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            mWifiManager.disableNetwork(wifiInfo.getNetworkId());
        }
        List<WifiConfiguration> configured = mWifiManager.getConfiguredNetworks();
        if (configured != null) {
            String ssid = "\"" + device.getSsid() + "\"";
            for (WifiConfiguration config : configured) {
                if (ssid.equals(config.SSID)) {
                    mWifiManager.enableNetwork(config.networkId, true);
                    break;
                }
            }
        }
        mWifiManager.reconnect();
    }

    private boolean configAccepted(ServerPackage sp, int type) {
        if (sp == null) {
            LogEx.d(TAG, "no reply to LS_WifiConfig");
            HubSession.getInstance().getClient().disconnect();
            send(MSG_NO_REPLY, type);
            return false;
        }
        LogEx.d(TAG, "LS_WifiConfig ret " + sp.getRetCode());
        if (sp.getRetCode() != 0) {
            send(MSG_CONFIG_REFUSED, sp.getRetCode());
            return false;
        }
        return true;
    }

    /**
     * The phone has just gone back to the home network, so the cloud may not be reachable at once.
     */
    private ServerPackage bindWithRetry(String hubName, String hubId, String timeZoneId) throws Exception {
        ServerPackage sp = null;
        for (int i = 0; i < CLOUD_TRIES && sp == null && !mDestroyed; i++) {
            sp = CloudCtrl.getInstance().BindHub(hubName, hubId, timeZoneId);
            if (sp == null) {
                CloudSession.getInstance().getClient().disconnect();
                Thread.sleep(LOGIN_CHECK_INTERVAL);
            }
        }
        return sp;
    }

    /**
     * Asks the cloud until the hub (IsHubLogin) or the Wi-Fi device (IsDevLogin) reports Status
     * "1", i.e. it has logged in from the home network.
     */
    private boolean waitLogin(String id, boolean hub) throws Exception {
        for (int i = 0; i < LOGIN_CHECK_TIMES && !mDestroyed; i++) {
            ServerPackage sp = hub ? CloudCtrl.getInstance().IsHubLogin(id)
                    : CloudCtrl.getInstance().IsDevLogin(id);
            if (sp != null && sp.getRetCode() == 0 && CloudSession.getInstance().CheckSign(sp)
                    && "1".equals(sp.getData().optString("Status"))) {
                return true;
            }
            Thread.sleep(LOGIN_CHECK_INTERVAL);
        }
        LogEx.d(TAG, id + " did not log in to the cloud");
        send(MSG_NOT_ONLINE, 0);
        return false;
    }

    /**
     * A cloud reply that is missing, refused or badly signed is reported as a failed bind.
     */
    private boolean accepted(ServerPackage sp) throws Exception {
        if (sp != null && sp.getRetCode() == 0 && CloudSession.getInstance().CheckSign(sp)) {
            return true;
        }
        send(MSG_BIND_FAILED, sp == null ? -1 : sp.getRetCode());
        return false;
    }

    private void progress(int resId) {
        send(MSG_PROGRESS, resId);
    }

    private void send(int what, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        mHandler.sendMessage(msg);
    }
}
