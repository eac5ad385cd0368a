/*
 * Contract for the D8 settings page: D8SettingFragment implements the view and receives parameter
 * strings through updateView and updateViewDoor, while the presenter logs in and reads or writes
 * those parameters.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface DoorLockD8Contract {
    interface View extends BaseView<Presenter> {
        void showInputDialog();

        void showProgress(boolean show);

        boolean isAvailable();

        void updateView(String params);

        void updateViewDoor(String params);

    }

    interface Presenter extends BasePresenter {
        void loginDevice(String pwd);

        void setParams(String params);

        void getParams();

        void getVistor();

        void setVistor(boolean enable);


    }
}
