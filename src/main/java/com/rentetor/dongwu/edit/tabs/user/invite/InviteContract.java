/*
 * Declares the contract for a screen that invites users. Its presenter loads a device's invitation
 * list and sends an invitation from two codes, a login id and a permission level. Its view is told
 * of progress, a finished load, a successful invite for a phone number, and messages given by int
 * id.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface InviteContract {
    interface View extends BaseView<Presenter> {

        // 网络连接，获取邀请列表或其他数据
        void showProgress(boolean show);

        /**
         * 数据加载成功时，更新到View层
         *
         */
        void loadInvitationsSuccess();

        /**
         * 发送邀请成功时，更新到View层
         *
         */
        void inviteSuccess(String phone);

        /**
         * 数据加载失败时，更新到View
         *
         * @param msg
         */
        void showToast(int msg);
    }

    interface Presenter extends BasePresenter {

        /**
         * 获取邀请列表，更新View
         */
        void loadInvitations(BleBaseVo deviceVo);

        /**
         * 邀请用户
         * @param docCode
         * @param devCode
         * @param loginId
         * @param permission
         */
        void inviteUser(String docCode, String devCode, int loginId, int permission);
    }
}
