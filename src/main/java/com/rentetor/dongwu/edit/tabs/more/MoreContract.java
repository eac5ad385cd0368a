/*
 * Pairs a view and a presenter for the More tab. The presenter declares device login with a
 * password and reading and writing the keyboard-enable setting. The view declares matching
 * callbacks for the results and for the progress state.
 */
package com.rentetor.dongwu.edit.tabs.more;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;


interface MoreContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean isProgress);

        boolean isAvailable();

        void showInputDialog();

        void getKeyBoardEnable(boolean isEnable);

        void setKeyBoardEnableResult(boolean isSuccess);
    }


    interface Presenter extends BasePresenter {
        void loginDevice(String password);

        void getKeyBoardEnable();

        void setKeyBoardEnable(boolean isEnable);
    }

}
