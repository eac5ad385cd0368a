/*
 * Pairs the OTC unlock screen with its presenter: the view shows codes, progress, PIN errors and
 * login prompts, and the presenter creates codes and logs in to devices.
 */
package com.rentetor.dongwu.unlock.otc;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface OtcUnlockContract {

    interface View extends BaseView<Presenter> {
        public void showPassword(String password);
        public void showToast(int res);
        public void showProgress(boolean show);
        public void closeInputDialog();

        public void showPasswordError(int res);
        public void showLogin();
        public void loginResult(String password);
    }

    interface Presenter extends BasePresenter {
        /**
         * In the shown activity, the final argument is 1 or 0 from the create form's online-login
         * flag.
         */
        void creatPassword(BleBaseVo mDevice, boolean isHubOnLine, String endTimeStr, String password,int mIsNeedLoginOnLine);

        void loginDevice(String password);
    }
}
