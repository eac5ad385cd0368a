/*
 * Pairs the time zone screen with its presenter: the view asks for loadTimeZones and receives
 * progress changes and the loaded list back.
 */
package com.rentetor.dongwu.device.timezone;

import android.content.Context;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

import java.util.ArrayList;

public interface TimeZoneContract {

    interface Presenter extends BasePresenter {
        void loadTimeZones(Context context);
    }

    interface View extends BaseView<Presenter> {
        void showProgress(boolean pullToRefresh);
        void showTimeZones(ArrayList<TimeZone> timezones);
    }
}
