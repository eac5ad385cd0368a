/*
 * Defines the two sides of the hub Bluetooth firmware-upgrade screen. The View is what the
 * presenter drives: version text, progress, toasts and the final firmware hand-off. The Presenter
 * is what the view calls to check, download and start an upgrade. The view gets its presenter
 * through setPresenter, inherited from BaseView.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface CheckUpdateDeviceBleContract {
    interface View extends BaseView<Presenter> {
        //显示当前版本
        void updateCurrentVersion(String ver);

        //显示检测版本错误
        void showCheckVersionErr();

        //显示是否有新版本
        void showNewVersion(boolean hasNewVersion, String ver);

        //显示更新信息
        void setUpgradeComments(String comments);

        //显示提示
        void showToast(int resId);

        /**
         * Text variant of the toast, for messages not held as string resources.
         */
        void showToast(String msg);

        //显示下线信息
        void showOffline(int retCode);

        //显示旋转Progress
        void showProgress(boolean isShow);

        //升级固件
        void upgradeFirmware(String path, String mac, String newVer);
    }

    interface Presenter extends BasePresenter {
        //加载当前信息
        void loadCurrentVersion(String currVer);

        //检测更新
        void checkUpdates();

        //更新
        void onUpdateClick();

        //设置升级标志
        void setmHasNewVersion(boolean hasNewVersion);

        //删除文件
        void deleteUpgradeFile(String name);

        //打开网关升级模式
        void enableDFU(String mHubId);

        boolean isAvailable();
    }
}
