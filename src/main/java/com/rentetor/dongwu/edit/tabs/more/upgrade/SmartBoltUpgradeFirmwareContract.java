/*
 * Model-view-presenter contract for the firmware upgrade screen: the view shows progress,
 * messages, connection state and completion, while the presenter drives connecting, upgrading and
 * the upgrade timer.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * Package-private, so only classes in this package can see or implement it.
 */
interface SmartBoltUpgradeFirmwareContract {
    interface View extends BaseView<Presenter> {
        void updateProgress(int progress);
        void updateProcessMsg(String msg);
        void onDeviceConnectStatus(boolean connectStatus);
        void onUpgradeComplete(String msg);
        void showToast(int resId);
        boolean isFinish();
    }

    interface Presenter extends BasePresenter {
        void updateDFU();
        void attemptUpgrade();
        void attemptConnect();
        void onDestroy();
        void stopUpgradeTimer();
    }
}
