/*
 * Pairs the registration screen with its presenter. The View passes the collected input to
 * requestRegister, and the presenter answers through the View methods with progress, field errors,
 * toasts and the final outcome.
 */
package com.rentetor.dongwu.login;

import androidx.annotation.StringRes;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface RegisterContract {

    interface View extends BaseView<Presenter> {



        void showProgress(boolean active);

        void registerResult(boolean result);

        void setTextInputError(int textInputId, CharSequence msg);

        void switchRegisterDone();

        void showToast(@StringRes int resId);

        void showToast(CharSequence msg);
    }

    interface Presenter extends BasePresenter {

        void requestRegister(String phone,
                             String email,
                             String userName,
                             String password);
    }

}
