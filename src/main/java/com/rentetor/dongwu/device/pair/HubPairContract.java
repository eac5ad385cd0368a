/*
 * Declares the two sides of hub Wi-Fi selection. The presenter scans and bonds; the view receives
 * scan-status text, list additions and removals, toasts and pairing results. Presenter
 * registration goes through BaseView's setPresenter.
 */
package com.rentetor.dongwu.device.pair;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface HubPairContract {

    interface View extends BaseView<Presenter> {

        void requestWifiEnable();

        void updateScanStatus(boolean start);

        void updateWifiStatus(int resId);

        void showToast(int resid);

        void onDeviceAdded(WifiVo record);

        void onDeviceRemoved(WifiVo record);

        void onDeviceRemovedAll();

        void onStartPairResult(WifiVo device, boolean success);
    }

    interface Presenter extends BasePresenter {

        void createBond(WifiVo device);

        void startScan();
    }
}
