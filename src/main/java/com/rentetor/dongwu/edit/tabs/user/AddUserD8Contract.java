/*
 * Declares both sides of the add-user screen: the View the activity implements for results,
 * toasts, keyboard and progress, and the Presenter it calls to create a user, enrol a finger or
 * cancel.
 */
package com.rentetor.dongwu.edit.tabs.user;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public class AddUserD8Contract {
    interface View extends BaseView<Presenter> {

        void addSuccess();

        void addFaied(int errCode);

        void showToast(int resid);

        void showKeyboard(boolean isNeed);

        void addName(int userId, String mName);

        void showProgress(boolean isShow);
    }

    interface Presenter extends BasePresenter {
        void setName(int mType, String mName, long password);

        void cancelUser(int userId);

        void setFinger(int userId, String userName, int roleId);
    }
}
