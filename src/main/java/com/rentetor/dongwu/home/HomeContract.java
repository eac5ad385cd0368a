/*
 * Declares the two sides of the home screen: a View that receives display calls (progress, toasts,
 * the device list, group and user name, hub and lock state, alert counts, upgrade and service
 * notices) and a Presenter that loads groups and devices, handles connections and timers, and
 * holds the device currently chosen for unlocking. Both extend the app's base contract types, and
 * the View is typed to this Presenter.
 */
package com.rentetor.dongwu.home;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;
import com.rentetor.dongwu.data.entity.DeviceGroup;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;

import java.util.ArrayList;

public interface HomeContract {
    /**
     * HomeFragment offers methods with the same name and argument list for notifyData,
     * notifyActionButton, notifyIsOffline, updateAllDeviceStatus and smartBolt, so an
     * implementation can hand those calls to it unchanged; its notifyHub and onOnlyHaveHub take
     * different arguments.
     */
    interface View extends BaseView<Presenter> {
        void showProgress(boolean isShowProgress);

        void showToast(int resId);

        void showToast(CharSequence charSequence);

        boolean isFinish();

        void showItems(ArrayList<BleBaseVo> bleBaseVos);

        void showGroup(DeviceGroup deviceGroup);

        void showUserName(String userName);

        void notifyHub(BleBaseVo vo, int status, int curPeopleNum, boolean flagSuccess);

        void onOnlyHaveHub(int resId, String deviceName);

        void updateAlertsView(int alerts, long selectGroupId);

        void checkUpgrade(String version, String msg);

        void notifyData(BleBaseVo vo, boolean flagSuccess);

        void notifyActionButton(BleBaseVo vo, int status, boolean canOperator);

        void notifyIsOffline(BleBaseVo vo, boolean canOperator, boolean flagSuccess);

        void updateAllDeviceStatus(int offlineNum);

        void smartBolt(String status);

        void showOutOfRange( int stringName);

        void freeServiceNotice(int status);

        void newVersionNo(String versionNo);
    }

    /**
     * HomeFragment reaches this through MainActivity's mPresenter field and calls disconnectAll
     * when a lock page is selected.
     */
    interface Presenter extends BasePresenter {

        void loadDevices();

        void updateStatus(BleBaseVo mBleBaseVo);

        void removeDevice(BleBaseVo mBleBaseVo);

        void updateCurrUnlockBleBaseVo(BleBaseVo vo);

        void loadGroup();

        void loadItems(String groupId);

        void checkUpdates(String url, String currVersion);

        void autoConnect(BleBaseVo bleBaseVo);

        void autoCheckHubStart(int currTimePeriod);

        void autoCheckHubStop();

        void disConnectDev(BleBaseVo vo);

        void setIsLogOut(boolean isLogOut);

        void setCurrUnlockBleBaseVo(BleBaseVo currUnlockBleBaseVo);

        BleBaseVo getCurrUnlockBleBaseVo();

        int getCurrTimePeriod();

        void setAutoStatus(boolean enabe);

        void backToNormalTimer(BleBaseVo vo);

        void getNewMessageCount(long hubId, String groupId);

        void disconnectAll();

        void closeLock(BleBaseVo mBleBaseVo, LockViewPagerFragment lockViewPagerFragment);

        void checkService();
    }
}
