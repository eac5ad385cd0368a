/*
 * Splits device editing into two sides. The view side shows a device name, offline state, toasts
 * and BLE device data. The presenter side takes the user's commands: language, voice, arming,
 * tenant, extension and visitor settings, renaming and BLE disconnect.
 */
package com.rentetor.dongwu.edit;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface DeviceEditContract {

    interface View extends BaseView<Presenter> {

        void setDeviceName(String deviceName);

        void showOffline(int res);

        void showToast(int res);

        void setBleBaseVoForDeviceEdit(BleBaseVo devieBaseVO);

    }

    interface Presenter extends BasePresenter {

        void setLanguage(int language);

        void setVoice(int voiceModel);

        void setArming(int arming);

        void setTenantMode(int tenantMode);

        void deleteAllTenant(int tenantId);

        void setExtension();

        void setVistorMode(int vistorMode);

        void modifyDeviceName(String deviceName);

        void disConnectBleDevice();
    }
}
