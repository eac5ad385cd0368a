/*
 * Pairs the invitation list screen with its presenter. The presenter loads the list for a device,
 * and the view shows progress, the loaded members, or a message given as an int string resource
 * id.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import com.eh.vo.BleBaseVo;
import com.eh.vo.InviteUserVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

import java.util.List;

public interface InvitationContract {
    interface View extends BaseView<Presenter> {

        // 网络连接，获取邀请列表或其他数据
        void showProgress(boolean show);

        /**
         * 数据加载成功时，更新到View层
         *
         * @param invitations
         */
        void onInvitationsLoadSuccess(List<InviteUserVo> invitations);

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

    }
}
