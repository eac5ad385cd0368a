/*
 * Pairs the device-removal screen with its presenter, which deletes a device and reports progress,
 * toasts, the button's enabled state and the result to the view.
 */
package com.rentetor.dongwu.edit.tabs.more.remove;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * 刪除裝置
 */
interface RemoveContract{

    interface Presenter extends BasePresenter{

        public void removeDevice(BleBaseVo device);
    }

    interface View extends BaseView<Presenter>{

        void showProgress(boolean active);
        void updateRemoveButton(boolean enable);
        void onDeviceRemoveResult(boolean success);

        void showToast(int resId);

    }
}
