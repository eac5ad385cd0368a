/*
 * Contract between a door-lock settings view and its presenter. The view confirms keyboard-enable
 * and auto-close-time changes and shows their current values. The presenter logs in and sends
 * those settings, and each setting has a plain variant and an Online variant.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface DoorLockContract {
    interface View extends BaseView<Presenter> {
        void showInputDialog();
        void showProgress(boolean show);

        void setKeyBoardEnableResult(boolean ret);
        void getKeyBoardEnable(boolean enable);

        void setCloseTimeResult(String time, boolean ret);
        void getCloseTime(String time);

        boolean isAvailable();

    }
    interface Presenter extends BasePresenter {
        void  loginDevice(String pwd);

        void setCloseTime(String time);
        void setCloseTimeOnline(String time);

        void setKeyBoardEnable(boolean enable);
        void setKeyBoardEnableOnline(boolean enable);

        void getKeyBoardEnable();
        void getKeyBoardEnableOnLine();



    }
}
