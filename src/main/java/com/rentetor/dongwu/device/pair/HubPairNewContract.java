/*
 * Pairs the Wi-Fi scan screen with its presenter: the view receives scan progress, list changes,
 * toasts and pairing outcomes, and the presenter adds startScan and createBond to the start it
 * inherits.
 */
package com.rentetor.dongwu.device.pair;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface HubPairNewContract {

    interface View extends BaseView<Presenter> {

        void updateScanStatus(boolean stop);

        void updateWifiStatus(int resId);

        void onDeviceAdded(WifiVo vo);

        void onDeviceRemoved(WifiVo vo);

        void onDeviceRemovedAll();

        void showToast(int resId);

        void requestWifiEnable();

        void onStartPairResult(WifiVo vo, boolean result);

    }

    interface Presenter extends BasePresenter {

        void startScan();
        void createBond(WifiVo vo);

    }

}
