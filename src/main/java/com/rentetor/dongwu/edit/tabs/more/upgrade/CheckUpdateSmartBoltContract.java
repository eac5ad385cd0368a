/*
 * Pairs the firmware-update screen with its presenter: View lists the calls the presenter can make
 * on the screen, and Presenter lists the actions the screen can ask for.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface CheckUpdateSmartBoltContract {
    interface View extends BaseView<CheckUpdateSmartBoltContract.Presenter> {
        void showProgress(boolean active);

        void updateCurrentVersion(String currVersion);

        /**
         * Receives the password typed into the inputter, used when starting the upgrade screen.
         */
        void upgradeFirmware(String password);

        void setUpgradeComments(String comments);

        void showOffline(int message);

        void showToast(int stringId);

        void closeInputDialog();

        void showPasswordError(int resId);

        void showInputDialog();

        /**
         * version is a comma-separated pair; the activity drops an empty side before showing it.
         */
        void showNewVersion(boolean hasNewVersion, String version);

        void showCheckVersionErr();
    }

    interface Presenter extends BasePresenter {

        void loadCurrentVersion();

        void checkUpdates();

        void onUpdateClick();

        boolean isAvailable();

        void loginDevice(String password);

        /**
         * The activity calls this with false after a successful upgrade result.
         */
        void setmHasNewVersion(boolean hasNewVersion);

        void deleteUpgradeFile(String bin);
    }
}
