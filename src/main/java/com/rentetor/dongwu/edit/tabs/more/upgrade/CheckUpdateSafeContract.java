package com.rentetor.dongwu.edit.tabs.more.upgrade;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface CheckUpdateSafeContract {

    /**
     * Implemented by the activity. The presenter drives the screen through these calls, and while
     * an update runs the activity polls onUpdateSafaResult every 2000 ms.
     */
    interface View extends BaseView<Presenter> {



        /**
         * show new version info
         *
         * @param hasUpgrade true if there is new version
         * @param comments   the new version update details
         */
        void showNewVersion(boolean hasUpgrade, String comments);

        /**
         * set the update details for next view
         */
        void setUpgradeComments(String comments);

        void showToast(int textId);

        void showCheckVersionErr();

        void showProgress(boolean show);

        void resetOuTime();

        void showUpdating();

        void showReset();

        void showSuccess();

        void showFailed();
    }

    interface Presenter extends BasePresenter {
        /**
         * check firmware updates
         */
        void checkUpdates();

        void onUpdateSafaClick();


        void onUpdateSafaResult();
    }
}
