/*
 * Defines the contract for the activation flow. View covers progress, errors, toasts, the step
 * indicator with its step and total, retry states for adding a fingerprint and for test unlock,
 * and the keyboard. Presenter covers naming, password, fingerprint, test unlock, step navigation,
 * skipping and activation. Both interfaces have package access.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public class ActivateContract {
    interface View extends BaseView<Presenter> {
        /**
         * 显示/隐藏加载进度条
         *
         * @param showOrDismiss true - 显示，false - 隐藏
         */
        void showProgress(boolean showOrDismiss);
        void showError(int message);
        void showToast(int message);
        /**
         * Step and total arrive together, so the view can draw its position without tracking how
         * many steps exist.
         */
        void updateStepView(int step, int total);
        void downGrade(int userType, int seekBar);
        void onActivateSuccess();
        void RetryStatusForAddFinger(boolean displeyRetry);
        void RetryStatusForTestUnlock(boolean displeyRetry);
        void cancleId(int id);
        void showKeyboard(boolean shouldShow);
    }

    interface Presenter extends BasePresenter {
        /**
         * 降级
         *
         * @param status 用户等级
         */
        void downGrade(int status);
        void setUserName(String userName);

        void addFinger();
        void addDevUser(String userName);

        void addMqttDevUser(String name);
        void testUnlock(int testCmd);
        void previousStep();

        void setIsSkip(boolean isSkip);

        void setPassword(String userInputPassword);

        void activateDevice();
        void cancelUser(int userRole);
        /**
         * onDestroy is declared in this contract itself, so every Presenter implementation has to
         * provide it alongside the BasePresenter methods.
         */
        void onDestroy();
    }
}
