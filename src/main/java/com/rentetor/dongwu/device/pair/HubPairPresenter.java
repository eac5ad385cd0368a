/*
 * Drives Wi-Fi scanning for HubPairActivity through HubPairContract, registering itself as the
 * view's presenter and scanning as soon as it is built. A scan clears the view's list, posts
 * whatever results WifiManager has cached, requests a new scan and lets WifiScanWaiter repost
 * fresh results when it fires. After ten seconds the status turns to finished and the waiter
 * stops. Every result list reaches the view through the Handler below.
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

public class HubPairPresenter implements HubPairContract.Presenter {
    private WifiManager mWifiManager;
    private final HubPairContract.View mView;
    private Handler mHandler;
    private HubPairActivity mContext;

    HubPairPresenter(HubPairActivity context, @NonNull HubPairContract.View view) {
        this.mContext = context;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mView = view;
        mView.setPresenter(this);

        // Message 1 carries a ScanResult list. A null list is ignored, and each entry whose SSID
        // does not start with HUB becomes a WifiVo row.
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

        // If Wi-Fi is off it is enabled and the view is told, and scanning proceeds in either
        // case.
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
        final WifiScanWaiter waiter = new WifiScanWaiter(mContext, () -> {
            mView.onDeviceRemovedAll();
            mHandler.obtainMessage(1, mWifiManager.getScanResults()).sendToTarget();
        });
        mWifiManager.startScan();
        Message msg = new Message();
        msg.what= 1;
        // The delayed stop runs on the same Handler, so it arrives after the immediate
        // cached-results message.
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
        mView.onStartPairResult(vo, true);
    }
}
