package com.rentetor.dongwu.edit.tabs.settings;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

/**
 * Contract between the smart-bolt settings view and its presenter. BaseView<Presenter> ties each
 * View to this Presenter type.
 */
public interface SmartBoltContract {
    interface Presenter extends BasePresenter{

        /**
         * @param tempHight     温度上限
         * @param tempLow       温度下限
         * @param humidityHight 湿度上限
         * @param humidityLow   湿度下限
         * @param light         人体感应敏感度
         * @param sensor        碰撞敏感度
         * @param updateData    正常上报时间
         * @param alertData     告警后上报时间
         */
        void setParams(String tempHight, String tempLow,
                       String humidityHight, String humidityLow,
                       String light, String sensor,
                       String updateData, String alertData
        );

        /**
         * getParams returns nothing, so its result can reach the screen only through View
         * callbacks.
         */
        void getParams();

        /*
         判断在线状态
        */
        boolean isAvailable();

        /*
         登录设备
        */
        void loginDevice(String psw);

        /*
        设置indexValue
        */
        void setParamsSevice(String indexValue, String paramsValue);
    }

    interface View extends BaseView<Presenter> {
        /*
         * 更新参数
         * @param params 参数
        * */
        void updateView(String params,boolean tem);

        /**
         * The key is handed to the view as it is. This contract gives its values no meaning.
         */
        void setCurrOperation(int key);

        void showToast(int msg);

        void showErrorMsg(int msg);

        /*
         * 参数设置成功
         * */
        void setSave();

        /*
         * 参数设置失败
         * */
        void setSaveFailed();

        /*
         * 显示或隐藏进度
         * @param show 是否显示
         * */
        void showProgress(boolean show);

        /*
         * 显示对话框
         * */
        void showInputDialog();

        /*
         * 修改当前界面并提示用户
         * @param resid 显示
         * */
        void showOffline(int resid);

        /*
         * 设备不在范围内时提示用户
         * @param resid 显示
         * */
        void showOutOfRange(int resid);

        /*
         * 登录设备成功，进入编辑界面
         * */
        void onDevLoginSuccess();
    }



}
