/*
 * Contract between the invite detail screen and its presenter: the view shows progress, errors and
 * success, and the presenter deletes one invitation for a device.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import com.eh.vo.BleBaseVo;
import com.eh.vo.InviteUserVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface InviteDetailContract {
    interface View extends BaseView<Presenter> {
        void showToast(int errorMsgId);
        void showProgress(boolean isshow);
        void onDelSuccess();
    }

    interface Presenter extends BasePresenter {
        void delInvitations(BleBaseVo device , InviteUserVo invite);
    }
}
