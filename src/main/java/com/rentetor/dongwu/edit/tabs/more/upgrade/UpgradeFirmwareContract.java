/*
 * Defines both sides of the firmware upgrade screen: the View receives progress, status text,
 * connection state and completion, and the Presenter takes connect, upgrade, timer-stop and
 * teardown requests.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface UpgradeFirmwareContract {
  interface View extends BaseView<UpgradeFirmwareContract.Presenter> {
    void updateProgress(int percentProgress);

    void onDeviceConnectStatus(boolean connected);

    void onUpgradeComplete(String newVersion);

    void updateProcessMsg(String processMsg);

    void showToast(int resId);

    boolean isFinish();
  }

  interface Presenter extends BasePresenter {
    void attemptConnect();

    void attemptUpgrade();

    void stopUpgradeTimer();

    void onDestroy();
  }
}
