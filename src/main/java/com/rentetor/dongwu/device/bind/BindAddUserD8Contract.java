/*
 * Pairs the add-user screen with its presenter: the View side covers screen callbacks such as
 * toasts, progress and the outcomes of naming, login and fingerprint enrollment, while the
 * Presenter side holds the device operations the screen triggers.
 */
package com.rentetor.dongwu.device.bind;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public class BindAddUserD8Contract {

    interface View extends BaseView<Presenter> {

        void showToast(int resId);

        void addName(int userId, String name);

        void addSuccess();

        void addFaied();

        void showProgress(boolean show);

        void loginDeviceSuccess();

        void showKeyboard(boolean show);

    }

    interface Presenter extends BasePresenter {

        void loginDevice(String lockPwd);

        void setName(int mType, String bindName, long bindPwd);

        void setFinger(int userId, String mName, int mType);

        void setCurrVersion(String version);

        void noLoginGetParams();

    }

}
