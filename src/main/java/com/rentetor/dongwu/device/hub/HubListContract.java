/*
 * Pairs the hub list screen with its presenter: the presenter loads, unbinds and checks hubs, and
 * reports back through progress, toasts or the hub list.
 */
package com.rentetor.dongwu.device.hub;

import androidx.annotation.StringRes;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.Hub;

import java.util.List;

public interface HubListContract {
    interface View extends BaseView<Presenter> {
        void showProgress(boolean isShow);

        void showToast(@StringRes int resId);

        void showHub(List<Hub> hubs);

        void getHubStatusSuccess(List<Hub> Hubs);

        void getHubStatusFailed(String hubId);
    }

    interface Presenter extends BasePresenter {
        void unbindHub(String hubId);
        void loadHub( boolean isShowProgress);
        /**
         * Replies come back through getHubStatusSuccess, getHubStatusFailed or an error toast.
         */
        void getHubStatus(String _HUBID);
    }
}
