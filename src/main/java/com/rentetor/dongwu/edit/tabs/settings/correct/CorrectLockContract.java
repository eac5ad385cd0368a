/*
 * Pairs the correction screens' View callbacks with the Presenter's lock commands; both correction
 * activities implement View and use CorrectLockPresenter.
 */
package com.rentetor.dongwu.edit.tabs.settings.correct;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface CorrectLockContract {
    interface View extends BaseView<Presenter> {
        void showProgress(boolean bShow);
        void correctLockSuccess();
        void correctUnLockSuccess();
        void showOutOfRange(int msgId);
    }

    interface Presenter extends BasePresenter {
        void correctLock(int open);
        void closeLock();
    }

}
