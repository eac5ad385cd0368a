/*
 * Pairs the hub list tab with its presenter. The presenter loads hubs, queries each hub's status
 * and unbinds hubs. The view renders the list, the status results or a failure for one hub ID, and
 * a progress dialog.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.Hub;

import java.util.List;

public class HubContract {
    interface View extends BaseView<Presenter> {
        void showToast(int messageId);
        void showHub(List<Hub> hubs);
        void getHubStatusSuccess(List<Hub> hubs);
        void getHubStatusFailed(String hubId);

        void showProgress(boolean show);

        boolean isFinish();
    }
    interface Presenter extends BasePresenter {
        void loadHub();

        void getHubStatus(String hubId);

        void loadHub(String hubId);

        void unbindHub(String hubId);
    }
}
