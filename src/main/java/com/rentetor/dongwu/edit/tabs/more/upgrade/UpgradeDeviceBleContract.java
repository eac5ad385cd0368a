/*
 * Pairs the upgrade screen with its presenter. The presenter calls the View methods to update the
 * screen, and the screen calls the Presenter methods to start, retry and end an upgrade and to
 * report the new version.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface UpgradeDeviceBleContract {
    interface View extends BaseView<Presenter> {

        void updateProgress(int progress);

        void onDeviceConnectStatus(boolean status, String msg);

        void onUpgradeComplete(String version);

        void updateProcessMsg(String msg);

        void showToast(int messageId);

        void showProgress(boolean show);
    }

    interface Presenter extends BasePresenter {

        void onDestroy();

        void attemptUpgrade();

        void enableDFU(String hubId);

        void updateHubInfo(String hubId, String hubVersion);
    }
}
