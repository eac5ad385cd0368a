/*
 * Pairs the keypad screen with its presenter: the presenter runs the lock commands and answers
 * only through the View calls for progress, toasts, input errors and the finished code.
 */
package com.rentetor.dongwu.unlock.keyboard;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * OTC密码契约类
 */

public interface KeyBoardContract {
    interface View extends BaseView<Presenter> {

        void showPassword(String otcPassword);

        void showToast(int msg);

        void showProgress(boolean b);

        void closeInputDialog();

        void showPasswordError(int error_msg_unknown);

    }

    interface Presenter extends BasePresenter {
        void setKeyBoardEnable(BleBaseVo mDevice, boolean isHubOnLine, String password,
                               boolean isStatusNotNull);

    }
}
