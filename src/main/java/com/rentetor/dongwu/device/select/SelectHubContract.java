package com.rentetor.dongwu.device.select;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * Contract between the hub access-point list (SelectHubActivity) and its presenter: scan for the
 * access points a hub, safe monitor or garage opens, join the chosen one, and go back to the
 * phone's original Wi-Fi when that fails.
 */
public interface SelectHubContract {

    interface View extends BaseView<Presenter> {

        void updateScanStatus(boolean status);

        void updateWifiStatus(int resId);

        void onDeviceAdded(WifiVo device);

        void onDeviceRemoved(WifiVo device);

        void onDeviceRemovedAll();

        void showToast(int resId);

        /**
         * info is the phone's Wi-Fi before it joined the device's access point.
         */
        void onStartPairResult(WifiVo device, boolean success, WifiInfo info);

        void showProgress(boolean show);
    }

    interface Presenter extends BasePresenter {

        void startScan();

        void createBond(WifiVo device);

        /**
         * The SSID the phone is joined to now, "" when none.
         */
        String getCurrConnectWifi();

        WifiVo getHubWifi();

        WifiInfo getOrgWifi();

        boolean isNetWorkAvailable(Context context);

        void connectOrgWifi();
    }
}
