/*
 * Pairs the alerts screen with its presenter: the view shows toasts, a waiting dialog and the
 * list, and the presenter fetches a page of messages by type, start ID and count.
 */
package com.rentetor.dongwu.alerts;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

import java.util.List;

public class AlertsContract {

    interface View extends BaseView<Presenter> {

        void showToast(int messageId);
        void showToast(CharSequence message);
        void showProgress(boolean show);
        void updateListView(List<Alerts> list);
    }

    interface Presenter extends BasePresenter {
        void getNewMessageList(String messageType, long startID, int count, boolean pull);

    }
}
