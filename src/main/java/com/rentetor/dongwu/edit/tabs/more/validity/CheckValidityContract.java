/*
 * Pairs the validity screen with its presenter: the view shows progress, toasts and the result,
 * and the presenter fetches a device's activation time by address.
 */
package com.rentetor.dongwu.edit.tabs.more.validity;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface CheckValidityContract {
    interface View extends BaseView<Presenter> {
        void showToast(int resId);
        void showProgress(boolean show);
        void onCheckResult(boolean ret, String activeTime);
    }
    interface Presenter extends BasePresenter {
        void getActiviteTime(String DevAddr);
    }
}
