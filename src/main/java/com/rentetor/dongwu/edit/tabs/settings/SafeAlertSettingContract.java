/*
 * Declares the view and presenter roles for the safe alert settings screen. The view receives
 * progress, message and result callbacks, with messages passed as int codes. The presenter reads,
 * writes and logs in to the device.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface SafeAlertSettingContract {
    interface View extends BaseView<Presenter> {
        void showProgress(boolean show);

        void showToast(int msg);

        void showOutOfRange(int msg);

        void showOffline(int msg);

        void showErrorMsg(int msg);

        void updateView(String deviceModel);

        void showInputDialog();

        void setCurrOperation(int millis);

        void setParamsSuccess();

        void onDevLoginSuccess();
    }

    interface Presenter extends BasePresenter {
        boolean isAvailable();

        void getParams();

        /**
         * Every setting is passed as a String, and the arguments are matched by position. Callers
         * must keep this exact order of twelve values.
         */
        void setParams(String temHigh, String temLow, String humState, String humHigh, String humLow, String temperatureSwitch, String temperatureUnit, String radarSwitch, String lcdBgladeState, String lcdVoiceState, String lcdVibration, String zone1Times);

        void loginDevice(String pass);
    }
}
