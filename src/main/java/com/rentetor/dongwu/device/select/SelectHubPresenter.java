/*
 * Finds device access points in Wi-Fi scans, joins the one picked, and later returns to the
 * earlier network. The constructor builds a main-thread handler and then calls start. Message 1 on
 * that handler turns a scan-result list into device rows. startScan clears the list, posts the
 * cached results at once, and posts fresh ones each time its WifiScanWaiter callback runs, for 10
 * s. createBond saves the current connection in mOrgWifi and polls once per second until joined or
 * timed out. connectOrgWifi re-enables that saved network.
 */
package com.rentetor.dongwu.device.select;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.utils.WifiScanWaiter;
import com.rentetor.dongwu.utils.log.LogEx;

import java.util.List;

/**
 * Scans for the access points that hubs (ap_type other than 1, 8, 11), safe monitors (1, 8) or
 * garage controllers (11) open, joins the one the user picks and reports whether the phone got
 * onto it; the phone's Wi-Fi before the join is kept for going back.
 */
public class SelectHubPresenter implements SelectHubContract.Presenter {

    private static final String TAG = "SelectHubPresenter";
    /**
     * How long the join may take, and how often the connection is checked meanwhile (ms).
     */
    private static final int JOIN_TIMEOUT = 15000;
    private static final int JOIN_CHECK = 1000;

    private final SelectHubContract.View mView;
    private Context mContext;
    private WifiManager mWifiManager;
    private Handler mHandler;
    /**
     * Picks the SSID filter in isDeviceAp and is fixed at construction.
     */
    private int mApType;

    /**
     * Both stay null until createBond runs.
     */
    private WifiVo mHubWifi;
    private WifiInfo mOrgWifi;

    SelectHubPresenter(Context context, SelectHubContract.View view, int apType) {
        mApType = apType;
        mContext = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mView = view;
        mView.setPresenter(this);
        // Bound to the constructing (main) thread, where the view is updated.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Rows are only appended here, so every sender clears the view first. A
                        // null list adds nothing.
                        List<ScanResult> results = (List<ScanResult>) msg.obj;
                        if (results != null) {
                            for (ScanResult result : results) {
                                if (isDeviceAp(result.SSID)) {
                                    mView.onDeviceAdded(new WifiVo(result));
                                }
                            }
                        }
                        break;
                }
            }
        };
        // Runs last because startScan posts to mHandler, which must already exist.
        start();
    }

    /**
     * The access-point names each kind of device uses.
     */
    private boolean isDeviceAp(String ssid) {
        if (ssid == null) {
            return false;
        }
        // Matching is case-sensitive: with type 8, "SafeMonitor_A" matches. With type 11 only
        // "garage" matches. With any other type, "MyHub" matches but "hUb" does not.
        if (mApType == 1 || mApType == 8) {
            return ssid.contains("safealert") || ssid.contains("SafeMonitor");
        } else if (mApType == 11) {
            return ssid.contains("garage");
        }
        return ssid.contains("HUB") || ssid.contains("hub") || ssid.contains("Hub");
    }

    @Override
    public void start() {
        // Without a Wi-Fi service nothing is scanned and the list stays empty.
        if (mWifiManager == null) {
            return;
        }
        if (!mWifiManager.isWifiEnabled()) {
            // The scan starts right after this request, without waiting for Wi-Fi to come up.
            mWifiManager.setWifiEnabled(true);
        }
        startScan();
    }

    @Override
    public void startScan() {
        mView.updateScanStatus(false);
        mView.onDeviceRemovedAll();
        // Clears before posting so a repeated callback does not add the same rows twice.
        final WifiScanWaiter waiter = new WifiScanWaiter(mContext, () -> {
            mView.onDeviceRemovedAll();
            mHandler.obtainMessage(1, mWifiManager.getScanResults()).sendToTarget();
        });
        mWifiManager.startScan();
        // After 10 s the scan status shows done and the waiter stops, so later results are not
        // shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.updateScanStatus(true);
                waiter.stop();
            }
        }, 10000);
        // Shows results left from an earlier scan before the new scan finishes.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mWifiManager.getScanResults();
        mHandler.sendMessage(msg);
    }

    /**
     * Joins the device's open access point, then waits until the phone reports that SSID or the
     * time is up.
     */
    @Override
    public void createBond(final WifiVo device) {
        mHubWifi = device;
        // Saved before joining so connectOrgWifi can go back to it.
        mOrgWifi = mWifiManager.getConnectionInfo();
        mView.showProgress(true);

        WifiConfiguration config = new WifiConfiguration();
        // The SSID is quoted to mark it as a plain-text name, and no key management means an open
        // network.
        config.SSID = "\"" + device.getSsid() + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int netId = mWifiManager.addNetwork(config);
        // addNetwork gives -1 on failure. Either failure reports false at once, with no polling.
        if (netId == -1 || !mWifiManager.enableNetwork(netId, true)) {
            LogEx.d(TAG, "cannot join " + device.getSsid());
            mView.showProgress(false);
            mView.onStartPairResult(device, false, mOrgWifi);
            return;
        }
        mWifiManager.reconnect();
        // Checks run at about 1 s, 2 s and so on. The check at about 15 s reaches the deadline and
        // reports whatever that check found.
        final long deadline = System.currentTimeMillis() + JOIN_TIMEOUT;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reported SSID is usually quoted, so contains is used: "\"Hub1\"" contains
                // "Hub1".
                boolean joined = getCurrConnectWifi().contains(device.getSsid());
                if (joined || System.currentTimeMillis() >= deadline) {
                    LogEx.d(TAG, "join " + device.getSsid() + " " + joined);
                    mView.showProgress(false);
                    mView.onStartPairResult(device, joined, mOrgWifi);
                } else {
                    mHandler.postDelayed(this, JOIN_CHECK);
                }
            }
        }, JOIN_CHECK);
    }

    @Override
    public String getCurrConnectWifi() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // An empty string makes the join check in createBond fail.
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID();
    }

    @Override
    public WifiVo getHubWifi() {
        return mHubWifi;
    }

    @Override
    public WifiInfo getOrgWifi() {
        return mOrgWifi;
    }

    @Override
    public boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Goes back to the network the phone was on before createBond.
     */
    @Override
    public void connectOrgWifi() {
        // A network id of -1 means no saved network to return to, so nothing is done.
        if (mOrgWifi != null && mOrgWifi.getNetworkId() != -1) {
            mWifiManager.enableNetwork(mOrgWifi.getNetworkId(), true);
            mWifiManager.reconnect();
        }
    }
}
