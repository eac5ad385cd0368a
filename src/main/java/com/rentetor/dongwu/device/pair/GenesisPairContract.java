/*
 * Connects the device-naming screen to its presenter: the view submits a name through
 * setDeviceName, and the presenter reports back through showProgress, showToast and
 * onAddDeviceSuccess.
 */
package com.rentetor.dongwu.device.pair;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface GenesisPairContract {

    interface Presenter extends BasePresenter {
        void setDeviceName(String name);
    }

    interface View extends BaseView<Presenter> {
        void showToast(int resId);

        void showProgress(boolean show);

        void showKeyboard(boolean show);

        void onAddDeviceSuccess();
    }

}
