/*
 * Declares the pair of interfaces for the user-settings screen. The view receives progress, the
 * user list, the device login result, an input dialog request and messages given as string
 * resource IDs. The presenter takes load, download, login, sync and enable/disable requests.
 */
package com.rentetor.dongwu.edit.tabs.user;

import com.eh.vo.ChangeNameVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

import java.util.List;

/**
 * 用户设置 约定
 *
 */
interface UsersContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        void updateUserList(List<UserVo> userVoList);

        void onDevLoginSuccess(int devUserType);

        // 成功禁用戒指就更新界面戒指的状态
        void disableOrEnableUser();

        void showErrorMsg(int res);

        void showToast(int res);

        /**
         * Like showErrorMsg and showToast, these take a resource ID, not text.
         */
        void showOffline(int res);
        
        void showOutOfRange(int res);

        /**
         * 显示可输入的dialog
         */
        void showInputDialog();
    }

    interface Presenter extends BasePresenter {

        boolean isAvailable();

        void loadUsersFromDb();

        void downloadUsersFromServer();

        void loginDevice(String pwd);

        /**
         * 禁用或者启用戒指
         */
        void disableOrEnableUser(int userId, int isDisable);

        void getSynchronization(List<ChangeNameVo> changeNameVos);


        void downloadUsers(int opType);

        void downloadUsersOneLine(int opType);

        void downloadUsersOneLineOther();

        void disableOrEnableUserOneLine(int userId, int isDisable);
    }
}
