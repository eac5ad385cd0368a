/*
 * Defines the calls between the hub settings screen and its presenter: the presenter reports
 * results through View, and the screen starts requests through Presenter.
 */
package com.rentetor.dongwu.device.hub;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface HubFuncContract {
    interface View extends BaseView<Presenter> {
        void showProgress(boolean show);
        /**
         * funcId is the value given to updateHubInfo, 1 for a name change and 2 for a time zone
         * change, and picks which row is refreshed.
         */
        void onHubUpdateSuccess(int funcId, String hubName, String hubTimezone);
        void unbindSuccess();

        /**
         * wifi signal and ble signal
         * @param wifi wifi signal
         * @param ble ble signal
         */
        void checkSuccess(String wifi, String ble);
        void checkFailed();
        void showToast(int resId);
    }

    interface Presenter extends BasePresenter {
        void updateHubInfo(int funcId, String hubId, String hubName, String hubTimezone);

        void unbindHub(String hubId);

        void checkHub(String hubId);
    }
}
