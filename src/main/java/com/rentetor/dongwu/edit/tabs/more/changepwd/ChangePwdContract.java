/*
 * Defines the view and presenter pair for changing a device password: the presenter takes the old
 * and new passwords plus the device, runs the change, and reports back through the view's
 * progress, toast, error and success calls.
 */
package com.rentetor.dongwu.edit.tabs.more.changepwd;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * This specifies the interface contract of the View and Presenter.
 */
public interface ChangePwdContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean bool);

        void showToast(int messageId);

        void showPasswordError(int messageId);
        void showPasswordError1(int messageId);

        void showPasswordPass();
    }


    interface Presenter extends BasePresenter {

        void changePwd(char[] oldPassword, char[] newPassword, BleBaseVo device);
        void changePwdForGarage(char[] oldPassword, char[] newPassword, BleBaseVo device);
    }
}
