/*
 * Declares the two sides of the device-selection screen. View is what the presenter calls to
 * update status, the device list, toasts, the progress dialog and pairing results. Presenter is
 * what the view calls to scan, bond or verify a binding code.
 */
package com.rentetor.dongwu.device.select;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

interface SelectDeviceContract {

    interface View extends BaseView<Presenter> {

        /**
         * 开启/停止扫描
         */
        void updateScanStatus(boolean finish);

        /**显示当前蓝牙和GPS状态
         *
         * @param resId 状态字符串的ID
         */
        void updateBluetoothStatus(int resId);

        void onDeviceAdded(BleBaseVo model);

        void onDeviceRemoved(BleBaseVo model);

        void onDeviceRemovedAll();

        void showToast(int resId);

        /**
         * 配对蓝牙的结果
         */
        void onStartPairResult(BleBaseVo vo, boolean result);

        void showProgress(boolean show);
        /**
         * 配对蓝牙的结果
         */
        void pairingResult(BleBaseVo vo, boolean result);
    }

    interface Presenter extends BasePresenter {
        void startScan();

        /**
         * 开始和设备配对
         */
        void createBond(BleBaseVo model);

        /**
         * Takes the code as a char array, built from the device's binding code, together with the
         * device it belongs to.
         */
        void verifyCode(char[] code, BleBaseVo vo);

    }
}
