/*
 * Pairs the profile screen's view, which renders fields and feedback, with a presenter that loads
 * and changes the account; the view receives its presenter through setPresenter.
 */
package com.rentetor.dongwu.mine;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface MineContract {
    interface View extends BaseView<MineContract.Presenter> {

        /**
         * Receives name, phone, email and cloud id joined by commas.
         */
        void showUser(String user);

        void updateUserName(String userName);

        void updatePhone(String phone);

        void updateEmail(String email);

        void showToast(int msgId);

        void showProgress(boolean visible);
    }

    interface Presenter extends BasePresenter {

        void loadUser();

        void modifyUserName(String userName);

        void modifyPhone(String phone);

        void modifyEmail(String email);

        void modifyPassword(String password);

        void signOut();
    }
}
