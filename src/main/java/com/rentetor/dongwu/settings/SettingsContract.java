/*
 * Defines the two sides of the settings screen: the View shows switch states, progress, the
 * version and messages, while the Presenter fetches and changes a notify status and a services
 * setting. setPresenter and start come from the base interfaces.
 */
package com.rentetor.dongwu.settings;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface SettingsContract {

    interface View extends BaseView<Presenter> {

        void showVersion(String version);

        void showProgress(boolean show);
        void toggleNotification(boolean notification);
        void toggleSettings(boolean notification);

        void showToast(int msgId);
    }

    interface Presenter extends BasePresenter {

        void getVersion();

        void toggleNotification(boolean on);

        void getNotificationStatus();

        void GetServicesSetting();

        void SetServicesSetting(boolean on);
    }
}
