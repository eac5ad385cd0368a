/*
 * Pairs the setup screen with its presenter. The screen forwards the validated name, SSID suffix,
 * zone id, connection and device records to Presenter, and Presenter drives progress, toasts and
 * the success or failure outcome through View.
 */
package com.rentetor.dongwu.device.pair;

import android.net.wifi.WifiInfo;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface HubSetContract {

    interface Presenter extends BasePresenter{

        void onDestroy();

        void initHub(String password, String hubName,String suffix, String timeZoneId, WifiInfo wifiInfo, WifiVo device);

        void initSafelert(String password, String hubName,String suffix, String timeZoneId, WifiInfo wifiInfo, WifiVo device,int type);

        void wifiGoBack(WifiInfo wifiInfo, WifiVo device);

    }

    interface View extends BaseView<Presenter> {

        void showToast(int message);

        void showKeyboard(boolean show);

        void showProgress(boolean show);

        void onHubSetSuccess();

        void onHubSetFailure();

        void setProgressText(String text);

    }

}
