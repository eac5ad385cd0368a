/*
 * Pairs the firmware-check screen with its presenter. The view passes on user actions, such as the
 * update tap and the entered password, and the presenter answers through View methods that show
 * versions, progress, the password dialog and errors, or start the upgrade.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface CheckUpdateContract {

    interface Presenter extends BasePresenter {

        void checkUpdates();

        void loginDevice(String password);

        void onUpdateClick();

        void loadCurrentVersion();

        /**
         * CheckUpdateActivity calls this with false after a successful upgrade returns.
         */
        void setmHasNewVersion(boolean b);

        boolean isAvailable();

        void deleteUpgradeFile(String hubVersion);
    }

    interface View extends BaseView<Presenter> {

        void updateCurrentVersion(String currentVersion);

        /**
         * The activity forwards this password to UpgradeFirmwareActivity, except for
         * Door_Lock2_NBIOT devices.
         */
        void upgradeFirmware(String password);

        void showNewVersion(boolean hasNewVersion, String version);

        void showProgress(boolean show);

        void setUpgradeComments(String comments);

        void showOffline(int textId);

        void showToast(int textId);

        void closeInputDialog();

        void showInputDialog();

        void showPasswordError(int textId);

        void showCheckVersionErr();
    }
}
