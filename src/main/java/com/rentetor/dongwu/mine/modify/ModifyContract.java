/*
 * Defines the two sides of the modify screen: the View that shows errors, results, keyboard and
 * confirm state, and the Presenter that verifies input and applies changes.
 */
package com.rentetor.dongwu.mine.modify;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface ModifyContract {
    interface View extends BaseView<Presenter> {
        void showToast(int resId);

        void setTextInputError(CharSequence error);

        void onModifyResult(boolean success, String result);

        void showKeyboard(boolean show);

        void setConfirmTheChanges(boolean verified);
    }

    interface Presenter extends BasePresenter {
        void verifyPhone(String phone);

        void verifyEmail(String email);

        void modifyPhone(String phone);

        void modifyEmail(String email);

        void modifyPassword(String password);
    }
}
