/*
 * Pairs the presenter and view interfaces of the device management screen. The view receives its
 * presenter through setPresenter and gets group lists through showDevices, while the presenter
 * loads, reorders and restores them.
 */
package com.rentetor.dongwu.device.manage;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;
import com.rentetor.dongwu.data.entity.DeviceManage;

import java.util.List;

public class DeviceManageContract {
    interface Presenter extends BasePresenter {

        void loadDevices();

        void reordered(List<DeviceManage> newData);

        void restore();
    }

    interface View extends BaseView<Presenter> {

        void showReorderedSucceeded();

        void showReorderedFailed();

        void showDevices(List<DeviceManage> deviceList);
    }
}
