/*
 * Pairs the bind-hub screen with its presenter: the view offers keyboard, toast and success
 * callbacks, and the presenter takes the typed hub ID.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public class BindHubContract {
    interface View extends BaseView<BindHubContract.Presenter> {
        void showKeyboard(boolean show);

        void showToast(int messageId);

        void bindSuccess(String hubId);
    }
    interface Presenter extends BasePresenter {
        void bindHub(String hubId);
    }
}
