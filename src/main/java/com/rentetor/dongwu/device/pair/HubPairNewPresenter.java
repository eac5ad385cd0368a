/*
 * Scans for nearby Wi-Fi networks for HubPairNewActivity and pushes them into its list. The
 * constructor registers with the view and starts scanning at once. Each startScan clears the list,
 * shows cached results right away and replaces them with fresh ones when WifiScanWaiter reports,
 * then stops that wait after ten seconds. All list updates are posted through one Handler, so the
 * view is touched on the thread that built the presenter.
 */
package com.rentetor.dongwu.device.pair;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.utils.WifiScanWaiter;

import java.util.List;

public class HubPairNewPresenter implements HubPairNewContract.Presenter {
    private WifiManager mWifiManager;
    private final HubPairNewContract.View mView;
    private Handler mHandler;
    private HubPairNewActivity mContext;

    HubPairNewPresenter(HubPairNewActivity context, @NonNull HubPairNewContract.View view) {
        this.mContext = context;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mView = view;
        mView.setPresenter(this);

        // Created without a Looper argument, so it uses the constructing thread's looper. Networks
        // whose SSID starts with HUB are left out of the list.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        List<ScanResult> results = (List<ScanResult>)msg.obj;
                        if(results!=null){
                        for (int i = 0; i <results.size() ; i++) {
                            if (!results.get(i).SSID.startsWith("HUB")){
                                WifiVo vo = new WifiVo(results.get(i));
                                mView.onDeviceAdded(vo);
                            }
                        }
                    }
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void start() {
        if (mWifiManager == null ) {
            return;
        }

        // Wi-Fi is switched on before scanning so the scan request that follows has it enabled.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
            mView.requestWifiEnable();
        }
        startScan();
    }

    @Override
    public void startScan() {
        // 扫描等待框
        mView.updateScanStatus(false);
        mView.onDeviceRemovedAll();
        // The callback clears the list again before posting fresh results, so cached rows that are
        // no longer current disappear.
        final WifiScanWaiter waiter = new WifiScanWaiter(mContext, () -> {
            mView.onDeviceRemovedAll();
            mHandler.obtainMessage(1, mWifiManager.getScanResults()).sendToTarget();
        });
        mWifiManager.startScan();
        Message msg = new Message();
        msg.what= 1;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.updateScanStatus(true);
                waiter.stop();
            }
        }, 10000); // 10秒后停止扫描
        // Shows the current cache at once; fresh results replace it when the requested scan finishes.
        msg.obj=mWifiManager.getScanResults();
        mHandler.sendMessage(msg);
    }

    @Override
    public void createBond(WifiVo vo) {
        // Reports success immediately.
        mView.onStartPairResult(vo, true);
    }
}
