/*
 * Pairs a presenter interface, which takes device login, admin update, version read and version
 * upload calls, with a view interface that shows toasts, the keyboard and progress and receives
 * login and update success.
 */
package com.rentetor.dongwu.device.bind;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public class BindUpdateToAdminD8Contract {

    interface Presenter extends BasePresenter {
        void updateToAdmin(String name, long pwd);

        void setCurrVersion(String version);

        void noLoginGetParams();

        void loginDevice(String pwd);
    }

    interface View extends BaseView<Presenter> {

        void showToast(int message);

        void showKeyboard(boolean active);

        void showProgress(boolean active);

        void loginDeviceSuccess();

        void updateSuccess();
    }
}
