/*
 * Declares the two sides of the reset screen. The View shows progress, errors, toasts and the
 * result, and toggles the commit button. The Presenter checks an email or phone and performs the
 * password reset.
 */
package com.rentetor.dongwu.login.reset;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface ResetPasswordContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        void confirmModifyResult(boolean result);

        void setTextInputError(int id, CharSequence error);

        void showToast(int msg);

        void showToast(CharSequence msg);

        void setCommit(boolean isEnable);

    }

    interface Presenter extends BasePresenter {

        void verifyPhone(String phone);

        void verifyEmail(String email);

        void requestResetPassword(String phone, String password);

    }
}
