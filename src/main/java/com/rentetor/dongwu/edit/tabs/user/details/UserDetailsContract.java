/*
 * Defines the contract for the user details screen. View lists what the presenter can ask the
 * screen to show: the user, a progress dialog, the name, permissions with a role, fingerprints,
 * toasts and delete results. Presenter lists the loading, renaming, syncing, deleting and
 * enable/disable actions the screen can request. Both nested interfaces have package access, so
 * only classes in this package can implement or call them.
 */
package com.rentetor.dongwu.edit.tabs.user.details;

import com.eh.vo.ChangeNameVo;
import com.eh.vo.DevUserVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * The outer class has no members of its own; it only groups the two interfaces so they are
 * referred to as UserDetailsContract.View and UserDetailsContract.Presenter.
 */
public class UserDetailsContract {
    interface View extends BaseView<Presenter> {

        /**
         * 显示用户详情
         * @param devUserVo Vo
         */
        void loadOneUser(DevUserVo devUserVo);

        /**
         * 显示加载对话框
         *
         * @param showOrDismiss true-显示  false - 不显示
         */
        void showProgress(boolean showOrDismiss);

        void setDeviceUserName(String userName);

        /**
         * The role travels with the permission items, so the screen gets both in one call instead
         * of asking for the role separately.
         */
        void showPermissions(Items permissions, int userRole);

        void updateUserChangeList(List<UserVo> changeNameLists);

        void showFingerprints(Items fingerprints);

        void loadDetailFailed();

        /**
         * The message is an int rather than text, so the view resolves what to show.
         */
        void showToast(int errorMsg);

        /**
         * The outcome of deleting a user comes back through two separate callbacks, one for
         * success and one for failure, not a result flag.
         */
        void showDeleteUserSucceeded();
        void showDeleteUserFailed();
    }

    interface Presenter extends BasePresenter {
        void loadOneUser(int id);

        void loadOneUserOnLine(int id);

        /**
         * @param changeNameLists 重命名列表
         */
        void getSynchronization(List<ChangeNameVo> changeNameLists);

        /**
         * 修改用户名（本机）
         *
         * @param newUserName 新的用户名
         */
        void changeUserName(String newUserName);
        void changeUserNameOneLine(String newUserName);
        void changeUserNameOneLineD8(String newUserName);

        /**
         * 修改用户名（同步服务器）
         * @param newUserName 新的用户名
         * @param oldUserName 原来的用户名
         */
        void changeUserNameServer(String newUserName, String oldUserName);

        /**
         * 删除指纹
         * @param id 指纹ID
         */
        void deleteFinger(int id);

        void deleteUser();

        void deleteUserOnLine();

        void downloadUsersCN();
        void downloadUsersOneLineCN();
        void downloadUsersFromServerCN();

        /**
         * 请求权限
         *
         * @param roleId - 角色ID
         */
        void loadPermissionsByRoleId(int roleId);

        /**
         * 删除服务器用户
         *
         * @param devUserId - 设备唯一id
         */
        void deleteUserServer(int devUserId);

        /**
         * Both the user and the target status are passed as plain ints; this interface puts no
         * range on either value.
         */
        void disableOrEnableUser(int userId, int userStatus);

    }
}
