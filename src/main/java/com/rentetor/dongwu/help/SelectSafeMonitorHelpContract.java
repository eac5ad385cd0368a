/*
 * Pairs a presenter that offers createBond with a view that receives a pairing result as a Wi-Fi
 * value, a site-AP flag and Wi-Fi info.
 */
package com.rentetor.dongwu.help;

import android.net.wifi.WifiInfo;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface SelectSafeMonitorHelpContract {

    interface Presenter extends BasePresenter {
        void createBond();
    }

    interface View extends BaseView<Presenter> {
        void onStartPairResult(WifiVo result, boolean isSiteAp, WifiInfo info);
    }

}
