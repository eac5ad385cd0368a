/*
 * Pairs the verification screen's view with its presenter: the presenter sends and checks codes by
 * type string, and the view shows progress, the resend countdown, toasts, code errors and the
 * final result.
 */
package com.rentetor.dongwu.login.verify;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface VerifyContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);


        void updateSendCodeButton(int secondCount);

        void verifyResult(boolean valid);

        void showToast(int res);

        void showToast(CharSequence text);

        void setCodeInputError(CharSequence text);

    }

    interface Presenter extends BasePresenter {

        void sendCode(String phone, String type);
        /**
         * VerCodeType takes the same type strings as sendCode's type.
         */
        void checkCode(String code, String VerCodeType);
    }

}
