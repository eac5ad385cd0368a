/*
 * Pairs the NB upgrade screen with its presenter: the presenter enables the upgrade, and the view
 * shows progress and toast messages.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface F8sUpgradeFirmwareContract {

    interface Presenter extends BasePresenter {

        void enableNBUpgrade();

    }

    interface View extends BaseView<Presenter> {

        void showToast(int resId);

        void showProgress(boolean isShow);

    }

}
