/*
 * Pairs the log screen's view with its presenter. The presenter handles log downloads, deletion,
 * device login, the audit download and timers. The view receives the results as list updates,
 * download progress, snackbars, toasts and password-dialog feedback. BaseView is parameterised
 * with this Presenter so that the view can be handed its presenter.
 */
package com.rentetor.dongwu.edit.tabs.log;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;
import com.rentetor.dongwu.edit.tabs.log.item.LogDetail;

import java.util.List;

interface LogsContract {
    interface View extends BaseView<Presenter> {

        /**
         * 更新日志内容
         *
         * @param logDetails 日志内容
         */
        void updateLogs(List<LogDetail> logDetails);

        /**
         * 显示设备未连接
         */
        void showNotConnected();

        /**
         * This is separate from showNotConnected: LogsFragment shows a retry action here, not a
         * login action.
         */
        void showDisConnected();

        /**
         * 显示日志下载界面
         *
         * @param show show
         */
        void showDownloadingView(boolean show);

        /**
         * 更新日志下载进度
         */
        void updateDownloadProgress(int progress);


        /**
         * 显示Toast
         */
        void showToast(int stringId);

        /**
         * 显示设备离线提示
         */
        void showOffline(int stringId);

        /**
         * 刷新完成
         */
        void downloadAuditResult();

        void showProgress(boolean show);

        void showInputDialog();

        /**
         * LogsFragment returns true after onStop or onDestroy, and false again after onResume.
         */
        boolean isFinish();

        void onDevLoginSuccess();

        void showErrorMsg(int stringId);
    }

    interface Presenter extends BasePresenter {
        void deleteLogs();

        void cancelDownload();

        void downloadLogs();

        void loginDevice(String password);

        void cancelTimer();

        void onDestroy();

        boolean isAvailable();

        /**
         * This is a second log download path beside downloadLogs. LogsFragment chooses between the
         * two using the device type and the firmware version string.
         */
        void downloadLogs17();

        void downloadAudit();
    }
}
