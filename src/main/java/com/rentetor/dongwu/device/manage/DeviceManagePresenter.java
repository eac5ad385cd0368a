/*
 * Builds the device groups in memory, keeps them as a cache and pushes them to the view. restore
 * resends the cached list.
 */
package com.rentetor.dongwu.device.manage;

import com.rentetor.dongwu.data.entity.DeviceManage;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagePresenter implements DeviceManageContract.Presenter {
    private final DeviceManageContract.View mView;
    private       ArrayList<DeviceManage>   mDataCache;

    public DeviceManagePresenter(DeviceManageContract.View view) {
        mView = view;
        // Registering with the view before start ensures the activity already holds this presenter
        // when showDevices is called from inside this constructor.
        view.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        loadDevices();
    }

    @Override
    public void loadDevices() {
        ArrayList<DeviceManage> deviceList = new ArrayList<>();

        ArrayList<DeviceManage.Device> devices1 = new ArrayList<>();
        devices1.add(new DeviceManage.Device("Front Door", "Administrator"));
        devices1.add(new DeviceManage.Device("Back Door", "Administrator"));
        DeviceManage deviceManage1 = new DeviceManage("My Devices", devices1);

        ArrayList<DeviceManage.Device> devices2 = new ArrayList<>();
        devices2.add(new DeviceManage.Device("Front Door", "VIP"));
        devices2.add(new DeviceManage.Device("Back Door", "Administrator"));
        DeviceManage deviceManage2 = new DeviceManage("Father-in-law", devices2);


        // The second group object is added six times, so the list has seven entries and the last
        // six are the same instance.
        deviceList.add(deviceManage1);
        deviceList.add(deviceManage2);
        deviceList.add(deviceManage2);
        deviceList.add(deviceManage2);
        deviceList.add(deviceManage2);
        deviceList.add(deviceManage2);
        deviceList.add(deviceManage2);


        // Kept so that restore can show the same groups again, for example after the user cancels
        // reordering.
        mDataCache = deviceList;
        mView.showDevices(deviceList);
    }

    @Override
    public void reordered(List<DeviceManage> newData) {

    }

    @Override
    public void restore() {
        // Before any load the cache is null, and restore does nothing.
        if (null != mDataCache) {
            mView.showDevices(mDataCache);
        }
    }
}
