/*
 * Defines the view and presenter roles for pairing: the presenter is first given the device, then
 * a code to verify. It answers through the View methods, which the presenter calls from its
 * main-thread Handler.
 */
package com.rentetor.dongwu.device.pair;

import androidx.annotation.StringRes;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface PairDeviceContract {
    interface View extends BaseView<Presenter> {
        /**
         * When success is false the device passed in is the one given to verifyCode; when true it
         * is the bound device returned by the lock.
         */
        void pairingResult(BleBaseVo device, boolean success);
        void showCodeError();
        void showProgress(boolean show);
        void showToast(@StringRes int msg);

        void showOldDoorLockTips();
    }

    interface Presenter extends BasePresenter {
        void setPairingDevice(BleBaseVo pairingDevice);
        void verifyCode(char[] code, BleBaseVo device);
    }
}
