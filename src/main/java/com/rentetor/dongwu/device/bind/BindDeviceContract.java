/*
 * Declares the two sides of the device-binding screen: a View that a presenter drives (progress,
 * toasts, errors, keyboard, step display) and a Presenter that the view calls to move between
 * steps and run device or user operations.
 */
package com.rentetor.dongwu.device.bind;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface BindDeviceContract {

    /**
     * Extending BaseView<Presenter> ties each view to this contract's Presenter type.
     */
    interface View extends BaseView<Presenter> {

        void setParamsService(String s);

        String fetchDeviceName();

        String fetchUserName();

        void showError(int i);

        void showProgress(boolean show);

        void showToast(int i);

        void showKeyboard(boolean show);

        void updateStepView(int step);

        void addUser(int f);

        void showAdminFullTip();

        void RetryStatus(boolean f);
    }

    interface Presenter extends BasePresenter {
        /**
         * The isFull flag is passed through from the view at the moment the user advances.
         */
        void nextStep(boolean isFull);

        void previousStep();

        int getCurrentStep();

        void setDeviceName(String name);

        String getDeviceName();

        void setIsSkip(boolean s);

        void getCurrVersion();

        void setCurrVersion(String currVersion);

        void testUnlock();

        void getBindUser();

        void addDevUser(String name);

        void setParamsSevice(String mac,String params);

        void noLoginGetParams();

        void addFinger();

        void onDestroy();
    }
}
